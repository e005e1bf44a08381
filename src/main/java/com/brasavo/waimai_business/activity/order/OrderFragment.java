package com.brasavo.waimai_business.activity.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.store.NewsActivity;
import com.drarilor.business.store.NewsModle;
import com.drarilor.business.store.StoreCodeActivity;
import com.drarilor.business.store.WebViewActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.AdvertiseDialogUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.MultAdvertiseDialogUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.TopTabView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements View.OnClickListener {
    private int currentPos = 0;
    private PopupWindow mPopupWindow;
    private ImageView add;
    private List<String> strings;
    private List<Fragment> fragments;
    private UnpayOrderFragment unpayOrder;
    private HaveOrderFragment haveOrder;//待处理
    public static HandleFragment handle;//处理中
    private FinishFragment finish;//已完成
    private CancelFragment cancle;//已取消


    private Intent intent;
    private View view;
    private LinearLayout layout;
    private TopTabView tabView;
    private RelativeLayout title_right_left_rv;
    private TextView red_dot;
    private boolean isHaveNews = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        haveOrder = new HaveOrderFragment();
        handle = new HandleFragment();
        finish = new FinishFragment();
        fragments = new ArrayList<>();
        fragments.add(haveOrder);
        fragments.add(handle);
        fragments.add(finish);

        strings = new ArrayList<>();
        strings.add("待处理");
        strings.add("处理中");
        strings.add("已完成");

    }

    public static HandleFragment getHandle() {
        return handle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, null);
        TextView txt_title = (TextView) view.findViewById(R.id.title_center_txt);
        txt_title.setText("店铺订单列表");

        title_right_left_rv = (RelativeLayout) view.findViewById(R.id.title_right_left_rv);
        red_dot = (TextView) view.findViewById(R.id.red_dot);

        ImageView title_right_left_img = (ImageView) view.findViewById(R.id.title_right_left_img);
        title_right_left_img.setImageResource(R.drawable.icon_message);
        title_right_left_img.setVisibility(View.VISIBLE);

        add = (ImageView) view.findViewById(R.id.title_right_img);
        add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.add_image));
        add.setVisibility(View.VISIBLE);

        title_right_left_rv.setVisibility(View.VISIBLE);
        title_right_left_rv.setOnClickListener(this);

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

        tabView = (TopTabView) view.findViewById(R.id.order_tab_viewpager);
        tabView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                tabView.setCurrentItem(pos);
                switch (pos) {
                    case 0:
                        haveOrder.initData("down");
                        break;
                    case 1:
                        handle.initData("down");
                        break;
                    case 2:
                        finish.initData("down");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabView.addItemsView(strings, fragments);
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showMultiAdvPop();
            //查看是否有未读的 消息
            initRedDot();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_dialog_search:
                closePopupWindow();
                intent = new Intent(getActivity(), SearchOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.order_dialog_scan:
                closePopupWindow();
                intent = new Intent(getActivity(), StoreCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.title_right_left_rv:
                red_dot.setVisibility(View.GONE);
                Intent mintent = new Intent(getActivity(), NewsActivity.class);
                startActivity(mintent);
                break;
        }
    }


    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_order_dialog, null);
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.order_dialog_search).setOnClickListener(this);
        contentView.findViewById(R.id.order_dialog_scan).setOnClickListener(this);

        // 设置PopupWindow是否能响应点击事件
        mPopupWindow.setTouchable(true);
        int[] location = new int[2];
        add.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // 不拦截触摸事件
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                (add.getRight() - add.getLeft()) * 2, y * 2);
    }

    private void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void showAdvPop(JSONObject obj) {

        MainActivity ma = (MainActivity) getActivity();


        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        NewsModle news = new NewsModle();
        news.setBodyUrl(obj.optString("bodyUrl", ""));
        news.setTitleImgUrl(obj.optString("title_img_url", ""));
        news.setTitle(obj.optString("title", ""));
        news.setId(obj.optInt("id", 0));
        news.setRemark(obj.optString("remark", ""));
        intent.putExtra("modle", news);
        AdvertiseDialogUtil.showAdvPop(getActivity(), obj.optString("bomb_img_url", ""), intent, ma.getParentView());
    }


    /**
     * 引导页
     */
    private void showMultiAdvPop() {
        BaseClient multAdvBc=new BaseClient();
        BaseClient.NetRequestParams nrp= BaseClient.NetRequestParams.getNetRequestParams();
        nrp.put("userId",App.getUserId());
        multAdvBc.httpRequest(getActivity(), HttpRequest.HttpMethod.GET, "http://notices.example/messageController.do?getBombMessageList", nrp, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    List<NewsModle> advList= JsonUtil.getRootList(object.toString(),new TypeToken<List<NewsModle>>(){});
                    if(advList==null||advList.size()==0){return;}
                    String oldMultAdvGroupId= App.getData("multAdvGroupId");
                    String currentMultAdvGroupId=advList.get(0).getGroupId()+"";
                    if(!oldMultAdvGroupId.equalsIgnoreCase(currentMultAdvGroupId)){//查看是否有新的引导页
                    	App.saveData("multAdvGroupId",currentMultAdvGroupId);
                    	App.saveData(currentMultAdvGroupId,"0");
                    	MainActivity ma = (MainActivity) getActivity();
                        MultAdvertiseDialogUtil.showMultAdvPop(getActivity(), ma.getParentView(), (ArrayList<NewsModle>) advList);
                    }else {//查看是否允许再次显示
                    	String isCanShow=App.getData(oldMultAdvGroupId);
                    	if("1".equalsIgnoreCase(isCanShow)){
                    		App.saveData(oldMultAdvGroupId, "0");
                    		MainActivity ma = (MainActivity) getActivity();
                    		MultAdvertiseDialogUtil.showMultAdvPop(getActivity(), ma.getParentView(), (ArrayList<NewsModle>) advList);
                    	}
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Toast.makeText(getActivity(),strMsg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getAdvPopData() {
        BaseClient bc = new BaseClient();
        BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
        nrp.put("userId", App.getUserId());
        bc.httpRequest(getActivity(), HttpRequest.HttpMethod.GET, "http://notices.example/messageController.do?getBombMessage", nrp, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    obj = obj.getJSONObject("obj");
                    showAdvPop(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });
    }


    /**
     * 查看是否有未读的 消息
     */
    public void initRedDot() {
        BaseClient client = new BaseClient();
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", App.getUserId());

        client.otherHttpRequest("http://notices.example/messageController.do?hasNotRead", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                Log.i("object", object.toString());
                try {
                    JSONObject json = new JSONObject((String) object);
                    isHaveNews = json.optBoolean("obj");
                    updateRedDot();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.show(getActivity(), strMsg, false);
            }
        });
    }

    private void updateRedDot() {
        if (isHaveNews) {
            red_dot.setVisibility(View.VISIBLE);
        } else {
            red_dot.setVisibility(View.GONE);
        }
    }
}
