/*
 * Builds a phone-ordering screen where the merchant picks dishes from its own menu. Two requests
 * load the store's ratings and notice and its menu, and setMenuData flattens the menu into one
 * list of category headers and dishes. That list is shared by the pinned dish list, the category
 * list and the cart list. The dish detail screen's result replaces the list and drives shopNum and
 * setTotal, which update the cart badge, the price and the confirm buttons. Confirming sends every
 * dish with a positive count to ClientInfo.
 */
package com.brasavo.waimai_business.activity.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.adapter.MySelectFoodListAdapter;
import com.brasavo.waimai_business.adapter.SelectFoodPinnedAdapter;
import com.brasavo.waimai_business.adapter.SelectFoodTeamAdatper;
import com.brasavo.waimai_business.domain.Item;
import com.brasavo.waimai_business.domain.MenuSelect;
import com.brasavo.waimai_business.utils.Arith;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DensityUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.PinnedSectionListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/*电话点菜页面*/
public class CallFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to pick out the result of FoodDetailActivity.
	 */
	private final static int MENU_REQUEST=1;
	private PinnedSectionListView select_food_listview;//菜单列表
	private ListView teamListView;
	private LinearLayout shopCartBtn;
	private TextView open_team,shopcart_price,myShopNum,comment_score,comment_service,comment_speed,comment_taste,store_notice,food_delivery_begin;
	private String title;
	private Button okBtn,okBtn2;
	private MySelectFoodListAdapter selectFoodListAdapter;
	/**
	 * Number of dishes in the cart, set by shopNum and passed to FoodDetailActivity and to both
	 * adapters; showCartSelect opens the cart list only while it is above zero.
	 */
	public int cart_num=0;
	private LinearLayout myselectFoodLayout,shop_cart_layout,shopcartLayout,score_layout,teamListLayout,select_team_btn;
	private ListView myselectFood_listview;//购物车点菜列表
	private ImageView cartImg;
	private RelativeLayout shopCartAnimlayout;
	/**
	 * lvIndext holds the last visible row when a touch scroll starts, so it can be compared with
	 * the last visible row once scrolling stops.
	 */
	private int merchant_id,lvIndext;
	/**
	 * Minimum order amount parsed from the getMerchantNotice result; it stays 0 until that
	 * response is parsed, and setTotal enables the confirm buttons only once the total reaches it.
	 */
	private double delivery_begin;
	SelectFoodPinnedAdapter mFoodPinnedAdapter;
	private SelectFoodTeamAdatper foodTeamAdatper;
	/**
	 * Holds only the header entries, one per category in menu order, so an index here equals that
	 * category's sectionPosition.
	 */
	private ArrayList<Item> foodTeam;
	/**
	 * Flat list in which each category header is followed by its dishes; row positions of the
	 * pinned list index it directly.
	 */
	private ArrayList<Item> item;
	private BaseClient client;
	/**
	 * Summed inside setTotal and reset to 0 at its end, so it is meaningful only during that call.
	 */
	private double totalPrice=0.00;// 总价格

	private List<MenuSelect> menuSelects;
	private List<Item>selectItems;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.selectfood, null);
		initView(view);
		// The lists are created before the adapters because the adapters are handed these
		// references; setMenuData later fills them in place and notifies the adapters.
		selectItems=new ArrayList<Item>();
		item = new ArrayList<Item>();
		foodTeam = new ArrayList<Item>();
		mFoodPinnedAdapter = new SelectFoodPinnedAdapter(getActivity(),item,shopcartLayout,this);
		foodTeamAdatper = new SelectFoodTeamAdatper(getActivity(),foodTeam);
		// When the pinned adapter reports a row, that row's category is highlighted and scrolled
		// into view in the category list; this works because sectionPosition is also the index
		// into foodTeam.
		mFoodPinnedAdapter.setmShadhowPosition(new SelectFoodPinnedAdapter.ShadhowPosition() {
			@Override
			public void getPos(int position) {
				foodTeamAdatper.setPos(item.get(position).sectionPosition);
				teamListView.setSelection(item.get(position).sectionPosition);
			}
		});
		select_food_listview.setAdapter(mFoodPinnedAdapter);
		select_food_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only dish rows (type 0) open the detail screen; header rows do nothing.
				// listPosition counts dishes only: with 3 dishes in the first category, the first
				// dish of the second category is row 5 but listPosition 3.
				if (mFoodPinnedAdapter.getList().get(position).type == 0) {
					Intent intent = new Intent(getActivity(),FoodDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Item",item);
					intent.putExtras(bundle);
					intent.putExtra("position", item.get(position).listPosition);
					intent.putExtra("cart_num", cart_num);
					startActivityForResult(intent, MENU_REQUEST);
				}
			}
		});
		// 监听菜单列表的滚动，隐藏和显示评分布局
		select_food_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Direction is inferred from the last visible row at touch start versus at idle: a
				// larger value means the list moved toward its end, so the score layout is hidden;
				// an equal or smaller value shows it.
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					// For example, if row 8 is last visible at touch start, stopping at 12 hides
					// the score layout, while stopping at 8 or 5 shows it.
					lvIndext = view.getLastVisiblePosition();
					break;
				case SCROLL_STATE_IDLE:
					 int lastVisibleIndex = select_food_listview.getLastVisiblePosition();
			          int totalItemCount = select_food_listview.getCount();
			          int scrollY = select_food_listview.getFirstVisiblePosition();
			
			            int lastVisibleIndext=view.getLastVisiblePosition();
			    		if (lastVisibleIndext>lvIndext) {
			    			//向下滑动隐藏
			    			score_layout.setVisibility(View.GONE);
			    		}else{
			    			//向上滑动显示
			    			score_layout.setVisibility(View.VISIBLE);
			    		}
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		teamListView.setAdapter(foodTeamAdatper);
		teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first row whose sectionPosition matches the tapped category is that
				// category's header, because setMenuData adds each header before its dishes.
				for (int i = 0; i < item.size(); i++) {
					if (item.get(i).sectionPosition == position) {
						select_food_listview.setSelection(i);
						foodTeamAdatper.setPos(position);
						break;
					}
				}
			}
		});
		// The cart adapter gets the same item list and this fragment, so edits made in the cart
		// list change the same entries.
		selectFoodListAdapter=new MySelectFoodListAdapter(getActivity(),item,this);
		myselectFood_listview.setAdapter(selectFoodListAdapter);
		// Both requests return asynchronously, and their callbacks may arrive in either order.
		getStoreComment();
		getMenuList();

		return view;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftBtn(true, "电话订单", this);
	}


	public void initView(View view){
		select_food_listview=(PinnedSectionListView) view.findViewById(R.id.select_listview);
		open_team=(TextView) view.findViewById(R.id.open_team);
		// Pinned headers are drawn without a shadow.
		select_food_listview.setShadowVisible(false);
		teamListView = (ListView) view.findViewById(R.id.teamListView);
		select_team_btn=(LinearLayout) view.findViewById(R.id.select_team_btn);
		teamListLayout=(LinearLayout) view.findViewById(R.id.teamListLayout);
		
		
		shopcartLayout=(LinearLayout) view.findViewById(R.id.shopcart_layout);
		score_layout=(LinearLayout) view.findViewById(R.id.score_layout);
		myShopNum=(TextView) view.findViewById(R.id.myShopNum);
		shopCartAnimlayout=(RelativeLayout) view.findViewById(R.id.shopCartAnimlayout);
		myselectFoodLayout=(LinearLayout) view.findViewById(R.id.myselectFoodLayout);
		shop_cart_layout=(LinearLayout) view.findViewById(R.id.shop_cart_layout);
		cartImg=(ImageView) view.findViewById(R.id.shopCart);
		shopcart_price=(TextView) view.findViewById(R.id.shopcart_price);
		myselectFood_listview=(ListView) view.findViewById(R.id.myselectFood_listview);
		comment_score=(TextView) view.findViewById(R.id.comment_score);
		comment_service=(TextView) view.findViewById(R.id.comment_service);
		comment_speed=(TextView) view.findViewById(R.id.comment_speed);
		comment_taste=(TextView) view.findViewById(R.id.comment_taste);
		store_notice=(TextView) view.findViewById(R.id.store_notice);
		food_delivery_begin=(TextView) view.findViewById(R.id.food_delivery_begin);
		okBtn=(Button) view.findViewById(R.id.shopcart_okBtn);
		okBtn2=(Button) view.findViewById(R.id.shopcart_okBtn2);
		shopCartBtn=(LinearLayout) view.findViewById(R.id.shopCartBtn);
		//点菜列表监听
		
		myselectFoodLayout.setOnClickListener(this);
		select_team_btn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		okBtn2.setOnClickListener(this);
		shopCartBtn.setOnClickListener(this);
		
		client=new BaseClient();
		// The confirm buttons start out unclickable; only setTotal turns them on.
		okBtn.setClickable(false);
		okBtn2.setClickable(false);
	}
	
	//获取商家评分

	private void getStoreComment() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// One request asks for two named results, and each is later read out of the response by
		// its key with JsonUtil.getValues.
		params.put("ids", "getMerCommentTotal,getMerchantNotice");
		params.put("merchant_id", App.user.getMerchantId());
		client.httpRequest(getActivity(), "http://api.example/controller.do?execute", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							Map map = JsonUtil.getValues(
									object.toString(),
									"getMerCommentTotal");

							comment_score.setText(map.get("comment_score")
									.toString() + "分");
							comment_service.setText(map.get("comment_service")
									.toString() + "分");
							comment_speed.setText(map.get("comment_speed")
									.toString() + "分");
							comment_taste.setText(map.get("comment_taste")
									.toString() + "分");
							map = JsonUtil.getValues(object.toString(),
									"getMerchantNotice");
							//初始化商家公告
							store_notice.setText(map.get("notice")
									.toString());
							// Parsed to a number for the comparison in setTotal, while the label
							// shows the text as received.
							delivery_begin = Double.parseDouble(map.get(
									"delivery_begin").toString());
							
							food_delivery_begin.setText(map.get("delivery_begin").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On failure nothing changes: the labels keep their layout text and
					// delivery_begin stays 0.
					@Override
					public void onFailure(HttpException exception, String strMsg) {

					}

				});
	}

	//获取菜单列表

	private void getMenuList() {

		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchant_id", App.user.getMerchantId());// 商家ID
		params.put("userId", 0);// 默认为0，
		client.httpRequest(getActivity(), "http://api.example/ci/menuController.do?getMenuList", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							//初始化菜单
							menuSelects = JsonUtil.getCustomObj(
									object.toString(),
									new TypeToken<List<MenuSelect>>() {
									});
							// The category toggle is shown only when the menu has at least one
							// category.
							if (menuSelects.isEmpty()) {
								select_team_btn.setVisibility(View.GONE);
							} else {
								select_team_btn.setVisibility(View.VISIBLE);
							}

							// setMenuData appends to the existing lists; it does not clear them
							// first.
							setMenuData(menuSelects);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {

					}
				});
	}

	//设置菜单数据
	private void setMenuData(List<MenuSelect> list) {

		// listPosition keeps counting across categories. For categories with 2 and 3 dishes the
		// list becomes header(0), dish 0, dish 1, header(1), dish 2, dish 3, dish 4.
		int listPosition = 0;
		for (int i = 0; i < list.size(); i++) {

			Item team;
			Item item;
			// 1 为分类标题，0 为具体菜品
			team = new Item(1, list.get(i));
			team.sectionPosition = i;
			this.item.add(team);// 把团菜名称放到list中
			foodTeam.add(team);// 菜类别列表

			for (int v = 0; v < list.get(i).getMenuDetail().size(); v++) {
				item = new Item(0, list.get(i).getMenuDetail().get(v));
				item.sectionPosition = i;
				item.listPosition = listPosition++;
				this.item.add(item);// 菜名称放到list中
				
			}
		}
		// Both adapters are notified only after all categories are added.
		foodTeamAdatper.notifyDataSetChanged();// 菜种类
		mFoodPinnedAdapter.notifyDataSetChanged();//具体菜名称
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MENU_REQUEST) {
			// 获取传回来的选购数据
			if (resultCode == Activity.RESULT_OK) {
				// The field is replaced by the list returned from the detail screen, and the
				// pinned adapter gets it too; the cart adapter receives it the next time
				// showCartSelect runs.
				item = (ArrayList<Item>) data.getExtras().getSerializable(
						"Item");
				
				//设定菜单数据
				System.out.println(item.toString());
				mFoodPinnedAdapter.setList(item);
				System.out.println(mFoodPinnedAdapter.getList().toString()+"");
				// Takes the cart count from the detail screen, keeping the current cart_num if
				// that extra is absent.
				mFoodPinnedAdapter.totalNum = data.getIntExtra("cart_num", cart_num);
				shopNum(mFoodPinnedAdapter.totalNum);
				setTotal(item);
			}
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_team_btn:
			// Passes the current visibility so that openTeamList toggles it.
			openTeamList(teamListLayout.getVisibility());
			break;

		case R.id.shopCartBtn:
			showCartSelect();
			break;

		case R.id.shopcart_okBtn:
		case R.id.shopcart_okBtn2:
			//遍历item
			for (int i = 0; i < item.size(); i++) {
				if (item.get(i).num > 0) {
					selectItems.add(item.get(i));
				}
			}
			startActivity(new Intent(getActivity(), ClientInfo.class).putExtra("selectItems", (Serializable)selectItems));
			// Emptying the list after starting the activity keeps repeated confirms from piling up
			// entries.
			selectItems.clear();
			break;

	

		default:
			break;
		}
	}
	

	//展开或收起分类列表
	private void openTeamList(int visible) {
		// When the list is open it slides up and the label reads "分类"; otherwise it slides down
		// and the label reads "关闭".
		if (visible == View.VISIBLE) {
			teamListLayout.setVisibility(View.GONE);
			open_team.setText("分类");
			open_team.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.select_type), null);
			open_team.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5));
			Animation slideUp = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_up);
			teamListLayout.startAnimation(slideUp);
		}else {
			open_team.setText("关闭");
			teamListLayout.setVisibility(View.VISIBLE);
			Animation slide = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_down);
			teamListLayout.startAnimation(slide);
			open_team.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.close), null);
			open_team.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5));

		}
	}
	//展开购物车已点菜单


	public void showCartSelect() {
		// The cart list toggles only while the cart has dishes; with an empty cart it is forced
		// closed. Because shopNum calls this at zero, the cart list closes when its last dish is
		// removed.
		if (cart_num > 0) {
			if (myselectFoodLayout.getVisibility() == View.VISIBLE) {
				myselectFoodLayout.setVisibility(View.GONE);
				shop_cart_layout.setBackgroundResource(R.color.dark_gray);
				cartImg.setImageResource(R.drawable.cart_white);
				shopcart_price.setTextColor(getResources().getColor(R.color.white));
				
				//把MySelectFoodListAdapter修改后的数据交给SelectFoodPinnedAdapter
				mFoodPinnedAdapter.setTotalNum(cart_num);
				mFoodPinnedAdapter.setList(item);
			} else {
				//把数据交由MySelectFoodListAdapter显示已点菜列表，进行删除操作
				selectFoodListAdapter.setTotalNum(cart_num);
				selectFoodListAdapter.setList(item);
				myselectFoodLayout.setVisibility(View.VISIBLE);
				shop_cart_layout.setBackgroundResource(R.color.white);
				cartImg.setImageResource(R.drawable.cart_gray);
				shopcart_price.setTextColor(getResources().getColor(R.color.te_bg));
			}
		} else {
			myselectFoodLayout.setVisibility(View.GONE);
			shop_cart_layout.setBackgroundResource(R.color.dark_gray);
			cartImg.setImageResource(R.drawable.cart_white);
			shopcart_price.setTextColor(getResources().getColor(R.color.white));
			mFoodPinnedAdapter.setTotalNum(cart_num);
			mFoodPinnedAdapter.setList(item);
		}
	}
	
	//购物车的角标
	public void shopNum(int num) {
		// Stored before the check so that showCartSelect sees the new count when it is zero.
		cart_num = num;
		// 购物车数量
		if (num > 0) {
			myShopNum.setText(String.valueOf(num));
			myShopNum.setVisibility(View.VISIBLE);
		} else {
			showCartSelect();
			myShopNum.setVisibility(View.GONE);
		}
	}
	
	//统计购物车已选择的菜单总价

	public void setTotal(List<Item> item) {
		// Adds price times count for each entry with a positive count, using Arith.add and
		// Arith.mul. For example, two dishes at 12.5 and one at 8 give 33.0; with a delivery_begin
		// of 20 the buttons are enabled.
		for (int n = 0; n < item.size(); n++) {
			int num = item.get(n).num;
			if (num > 0) {
				totalPrice = Arith.add(totalPrice,
						Arith.mul(item.get(n).menuDetail.getPrice(), num));

			}
		}
		System.out.println("总价" + totalPrice);
		shopcart_price.setText(totalPrice + "元");
		// The extra totalPrice > 0 check keeps an empty cart unconfirmable even when
		// delivery_begin is 0.
		if (totalPrice >= delivery_begin && totalPrice > 0) {
			okBtn.setBackgroundResource(R.drawable.cart_ok);
			okBtn.setClickable(true);

			okBtn2.setBackgroundResource(R.drawable.cart_ok);
			okBtn2.setClickable(true);
		} else {
			okBtn.setBackgroundResource(R.drawable.cart_not);
			okBtn.setClickable(false);

			okBtn2.setBackgroundResource(R.drawable.cart_not);
			okBtn2.setClickable(false);
		}
		// Reset because the field accumulates, so the next call starts from zero.
		totalPrice = 0;
	}

	

}
