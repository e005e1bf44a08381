/*
 * Drives a pinned-section menu list in which each Item is either a category title (type 1, pinned
 * while scrolling) or a food row with add and subtract buttons. Clicking add or subtract changes
 * the item's num, keeps the running totalNum in step, and passes both the count and the whole item
 * list to the CallFragment. Each food position has a SelectFoodHelp flag that marks its stock as
 * used up; the flag disables that row's add button on the next redraw. A successful add also flies
 * a small dot from the button to the cart icon inside cart_layout, then plays a scale animation on
 * the cart's container.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.phone.CallFragment;
import com.brasavo.waimai_business.domain.Item;
import com.brasavo.waimai_business.domain.SelectFoodHelp;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.widget.PinnedSectionListView.PinnedSectionListAdapter;
import com.brasavo.waimai_business.widget.Tools;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectFoodPinnedAdapter extends BaseAdapter implements PinnedSectionListAdapter {
	/**
	 * Holds one flag per position, read by index in getView and in the click listeners; getCount
	 * adds entries and setList clears them.
	 */
	private List<SelectFoodHelp> selectFoodHelpsList = new ArrayList<SelectFoodHelp>();
	private Activity context;
	private ArrayList<Item> item;
	private LinearLayout cart_layout;
	private ViewGroup anim_mask_layout;// 动画层
	private ImageView buyImg;// 动画图片
	ImageView shopCart;
	RelativeLayout shopCartAnimlayout;
	/**
	 * Holds the stock of the food row bound most recently; every getView call for a food row
	 * overwrites it.
	 */
	private int havaNum;
	private int[] foodsNum;
	/**
	 * Total quantity across all foods, kept up to date by the click listeners and passed to
	 * CallFragment.shopNum; setTotalNum lets the owner preset it.
	 */
	public int totalNum = 0;
	CallFragment callFragment;

	public SelectFoodPinnedAdapter() {

	}

	/**
	 * item and cart_layout must be non-null: the cart views are looked up in cart_layout here, and
	 * initFoodNum reads item.size().
	 */
	public SelectFoodPinnedAdapter(Activity context, ArrayList<Item> item,
			LinearLayout cart_layout, CallFragment callFragment) {
		this.context = context;
		this.item = item;
		this.cart_layout = cart_layout;
		shopCart = (ImageView) cart_layout.findViewById(R.id.shopCart);
		shopCartAnimlayout = (RelativeLayout) cart_layout
				.findViewById(R.id.shopCartAnimlayout);
		this.callFragment = callFragment;
		initFoodNum();
	}
	public void setTotalNum(int totalNum){
		this.totalNum = totalNum;
	}

	public int getCount() {
		if (item == null) {
			return 0;
		} else {
			int count = item.size();
			// Each call appends one SelectFoodHelp per item, so the flag list is never shorter
			// than the item list when getView and the listeners index it by position.
			for(int i=0;i<count;i++){
				selectFoodHelpsList.add(new SelectFoodHelp());
			}
			return count;
		}
	}

	public Object getItem(int index) {
		return item.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public ArrayList<Item> getList() {
		return item;
	}

	/**
	 * Empties the same list object that getList returns; no change notification is sent.
	 */
	public void clear() {
		item.clear();
	}

	private void initFoodNum() {
		foodsNum = new int[item.size()];
		for (int i = 0; i < item.size(); i++) {
			foodsNum[i] = 0;
		}
	}

	public void setList(ArrayList<Item> item) {
		this.item = item;
		// The full flags belong to the old list; getCount adds fresh ones for the new list.
		selectFoodHelpsList.clear();
		notifyDataSetChanged();
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// type 1 is a section title, every other type is a food item
		if (item.get(position).type != 1) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.food_item, null);
				holder.addBtn = (Button) convertView.findViewById(R.id.addBtn);
				holder.subBtn = (Button) convertView.findViewById(R.id.subBtn);
				holder.select_num = (TextView) convertView
						.findViewById(R.id.select_num);
				holder.food_name = (TextView) convertView
						.findViewById(R.id.food_name);
				holder.food_buy_count = (TextView) convertView
						.findViewById(R.id.food_buy_count);
				holder.food_image = (ImageView) convertView
						.findViewById(R.id.food_image);
				holder.food_price = (TextView) convertView
						.findViewById(R.id.food_price);
				holder.ll_add_sub = (LinearLayout) convertView
						.findViewById(R.id.ll_add_sub);
				holder.ll_no_food = (LinearLayout) convertView
						.findViewById(R.id.ll_no_food);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.select_num.setText(item.get(position).num + "");
			havaNum = item.get(position).menuDetail.getToday_repertory();
			LogUtils.i("havaNum---->>>" + havaNum);
			// A stock of 0 swaps the add and subtract controls for the sold-out layout. Otherwise
			// the add button is enabled unless that position's flag says the stock is used up.
			if (havaNum == 0) {
				holder.ll_add_sub.setVisibility(View.GONE);
				holder.ll_no_food.setVisibility(View.VISIBLE);
			} else {
				holder.ll_add_sub.setVisibility(View.VISIBLE);
				holder.ll_no_food.setVisibility(View.GONE);
				holder.addBtn.setEnabled(!selectFoodHelpsList.get(position).isOver());
				// With num above 0, the count and the minus button show and add uses the selected
				// style. At 0 they are hidden with INVISIBLE, which keeps their space.
				if (item.get(position).num > 0) {
					holder.select_num.setVisibility(View.VISIBLE);
					holder.subBtn.setVisibility(View.VISIBLE);
					holder.addBtn
							.setBackgroundResource(R.drawable.add_select_style);
				} else {
					holder.select_num.setVisibility(View.INVISIBLE);
					holder.subBtn.setVisibility(View.INVISIBLE);
					holder.addBtn.setBackgroundResource(R.drawable.add_style);
				}
			}

			holder.food_name
					.setText(item.get(position).menuDetail.getName());
			// getBuy_count() must be non-null, since toString is called on it.
			holder.food_buy_count.setText(item.get(position).menuDetail
					.getBuy_count().toString() + "份");
			holder.food_price.setText(item.get(position).menuDetail.getPrice()
					+ "元");
			// Listeners are rebuilt on every bind so they carry this row's position and holder,
			// not those of the row the recycled view showed before.
			holder.addBtn
					.setOnClickListener(new AddOnClickListener(holder, position));
			holder.subBtn
					.setOnClickListener(new SubOnClickListener(holder, position));
			ImageLoaders.display(context, holder.food_image, item.get(position).menuDetail.getImage(), R.drawable.menu_default);
		} else {
			final TitleHolder holder;
			if (convertView == null) {
				holder = new TitleHolder();
				convertView = View.inflate(context, R.layout.food_team, null);
				holder.tv = (TextView) convertView.findViewById(R.id.team_title);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}
			convertView.setBackgroundColor(parent.getResources().getColor(R.color.window_bg));
			holder.tv.setText(item.get(position).menuSelect.getTypeName());
		}
		
		return convertView;

	}

	// 图片移动动画
	public void startAnim(View v, int position) {
		// The dot starts at the clicked button's window coordinates; position is handed to
		// getAddDrawBitMap, which draws the same dot layout whatever the position.
		int[] start_location = new int[2];
		v.getLocationInWindow(start_location);
		buyImg = new ImageView(context);
		buyImg.setImageBitmap(getAddDrawBitMap(position));
		
		setAnim(buyImg, start_location);
	}

	public Bitmap getAddDrawBitMap(int position) {
		// Inflates the dot layout without a parent, hands it to Tools.convertViewToBitmap and
		// returns the result.
		Tools tools = new Tools();

		// 从xml中加载view
		View drawableViewPar = LayoutInflater.from(context).inflate(
				R.layout.dot, null);
		return tools.convertViewToBitmap(drawableViewPar);
	}

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// A full-window transparent LinearLayout is added to the activity's decor view so that the
		// dot can move over every other view; a new layer is added for each animation.
		ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将要执行动画的view 添加到动画层
	 * 
	 * @param vg
	 *            动画层
	 * @param view
	 *            要执行动画的view
	 * @param location
	 *            动画的开始位置
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins equal to the start window coordinates place the dot at the button inside the
		// full-window layer, before it is translated.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 设置动画
	 * 
	 * @param v
	 *            动画执行的view
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		// The moves are deltas from the start point: x aims at the cart's horizontal center and y
		// at its top edge. Example: a button at x 600 and a cart at x 40 with width 80 give endX =
		// -600 + 40 + 40 = -520.
		int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标
		shopCart.getLocationInWindow(end_location);// shopCart是那个购物车
		// 计算位移
		int endX = 0 - start_location[0] + end_location[0]
				+ shopCart.getWidth() / 2;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		// X moves at a constant speed while Y accelerates, so the dot travels along a curve rather
		// than a straight line.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(false);

		// AnimationSet(false) lets each child keep its own interpolator; both run for 500 ms
		// because the set's duration is applied to its children.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(500);// 动画的执行时间
		// The listener is attached after startAnimation and still gets onAnimationStart, because
		// the animation begins on the next drawn frame.
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// With fill-after off, the dot would return to the button, so it is hidden here;
				// then the cart's container plays the cartscale animation.
				v.setVisibility(View.GONE);
				Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.cartscale);
				shopCartAnimlayout.startAnimation(scaleAnimation);
			}
		});

	}
	class AddOnClickListener implements OnClickListener{
		private ViewHolder holder;
		private int pos;

		AddOnClickListener(ViewHolder view,int pos) {
			holder = view;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// When num already equals today's stock, nothing is added: the position is flagged as
			// used up and the list is redrawn, which disables this add button. Example: with stock
			// 3, num 3 sets the flag, while num 2 becomes 3 and the totals update.
			int num = item.get(pos).num;
			if(num==item.get(pos).menuDetail.getToday_repertory()){
				selectFoodHelpsList.get(pos).setOver(true);
				notifyDataSetChanged();
			}else{
				totalNum++;
				callFragment.shopNum(totalNum);
				System.out.println(""+totalNum);

				// The row is updated directly through the captured holder instead of a full
				// redraw, and callFragment.setTotal receives the whole item list after num
				// changes.
				item.get(pos).num++;
				holder.select_num.setVisibility(View.VISIBLE);
				holder.subBtn.setVisibility(View.VISIBLE);
				holder.addBtn.setBackgroundResource(R.drawable.add_select_style);
				holder.select_num.setText(item.get(pos).num +"");
				callFragment.setTotal(item);
				startAnim(v,pos);
			}
		}
		
	}
	class TitleHolder {
		public TextView tv;
	}

	class ViewHolder {
		public TextView select_num;
		public Button subBtn;
		public Button addBtn;
		private ImageView food_image;
		private TextView food_name;
		private TextView food_buy_count;
		private TextView food_price;
		private LinearLayout ll_add_sub;
		private LinearLayout ll_no_food;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section titles (type 1) stay pinned at the top.
		return viewType == 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Item.type is returned as the view type, so it has to be 0 or 1 to fit within
		// getViewTypeCount.
		return item.get(position).type;
	}

	@Override
	public int getShadowPosition(int position) {
		// Reports position to the listener set with setmShadhowPosition, which must be set before
		// the list calls this, and returns the position unchanged.
		mShadhowPosition.getPos(position);
		return position;
	}
	private ShadhowPosition mShadhowPosition;
	public void setmShadhowPosition(ShadhowPosition m) {
		this.mShadhowPosition = m;
	}

	public interface ShadhowPosition{
		public void getPos(int position);
	}
	public int getTotalNum() {
		return totalNum;
	}
	class SubOnClickListener implements OnClickListener{
		private ViewHolder holder;
		private int pos;

		SubOnClickListener(ViewHolder view,int pos) {
			holder = view;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// num and totalNum are decremented without a check; this relies on the minus button
			// being visible only while num is above 0.
			totalNum --;
			callFragment.shopNum(totalNum);
			item.get(pos).num --;
			holder.select_num.setText(item.get(pos).num + "");
			// Dropping below today's stock clears the used-up flag and redraws, so add is enabled
			// again. Example: with stock 3, going from num 3 to 2 clears it.
			if(item.get(pos).num<item.get(pos).menuDetail.getToday_repertory()){
				selectFoodHelpsList.get(pos).setOver(false);
				notifyDataSetChanged();
			}
			if (item.get(pos).num > 0) {
				holder.select_num.setVisibility(View.VISIBLE);
				holder.subBtn.setVisibility(View.VISIBLE);
				holder.addBtn
						.setBackgroundResource(R.drawable.add_select_style); 
			} else {
				// At zero, the count and the minus button are hidden with GONE, whereas getView
				// uses INVISIBLE for the same state.
				holder.select_num.setVisibility(View.GONE);
				holder.subBtn.setVisibility(View.GONE);
				holder.addBtn.setBackgroundResource(R.drawable.add_style);
			}
			callFragment.setTotal(item);
			
		}
	
	}
}
