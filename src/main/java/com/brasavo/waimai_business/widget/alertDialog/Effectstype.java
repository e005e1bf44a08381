package com.brasavo.waimai_business.widget.alertDialog;

/**
 * How a NiftyDialogBuilder dialog comes in.
 */
public enum Effectstype {
	/** slides up from the bottom edge */
	SlideBottom
}
