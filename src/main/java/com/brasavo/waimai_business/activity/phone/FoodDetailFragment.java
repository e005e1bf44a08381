/*
 * One page of dish detail: name, price, intro and image, plus controls to put the dish in the cart
 * or change its count. The count lives in item.num on the Item that FoodDetailActivity passes in.
 * Each change also moves the activity's cart count through setCartNum, and checkNum switches
 * between the single add button and the plus/minus row. Tapping the page background or the close
 * icon makes the activity set its result and finish.
 */
package com.brasavo.waimai_business.activity.phone;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.domain.Item;
import com.brasavo.waimai_business.utils.ImageLoaders;

public class FoodDetailFragment extends BaseFragment{

    private Item item;//从Activity中获取的对象

    /**
     * Lets the system recreate the fragment; onCreateView then reads the item back from the
     * arguments.
     */
    public FoodDetailFragment(){
    }

    /**
     * The item also goes into the arguments so that an instance recreated through the no-argument
     * constructor gets it back.
     */
    public FoodDetailFragment(Item item){
        this.item = item;
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        setArguments(args);
    }
    private TextView tv_msg,tv_title,tv_price,select_num;
    private ImageView close,img;
    private Button insertBtn,subBtn,addBtn;
    private LinearLayout menu_detail,updateNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        item = (Item) getArguments().getSerializable("item");
        View view=inflater.inflate(R.layout.menu_detail, null);
        menu_detail=(LinearLayout) view.findViewById(R.id.menu_detail);
        img=(ImageView) view.findViewById(R.id.img);
        tv_title=(TextView) view.findViewById(R.id.tv_title);
        tv_msg=(TextView) view.findViewById(R.id.tv_msg);
        tv_price=(TextView) view.findViewById(R.id.tv_price);
        close=(ImageView) view.findViewById(R.id.img_close);
        insertBtn=(Button) view.findViewById(R.id.insertMenu);
        updateNum=(LinearLayout) view.findViewById(R.id.updateNum);
        select_num = (TextView) view.findViewById(R.id.select_num);
        subBtn = (Button) view.findViewById(R.id.subBtn);
        addBtn = (Button) view.findViewById(R.id.addBtn);

        close.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        // Only a dish with stock left today gets a working add button; at zero or below, the
        // button is greyed out, labelled sold out and made unclickable.
        if(item.menuDetail.getToday_repertory() > 0){
            insertBtn.setOnClickListener(this);
        }else{
            if(item.menuDetail.getToday_repertory() <= 0){
                insertBtn.setText("已售完");
            }else{
                insertBtn.setText("已抢完");
            }
            insertBtn.setClickable(false);
            insertBtn.setBackgroundColor(getResources().getColor(R.color.line_gray3));
        }
        menu_detail.setOnClickListener(this);
        tv_title.setText(item.menuDetail.getName());
        tv_price.setText(item.menuDetail.getPrice()+"元");
        tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_msg.setText(item.menuDetail.getIntro());
        // Sets the first state of the controls from the count the item already has.
        checkNum();
        ImageLoaders.display(getActivity(),img,item.menuDetail.getImage(),R.drawable.menu_default);
        return view;
    }
    private void checkNum(){
        // A positive count shows the plus/minus row with the number and hides the add button; zero
        // shows the add button alone.
        if(item.num>0){
            select_num.setText(item.num+"");
            updateNum.setVisibility(LinearLayout.VISIBLE);
            insertBtn.setVisibility(Button.INVISIBLE);
        }else{
            select_num.setText("0");
            updateNum.setVisibility(LinearLayout.INVISIBLE);
            insertBtn.setVisibility(Button.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        // Every click listener set in onCreateView points here.
        switch (v.getId()) {
            case R.id.menu_detail:
                ((FoodDetailActivity)getActivity()).finishForResult();
                getActivity().finish();
                break;
            case R.id.subBtn:
                // Removing one re-enables plus, which the addBtn branch disables once the count
                // reaches stock.
                if(!addBtn.isClickable()) {
                    addBtn.setClickable(true);
                }
                // When the count drops to 0, checkNum hides the row and brings back the add
                // button.
                item.num--;
                ((FoodDetailActivity)getActivity()).setCartNum(1);
                checkNum();
                break;
            case R.id.addBtn:
                // Plus stops at today's stock: with stock 3 and count 3, a press disables the
                // button and the count stays 3.
                if(item.num >= item.menuDetail.getToday_repertory()) {
                    addBtn.setClickable(false);
                }else {
                    item.num++;
                    ((FoodDetailActivity) getActivity()).setCartNum(0);
                    checkNum();
                }
                break;
            case R.id.img_close:
                ((FoodDetailActivity)getActivity()).finishForResult();
                getActivity().finish();
                break;
            case R.id.insertMenu:
                // The add button is visible only at count 0, so this takes the count to 1 and
                // checkNum swaps in the plus/minus row.
                item.num++;
                ((FoodDetailActivity)getActivity()).setCartNum(0);
                checkNum();
                break;
        }
    }
}
