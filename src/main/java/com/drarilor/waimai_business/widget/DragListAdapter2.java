/*
 * Backs a drag-to-reorder ListView of product categories (type "goodsType") or products (type
 * "goods") and uploads the resulting order. getView draws each row, blanks the row at the hidden
 * position and slides the rows on one side of it by the configured height, depending on the
 * direction flag. Moves are applied either directly to the shown list by exchange or to the
 * snapshot mCopyList taken by copyList, through exchangeCopy, which also regenerates the JSON
 * order string; pastList copies the snapshot back. updata sends the string with a GET request and
 * ends the activity on a success reply.
 */
package com.drarilor.waimai_business.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilor.business.merchant.goods.ProductBean;
import com.drarilor.business.merchant.goods.ProductTypeBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragListAdapter2 extends BaseAdapter {
	private static final String TAG = "DragListAdapter";
	private Context context;
	private List list;
	private BaseActivity activity;
	private JSONArray jsonArray;
	private BaseClient client;
	private String type = "";
	/**
	 * Index of the dragged row; getView keeps its slot but hides its content. -1 hides nothing.
	 */
	private int invisilePosition = -1;
	/**
	 * Starts true and is set true again by each exchange; getView requires it before hiding a row.
	 */
	private boolean isChanged = true;
	/**
	 * True makes getView draw the row at invisilePosition normally.
	 */
	private boolean ShowItem = false;
	/**
	 * Order string from the most recent exchangeCopy; updata sends "" if no move has been
	 * recorded.
	 */
	private String confirmInfo = "";
	public boolean isHidden;
	/**
	 * Snapshot of list taken by copyList; exchangeCopy and dataLocation operate on it.
	 */
	private List mCopyList = new ArrayList();
	private boolean isSameDragDirection = true;
	/**
	 * 1 slides rows after the hidden one upward, 0 slides rows before it downward, -1 means no
	 * slide.
	 */
	private int lastFlag = -1;
	/**
	 * Slide distance in pixels, normally one row's height.
	 */
	private int height;
	private int dragPosition = -1;

	public DragListAdapter2(Context context, List list, String type,BaseActivity activity) {
		this.context = context;
		this.activity = activity;
		this.list = list;
		this.type = type;
		client = new BaseClient();
	}

	public void showDropItem(boolean showItem) {
		this.ShowItem = showItem;
	}

	public void setInvisiblePosition(int position) {
		invisilePosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row instead of reusing convertView, so no hidden or
		// translated state leaks between rows.
		if (type.equals("goodsType")) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.drag_list_item, null);
			TextView tv_menuTypeName = (TextView) convertView
					.findViewById(R.id.tv_menuTypeName);
			TextView tv_menuTypeCount = (TextView) convertView
					.findViewById(R.id.tv_menuTypeCount);
			ImageView view = (ImageView) convertView
					.findViewById(R.id.iv_sortImg);
			ProductTypeBean bean = (ProductTypeBean) list.get(position);
			tv_menuTypeName.setText(bean.getName());
			// Appends the dish-count suffix to the product type's count, e.g. 5 gives "5个菜品".
			tv_menuTypeCount.setText(new StringBuilder(String.valueOf(bean.getCountSum())).append("个菜品").toString());
			/**
			 * 隐藏处于不可见位置的项
			 */
			if (isChanged && position == invisilePosition && !ShowItem) {
				// Hiding the children rather than the row keeps the placeholder space in the list.
				convertView.findViewById(R.id.tv_menuTypeName).setVisibility(
						View.INVISIBLE);
				convertView.findViewById(R.id.iv_sortImg).setVisibility(
						View.INVISIBLE);
				convertView.findViewById(R.id.tv_menuTypeCount).setVisibility(View.INVISIBLE);
			}

		} else if (type.equals("goods")) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.drag_menu_list_item, null);
			ImageView iv_menuImg = (ImageView) convertView.findViewById(R.id.iv_menuImg);
			TextView tv_menuName = (TextView) convertView.findViewById(R.id.tv_menuName);
			TextView tv_menuPrice = (TextView) convertView.findViewById(R.id.tv_menuPrice);
			TextView tv_menuStatus = (TextView) convertView	.findViewById(R.id.tv_menuStatus);
			ImageView view = (ImageView) convertView.findViewById(R.id.iv_sortImg);

			ProductBean bean = (ProductBean) list.get(position);
			ImageLoaders.display(context, iv_menuImg, bean.getMenuImg(),R.drawable.app_logo);
			tv_menuName.setText(bean.getName());
			tv_menuPrice.setText("¥" + bean.getPrice());
			// Only the exact value "Y" counts as on shelf; everything else is labelled off shelf.
			if (bean.getDisplay().equals("Y")) {
				tv_menuStatus.setText("上架中");
			} else {
				tv_menuStatus.setText("已下架");
			}

			/**
			 * 隐藏处于不可见位置的项
			 */
			if (isChanged && position == invisilePosition && !ShowItem) {
				convertView.findViewById(R.id.iv_menuImg).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.tv_menuName).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.tv_menuPrice).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.tv_menuStatus).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.iv_sortImg).setVisibility(View.INVISIBLE);
			}
		}

		// With invisilePosition 2, lastFlag 0 and height 60, rows 0 and 1 move down 60px and stay
		// shifted because fillAfter is set.
		if(lastFlag != -1){
			if(lastFlag == 1){
				if(position > invisilePosition){
					TranslateAnimation animation = (TranslateAnimation) getFromSelfAnimation(0, -height);
					convertView.startAnimation(animation);
				}
			}else if(lastFlag == 0){
				if(position < invisilePosition){
					TranslateAnimation animation = (TranslateAnimation) getFromSelfAnimation(0, +height);
					convertView.startAnimation(animation);
				}
			}
		}

		return convertView;
	}

	/**
	 * 互换item位置
	 * 
	 * @param startPosition
	 * @param endPosition
	 */
	public void exchange(int startPosition, int endPosition) {
		Log.e("------", "exchange");

		Object startObject = getItem(startPosition);
		// Forward move: add after the target, then remove the untouched original. [A,B,C] with 0→1
		// becomes [A,B,A,C], then [B,A,C].
		if (startPosition < endPosition) {
			list.add(endPosition + 1, startObject);
			list.remove(startPosition);
		} else {

			// Backward move or same position: inserting pushes the original to startPosition+1,
			// which is then removed. [A,B,C] with 2→1 becomes [A,C,B,C], then [A,C,B].
			list.add(endPosition, startObject);
			list.remove(startPosition + 1);
		}
		isChanged = true;
	}

	/**
	 * 互换item位置
	 * 
	 * @param startPosition
	 * @param endPosition
	 */
	public void exchangeCopy(int startPosition, int endPosition) {
		Log.e("------", "exchangeCopy");
		Log.e("--exchangeCopy--", "startPosition:" + startPosition + "------>endPosition:" + endPosition);
		// mCopyList must already be filled by copyList, or this index lookup throws.
		Object startObject = getCopyItem(startPosition);
		if (startPosition < endPosition) {
			mCopyList.add(endPosition + 1, startObject);
			mCopyList.remove(startPosition);
		} else {

			mCopyList.add(endPosition, startObject);
			mCopyList.remove(startPosition + 1);
		}
		isChanged = true;

		// Regenerated from the entire copy each time, so confirmInfo always reflects the full
		// current order.
		confirmInfo = dataLocation(startPosition, endPosition);
	}

	/**
	 * 把改变后的排序生成JSON字符串
	 * 
	 * @param startPosition
	 *            起始的位置
	 * @param endPosition
	 *            终止的位置
	 */
	public String dataLocation(int startPosition, int endPosition) {
		if (type.equals("goodsType")) {
			try {
				jsonArray = new JSONArray();
				// Only mCopyList's order matters; startPosition and endPosition are ignored. Each
				// entry gets a 1-based sortNum and the logged-in merchant's id.
				for (int i = 0; i < mCopyList.size(); i++) {

					JSONObject obj = new JSONObject();
					obj.put("id", ((ProductTypeBean) mCopyList.get(i)).getId());
					obj.put("sortNum", i + 1);
					obj.put("merchantId", App.user.getMerchantId());
					jsonArray.put(obj);
				}

				return jsonArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (type.equals("goods")) {
			try {
				jsonArray = new JSONArray();
				for (int i = 0; i < mCopyList.size(); i++) {
					JSONObject obj = new JSONObject();
					// Products are identified by getMenuId and ranked under "menuSort", starting
					// at 1.
					obj.put("id", ((ProductBean) mCopyList.get(i)).getMenuId());
					obj.put("menuSort", i + 1);
					jsonArray.put(obj);
				}
				return jsonArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returned when JSON building fails or type matches neither branch.
		return "";

	}

	public void updata() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		String url = "";
		// The two types differ in endpoint and parameter names; "goods" also adds the merchant id.
		if (type.equals("goodsType")) {
			Log.i( "IDs", "IDs=" + confirmInfo);
			params.put("IDs", confirmInfo);
			url = "/menuTypeController.do?updateMenuTypeSort";
		} else if (type.equals("goods")) {
			params.put("merchantId", Integer.valueOf(App.getMerchantId()));
			params.put("menuIds", confirmInfo);
			url = "/menuController.do?updateMenuSortList";
		}
		// Sent as GET to the merchant host; an unknown type leaves url empty and params unset.
		client.httpRequest(context, HttpRequest.HttpMethod.GET,"http://merchant-center.example" + url, params, 
				new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject obj = new JSONObject(object.toString());
							// Closes the screen only when "success" is true; the message toast
							// appears in both cases. onFailure is empty, so network errors are
							// silent.
							if(obj.optBoolean("success")){
								activity.finish();
							}
							ToastManager.makeToast(context,	obj.optString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
					}
				});
	}

	public Object getCopyItem(int position) {				
		return mCopyList.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id is not stable across moves.
		return position;
	}

	public void addDragItem(int start, Object obj) {
		Log.i(TAG, "start" + start);

		// Overwrites the slot at start with obj, leaving every other position unchanged.
		Object object = list.get(start);
		list.remove(start);
		list.add(start, obj);
	}

	public void copyList() {
		// Clears first so repeated calls do not append duplicates; the copy shares the same
		// objects.
		mCopyList.clear();
		for (int i = 0; i < list.size(); i++) {
			mCopyList.add(list.get(i));
		}
	}

	public void pastList() {
		// Rewrites the displayed list from the snapshot, committing the moves made by
		// exchangeCopy.
		list.clear();
		for (int i = 0; i < mCopyList.size(); i++) {
			list.add(mCopyList.get(i));
		}
	}
	
	public void setIsSameDragDirection(boolean value){
		isSameDragDirection = value;
	}
	
	public void setLastFlag(int flag){
		lastFlag = flag;
	}
	
	public void setHeight(int value){
		height = value;
	}
	
	public void setCurrentDragPosition(int position){
		dragPosition = position;
	}
	
	/**
	 * 复位动画
	 * @param fromX
	 * @param toY
	 * @return
	 */
	public Animation getFromSelfAnimation(int fromX, int toY) {
		// From its own position to the absolute (fromX, toY) offset in 100ms; with fillAfter the
		// view stays at the end point.
		TranslateAnimation go = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,  fromX,
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,  toY);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		// Overrides the AccelerateDecelerateInterpolator set just above.
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}
	
	/**
	 * 拖动item过程中item的位置变化动画
	 * @param fromX
	 * @param toY
	 * @return
	 */
	public Animation getToSelfAnimation(int fromX, int toY) {
		// Starts displaced by (fromX, toY) and ends at the view's own position, undoing a slide
		// from getFromSelfAnimation.
		TranslateAnimation go = new TranslateAnimation(
								Animation.ABSOLUTE, fromX,
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, toY,
                                Animation.RELATIVE_TO_SELF, 0.0f);
				
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}
}
