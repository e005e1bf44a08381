/*
 * A horizontal bar of equal-width text tabs, with optional one-pixel dividers between them, that
 * keeps at most one tab highlighted. setTabs rebuilds the children inside the inflated inner
 * layout and gives each tab a click listener. The listeners share the colour fields, tabsSize and
 * curPositon with the view: a click first notifies the outside listener, then clears every child
 * and highlights the clicked tab. Colour setters take effect on the next click, but
 * setIsAddspaceLine must be called before setTabs to change the dividers.
 */
package com.drarilor.business.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import java.util.List;

public class ButtonsTabView extends LinearLayout{
	Context	context;
	LinearLayout llLayout1;
	LinearLayout llLayout;
	/**未选中文字的颜色**/
	private int unSelectedTextColor=getResources().getColor(R.color.font_color_66);
	
	
	/**选中后按钮背景颜色**/
	private int selectedBgColor=getResources().getColor(R.color.blue_color);
	
	/**
	 * 当前点击的Position
	 */
	private int curPositon = 10000;
	
	/**是否能反选**/
	private boolean 	isReverse;
	
	/**是否添加Line,默认添加**/
	private boolean isAddspaceLine = true;
	
	public ButtonsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		llLayout1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_buttons_tab, this);
		llLayout=(LinearLayout) llLayout1.findViewById(R.id.ll);
		this.context=context;
	}
	private int tabsSize;
	/**
	 * Each call discards the old tabs; tabsSize is the full list size, counting entries that get
	 * skipped.
	 */
	public void setTabs(List<String> tabs){
		tabsSize = tabs.size();
		llLayout.removeAllViews();
		
		for(int j=0;j<tabs.size();j++){
			
			// Empty titles get no view, but later tabs keep their list index as position, so
			// positions can have gaps.
			if(TextUtils.isEmpty(tabs.get(j)))
				continue;
			else{
				// The bar is made visible only once a non-empty title exists; this method never
				// hides it.
				llLayout.setVisibility(LinearLayout.VISIBLE);
			}
			
			TextView tv=new TextView(context);
			// Zero width with weight 1 splits the row evenly, e.g. three tabs each take a third.
			tv.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1));
			tv.setBackgroundDrawable(null);
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			tv.setText(tabs.get(j));
			tv.setTag(j);
			
			View line = new View(context);
			// A one-pixel-wide divider with 10px top and bottom margins.
			LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(1,LayoutParams.WRAP_CONTENT);
			p.setMargins(0, 10, 0, 10);
			line.setBackgroundColor(Color.parseColor("#dcdcdc"));
			line.setLayoutParams(p);
			
			tv.setOnClickListener(new OnItemsClickListener(j));
			llLayout.addView(tv);
			
			/**添加线条**/
			if(isAddspaceLine && j!=tabsSize-1){
				llLayout.addView(line);
			}
		}
	}
	
	class OnItemsClickListener implements OnClickListener{
		private Integer position;
		
		public OnItemsClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// The outside listener is told before the unclickable filter runs, so even unclickable
			// tabs report their clicks.
			if(listner!=null ){
				listner.itmeClickListener(position);
			}
			
			//如果存在点击过滤器
			if(unClickIndext != null){
				if(unClickIndext.contains(position))
					return;
			}
			
			// Loops over tabsSize*2 child indices to cover tabs and dividers. Divider Views fail
			// the TextView cast, and indices past the child count return null; the empty catch
			// skips both.
			for(int i=0;i<tabsSize*2;i++){
				try{
					((TextView)llLayout.getChildAt(i)).setTextColor(unSelectedTextColor);
					llLayout.getChildAt(i).setBackgroundDrawable(null);
				}catch(Exception e){
				}
			}

			//设置TextView点击后显示
			if(isReverse){
				/**如果同一个条目已经点击过，将点击状态重置**/
				if(position != curPositon){
					setSelectedBg(v);
					curPositon = position;
				}else{
					curPositon = 10000; 
				}
			}else{
				setSelectedBg(v);
				curPositon = position;
			}
		}

		/**
		 * 设计选中的背景颜色
		 * @param v
		 */
		public void setSelectedBg(View v) {
			if(position == 0){
				v.setBackgroundResource(R.drawable.shape_left_radius);
			}else if(position == tabsSize - 1){
				v.setBackgroundResource(R.drawable.shape_right_radius);
			}else{
				v.setBackgroundColor(selectedBgColor);
			}
			((TextView)v).setTextColor(Color.WHITE);
		}
	}
	
	public interface OnTabItemClickListener{
		public void itmeClickListener(int position);
	}
	private OnTabItemClickListener listner;
	public void setOnTabItemClickListener(OnTabItemClickListener listner) {
		this.listner = listner;
	}
	
	/**
	 * 设置未选中字体颜色
	 * @param textColor
	 */
	public void setUnSelectedTextColor(int textColor) {
		this.unSelectedTextColor = textColor;
	}
	
	/**
	 * 设置选中按钮颜色
	 * @param bGcolor
	 */
	public void setSelectedBgColor(int bGcolor){
		this.selectedBgColor = bGcolor;
	}
	
	/**
	 * 是否能反选
	 * @param isReverse
	 */
	public void setIsCanReverse(boolean isReverse){
		this.isReverse = isReverse;
	}
	
	/**
	 * 是否添加空格区分线
	 * @param isAddspaceLine
	 */
	public void setIsAddspaceLine(boolean isAddspaceLine){
		this.isAddspaceLine = isAddspaceLine;
	}
	
	/**
	 * 设置Tab的高度
	 * @param height
	 */
	public void setTabHeight(int height){
		// Sets the inner tab row's height, not this view's.
		llLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}
	
	private List<Integer> unClickIndext;
	/**
	 * 添加不可点击的Tab
	 * @param unClickIndext
	 */
	public void setUnClickIndexs(List<Integer> unClickIndext){
		// Positions in this list still notify the listener but never change the highlight.
		this.unClickIndext = unClickIndext;
	}
}
