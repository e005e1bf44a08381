/*
 * Collects a customer's name, mobile number, city and street address for a phone order built from
 * the items passed in, then asks for a delivery slot and posts the order. onCreate turns the
 * incoming items into a menu list and starts initData, which loads the merchant's opening and
 * closing times into startTimeString and endTimeString. The city comes back from
 * SelectAreaActivity through onActivityResult. onClick checks the fields in order and shows the
 * time-wheel dialog only when all of them and the opening hours are present. The wheel's confirm
 * button stores timeRemark and calls commit, which on success opens PayDoneActivity and finishes.
 */
package com.brasavo.waimai_business.activity.phone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.Item;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.WheelView.StringWheelAdapter;
import com.brasavo.waimai_business.widget.WheelView.WheelView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class info: 填写客户的姓名、电话和地址，选择送达时间后提交电话订单
 */
public class ClientInfo extends BaseActivity {
    //服务器请求的一些数据 名称 电话 营业时间。
    private String name,phone,startTimeString,endTimeString;

    /**
     * Each entry holds "menuId" as a string and "num" for one selected item; commit sends the
     * list's toString() as the "params" field.
     */
    private ArrayList<Map<String, Integer>> menu;
    //block 控件
    private EditText nameEdt, phoneEdt, addressEdt;
    private TextView addressCity, submit_btn;
    private List<Item> selectItems;
    private LinearLayout selectCityBtn;
    //dialog跳出
    private Dialog loadingDialog;

    /**
     * 地点选择
     */
    private int cityId;
    /**
     * cityId, provinceName and cityName are set only in onActivityResult; address is set in
     * onClick and timeRemark by the wheel's confirm button.
     */
    private String address, provinceName, cityName,timeRemark;
    //时间选择控件
    Dialog wheelViewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);
        // The caller must supply "selectItems"; if the extra is missing, the loop below throws on
        // the null list.
        selectItems = (List<Item>) getIntent().getSerializableExtra("selectItems");
        menu = new ArrayList<>();
        // Example: two items, menu id 5 with count 2 and menu id 8 with count 1, give two maps
        // that print as {menuId=5, num=2} and {menuId=8, num=1}, with key order left to HashMap.
        for (int i = 0; i < selectItems.size(); i++) {
            Map value = new HashMap<>();
            value.put("menuId", selectItems.get(i).menuDetail.getMenuId() + "");
            value.put("num", selectItems.get(i).num);
            menu.add(value);
        }

        // Created before initData, which shows it while the opening hours load.
        loadingDialog = DialogUtil.createLoadingDialog(this, "请稍等...");
        initView();
        initData();
    }


    /**
     * Handles the submit button. The checks run in the order name, phone present, phone pattern,
     * city, address, opening hours; the first one that fails shows its toast and stops.
     */
    @Override
    public void onClick(View v) {
        // Stored in fields rather than locals because the wheel's confirm handler later passes
        // these same fields to commit.
        name = nameEdt.getText().toString().trim();
        phone = phoneEdt.getText().toString().trim();
        address = addressEdt.getText().toString().trim();
        if (name != null && !name.equals("")) {
            if (phone != null && !phone.equals("")) {
                // Accepts exactly 11 digits that start with 1 and have 3 to 8 as the second digit:
                // "13812345678" passes, while "12812345678" and "1381234567" fail.
                Pattern p = Pattern.compile("^[1][3-8]\\d{9}$");
                Matcher m = p.matcher(phone);
                if (m.matches() == false) {
                    ToastManager.showShortText(this, "请输入正确手机号");
                } else {
                    if (cityId == 0) {//未选择城市时为默认值0
                        ToastManager.showShortText(this, "请选择城市");
                    } else {
                        if (address == null || address.equals("")) {
                            ToastManager.showShortText(this, "请输入地址");
                        } else if (startTimeString == null || endTimeString == null) {
                            ToastManager.showShortText(this, "商家营业时间获取失败");
                        } else {
                            // A new dialog is built on each submit, and this field is what the
                            // confirm handler later dismisses.
                            wheelViewDialog = createWheelViewDialog();
                            wheelViewDialog.show();
                        }
                    }
                }
            } else {
                ToastManager.showShortText(this, "请输入手机号");
            }
        } else {
            ToastManager.showShortText(this, "请输入姓名");
        }
    }

    //提交数据请求
    private void commit(final String name, final String phone, final String address) {
        // Sends the order. Name, phone and address come from the values onClick captured, cityId
        // and the place names come from area selection, and timeRemark comes from the wheel.
        loadingDialog.show();
        Log.d(TAG,"Here is the commit judge .....");
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("merchantId", App.getMerchantId());//商家编码[id]
        params.put("cityId", cityId);//收货地址点
        params.put("mobile", phone);//电话
        params.put("realname", name);//用户名
        // Province, city and street are joined with no separator between them.
        params.put("address", provinceName + cityName + address);//地址
        params.put("params", menu.toString());//订餐信息列表
        params.put("title", "备注");//备注信息
        params.put("timeRemark",timeRemark);
        BaseClient client = new BaseClient();
        client.httpRequest(this, "http://shop.example/ci/orderController.do?createPhoneOrder", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                // Parsing runs before the switch to the next screen, so a JSONException keeps the
                // user here with a toast saying the order status is unknown.
                try {
                    loadingDialog.dismiss();
                    Map<String, Object> maps = JsonUtil.getRootValues(
                            object.toString());
                    int userId = Integer.parseInt(maps.get("userId").toString());
                    String password = maps.get("password").toString();//登录密码
                    long orderId = Long.parseLong(maps.get("orderId").toString());//订单编号
                    String username = maps.get("username").toString();//账号
                    String msg = new JSONObject(object.toString()).get("msg").toString();
                    Toast.makeText(ClientInfo.this, "下单成功", Toast.LENGTH_LONG)
                            .show();

                    // Hands the customer details and the original items to PayDoneActivity; this
                    // address is the street part only, without province and city.
                    Intent intent = new Intent(ClientInfo.this, PayDoneActivity.class);
                    intent.putExtra("phone", phone);//手机号
                    intent.putExtra("name", name);//客户姓名
                    intent.putExtra("address", address);//客户地址
                    Bundle mBundle = new Bundle();

                    mBundle.putSerializable("selectItems", (Serializable) selectItems);//正常数据跳转
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    // Closes this form so it is not left under the confirmation page.
                    finish();

                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    ToastManager.showShortText(ClientInfo.this, "下单结果未知，请确认订单状态");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // After a failure the form stays filled in, and submitting again repeats the
                // checks and shows a new wheel.
                loadingDialog.dismiss();
                ToastManager.showShortText(ClientInfo.this, "下单失败，请重试");
            }
        });
    }

    /**
     * Binds the form's views. The submit button uses this activity's onClick, while the city row
     * opens SelectAreaActivity with request code 0.
     */
    @Override
    public void initView() {
        setLeftBtn("客户信息");
        nameEdt = (EditText) findViewById(R.id.name);
        phoneEdt = (EditText) findViewById(R.id.phone);
        addressEdt = (EditText) findViewById(R.id.address);
        selectCityBtn = (LinearLayout) findViewById(R.id.selectCityBtn);
        addressCity = (TextView) findViewById(R.id.addressCity);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        selectCityBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ClientInfo.this,SelectAreaActivity.class);//进入区域选择页面。选择区域
                // onActivityResult picks the selection up by checking result code 10010, not this
                // request code.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Fetches merchant info by merchant id and keeps only start_time and end_time; initWheelView
     * reads their first two characters as a two-digit hour, e.g. "09:30" gives 9.
     */
    private void initData(){
        loadingDialog.show();
        BaseClient client = new BaseClient();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        params.put("ids", "getMerchantInfo");
        params.put("merchant_id", App.user.getMerchantId());
        client.httpRequest(ClientInfo.this, "http://shop.example/controller.do?execute",
                params, new Response() {

                    @Override
                    public void onSuccess(Object object) {
                        loadingDialog.dismiss();
                        try {
                            Map<String, Object> values = JsonUtil.getValues(
                                    object.toString(), "getMerchantInfo");
                            startTimeString = values.get("start_time").toString();
                            endTimeString = values.get("end_time").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ClientInfo.this, "商家营业时间获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        loadingDialog.dismiss();
                        // On failure both strings stay null, so onClick keeps refusing with the
                        // opening-hours toast.
                        Toast.makeText(ClientInfo.this, "商家营业时间获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10010 counts as a finished selection; any other code, such as the
        // cancel result from a back press, leaves the earlier city unchanged.
        if (resultCode == 10010) {
            // Defaults to 0, which onClick treats as no city chosen.
            cityId = data.getIntExtra("cityId", 0);//cityID
            provinceName = data.getStringExtra("provinceName");//省市
            cityName = data.getStringExtra("cityName");//市区
            addressCity.setText(cityName);
        }
    }

    /** 以下是获取送货时间的控件**/
    //主要是用于设置wheel的显示面板
    public Dialog createWheelViewDialog(){
        // Builds a dialog with no title, a date wheel and a time-slot wheel; cancel only dismisses
        // it, while confirm, wired in initWheelView, submits the order.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.wheelview_dialog, null);
        final WheelView wheelView_date = (WheelView) view.findViewById(R.id.wheel_date);
        final WheelView wheelView_hour = (WheelView)view.findViewById(R.id.wheel_hour);
        TextView cancel_btn = (TextView)view.findViewById(R.id.btn_cancel);
        TextView confirm_btn = (TextView)view.findViewById(R.id.btn_confirm);

        // Needs the opening hours already loaded; onClick checks this before it builds the dialog.
        initWheelView(wheelView_date,wheelView_hour,confirm_btn);
        //设置监听事件
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.setContentView(view);
        return dialog;
    }



    /**
     * Fills the date wheel with today only and the time wheel with one-hour slots that span the
     * opening hours, then makes confirm store the chosen slot and submit.
     */
    private void initWheelView(final WheelView wheelView_date, final WheelView wheelView_hour, TextView confirm_btn) {
        //建立准确时间的数据表。
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int month = calendar.get(Calendar.MONTH) + 1;//获取月份信息
        int year = calendar.get(Calendar.YEAR);//获取年份信息

        String[] months_big = new String[]{"1", "3", "5", "7", "8", "10", "12"};//大月
        final List<String> list_big = Arrays.asList(months_big);
        //设置时间信息数据表。
        List<String> dateList = new ArrayList<String>();
        // A blank first entry comes before today's date, so index_date is 1 and today starts
        // selected; a sample entry reads like "3月 15日".
        dateList.add("");
        String nowDate = (calendar.get(Calendar.MONTH) + 1) + "月 " + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        dateList.add(nowDate);
        int index_date = dateList.indexOf(nowDate);//当前日期所在位置

        wheelView_date.setAdapter(new StringWheelAdapter(dateList, nowDate.length() + 2));
        wheelView_date.setCyclic(false);//不循环
        wheelView_date.setLabel("");
        wheelView_date.setItemTextSize((int)getResources().getDimension(R.dimen.size_16));
        wheelView_date.setValueTextSize((int)getResources().getDimension(R.dimen.size_16));
        wheelView_date.setItemTextColor(0xF0D5D5D5);
        wheelView_date.setValueTextColor(0xF0494949);
        wheelView_date.setCurrentItem(index_date);//设置当前的日期信息
        /*===================================================================*/
        final List<String> timeList = new ArrayList<String>();
        // Blank first slot; setCurrentItem(1) below selects the first real slot.
        timeList.add("");
        int startTime = Integer.valueOf(startTimeString.subSequence(0,2).toString());//获取开始的营业时间
        int endTime = Integer.valueOf(endTimeString.substring(0,2).toString());//获取结束的营业时间
        // The first slot runs from the exact opening time to the next full hour, with a leading
        // zero below 10: "08:30" gives "08:30-09:00".
        if(startTime < 9) {
            timeList.add(startTimeString + "-" + "0" + (startTime + 1) + ":00");
        }else {
            timeList.add(startTimeString + "-" + (startTime + 1) + ":00");
        }
        // Middle slots cover each whole hour from startTime+1 up to endTime-1. Trace with "09:30"
        // to "13:00": the first slot is "09:30-10:00", the loop adds "10:00-11:00" and
        // "11:00-12:00", and the final line adds "12:00-13:00".
        for(startTime += 1;startTime < endTime-1;startTime++){
            if(startTime < 9) {
                timeList.add("0" + startTime + ":00" + "-" + "0" + (startTime + 1) + ":00");
            }else if(startTime == 9){
                timeList.add("0" + startTime + ":00" + "-" + (startTime + 1) + ":00");
            }else {
                timeList.add(startTime + ":00" + "-" + (startTime + 1) + ":00");
            }
        }
        // The last slot starts at the hour before closing, with a leading zero below 10, and ends
        // at the exact closing time.
        timeList.add((endTime-1 < 10 ? "0" : "") + (endTime-1) + ":00" + "-" + endTimeString);
        // Only used to size the adapter's item width, 11 characters.
        String nowTime = "12:00-13:00";
        Log.d("TAG",timeList.get(0));
        wheelView_hour.setAdapter(new StringWheelAdapter(timeList, nowTime.length()));
        wheelView_hour.setCyclic(false);//不循环
        wheelView_hour.setLabel("");
        wheelView_hour.setItemTextSize((int)getResources().getDimension(R.dimen.size_16));
        wheelView_hour.setValueTextSize((int)getResources().getDimension(R.dimen.size_16));
        wheelView_hour.setItemTextColor(0xF0D5D5D5);
        wheelView_hour.setValueTextColor(0xF0494949);
        wheelView_hour.setCurrentItem(1);//默认选中第一个营业时段
        /*===================================================================*/
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentItem indexes the same list given to the adapter, so the stored text is
                // the slot as shown, e.g. "10:00-11:00".
                timeRemark = timeList.get(wheelView_hour.getCurrentItem());//设置送达时间
                wheelViewDialog.dismiss();
                // Uses the name, phone and address that onClick captured when the dialog was
                // opened.
                commit(name, phone, address);
            }
        });
    }
}
