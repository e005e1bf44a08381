/*
 * Lets the user pick a delivery address from three sources: the saved addresses fetched from the
 * server, Baidu keyword suggestions for the typed text, or the current located address shown in
 * the list header. Typing switches the screen between the saved list and the suggestion list. Each
 * selection writes into the shared BaiduLocationManager.getSelectAddress() object, sets
 * SupplyActivity.refresh_address and finishes the activity. initView must run first, since it
 * creates the lists, adapters, client and dialog that every other method uses. poi_runing lets
 * only one suggestion request be pending at a time.
 */
package com.drarilor.business.supply;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.SupplyAddress;
import com.drarilor.business.util.BaiduLocationManager;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddressActivity extends BaseActivity implements View.OnClickListener
{
    @Bind(R.id.edit_key)EditText edit_key;
    @Bind(R.id.back)View back;
    @Bind(R.id.search_layout_txt)View search_layout_txt;
    @Bind(R.id.ll_search_x)View ll_search_x;

    ListView baidu_listview;
    ListView my_listview;
    BaiduAddressAdapter baidu_adapter;
    SupplyAddressAdapter listview_adapter;
    String city;
    /**
     * True from the moment baiduPOI sends a request until the listener handles its result. While
     * it is true, baiduPOI ignores new keywords instead of queueing them.
     */
    boolean poi_runing=false;
    TextView now_address_txt;
    View alh_reset_address;
    BaseClient client;
    Dialog dialog;

    /**
     * This list is shared with baidu_adapter, so it is cleared and refilled in place rather than
     * replaced. A new list would leave the adapter showing the old one.
     */
    List<BaiduAddressActivity.BaiduPoiInfo> baidu_poiInfos;
    /**
     * Shared with listview_adapter in the same way, and refilled in place by getAddressList.
     */
    List<SupplyAddress> shblist;
    
    @Override
    public int getContentViewId()
    {
        return R.layout.activity_address;
    }

    @Override
    public void initView()
    {
        setTranslucentStatus();

        ll_search_x.setOnClickListener(this);
        back.setOnClickListener(this);
        baidu_poiInfos=new ArrayList<>();
        shblist=new ArrayList<>();
        baidu_adapter=new BaiduAddressAdapter(this,baidu_poiInfos,0);
        listview_adapter=new SupplyAddressAdapter(this,shblist,1);

        client=new BaseClient();
        // The header is inflated without a parent and holds the current address text and the
        // relocate button, each wired to onClick.
        ViewGroup headview=(ViewGroup)View.inflate(this,R.layout.activity_address_head,null);
        now_address_txt=(TextView)headview.findViewById(R.id.now_address_txt);
        now_address_txt.setOnClickListener(this);
        alh_reset_address=headview.findViewById(R.id.alh_reset_address);
        alh_reset_address.setOnClickListener(this);
        
        my_listview=(ListView)findViewById(R.id.lv_myaddress);
        // The header takes list position 0, which shifts every saved address down by one in the
        // item click handler. It is added before setAdapter, as older ListView implementations
        // require.
        my_listview.addHeaderView(headview);
        my_listview.setAdapter(listview_adapter);
        my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The catch also covers a tap on the header row itself. There position-1 is -1, so
                // get throws and nothing is selected.
                try
                {
                    // position 0 is the header view
                    SupplyAddress ps=shblist.get(position-1);
                    Log.e("AddressDebug","选中我的收货地址");
                    // The saved address's detail, address and coordinates are copied into the
                    // shared selection. City is not set here, unlike the suggestion path.
                    BaiduLocationManager.getSelectAddress().setStreet(ps.getReceiverDetailAddress());
                    BaiduLocationManager.getSelectAddress().setAddress(ps.getReceiverAddress());
                    BaiduLocationManager.getSelectAddress().setLatitude(ps.getLatitude());
                    BaiduLocationManager.getSelectAddress().setLongtitude(ps.getLongitude());
                    SupplyActivity.refresh_address=true;
                    ActivityManager.finishActivity(AddressActivity.this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        baidu_listview=(ListView)findViewById(R.id.lv_search);
        baidu_listview.setAdapter(baidu_adapter);
        baidu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("AddressDebug","选中百度地址");
                // The suggestion list has no header, so position indexes baid_poiInfos directly.
                BaiduAddressActivity.BaiduPoiInfo info=baidu_poiInfos.get(position);
                BaiduLocationManager.getSelectAddress().setCity(info.city);
                BaiduLocationManager.getSelectAddress().setStreet(info.name);
                BaiduLocationManager.getSelectAddress().setAddress(info.address);
                // Concatenating with "" turns the coordinates into strings before they are stored.
                BaiduLocationManager.getSelectAddress().setLatitude(info.latitude+"");
                BaiduLocationManager.getSelectAddress().setLongtitude(info.longtitude+"");
                SupplyActivity.refresh_address=true;
                ActivityManager.finishActivity(AddressActivity.this);
            }
        });

        // The city passed by the caller scopes every suggestion search made in baiduPOI.
        city=getIntent().getStringExtra("city");
        edit_key.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The empty-result view is hidden on every edit; the suggestion listener shows it
                // again if a search finds nothing.
                search_layout_txt.setVisibility(View.GONE);
                // Non-empty text swaps the saved list for the suggestion list and shows the clear
                // button. Empty text restores the saved list and makes the button INVISIBLE, so it
                // keeps its layout space.
                if(s.length()>0)
                {
                    my_listview.setVisibility(View.GONE);
                    baidu_listview.setVisibility(View.VISIBLE);
                    ll_search_x.setVisibility(View.VISIBLE);
                    // A request is made on every change, but baiduPOI drops it while one is
                    // pending. For example, typing "ab" quickly sends "a", ignores "b", and shows
                    // the results for "a".
                    baiduPOI(s.toString());
                }
                else
                {
                    my_listview.setVisibility(View.VISIBLE);
                    baidu_listview.setVisibility(View.GONE);
                    ll_search_x.setVisibility(View.INVISIBLE);
                }
                Log.e("AddressDebug","================================= "+s);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // A null address from the intent means there is no located address, so the header shows
        // the failure text instead.
        String now_address=getIntent().getStringExtra("address");
        // The dialog is shown before getAddressList starts. Both its success and failure callbacks
        // dismiss it.
        dialog=DialogUtil.createLoadingDialog(this,"请稍后");
        dialog.show();
        getAddressList();
        try {
            if(now_address!=null) {
                now_address_txt.setText(now_address);
            }
            else
            {
                now_address_txt.setText("定位失败!");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by the first baiduPOI call and destroyed in onDestroy.
     */
    SuggestionSearch suggestionSearch;
    OnGetSuggestionResultListener listener=new OnGetSuggestionResultListener()
    {
        @Override
        public void onGetSuggestionResult(SuggestionResult res)
        {
            // The text was cleared while the request was pending, so the saved address list stays.
            if(edit_key.length()==0)
            {
                // The flag is reset on every return path so that the next keystroke can start a
                // new request.
                poi_runing=false;
                return;
            }
            // A missing result is treated like an empty one: the suggestion list is hidden and the
            // empty-result view is shown.
            if(res==null||res.getAllSuggestions()==null)
            {
                poi_runing=false;
                baidu_listview.setVisibility(View.GONE);
                search_layout_txt.setVisibility(View.VISIBLE);
                Log.e("AddressDebug","结果异常：：：：：");
                return;
            }

            poi_runing=false;
            baidu_poiInfos.clear();
            List<SuggestionResult.SuggestionInfo> src_result_infos=res.getAllSuggestions();
            for (int i=0;i<src_result_infos.size();i++)
            {
                BaiduAddressActivity.BaiduPoiInfo tmp=new BaiduAddressActivity.BaiduPoiInfo();
                // Only suggestions that inSuggestionInfo accepts are kept, so a non-empty response
                // can still leave the list empty.
                if(tmp.inSuggestionInfo(src_result_infos.get(i)))
                {
                    baidu_poiInfos.add(tmp);
                }
            }

            // The adapter is notified in both branches, so no stale rows remain when the filtered
            // list is empty.
            if(baidu_poiInfos.size()<1)
            {
                baidu_adapter.notifyDataSetChanged();
                baidu_listview.setVisibility(View.GONE);
                search_layout_txt.setVisibility(View.VISIBLE);
            }
            else
            {
                baidu_adapter.notifyDataSetChanged();
                baidu_listview.setVisibility(View.VISIBLE);
                search_layout_txt.setVisibility(View.GONE);
            }

            Log.e("AddressDebug","结果成功：：：：：");

        }
    };

    void baiduPOI(String key)
    {
        if(poi_runing)
        {
            Log.e("AddressDebug","运行中");
            return;
        }

        poi_runing=true;
        // The listener is registered only once, when the search object is first created.
        if(suggestionSearch==null)
        {
            suggestionSearch=SuggestionSearch.newInstance();
            suggestionSearch.setOnGetSuggestionResultListener(listener);
        }
        // Results arrive later through the listener, which clears poi_runing.
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(key));

    }

    @Override
    protected void onDestroy()
    {
        // The search object is released before super.onDestroy, and the field is nulled so it is
        // not destroyed twice.
        if(suggestionSearch!=null)
        {
            suggestionSearch.destroy();
            suggestionSearch=null;
        }
        super.onDestroy();
    }

    void getAddressList()
    {
        Log.e("AddressDebug", "getAddressList：getAddressList:");
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("userId", App.getUserId());
        params.put("pageNum", 1);
        // pageNum 1 with pageSize Integer.MAX_VALUE asks for every saved address in a single page.
        params.put("pageSize", Integer.MAX_VALUE);
        client.otherHttpRequest("http://supply.example/addressController.do?getAddressPageList", params, new Response()
        {
            @Override
            public void onFailure(HttpException exception, String strMsg)
            {
                // On failure the list is emptied, so only the header row remains visible.
                shblist.clear();
                dialog.dismiss();
                listview_adapter.notifyDataSetChanged();
                ToastUtil.showDebug(AddressActivity.this, "无法获取收货地址!");
            }

            @Override
            public void onSuccess(Object object)
            {
                // The dialog is dismissed before parsing, so a JSONException leaves the previous
                // list in place without blocking the screen.
                dialog.dismiss();
                try
                {
                    Log.e("AddressDebug", "getAddressList ：" + object);
                    // Reads the "list" array from the response string into SupplyAddress objects.
                    List<SupplyAddress> list = JsonUtil.getList((String)object, "list", new TypeToken<List<SupplyAddress>>() {});
                    shblist.clear();
                    shblist.addAll(list);
                    listview_adapter.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                ActivityManager.finishActivity(this);
                break;
            case R.id.ll_search_x:
                // Clearing the text fires onTextChanged with length 0, which restores the saved
                // list.
                edit_key.setText("");
                break;
            case R.id.alh_reset_address:
                // Relocating shows a placeholder and the dialog until the callback runs. A null
                // location leaves the placeholder text in the header.
                now_address_txt.setText("定位中...");
                dialog.show();
                BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify()
                {
                    @Override
                    public void callNotify(LocationAddress location)
                    {
                        dialog.dismiss();
                        if(location!=null)
                        {
                            now_address_txt.setText(location.getAddress());
                            // The fresh location becomes the selection, but the activity stays
                            // open, unlike the other selection paths.
                            BaiduLocationManager.getSelectAddress().copy(location);
                        }
                    }
                });
                break;
            case R.id.now_address_txt:
                // Tapping the header text chooses the current located address and closes the
                // screen.
                BaiduLocationManager.getSelectAddress().copy(BaiduLocationManager.getNowAddress());
                SupplyActivity.refresh_address=true;
                ActivityManager.finishActivity(this);
                break;
        }
    }
}
