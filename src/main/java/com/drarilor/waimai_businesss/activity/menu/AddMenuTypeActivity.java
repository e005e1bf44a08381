/*
 * Lets a merchant create a goods category or edit an existing one, with a name and a lunch-box
 * charge. If the starting intent carries "menuName", initView fills both fields from the extras
 * and clears flag, so saving sends the update request with the passed "typeId"; otherwise saving
 * sends the add request. The save button checks the inputs in a fixed order and sends the request
 * only when all of them pass. A response whose "success" is true closes the screen.
 */
package com.drarilor.waimai_businesss.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DataUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMenuTypeActivity extends BaseActivity{

	private BaseClient  client;
	private EditText  et_menuTypeName;
	private TextView  et_packingCharges;
	/**
	 * True means add mode. initView sets it to false when a "menuName" extra is present, and
	 * confirmMenuTypeName reads it to pick the URL.
	 */
	private boolean flag=true;    //标识添加还是修改方式,
	/**
	 * Filled from the "typeId" extra, so it can be null in add mode. It is only sent in edit mode.
	 */
	private String  id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_add_menu_type);
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		client =new BaseClient();
		Intent intent=getIntent();
		String menuName=intent.getStringExtra("menuName");
		String money=intent.getStringExtra("money");
		id=intent.getStringExtra("typeId");
		setLeftBtn("");
		setCenterBtn("商品分类");
		setRightBtn("保存",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and the first one that fails shows its toast and stops:
				// empty name, emoji, name over 15 characters, non-number charge, then the check()
				// pattern. The request goes out only after all of them pass.
				if("".equals(et_menuTypeName.getText().toString().trim())){
					ToastManager.makeToast(AddMenuTypeActivity.this, "请填写商品分类名称");
				}else if(DataUtil.containsEmoji(et_menuTypeName.getText().toString().trim())){
					ToastManager.makeToast(AddMenuTypeActivity.this, "商品分类名称不能含有表情");
				}else if(et_menuTypeName.getText().toString().trim().length()>15){       //最大15个字哟
					ToastManager.makeToast(AddMenuTypeActivity.this,"商品分类名称不能超过15个字哟!" );
				}else if(!StringUtil.isNumber(et_packingCharges.getText().toString().trim())){
					ToastManager.makeToast(AddMenuTypeActivity.this, "请输入正确的格式,如(1,1.5)");
				}else if(check()){
					ToastManager.makeToast(AddMenuTypeActivity.this, "金额输入错误");
				}else{
					confirmMenuTypeName(et_menuTypeName.getText().toString().trim(),et_packingCharges.getText().toString().trim());
				}
			}
		});
		// The views are looked up after the save listener is set. This works because the listener
		// reads them only when clicked.
		et_menuTypeName=(EditText) findViewById(R.id.et_menuTypeName);  //名称
		et_packingCharges=(TextView) findViewById(R.id.et_packingCharges); //餐盒费
		
		// A non-null name means the screen was opened to edit an existing category, so the money
		// extra is shown as its current charge.
		if(menuName!=null){
			et_menuTypeName.setText(menuName);             //从修改框中传过来的值不为null,所以这里设置上去
			et_packingCharges.setText(money);
			flag=false;                                   //走修改的方法
		}
	}
	/**
	 * Returns true when the charge does not match the amount pattern. For example, "12.5" and
	 * "1,000.25" match and return false, while "1.234" fails on its third decimal and returns
	 * true.
	 */
	public boolean check() {
			Pattern p = Pattern.compile("^([0-9]+|[0-9]{1,3}(,[0-9]{3})*)(.[0-9]{1,2})?$");
			Matcher m = p.matcher(et_packingCharges.getText().toString().trim());
			return !m.matches(); 
	}
    //新加商品分类名称
	public void confirmMenuTypeName(String menuTypeName,String money){
		BaseClient.NetRequestParams  params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("merchantSource", App.user.getMerchantSource());
		params.put("name", menuTypeName);
		params.put("costLunchBox", money);
		// New and edited categories are both sent with sortNum 1.
		params.put("sortNum", 1);
		String url="/ci/offerClassify.do?addishes";            //添加方法的url
		// Edit mode switches to the update URL and adds the category id to the parameters.
		if(!flag){
			url="/ci/offerClassify.do?updateDishes";           //修改方法的url
			params.put("id", id);
		}
		client.httpRequest(AddMenuTypeActivity.this,"http://api.example"+url, params, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject object2=new JSONObject(object.toString());
					// A missing "success" key counts as false, so the screen stays open without
					// any message.
					if(object2.optBoolean("success",false)){
						finish();
					}
				}  catch (JSONException e) {
					// A reply that is not JSON is only printed, and the screen stays open.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
	}
}
