/*
 * Shows a merchant's menu in fixed screen slots and refreshes it every minute. When a user is
 * logged in, onCreate binds five category buttons and a grid of name/price label pairs, hides them
 * all through clearView, starts a Timer and makes the first fetch with getMenuList. Each timer
 * tick posts a message to doActionHandler, which clears the slots again and then refetches, so the
 * clear-then-fetch pair runs in that order every time. getMenuList sends the merchant id, parses
 * the reply into menuSelects and makes visible only the slots that receive data. The back key asks
 * for confirmation through a separate activity and finishes on approval, and onDestroy stops the
 * timer and drops pending messages.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.MenuSelect;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The menutv layout must define every id looked up in onCreate. The screen holds at most five
 * categories: the first four have five item rows each and the fifth has thirteen.
 */
public class MenuTvActivity extends BaseActivity {
    /**
     * Created only on the logged-in path of onCreate and reused by getMenuList for every refresh,
     * so it must be set before the first fetch.
     */
    private BaseClient client;
    /**
     * Stays null when onCreate redirects to login, which is why onDestroy checks it before
     * cancelling. Its task runs on the Timer's own background thread, not on the UI thread.
     */
    private Timer mTimer;
    /**
     * Category header buttons: btnmenu0N shows the type name of the category at index N-1 in the
     * reply.
     */
    private android.widget.Button btnmenu01;
    private android.widget.Button btnmenu02;
    private android.widget.Button btnmenu03;
    private android.widget.Button btnmenu04;
    private android.widget.Button btnmenu05;
    /**
     * Label names are lblmenun_name or lblmenun_price followed by section and row digits. For
     * example, "011" is section 1 row 1, "045" is section 4 row 5 and "0513" is section 5 row 13.
     * Each name label has a price label with the same suffix, and the code shows or hides the two
     * together.
     */
    private android.widget.TextView lblmenun_name011;
    private android.widget.TextView lblmenun_name012;
    private android.widget.TextView lblmenun_name013;
    private android.widget.TextView lblmenun_name014;
    private android.widget.TextView lblmenun_name015;
    private android.widget.TextView lblmenun_price011;
    private android.widget.TextView lblmenun_price012;
    private android.widget.TextView lblmenun_price013;
    private android.widget.TextView lblmenun_price014;
    private android.widget.TextView lblmenun_price015;
    private android.widget.TextView lblmenun_name021;
    private android.widget.TextView lblmenun_name022;
    private android.widget.TextView lblmenun_name023;
    private android.widget.TextView lblmenun_name024;
    private android.widget.TextView lblmenun_name025;
    private android.widget.TextView lblmenun_price021;
    private android.widget.TextView lblmenun_price022;
    private android.widget.TextView lblmenun_price023;
    private android.widget.TextView lblmenun_price024;
    private android.widget.TextView lblmenun_price025;
    private android.widget.TextView lblmenun_name031;
    private android.widget.TextView lblmenun_name032;
    private android.widget.TextView lblmenun_name033;
    private android.widget.TextView lblmenun_name034;
    private android.widget.TextView lblmenun_name035;
    private android.widget.TextView lblmenun_price031;
    private android.widget.TextView lblmenun_price032;
    private android.widget.TextView lblmenun_price033;
    private android.widget.TextView lblmenun_price034;
    private android.widget.TextView lblmenun_price035;
    private android.widget.TextView lblmenun_name041;
    private android.widget.TextView lblmenun_name042;
    private android.widget.TextView lblmenun_name043;
    private android.widget.TextView lblmenun_name044;
    private android.widget.TextView lblmenun_name045;
    private android.widget.TextView lblmenun_price041;
    private android.widget.TextView lblmenun_price042;
    private android.widget.TextView lblmenun_price043;
    private android.widget.TextView lblmenun_price044;
    private android.widget.TextView lblmenun_price045;
    /**
     * Section 5 runs past five rows: 051–055, then 056–0510, then 0511–0513, thirteen rows in all.
     * This matches the cap of 13 used for the fifth category in getMenuList.
     */
    private android.widget.TextView lblmenun_name051;
    private android.widget.TextView lblmenun_name052;
    private android.widget.TextView lblmenun_name053;
    private android.widget.TextView lblmenun_name054;
    private android.widget.TextView lblmenun_name055;
    private android.widget.TextView lblmenun_price051;
    private android.widget.TextView lblmenun_price052;
    private android.widget.TextView lblmenun_price053;
    private android.widget.TextView lblmenun_price054;
    private android.widget.TextView lblmenun_price055;
    private android.widget.TextView lblmenun_name056;
    private android.widget.TextView lblmenun_name057;
    private android.widget.TextView lblmenun_name058;
    private android.widget.TextView lblmenun_name059;
    private android.widget.TextView lblmenun_name0510;
    private android.widget.TextView lblmenun_price056;
    private android.widget.TextView lblmenun_price057;
    private android.widget.TextView lblmenun_price058;
    private android.widget.TextView lblmenun_price059;
    private android.widget.TextView lblmenun_price0510;
    private android.widget.TextView lblmenun_name0511;
    private android.widget.TextView lblmenun_name0512;
    private android.widget.TextView lblmenun_name0513;
    private android.widget.TextView lblmenun_price0511;
    private android.widget.TextView lblmenun_price0512;
    private android.widget.TextView lblmenun_price0513;
    /**
     * Holds the list from the most recent parse. Each reply replaces it, and only the success
     * callback reads it.
     */
    private List<MenuSelect> menuSelects;

    /**
     * Either redirects to login or binds the views and starts the refresh cycle. The order is
     * binding, then clearView, then the timer, then the fetch, because clearView and getMenuList
     * call methods on every bound view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menutv);
        // Registration happens before the login check, so the activity is added even when it
        // finishes at once to show the login screen.
        AppManager.getAppManager().addActivity(this);
        // With no user, none of the views, the client or the timer are set up. onDestroy still
        // runs after finish(), so it has to cope with a null mTimer.
        if (App.user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // Must exist before getMenuList runs at the end of this branch and before the first
            // timer tick.
            client = new BaseClient();
            // Every id must exist in menutv, because clearView and getMenuList call methods on
            // each of these fields without null checks.
            this.btnmenu01 = (Button) findViewById(R.id.btnmenu01);
            this.btnmenu02 = (Button) findViewById(R.id.btnmenu02);
            this.btnmenu03 = (Button) findViewById(R.id.btnmenu03);
            this.btnmenu04 = (Button) findViewById(R.id.btnmenu04);
            this.btnmenu05 = (Button) findViewById(R.id.btnmenu05);
            this.lblmenun_name011 = (TextView) findViewById(R.id.lblmenun_name011);
            this.lblmenun_name012 = (TextView) findViewById(R.id.lblmenun_name012);
            this.lblmenun_name013 = (TextView) findViewById(R.id.lblmenun_name013);
            this.lblmenun_name014 = (TextView) findViewById(R.id.lblmenun_name014);
            this.lblmenun_name015 = (TextView) findViewById(R.id.lblmenun_name015);
            this.lblmenun_price011 = (TextView) findViewById(R.id.lblmenun_price011);
            this.lblmenun_price012 = (TextView) findViewById(R.id.lblmenun_price012);
            this.lblmenun_price013 = (TextView) findViewById(R.id.lblmenun_price013);
            this.lblmenun_price014 = (TextView) findViewById(R.id.lblmenun_price014);
            this.lblmenun_price015 = (TextView) findViewById(R.id.lblmenun_price015);
            this.lblmenun_name021 = (TextView) findViewById(R.id.lblmenun_name021);
            this.lblmenun_name022 = (TextView) findViewById(R.id.lblmenun_name022);
            this.lblmenun_name023 = (TextView) findViewById(R.id.lblmenun_name023);
            this.lblmenun_name024 = (TextView) findViewById(R.id.lblmenun_name024);
            this.lblmenun_name025 = (TextView) findViewById(R.id.lblmenun_name025);
            this.lblmenun_price021 = (TextView) findViewById(R.id.lblmenun_price021);
            this.lblmenun_price022 = (TextView) findViewById(R.id.lblmenun_price022);
            this.lblmenun_price023 = (TextView) findViewById(R.id.lblmenun_price023);
            this.lblmenun_price024 = (TextView) findViewById(R.id.lblmenun_price024);
            this.lblmenun_price025 = (TextView) findViewById(R.id.lblmenun_price025);
            this.lblmenun_name031 = (TextView) findViewById(R.id.lblmenun_name031);
            this.lblmenun_name032 = (TextView) findViewById(R.id.lblmenun_name032);
            this.lblmenun_name033 = (TextView) findViewById(R.id.lblmenun_name033);
            this.lblmenun_name034 = (TextView) findViewById(R.id.lblmenun_name034);
            this.lblmenun_name035 = (TextView) findViewById(R.id.lblmenun_name035);
            this.lblmenun_price031 = (TextView) findViewById(R.id.lblmenun_price031);
            this.lblmenun_price032 = (TextView) findViewById(R.id.lblmenun_price032);
            this.lblmenun_price033 = (TextView) findViewById(R.id.lblmenun_price033);
            this.lblmenun_price034 = (TextView) findViewById(R.id.lblmenun_price034);
            this.lblmenun_price035 = (TextView) findViewById(R.id.lblmenun_price035);
            this.lblmenun_name041 = (TextView) findViewById(R.id.lblmenun_name041);
            this.lblmenun_name042 = (TextView) findViewById(R.id.lblmenun_name042);
            this.lblmenun_name043 = (TextView) findViewById(R.id.lblmenun_name043);
            this.lblmenun_name044 = (TextView) findViewById(R.id.lblmenun_name044);
            this.lblmenun_name045 = (TextView) findViewById(R.id.lblmenun_name045);
            this.lblmenun_price041 = (TextView) findViewById(R.id.lblmenun_price041);
            this.lblmenun_price042 = (TextView) findViewById(R.id.lblmenun_price042);
            this.lblmenun_price043 = (TextView) findViewById(R.id.lblmenun_price043);
            this.lblmenun_price044 = (TextView) findViewById(R.id.lblmenun_price044);
            this.lblmenun_price045 = (TextView) findViewById(R.id.lblmenun_price045);
            this.lblmenun_name051 = (TextView) findViewById(R.id.lblmenun_name051);
            this.lblmenun_name052 = (TextView) findViewById(R.id.lblmenun_name052);
            this.lblmenun_name053 = (TextView) findViewById(R.id.lblmenun_name053);
            this.lblmenun_name054 = (TextView) findViewById(R.id.lblmenun_name054);
            this.lblmenun_name055 = (TextView) findViewById(R.id.lblmenun_name055);
            this.lblmenun_price051 = (TextView) findViewById(R.id.lblmenun_price051);
            this.lblmenun_price052 = (TextView) findViewById(R.id.lblmenun_price052);
            this.lblmenun_price053 = (TextView) findViewById(R.id.lblmenun_price053);
            this.lblmenun_price054 = (TextView) findViewById(R.id.lblmenun_price054);
            this.lblmenun_price055 = (TextView) findViewById(R.id.lblmenun_price055);
            this.lblmenun_name056 = (TextView) findViewById(R.id.lblmenun_name056);
            this.lblmenun_name057 = (TextView) findViewById(R.id.lblmenun_name057);
            this.lblmenun_name058 = (TextView) findViewById(R.id.lblmenun_name058);
            this.lblmenun_name059 = (TextView) findViewById(R.id.lblmenun_name059);
            this.lblmenun_name0510 = (TextView) findViewById(R.id.lblmenun_name0510);
            this.lblmenun_price056 = (TextView) findViewById(R.id.lblmenun_price056);
            this.lblmenun_price057 = (TextView) findViewById(R.id.lblmenun_price057);
            this.lblmenun_price058 = (TextView) findViewById(R.id.lblmenun_price058);
            this.lblmenun_price059 = (TextView) findViewById(R.id.lblmenun_price059);
            this.lblmenun_price0510 = (TextView) findViewById(R.id.lblmenun_price0510);
            this.lblmenun_name0511 = (TextView) findViewById(R.id.lblmenun_name0511);
            this.lblmenun_name0512 = (TextView) findViewById(R.id.lblmenun_name0512);
            this.lblmenun_name0513 = (TextView) findViewById(R.id.lblmenun_name0513);
            this.lblmenun_price0511 = (TextView) findViewById(R.id.lblmenun_price0511);
            this.lblmenun_price0512 = (TextView) findViewById(R.id.lblmenun_price0512);
            this.lblmenun_price0513 = (TextView) findViewById(R.id.lblmenun_price0513);
            // Starts with every slot hidden, so only the slots filled by the first reply become
            // visible. Categories or rows absent from the reply stay hidden.
            clearView();
            // Started only after the views are bound, because each tick leads to clearView and
            // getMenuList, which touch every label.
            mTimer = new Timer();//新建一个定时器类
            setTimerTask();
            // This direct call loads data right away. The timer's first tick follows about one
            // second later and repeats the clear and fetch, and later ticks come every 60 seconds.
            getMenuList();
        }
    }

    /**
     * Schedules a repeating task with a 1000 ms initial delay and a 60 * 1000 = 60000 ms period.
     * The task never touches views itself, since TimerTask.run executes on the Timer's thread. It
     * only hands a message to doActionHandler, which does the UI work on the handler's thread.
     */
    private void setTimerTask() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // what = 1 is the only code handleMessage acts on, and other values fall through
                // the switch and are ignored.
                message.what = 1;
                doActionHandler.sendMessage(message);
            }
        }, 1000, 60 * 1000);

    }


    /**
     * Built with the no-argument constructor during field initialisation, so it binds to the
     * looper of the thread that constructs the activity, which is the main thread, and
     * handleMessage runs there. Field initialisers run before onCreate, so the handler is non-null
     * when setTimerTask first posts to it.
     */
    private Handler doActionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
                // Clearing first hides every slot from the previous reply, so a category or row
                // removed on the server disappears. The fetch then re-shows only what the new
                // reply contains. Between the two steps, and until a later request succeeds, no
                // menu slots are shown.
                case 1:
                    clearView();
                    getMenuList();
                    break;
            }
        }
    };

    /**
     * Left empty: all view binding happens in onCreate, after the login check.
     */
    @Override
    public void initView() {

    }

    /**
     * Returning true consumes the back key, so the activity is not finished directly and the
     * confirmation activity decides instead. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键弹出退出确认
                // AlertDialog here is this app's own activity class, not the Android dialog. It is
                // started for a result with request code 10202, which onActivityResult matches.
                // The msg extra carries the prompt, which asks whether to log out of this account,
                // and the other two extras are flags whose meaning AlertDialog defines.
                Intent intent = new Intent(this, AlertDialog.class);
                intent.putExtra("msg", "您确定要退出该账号吗？");
                intent.putExtra("isOutTouchExits", false);
                intent.putExtra("cancel", true);
                startActivityForResult(intent, 10202);
                return true;
        }
        // Other keys are still passed to super.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only an OK result for request 10202 finishes the activity. Cancelling, or any other request
     * code, leaves the screen and its timer running. Finishing leads to onDestroy, which stops the
     * refresh cycle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10202 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Does nothing, so any view routed to this handler has no effect, and the category buttons
     * only display type names.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Cancels the timer first so no new ticks are posted, then removes any message already waiting
     * in the handler. This means no clearView or fetch runs through the handler after the activity
     * is gone, and super.onDestroy is called last.
     */
    @Override
    protected void onDestroy() {
        // mTimer is null when onCreate took the login-redirect path.
        if (mTimer != null) {
            mTimer.cancel();
        }
        doActionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resets the slots before each fetch. All five buttons and every name/price label are set to
     * GONE, so hidden rows take no layout space. Sections 1–4 keep their old text while hidden,
     * and getMenuList sets the text of each row in the same step that makes it visible.
     */
    private void clearView() {
        btnmenu01.setVisibility(View.GONE);
        btnmenu02.setVisibility(View.GONE);
        btnmenu03.setVisibility(View.GONE);
        btnmenu04.setVisibility(View.GONE);
        btnmenu05.setVisibility(View.GONE);
        lblmenun_name011.setVisibility(View.GONE);
        lblmenun_name012.setVisibility(View.GONE);
        lblmenun_name013.setVisibility(View.GONE);
        lblmenun_name014.setVisibility(View.GONE);
        lblmenun_name015.setVisibility(View.GONE);
        lblmenun_price011.setVisibility(View.GONE);
        lblmenun_price012.setVisibility(View.GONE);
        lblmenun_price013.setVisibility(View.GONE);
        lblmenun_price014.setVisibility(View.GONE);
        lblmenun_price015.setVisibility(View.GONE);
        lblmenun_name021.setVisibility(View.GONE);
        lblmenun_name022.setVisibility(View.GONE);
        lblmenun_name023.setVisibility(View.GONE);
        lblmenun_name024.setVisibility(View.GONE);
        lblmenun_name025.setVisibility(View.GONE);
        lblmenun_price021.setVisibility(View.GONE);
        lblmenun_price022.setVisibility(View.GONE);
        lblmenun_price023.setVisibility(View.GONE);
        lblmenun_price024.setVisibility(View.GONE);
        lblmenun_price025.setVisibility(View.GONE);
        lblmenun_name031.setVisibility(View.GONE);
        lblmenun_name032.setVisibility(View.GONE);
        lblmenun_name033.setVisibility(View.GONE);
        lblmenun_name034.setVisibility(View.GONE);
        lblmenun_name035.setVisibility(View.GONE);
        lblmenun_price031.setVisibility(View.GONE);
        lblmenun_price032.setVisibility(View.GONE);
        lblmenun_price033.setVisibility(View.GONE);
        lblmenun_price034.setVisibility(View.GONE);
        lblmenun_price035.setVisibility(View.GONE);
        lblmenun_name041.setVisibility(View.GONE);
        lblmenun_name042.setVisibility(View.GONE);
        lblmenun_name043.setVisibility(View.GONE);
        lblmenun_name044.setVisibility(View.GONE);
        lblmenun_name045.setVisibility(View.GONE);
        lblmenun_price041.setVisibility(View.GONE);
        lblmenun_price042.setVisibility(View.GONE);
        lblmenun_price043.setVisibility(View.GONE);
        lblmenun_price044.setVisibility(View.GONE);
        lblmenun_price045.setVisibility(View.GONE);
        lblmenun_name051.setVisibility(View.GONE);
        lblmenun_name052.setVisibility(View.GONE);
        lblmenun_name053.setVisibility(View.GONE);
        lblmenun_name054.setVisibility(View.GONE);
        lblmenun_name055.setVisibility(View.GONE);
        lblmenun_price051.setVisibility(View.GONE);
        lblmenun_price052.setVisibility(View.GONE);
        lblmenun_price053.setVisibility(View.GONE);
        lblmenun_price054.setVisibility(View.GONE);
        lblmenun_price055.setVisibility(View.GONE);
        lblmenun_name056.setVisibility(View.GONE);
        lblmenun_name057.setVisibility(View.GONE);
        lblmenun_name058.setVisibility(View.GONE);
        lblmenun_name059.setVisibility(View.GONE);
        lblmenun_name0510.setVisibility(View.GONE);
        lblmenun_price056.setVisibility(View.GONE);
        lblmenun_price057.setVisibility(View.GONE);
        lblmenun_price058.setVisibility(View.GONE);
        lblmenun_price059.setVisibility(View.GONE);
        lblmenun_price0510.setVisibility(View.GONE);
        lblmenun_name0511.setVisibility(View.GONE);
        lblmenun_name0512.setVisibility(View.GONE);
        lblmenun_name0513.setVisibility(View.GONE);
        lblmenun_price0511.setVisibility(View.GONE);
        lblmenun_price0512.setVisibility(View.GONE);
        lblmenun_price0513.setVisibility(View.GONE);

        lblmenun_name011.setVisibility(View.GONE);
        lblmenun_name012.setVisibility(View.GONE);
        lblmenun_name013.setVisibility(View.GONE);
        lblmenun_name014.setVisibility(View.GONE);
        lblmenun_name015.setVisibility(View.GONE);
        lblmenun_price011.setVisibility(View.GONE);
        lblmenun_price012.setVisibility(View.GONE);
        lblmenun_price013.setVisibility(View.GONE);
        lblmenun_price014.setVisibility(View.GONE);
        lblmenun_price015.setVisibility(View.GONE);
        lblmenun_name021.setVisibility(View.GONE);
        lblmenun_name022.setVisibility(View.GONE);
        lblmenun_name023.setVisibility(View.GONE);
        lblmenun_name024.setVisibility(View.GONE);
        lblmenun_name025.setVisibility(View.GONE);
        lblmenun_price021.setVisibility(View.GONE);
        lblmenun_price022.setVisibility(View.GONE);
        lblmenun_price023.setVisibility(View.GONE);
        lblmenun_price024.setVisibility(View.GONE);
        lblmenun_price025.setVisibility(View.GONE);
        lblmenun_name031.setVisibility(View.GONE);
        lblmenun_name032.setVisibility(View.GONE);
        lblmenun_name033.setVisibility(View.GONE);
        lblmenun_name034.setVisibility(View.GONE);
        lblmenun_name035.setVisibility(View.GONE);
        lblmenun_price031.setVisibility(View.GONE);
        lblmenun_price032.setVisibility(View.GONE);
        lblmenun_price033.setVisibility(View.GONE);
        lblmenun_price034.setVisibility(View.GONE);
        lblmenun_price035.setVisibility(View.GONE);
        lblmenun_name041.setVisibility(View.GONE);
        lblmenun_name042.setVisibility(View.GONE);
        lblmenun_name043.setVisibility(View.GONE);
        lblmenun_name044.setVisibility(View.GONE);
        lblmenun_name045.setVisibility(View.GONE);
        lblmenun_price041.setVisibility(View.GONE);
        lblmenun_price042.setVisibility(View.GONE);
        lblmenun_price043.setVisibility(View.GONE);
        lblmenun_price044.setVisibility(View.GONE);
        lblmenun_price045.setVisibility(View.GONE);

        // Only the section 5 labels have their text emptied. The first block above has already set
        // them to GONE.
        lblmenun_name051.setText("");
        lblmenun_name052.setText("");
        lblmenun_name053.setText("");
        lblmenun_name054.setText("");
        lblmenun_name055.setText("");
        lblmenun_price051.setText("");
        lblmenun_price052.setText("");
        lblmenun_price053.setText("");
        lblmenun_price054.setText("");
        lblmenun_price055.setText("");
        lblmenun_name056.setText("");
        lblmenun_name057.setText("");
        lblmenun_name058.setText("");
        lblmenun_name059.setText("");
        lblmenun_name0510.setText("");
        lblmenun_price056.setText("");
        lblmenun_price057.setText("");
        lblmenun_price058.setText("");
        lblmenun_price059.setText("");
        lblmenun_price0510.setText("");
        lblmenun_name0511.setText("");
        lblmenun_name0512.setText("");
        lblmenun_name0513.setText("");
        lblmenun_price0511.setText("");
        lblmenun_price0512.setText("");
        lblmenun_price0513.setText("");
    }

    /**
     * Sends merchant_id to the menu endpoint and, on success, fills the slots. The reply must
     * parse as a JSON array of MenuSelect objects, each giving a type name for a button and a list
     * of MenuDetail items for that section's rows. Categories past the fifth, and rows past each
     * section's capacity, are dropped without notice.
     */
    private void getMenuList() {
        String url = "http://api.example/ci/menuController.do?getMenuList";
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // The only request parameter, so the reply is chosen by merchant alone.
        params.put("merchant_id", App.getMerchantId());
        client.httpRequest(MenuTvActivity.this, url, params, new Response() {
            // Runs the parse and all slot updates inside a single try block, so one exception
            // stops the whole pass.
            @Override
            public void onSuccess(Object object) {
                try {
                    // The anonymous TypeToken subclass captures the full generic type
                    // List<MenuSelect>, which a plain class literal cannot express. The reply
                    // object is turned into text with toString() before parsing.
                    menuSelects = JsonUtil.getCustomObj(object.toString(), new TypeToken<List<MenuSelect>>() {
                    });
                    // The loop bound is min(size, 5): a reply with 3 categories fills buttons 1–3
                    // and leaves 4 and 5 hidden, and a reply with 8 fills all five and ignores
                    // indices 5–7. The section is picked by the if/else chain on i, so index k-1
                    // uses btnmenu0k and the labels with prefix 0k. If the parse yields null,
                    // size() throws and the catch ends the pass with everything still hidden.
                    for (int i = 0; i < (menuSelects.size() > 5 ? 5 : menuSelects.size()); i++) {
                        if (i == 0) {
                            btnmenu01.setVisibility(View.VISIBLE);
                            btnmenu01.setText(menuSelects.get(i).getTypeName());
                            // An empty item list leaves the category's button visible with no rows
                            // under it. If getMenuDetail returns null instead, isEmpty throws and
                            // the catch ends the pass, so this category and all later ones get no
                            // rows.
                            if (!menuSelects.get(i).getMenuDetail().isEmpty()) {
                                // Rows are capped at min(size, 5), and j = 0..4 maps to label
                                // suffixes 1..5. For example, 7 items show items 0–4 in rows
                                // 011–015 and drop items 5 and 6.
                                for (int j = 0; j < (menuSelects.get(i).getMenuDetail().size() > 5 ? 5 : menuSelects.get(i).getMenuDetail().size()); j++) {
                                    if (j == 0) {
                                        lblmenun_name011.setVisibility(View.VISIBLE);
                                        lblmenun_price011.setVisibility(View.VISIBLE);
                                        lblmenun_name011.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        // The price becomes text through string concatenation, so
                                        // it shows whatever String.valueOf gives for getPrice's
                                        // value, with no currency or decimal formatting added.
                                        lblmenun_price011.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 1) {
                                        lblmenun_name012.setVisibility(View.VISIBLE);
                                        lblmenun_price012.setVisibility(View.VISIBLE);
                                        lblmenun_name012.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price012.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 2) {
                                        lblmenun_name013.setVisibility(View.VISIBLE);
                                        lblmenun_price013.setVisibility(View.VISIBLE);
                                        lblmenun_name013.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price013.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 3) {
                                        lblmenun_name014.setVisibility(View.VISIBLE);
                                        lblmenun_price014.setVisibility(View.VISIBLE);
                                        lblmenun_name014.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price014.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 4) {
                                        lblmenun_name015.setVisibility(View.VISIBLE);
                                        lblmenun_price015.setVisibility(View.VISIBLE);
                                        lblmenun_name015.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price015.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    }
                                }
                            }
                        } else if (i == 1) {
                            // Same pattern as the first category, targeting btnmenu02 and the
                            // section 2 labels 021–025.
                            btnmenu02.setVisibility(View.VISIBLE);
                            btnmenu02.setText(menuSelects.get(i).getTypeName());
                            if (!menuSelects.get(i).getMenuDetail().isEmpty()) {
                                for (int j = 0; j < (menuSelects.get(i).getMenuDetail().size() > 5 ? 5 : menuSelects.get(i).getMenuDetail().size()); j++) {
                                    if (j == 0) {
                                        lblmenun_name021.setVisibility(View.VISIBLE);
                                        lblmenun_price021.setVisibility(View.VISIBLE);
                                        lblmenun_name021.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price021.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 1) {
                                        lblmenun_name022.setVisibility(View.VISIBLE);
                                        lblmenun_price022.setVisibility(View.VISIBLE);
                                        lblmenun_name022.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price022.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 2) {
                                        lblmenun_name023.setVisibility(View.VISIBLE);
                                        lblmenun_price023.setVisibility(View.VISIBLE);
                                        lblmenun_name023.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price023.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 3) {
                                        lblmenun_name024.setVisibility(View.VISIBLE);
                                        lblmenun_price024.setVisibility(View.VISIBLE);
                                        lblmenun_name024.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price024.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 4) {
                                        lblmenun_name025.setVisibility(View.VISIBLE);
                                        lblmenun_price025.setVisibility(View.VISIBLE);
                                        lblmenun_name025.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price025.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    }
                                }
                            }
                        } else if (i == 2) {
                            // The third category goes to btnmenu03 and the labels 031–035, with
                            // five rows at most.
                            btnmenu03.setVisibility(View.VISIBLE);
                            btnmenu03.setText(menuSelects.get(i).getTypeName());
                            if (!menuSelects.get(i).getMenuDetail().isEmpty()) {
                                for (int j = 0; j < (menuSelects.get(i).getMenuDetail().size() > 5 ? 5 : menuSelects.get(i).getMenuDetail().size()); j++) {
                                    if (j == 0) {
                                        lblmenun_name031.setVisibility(View.VISIBLE);
                                        lblmenun_price031.setVisibility(View.VISIBLE);
                                        lblmenun_name031.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price031.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 1) {
                                        lblmenun_name032.setVisibility(View.VISIBLE);
                                        lblmenun_price032.setVisibility(View.VISIBLE);
                                        lblmenun_name032.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price032.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 2) {
                                        lblmenun_name033.setVisibility(View.VISIBLE);
                                        lblmenun_price033.setVisibility(View.VISIBLE);
                                        lblmenun_name033.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price033.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 3) {
                                        lblmenun_name034.setVisibility(View.VISIBLE);
                                        lblmenun_price034.setVisibility(View.VISIBLE);
                                        lblmenun_name034.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price034.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 4) {
                                        lblmenun_name035.setVisibility(View.VISIBLE);
                                        lblmenun_price035.setVisibility(View.VISIBLE);
                                        lblmenun_name035.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price035.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    }
                                }
                            }
                        } else if (i == 3) {
                            // The fourth category goes to btnmenu04 and the labels 041–045.
                            btnmenu04.setVisibility(View.VISIBLE);
                            btnmenu04.setText(menuSelects.get(i).getTypeName());
                            if (!menuSelects.get(i).getMenuDetail().isEmpty()) {
                                for (int j = 0; j < (menuSelects.get(i).getMenuDetail().size() > 5 ? 5 : menuSelects.get(i).getMenuDetail().size()); j++) {
                                    if (j == 0) {
                                        lblmenun_name041.setVisibility(View.VISIBLE);
                                        lblmenun_price041.setVisibility(View.VISIBLE);
                                        lblmenun_name041.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price041.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 1) {
                                        lblmenun_name042.setVisibility(View.VISIBLE);
                                        lblmenun_price042.setVisibility(View.VISIBLE);
                                        lblmenun_name042.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price042.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 2) {
                                        lblmenun_name043.setVisibility(View.VISIBLE);
                                        lblmenun_price043.setVisibility(View.VISIBLE);
                                        lblmenun_name043.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price043.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 3) {
                                        lblmenun_name044.setVisibility(View.VISIBLE);
                                        lblmenun_price044.setVisibility(View.VISIBLE);
                                        lblmenun_name044.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price044.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 4) {
                                        lblmenun_name045.setVisibility(View.VISIBLE);
                                        lblmenun_price045.setVisibility(View.VISIBLE);
                                        lblmenun_name045.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price045.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    }
                                }
                            }
                        } else if (i == 4) {
                            // The fifth category is the only one with more than five rows, filling
                            // up to 13 of them in labels 051 through 0513.
                            btnmenu05.setVisibility(View.VISIBLE);
                            btnmenu05.setText(menuSelects.get(i).getTypeName());
                            if (!menuSelects.get(i).getMenuDetail().isEmpty()) {
                                // The cap here is 13. For example, 20 items show items 0–12 and
                                // drop 13–19, while 4 items fill rows 051–054 and leave 055–0513
                                // hidden.
                                for (int j = 0; j < (menuSelects.get(i).getMenuDetail().size() > 13 ? 13 : menuSelects.get(i).getMenuDetail().size()); j++) {
                                    if (j == 0) {
                                        lblmenun_name051.setVisibility(View.VISIBLE);
                                        lblmenun_price051.setVisibility(View.VISIBLE);
                                        lblmenun_name051.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price051.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 1) {
                                        lblmenun_name052.setVisibility(View.VISIBLE);
                                        lblmenun_price052.setVisibility(View.VISIBLE);
                                        lblmenun_name052.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price052.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 2) {
                                        lblmenun_name053.setVisibility(View.VISIBLE);
                                        lblmenun_price053.setVisibility(View.VISIBLE);
                                        lblmenun_name053.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price053.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 3) {
                                        lblmenun_name054.setVisibility(View.VISIBLE);
                                        lblmenun_price054.setVisibility(View.VISIBLE);
                                        lblmenun_name054.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price054.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 4) {
                                        lblmenun_name055.setVisibility(View.VISIBLE);
                                        lblmenun_price055.setVisibility(View.VISIBLE);
                                        lblmenun_name055.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price055.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 5) {
                                        lblmenun_name056.setVisibility(View.VISIBLE);
                                        lblmenun_price056.setVisibility(View.VISIBLE);
                                        lblmenun_name056.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price056.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 6) {
                                        lblmenun_name057.setVisibility(View.VISIBLE);
                                        lblmenun_price057.setVisibility(View.VISIBLE);
                                        lblmenun_name057.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price057.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 7) {
                                        lblmenun_name058.setVisibility(View.VISIBLE);
                                        lblmenun_price058.setVisibility(View.VISIBLE);
                                        lblmenun_name058.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price058.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 8) {
                                        lblmenun_name059.setVisibility(View.VISIBLE);
                                        lblmenun_price059.setVisibility(View.VISIBLE);
                                        lblmenun_name059.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price059.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 9) {
                                        // From j == 9 onward the suffix has two digits: row 10 is
                                        // 0510, and rows 11–13 are 0511–0513.
                                        lblmenun_name0510.setVisibility(View.VISIBLE);
                                        lblmenun_price0510.setVisibility(View.VISIBLE);
                                        lblmenun_name0510.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price0510.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 10) {
                                        lblmenun_name0511.setVisibility(View.VISIBLE);
                                        lblmenun_price0511.setVisibility(View.VISIBLE);
                                        lblmenun_name0511.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price0511.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 11) {
                                        lblmenun_name0512.setVisibility(View.VISIBLE);
                                        lblmenun_price0512.setVisibility(View.VISIBLE);
                                        lblmenun_name0512.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price0512.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    } else if (j == 12) {
                                        lblmenun_name0513.setVisibility(View.VISIBLE);
                                        lblmenun_price0513.setVisibility(View.VISIBLE);
                                        lblmenun_name0513.setText(menuSelects.get(i).getMenuDetail().get(j).getName());
                                        lblmenun_price0513.setText(menuSelects.get(i).getMenuDetail().get(j).getPrice() + "");
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception during parsing or filling is only printed. Slots already
                    // revealed in this pass stay visible and the rest stay hidden until the next
                    // tick clears and refetches.
                    e.printStackTrace();
                }
            }

            // Empty: a failed request redraws nothing, so the screen stays as clearView left it,
            // with every slot hidden, until a later tick succeeds.
            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });
    }

}
