/*
 * Drives a list of supply items in one of two modes: browsing the catalogue or showing the cart.
 * Both modes read and change the static ShopCart state, and they keep a footer bar of totals and
 * buttons in step with it. The constructor wires the footer for the chosen mode.
 * notifyDataSetChanged recomputes the footer from ShopCart before rows redraw, and getView fills
 * each recycled row from its item and cart entry. Each row's ViewHolder handles plus, minus,
 * select and count taps. A count tap opens BuyCountInputDialog, which reports back through
 * onClickNum using the holder stored just before the dialog was shown.
 */
package com.drarilor.business.supply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.supply.bean.ShopCart.ShopCartItem;
import com.drarilor.business.supply.bean.SupplyItem;
import com.drarilor.business.util.BuyCountInputDialog;
import com.drarilor.business.util.NumInputView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.ViewUtil;
import com.brasavo.waimai_business.widget.RoundedImageView;

import java.util.List;

public class SupplyItemAdapter extends BaseGenericAdapter<SupplyItem> implements NumInputView.NumInputListener {

    /**
     * Values for the type argument. List mode hides the checkboxes and totals the whole cart; cart
     * mode shows the checkboxes and totals only selected entries.
     */
    public static final byte TYPE_ITEMLIST = 0, TYPE_SHOPCART = 1;
    private ImageView buyImg;
    private TextView shopCartCountTxt;
    private TextView shopCartPriceTxt;
    private FrameLayout anilayout;
    /**
     * Subtracted from window y coordinates so the animated dot is placed and moved within
     * anilayout's coordinate space.
     */
    private float cartTopHeight;
    /**
     * Hooks set by the owner of the adapter. selectall_runnable runs on every refresh in cart
     * mode; clear_runnable runs through clearAllDatas after a removal empties the cart.
     */
    public Runnable selectall_runnable, clear_runnable;
    private int type;
    private BuyCountInputDialog buyCountInputDialog;
    /**
     * The row whose count was tapped last. onClickNum applies the dialog value to this holder, so
     * it must be set before the dialog is shown.
     */
    private ViewHolder click_holder;
    private View shopcart_myorders, shopcart_okBtn;
    private TextView shopcart_okBtn_txt;

    public SupplyItemAdapter(Context context, List<SupplyItem> list, View shopCartLayout, FrameLayout anilayout, float cartTopHeight,
                             int type) {
        super(context, list);
        // The adapter is the dialog's NumInputListener, so confirmed input arrives in onClickNum
        // and the limit case arrives in onMax.
        buyCountInputDialog = new BuyCountInputDialog(context, this, 4);

        // The footer views are found once in shopCartLayout, so that layout must contain every id
        // looked up here.
        shopCartCountTxt = ViewUtil.findViewById(shopCartLayout, R.id.shopcart_allcount);
        shopCartPriceTxt = ViewUtil.findViewById(shopCartLayout, R.id.shopcart_allprice);

        this.anilayout = anilayout;

        shopcart_myorders = ViewUtil.findViewById(shopCartLayout, R.id.shopcart_myorders);

        shopcart_okBtn = ViewUtil.findViewById(shopCartLayout, R.id.shopcart_okBtn);
        shopcart_okBtn_txt = ViewUtil.findViewById(shopCartLayout, R.id.shopcart_okBtn_txt);
        this.type = type;
        this.cartTopHeight = cartTopHeight;
        // In list mode the main button only navigates to the cart when the cart holds at least one
        // item; otherwise a tap does nothing.
        if (this.type == TYPE_ITEMLIST) {
            shopcart_okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ShopCart.getCartCount() >= 1) {  // 去购物车
                        Intent intent = new Intent(context, ShopCartActivity2.class);
                        ((Activity) context).startActivity(intent);
                    }
                }
            });

            // Same format as notifyDataSetChanged: for example, 3 items with price "12.5" show
            // "共3件" and "¥ 12.5".
            if (ShopCart.getCartCount() > 0) {
                shopCartCountTxt.setText("共" + ShopCart.getCartCount() + "件");
                shopCartPriceTxt.setText("¥ " + ShopCart.getCartPrice());
            } else {
                shopCartCountTxt.setText("共0件");
                shopCartPriceTxt.setText("¥ 0");
            }

            if (ShopCart.getCartCount() > 0) {// 不等于0的时候 是可以 点击的
                shopcart_okBtn.setBackgroundColor(context.getResources().getColor(R.color.blue_color));
            } else {
                shopcart_okBtn.setBackgroundColor(context.getResources().getColor(R.color.line_color));
            }

        } else if (this.type == TYPE_SHOPCART) {
            // Cart mode starts at zero with a grey button, and it stays that way until the first
            // notifyDataSetChanged reads the selected totals from ShopCart.
            shopcart_okBtn_txt.setText("去结算");

            shopcart_okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checkout needs at least one selected entry; having items in the cart that
                    // are not selected is not enough.
                    if (ShopCart.getSelectCount() < 1) {
                        ToastUtil.showDebug(context, "购物车为空!");
                    } else {
                        Intent intent = new Intent(context, SubmitOrderActivity2.class);
                        ((Activity) context).startActivity(intent);
                    }
                }
            });
            shopCartPriceTxt.setText("¥ 0");
            shopCartCountTxt.setText("共0件");

            shopcart_okBtn.setBackgroundColor(context.getResources().getColor(R.color.line_color));

        }

        // The orders link is wired the same way in both modes.
        shopcart_myorders.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SupplyOrderListActivity.class);
                ((Activity) context).startActivity(intent);
            }
        });
    }

    /**
     * Does nothing when no clear_runnable has been set.
     */
    public void clearAllDatas() {
        if (clear_runnable != null) {
            clear_runnable.run();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // List mode counts the whole cart; cart mode counts only selected entries and also runs
        // selectall_runnable, so that hook fires on every refresh, including refreshes caused by
        // row clicks.
        int count;
        String price;
        if (type == TYPE_ITEMLIST) {
            count = ShopCart.getCartCount();
            price = ShopCart.getCartPrice();
        } else {
            count = ShopCart.getSelectCount();
            price = ShopCart.getSelectPrice();

            if (selectall_runnable != null) {
                selectall_runnable.run();
            }
        }

        // With a count of zero, the price string is ignored and the footer shows zeros and a grey
        // button.
        if (count > 0) {
            shopCartCountTxt.setText("共" + count + "件");
            shopCartPriceTxt.setText("¥ " + price);
            shopcart_okBtn.setBackgroundColor(context.getResources().getColor(R.color.blue_color));
        } else {
            shopCartCountTxt.setText("共0件");
            shopCartPriceTxt.setText("¥ 0");
            shopcart_okBtn.setBackgroundColor(context.getResources().getColor(R.color.line_color));
        }
        // The footer is updated first, then the base class redraws the rows, so totals and rows
        // change in the same pass.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // The cart entry is found by item id and may be null when the item is not in the cart.
        SupplyItem supplyItem = list.get(position);
        ShopCartItem cartItem = ShopCart.getCartItem(supplyItem.getId());

        ViewHolder holder;
        // Recycled rows keep their holder in the view tag. Every visible property below is
        // therefore set on each call, or stale state from the previous item would show.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.widget_supply_item, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder's references are reassigned on each bind so that its clicks act on the item
        // now shown, not the one it held before.
        holder.adapter = this;

        holder.supplyItem = supplyItem;
        holder.shopCartItem = cartItem;

        holder.txt_itemName.setText(supplyItem.getName());

        holder.txt_count.setText("库存:" + supplyItem.getInventory());

        // An inventory below 1 shows the sold-out text and hides the count and both buttons.
        // INVISIBLE keeps their space, so the row layout does not shift.
        if (supplyItem.getInventory() < 1) {
            holder.txt_price.setText("今日售罄");
            holder.tv_num.setVisibility(View.INVISIBLE);
            holder.ll_sub.setVisibility(View.INVISIBLE);
            holder.ll_add.setVisibility(View.INVISIBLE);
        } else {
            holder.txt_price.setText("¥" + supplyItem.getSellPrice() + " /" + supplyItem.getUnitName());
            holder.ll_add.setVisibility(View.VISIBLE);
            // The minus button and the blue count appear only for a cart entry with a positive
            // count; otherwise a grey "0" shows and minus stays hidden.
            if (cartItem != null && cartItem.count > 0) {
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.ll_sub.setVisibility(View.VISIBLE);
                holder.tv_num.setText(cartItem.count + "");
                holder.tv_num.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText("0");
                holder.tv_num.setTextColor(context.getResources().getColor(R.color.font_color_99));
                holder.ll_sub.setVisibility(View.INVISIBLE);
            }
        }

        // In list mode the checkbox is removed from the layout; in cart mode its icon mirrors the
        // entry's selected flag, and an item with no entry shows as unselected.
        if (type == TYPE_ITEMLIST) {
            holder.select_img.setVisibility(View.GONE);
        } else if (cartItem != null && cartItem.isSelected()) {
            holder.select_img.setImageResource(R.drawable.shop_button_choice_click); // 选中
        } else {
            holder.select_img.setImageResource(R.drawable.shop_button_choice_none);// 没选中
        }

        // A promotional item also shows its hidden price as an original price, drawn with a
        // strike-through.
        if (supplyItem.isPromotion()) {
            holder.src_price.setVisibility(View.VISIBLE);
            holder.src_price.setText("原价：" + supplyItem.getHidePrice());
            holder.src_price.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.src_price.setVisibility(View.GONE);
        }


        // Null, empty or whitespace-only discount text hides the label.
        if (supplyItem.getDiscountShow() == null || supplyItem.getDiscountShow().trim().length() <= 0) {
            holder.sale_info.setVisibility(View.GONE);
        } else {
            holder.sale_info.setVisibility(View.VISIBLE);
            holder.sale_info.setText(supplyItem.getDiscountShow());

        }

        // Only the last row gets 100 px of bottom padding, and only when it sits at position 6 or
        // later, which means at least seven rows. Other rows reset the padding because they may be
        // recycled.
        if (position > 5 && position == getCount() - 1) {
            convertView.setPadding(0, 0, 0, 100);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        ImageLoaders.display(context, holder.item_pic, supplyItem.getImgURL() + "@150w");

        // A tap on the whole row also reaches the holder, and onClick only acts on the four ids it
        // checks.
        convertView.setOnClickListener(holder);

        return convertView;
    }

    /**
     * Holds the bound views plus the item, cart entry and adapter for the current row, and handles
     * that row's clicks.
     */
    static class ViewHolder implements View.OnClickListener {

        SupplyItem supplyItem;
        ShopCartItem shopCartItem;
        SupplyItemAdapter adapter;

        @Bind(R.id.sale_info) TextView sale_info;
        @Bind(R.id.txt_itemName) TextView txt_itemName;
        @Bind(R.id.txt_count) TextView txt_count;
        @Bind(R.id.tv_num) TextView tv_num;
        @Bind(R.id.txt_sale) TextView txt_sale;
        @Bind(R.id.ll_sub) ImageView ll_sub;
        @Bind(R.id.item_pic) RoundedImageView item_pic;
        @Bind(R.id.ll_add) ImageView ll_add;
        @Bind(R.id.select_img) ImageView select_img;
        @Bind(R.id.txt_price) TextView txt_price;
        @Bind(R.id.src_price) TextView src_price;

        ViewHolder(View convertView) {
            // The views are bound before the listeners are attached, since the listener calls need
            // those fields to be non-null.
            ButterKnife.bind(this, convertView);
            ll_add.setOnClickListener(this);
            ll_sub.setOnClickListener(this);
            select_img.setOnClickListener(this);
            tv_num.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_add) {
                add(v);
            } else if (id == R.id.ll_sub) {
                del(v);
            } else if (id == R.id.select_img) {
                // Toggling works only for items already in the cart. The icon updates at once,
                // then the refresh recomputes the selected totals.
                if (shopCartItem != null) {
                    boolean selected = shopCartItem.isSelected();
                    shopCartItem.setSelected(!selected);
                    if (shopCartItem.isSelected()) {
                        select_img.setImageResource(R.drawable.shop_button_choice_click); // 选中
                    } else {
                        select_img.setImageResource(R.drawable.shop_button_choice_none);// 没选中
                    }
                    adapter.notifyDataSetChanged();
                }

            } else if (id == R.id.tv_num) {

                // The dialog is prefilled with the current count, or "0" when the item is not in
                // the cart, and is given the inventory as its limit.
                adapter.click_holder = this;
                if (shopCartItem == null) {
                    adapter.buyCountInputDialog.setTxtValue("0", supplyItem.getInventory());
                } else {
                    adapter.buyCountInputDialog.setTxtValue(shopCartItem.count + "", supplyItem.getInventory());
                }
                adapter.buyCountInputDialog.show();
            }
        }

        void add(View v) {
            // The add passes two checks: inventory must be positive, and the count must be below
            // getStock. For example, with a stock of 5 and a count of 5 only the toast appears.
            // The cart entry is created on demand.
            if (supplyItem.getInventory() <= 0) {
                ToastUtil.show(ll_sub.getContext(), "已超出库存", false);
            } else {
                if (shopCartItem == null) {
                    shopCartItem = ShopCart.newShopCartItem(supplyItem);
                }

                if (shopCartItem.count >= supplyItem.getStock()) {
                    ToastUtil.show(ll_sub.getContext(), "已超出库存", false);
                } else {
                    shopCartItem.add();
                    tv_num.setText(shopCartItem.count + "");
                    tv_num.setVisibility(View.VISIBLE);
                    ll_sub.setVisibility(View.VISIBLE);
                    txt_count.setText("库存:" + supplyItem.getStock());
                    adapter.notifyDataSetChanged();
                    // The fly-to-cart dot only runs in list mode, starting from the tapped view's
                    // window position.
                    if (adapter.type != TYPE_SHOPCART) {
                        int[] start_location = new int[2];
                        v.getLocationInWindow(start_location);
                        adapter.setAnim(start_location);
                    }
                }
            }
        }

        void del(View v) {
            // Falls back to looking up the cart by id. A count of 0 makes the whole method do
            // nothing.
            if (shopCartItem == null) {
                shopCartItem = ShopCart.getCartItem(supplyItem.getId());
            }
            if (shopCartItem.count != 0) {
                boolean delremove = shopCartItem.del();
                if (shopCartItem.count > 0) {
                    tv_num.setText(shopCartItem.count + "");
                } else {
                    tv_num.setVisibility(View.INVISIBLE);
                    ll_sub.setVisibility(View.INVISIBLE);

                    // An emptied cart changes the footer label here, although the refresh below
                    // rewrites it in the "共…件" format.
                    if (ShopCart.getCartCount() == 0) {
                        adapter.shopCartCountTxt.setText("合计：0件");
                    }
                }

                // Shows inventory minus the cart count; for example, an inventory of 10 with 3 in
                // the cart shows "库存:7".
                txt_count.setText("库存:" + (supplyItem.getInventory() - shopCartItem.count));

                // When del reports a removal in cart mode, the list is rebuilt from
                // ShopCart.getItems so the removed entry drops out before the redraw.
                if (delremove && adapter.type == TYPE_SHOPCART) {
                    adapter.list.clear();
                    adapter.list.addAll(ShopCart.getItems());
                }
                adapter.notifyDataSetChanged();

                // Runs after the refresh, so clear_runnable sees footer totals that have already
                // been reset.
                if(ShopCart.getCartCount() < 1) {
                    adapter.clearAllDatas();
                }
            }

        }

    }

    /**
     * Adds a red dot at the start point, moves it on x at a steady speed and on y with
     * acceleration for 500 ms so its path curves, then hides and removes it.
     */
    private void setAnim(final int[] start_location) {
        int x = start_location[0];
        int y = start_location[1];
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        // Converts the window y into anilayout's space and lifts it by 30 px; for example, y 800
        // with cartTopHeight 200 gives 570.
        lp.topMargin = (int) (y - cartTopHeight) - 30;
        final ImageView red_dot = new ImageView(context);
        anilayout.addView(red_dot);
        red_dot.setLayoutParams(lp);
        red_dot.setImageResource(R.mipmap.red_dot);

        int[] end_location = new int[2];
        shopCartCountTxt.getLocationInWindow(end_location);

        // The x offset that lands the dot on the horizontal center of the count text; for example,
        // a start of 600 with the text at 100 and 80 wide gives -460.
        int endX = 0 - start_location[0] + end_location[0] + shopCartCountTxt.getWidth() / 2;
        // For example, an end y of 1700, a start y of 800 and cartTopHeight 200 give 1700 - 800 -
        // 200 + 150 = 850.
        int endY = (int) (end_location[1] - start_location[1] - cartTopHeight + 150);

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);

        translateAnimationX.setFillAfter(false);

        // false lets each child keep its own interpolator, which is what curves the path; the
        // set's 500 ms duration applies to both children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);// 动画的执行时间

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {// 动画的开始
                // 开始执行动画 显示小红点
                red_dot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {// 动画的重复执行
            }

            @Override
            public void onAnimationEnd(Animation arg0) {// 动画的结束
                // 让小圆点隐藏
                red_dot.setVisibility(View.GONE);
                // The removal is posted to the layout's queue instead of done inside the end
                // callback, so the parent is not changed while the finished animation is still
                // being dispatched.
                anilayout.post(new Runnable() {
                    @Override
                    public void run() {
                        anilayout.removeView(red_dot);
                    }
                });
            }
        });
        // 进行 执行动画
        red_dot.startAnimation(set);
    }

    @Override
    public boolean onClickNum(String inputText) {
        // Returns true only when the count was applied. Text that is not a number is caught and
        // gives false, as does input above inventory or a null click_holder.
        boolean flag = false;
        if (click_holder != null) {
            try {
                int c = Integer.parseInt(inputText);
                if (click_holder.shopCartItem == null) {
                    // A count set on an item not yet in the cart creates its entry first, before
                    // the inventory check, so the entry is created even when the count is then
                    // rejected.
                    click_holder.shopCartItem = ShopCart.newShopCartItem(click_holder.supplyItem);
                }
                if (c > click_holder.supplyItem.getInventory()) {
                    ToastUtil.showDebug(context, "已超出库存");
                } else {
                    click_holder.shopCartItem.set(c);
                    notifyDataSetChanged();
                    flag = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return flag;
    }

    @Override
    public void onMax() {
        // Called by the dialog when input reaches its limit; only the toast follows, and no count
        // changes.
        ToastUtil.showDebug(context, "购买数量不能超过 9999 哦！");
    }
}
