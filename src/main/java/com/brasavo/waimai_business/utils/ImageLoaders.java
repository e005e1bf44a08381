package com.brasavo.waimai_business.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images from URLs into ImageViews with universal-image-loader. The shared ImageLoader is
 * set up with a default configuration the first time it is needed. A null or empty url shows the
 * default image (if one is given).
 */
public class ImageLoaders {

	/** Sets up the shared ImageLoader unless that was done already. */
	public static void init(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static void display(Context context, ImageView imageView, String url) {
		init(context);
		ImageLoader.getInstance().displayImage(url, imageView, options(0));
	}

	public static void display(Context context, ImageView imageView, String url, int defaultRes) {
		init(context);
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes));
	}

	/** As above, reporting the load to the listener. */
	public static void display(Context context, ImageView imageView, String url, int defaultRes,
			ImageLoadingListener listener) {
		init(context);
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes), listener);
	}

	private static DisplayImageOptions options(int defaultRes) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true);
		if (defaultRes != 0) {
			builder.showImageOnLoading(defaultRes)
					.showImageForEmptyUri(defaultRes)
					.showImageOnFail(defaultRes);
		}
		return builder.build();
	}
}
