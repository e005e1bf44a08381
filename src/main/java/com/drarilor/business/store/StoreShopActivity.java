/*
 * Shows a merchant's store settings screen: a header with logo, name, type and open status, plus
 * rows that lead to sub-screens for switching store, status, notice, device, member center and
 * more. Header text comes first from intent extras and then from two requests: initInfoData fills
 * name, logo and type, and getMerchantInfo loads the static StoreInfoBean that the status, device
 * and member rows and several click handlers need. Each resume queries the online delivery
 * application status into applyStatus, and showDialog uses it to block every row except the back
 * button while an application is absent, pending or refused. Results from sub-screens update bean
 * and the header in onActivityResult.
 */
package com.drarilor.business.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.store.vip.VipCenterActivity;
import com.drarilor.waimai_business.register_and_openshop.OpenOnLineOutSaleActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.store.supermarcket.manag.SuperMarcketSalerManageActivity;
import com.brasavo.waimai_business.chain_business.UnineBussinessListActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.StoreInfoBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.RoundedImageView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreShopActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	@Bind(R.id.ll_entry)
	View ll_pos_motion_buy;
	@Bind(R.id.ll_vip)
	View ll_vip;
	@Bind(R.id.title_left_img)
	View title_left_img;
	@Bind(R.id.ll_deivce)
	View ll_deivce;
	
	@Bind(R.id.ll_linkstore_layout)
	View ll_linkstore_layout;
	@Bind(R.id.store_code)
	View store_code;
	@Bind(R.id.ll_pos_motion_buy)
	View ll_entry;
	@Bind(R.id.ll_more)
	View ll_more;
	
	@Bind(R.id.bf_shopname)
	TextView bf_shopname;
	@Bind(R.id.isOpen)
	TextView isOpen;
	@Bind(R.id.operating_status)
	View operating_status;
	@Bind(R.id.announcement_setting)
	View announcement_setting;
	@Bind(R.id.ass_changeshop)
	View ass_changeshop;
	@Bind(R.id.ll_linkstore)
	View ll_linkstore;
	@Bind(R.id.fsn_userimg)
	RoundedImageView fsn_userimg;
	@Bind(R.id.tv_deivce)
	TextView tv_deivce;
	
	@Bind(R.id.bf_shoptype)
	TextView bf_shoptype;
	
	

    /**
     * Static, so the last loaded store info is kept across instances of this screen. While it is
     * null, the status, notice, device and more rows do nothing and sub-screen results are
     * ignored.
     */
    static StoreInfoBean bean;
    BaseClient client;
    Dialog dialog;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int CHANGE = 0;
    public static final int DISPLAY = 1;
    public static final int NOTICE = 2;
    public static final int DEVICE = 3;
    
  //线上外卖状态
	private int applyStatus = -1;// -1: not known yet, nothing is blocked
	private Context mContext;

	@Override
	public int getContentViewId() {
		return  R.layout.activity_store_shop;
	}
	@Override
	public void initView() {
		setTranslucentStatus();
		mContext=this;
		ass_changeshop.setOnClickListener(this);
		ll_linkstore.setOnClickListener(this);
		title_left_img.setOnClickListener(this);
		fsn_userimg.setOnClickListener(this);
		operating_status.setOnClickListener(this);
		announcement_setting.setOnClickListener(this);
		store_code.setOnClickListener(this);
		ll_deivce.setOnClickListener(this);
		
		ll_vip.setOnClickListener(this);

		ll_entry.setOnClickListener(this);
		ll_pos_motion_buy.setOnClickListener(this);
		ll_more.setOnClickListener(this);

		
		// The extras only prefill the header so it is not blank while loading;
		// refreshShopBaseInfoView later overwrites name, type and logo when the server returns
		// them.
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String name = intent.getStringExtra("name");
		String type = intent.getStringExtra("type");
		if (url != null) {
			ImageLoaders.display(this, fsn_userimg, url);//加载图片
		}
		if (name != null) {
			bf_shopname.setText(name);
		}
		if (type != null) {
			bf_shoptype.setText("商家类型："+type);
		}
		// App.getData must not return null here. A headMerchantId of "0" hides store switching and
		// chain management, but onResume also sets ll_linkstore_layout from the store type, so
		// whichever of the two runs later decides.
		if (App.getData("headMerchantId").equalsIgnoreCase("0")) {
			ass_changeshop.setVisibility(View.GONE);//隐藏切换商家
			ll_linkstore_layout.setVisibility(View.GONE);
		} else {
			ass_changeshop.setVisibility(View.VISIBLE);
			ll_linkstore_layout.setVisibility(View.VISIBLE);
		}
		client = new BaseClient();
		// The loading dialog is created once here and shown by getMerchantInfo, so it must exist
		// before that call.
		dialog = DialogUtil.createLoadingDialog(StoreShopActivity.this, "请稍后");
		initInfoData();
		getMerchantInfo();
	}
	@Override
	public void onClick(View v) {
		// The back button is checked before the application gate, so it works even while a status
		// dialog blocks the other rows.
		if(v.getId() == R.id.title_left_img ){//返回
			ActivityManager.finishActivity(this);
		}else {
			// showDialog both pops up the status prompt and reports whether one was shown; when it
			// returns true, the click is consumed.
			if (showDialog()) {
				return;
			}
			switch (v.getId()) {
				case R.id.ass_changeshop:
					Intent changeBussiness = new Intent(StoreShopActivity.this, UnineBussinessListActivity.class);
					startActivityForResult(changeBussiness,CHANGE);
					break;
				case R.id.operating_status:
					// Opens only after bean has loaded and carries a non-empty display value;
					// otherwise the click does nothing.
					if (bean != null && !TextUtils.isEmpty(bean.getDisplay())) {
						Intent status = new Intent(StoreShopActivity.this, OperatingStatusActivity.class);
						status.putExtra("display", bean.getDisplay());
						startActivityForResult(status, DISPLAY);
					}
					break;
				case R.id.announcement_setting:
					if (bean == null) break;
					Intent notice = new Intent(StoreShopActivity.this, NoticeActivity.class);
					// A null notice is sent as an empty string.
					notice.putExtra("notice", bean.getNotice() == null ? "": bean.getNotice());
					startActivityForResult(notice, NOTICE);
					break;
				case R.id.store_code:
					Intent code = new Intent(StoreShopActivity.this, StoreCodeActivity.class);
					code.putExtra("type", "shopCode");
					startActivity(code);
					break;
				case R.id.ll_deivce:
					if (bean == null) break;
					Intent device = new Intent(StoreShopActivity.this, SetDeviceActivity.class);
					device.putExtra("printCode", bean.getPrintCode());
					startActivityForResult(device, DEVICE);
					break;
				case R.id.ll_vip://会员中心
					Intent vip = new Intent(StoreShopActivity.this, VipCenterActivity.class);
					startActivity(vip);
					break;
				case R.id.ll_entry://管理员录入
					Intent entry = new Intent(StoreShopActivity.this, SuperMarcketSalerManageActivity.class);//超市导购管理
					startActivity(entry);
					break;
				case R.id.ll_pos_motion_buy://收银机买断
					Intent i = null;
					// Users who already bought the cash register see the result screen with a
					// success title instead of the purchase screen.
					if (App.user.isPosBuyed()) {
						i = new Intent(StoreShopActivity.this, BuyPosMotionResultActivity.class);
						i.putExtra("title", "您已成功购买");
					} else {
						i = new Intent(StoreShopActivity.this, BuyPosMotionActivity.class);
					}
					startActivity(i);
					break;
				case R.id.ll_linkstore://连锁店管理
					Intent linkStore = new Intent(StoreShopActivity.this, ChainStoreActivity.class);
					// Request code 0 equals CHANGE, so a RESULT_OK with data from
					// ChainStoreActivity reloads both store requests.
					startActivityForResult(linkStore, 0);
					break;
				case R.id.ll_more://更多信息
					if (bean != null) {
						Intent m = new Intent(StoreShopActivity.this, MoreActivity.class);
						m.putExtra("bean", bean);
						startActivity(m);
					}
					break;
			}
		}
	}
	
	  public void getMerchantInfo() {
        // The dialog is dismissed in both callbacks, and a JSON parse error happens after the
        // dismissal, so the dialog does not stay open.
        dialog.show();
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("merchantId", App.getMerchantId());
        client.httpRequest(this, "http://no1.shop.example/ci/merchantController.do?findMyMechant", params, new Response() {
            @Override
            public void onSuccess(Object object) {
            	 Log.i("object",object.toString());
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    // The store data sits under the obj key. If parsing yields null, bean becomes
                    // null, a server error toast appears, and the rows that need bean stop
                    // responding.
                    String jsonStr = obj.optString("obj");
                    bean = GsonUtil.fromJson(jsonStr, new TypeToken<StoreInfoBean>() {
                    }.getType());
                    if (bean != null) {
                        refreshData();
                    } else {
                        ToastManager.makeToast(StoreShopActivity.this, "服务器异常！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastManager.makeToast(StoreShopActivity.this, "服务器异常！" + msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * Only called with a non-null bean. A merchantSource of "2" hides the device row; otherwise
     * the row is shown with the print code. The member center row is only ever hidden here and
     * never made visible again.
     */
    private void refreshData(){
        setDisplay(bean.getDisplay());//设置店铺营业状态

        if (App.user.getMerchantSource().equals("2")) {
            ll_deivce.setVisibility(View.GONE);//此字段为2时隐藏设备管理
        } else {
            ll_deivce.setVisibility(View.VISIBLE);
            tv_deivce.setText(bean.getPrintCode());//我的设备
        }

        if (!bean.isShowMemberCenter()) {
            ll_vip.setVisibility(View.GONE);//隐藏会员中心
        }

    }
	
	/**
     * 设置店铺营业状态
     */
    private void setDisplay(String str) {
        // A null value, or any value other than Y, N and S, leaves the label and background
        // unchanged. Y uses the open border, while N and S share the closed one.
        if (str != null && isOpen != null) {
            if (str.equals("Y")) {
                // 按时营业
                isOpen.setText("按时营业");
                isOpen.setBackgroundResource(R.drawable.shop_open_border);
            } else if (str.equals("N")) {
                // 临时歇业
                isOpen.setText("临时歇业");
                isOpen.setBackgroundResource(R.drawable.shop_close_border);
            } else if (str.equals("S")) {
                // 冻结门店
                isOpen.setText("冻结门店");
                isOpen.setBackgroundResource(R.drawable.shop_close_border);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.e("zhumg", "requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Drops results that have no data, are not RESULT_OK, or arrive before bean has loaded, so
        // no branch below needs a null check on bean.
        if (data == null || resultCode != Activity.RESULT_OK || bean == null) {
            return;
        }
        String str;
        switch (requestCode) {
            case CHANGE://切换店铺
            	// A store switch reloads both the base info and the merchant details instead of
            	// patching bean.
            	initInfoData();
            	getMerchantInfo();
                break;
            case DISPLAY://营业状态
                str = data.getStringExtra("display");
                setDisplay(str);
                // Updating bean keeps the value passed to the next OperatingStatusActivity in step
                // with the label.
                bean.setDisplay(str);
                break;
            case NOTICE://店铺公告
                str = data.getStringExtra("notice");
                bean.setNotice(str);
                break;
            case DEVICE://店铺设备
                str = data.getStringExtra("printCode");
                bean.setPrintCode(str);
                tv_deivce.setText(bean.getPrintCode());
                break;
            default:
                break;
        }
    }
    
    public void initInfoData(){
    	String url = "http://merchant-center.shop.example/merchantController.do?getMyMerchant";
    	BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
    	params.put("merchantId", App.user.getMerchantId());
		client.otherHttpRequest(url, params, new Response() {
			@Override
			public void onSuccess(Object object) {
				// The response is cast to String. Any exception from parsing or from refreshing
				// the header is caught and only printed, so the header keeps its earlier text.
				Log.e("zhumg", (String)object);
				try {
					JSONObject obj = new JSONObject((String)object);
					Log.i("Main", obj.toString());
					StoreIndexObj sio = JsonUtil.getObj(obj, "obj",new TypeToken<StoreIndexObj>() {});
					refreshShopBaseInfoView(sio);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				Log.e("zhumg", "onFailure");
				ToastUtil.show(StoreShopActivity.this, msg, false);
			}
		});
    }


	/**
	 * 刷新基本信息图片文字
	 */
	private void refreshShopBaseInfoView(StoreIndexObj sio) {
		
		// Each field is applied only when non-null, so missing values keep what the intent extras
		// set.
		if (sio.getLogo_url() != null) {
			ImageLoaders.display(this, fsn_userimg, sio.getLogo_url(), R.drawable.img_store_default);
		}
		if (sio.getTitle() != null) {
			//总店
			if (App.getMerchantId() == Integer.parseInt(App.getData("headMerchantId"))) {
				// With merchant id 12 and headMerchantId "12", a title Foo is shown as Foo（总店）. A
				// non-numeric headMerchantId makes parseInt throw, which the catch in initInfoData
				// absorbs.
				bf_shopname.setText(sio.getTitle() +"（总店）");
			} else {
				bf_shopname.setText(sio.getTitle());
			}
		}
		if (sio.getKindName() != null) {
			bf_shoptype.setText("商家类型："+sio.getKindName());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from OpenOnLineOutSaleActivity or any sub-screen
		// re-queries the status and may show the prompt again.
		getApplyWaiMaiStatus();
		if (App.getStoreType() == 1) {
			ll_linkstore_layout.setVisibility(View.VISIBLE);
		} else {
			ll_linkstore_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * 查询是否申请了线上外卖
	 */
	private void getApplyWaiMaiStatus() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		client.otherHttpRequest("http://no1.shop.example"
				+ "/merchantOpenStoreController.do?getApplyWaimaiStatus",
				params, new Response() {
					@Override
					public void onSuccess(Object object) {
						JSONObject jsonobj;
						try {
							jsonobj = new JSONObject(object.toString());
							// A missing obj key defaults to 0, which counts as not applied and
							// blocks the rows.
							applyStatus = jsonobj.optInt("obj", 0);
							
								// Calling showDialog here shows the prompt as soon as the status
								// arrives; its return value is ignored.
								showDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// On failure, applyStatus keeps its previous value, so the click gate uses
						// the last known status.
						Log.e("zhumg", "onFailure");
								}
				});
	}
	/**
	 * Returns true only for statuses 0, 1 and 4, each after showing its dialog; any other value
	 * shows nothing and returns false.
	 */
	private boolean showDialog(){
		//0未申请
		//1待审核
		//4被拒绝
		 boolean showStatus=false;
		if(applyStatus==0){//0 未申请
			showStatus=true;
			// Only this dialog offers an action: confirming it opens OpenOnLineOutSaleActivity.
			// Its final argument is true, where the two info dialogs pass false.
			PublicDialogUitl.showDialog(mContext,"温馨提示","申请开通线上外卖可以增加每日订单量哦",null,"去申请", new PublicDialogUitl.PublicDialogListener() {
				 @Override
				 public void DialogOption(boolean option) {
					 if (option) {//去申请
					 Intent intent=new Intent(mContext,OpenOnLineOutSaleActivity.class);
					 startActivity(intent);
					 }
				 }
			 },true);
		}
		else if(applyStatus==1){//待审核
			showStatus=true;
			PublicDialogUitl.showDialog(mContext,"温馨提示","您申请的线上外卖正在审核中",null,"确定",null,false);
		}
		else if(applyStatus==4) {//被拒绝
			PublicDialogUitl.showDialog(mContext, "温馨提示", "您申请的线上外卖已被拒绝，如有异议，请致电客服4000-123-456", null, "确定", null, false);
			showStatus=true;
		}
		return showStatus;
	}
	

}
