/*
 * Lets the user type a remark and returns it to the caller. On save, the trimmed text is sent back
 * with result code 1 under "editStr" and the screen closes. Text longer than 114 characters
 * instead shows a toast and keeps the screen open.
 */
package com.brasavo.waimai_business.shangmi.getmoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.common.ToastUtil;

public class AddEditActivity extends BaseActivity {

    private EditText add_edit_et;
    private Button add_edit_save_bu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_add_edit_layout);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v==add_edit_save_bu){
            String editStr=add_edit_et.getText().toString().trim();
            // Length counts UTF-16 chars after trimming, so 114 passes and 115 is rejected.
            if (editStr.length()>114){
                ToastUtil.show(this,"备注限114字内",true);
            }else{
            setResult(1,new Intent().putExtra("editStr",editStr));
            finish();}
        }
    }

    @Override
    public void initView() {
        setLeftBtn("");
        setCenterBtn("备注");
        add_edit_et=(EditText) findViewById(R.id.add_edit_et);
        add_edit_save_bu=(Button) findViewById(R.id.add_edit_save_bu);
        add_edit_save_bu.setOnClickListener(this);

    }
}
