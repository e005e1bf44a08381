/*
 * Lets the merchant type a delivery fee and submit it. onCreate sets the layout and then runs
 * initView, which creates the client and hooks up the confirm button. A confirm click reads the
 * typed text and passes it to setDistributionFee. That method posts the merchant id and the fee
 * and shows the server's "msg" text as a toast.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置配送费
 */
public class DistributionChargeActivity extends BaseActivity implements
        View.OnClickListener {
    private Animation ani;
    private EditText distributionFee;
    private TextView  distribution_confirm;
    private Context context;
    private BaseClient client;

    /**
     * The content view is set before initView because the findViewById calls need the inflated
     * layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distributioncharge_layout);
        context=this;
        initView();
    }

    @Override
    public void initView() {
        // The client is created here, so setDistributionFee works only after initView has run.
        client=new BaseClient();
        distributionFee = (EditText) findViewById(R.id.distributionFee);
        distribution_confirm = (TextView) findViewById(R.id.distribution_confirm);

        distribution_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.distribution_confirm:
                // The text is sent exactly as typed, with no check; an empty field sends an empty
                // string.
                String str_distributionFee = distributionFee.getText().toString();
                setDistributionFee(str_distributionFee);
                break;
            default:
                break;
        }
    }


    /**
     *
     * 商家发布配送费用
     */
    public void setDistributionFee(String distributionFee) {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        // Reads the merchant id from the shared App.user, which must already be set when this
        // screen is used.
        params.put("merchantId", App.user.getMerchantId());
        params.put("distributionFee", distributionFee);

        client.httpRequest(this, "",
                params,
                new Response() {

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            // Only "msg" is read; no success flag is checked, so the same toast
                            // path serves both outcomes. A body that is not JSON is only logged.
                            JSONObject json=new JSONObject(object.toString());
                            Toast.makeText(DistributionChargeActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure gives no toast and changes nothing on screen.
                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                    }
                });
    }
}
