/*
 * Shows the merchant's store summary and sends taps on its rows to account, record, message, SMS,
 * about and update screens, or to logout. The summary covers account balance, today's order
 * income, the unpaid rebate total, title, kind and logo. Data flows one way: initData2 sends the
 * merchant id to the server, resultData parses the reply's "obj" object into myInfoObj, and
 * updateView copies its fields into the views and into App storage. The request is sent again on
 * view creation, on every resume and on pull-to-refresh. myInfoObj is the only state onClick
 * reads; the expense-record row waits until it has loaded.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.account.AccountBalanceActivity;
import com.brasavo.waimai_business.account.AccountRecordActivity;
import com.brasavo.waimai_business.account.OutRecordActivity;
import com.brasavo.waimai_business.account.TodayReturnDotActivity;
import com.brasavo.waimai_business.account.TodayWillInComeActivity;
import com.brasavo.waimai_business.activity.AboutOurActivity;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.activity.LoginActivity;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.chain_business.AllAccountRecordActivity;
import com.brasavo.waimai_business.chain_business.BranchShopsBalanceTransIntoActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.domain.Store;
import com.brasavo.waimai_business.domain.StoreCount;
import com.brasavo.waimai_business.main.ShopActivity;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JpushAliasUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.UpdateManager;
import com.brasavo.waimai_business.widget.RoundedImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the rows and, through setLeftBtn, for the left title button,
 * and as the refresh listener for the scroll view, so onClick and onRefresh are reached only
 * through those registrations.
 */
public class StoreFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private Context mContext;
    private View view;
    private Store store;
    private EntryView all_account_list, another_shop_balance_trans_into, into_accoun, out_to_accoun;
    private RoundedImageView img;
    private Button logout;
    private LinearLayout messageBtn, into_shop_ll, ll_about, multi_bussiness_ll;
    private TextView message, name, tv_store_type, account_balance, today_will_income, today_return;
    private StoreCount storeCount;
    private PullToRefreshScrollView storeMain;
    private View head_layout;
    private LinearLayout account_balance_ll, today_will_income_ll, today_return_ll, marketingSMSBtn,
            ll_version;
    /**
     * The last "obj" object from a successful reply; it stays null until the first one parses, and
     * a failed parse keeps the previous value.
     */
    private JSONObject myInfoObj;
    /**
     * One client is reused for every store-info request this fragment makes.
     */
    private BaseClient client = new BaseClient();
    private static final int LOGOUT = 10202;
    private ImageView title_select;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_store, null);
        title_select = (ImageView) view.findViewById(R.id.title_select);
        // The title icon opens the code-scanning screen; its visibility is set just below from the
        // merchant source.
        title_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myintent = new Intent();
                myintent.setClass(getActivity(), MipcaActivityCapture.class);
                startActivity(myintent);
            }
        });
        ll_about = (LinearLayout) view.findViewById(R.id.ll_about);
        title_select.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.nav_encode_order));
        // Merchant source "2" hides the scan icon and any other value shows it; App.user must
        // already be set when this view is created, since its merchant source is read here.
        if (App.user.getMerchantSource().equals("2")) {
            title_select.setVisibility(View.GONE);// 不显示
        } else {
            title_select.setVisibility(View.VISIBLE);// 显示
        }

        // initView must run before initData2: ll_about was looked up above so initView can give it
        // a listener, and the reply handler writes into the views initView finds. onResume runs
        // right after creation and sends the same request again.
        initView();
        initData2(null);
        return view;
    }

    /**
     * Looks up every view, labels the four entry rows, and registers this fragment as the one
     * listener for all clickable rows and for pull-to-refresh; onClick tells them apart by id, so
     * a new row needs both a registration here and a case there.
     */
    public void initView() {
        storeMain = (PullToRefreshScrollView) view.findViewById(R.id.scrollView1);
        messageBtn = (LinearLayout) view.findViewById(R.id.messageBtn);
        into_shop_ll = (LinearLayout) view.findViewById(R.id.into_shop_ll);
        head_layout = view.findViewById(R.id.head_layout);
        name = (TextView) view.findViewById(R.id.name);
        img = (RoundedImageView) view.findViewById(R.id.img);
        message = (TextView) view.findViewById(R.id.message);
        logout = (Button) view.findViewById(R.id.logout);
        tv_store_type = (TextView) view.findViewById(R.id.tv_store_type);
        marketingSMSBtn = (LinearLayout) view.findViewById(R.id.ll_marketing_sms);
        ll_version = (LinearLayout) view.findViewById(R.id.ll_version);

        // 账户余额
        account_balance_ll = (LinearLayout) view.findViewById(R.id.account_balance_ll);
        today_will_income_ll = (LinearLayout) view.findViewById(R.id.today_will_income_ll);
        today_return_ll = (LinearLayout) view.findViewById(R.id.today_return_ll);
        account_balance = (TextView) view.findViewById(R.id.account_balance);
        today_will_income = (TextView) view.findViewById(R.id.today_will_income);
        today_return = (TextView) view.findViewById(R.id.today_return);
        into_accoun = (EntryView) view.findViewById(R.id.into_accoun);
        out_to_accoun = (EntryView) view.findViewById(R.id.out_to_accoun);
        multi_bussiness_ll = (LinearLayout) view.findViewById(R.id.multi_bussiness_ll);
        another_shop_balance_trans_into = (EntryView) view.findViewById(R.id.another_shop_balance_trans_into);
        all_account_list = (EntryView) view.findViewById(R.id.all_account_list);

        into_accoun.setInfo("到账记录");
        out_to_accoun.setInfo("支出记录");
        another_shop_balance_trans_into.setInfo("分店余额转入");
        all_account_list.setInfo("总账记录");
        head_layout.setOnClickListener(this);
        account_balance_ll.setOnClickListener(this);
        today_will_income_ll.setOnClickListener(this);
        today_return_ll.setOnClickListener(this);
        into_accoun.setOnClickListener(this);
        out_to_accoun.setOnClickListener(this);
        another_shop_balance_trans_into.setOnClickListener(this);
        all_account_list.setOnClickListener(this);
        logout.setOnClickListener(this);
        storeMain.setOnRefreshListener(this);
        messageBtn.setOnClickListener(this);
        marketingSMSBtn.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_version.setOnClickListener(this);
    }

    /**
     * Runs each time the screen returns, so store type and figures changed elsewhere are shown
     * again; only store type 1 shows the multi-business block.
     */
    public void onResume() {
        super.onResume();
        // 店铺类型不为1时不显示多业务的东西
        if (App.getStoreType() == 1) {
            // 显示多业务
            multi_bussiness_ll.setVisibility(View.VISIBLE);
        } else {
            multi_bussiness_ll.setVisibility(View.GONE);
        }
        initData2(null);
    }

    /**
     * Requests the store info for the merchant id held by App; the obj parameter is not read.
     * Errors in the success path are caught here and in resultData, so a bad reply leaves the
     * views as they were.
     */
    public void initData2(Object obj) {
        final BaseClient.NetRequestParams netRequestParams = BaseClient.NetRequestParams.getNetRequestParams();
        netRequestParams.put("merchantId", App.getMerchantId());
        client.httpRequest(getActivity(), "http://host-b.example/merchantController.do?getMyMerchant",
                netRequestParams, new Response() {
            @Override
            public void onSuccess(Object result) {
                try {
                    resultData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The reply can arrive after the fragment is detached, when getActivity returns
                // null; the toast is shown only while it is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载店铺信息失败，请下拉刷新重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Parses the reply's string form; a reply without an "obj" object throws in getJSONObject, so
     * myInfoObj and the views keep their previous values and a retry toast appears.
     */
    private void resultData(Object result) {
        try {
            JSONObject obj = new JSONObject(result.toString());
            myInfoObj = obj.getJSONObject("obj");
            updateView();
        } catch (JSONException e) {
            e.printStackTrace();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "店铺信息数据异常，请下拉刷新重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Amounts go through optDouble with default 0 and string concatenation, so a missing field
     * shows "0.0" and a value of 12.50 shows "12.5" rather than two decimals.
     */
    private void updateView() {
        if (myInfoObj != null) {
            // 账户余额
            account_balance.setText(myInfoObj.optDouble("money", 0) + "");
            // 今日成交额
            today_will_income.setText(myInfoObj.optDouble("today_orderIncome", 0) + "");
            // 未返点退点额汇总
            today_return.setText(myInfoObj.optDouble("all_unpayRebate", 0) + "");

            // Text fields fall back to empty strings when absent.
            name.setText(myInfoObj.optString("title", ""));
            tv_store_type.setText(myInfoObj.optString("kindName", ""));
            ImageLoaders.display(getActivity(), img, myInfoObj.optString("logo_url", ""));
            // The shop title and today's pay sum, date and timestamp are also stored through
            // App.saveData; the pay sum defaults to "0.00".
            App.saveData("shopName", myInfoObj.optString("title", ""));
            App.saveData("today_pay_sum", myInfoObj.optString("today_pay_sum", "0.00"));
            App.saveData("today_date", myInfoObj.optString("today_date", ""));
            App.saveData("today_timestamp", myInfoObj.optString("today_timestamp", ""));
        }
    }

    /**
     * Dispatches on the clicked view's id; ids with no case do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.another_shop_balance_trans_into:// 其他分店余额转入
                startActivity(new Intent(getActivity(), BranchShopsBalanceTransIntoActivity.class));
                break;
            case R.id.all_account_list:// 总账记录
                startActivity(new Intent(getActivity(), AllAccountRecordActivity.class));
                break;
            case R.id.head_layout:
                // Passes the name now on screen, trimmed, as the shopName extra; before the first
                // load this is whatever the layout shows.
                startActivity(new Intent(getActivity(), ShopActivity.class).putExtra("shopName", name.getText()
                        .toString().trim()));
                break;

            // 账户余额
            case R.id.account_balance_ll:
                startActivity(new Intent(getActivity(), AccountBalanceActivity.class));
                break;

            // 今日预计收入
            case R.id.today_will_income_ll:
                startActivity(new Intent(getActivity(), TodayWillInComeActivity.class));
                break;

            // 总退点
            case R.id.today_return_ll:
                startActivity(new Intent(getActivity(), TodayReturnDotActivity.class));
                break;

            // 到账记录
            case R.id.into_accoun:
                startActivity(new Intent(getActivity(), AccountRecordActivity.class));
                break;

            // 支出记录
            case R.id.out_to_accoun:
                // The expense screen opens only after store info has loaded once; until then a
                // wait toast is shown.
                if (myInfoObj != null) {
                    startActivity(new Intent(getActivity(), OutRecordActivity.class));
                } else {
                    Toast.makeText(getActivity(), "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.messageBtn:

                startActivity(new Intent(getActivity(), MineNewsActivity.class));

                break;

            // 营销短信
            case R.id.ll_marketing_sms:
                startActivity(new Intent(getActivity(), SMSHistoryActivity.class));
                break;
            case R.id.ll_version:
                // Builds a new UpdateManager on each tap and starts its update check; the listener
                // attached afterwards only logs completion.
                UpdateManager manager = new UpdateManager(getActivity());
                // 检查软件更新
                manager.update();
                manager.setmListener(new UpdateManager.onUpdateListener() {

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
                // Asks for confirmation first; only the confirm choice, option true, logs out.
                PublicDialogUitl.showDialog(getActivity(), "温馨提示", "您确定要退出吗？", "取消", "确定",
                        new PublicDialogUitl.PublicDialogListener() {

                            @Override
                            public void DialogOption(boolean option) {
                                if (option) {
                                    // Clears the session with App.logout, opens the login screen,
                                    // sets the push alias to an empty string, then finishes the
                                    // host activity so this screen does not stay behind the login
                                    // screen.
                                    App.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);

                                    JpushAliasUtil ja = new JpushAliasUtil(getActivity());
                                    ja.setAlias("");
                                    getActivity().finish();
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Sets the left title button's text and passes this fragment as its listener, so its
        // clicks also reach onClick.
        setLeftBtn(true, "我的店铺", this);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Completes the pull gesture right after sending the request; new figures or a failure
        // toast arrive later through initData2's callbacks.
        initData2(null);
        refreshView.onRefreshComplete();
    }

}
