/*
 * Shows a single transaction in detail, filling seven text views from one of two serialized
 * objects chosen by the intent's "intoFlag" extra. initView reads the intent first and only then
 * writes the views, because updateView uses only the fields that getIntentData sets.
 */
package com.drarilor.business.store;

import android.content.Intent;
import android.widget.TextView;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.store.bean.IncomeVo;
import com.drarilor.waimai_business.bean.BalanceDetailBean;
import com.brasavo.waimai_business.R;

public class IncomeDetailActivity extends BaseActivity {
    /**
     * 0, which is also the default when the extra is missing, means an IncomeVo; 1 means a
     * BalanceDetailBean; any other value leaves the title and all views untouched.
     */
    private int intoFlag;
    private BalanceDetailBean bdb;
    private IncomeVo iv;


    @Bind(R.id.balance_detail_order_num)
    TextView balance_detail_order_num;
    @Bind(R.id.balance_detail_pay_type)
    TextView balance_detail_pay_type; //支付方式
    @Bind(R.id.money_name_tv) //入账金额 支出金额
    TextView money_name_tv;
    @Bind(R.id.balance_detail_order_type)
    TextView balance_detail_order_type;
    @Bind(R.id.balance_detail_time) //交易时间
    TextView balance_detail_time;
    @Bind(R.id.balance_detail_remark)
    TextView balance_detail_remark;
    @Bind(R.id.balance_detail_money)
    TextView balance_detail_money;


    @Override
    public int getContentViewId() {
        setTranslucentStatus(); //状态栏
        return R.layout.activity_income_detail_layout;
    }

    @Override
    public void initView() {
        // Order matters: the intent must be read before updateView, or both data fields would
        // still be null and nothing would be shown.
        setLeftBack();
        getIntentData();
        updateView();
    }

    private void updateView() {
        if (intoFlag == 0) {
            if (iv != null) {
                balance_detail_money.setText("¥" + iv.getNumber());
                balance_detail_order_num.setText(iv.getOrderNum());
                balance_detail_order_type.setText(iv.getTitle());
                balance_detail_pay_type.setText(iv.getPayType());
                balance_detail_time.setText(iv.getCreateTime());
                balance_detail_remark.setText(iv.getRemark());
            }
        } else if (intoFlag == 1) {
            if (bdb != null) {
                String money = bdb.getMoney();
                // money must parse as a double: a positive value such as "12.5" picks the income
                // label, while "0" or "-3" picks the expense label. The raw string is then shown
                // without the ¥ prefix used in the IncomeVo branch.
                if (Double.parseDouble(money) > 0) {
                    money_name_tv.setText("入账金额：");
                } else {
                    money_name_tv.setText("支出金额：");
                }
                balance_detail_money.setText(money);
                balance_detail_order_num.setText(bdb.getPayId());
                balance_detail_order_type.setText(bdb.getType());
                balance_detail_pay_type.setText(bdb.getPayType());
                balance_detail_time.setText(bdb.getCompleteTime());
                balance_detail_remark.setText(bdb.getRemark());
            }
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        intoFlag = intent.getIntExtra("intoFlag", 0);
        if (intoFlag == 0) {
            setCenterTxt("收入详情");
            // Both sources share the "balanceDetail" key; the flag alone decides which class the
            // extra is cast to.
            iv = (IncomeVo) intent.getSerializableExtra("balanceDetail");
        } else if (intoFlag == 1) {
            setCenterTxt("交易详情");
            bdb = (BalanceDetailBean) intent.getSerializableExtra("balanceDetail");
        }
    }
}
