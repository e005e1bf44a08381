/*
 * Compound row view that inflates a layout holding an icon, an arrow, a left label, a main info
 * label and a hint label, and exposes setters and getters that write to or read from those
 * children. The two-argument constructor, the one used when the view is declared in XML, inflates
 * into this LinearLayout and caches the child references; every setter and getter then acts on
 * those cached references.
 */
package com.brasavo.waimai_business.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

public class EntryView extends LinearLayout {
	private ImageView icon_iv, arrows_iv;
	private TextView info_tv,hint_tv,entry_info_tv_left;
	
	public EntryView(Context context) {
		super(context);
	}

	public EntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing this as the root attaches the inflated children directly to this
			// LinearLayout, which is why the findViewById calls below can find them.
			inflate.inflate(R.layout.layout_entry, this);
		
			icon_iv = (ImageView) findViewById(R.id.entry_icon_iv);
			arrows_iv = (ImageView) findViewById(R.id.entry_arrows_iv);
			info_tv = (TextView) findViewById(R.id.entry_info_tv);
			hint_tv = (TextView) findViewById(R.id.entry_hint_tv);
			entry_info_tv_left = (TextView)findViewById(R.id.entry_info_tv_left);
	}
	public void setIcon(Drawable icon){
		icon_iv.setImageDrawable(icon);
	}
	public void setInfo(String info){
		info_tv.setText(info);
	}
	public void setInfoLeft(String info){
		entry_info_tv_left.setText(info);
	}
	public void setHint(String hint){
		hint_tv.setText(hint);
	}
	
	/**
	 * Trims surrounding whitespace, so a label showing " 12 " returns "12" and an empty label
	 * returns "".
	 */
	public String getHint(){
		return hint_tv.getText().toString().trim();
	}
	
	public String getInfo(){
		return info_tv.getText().toString().trim();
	}
	
	public void setHintSpannableString(SpannableString hint){
		hint_tv.setText(hint);
	}
	/**
	 * setTextColor takes a packed ARGB color value, so callers pass a resolved color rather than a
	 * resource id.
	 */
	public void setHintTextColor(int colorId){
		hint_tv.setTextColor(colorId);
	}
	public void setArrows(Drawable p){
		arrows_iv.setImageDrawable(p);
	}
	/**
	 * Hands out the info TextView itself, so callers can attach listeners or restyle it directly.
	 */
	public View getInfoTV() {
		return info_tv;
	}
	
}
