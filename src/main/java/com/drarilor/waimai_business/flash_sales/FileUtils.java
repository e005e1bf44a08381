package com.drarilor.waimai_business.flash_sales;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps photos taken for a flash-sale delivery as JPEG files in the shared Pictures folder.
 */
public class FileUtils {

	/** The folder the photos are saved in. */
	public static File getPhotoDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"waimai_business");
	}

	/** Saves the bitmap as <picName>.JPEG in getPhotoDir(); nothing happens for a null bitmap. */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		File dir = getPhotoDir();
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
