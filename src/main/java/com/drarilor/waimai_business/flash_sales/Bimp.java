package com.drarilor.waimai_business.flash_sales;

import java.util.ArrayList;

/**
 * The photos picked for a flash-sale delivery (ConfirmGoodsActivity's grid; added by the camera
 * and AlbumActivity, removed in GalleryActivity).
 */
public class Bimp {

	/** How many of tempSelectBitmap the grid has taken in; ConfirmGoodsActivity counts it up. */
	public static int max = 0;

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
