/*
 * Shows the outcome of a payment collection. The starting Intent supplies payState and, only when
 * that is true, the amount, time and order id. getIntentData must run before initView, which uses
 * payState to pick the success or failure image and text. Only on success does it fill and reveal
 * the details row. The confirm button just closes the screen.
 */
package com.brasavo.waimai_business.shangmi.getmoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

public class GetMoneyResultActivity extends BaseActivity {

    private  ImageView get_money_result_state_image;
    private  TextView get_money_result_state_tv;
    private  LinearLayout get_money_result_success_ll;
    private TextView get_money_result_order_money;
    private TextView get_money_result_order_num;
    private TextView get_money_result_time;
    private Button get_money_result_sure_btn;

    /**
     * False unless the Intent sets it, so a missing extra shows the failure view.
     */
    private boolean payState;
    /**
     * Stays 0 on failure, because it is read only when payState is true.
     */
    private double money;
    private String time="";
    private String orderId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_get_money_result_layou);
        getIntentData();
        initView();
        setListener();
    }

    private void getIntentData(){
        Intent intent=getIntent();
        payState=intent.getBooleanExtra("payState",false);
        if (payState){
            money=intent.getDoubleExtra("money",0);
            // A missing extra gives null here, and setText(null) later shows empty text.
            time=intent.getStringExtra("time");
            orderId=intent.getStringExtra("orderId");
        }

    }

    /**
     * Must run after initView, which finds the button.
     */
    private void setListener(){
        get_money_result_sure_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==get_money_result_sure_btn){
            finish();
        }
    }

    @Override
    public void initView() {
        setLeftBtn("");
        setCenterBtn("收款结果");
        get_money_result_state_image=(ImageView) findViewById(R.id.get_money_result_state_image);
        get_money_result_state_tv=(TextView) findViewById(R.id.get_money_result_state_tv);
        get_money_result_success_ll=(LinearLayout) findViewById(R.id.get_money_result_success_ll);
        get_money_result_order_money=(TextView) findViewById(R.id.get_money_result_order_money);
        get_money_result_order_num=(TextView) findViewById(R.id.get_money_result_order_num);
        get_money_result_time=(TextView) findViewById(R.id.get_money_result_time);
        get_money_result_sure_btn=(Button) findViewById(R.id.get_money_result_sure_btn);
        if (payState){
            get_money_result_state_image.setImageResource(R.drawable.pay_success);
            get_money_result_state_tv.setText("收款成功");
            // String.valueOf uses Java's double format, so 12.5 shows as 12.5 and 10 as 10.0, with
            // no currency sign.
            get_money_result_order_money.setText(String.valueOf(money));
            get_money_result_order_num.setText(orderId);
            get_money_result_time.setText(time);
            get_money_result_success_ll.setVisibility(View.VISIBLE);
        }else{
            get_money_result_state_image.setImageResource(R.drawable.pay_fail);
            get_money_result_state_tv.setText("收款失败");
        }

    }
}
