/*
 * Edits the merchant's print device code. The current code arrives as an intent extra and fills
 * the text field, and on confirm the trimmed input is sent to the server unless it is empty or
 * unchanged. A reply with exactly one affected row returns RESULT_OK with the new code to the
 * caller, and any other count returns RESULT_CANCELED. Both outcomes close the screen.
 */
package com.drarilor.business.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

public class SetDeviceActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.editText)
    EditText editText;
    @Bind(R.id.announcement_confirm)
    View announcement_confirm;

    BaseClient client = new BaseClient();
    /**
     * The code the screen was opened with, compared against the input to skip the request when
     * nothing changed; it is null if the caller passed no extra.
     */
    String printCode = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.announcement_confirm:
                final String deviceString = editText.getText().toString().trim();
                if (deviceString == null || deviceString.equals("")) {
                    ToastUtil.show(this, "输入有误！", false);
                    break;
                }

                // An unchanged code closes the screen without a request and without setting a
                // result.
                if (printCode != null && printCode.equals(deviceString)) {
                    ActivityManager.finishActivity(this);
                    break;
                }


                BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
                // Names the server-side action that this generic execute endpoint should run.
                params.put("ids", "updatePrintCode");
                params.put("merchantId", App.getMerchantId());
                params.put("printCode", editText.getText().toString().trim());

                client.httpRequest(this, "http://api.example/controller.do?execute", params, new Response() {
                    @Override
                    public void onSuccess(Object output) {
                        try {
                            // The cast fails if the value isn't an Integer, which lands in the
                            // catch block; that shows the failure toast but leaves the screen
                            // open.
                            int affectedRows = (Integer) JsonUtil.getRootValueByAction((String) output, "affectedRows");
                            if (affectedRows == 1) {
                                ToastUtil.show(SetDeviceActivity.this, "修改成功！", true);
                                Intent intent = new Intent();
                                intent.putExtra("printCode", deviceString);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.show(SetDeviceActivity.this, "修改失败！", true);
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(SetDeviceActivity.this, "修改失败！", true);
                        }
                    }

                    // A network failure shows nothing and keeps the screen open.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
                break;
        }
    }


    @Override
    public int getContentViewId() {
        return R.layout.store_setting_device;
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        setLeftBack();
        setCenterTxt("设备号");
        setLeftTxt("店铺");

        printCode = getIntent().getStringExtra("printCode");
        editText.setText(printCode);
        announcement_confirm.setOnClickListener(this);

    }
}
