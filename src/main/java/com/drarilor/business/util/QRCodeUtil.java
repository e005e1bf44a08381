package com.drarilor.business.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.brasavo.waimai_business.utils.CreateQRImage;

/**
 * QR codes for receipts; the encoding is done by CreateQRImage.
 */
public class QRCodeUtil {

    /** A size x size bitmap of the QR code of text. */
    public static Bitmap createCodeBitmap(Context context, String text, int size) {
        return new CreateQRImage().createQRImage(text, size, size);
    }
}
