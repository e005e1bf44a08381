package com.drarilor.waimai_business.flash_sales;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A photo picked for the logistics snapshot.
 */
public class ImageItem implements Serializable {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
