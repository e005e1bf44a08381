/*
 * Hosts a two-tab pager of income lists with the merchant's order-income and actual-income totals
 * above it. onCreate builds the tab fragments and labels once, onCreateView binds the views, fills
 * the pager and fetches the totals, and setUserVisibleHint fetches them again whenever the
 * fragment becomes visible. The two labels are written only from the request callbacks, using the
 * first object of the getMerchantIncome result.
 */
package com.brasavo.waimai_business.activity.income;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.TopTabView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeFragment extends Fragment {
    private TopTabView tabView;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> strings;
    private TextView tv_preAccount;
    private TextView tv_realAccount;
    private BaseClient client = new BaseClient();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only RequestFragment and AccountFragment are tabbed; RequestFragment is added first, at
        // index 0.
        fragments = new ArrayList<>();
        Fragment accountFragment = new AccountFragment();
        Fragment requestFragment = new RequestFragment();
        fragments.add(requestFragment);
        fragments.add(accountFragment);

        // Labels are added in the same order as the fragments, one per fragment; both lists go to
        // addItemsView together, so keep them matched when adding a tab.
        strings = new ArrayList<>();
        strings.add("请求中");
        strings.add("已到账");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income, null);
        tabView = (TopTabView) view.findViewById(R.id.order_tab_viewpager);
        tv_preAccount = (TextView) view.findViewById(R.id.tv_preaccount);
        tv_realAccount = (TextView) view.findViewById(R.id.tv_realaccount);
        tabView.setTabHeight(48);
        // Needs the lists built in onCreate, which runs before onCreateView.
        tabView.addItemsView(strings, fragments);

        initData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers a reload; becoming hidden does nothing.
        if (isVisibleToUser) {
            initData();
        }
    }

    /**
     * Each call sends a fresh getMerchantIncome request and overwrites both labels when it
     * answers.
     */
    public void initData() {
        BaseClient.NetRequestParams requestParams = BaseClient.NetRequestParams.getNetRequestParams();
        requestParams.put("ids", "getMerchantIncome");
        requestParams.put("merchant_id", App.getMerchantId());
        client.httpRequest(getActivity(), "http://api.example/controller.do?execute", requestParams, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            // Walks arrayAjaxJson, then getMerchantIncome, then the first element
                            // of obj; an empty obj array makes getJSONObject(0) throw
                            // JSONException, which the catch below handles.
                            String origin = new JSONObject(object.toString()).getJSONObject("arrayAjaxJson").getJSONObject("getMerchantIncome")
                                    .getJSONArray("obj").getJSONObject(0).optString("origin");
                            String money = new JSONObject(object.toString()).getJSONObject("arrayAjaxJson").getJSONObject("getMerchantIncome")
                                    .getJSONArray("obj").getJSONObject(0).optString("money");
                            // optString gives "" for a missing key and the text "null" for a JSON
                            // null; both display as 0, so {"origin":null,"money":"12.5"} shows ￥0
                            // and ￥12.5.
                            if (origin.equals("") || origin.equals("null")) {
                                origin = "0";
                            }
                            if (money.equals("") || money.equals("null")) {
                                money = "0";
                            }
                            Log.d("TAG", "Value of origin is ....." + origin + " money is ....." + money);
                            tv_preAccount.setText("订单收入：￥" + origin);
                            tv_realAccount.setText("实际收入：￥" + money);
                        } catch (JSONException e) {
                            // Malformed data leaves each label with the currency sign and no
                            // amount, as a network failure does.
                            tv_preAccount.setText("订单收入：￥");
                            tv_realAccount.setText("实际收入：￥");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        tv_preAccount.setText("订单收入：￥");
                        tv_realAccount.setText("实际收入：￥");
                    }

                }
        );
    }
}
