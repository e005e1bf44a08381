package com.brasavo.waimai_business.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

/**
 * 实现图片的保存
 * 
 */
public class ImageUitl {
	/**
	 * 保存View到系统相册
	 * 
	 * @param context
	 *            系统上下文
	 * @param v
	 *            当前view
	 */public static void saveViewToLocalAlbum(Context context, View v) {
		// A save is attempted only when external storage is mounted; otherwise the failure toast
		// is shown and nothing is written.
		if (getSdCardState()) {// 判断sdcard是否挂载
			// 构建一个View的cache图片变成Bitmap
			 v.buildDrawingCache();
			// buildDrawingCache runs first so that the cache read here reflects the view's current
			// content.
			Bitmap cacheBitmap = v.getDrawingCache();
			// 将缓存的图片复制一份生成新的Bitmap
			Bitmap bitmap = cacheBitmap == null ? null : Bitmap.createBitmap(cacheBitmap);
			if (bitmap != null) {
				// 保存图片到系统相册中
				try {
					ContentResolver cr = context.getContentResolver();
					 // The title is the current time in milliseconds, so saves made in different
					 // milliseconds get different titles; the description is empty. An exception
					 // here is printed and the failure toast is shown.
					 MediaStore.Images.Media.insertImage(cr, bitmap,
					 System.currentTimeMillis()+"", "");
					Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 根据View的缓存生成Bitmap
	 *  
	 * @param v
	 *            当前view
	 */
	public static Bitmap createViewBitmap(View v) {
			 // Unlike saveViewToLocalAlbum, this does not build the drawing cache, so the caller
			 // must have built it first.
			 Bitmap cacheBitmap = v.getDrawingCache();
			// 将缓存的图片复制一份生成新的Bitmap
			 Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
			return bitmap;
	}
	/**
	 * 判断sdcard是否被挂载
	 */
	public static boolean getSdCardState() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports another state and is treated as not
		// mounted.
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
}
