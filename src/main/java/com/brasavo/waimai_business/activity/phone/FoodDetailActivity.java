/*
 * Shows the incoming items as swipeable detail pages, one FoodDetailFragment per item whose type
 * is 0, with a current/total page counter. Fragments change the count on the shared Item objects
 * directly and report each add or remove through setCartNum. When the user leaves by the back key
 * or by a fragment's close action, finishForResult returns the same list and the updated cart
 * count to the caller.
 */
package com.brasavo.waimai_business.activity.phone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.domain.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodDetailActivity extends BaseActivity{
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentStatePagerAdapter mAdapter;
    //页码显示
    private TextView tv;
    /**
     * currentPos is the 0-based page shown; cart_num starts from the caller's count and moves by
     * one per change.
     */
    private int currentPos = 0,cart_num;
    private Dialog mDialog;
    //当前数据接收
    private List<Item> items;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail);
        // The fragments are built from these same Item objects, so the count changes made on the
        // pages are part of the list that finishForResult returns.
        items = (List<Item>)getIntent().getExtras().getSerializable("Item");
        cart_num = getIntent().getIntExtra("cart_num",0);//获取当前的数量信息。
        currentPos = getIntent().getIntExtra("position",-1);
        System.out.println(items.toString());
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        for (int i=0; i<items.size(); i++) {
            if (items.get(i).type == 0) {//只显示type为0的菜品
                fragments.add(new FoodDetailFragment(items.get(i)));
            }
        }

        tv = (TextView)findViewById(R.id.pager);
        mAdapter = new FoodViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int pos) {
                // Updated on each selection so the counter follows swipes.
                currentPos = pos;
                initView();
            }
        });
        // initView is called directly afterwards so the counter is also set for the starting page.
        viewPager.setCurrentItem(currentPos);
        initView();
    }

    @Override
    public void initView() {
        // Example: on the third of five pages it shows "3/5".
        tv.setText((currentPos+1)+"/"+fragments.size());
    }
    @Override
    public void onClick(View v) {
    }



    /**
     * Only sets the result; the caller of this method must finish the activity itself, as
     * onKeyDown and the fragment do.
     */
    public void finishForResult(){
        Intent intent=new Intent(this,MainActivity.class);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("Item", (Serializable)items);//把当前选择的物品信息返回
        intent.putExtra("cart_num",cart_num);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finishing so the caller receives the updated list and count.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finishForResult();
            this.finish();
        }
        return false;
    }
    /**
     * 0 means one more item and any other value one fewer; fragments pass 0 on add and 1 on
     * remove.
     */
    public void setCartNum(int type){
        if(type==0){
            cart_num++;
        }else{
            cart_num--;
        }
    }
    /**
     * Pages over the fragment list built in onCreate, one page per fragment in the same order.
     */
    public class FoodViewPagerAdapter extends FragmentStatePagerAdapter{

        private List<Fragment> fragments;

        public FoodViewPagerAdapter(FragmentManager fm,
                                   List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
