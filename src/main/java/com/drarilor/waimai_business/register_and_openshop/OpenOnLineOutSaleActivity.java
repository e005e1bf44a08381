/*
 * Screen where a merchant enters a shop name, phone, city and map address, then submits a request
 * to open online takeaway. One TextWatcher copies the four trimmed values into string fields after
 * every edit and enables the submit button only when the form passes its check. openOnLineOutSale
 * sends those fields plus the coordinates returned by the address picker. The city popup is built
 * only once region data exists, either from App's saved "areaList" or read from a bundled asset on
 * a background thread and handed back through a Handler. isAleradyGerAssets keeps the popup from
 * being shown before then.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.BaiduAddressActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.city.CityPicker;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.BaseClient.NetRequestParams;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通线上外卖页面
 */
public class OpenOnLineOutSaleActivity extends BaseActivity implements OnClickListener {
    /**
     * Trimmed copies of the form fields, refreshed by checkEditTextsValue. openOnLineOutSale reads
     * these rather than the widgets, so they hold the values from the last text change.
     */
    private String address = "";
    private String cityName = "";
    private String mobile = "";
    private String nickname = "";
    private String userId = "";

    private Context mContext;
    // 城市选择器
    private PopupWindow popup;
    private CityPicker cityPicker;
    /**
     * Anchor view for showing the popup at the bottom of the screen; it stays null until initPopup
     * runs.
     */
    private View parent = null;
    private View root;
    private View lucencyBg_V = null;

    @Bind(R.id.open_onLine_shop_name_et)
    EditText open_onLine_shop_name_et;
    @Bind(R.id.open_onLine_shop_address_tv)
    TextView open_onLine_shop_address_tv;
    @Bind(R.id.open_onLine_shop_phone_et)
    EditText open_onLine_shop_phone_et;
    @Bind(R.id.open_onLine_shop_select_city_tv)
    TextView open_onLine_shop_select_city_tv;
    @Bind(R.id.open_onLine_shop_sure_bu)
    Button open_onLine_shop_sure_bu;
    /**
     * Becomes true once region data is available and initPopup has run. onClick checks it first
     * because popup is null until then.
     */
    private boolean isAleradyGerAssets;

    @Override
    public int getContentViewId() {
        setTranslucentStatus();
        return R.layout.activity_open_on_line_out_sale_layout;
    }

    @Override
    public void initView() {
        mContext = this;
        setLeftBack();
        setCenterTxt("开通线上外卖");
        open_onLine_shop_select_city_tv.setOnClickListener(this);
        open_onLine_shop_address_tv.setOnClickListener(this);
        open_onLine_shop_sure_bu.setOnClickListener(this);

        // A single watcher is attached to all four fields, so editing any one of them re-checks
        // the whole form.
        etvListener = new checkEditTextsValue();
        open_onLine_shop_name_et.addTextChangedListener(etvListener);
        open_onLine_shop_phone_et.addTextChangedListener(etvListener);
        open_onLine_shop_select_city_tv.addTextChangedListener(etvListener);
        open_onLine_shop_address_tv.addTextChangedListener(etvListener);


        // Runs after the views are bound, because initPopup may run immediately and uses the bound
        // city field.
        getCityDataFromAssets();
    }

    @Override
    public void onClick(View v) {
        if (v == open_onLine_shop_select_city_tv) {
            // The window token from the phone field is used so the open keyboard does not cover
            // the popup shown at the bottom.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(open_onLine_shop_phone_et.getWindowToken(), 0); // 隐藏键盘
            if (isAleradyGerAssets) {
                popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                Toast.makeText(mContext, "正在加载地区数据，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

        } else if (v == open_onLine_shop_address_tv) {
            // Request code 1 is matched in onActivityResult, which reads back the picked
            // coordinates and address.
            startActivityForResult(new Intent(this, BaiduAddressActivity.class), 1);

        } else if (v == open_onLine_shop_sure_bu) {
            openOnLineOutSale();

        }
    }

    private checkEditTextsValue etvListener;

    /**
     * Puts the form fields, the picked coordinates and the ids from App into one JSON string sent
     * as the "datas" parameter. A reply with success true marks the user as creator and closes the
     * screen. The server's msg is shown as a toast in every case where the reply parses.
     */
    private void openOnLineOutSale() {
        BaseClient openClient = new BaseClient();
        NetRequestParams openNrp = NetRequestParams.getNetRequestParams();
        JSONObject openJson = new JSONObject();
        try {
            openJson.put("address", address);
            openJson.put("cityName", cityName);
            openJson.put("mobile", mobile);
            openJson.put("nickname", nickname);
            openJson.put("latitude", latitude);
            openJson.put("longitude", longitude);
            openJson.put("merchantId", App.getMerchantId());
            openJson.put("userId", App.getUserId());
            openNrp.put("datas", openJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        openClient.httpRequest(mContext,
                "http://merchant.example/merchantOpenStoreController.do?openWaimai", openNrp, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject openResult = new JSONObject(object.toString());
                            // optBoolean defaults to false, so a reply without "success" is
                            // treated as not opened.
                            if (openResult.optBoolean("success", false)) {
                                if (App.user != null) {
                                    App.user.setIsCreator("Y");
                                }
                                // finish only asks for the activity to close, so the toast below
                                // still runs.
                                finish();
                            }
                            Toast.makeText(mContext, openResult.optString("msg", ""), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        Toast.makeText(mContext, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * These are set only by onActivityResult and stay 0.0 until an address has been picked.
     */
    private double latitude;
    private double longitude;

    /**
     * 初始化省市县选择框
     */
    private void initPopup() {
        // The activity layout must contain R.id.parent, or showAtLocation has no anchor.
        parent = findViewById(R.id.parent);

        root = LayoutInflater.from(this).inflate(R.layout.pop_city_select, null);
        popup = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup. The zero colour makes that background invisible.
        popup.setBackgroundDrawable(dw);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // 设置PopupWindow的动画
        popup.setAnimationStyle(R.style.popup_animation);
        cityPicker = (CityPicker) root.findViewById(R.id.pop_citySelect_citypicker);

        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        root.findViewById(R.id.citySelect_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });


        root.findViewById(R.id.citySelect_finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the address field. The text set on the city view triggers the
                // watcher, which then copies it into cityName.
                String address = cityPicker.getCity_string();
                open_onLine_shop_select_city_tv.setText(address);
                popup.dismiss();
            }
        });
    }

    /**
     * This is a field initializer, so the Handler is created with the activity on the main thread.
     * handleMessage therefore runs there, where initPopup can safely build views.
     */
    private Handler refreshAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The value 2 matches the message posted by the loader thread in
            // getCityDataFromAssets.
            if (msg.what == 2) {
                // The region text is saved so that later visits take the cached branch and skip
                // the asset read.
                App.saveData("areaList", msg.obj.toString());
                initPopup();
                isAleradyGerAssets = true;
            }
        }
    };

    private void getCityDataFromAssets() {
        // A non-empty cached value lets the popup be built at once, without the background read.
        String jsonStr = App.getData("areaList");
        if (!TextUtils.isEmpty(jsonStr)) {
            isAleradyGerAssets = true;
            initPopup();
        } else {
            // The asset is read off the main thread, and its text returns through
            // refreshAddressHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String htmlText = getFromAssets("chinaRegion.txt");
                    Message msg = Message.obtain();
                    msg.obj = htmlText;
                    msg.what = 2;
                    refreshAddressHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Joins the lines without separators, dropping the newlines: the lines "ab" and "cd" give
     * "abcd". It returns null on any exception, and the readers are closed only when the read
     * succeeds.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            if (bufReader != null) {
                bufReader.close();
                bufReader = null;
            }
            if (inputReader != null) {
                inputReader.close();
                inputReader = null;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    // The picker returns the coordinates as strings. parseDouble throws on a
                    // missing or non-numeric extra, and the key names must match the ones the
                    // picker puts.
                    latitude = Double.parseDouble(data.getStringExtra("latitude"));
                    longitude = Double.parseDouble(data.getStringExtra("longtitude"));
                    String address = data.getStringExtra("address");
                    open_onLine_shop_address_tv.setText(address);
                }

            }
        }
    }

    /**
     * Re-reads all four widgets after any edit. It keeps the button enabled only while every field
     * is non-empty and the phone has exactly 11 characters.
     */
    class checkEditTextsValue implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            nickname = open_onLine_shop_name_et.getText().toString().trim();
            mobile = open_onLine_shop_phone_et.getText().toString().trim();
            cityName = open_onLine_shop_select_city_tv.getText().toString().trim();
            address = open_onLine_shop_address_tv.getText().toString().trim();

            // Example: the phone "13800000000" has 11 characters, so with a name, city and address
            // filled in, the button is enabled. A 10-character phone disables it. Only the length
            // is checked, not whether the characters are digits.
            if (mobile.length() == 11 && nickname.length() > 0 && cityName.length() > 0 && address.length() > 0) {
                open_onLine_shop_sure_bu.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_back_with_corlor_border));
                open_onLine_shop_sure_bu.setEnabled(true);
            } else {
                open_onLine_shop_sure_bu.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey_back_with_corlor_border));
                open_onLine_shop_sure_bu.setEnabled(false);
            }
        }
    }


}
