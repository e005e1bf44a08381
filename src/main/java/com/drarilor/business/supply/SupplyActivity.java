/*
 * Shows a pageable list of supply goods with a two-level category picker, a price sort toggle and
 * a cart total. initView picks one of two headers from App.user.isSelfCreator(). A self-run store
 * starts a location lookup and sends its coordinates with every goods request, while other users
 * get a search bar and send their user id instead. The category tree is fetched once, and
 * type_init_bool, intoFlag and location_run_type decide which of the category response and the
 * location callback starts the first goods load, through refreshJump for an id passed in the
 * Intent or clickLeft otherwise. Every goods load goes through initData into getGoodsList, which
 * reads the shared filter fields selectTypeId, sortType, priceSort and search_key.
 */
package com.drarilor.business.supply;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.supply.bean.SupplyItem;
import com.drarilor.business.supply.bean.SupplyItemType;
import com.drarilor.business.util.BaiduLocationManager;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ViewUtil;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 供应商品列表
 */
public class SupplyActivity extends BaseActivity implements View.OnClickListener, BaseInitData {

    @Bind(R.id.supply_list)
    MyPullToRefreshView listview;
    @Bind(R.id.as_left)
    ListView leftListView;
    @Bind(R.id.as_right)
    ListView rightListView;
    @Bind(R.id.supply_price_txt)
    TextView supply_price_txt;
    @Bind(R.id.supply_type_txt)
    TextView supply_type_txt;
    @Bind(R.id.top_titlebar)
    LinearLayout top_titlebar;
    @Bind(R.id.shopcart_allprice)
    TextView cart_price;
    @Bind(R.id.anilayout)
    FrameLayout anilayout;
    @Bind(R.id.supply_price_img)
    ImageView supply_price_img;
    @Bind(R.id.supply_price_btn)
    LinearLayout supply_price_btn;
    @Bind(R.id.supply_type_btn)
    LinearLayout supply_type_btn;
    @Bind(R.id.view_mask_bg)
    View viewMaskBg;
    @Bind(R.id.supply_type_img)
    ImageView supply_type_img;

    @Bind(R.id.tv_search)
    View tv_search;
    @Bind(R.id.as_list_layout)
    View list_layout;
    @Bind(R.id.shopcart_allcount)
    TextView cart_count;
    @Bind(R.id.as_shop_cart)
    View shopcart_layout;

    /**
     * This is the height of list_layout, measured after layout each time show() opens the panel.
     * hide() slides the panel up by this distance, and the value is 0 until the first opening.
     */
    int panelHeight;
    SupplyItemTypeAdapter typeLeftAdapter;
    /**
     * Once the category response is parsed, this holds the top-level categories behind an added
     * all-categories entry with id "0" at index 0.
     */
    List<SupplyItemType> typeLeftList;
    SupplyItemTypeAdapter typeRightAdapter;
    /**
     * Holds the sub-categories of the chosen left entry. clickLeft and refreshJump refill it.
     */
    List<SupplyItemType> typeRightList;
    /**
     * These are the current selections in the two columns. The item click listeners clear the
     * select flag on the old value before replacing it.
     */
    SupplyItemType leftSelectItemType;
    SupplyItemType rightSelectItemType;
    EptyLayout eptyLayout;
    BaseClient client;
    SupplyItemAdapter adapter;
    // 是否显示分类
    boolean typeBtnUp = false;
    boolean priceBtnUp = false;
    @Bind(R.id.iv_back)
    View back;
    int filterPosition = -1;
    /**
     * This id is sent as typeId with each goods request. 0 matches the added first entry, and a
     * non-zero id from the Intent sets intoFlag.
     */
    int selectTypeId = 0;
    // 价格排序值（sortValue）
    int priceSort = 1;
    // 排序类型（sortType）
    int sortType = 0;
    // 是否点击分类过来
    boolean intoFlag = false;
    String search_key = "";
    List<SupplyItem> items;
    /**
     * Set to true once the category list has parsed. getGoodsList does nothing before that, and
     * the location callback checks it to decide whether it must start the first load itself.
     */
    boolean type_init_bool = false;

    /**
     * Tracks the location lookup for self-run stores: 0 means not started, 1 requested, 2 answered
     * (with or without an address), and 3 answered after the categories were ready, so the
     * callback started the load. The address picker in onClick opens only from 2 on.
     */
    int location_run_type = 0;
    LocationAddress now_location = null;
    /**
     * Set from App.user.isSelfCreator() in initView. It chooses the header, the goods URL and
     * whether coordinates or the user id are sent.
     */
    boolean userStore = false;

    /**
     * Passed to MobclickAgent.onPageStart and onPageEnd in onResume and onPause.
     */
    public static final String mPageName = "supply";

    @Override
    public int getContentViewId() {
        return R.layout.activity_supply;
    }

    /**
     * 自营门店：定位并在标题显示地址
     */
    void selfCreatorTop() {
        // setRightListener(this) sends taps on the title's right icon to onClick, where
        // title_right opens the search.
        setLeftBack();
        setCenterTxt("定位中");
        setRightIco(R.drawable.purchase_nav_btn_search);
        setRightListener(this);
        setCenterTxt(this);

        // Marks the lookup as in flight, so a category response that arrives first stores its list
        // and waits instead of loading goods.
        location_run_type = 1;
        BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify() {
            @Override
            public void callNotify(LocationAddress location) {
                setCenterRightImg(R.drawable.purchase_nav_icon_triangle);
                // Set to 2 before the null check, so a failed lookup also ends the wait in
                // getGoodsTypeList. A category response that comes later then reaches
                // getGoodsList, which shows the error view because now_location is still null.
                location_run_type = 2;
                if (location != null) {
                    now_location = location;
                    setCenterTxt(now_location.getStreet());
                    // If the categories are already in place, this callback is the second of the
                    // two to arrive and starts the first load. Otherwise the category response
                    // does it when it sees location_run_type at 2.
                    if (type_init_bool) {
                        location_run_type = 3;
                        // intoFlag means a category id came in through the Intent. It is cleared
                        // first so the jump runs only once.
                        if (intoFlag) {
                            intoFlag = false;
                            refreshJump();
                        } else {
                            clickLeft();
                        }
                        Log.e("zhumg", "定位后获取数据");
                    }
                } else {
                    eptyLayout.showEmpty();
                }
            }
        });
    }

    /**
     * 普通用户：显示搜索栏
     */
    void defaultCreator() {
        // Swaps the title bar for the search bar. The back icon and the search field then send
        // their taps to onClick.
        findViewById(R.id.w_searchbar).setVisibility(View.VISIBLE);
        findViewById(R.id.w_titlebar).setVisibility(View.GONE);
        tv_search.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.onEvent(this, "supply");

        userStore = App.user.isSelfCreator();
        if (userStore) {
            selfCreatorTop();
        } else {
            defaultCreator();
        }

        // The Intent carries the category id as a string, and Integer.parseInt throws
        // NumberFormatException on non-numeric text. An id of 0 counts as no id, so the default
        // first-entry path runs.
        String tid = getIntent().getStringExtra("selectTypeId");
        if (null != tid) {
            selectTypeId = Integer.parseInt(tid);
            if (selectTypeId != 0) {
                intoFlag = true;
            }
        }

        items = new ArrayList<>();
        adapter = new SupplyItemAdapter(this, items, shopcart_layout, anilayout, ViewUtil.dip2px(this, 93), 0);
        listview.setAdapter(adapter);
        listview.addFooter();
        // 下拉刷新
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets paging to the start before reloading. The "down" type is passed
                // through getGoodsList to listview.getStart and notifyDataSetChange.
                listview.setStart(0);
                initData("down");
            }
        });
        // 设置底部最后一个Item查看更多
        listview.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                onLastItemVisible2(listview);
            }
        });
        // initFilter must run before getGoodsTypeList, because the category response writes into
        // the lists and adapters it creates.
        initFilter();
        client = new BaseClient();
        // eptyLayout is created before the request goes out because both response callbacks use
        // it. showLoading then covers the list until goods, an empty result or an error arrive.
        eptyLayout = new EptyLayout(this, listview, this);
        getGoodsTypeList();
        eptyLayout.showLoading();
    }

    // 初始化筛选
    private void initFilter() {
        // 分类
        typeLeftList = new ArrayList<>();
        typeRightList = new ArrayList<>();
        typeLeftAdapter = new SupplyItemTypeAdapter(this, typeLeftList, 0);
        typeRightAdapter = new SupplyItemTypeAdapter(this, typeRightList, 1);
        leftListView.setAdapter(typeLeftAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    // Clears the flag on the previous left selection
                                                    // before taking the tapped entry. clickLeft then
                                                    // marks the new one selected.
                                                    if (leftSelectItemType != null) {
                                                        leftSelectItemType.setSelect(false);
                                                    }
                                                    int position = i;
                                                    leftSelectItemType = typeLeftList.get(position);
                                                    clickLeft();
                                                }
                                            }

        );
        rightListView.setAdapter(typeRightAdapter);
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern for the right column: the old sub-category loses its flag, and
                // clickRight sets it on the new one.
                if (rightSelectItemType != null) {
                    rightSelectItemType.setSelect(false);
                }
                rightSelectItemType = typeRightList.get(position);
                clickRight();
            }
        });
        // The panel and its mask start hidden. show() makes both visible.
        viewMaskBg.setVisibility(View.GONE);
        list_layout.setVisibility(View.GONE);
        supply_type_btn.setOnClickListener(this);
        supply_price_btn.setOnClickListener(this);
        viewMaskBg.setOnClickListener(this);
    }

    // 点击左边的分类：上升
    private void typeBtnUp() {
        // typeBtnUp records that the category panel is open. show(), the price button and the mask
        // tap all read it to decide whether to close the panel.
        typeBtnUp = true;
        supply_type_txt.setTextColor(getResources().getColor(R.color.ad_red));
        supply_type_img.setImageResource(R.drawable.home_screen_icon_up);
    }

    // 点击左边的分类：下降
    private void typeBtnDown() {
        typeBtnUp = false;
        supply_type_txt.setTextColor(getResources().getColor(R.color.font_black_2));
        supply_type_img.setImageResource(R.drawable.home_screen_icon_down);
    }

    // 点击中间的价格：向上
    private void priceBtnUp() {
        // priceSort becomes 0 here and 1 in priceBtnDown. The price button in onClick flips
        // between the two, and the value is sent as sortValue.
        priceSort = 0;
        supply_price_txt.setTextColor(getResources().getColor(R.color.ad_red));
        supply_price_img.setImageResource(R.drawable.home_screen_icon_up);
    }

    // 点击中间的价格：向下
    private void priceBtnDown() {
        priceSort = 1;
        supply_price_txt.setTextColor(getResources().getColor(R.color.font_black_2));
        supply_price_img.setImageResource(R.drawable.home_screen_icon_down);
    }

    private void saleBtnUp() {

    }

    private void saleBtnDown() {

    }

    // 点击左侧筛选弹出框显示
    private void show() {
        // Works as a toggle: a second tap on the category button closes the panel instead of
        // reopening it.
        if (typeBtnUp) {
            this.typeBtnDown();
            this.hide();
        } else {
            this.typeBtnUp();
            this.viewMaskBg.setVisibility(View.VISIBLE);
            this.list_layout.setVisibility(View.VISIBLE);
            // The panel's height is known only after layout, so the slide-in waits for the next
            // global layout. The listener removes itself on its first call, so it animates once
            // per opening. For example, a 120px panel moves from translationY -120 to 0 over 200
            // ms.
            list_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    list_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    panelHeight = list_layout.getHeight();
                    Log.e("zhumg", "panelHeight=" + panelHeight);
                    ObjectAnimator.ofFloat(list_layout, "translationY", -panelHeight, 0)
                            .setDuration(200).start();
                }
            });
        }
    }

    // 点击左侧筛选弹出框消失
    private void hide() {
        // Only the mask is hidden; the panel stays VISIBLE and is shifted up by its own measured
        // height. typeBtnUp is not reset here, so callers call typeBtnDown themselves when needed.
        viewMaskBg.setVisibility(View.GONE);
        ObjectAnimator.ofFloat(list_layout, "translationY", 0, -panelHeight).setDuration(200).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityManager.finishActivity(this);
                break;
            case R.id.tv_search:
            // Search is reached from the search field (other users) or the title's right icon
            // (self-run stores). A self-run store must send coordinates, so the tap does nothing
            // until a location has arrived.
            case R.id.title_right:
                Intent intent = new Intent(this, SupplyItemSearchActivity.class);
                // userStore is sent as the string "true" or "false".
                intent.putExtra("userStore", "" + userStore);
                if (userStore) {
                    if (now_location == null) {
                        break;
                    }
                    intent.putExtra("longtitude", now_location.getLongtitude());
                    intent.putExtra("latitude", now_location.getLatitude());
                }
                startActivity(intent);
                break;
            // 分类
            case R.id.supply_type_btn:
                this.show();
                break;
            // 价格
            case R.id.supply_price_btn:
                // The price button always sets sortType to 0, closes an open category panel, flips
                // priceSort and reloads from the first page.
                sortType = 0;
                if (typeBtnUp) {
                    typeBtnDown();
                    hide();
                }
                // If priceSort is 0, priceBtnDown sets it to 1. Any other value goes to 0 through
                // priceBtnUp.
                if (priceSort == 0) {
                    priceBtnDown();
                } else {
                    saleBtnDown();
                    priceBtnUp();
                }
                this.listview.setStart(0);
                this.eptyLayout.showLoading();
                initData("down");
                break;
            // 半透明背景
            case R.id.view_mask_bg:
                typeBtnDown();
                hide();
                break;
            case R.id.title_center_layout:
                // 打开地址选择
                if (location_run_type >= 2 && now_location != null) {
                    Intent intent_add = new Intent(this, AddressActivity.class);
                    intent_add.putExtra("city", now_location.getCity());
                    intent_add.putExtra("address", now_location.getAddress());
                    startActivity(intent_add);
                }
                break;
        }
    }

    @Override
    public void initData(Object loadingType) {
        // loadingType is only passed through to the list view's paging. The category always comes
        // from the selectTypeId field.
        this.getGoodsList(loadingType, selectTypeId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page and session that onResume started.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover a resume before the views are bound or the adapter exists. The
        // cart labels are rebuilt on each resume from ShopCart. For example, if getCartPrice
        // returns 12.5 and getCartCount returns 3, they read "¥ 12.5" and "共3件".
        if (cart_price != null) {
            cart_price.setText("¥ " + ShopCart.getCartPrice());
        }
        if (cart_count != null) {
            cart_count.setText("共" + ShopCart.getCartCount() + "件");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // show_my_orders takes priority: the order list opens and the flag is cleared. In that
        // branch the address refresh and the Umeng page start do not run.
        if (show_my_orders) {
            Intent intent = new Intent(this, SupplyOrderListActivity.class);
            startActivity(intent);
            show_my_orders = false;
        } else {
            // A new address is copied into the existing now_location, shown in the title, and the
            // goods reload from the first page.
            if (refresh_address) {
                refresh_address = false;
                now_location.copy(BaiduLocationManager.getSelectAddress());
                setCenterTxt(now_location.getStreet());
                eptyLayout.showLoading();
                initData("down");
            }
            MobclickAgent.onPageStart(mPageName);
            MobclickAgent.onResume(this);
        }
    }

    /**
     * These flags are static, so they are shared across instances of this activity. onResume reads
     * each one and resets it to false.
     */
    public static boolean show_my_orders = false;
    public static boolean refresh_address = false;

    // 按传入的分类ID选中左右列表
    void refreshJump() {
        // Searches the left list for selectTypeId, first among top-level entries and then among
        // each entry's sub-categories. A top-level match with sub-categories also selects its
        // first sub-category, but selectTypeId keeps the id that was passed in. On any match the
        // panel is hidden and goods reload from the first page. With no match, the method returns
        // without requesting goods.
        boolean setok = false;
        for (int i = 0; i < typeLeftList.size(); i++) {
            SupplyItemType siType = typeLeftList.get(i);
            if (selectTypeId == siType.getIntId()) {
                leftSelectItemType = siType;
                leftSelectItemType.setSelect(true);
                typeLeftAdapter.notifyDataSetChanged();
                leftListView.setSelection(i);
                supply_type_txt.setText(leftSelectItemType.getName());
                setok = true;
            }

            List<SupplyItemType> subTypes = siType.getSubTree();
            // An entry without sub-categories ends the search only if it was the match. Otherwise
            // the loop moves on to the next entry.
            if (subTypes == null || subTypes.size() < 1) {
                if (setok) {
                    hide();
                    this.eptyLayout.showLoading();
                    this.initData("down");
                    return;
                }
                continue;
            }

            if (setok) {
                rightSelectItemType = siType.getSubTree().get(0);
                rightSelectItemType.setSelect(true);
                typeRightList.addAll(subTypes);
                typeRightAdapter.notifyDataSetChanged();

                hide();
                this.eptyLayout.showLoading();
                this.initData("down");
                return;
            } else {
                // For example, with id 12 passed in and left entry 3 holding sub-categories 11, 12
                // and 13: entry 3 is selected and scrolled to on the left, 12 is selected on the
                // right, the category button shows 12's name, and the right list holds 11, 12 and
                // 13.
                for (int j = 0; j < subTypes.size(); j++) {
                    SupplyItemType z_siType = subTypes.get(j);
                    if (selectTypeId == z_siType.getIntId()) {
                        if (!setok) {
                            leftSelectItemType = siType;
                            leftSelectItemType.setSelect(true);
                            typeLeftAdapter.notifyDataSetChanged();
                            leftListView.setSelection(i);
                        }
                        rightSelectItemType = z_siType;
                        rightSelectItemType.setSelect(true);
                        supply_type_txt.setText(rightSelectItemType.getName());
                        typeRightList.addAll(subTypes);
                        typeRightAdapter.notifyDataSetChanged();

                        hide();
                        eptyLayout.showLoading();
                        initData("down");
                        return;
                    }
                }
            }
        }
    }

    /**
     * 点击左侧
     */
    void clickLeft() {
        // leftSelectItemType must be set before this call. Clearing first removes the previous
        // entry's sub-categories. An entry with sub-categories only fills the right column and
        // leaves the panel open for a second tap. An entry without them becomes the filter at
        // once, closes the panel and reloads.
        typeRightList.clear();
        leftSelectItemType.setSelect(true);
        typeLeftAdapter.notifyDataSetChanged();
        List<SupplyItemType> types = leftSelectItemType.getSubTree();
        if (types != null && types.size() > 0) {
            typeRightList.addAll(types);
        } else {
            supply_type_txt.setText(leftSelectItemType.getName());
            selectTypeId = this.leftSelectItemType.getIntId();

            typeBtnDown();
            hide();
            this.eptyLayout.showLoading();
            this.initData("down");
        }
        typeRightAdapter.notifyDataSetChanged();
    }

    /**
     * 点击右侧
     */
    void clickRight() {
        // Picking a sub-category makes its id the filter and its name the button label, then
        // closes the panel and reloads from the first page.
        typeBtnDown();
        if (rightSelectItemType != null) {
            rightSelectItemType.setSelect(true);
            selectTypeId = this.rightSelectItemType.getIntId();
            supply_type_txt.setText(rightSelectItemType.getName());
        }
        typeRightAdapter.notifyDataSetChanged();

        hide();
        this.eptyLayout.showLoading();
        this.initData("down");
    }

    // 获取商品分类列表
    private void getGoodsTypeList() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // The category request sends only the user id.
        params.put("userId", App.getUserId());
        Log.e("zhumg", "userId" + App.getUserId());
        String url = "http://supply.example/goodsController.do?getGoodsTypeList";
        client.otherHttpRequest(url, params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    List<SupplyItemType> list = JsonUtil.getList((String) object, null,
                            new TypeToken<List<SupplyItemType>>() {
                            });

                    List<SupplyItemType> types = new ArrayList<SupplyItemType>();
                    // The all-categories entry with id "0" is placed ahead of the parsed list, so
                    // it always sits at index 0.
                    types.add(SupplyItemType.createAllSupplyItemType("全部品类", "0"));
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).addTo();
                    }
                    types.addAll(list);
                    // Set before the branches so that, after an early return below, the location
                    // callback can still start the load.
                    type_init_bool = true;
                    if (intoFlag) {
                        typeLeftList.clear();
                        typeLeftList.addAll(types);
                        // For a self-run store whose lookup has not answered yet, the list is
                        // stored and the selection is left to the location callback.
                        if (userStore && location_run_type != 2) {
                            // 等待定位完成
                            return;
                        }
                        intoFlag = false;
                        refreshJump();
                    } else {
                        if (types.size() > 0) {
                            typeLeftList.clear();
                            typeLeftList.addAll(types);
                            // The first entry, all categories, becomes the default selection.
                            leftSelectItemType = typeLeftList.get(0);
                            if (userStore && location_run_type != 2) {
                                // 等待定位完成
                                return;
                            }
                            clickLeft();
                        } else {
                            eptyLayout.showEmpty();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure shows a debug toast and the empty view.
                    e.printStackTrace();
                    ToastUtil.showDebug(SupplyActivity.this, "获取商品类型列表失败，服务器异常");
                    eptyLayout.showEmpty();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // A failure leaves type_init_bool false, so later refresh or sort loads send
                // nothing.
                Log.e("zhumg", "onFailure onFailure");
                ToastUtil.showDebug(SupplyActivity.this, "获取商品类型列表失败，" + strMsg);
                eptyLayout.showEmpty();
            }
        });
    }

    // 获取商品列表
    private void getGoodsList(final Object loadingType, int typeId) {
        // Does nothing until the categories have loaded.
        if (type_init_bool) {
            BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
            // The +1 turns the list view's start into pageNum. After setStart(0), a "down" load
            // asks for page 1 with 40 items per page.
            int pageNum = this.listview.getStart(loadingType) + 1;
            params.put("keyWord", this.search_key);
            params.put("pageNum", pageNum);
            params.put("pageSize", 40);
            params.put("sortType", sortType);
            params.put("sortValue", priceSort);
            params.put("typeId", selectTypeId);
            String url;
            if (userStore) {
                // Without a location, a self-run store gets the error view for this loadingType
                // instead of a request.
                if (now_location == null) {
                    eptyLayout.showError(listview, loadingType);
                    return;
                }
                params.put("longitude", now_location.getLongtitude());
                params.put("latitude", now_location.getLatitude());
                url = "http://supply.example/supplychainItemController/locationPurchaseItemList.do";
                Log.e("zhumg", "Supply sortType=" + sortType + ", sortValue=" + priceSort + ", typeId=" + selectTypeId + ", longitude=" + now_location.getLongtitude() + ", latitude=" + now_location.getLatitude());
            } else {
                params.put("userId", App.getUserId());
                url = "http://supply.example/supplychainItemController/purchaseItemList.do";
                Log.e("zhumg", "Supply " + sortType + ", " + priceSort + ", " + selectTypeId + ", userId=" + App.getUserId());
            }
            client.otherHttpRequest(HttpRequest.HttpMethod.POST, url, params, new Response() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        Log.e("zhumg", (String) object);
                        JSONObject jsonObj = new JSONObject((String) object);
                        if (jsonObj.optInt("code") == 0) {
                            // The items object is read from response first and then from
                            // response.response. If neither holds it, the lines that follow throw,
                            // and the catch shows the empty view.
                            JSONObject items = jsonObj.optJSONObject("response").optJSONObject("items");
                            if (items == null) {
                                items = jsonObj.optJSONObject("response").optJSONObject("response").optJSONObject("items");
                            }
                            // size is read as the total count and passed to notifyDataSetChange as
                            // maxCount.
                            int maxCount = items.optInt("size");
                            List<SupplyItem> list = JsonUtil.getObj(items, "itemArray", new TypeToken<List<SupplyItem>>() {
                            });
                            // 去掉无库存的商品
                            for (int i = list.size() - 1; i > -1; i--) {
                                // Walking backwards keeps the remaining indexes valid while
                                // removing. Items with inventory below 1 are dropped, so a page
                                // can show fewer than 40 rows.
                                if (list.get(i).getInventory() < 1) {
                                    list.remove(i);
                                }
                            }
                            listview.notifyDataSetChange(loadingType, list, adapter, eptyLayout, maxCount);
                            Log.e("zhumg", "getGoodsList数据：" + list.size() + ", " + loadingType + ", " + maxCount);
                        } else {
                            // A non-zero code shows the empty view, with the server's msg as a
                            // debug toast.
                            eptyLayout.showEmpty();
                            ToastUtil.showDebug(SupplyActivity.this, jsonObj.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        eptyLayout.showEmpty();
                    }
                }

                @Override
                public void onFailure(HttpException exception, String strMsg) {
                    Log.e("zhumg", "onFailure onFailure");
                    // Unlike the category request, a failure here shows the error view tied to
                    // this loadingType rather than the empty view.
                    eptyLayout.showError(listview, loadingType);
                    ToastUtil.showDebug(SupplyActivity.this, "获取商品列表失败，" + strMsg);
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Finishing this screen calls ShopCart.removeAll, so leaving the list discards the cart's
        // contents.
        ShopCart.removeAll();
    }
}
