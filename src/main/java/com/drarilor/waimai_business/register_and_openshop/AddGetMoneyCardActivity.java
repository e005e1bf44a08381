/*
 * Screen for entering a settlement bank card: a bank chosen from a server-loaded list, plus branch
 * name, card number, holder name and phone. initView wires the listeners and starts loading the
 * bank list. When the list arrives, a popup list is built from it, and the id of the chosen bank
 * is kept for the save request. One shared text watcher copies all five fields into string fields
 * on every edit and enables the save button only when they pass its checks. Saving posts the
 * copied values with the user id and closes the screen when the reply reports success.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.store.bean.BankBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGetMoneyCardActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    /**
     * Trimmed copies of the form fields, refreshed by checkEditTextsValue on every edit; the save
     * request reads these fields, not the views, and bankName is used only for the enable check.
     */
    private String bankName = "";
    private String branchBankName = "";
    private String bankCardNum = "";
    private String personName = "";
    private String phoneNum = "";

    @Bind(R.id.add_get_card_bank_nums)
    EditText add_get_card_bank_nums;
    @Bind(R.id.add_get_card_branch_bank_name)
    EditText add_get_card_branch_bank_name;
    @Bind(R.id.show_pop_location_v)
    View show_pop_location_v;
    @Bind(R.id.add_get_card_bank_name)
    TextView add_get_card_bank_name;
    @Bind(R.id.add_get_card_save_bu)
    Button add_get_card_save_bu;
    @Bind(R.id.add_get_card_phone_num)
    EditText add_get_card_phone_num;
    @Bind(R.id.add_get_card_person_name)
    EditText add_get_card_person_name;

    /**
     * Stays null until createBankListPop runs after a successful parse.
     */
    private PopupWindow bankListPop;
    /**
     * Backs both the adapter and the item clicks, and is replaced as a whole by each successful
     * load.
     */
    private ArrayList<BankBean> bankList;
    /**
     * Set only by a popup item click, which is also the only code in this class that fills the
     * bank-name view that the save check requires.
     */
    private int bankId;
    private checkEditTextsValue etvListener;

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_get_money_card_layout;
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        mContext = this;
        setLeftBack();
        setCenterTxt("我的结算卡");

        // Listeners are attached before the first load starts. Until a field is edited, the save
        // button keeps whatever state the layout gives it.
        setListener();
        getBankListInfo();
    }

    private void setListener() {
        etvListener = new checkEditTextsValue();
        add_get_card_bank_name.setOnClickListener(this);
        add_get_card_save_bu.setOnClickListener(this);
        add_get_card_bank_name.addTextChangedListener(etvListener);
        add_get_card_branch_bank_name.addTextChangedListener(etvListener);
        add_get_card_bank_nums.addTextChangedListener(etvListener);
        add_get_card_person_name.addTextChangedListener(etvListener);
        add_get_card_phone_num.addTextChangedListener(etvListener);


    }

    @Override
    public void onClick(View v) {
        if (v == add_get_card_bank_name) {
            // The popup exists only after the bank list has loaded and parsed. Until then a tap
            // shows a "loading" toast and asks for the list again.
            if (null == bankListPop) {
                Toast.makeText(AddGetMoneyCardActivity.this, "正在加载银行数据，请稍后再试", Toast.LENGTH_SHORT).show();
                // Each tap made before loading finishes starts another request, and each
                // successful reply builds a new popup that replaces the previous one.
                getBankListInfo();
            } else {
                // Anchored below show_pop_location_v rather than below the tapped text.
                bankListPop.showAsDropDown(show_pop_location_v);
            }
        } else if (v == add_get_card_save_bu) {
            svaeBankCardInfo();

        }
    }

    /**
     * Sends the card as a single JSON string under the parameter "datas" by POST. A JSONException
     * while building it is only logged, and the request is still sent with whatever parameters
     * were set.
     */
    private void svaeBankCardInfo() {
        BaseClient saveBc = new BaseClient();
        BaseClient.NetRequestParams bankNrp = BaseClient.NetRequestParams.getNetRequestParams();
        JSONObject bankJson = new JSONObject();
        try {
            bankJson.put("bankId", bankId);
            bankJson.put("cardNo", bankCardNum);
            bankJson.put("name", personName);
            bankJson.put("phone", phoneNum);
            bankJson.put("sourceBank", branchBankName);
            bankJson.put("userId", App.getUserId());
            bankNrp.put("datas", bankJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveBc.httpRequest(mContext, HttpRequest.HttpMethod.POST, "https://api.shop.example/bankcardController.do?saveBankCard", bankNrp, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // Success is read from the boolean "success" field of the reply, and a missing
                    // field counts as failure. A reply that is not JSON is only logged, with no
                    // toast.
                    JSONObject jsonObj = new JSONObject(object.toString());
                    boolean isSuccess = jsonObj.optBoolean("success", false);
                    if (isSuccess) {
                        Toast.makeText(mContext, "绑定成功！", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; after a rejection the form stays
                        // filled so the user can try again.
                        finish();
                    } else {
                        Toast.makeText(mContext, "绑定失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // A network failure shows the same toast as a rejection from the server.
                Toast.makeText(mContext, "绑定失败！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches the bank list with an empty parameter set. A failure is only logged, so the popup
     * stays null and the next tap on the bank field retries.
     */
    private void getBankListInfo() {
        BaseClient saveBc = new BaseClient();
        BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
        saveBc.otherHttpRequest("https://api.shop.example/bankController.do?getBank", nrp, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // If parsing throws, bankList stays null and no popup is created, so the bank
                    // picker shows the loading toast and asks again.
                    ArrayList<BankBean> listAdd = JsonUtil.getRootList((String) object, new TypeToken<ArrayList<BankBean>>() {
                    });
                    bankList = listAdd;
                    createBankListPop();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Log.e("appdev", "onFailure");

            }
        });
    }

    private void createBankListPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_bank_list_layout, null);
        bankListPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable is set together with outside-touchable so that a tap outside the
        // popup closes it.
        bankListPop.setBackgroundDrawable(new ColorDrawable(0));
        bankListPop.setOutsideTouchable(true);
        bankListPop.setAnimationStyle(R.style.mypopwindow_anim_style);
        popView.findViewById(R.id.pop_bank_list_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bankListPop.dismiss();
            }
        });

        ListView banlListLv = (ListView) popView.findViewById(R.id.pop_bank_list_lv);
        banlListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes bankList directly, which matches the adapter because the
                // adapter shows bankList in order.
                BankBean bb = bankList.get(position);
                bankId = bb.getId();
                // Setting the text fires the shared watcher, so the save button is checked again
                // with the new bank name.
                add_get_card_bank_name.setText(bb.getName());
                bankListPop.dismiss();
            }
        });
        BankListAdapter ba = new BankListAdapter();
        banlListLv.setAdapter(ba);
    }

    /**
     * Reads the bankList field each time it is called, so it always shows the list currently held
     * by the activity; the item id is just the position.
     */
    class BankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Row views are reused: a new row is inflated only when none is passed in, and its
            // holder caches the TextView in the view's tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.adapter_bank_list_item, null);
                vh.adapter_bank_list_tv = (TextView) convertView.findViewById(R.id.adapter_bank_list_tv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.adapter_bank_list_tv.setText(bankList.get(position).getName());
            return convertView;
        }

        class ViewHolder {
            TextView adapter_bank_list_tv;
        }
    }


    class checkEditTextsValue implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // All five views are read whichever one changed, so the stored values always match the
            // whole form.
            bankName = add_get_card_bank_name.getText().toString().trim();
            branchBankName = add_get_card_branch_bank_name.getText().toString().trim();
            bankCardNum = add_get_card_bank_nums.getText().toString().trim();
            personName = add_get_card_person_name.getText().toString().trim();
            phoneNum = add_get_card_phone_num.getText().toString().trim();

            // Enabled only when bank, branch and card number are non-empty, the holder name is 1
            // to 9 characters and the phone is exactly 11 characters after trimming. For example,
            // a 10-character name or a 12-digit phone greys out the button.
            if (bankName.length() > 0 && branchBankName.length() > 0 && bankCardNum.length() > 0 && personName.length() > 0&&personName.length()<10&&phoneNum.length()==11) {
                // The background is swapped together with the enabled state so that the button's
                // look matches whether it can be pressed.
                add_get_card_save_bu.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_back_with_corner_selector));
                add_get_card_save_bu.setEnabled(true);
            } else {
                add_get_card_save_bu.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey_back_with_corlor_border));
                add_get_card_save_bu.setEnabled(false);
            }
        }
    }
}
