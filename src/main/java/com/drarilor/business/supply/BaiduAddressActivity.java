/*
 * Lets the user pick an address, either the device's located position or a Baidu suggestion-search
 * result for a typed keyword, and returns it as the Intent result. initView sets up the
 * located-address line, the result list and a keyword watcher. Typing calls search, whose callback
 * showResult refills the shared poiInfos list that the adapter shows. Tapping a result row or the
 * located line calls returnAddress, which sets RESULT_OK with the address and both coordinates as
 * strings and closes the screen through ActivityManager. The locating flag prevents overlapping
 * location requests. The SuggestionSearch is created on the first search and destroyed in
 * onDestroy.
 */
package com.drarilor.business.supply;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.util.BaiduLocationManager;
import com.brasavo.waimai_business.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an address: the located position, or a place found by typing a keyword (Baidu
 * suggestion search in the located city). Returns RESULT_OK with the String extras
 * "address", "latitude" and "longtitude".
 */
public class BaiduAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A place from the Baidu search. Also the row type of BaiduAddressAdapter and of
     * AddressActivity's search list.
     */
    public static class BaiduPoiInfo implements Serializable {
        public String name;
        public String address;
        public String city;
        public double latitude;
        /**
         * Coordinates are doubles that stay 0.0 until inSuggestionInfo fills them.
         */
        public double longtitude;

        /**
         * Takes name, city, district and position from a suggestion; false (and nothing taken)
         * when the suggestion has no name or no position.
         */
        public boolean inSuggestionInfo(SuggestionResult.SuggestionInfo info) {
            // Every check comes before any assignment, so a rejected suggestion leaves this object
            // untouched and the caller simply drops it.
            if (info == null || info.key == null || info.key.length() == 0 || info.pt == null) {
                return false;
            }
            name = info.key;
            city = info.city;
            // Null parts count as empty. City A with district null gives A, and both null give "".
            address = (info.city == null ? "" : info.city) + (info.district == null ? "" : info.district);
            latitude = info.pt.latitude;
            longtitude = info.pt.longitude;
            return true;
        }
    }

    private TextView nowAddressTxt;
    private EditText keyEdit;
    private ListView poiListView;
    private TextView emptyTxt;
    private BaiduAddressAdapter adapter;
    /**
     * One final list is shared with the adapter and is only ever cleared and added to, never
     * replaced. Each change therefore needs notifyDataSetChanged.
     */
    private final List<BaiduPoiInfo> poiInfos = new ArrayList<BaiduPoiInfo>();
    private SuggestionSearch suggestionSearch;
    private boolean locating;

    @Override
    public int getContentViewId() {
        return R.layout.activity_baidu_address;
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        setLeftBack();
        setCenterTxt("选择地址");

        nowAddressTxt = (TextView) findViewById(R.id.baidu_address_now);
        keyEdit = (EditText) findViewById(R.id.baidu_address_key);
        poiListView = (ListView) findViewById(R.id.baidu_address_list);
        emptyTxt = (TextView) findViewById(R.id.baidu_address_empty);
        nowAddressTxt.setOnClickListener(this);
        findViewById(R.id.baidu_address_relocate).setOnClickListener(this);

        // 0 is BaiduAddressAdapter.UI_TYPE_INDEX, so rows here show the city/district line under
        // the name.
        adapter = new BaiduAddressAdapter(this, poiInfos, 0);
        poiListView.setAdapter(adapter);
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaiduPoiInfo info = poiInfos.get(position);
                // Address text comes before the name: address AB and name C give ABC, and a null
                // address gives just the name. The double coordinates become text, for example 0.0
                // becomes "0.0".
                String address = (info.address == null ? "" : info.address) + info.name;
                returnAddress(address, String.valueOf(info.latitude), String.valueOf(info.longtitude));
            }
        });

        keyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first. Input made only of spaces counts as empty, so it
                // clears the list and hides the hint instead of searching. Every other change
                // sends a new request.
                String key = s.toString().trim();
                if (key.length() > 0) {
                    search(key);
                } else {
                    poiInfos.clear();
                    adapter.notifyDataSetChanged();
                    emptyTxt.setVisibility(View.GONE);
                }
            }
        });

        // A position that BaiduLocationManager already holds is shown at once. A new location
        // request starts only when there is none.
        LocationAddress now = BaiduLocationManager.getNowAddress();
        if (hasPosition(now)) {
            nowAddressTxt.setText(describe(now));
        } else {
            locate();
        }
    }

    private static boolean hasPosition(LocationAddress a) {
        // Both coordinates must be non-null. The address text may be missing, and describe covers
        // that case.
        return a != null && a.getLatitude() != null && a.getLongtitude() != null;
    }

    /** The located address as text; its coordinates when the location came without an address. */
    private static String describe(LocationAddress a) {
        if (a.getAddress() != null && a.getAddress().length() > 0) {
            return a.getAddress();
        }
        // With latitude 30.1 and longtitude 120.2 this gives 当前位置(30.1,120.2). Every caller checks
        // hasPosition first, so a is non-null here.
        return "当前位置(" + a.getLatitude() + "," + a.getLongtitude() + ")";
    }

    private void locate() {
        // While a request is pending, further calls do nothing. The flag is cleared only in the
        // callback.
        if (locating) {
            return;
        }
        locating = true;
        nowAddressTxt.setText("定位中...");
        BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify() {
            @Override
            public void callNotify(LocationAddress location) {
                // The flag is reset before the result is checked, so after a failure relocate can
                // start a new request.
                locating = false;
                if (hasPosition(location)) {
                    nowAddressTxt.setText(describe(location));
                } else {
                    nowAddressTxt.setText("定位失败!");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the searcher if a search ever created one.
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
            suggestionSearch = null;
        }
        super.onDestroy();
    }

    private void search(String key) {
        // The searcher is created once, with its listener, on the first keyword. Later searches
        // reuse it, and every response goes to showResult.
        if (suggestionSearch == null) {
            suggestionSearch = SuggestionSearch.newInstance();
            suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
                @Override
                public void onGetSuggestionResult(SuggestionResult res) {
                    showResult(res);
                }
            });
        }
        // The search runs in the city of the address BaiduLocationManager currently holds.
        suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                .city(BaiduLocationManager.getNowAddress().getCity()).keyword(key));
    }

    private void showResult(SuggestionResult res) {
        // Clearing first makes each response replace the list instead of adding to it.
        poiInfos.clear();
        if (res != null && res.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                BaiduPoiInfo poi = new BaiduPoiInfo();
                // Suggestions without a name or position are skipped, so the list can be shorter
                // than the response.
                if (poi.inSuggestionInfo(info)) {
                    poiInfos.add(poi);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The hint shows only for a keyword that found nothing.
        boolean typed = keyEdit.getText().toString().trim().length() > 0;
        // This reads the field's current text, not the keyword the response was for.
        emptyTxt.setVisibility(typed && poiInfos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Coordinates are put as String extras, so the caller reads them with getStringExtra. The
     * screen closes through ActivityManager.finishActivity.
     */
    private void returnAddress(String address, String latitude, String longtitude) {
        Intent data = new Intent();
        data.putExtra("address", address);
        data.putExtra("latitude", latitude);
        data.putExtra("longtitude", longtitude);
        setResult(RESULT_OK, data);
        ActivityManager.finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baidu_address_now:
                LocationAddress now = BaiduLocationManager.getNowAddress();
                // Taps are ignored while a location request is pending or when there is no
                // position. The returned address is describe's text, which may be the coordinate
                // form.
                if (!locating && hasPosition(now)) {
                    returnAddress(describe(now), now.getLatitude(), now.getLongtitude());
                }
                break;
            case R.id.baidu_address_relocate:
                // A relocate tap during a pending request does nothing, because of locate's guard.
                locate();
                break;
        }
    }
}
