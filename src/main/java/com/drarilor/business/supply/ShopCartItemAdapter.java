/*
 * A list adapter for the supply shopping cart with two kinds of row in one flat list: warehouse
 * title rows (TitleModel, type 0), each followed by its item rows (SplitModel, type 1). Counts and
 * selection live in the static ShopCart state. Add, remove, typed-count and select handlers change
 * ShopCart entries and then call notifyDataSetChanged, which redraws the footer totals and the
 * checkout button colour from ShopCart before the rows redraw. Checkout walks the models, groups
 * the selected items under their title, passes the groups to ShopCart.setSubmitItems and opens
 * SubmitOrderActivity2. Typed counts come back from BuyCountInputDialog through onClickNum, which
 * applies them to the row recorded in click_holder.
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drarilor.business.store.bean.Model;
import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.supply.bean.ShopCartSplitBean;
import com.drarilor.business.supply.bean.SupplyItem;
import com.drarilor.business.util.BuyCountInputDialog;
import com.drarilor.business.util.NumInputView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.ViewUtil;
import com.brasavo.waimai_business.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the NumInputListener of its own count dialog, so typed quantities arrive in
 * onClickNum and over-limit input arrives in onMax.
 */
public class ShopCartItemAdapter extends BaseAdapter implements NumInputView.NumInputListener {
    /**
     * Order matters: a title is followed by its item rows until the next title. getView, the
     * checkout grouping and TitleViewHolder.onClick all depend on this layout.
     */
    private List<Model> models=new ArrayList<>();
    private Context context;
    /**
     * The row whose count text was tapped last. It stays null until the first tap, and while it is
     * null onClickNum does nothing and returns false.
     */
    private ViewHolder click_holder;
    /**
     * Run by clearAllDatas when the cart count drops below one. If it is left null, nothing
     * happens.
     */
    public Runnable clear_runnable;
    private TextView shopCartCountTxt,shopCartPriceTxt;
    private BuyCountInputDialog buyCountInputDialog;
    private ImageView buyImg;
    private FrameLayout anilayout;
    private View shopcart_okBtn,shopcart_myorders;
    private TextView shopcart_okBtn_txt;
    /**
     * Subtracted from window y coordinates to place the animated dot within anilayout.
     */
    private float cartTopHeight;
    private int type;
    /**
     * Runs at the start of every notifyDataSetChanged, before the totals are redrawn.
     */
    public Runnable selectall_runnable;

    /**
     * Both click handlers cast context to Activity to start screens, so an Activity must be passed
     * here. shopCartLayout must hold the footer views looked up below.
     */
    public ShopCartItemAdapter(Context context,View shopCartLayout,FrameLayout anilayout,float cartTopHeight){
        this.context=context;
        this.buyCountInputDialog=new BuyCountInputDialog(context,this,4);

        shopCartCountTxt=ViewUtil.findViewById(shopCartLayout,R.id.shopcart_allcount);
        shopCartPriceTxt=ViewUtil.findViewById(shopCartLayout,R.id.shopcart_allprice);
        this.anilayout=anilayout;
        shopcart_myorders=ViewUtil.findViewById(shopCartLayout,R.id.shopcart_myorders);
        shopcart_okBtn=ViewUtil.findViewById(shopCartLayout,R.id.shopcart_okBtn);
        shopcart_okBtn_txt=ViewUtil.findViewById(shopCartLayout,R.id.shopcart_okBtn_txt);
        this.cartTopHeight=cartTopHeight;
        shopcart_okBtn_txt.setText("去结算");
        shopcart_okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A quick guard on ShopCart's selected count. The grouping below can still find
                // nothing, so it is checked a second time.
                if(ShopCart.getSelectCount()<1){
                    ToastUtil.showDebug(context,"购物车为空!");
                }else {
                    ShopCart.select_all_price=0;
                    List<Model> models=getModels();
                    List<ShopCart.ShopCartItem> shopCartItems=new ArrayList<>();
                    List<ShopCart.ShopCartSelectItem> shopCartSelectItems=new ArrayList<>();
                    // walk backwards so each title collects the selected items listed below it
                    for(int i=models.size()-1;i>-1;i--){
                        // Example: models [T1, A(selected), B, T2, C(selected)]. Walking from the
                        // end, C is collected, T2 takes [C], then A is collected and T1 takes [A].
                        // The groups end up in reverse screen order, T2 before T1, and B is
                        // skipped.
                        Model model=models.get(i);
                        if(model.getUiType()==0){
                            TitleModel model2=(TitleModel) model;
                            if(shopCartItems.size()>0) {
                                ShopCart.ShopCartSelectItem item = new ShopCart.ShopCartSelectItem();
                                item.splitBean=model2.splitBean;
                                item.setShopCartItems(shopCartItems);
                                shopCartSelectItems.add(item);
                            }
                            shopCartItems.clear();
                        }else if(model.getUiType()==1){
                            SplitModel model2=(SplitModel) model;
                            if(model2.item.selected)shopCartItems.add(model2.item);
                        }
                    }
                    // No title collected any selected item, for example when the selected cart
                    // entries are not among these rows.
                    if(shopCartSelectItems.size()<1){
                        ToastUtil.showDebug(context,"购物车为空!");
                        return;
                    }

                    //跳转
                    ShopCart.setSubmitItems(shopCartSelectItems);
                    Intent i = new Intent(context, SubmitOrderActivity2.class);
                    ((Activity)context).startActivity(i);
                }
            }
        });
        // Until the first refresh the footer shows zero and a grey button. The colour is only a
        // cue: the click handler guards on the count itself.
        shopCartPriceTxt.setText("¥ "+0);
        shopCartCountTxt.setText("共0件");
        shopcart_okBtn.setBackgroundColor(context.getResources().getColor(R.color.line_color));
        shopcart_myorders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,SupplyOrderListActivity.class);
                ((Activity)context).startActivity(intent);
            }
        });

    }


    /**
     * Used by the quantity handlers once ShopCart's total count falls below one.
     */
    public void clearAllDatas(){
        if(clear_runnable!=null)clear_runnable.run();
    }
    @Override
    public void notifyDataSetChanged() {
        int count=ShopCart.getSelectCount();
        String price=ShopCart.getSelectPrice();
        if(selectall_runnable!=null)selectall_runnable.run();
        if(count>0){
            shopCartCountTxt.setText("共"+count+"件");
            shopCartPriceTxt.setText("¥ "+price);
            shopcart_okBtn.setBackgroundColor(context.getResources().getColor(R.color.blue_color));
        }else{
            shopCartCountTxt.setText("共0件");
            shopCartPriceTxt.setText("¥ "+0);
            shopcart_okBtn.setBackgroundColor(context.getResources().getColor(R.color.line_color));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Model model=models.get(position);
        if(model.getUiType()==0){
            TitleViewHolder viewHolder;
            if(convertView==null){
                convertView=View.inflate(context, R.layout.widget_shopcart_title,null);
                viewHolder=new TitleViewHolder();
                convertView.setTag(viewHolder);

                viewHolder.selectView= (ImageView) convertView.findViewById(R.id.select_img);
                viewHolder.txtView= (TextView) convertView.findViewById(R.id.txt_storeName);
            }else viewHolder= (TitleViewHolder) convertView.getTag();

            TitleModel model2= (TitleModel) model;
            // The holder is rebound on every call, so a recycled title view's click acts on its
            // current model and position.
            viewHolder.model=model2;
            viewHolder.adapter=this;
            viewHolder.index=position;
            viewHolder.selectView.setOnClickListener(viewHolder);
            viewHolder.txtView.setText(model2.splitBean.getWarehouseName());
            viewHolder.setSelectImg();

        }else {
            SplitModel model2= (SplitModel) model;
            SupplyItem supplyItem=model2.item.srcItem;
            // Count and selection are shown from the ShopCart entry for this item's id. It is null
            // when the item was never added, and the holder keeps that null until add() creates an
            // entry.
            ShopCart.ShopCartItem sci=ShopCart.getCartItem(supplyItem.getId());
            ViewHolder viewHolder;
            if(convertView==null){
                convertView=View.inflate(context, R.layout.widget_supply_item,null);
                viewHolder=new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else viewHolder= (ViewHolder) convertView.getTag();
            viewHolder.adapter=this;
            viewHolder.supplyItem=supplyItem;
            viewHolder.shopCartItem=sci;

            viewHolder.txt_itemName.setText(supplyItem.getName());
            viewHolder.txt_count.setText("库存:"+supplyItem.getInventory());
            viewHolder.txt_price.setText("¥"+supplyItem.getSellPrice()+" /"+supplyItem.getUnitName());

            // Stock below one hides the count and both buttons. The label above shows inventory,
            // while stock decides the controls, and add() also checks against stock.
            if(supplyItem.getStock()<1){
                viewHolder.tv_num.setVisibility(View.INVISIBLE);
                viewHolder.ll_sub.setVisibility(View.INVISIBLE);
                viewHolder.ll_add.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.ll_add.setVisibility(View.VISIBLE);
                // A positive count shows the number in blue with the minus button. Otherwise it
                // shows a grey "0" and hides minus, so a zero count cannot be decremented from the
                // row.
                if(sci!=null&&sci.count>0){
                    viewHolder.tv_num.setVisibility(View.VISIBLE);
                    viewHolder.tv_num.setText(sci.count+"");
                    viewHolder.tv_num.setTextColor(context.getResources().getColor(R.color.blue));
                    viewHolder.ll_sub.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.tv_num.setVisibility(View.VISIBLE);
                    viewHolder.tv_num.setText("0");
                    viewHolder.tv_num.setTextColor(context.getResources().getColor(R.color.font_color_99));
                    viewHolder.ll_sub.setVisibility(View.INVISIBLE);
                }
            }
            viewHolder.select_img.setVisibility(View.VISIBLE);
            // With no cart entry, the row always shows as unselected.
            if(sci!=null&&sci.isSelected()) viewHolder.select_img.setImageResource(R.drawable.shop_button_choice_click);
            else viewHolder.select_img.setImageResource(R.drawable.shop_button_choice_none);

            if(supplyItem.isPromotion()){
                viewHolder.src_price.setVisibility(View.VISIBLE);
                viewHolder.src_price.setText("原价："+supplyItem.getHidePrice());
                // setPaintFlags replaces the view's flags with strike-through plus anti-alias.
                viewHolder.src_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }else viewHolder.src_price.setVisibility(View.GONE);

            // Null or whitespace-only discount text hides the badge.
            if(supplyItem.getDiscountShow()==null||supplyItem.getDiscountShow().trim().length()<=0){
                viewHolder.sale_info.setVisibility(View.GONE);
            }else{
                viewHolder.sale_info.setVisibility(View.VISIBLE);
                viewHolder.sale_info.setText(supplyItem.getDiscountShow());
            }

            // Gives the last row 100 px of bottom padding only when the list has more than six
            // rows, e.g. 8 rows pad position 7. Every other row resets to 0 because views are
            // recycled.
            if(position>5&&position==getCount()-1){
                convertView.setPadding(0, 0, 0, 100);
            }
            else convertView.setPadding(0, 0, 0, 0);
            ImageLoaders.display(context,viewHolder.item_pic,supplyItem.getImgURL()+"@150w");
        }


        return convertView;
    }



    private void setAnim(int[] start_location){
        int x=start_location[0];
        int y=start_location[1];
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=(int) (y-cartTopHeight)-30;
        ImageView red_dot=new ImageView(context);
        anilayout.addView(red_dot);
        red_dot.setLayoutParams(layoutParams);
        red_dot.setImageResource(R.mipmap.red_dot);
        int[] end_location=new int[2];
        shopCartCountTxt.getLocationInWindow(end_location);
        int endX = 0 - start_location[0] + end_location[0]+shopCartCountTxt.getWidth()/2;// 动画位移的x坐标
        int endY = (int)(end_location[1] - start_location[1]-cartTopHeight+150);// 动画位移的y坐标
        TranslateAnimation translateAnimationX=new TranslateAnimation(0,endX,0,0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY=new TranslateAnimation(0,0,0,endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(false);
        AnimationSet set=new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                red_dot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                red_dot.setVisibility(View.GONE);
            }
        });
        red_dot.startAnimation(set);
    }



    /**
     * Copies the entries into the adapter's own list, so later changes to newModels do not affect
     * the rows, then refreshes the totals and rows.
     */
    public void setModels(List<Model> newModels){
        this.models.clear();
        models.addAll(newModels);
        notifyDataSetChanged();
    }

    public List<Model> getModels() {
        return models;
    }

    /**
     * Does not refresh, so the caller must call notifyDataSetChanged before the list is drawn
     * again.
     */
    public void clearModels(){
        this.models.clear();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the model's ui type, so every Model must return 0 or 1 to fit
        // getViewTypeCount.
        Model model=models.get(position);
        return model.getUiType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean onClickNum(String text) {
        boolean result=false;
        if(click_holder!=null){
            try {
                int v=Integer.parseInt(text);
                if(click_holder.shopCartItem==null)click_holder.shopCartItem=ShopCart.newShopCartItem(click_holder.supplyItem);
                if(v>click_holder.supplyItem.getInventory()){
                    ToastUtil.showDebug(context,"已超出库存");
                }else{
                    click_holder.shopCartItem.set(v);
                    // When the cart total falls below one, the clear hook runs before the refresh.
                    if(ShopCart.getCartCount()<1)clearAllDatas();
                    notifyDataSetChanged();
                    result=true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onMax() {
        ToastUtil.showDebug(context,"购买数量不能超过 9999 哦！");
    }

    /**
     * Its fields are filled by the binder keyed on these ids. The holder listens to its own plus,
     * minus, select and count views.
     */
    static class ViewHolder implements View.OnClickListener{
        @Bind(R.id.txt_count)
        TextView txt_count;
        @Bind(R.id.txt_itemName)
        TextView txt_itemName;
        @Bind(R.id.tv_num)
        TextView tv_num;
        @Bind(R.id.txt_price)
        TextView txt_price;
        @Bind(R.id.item_pic)
        RoundedImageView item_pic;
        @Bind(R.id.src_price)
        TextView src_price;
        @Bind(R.id.ll_add)
        ImageView ll_add;
        @Bind(R.id.select_img)
        ImageView select_img;
        @Bind(R.id.ll_sub)
        ImageView ll_sub;
        @Bind(R.id.sale_info)
        TextView sale_info;
        @Bind(R.id.txt_sale)
        TextView txt_sale;

        SupplyItem supplyItem;
        ShopCart.ShopCartItem shopCartItem;
        ShopCartItemAdapter adapter;
        ViewHolder(View view){
            ButterKnife.bind(this,view);
            ll_add.setOnClickListener(this);
            ll_sub.setOnClickListener(this);
            select_img.setOnClickListener(this);
            tv_num.setOnClickListener(this);
        }

        /**
         * Two limits apply: zero or negative inventory refuses at once, and a count already at
         * stock refuses too. Example: stock 3 and count 3 shows the toast. The cart entry is
         * created lazily on the first add.
         */
        public void add(View view){
            if(supplyItem.getInventory()<=0){
                ToastUtil.show(ll_sub.getContext(), "已超出库存", false);
                return;
            }
            if(shopCartItem==null)shopCartItem=ShopCart.newShopCartItem(supplyItem);
            if(shopCartItem.count>=supplyItem.getStock()){
                ToastUtil.show(ll_sub.getContext(), "已超出库存", false);
            }else{
                shopCartItem.add();
                adapter.notifyDataSetChanged();
            }

        }
        /**
         * Looks up the entry in ShopCart when the holder has none. Only decrements when the count
         * is nonzero, then clears the cart if its total reaches zero.
         */
        public void del(View view) {
            if(shopCartItem==null)shopCartItem=ShopCart.getCartItem(supplyItem.getId());
            if(shopCartItem.count!=0){
                shopCartItem.del();
                if(ShopCart.getCartCount()<1)adapter.clearAllDatas();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_add:
                    add(v);
                    break;
                case R.id.ll_sub:
                    del(v);
                    break;
                case R.id.tv_num:
                    // Records this row as the target for onClickNum. The dialog is prefilled with
                    // the current count, or "0" without an entry, and gets the inventory as its
                    // second value.
                    adapter.click_holder=this;
                    if(shopCartItem==null)adapter.buyCountInputDialog.setTxtValue("0",supplyItem.getInventory());
                    else adapter.buyCountInputDialog.setTxtValue(shopCartItem.count+"",supplyItem.getInventory());
                    adapter.buyCountInputDialog.show();
                    break;
                case R.id.select_img:
                    // A row with no cart entry ignores the tap, so only added items can be
                    // selected.
                    if(shopCartItem!=null){
                        boolean flag=shopCartItem.isSelected();
                        shopCartItem.setSelected(!flag);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }

    static class TitleViewHolder implements View.OnClickListener{
        TextView txtView;
        ImageView selectView;
        boolean select;

        int index;
        TitleModel model;
        ShopCartItemAdapter adapter;

        @Override
        public void onClick(View view) {
           model.select=!model.select;
           for(int i=index+1;i<adapter.models.size();i++){
               Model m=adapter.models.get(i);
               if(m.getUiType()==0)break;
               SplitModel splitModel= (SplitModel) m;
               splitModel.item.setSelected(model.select);
           }
            adapter.notifyDataSetChanged();
        }

        /**
         * Reads only the title's own flag, which changes only through its click. It is never
         * recomputed from the item rows.
         */
        public void setSelectImg(){
            if(model.select) selectView.setImageResource(R.drawable.shop_button_choice_click);
            else selectView.setImageResource(R.drawable.shop_button_choice_none);
        }
    }

    /**
     * Type 0 row. splitBean supplies the warehouse name shown and is attached to the group built
     * at checkout.
     */
    public static class TitleModel implements Model{
        public ShopCartSplitBean splitBean;
        public boolean select;

        @Override
        public int getUiType() {
            return 0;
        }

    }

    /**
     * Type 1 row. At checkout, item's selected flag decides whether it joins its title's group.
     */
    public static class SplitModel implements Model{
        public ShopCart.ShopCartItem item;
        public int merchantId;

        @Override
        public int getUiType() {
            return 1;
        }

    }


}
