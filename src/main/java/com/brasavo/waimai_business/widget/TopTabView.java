/*
 * Builds a white tab strip over a ViewPager, with a 2-pixel gray divider line between them.
 * addItemsView appends tab titles and fragments, and notifyTabDataSetChanged then creates one
 * TabItemView per new page. Tab clicks and page swipes both go through setCurrentItem, which shows
 * the selected tab's indicator bar, colors its title and sets its badge background, then moves the
 * pager. Each TabItemView registers its badge in tipTextViews as it is built, so setTipMsg can
 * reach a badge by tab index. The style setters only affect tabs created after they are called.
 */
package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.CommonPagerViewAdapter;
import com.brasavo.waimai_business.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TopTabView extends LinearLayout {
    private static final String TAG="TopTabView";
    private Context mContext;
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private CommonPagerViewAdapter mAdapter;
    /**
     * Static counter shared by all instances: each construction gives its ViewPager a different
     * view id, then increments it.
     */
    private static int i=1992;
    private List<TabItemView> itemViews;
    private List<String> strings;
    private List<Fragment> fragments;
    /**
     * Read when tabs are built in notifyTabDataSetChanged, so changing it affects only tabs
     * created afterward.
     */
    private float tabTextSize=getResources().getDimension(R.dimen.size_16);
    private int tabTextColor=getResources().getColor(R.color.gray);
    private int tabColor=getResources().getColor(R.color.blue_color);
    /**
     * Used only in the constructor to size the tab strip.
     */
    private int tabHeight=(int)getResources().getDimension(R.dimen.top_tab_height);
    /**
     * Badge views in tab creation order, filled by the TabItemView constructor, so list index
     * equals tab index.
     */
    private List<TextView> tipTextViews=new ArrayList<TextView>();


    public TopTabView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        strings=new ArrayList<String>();
        itemViews=new ArrayList<TopTabView.TabItemView>();
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(Color.rgb(255, 255, 255));
        tabLayout=new LinearLayout(context);

        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,tabHeight));

        viewPager=new ViewPager(context);
        viewPager.setId(i++);
        // Height 0 with weight 1 makes the pager take all vertical space left under the strip and
        // the divider.
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,0,1.0f));

        this.addView(tabLayout);
        TextView view=new TextView(mContext);
        view.setBackgroundColor(getResources().getColor(R.color.light_gray));
        view.setHeight(2);
        this.addView(view);
        this.addView(viewPager);
        if(!(context instanceof FragmentActivity)){
            Log.e(TAG, "构造AbSlidingTabView的参数context,必须是FragmentActivity的实例。");
        }
        // The pager's fragments are handled by the host activity's support FragmentManager, so the
        // context must be a FragmentActivity for this cast to succeed.
        FragmentManager fm=((FragmentActivity)mContext).getSupportFragmentManager();
        fragments=new ArrayList<Fragment>();
        mAdapter=new CommonPagerViewAdapter (fm, fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes by reusing the same path as a tab
                // click.
                setCurrentItem(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }


    /**
     *
     * 方法描述：显示提示文字。
     *
     */
    public void setTipMsg(int indexd,String tip){
        // indexd must be an existing tab index, or get throws IndexOutOfBoundsException.
        TextView tView=tipTextViews.get(indexd);
        // A null tip, a blank tip or one that trims to "0" hides the badge; for example "3" shows
        // it and " 0 " hides it.
        if(tip!=null&&tip.trim().length()!=0&&!tip.trim().equals("0")){
            tView.setMinWidth(45);
            tView.setMinHeight(45);
            tView.setText(tip);

            tView.setVisibility(View.VISIBLE);
        }else{
            tView.setVisibility(View.GONE);
        }

    }

    public ViewPager getViewPager(){
        return viewPager;
    }
    /**
     * Appends rather than replaces, then builds the new tabs, refreshes the pager and selects the
     * first tab; at least one tab must exist afterward or setCurrentItem(0) throws.
     */
    public void addItemsView(List<String> s,List<Fragment> f ){
        strings.addAll(s);
        fragments.addAll(f);
        notifyTabDataSetChanged();
        mAdapter.notifyDataSetChanged();
        setCurrentItem(0);
    }

    /**
     * Creates only the tabs from itemViews.size() up to the adapter count, so repeated calls
     * append: with 2 tabs and a count of 4, tabs 2 and 3 are built. strings must hold at least as
     * many entries as the adapter count.
     */
    public void notifyTabDataSetChanged(){
        int length=mAdapter.getCount();
        for(int i=itemViews.size();i<length;i++){
            TabItemView itemView=new TabItemView(mContext);
            itemView.init(i, strings.get(i),tabTextColor,tabTextSize,tabColor);
            itemView.setOnClickListener(myOnClickListener);
            tabLayout.addView(itemView);
            itemViews.add(itemView);
        }
        // Asks for a new layout pass so the strip is measured again with the added tabs.
        this.requestLayout();
    }

    private  OnClickListener myOnClickListener=new OnClickListener() {

        public void onClick(View v) {
            // Safe cast only because this listener is attached solely to TabItemView instances in
            // notifyTabDataSetChanged.
            TabItemView tabView=(TabItemView) v;
            int currentItem=tabView.getIndex();
            setCurrentItem(currentItem);
        }
    };
    /**
     * pos must be a valid tab index. The first loop hides every indicator so that only the
     * selected one is shown, and the second loop resets all other titles and badges to the
     * unselected look.
     */
    public void setCurrentItem(int pos){
        for(TabItemView itemView:itemViews){
            itemView.getImageView().setVisibility(View.INVISIBLE);
        }
        itemViews.get(pos).getImageView().setVisibility(View.VISIBLE);
        itemViews.get(pos).textView.setTextColor(getResources().getColor(R.color.blue_color));
        itemViews.get(pos).tipsTextView.setBackgroundResource(R.drawable.tips_textview_bg);

        for(int i=0;i<itemViews.size();i++){
            if(i!=pos){
                itemViews.get(i).textView.setTextColor(getResources().getColor(R.color.gray));
                itemViews.get(i).tipsTextView.setBackgroundResource(R.drawable.tips_textview_bg_no_select);
            }
        }

        // If the pager changes page here, onPageSelected calls this method again with the same
        // pos; the pager is then already on that page, so the calls end there.
        viewPager.setCurrentItem(pos);
    }


    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
    }



    public void setTabTextColor(int tabColor) {
        this.tabTextColor = tabColor;
    }



    public void setTabColor(int tabColor) {
        this.tabColor = tabColor;
    }


    public void setTabHeight(int height) {
        this.tabHeight = height;
    }


    /**
     * One tab laid out vertically: a weighted RelativeLayout with the centered title and a badge
     * to its right, above a 5-pixel indicator bar that starts invisible.
     */
    private class TabItemView extends LinearLayout{

        private Context mContext;
        private ImageView imageView;
        private TextView textView;
        private TextView tipsTextView;
        private int index;
        public TabItemView(Context context) {
            this(context, null);
        }

        public TabItemView(Context context,  AttributeSet attrs) {
            super(context, attrs);
            this.setOrientation(VERTICAL);
            // Width 0 with weight 1 makes all tabs share the strip width equally.
            this.setLayoutParams(new LayoutParams(0,LayoutParams.FILL_PARENT,1.0f));
            mContext=context;
            textView=new TextView(context);
            // The id only needs to be unique inside this tab's RelativeLayout, where the badge's
            // RIGHT_OF rule refers to it.
            textView.setId(100);
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);


            imageView=new ImageView(context);
            LinearLayout.LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,5);
            // Insets the indicator bar by 5 dp on each side, converted to pixels by Util.dip2px.
            lp.setMargins(Util.dip2px(mContext, 5), 0,Util.dip2px(mContext, 5), 0);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ScaleType.MATRIX);
            imageView.setBackgroundColor(getResources().getColor(R.color.orange));
            imageView.setVisibility(View.INVISIBLE);

            tipsTextView=new TextView(context);
            tipsTextView.setBackgroundResource(R.drawable.tips_textview_bg);
            tipsTextView.setTextSize(12);
            tipsTextView.setTextColor(Color.WHITE);
            tipsTextView.setGravity(Gravity.CENTER);
            tipsTextView.setVisibility(View.GONE);
            RelativeLayout rlLayout=new RelativeLayout(context);
            rlLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,0,1.0f));
            RelativeLayout.LayoutParams tipsParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams rlParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlLayout.addView(textView,rlParam);
            tipsParams.addRule(RelativeLayout.RIGHT_OF,textView.getId());
            tipsParams.topMargin=10;
            tipsParams.leftMargin=10;
            tipsTextView.setLayoutParams(tipsParams);
            tipsTextView.setPadding(5, 0, 5, 0);
            rlLayout.addView(tipsTextView,tipsParams);
            addView(rlLayout);
            addView(imageView);
            // Registers the badge in the outer list at construction, so the order of tab creation
            // sets the badge index used by setTipMsg.
            tipTextViews.add(tipsTextView);

        }




        /**
         * Called right after construction in notifyTabDataSetChanged; index is what the click
         * listener passes to setCurrentItem.
         */
        public void init(int index,String text,int textColor,float textSize, int tabColor){

            this.index=index;
            textView.setText(text);
            textView.setTextColor(textColor);
            imageView.setBackgroundColor(tabColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        public int getIndex(){
            return index;
        }
        public ImageView getImageView(){
            return imageView;
        }
        public TextView getTextView(){
            return textView;
        }
    }
}
