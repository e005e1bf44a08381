/*
 * One row of a sectioned list, header or item, tagged by a type that is final once constructed.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class Item implements Serializable {
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	public final int type;
	public String text;
	public int sectionPosition;
	public int listPosition;
	public int num;
	public MenuSelect menuSelect;
	public MenuDetail menuDetail;

	/**
	 * Each constructor fills one payload of text, menuSelect or menuDetail and leaves the other
	 * two null; type is accepted unchecked, so it need not equal ITEM or SECTION.
	 */
	public Item(int type, String text) {
		this.type = type;
		this.text = text;
		num = 0;
	}

	public Item(int type, MenuSelect menuSelect) {
		this.type = type;
		this.menuSelect = menuSelect;
		num = 0;
	}
	
	public Item(int type, MenuDetail menuDetail) {
		this.type = type;
		this.menuDetail = menuDetail;
		num = 0;
	}
	
	

	@Override
	public String toString() {
		return "Item [type=" + type + ", text=" + text + ", sectionPosition="
				+ sectionPosition + ", listPosition=" + listPosition + ", num="
				+ num + ", menuSelect=" + menuSelect + ", menuDetail="
				+ menuDetail + "]";
	}
	

}
