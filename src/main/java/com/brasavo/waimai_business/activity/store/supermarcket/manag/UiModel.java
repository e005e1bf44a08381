/*
 * Tags each list item with a row view type used to choose its layout.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

public interface UiModel {
	int getUiType();
	
}
