/*
 * Shows a login QR code, waits until it is scanned and bound to an account, then logs in and opens
 * the display screen that the server's version type selects. onCreate either forwards at once,
 * when App.user already carries a version code in its nickname, or sizes the full-screen layout,
 * asks the server for a code via GetEnCodeId and starts a Timer. The Timer posts to
 * doActionHandler on the main thread, which calls GetUser only once enStr holds a code. When
 * GetUser gets a success reply it cancels the Timer and hands the bound account's credentials and
 * versionType to Login. Login stores the returned User in App.user, opens the matching screen, and
 * saves the version code into the user's nickname, the field onCreate reads.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.User;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.CreateQRImage;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *      登录以前的二维码/认证界面
 */
public class Min_EnCodeActivity extends BaseActivity {
    private ImageView min_encode_close = null;
    private RelativeLayout min_encode_baserel = null;
    private ImageView min_encode_img = null;
    private Context context;
    /**
     * Filled from the default display before the layout is sized; its heightPixels also sets the
     * size of the QR bitmap.
     */
    private DisplayMetrics dm;

    /** 二维码内容（认证ID） */
    private String enStr;

    /**
     * One client is shared by the code request, the polling request and the login request.
     */
    private BaseClient client;//基础提交器

    private String no ,tdcode;
    private String where="";

    /** 轮询登录状态的定时器 */
    private Timer mTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.min_encode);
        AppManager.getAppManager().addActivity(this);
        dm = new DisplayMetrics();
        context = this;

        client = new BaseClient();

        // A null user and a user with a null nickname both fall through to the same QR set-up;
        // only a non-null nickname leads to forwarding.
        if(App.user!=null){
            if(App.user.getNickname()!=null){

                // The nickname holds the two-digit version code that Login saved at the end of a
                // QR login. Each code from "01" to "16" picks one screen. Codes "09"–"12" share
                // CoffeeNumActivity and "13"–"16" share RestaurantMenutvActivity, told apart by an
                // "op" extra of 0–3. For example, "11" opens CoffeeNumActivity with op=2.
                String strop= App.user.getNickname();

                Intent myinitent = new Intent();
                if(strop.equals("01")){
                    //外卖站-外卖未出单
                    CloseEnStr();
                    myinitent.setClass(context, Down_OrdersActivity.class);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("02")){
                    //外卖站-外卖菜单
                    CloseEnStr();
                    myinitent.setClass(context, MenuTvActivity.class);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("03")){
                    //外卖站-送餐公告冷餐
                    CloseEnStr();
                    myinitent.setClass(context, ShopCoolActivity.class);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("04")){
                    //外卖站-送餐公告热餐
                    CloseEnStr();
                    myinitent.setClass(context, ShopOutActivity.class);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("05")){
                    //外卖站-包餐公告
                    CloseEnStr();
                    myinitent.setClass(context, ShopOutsActivity.class);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("06")){
                    //外卖站-拨打电话公告
                    CloseEnStr();
                    myinitent.setClass(context, ShopOutTvNumberActivity.class);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("07")){
                    //外卖站-输入小票公告
                    CloseEnStr();
                    myinitent.setClass(context, ShopOutTvNumberPadActivity.class);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("08")){
                    //外卖站-排队叫号
                    CloseEnStr();
                    myinitent.setClass(context, ShopTvNumsActivity.class);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("09")){
                    //咖啡站-未完成
                    CloseEnStr();
                    myinitent.setClass(context, CoffeeNumActivity.class);
                    myinitent.putExtra("op",0);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("10")){
                    //咖啡站-即将完成
                    CloseEnStr();
                    myinitent.setClass(context, CoffeeNumActivity.class);
                    myinitent.putExtra("op",1);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("11")){
                    //咖啡站-可自取
                    CloseEnStr();
                    myinitent.setClass(context, CoffeeNumActivity.class);
                    myinitent.putExtra("op",2);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("12")){
                    //咖啡站-外卖
                    CloseEnStr();
                    myinitent.setClass(context, CoffeeNumActivity.class);
                    myinitent.putExtra("op",3);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("13")){
                    //扫码点餐-店内
                    CloseEnStr();
                    myinitent.setClass(context, RestaurantMenutvActivity.class);
                    myinitent.putExtra("op",0);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("14")){
                    //扫码点餐-打包
                    CloseEnStr();
                    myinitent.setClass(context, RestaurantMenutvActivity.class);
                    myinitent.putExtra("op",1);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("15")){
                    //扫码点餐-冷餐
                    CloseEnStr();
                    myinitent.setClass(context, RestaurantMenutvActivity.class);
                    myinitent.putExtra("op",2);
                    //不要求返回
                    startActivity(myinitent);
                }else if(strop.equals("16")){
                    //扫码点餐-热餐
                    CloseEnStr();
                    myinitent.setClass(context, RestaurantMenutvActivity.class);
                    myinitent.putExtra("op",3);
                    //不要求返回
                    startActivity(myinitent);
                }
                // finish() runs for any nickname, so a code that matches none of the branches
                // closes this screen without opening another.
                finish();
            }else{

                // The metrics must be read before the layout is sized and before GetEnCodeId's
                // callback uses dm.heightPixels to size the bitmap.
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                min_encode_baserel = (RelativeLayout)findViewById(R.id.min_encode_baserel);
                // Forces the root layout to the full screen size in pixels.
                min_encode_baserel.getLayoutParams().width=dm.widthPixels;
                min_encode_baserel.getLayoutParams().height=dm.heightPixels;
                min_encode_close=(ImageView)findViewById(R.id.min_encode_close);
                min_encode_img = (ImageView)findViewById(R.id.min_encode_img);
                // Alpha runs from 0 to 255, so 80 makes the background about 31% opaque (80/255 ≈
                // 0.31).
                min_encode_baserel.getBackground().setAlpha(80);

                // onClick acts only on this close button.
                min_encode_close.setOnClickListener(this);

                // The code request is sent before the Timer starts. Until its reply fills enStr,
                // each tick finds enStr empty and sends nothing.
                GetEnCodeId();
                //设置定时器
                mTimer = new Timer();
                setTimerTask();
            }
        }else{
            // No logged-in user: the same set-up as in the null-nickname branch above.
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            min_encode_baserel = (RelativeLayout)findViewById(R.id.min_encode_baserel);
            min_encode_baserel.getLayoutParams().width=dm.widthPixels;
            min_encode_baserel.getLayoutParams().height=dm.heightPixels;
            min_encode_close=(ImageView)findViewById(R.id.min_encode_close);
            min_encode_img = (ImageView)findViewById(R.id.min_encode_img);
            min_encode_baserel.getBackground().setAlpha(80);

            min_encode_close.setOnClickListener(this);

            GetEnCodeId();
            //设置定时器
            mTimer = new Timer();
            setTimerTask();
        }
    }
    private void setTimerTask() {
        // The task runs on the Timer's own thread, so it only posts a message. The Handler then
        // does the work on the thread that created the activity. The first tick comes after 1 s
        // and then one every 2 s.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);
            }
        }, 1000, 2000);
    }

    /**
     * 获取认证ID并生成二维码
     */
    private void GetEnCodeId() {
        // No parameters are added, so the code request is sent empty.
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        client.httpRequest(this,"http://server.example/ci/tvLoginController.do?generateCode",
                params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject json = new JSONObject(object.toString());
                            // optString returns "" when "obj" is missing. That leaves enStr empty,
                            // so the poll handler never calls GetUser.
                            String enNumber = json.optString("obj");
                            enStr = enNumber;
                            CreateQRImage cq = new CreateQRImage();
                            // The bitmap is square with a side of 40% of the screen height. For
                            // example, a 1080 px tall screen gives (int)(1080 × 0.4) = 432 px.
                            min_encode_img.setImageBitmap(cq.createQRImage(enNumber,(int) (dm.heightPixels * 0.4),(int) (dm.heightPixels * 0.4)));
                        }catch (JSONException e) {
                            // A reply that is not JSON leaves enStr unset, so polling stays idle.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                    }
                });
    }


    /**
     * 定时查询二维码是否已被扫码登录
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
                case 1:
                    // Only what == 1 is handled, and only once a code has been received.
                    if(enStr!=null&&!enStr.equals("")){
                        GetUser();
                    }
                    break;
            }
        }
    };


    @Override
    public void initView() {

    }


    private void init() {
        JPushInterface.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        // Reports the activity's resume and pause to the JPush SDK alongside the normal lifecycle
        // calls.
        JPushInterface.onResume(context);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(context);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The forwarding branch of onCreate never creates the Timer, hence the null check.
        // Cancelling stops further ticks from posting after destroy.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.min_encode_close:
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * 查询认证ID对应的登录用户，成功后停止轮询并登录
     */
    private void GetUser() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        // Sends the code shown in the QR image, so the server can report which account scanned it.
        params.put("id",enStr);

        client.httpRequest(this,"https://server.example/ci/tvLoginController.do?getTvLogin",
                params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        String strd=object.toString();
                        try {
                            JSONObject json = new JSONObject(strd);
                            // While the server answers with success false, nothing happens and the
                            // next tick asks again.
                            boolean isbo = json.optBoolean("success");

                            if(isbo){
                                // versionType under "attributes" chooses the screen, and the
                                // "wuser" object inside "obj" carries the account's username and
                                // password.
                                String strattr=json.optString("attributes");
                                JSONObject jattr=new JSONObject(strattr);
                                String strop = jattr.optString("versionType");

                                String strobj=json.optString("obj");
                                JSONObject jobj=new JSONObject(strobj);
                                String id=jobj.optString("id");
                                String strwuser=jobj.optString("wuser");
                                JSONObject jwuser=new JSONObject(strwuser);
                                // The Timer is cancelled only after every nested object has
                                // parsed. A reply that throws before this point leaves polling
                                // running.
                                mTimer.cancel();
                                Login(jwuser.optString("username"),jwuser.optString("password"),strop);
                            }

                        }catch (Exception e) {
                            // Any parse error on a reply is logged and ignored; the Timer keeps
                            // polling unless it was already cancelled.
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                    }
                });
    }

    /**
     * @param username 用户
     * @param pwdString 密码
     * @param strop 版本类型
     */
    private void Login(String username,String pwdString,final String strop) {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("username", username);
        params.put("password", pwdString);
        // Every login from this screen sends type 1 along with the credentials.
        params.put("type", 1);

        client.httpRequest(this, "https://server.example/ci/wUserController.do?userLogin", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                User user;
                try {
                    // The reply is parsed into a User. A null result skips everything below, so no
                    // screen opens and nothing is saved.
                    user = JsonUtil.getRootObj((String) object,new TypeToken<User>() {});
                    if(user != null){
                        // App.user is set before the next screen starts, so that screen can read
                        // the logged-in user.
                        App.user = user;

                        Intent myinitent = new Intent();

                        // Same mapping as in onCreate. strop comes from optString, so it is never
                        // null. An empty or unknown code matches no branch, and no screen opens.
                        if(strop.equals("01")){
                            //外卖站-外卖未出单
                            CloseEnStr();
                            myinitent.setClass(context, Down_OrdersActivity.class);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("02")){
                            //外卖站-外卖菜单
                            CloseEnStr();
                            myinitent.setClass(context, MenuTvActivity.class);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("03")){
                            //外卖站-送餐公告冷餐
                            CloseEnStr();
                            myinitent.setClass(context, ShopCoolActivity.class);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("04")){
                            //外卖站-送餐公告热餐
                            CloseEnStr();
                            myinitent.setClass(context, ShopOutActivity.class);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("05")){
                            //外卖站-包餐公告
                            CloseEnStr();
                            myinitent.setClass(context, ShopOutsActivity.class);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("06")){
                            //外卖站-拨打电话公告
                            CloseEnStr();
                            myinitent.setClass(context, ShopOutTvNumberActivity.class);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("07")){
                            //外卖站-输入小票公告
                            CloseEnStr();
                            myinitent.setClass(context, ShopOutTvNumberPadActivity.class);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("08")){
                            //外卖站-排队叫号
                            CloseEnStr();
                            myinitent.setClass(context, ShopTvNumsActivity.class);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("09")){
                            //咖啡站-未完成
                            CloseEnStr();
                            myinitent.setClass(context, CoffeeNumActivity.class);
                            myinitent.putExtra("op",0);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("10")){
                            //咖啡站-即将完成
                            CloseEnStr();
                            myinitent.setClass(context, CoffeeNumActivity.class);
                            myinitent.putExtra("op",1);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("11")){
                            //咖啡站-可自取
                            CloseEnStr();
                            myinitent.setClass(context, CoffeeNumActivity.class);
                            myinitent.putExtra("op",2);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("12")){
                            //咖啡站-外卖
                            CloseEnStr();
                            myinitent.setClass(context, CoffeeNumActivity.class);
                            myinitent.putExtra("op",3);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("13")){
                            //扫码点餐-店内
                            CloseEnStr();
                            myinitent.setClass(context, RestaurantMenutvActivity.class);
                            myinitent.putExtra("op",0);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("14")){
                            //扫码点餐-打包
                            CloseEnStr();
                            myinitent.setClass(context, RestaurantMenutvActivity.class);
                            myinitent.putExtra("op",1);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("15")){
                            //扫码点餐-冷餐
                            CloseEnStr();
                            myinitent.setClass(context, RestaurantMenutvActivity.class);
                            myinitent.putExtra("op",2);
                            //不要求返回
                            startActivity(myinitent);
                        }else if(strop.equals("16")){
                            //扫码点餐-热餐
                            CloseEnStr();
                            myinitent.setClass(context, RestaurantMenutvActivity.class);
                            myinitent.putExtra("op",3);
                            //不要求返回
                            startActivity(myinitent);
                        }

                        // Overwrites the nickname with the version code and persists the user.
                        // This stored nickname is what onCreate checks to skip the QR step.
                        user.setNickname(strop);
                        App.getDb().saveBindingId(user);
                        // Runs whether or not a code matched, so this screen closes in every case
                        // where a user was returned.
                        CloseEnStr();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    // A save failure is only logged, and App.user has already been set by then.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
            }
        });
    }

    /**
     * 关闭当前界面
     */
    private void CloseEnStr() {

        // finish() only asks for the activity to close. Code after a call to this method, such as
        // the startActivity that follows each call, still runs.
        finish();
    }

}
