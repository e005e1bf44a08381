/*
 * Shows a supplier's account page: it inflates a layout, wires click and pull-to-refresh
 * listeners, and loads the merchant's profile and balance figures from the server. initData2 sends
 * the merchant id, resultData parses the reply's "obj" object into myInfoObj, and updateView
 * copies balance, title, kind name, logo and today's income figures into the views while saving
 * three today_* values through App.saveData. myInfoObj is the state the handlers share: the
 * transfer and today-arrival entries check it for null and show a "loading, please wait" toast
 * until a reply has been parsed. Pull-to-refresh reruns the same request, and the logout entry
 * confirms through a dialog before clearing the session and leaving for the login screen.
 */
package com.drarilor.business.suplierusercenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.account.TransferMoneyActivity2;
import com.brasavo.waimai_business.activity.AboutOurActivity;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.activity.LoginActivity;
import com.brasavo.waimai_business.activity.store.TransferMoneyActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.domain.Store;
import com.brasavo.waimai_business.domain.StoreCount;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JpushAliasUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.UpdateManager;
import com.brasavo.waimai_business.utils.Util;
import com.brasavo.waimai_business.widget.RoundedImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private static final int LOGOUT = 10202;
    private PullToRefreshScrollView storeMain;
    private RoundedImageView img;
    private TextView name;
    private Store store;
    private StoreCount storeCount;
    private EntryView ll_version;
    private EntryView ll_about;
    private TextView message;
    private LinearLayout account_balance_ll;
    private LinearLayout today_will_income_ll;
    private TextView account_balance;
    private EntryView into_accoun;
    private EntryView out_to_accoun;
    /**
     * Holds the "obj" object of the last successfully parsed reply; it stays null until then, and
     * onClick treats that null as "data still loading".
     */
    private JSONObject myInfoObj;
    private BaseClient client = new BaseClient();
    private Context mContext;
    private Button logout;
    private View view;
    private TextView tv_store_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_usercenter, null);
        // initView must run before initData2, because updateView writes into the views that
        // initView looks up.
        initView();
        // The argument is ignored; the profile request is started as soon as the view is built.
        initData2(null);
        return view;
    }

    /**
     * Looks up every view from the inflated layout, sets the fixed labels on the EntryView rows
     * and routes all clicks to this fragment's onClick, which dispatches on the view id.
     */
    public void initView() {
        storeMain = (PullToRefreshScrollView) view
                .findViewById(R.id.scrollView1);
        name = (TextView) view.findViewById(R.id.name);
        img = (RoundedImageView) view.findViewById(R.id.img);
        logout = (Button) view.findViewById(R.id.logout);
        tv_store_type = (TextView) view.findViewById(R.id.tv_store_type);
        account_balance_ll = (LinearLayout) view
                .findViewById(R.id.account_balance_ll);
        today_will_income_ll = (LinearLayout) view
                .findViewById(R.id.today_will_income_ll);
        account_balance = (TextView) view.findViewById(R.id.account_balance);
        into_accoun = (EntryView) view.findViewById(R.id.into_accoun);
        out_to_accoun = (EntryView) view.findViewById(R.id.out_to_accoun);
        ll_about = (EntryView) view.findViewById(R.id.ll_about);
        ll_version = (EntryView) view.findViewById(R.id.ll_version);
        into_accoun.setInfo("今日收入");
        out_to_accoun.setInfo("今日到账");
        ll_about.setInfo("关于");
        ll_version.setInfo("版本检测");

        /**
         * 获取当前版本号
         */
        ll_version.setHint(getVersion());

        account_balance_ll.setOnClickListener(this);
        today_will_income_ll.setOnClickListener(this);
        into_accoun.setOnClickListener(this);
        out_to_accoun.setOnClickListener(this);
        logout.setOnClickListener(this);
        // Pulling the scroll view calls onRefresh, which reloads the same data.
        storeMain.setOnRefreshListener(this);
        ll_about.setOnClickListener(this);
        ll_version.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the current merchant id to the supplier-profile endpoint and hands a successful reply
     * to resultData.
     */
    public void initData2(Object object) {

        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        params.put("merchantId", App.getMerchantId());

        client.httpRequest(getActivity(), "https://merchant-api.example/merchantController.do?getSupplyMyMerchant",
                params, new Response() {

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            // Any exception from parsing or from updating the views is caught here
                            // and only printed, so a bad reply leaves the page as it was.
                            resultData(object);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Failure has an empty handler, so the views and myInfoObj keep their previous
                    // values.
                    public void onFailure(HttpException exception, String strMsg) {

                    }
                });

    }

    private void resultData(Object object) {
        try {
            // The reply object is read through its toString text; getJSONObject throws if "obj" is
            // missing or not an object, and then the catch runs and myInfoObj is not reassigned.
            JSONObject obj = new JSONObject(object.toString());
            myInfoObj = obj.getJSONObject("obj");// 取得供货商数据
            if (myInfoObj != null) {// 有数据
                updateView();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Missing numeric fields fall back to 0 through optDouble and missing text to an empty string,
     * so a partial reply still fills every view; the money values go through Util.GetPrice before
     * display.
     */
    private void updateView() {

        if (myInfoObj != null) {
            // 可用余额

            account_balance.setText(Util.GetPrice(myInfoObj.optDouble("money",
                    0)));

            name.setText(myInfoObj.optString("title", ""));
            tv_store_type.setText(myInfoObj.optString("kindName", ""));
            // The default icon is set as the background first, then the logo_url address is handed
            // to ImageLoaders for the same view.
            img.setBackgroundResource(R.drawable.icon_default);
            ImageLoaders.display(getActivity(), img,
                    myInfoObj.optString("logo_url", ""));
            // 今日收入

            into_accoun.setInfoLeft(Util.GetPrice(myInfoObj.optDouble(
                    "today_income", 0)));

            // 已支付

            out_to_accoun.setInfoLeft(Util.GetPrice(myInfoObj.optDouble(
                    "today_pay_income", 0)));
            // These values are saved as strings for use elsewhere; today_pay_sum defaults to
            // "0.00" while the date and timestamp default to empty.
            App.saveData("today_pay_sum",
                    myInfoObj.optString("today_pay_sum", "0.00"));
            App.saveData("today_date", myInfoObj.optString("today_date", ""));
            App.saveData("today_timestamp",
                    myInfoObj.optString("today_timestamp", ""));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_balance_ll:
                startActivity(new Intent(getActivity(), SupplierAccountBalanceActivity.class));
                break;
            case R.id.today_will_income_ll:

                // The transfer screens need the current balance, so nothing opens until a reply
                // has been parsed.
                if (myInfoObj != null) {
                    try {

                        // A store type of 4 opens TransferMoneyActivity, any other type opens
                        // TransferMoneyActivity2; both get "money" as the double joined to an
                        // empty string, for example 12.5 becomes "12.5" and a missing field
                        // becomes "0.0".
                        if (App.user.getStoreType() == 4) {
                            Intent intent = new Intent();
                            intent.putExtra("money", myInfoObj.optDouble("money", 0) + "");
                            intent.setClass(getActivity(), TransferMoneyActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("money", myInfoObj.optDouble("money", 0) + "");
                            intent.setClass(getActivity(), TransferMoneyActivity2.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Log.i("Mian", e.toString());
                    }
                } else {
                    Toast.makeText(getActivity(), "正在加载数据，请稍后...",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.into_accoun:// 今日收入
                // Unlike the other income rows, this one opens without checking myInfoObj.
                startActivity(new Intent(getActivity(), TodayAccountRecordActivity.class));
                break;
            case R.id.out_to_accoun:// 今日到账
                if (myInfoObj != null) {
                    startActivity(new Intent(getActivity(), TodayComeRecordActivity.class));
                } else {
                    Toast.makeText(getActivity(), "正在加载数据，请稍后...",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_version:
                // Starts the version check; the listener set afterwards only logs when the update
                // manager reports completion.
                UpdateManager updateManager = new UpdateManager(getActivity());
                updateManager.update();
                updateManager.setmListener(new UpdateManager.onUpdateListener() {

                    @Override
                    public void onUpdate() {
                        Log.e("版本控制：", "更新完毕");
                    }
                });
                break;
            case R.id.ll_about:
                Intent intent = new Intent(getActivity(), AboutOurActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:

                // Asks for confirmation; nothing happens unless the listener reports true.
                PublicDialogUitl.showDialog(getActivity(), "温馨提示",
                        "您确定要退出吗？", "取消", "确定",
                        new PublicDialogUitl.PublicDialogListener() {

                            @Override
                            public void DialogOption(boolean option) {
                                if (option) {
                                    // Order matters: the session is cleared first, the login
                                    // screen is started, the push alias is reset to an empty
                                    // string, and finishing the host activity last keeps Back from
                                    // returning to this page.
                                    App.logout();
                                    Intent intent1 = new
                                            Intent(
                                            getActivity(),
                                            LoginActivity.class);
                                    startActivity(intent1);
                                    // 移除别名
                                    JpushAliasUtil pushAliasUtil = new JpushAliasUtil(
                                            getActivity());
                                    pushAliasUtil.setAlias("");
                                    getActivity().finish();
                                }
                            }
                        });

                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // onRefreshComplete is called right after the request is started, without waiting for its
        // callback, so the pull indicator closes before new data is shown.
        initData2(null);
        refreshView.onRefreshComplete();
    }

    /**
     * Builds the version hint as "当前版本" followed by versionName, for example "当前版本2.1" for
     * versionName "2.1"; any exception, such as a failed package lookup, returns an empty string
     * instead.
     */
    public String getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity()
                    .getPackageName(), 0);
            String version = info.versionName;
            return "当前版本" + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
