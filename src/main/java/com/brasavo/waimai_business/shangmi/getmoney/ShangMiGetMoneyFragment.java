/*
 * Runs a cash-register style keypad for collecting money. Digit and dot buttons append to a
 * pending amount in show_input_tv through codeClick, and a text watcher shows the committed
 * totalMoney plus that pending amount, enabling the collect button only when the sum is positive.
 * The add button folds the pending amount into totalMoney and totalCount. The collect button sends
 * the sum and the remark to a payment-method screen. Its result, like the remark editor's, comes
 * back through onActivityResult, and a successful payment resets everything. The isUnUsually flag
 * is shared between the programmatic text changes and the watcher.
 */
package com.brasavo.waimai_business.shangmi.getmoney;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.BaseInitData;

import java.math.BigDecimal;

public class ShangMiGetMoneyFragment extends BaseFragment implements BaseInitData, View.OnClickListener {

    private Button input_bu_add;
    private ImageView clear_input_iv;
    private Button input_bu_num0;
    private Button input_bu_num1;
    private Button input_bu_num2;
    private Button input_bu_num3;
    private Button input_bu_num4;
    private Button input_bu_num5;
    private Button input_bu_num6;
    private Button input_bu_num7;
    private Button input_bu_num8;
    private Button input_bu_num9;
    private Button input_bu_dot;
    private OnCodeClickListener codeClickListener;

    private double totalMoney = 0.00;
    private int totalCount = 0;
    private TextView show_input_tv;
    private TextView show_all_money_tv;
    private TextView current_count_tv;
    private String remark = "";
    private ImageView edit_iv;
    private Button clear_all_bu;
    private LinearLayout go_get_money_ll;
    private View view;

    // True when the input text is changed programmatically, so no format-error toast is shown
    private boolean isUnUsually;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so a later onCreateView reuses it with its typed
        // amount and totals instead of inflating again.
        if (view == null) {
            setTranslucentStatus();
            view = inflater.inflate(R.layout.fragment_shangmi_get_money_layout, null);
            codeClickListener = new OnCodeClickListener();
            initView();
            setListener();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned; re-adding it while still attached throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void setListener() {
        input_bu_num1.setOnClickListener(codeClickListener);
        input_bu_num2.setOnClickListener(codeClickListener);
        input_bu_num3.setOnClickListener(codeClickListener);

        input_bu_num4.setOnClickListener(codeClickListener);
        input_bu_num5.setOnClickListener(codeClickListener);
        input_bu_num6.setOnClickListener(codeClickListener);

        input_bu_num7.setOnClickListener(codeClickListener);
        input_bu_num8.setOnClickListener(codeClickListener);
        input_bu_num9.setOnClickListener(codeClickListener);
        input_bu_dot.setOnClickListener(codeClickListener);
        input_bu_num0.setOnClickListener(codeClickListener);
        input_bu_add.setOnClickListener(this);

        clear_input_iv.setOnClickListener(this);
        clear_all_bu.setOnClickListener(this);
        edit_iv.setOnClickListener(this);
        go_get_money_ll.setOnClickListener(this);

        show_input_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If parsing fails, for example on an empty input, nowPrice stays 0 and only the
                // committed total is shown. On success the count includes the pending item as
                // totalCount + 1.
                double nowPrice = 0.00;
                try {
                    nowPrice = Double.valueOf(show_input_tv.getText().toString());
                    current_count_tv.setText("当前合计共" + (totalCount + 1) + "项");
                } catch (Exception e) {
                    if (!isUnUsually) {
                        ToastUtil.show(getActivity(), "您输入的金额格式有误，请重新输入", true);
                    }
                    current_count_tv.setText("当前合计共" + totalCount + "项");
                }
                // Example: totalMoney 12.5 and input "3" give 15.5, so the total turns red,
                // collecting is enabled, and the label reads "¥15.5", since a double prints
                // without padding zeros.
                if (getTwoDouble(totalMoney + nowPrice) > 0) {
                    show_all_money_tv.setTextColor(getResources().getColor(R.color.red));
                    go_get_money_ll.setEnabled(true);
                } else {
                    show_all_money_tv.setTextColor(getResources().getColor(R.color.grey_normal_text_color));
                    go_get_money_ll.setEnabled(false);
                }
                show_all_money_tv.setText("¥" + getTwoDouble(totalMoney + nowPrice));

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCenterBtn("收款");
        setRightBtn("二维码收款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TwoCodeGetActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData(Object obj) {

    }

    public void initView() {
        go_get_money_ll = (LinearLayout) view.findViewById(R.id.go_get_money_ll);
        // Collecting starts disabled until the watcher first sees a positive total.
        go_get_money_ll.setEnabled(false);
        show_all_money_tv = (TextView) view.findViewById(R.id.show_all_money_tv);
        current_count_tv = (TextView) view.findViewById(R.id.current_count_tv);
        edit_iv = (ImageView) view.findViewById(R.id.edit_iv);
        clear_all_bu = (Button) view.findViewById(R.id.clear_all_bu);
        show_input_tv = (TextView) view.findViewById(R.id.show_input_tv);
        clear_input_iv = (ImageView) view.findViewById(R.id.clear_input_iv);

        input_bu_num1 = (Button) view.findViewById(R.id.input_bu_num1);
        input_bu_num2 = (Button) view.findViewById(R.id.input_bu_num2);
        input_bu_num3 = (Button) view.findViewById(R.id.input_bu_num3);

        input_bu_num4 = (Button) view.findViewById(R.id.input_bu_num4);
        input_bu_num5 = (Button) view.findViewById(R.id.input_bu_num5);
        input_bu_num6 = (Button) view.findViewById(R.id.input_bu_num6);

        input_bu_num7 = (Button) view.findViewById(R.id.input_bu_num7);
        input_bu_num8 = (Button) view.findViewById(R.id.input_bu_num8);
        input_bu_num9 = (Button) view.findViewById(R.id.input_bu_num9);
        input_bu_dot = (Button) view.findViewById(R.id.input_bu_dot);
        input_bu_num0 = (Button) view.findViewById(R.id.input_bu_num0);
        input_bu_add = (Button) view.findViewById(R.id.input_bu_add);

    }

    /**
     * Uses the clicked button's own label as the key value, so each keypad button's text must be a
     * single digit or "." for codeClick to build a number.
     */
    class OnCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            codeClick(tv.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == input_bu_add) {
            // Set before clearing the input below, so that the watcher's failed parse of the empty
            // text shows no second toast.
            isUnUsually = true;
            double currentMoney = 0.00;
            try {
                // On a parse failure currentMoney stays 0, totalCount is not increased, and
                // totalMoney is unchanged apart from rounding.
                currentMoney = Double.valueOf(show_input_tv.getText().toString());
                totalCount++;
                current_count_tv.setText("当前合计" + totalCount + "项");
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "您输入的金额格式有误，请重新输入", true);
            }
            totalMoney += currentMoney;
            totalMoney = getTwoDouble(totalMoney);
            show_input_tv.setText("");

        } else if (v == clear_input_iv) {
            // Deletes the last typed character. An empty input is left empty.
            String str = show_input_tv.getText().toString();
            if ("".equalsIgnoreCase(str)) {
                isUnUsually = true;
                show_input_tv.setText(str);
            } else {
                isUnUsually = true;
                show_input_tv.setText(str.substring(0, str.length() - 1));
            }
        } else if (v == clear_all_bu) {
            clearAllMoney();
        } else if (v == edit_iv) {
            startActivityForResult(new Intent(getActivity(), AddEditActivity.class), ADD_EDIT_REQUEXT_CODE);
        } else if (v == go_get_money_ll) {
            // An empty input counts as 0, so the committed total alone can be collected.
            String inputPriceStr = show_input_tv.getText().toString().trim();
            double inputPrice = 0.00;
            try {
                if (!"".equalsIgnoreCase(inputPriceStr)) {
                    inputPrice = Double.valueOf(show_input_tv.getText().toString().trim());
                }
                // The limit is checked on the unrounded sum. For example, 9999.5 committed plus
                // 0.6 typed gives 10000.1, which is refused, while exactly 10000.00 is allowed.
                if (totalMoney + inputPrice > 10000.00) {
                    Toast.makeText(getActivity(),
                            "超出收款限额1万元", Toast.LENGTH_SHORT).show();
                } else {
                    // The amount is passed as a double rounded to two places under "money", along
                    // with the current remark under "remark". GO_GET_MONEY lets onActivityResult
                    // recognise the reply.
                    startActivityForResult(new Intent(getActivity(), SelectGetMoneyMethodActivity.class).putExtra("remark", remark).putExtra("money", getTwoDouble(totalMoney + inputPrice)), GO_GET_MONEY);
                }

            } catch (Exception e) {
                Toast.makeText(getActivity(),
                        "你输入的金额格式有误，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The totals are reset before the input is cleared, because clearing the input runs the
     * watcher, which rebuilds the displayed total from totalMoney and totalCount. isUnUsually is
     * set first so that this run shows no format toast.
     */
    private void clearAllMoney() {
        isUnUsually = true;
        totalMoney = 0.00;
        totalCount = 0;
        show_all_money_tv.setText("");
        show_input_tv.setText("");
        current_count_tv.setText("当前合计共0项");
        remark = "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void codeClick(String str) {
        // Keypad input re-enables the format toast for later watcher runs.
        isUnUsually = false;
        String currentInputStr = show_input_tv.getText().toString();
        // A dot typed into an empty input becomes "0.", which Double.valueOf parses as 0.0.
        if (currentInputStr.equalsIgnoreCase("") && ".".equalsIgnoreCase(str)) {
            currentInputStr = "0";
        }
        if (".".equalsIgnoreCase(str)) {
            // A second dot is dropped, though the text is still set again below.
            if (currentInputStr.contains(".")) {

            } else {
                currentInputStr += str;
            }
        } else {
            currentInputStr += str;
        }
        // A key that would push the input past 10 characters is ignored and the previous text
        // stays.
        if (currentInputStr.length() <= 10) {
            show_input_tv.setText(currentInputStr);
        }
    }

    /**
     * Rounds half-up to two decimals through BigDecimal built from the double's exact binary
     * value. For example, 0.1 + 0.2 = 0.30000000000000004 becomes 0.3.
     */
    private double getTwoDouble(double doubleNum) {
        return new BigDecimal(doubleNum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Request codes for the two started activities; onActivityResult compares against them to tell
     * the replies apart.
     */
    public static final int BASE_REQUEST_CODE = 0;
    public static final int ADD_EDIT_REQUEXT_CODE = BASE_REQUEST_CODE + 1;
    public static final int GO_GET_MONEY = BASE_REQUEST_CODE + 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_EDIT_REQUEXT_CODE) {
            if (data != null) {
                // The remark editor's text under "editStr" replaces the current remark and is sent
                // along with the next collection.
                remark = data.getStringExtra("editStr");
            }

        } else if (requestCode == GO_GET_MONEY) {
            // Totals are cleared only when the payment screen returns payState true. A cancelled
            // or failed payment keeps the entered amounts.
            if (data != null && data.getBooleanExtra("payState", false)) {
                clearAllMoney();
            }
        }
    }
}
