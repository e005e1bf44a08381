package com.drarilor.business.supplierlist;

/**
 * Told the number of orders of a list, as text (null while loading or after a failure), so that
 * the tab can show it.
 */
public interface OnTipChangeListener {
	void onNumChangeListener(String num);
}
