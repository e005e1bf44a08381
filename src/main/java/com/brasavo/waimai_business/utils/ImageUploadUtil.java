/*
 * Uploads bitmaps to an OSS bucket that is set up once when the class loads. The static blocks
 * install a signing token generator, a public-read default ACL and the shared bucket. Each upload
 * method turns the bitmap into bytes with Bitmap2Bytes and builds an object key
 * merchants/<year>/<MMdd>/<millis>.jpg from one Calendar snapshot. It then attaches the bytes to
 * an OSSData. The methods differ in how the outcome reaches the caller: the static imagePath
 * field, a ConfirmGoodsActivity callback, a caller-supplied SaveCallback, or the key returned by
 * syncUploadImage.
 */
package com.brasavo.waimai_business.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.aliyun.mbaas.oss.util.OSSToolKit;
import com.drarilor.waimai_business.flash_sales.ConfirmGoodsActivity;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * 图片上传工具
 * 
 */
public class ImageUploadUtil {

	/**
	 * Shared by every method here; it is built in the second static block, so it exists before any
	 * method can run.
	 */
	public static OSSBucket sampleBucket;
	/**
	 * Written only by the single-argument doUpload's success callback, after the background
	 * transfer finishes; read right after doUpload returns, it may still hold the empty string or
	 * the previous key.
	 */
	public static String imagePath = "";
	static {
		// Every OSS request is signed through this generator: method, MD5, content type and date
		// are joined by newlines, then the OSS headers and the resource are appended with no
		// separator.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken("YOUR_ACCESS_KEY_ID",
						"YOUR_ACCESS_KEY_SECRET", content);
			}
		});
		OSSClient.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
	}
	static {
		sampleBucket = new OSSBucket("qidianimg");
		sampleBucket.setBucketHostId("oss-cn-shenzhen.aliyuncs.com");
		sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
	}

	public static void initSampleBucket() {
	}

	/**
	 * 网络读取文件测试
	 * 
	 * @throws Exception
	 */
	public static void doDownload() throws Exception {

		// data.get() does network I/O, so it runs on a fresh thread; an OSSException is only
		// printed.
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {

				OSSData data;
				data = new OSSData(sampleBucket, "hello.txt");
				try {
					data.get();
				} catch (OSSException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(mRunnable).start();
	}

	/**
	 * 上传文件，成功后记录图片路径
	 * 
	 * @param bp
	 *            图片
	 * @throws Exception
	 */
	public static void doUpload(Bitmap bp) throws Exception {
		initSampleBucket();
		try {
			byte[] buffer = Bitmap2Bytes(bp);
			Calendar cd = Calendar.getInstance();
			// Calendar.MONTH counts from 0, hence the +1; a single-digit month or day gets a
			// leading zero, so month 3 and day 5 give "0305".
			int month = cd.get(Calendar.MONTH) + 1;
			int date = cd.get(Calendar.DATE);

			String monthStr = month < 10 ? "0" + month : month + "";
			String dateStr = date < 10 ? "0" + date : date + "";
			Log.e("aaaa", (cd.get(Calendar.YEAR) + "/" + monthStr + dateStr
					+ "/" + cd.getTimeInMillis() + ".jpg"));

			// The Calendar is one snapshot, so each getTimeInMillis() call returns the same value
			// and the logged key, this object key and imgPath all match; two uploads in the same
			// millisecond share a key.
			OSSData data = new OSSData(sampleBucket, "merchants/"+cd.get(Calendar.YEAR) + "/"
					+ monthStr + dateStr + "/" + cd.getTimeInMillis() + ".jpg");
			data.setData(buffer, "jpg");
			
			String imgPath= "merchants/"+cd.get(Calendar.YEAR) + "/"
					+ monthStr + dateStr + "/" + cd.getTimeInMillis() + ".jpg";
			Log.e("------------------------------ imgPath ------------------------------", imgPath);
			// Returns at once; the callbacks fire as the transfer progresses, fails or completes,
			// and failure is only logged.
			data.uploadInBackground(new SaveCallback() {
				@Override
				public void onProgress(String arg0, int arg1, int arg2) {
					Log.d("ImageUploadUtil", "onProgress");
				}
				@Override
				public void onFailure(String arg0, OSSException arg1) {
					Log.d("ImageUploadUtil", "onFailure");
				}
				@Override
				public void onSuccess(String objectKey) {
					Log.e("上传成功", objectKey);
					imagePath = objectKey;
				}
			});
		} catch (Exception e) {
			// Errors from conversion or setup are printed and swallowed, so the caller gets no
			// signal.
			e.printStackTrace();
		}
	}

	/*
	 * 设置图片数据并返回图片路径地址
	 */
	public static String syncUploadImage(Bitmap bp) throws Exception {
		initSampleBucket();
		try {
			byte[] buffer = Bitmap2Bytes(bp);
			Calendar cd = Calendar.getInstance();
			int month = cd.get(Calendar.MONTH) + 1;
			int date = cd.get(Calendar.DATE);

			String monthStr = month < 10 ? "0" + month : month + "";
			String dateStr = date < 10 ? "0" + date : date + "";
			
			String bocket = cd.get(Calendar.YEAR) + "/" + monthStr + dateStr
					+ "/" + cd.getTimeInMillis() + ".jpg";
			Log.e("syncUpdateImage", bocket);
			// The logged key lacks the merchants/ prefix; the returned key has it.
			bocket="merchants/"+bocket;
			 OSSData data = new OSSData(sampleBucket, bocket);
			data.setData(buffer, "jpg");
			
			Log.e("-------------------------------------images-------------------------------------",data.getResourceURL());
			// Returns the relative key, not the resource URL logged above; unlike the other
			// methods, exceptions reach the caller.
			return bocket;
		} catch (Exception e) {
			throw e;
		}
	}


	/**
	 * 上传文件 带图片列表
	 * 
	 * @param bp
	 *            图片
	 * @throws Exception
	 */
	public static void doUpload(Bitmap bp,final ConfirmGoodsActivity.ImageCallBack imageCallBack) throws Exception {
		initSampleBucket();
		try {
			byte[] buffer = Bitmap2Bytes(bp);
			Calendar cd = Calendar.getInstance();
			int month = cd.get(Calendar.MONTH) + 1;
			int date = cd.get(Calendar.DATE);

			String monthStr = month < 10 ? "0" + month : month + "";
			String dateStr = date < 10 ? "0" + date : date + "";
			Log.e("aaaa", (cd.get(Calendar.YEAR) + "/" + monthStr + dateStr
					+ "/" + cd.getTimeInMillis() + ".jpg"));

			OSSData data = new OSSData(sampleBucket, "merchants/"+cd.get(Calendar.YEAR) + "/"
					+ monthStr + dateStr + "/" + cd.getTimeInMillis() + ".jpg");
			data.setData(buffer, "jpg");
			
			String imgPath= "merchants/"+cd.get(Calendar.YEAR) + "/"
					+ monthStr + dateStr + "/" + cd.getTimeInMillis() + ".jpg";
			Log.e("------------------------------ imgPath ------------------------------", imgPath);
			// Failure reaches imageCallBack.error() and success reaches addImage with the stored
			// key; an exception before this point is only printed, and neither callback is called.
			data.uploadInBackground(new SaveCallback() {

				@Override
				public void onProgress(String arg0, int arg1, int arg2) {
					Log.d("ImageUploadUtil", "onProgress");
				}
				@Override
				public void onFailure(String arg0, OSSException arg1) {
					Log.d("ImageUploadUtil", "onFailure");
					
					imageCallBack.error();
				}
				@Override
				public void onSuccess(String imagePath) {
					Log.e("上传成功", imagePath); 
					imageCallBack.addImage(imagePath);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*
	 * 上传文件 自定义回调
	 */
	public static void upLoadImage(Bitmap bp,SaveCallback saveCallback) throws Exception {
		initSampleBucket();
		try {
			byte[] buffer = Bitmap2Bytes(bp);
			Calendar cd = Calendar.getInstance();
			int month = cd.get(Calendar.MONTH) + 1;
			int date = cd.get(Calendar.DATE);

			String monthStr = month < 10 ? "0" + month : month + "";
			String dateStr = date < 10 ? "0" + date : date + "";
			Log.e("aaaa", (cd.get(Calendar.YEAR) + "/" + monthStr + dateStr
					+ "/" + cd.getTimeInMillis() + ".jpg"));

			OSSData data = new OSSData(sampleBucket, "merchants/"+cd.get(Calendar.YEAR) + "/"
					+ monthStr + dateStr + "/" + cd.getTimeInMillis() + ".jpg");
			data.setData(buffer, "jpg");
			
			String imgPath= "merchants/"+cd.get(Calendar.YEAR) + "/"
					+ monthStr + dateStr + "/" + cd.getTimeInMillis() + ".jpg";
			Log.e("------------------------------ imgPath ------------------------------", imgPath);
			// The caller's callback receives every progress, failure and success event for the key
			// logged just above.
			data.uploadInBackground(saveCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Instance method, unlike the rest: it uploads a file from a fixed local path as object
	 * test.jpg, with callbacks that do nothing.
	 */
	public void doUploadFile() throws Exception {

		OSSFile fileData;
		fileData = new OSSFile(sampleBucket, "test.jpg");
		fileData.setUploadFilePath(
				"/storage/sdcard0/src_file/test.jpg",
				"image/jpg");
		fileData.uploadInBackground(new SaveCallback() {

			@Override
			public void onProgress(String key, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String arg0, OSSException arg1) {
			}

			@Override
			public void onSuccess(String arg0) {
			}
		});
	}

	/***
	 * Bitmap转换成字节数组
	 ***/
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
