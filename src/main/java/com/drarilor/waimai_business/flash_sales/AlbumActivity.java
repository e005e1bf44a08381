/*
 * Starts the system image picker when first created. On the result it decodes each returned
 * picture at a reduced size and appends it to the shared static Bimp.tempSelectBitmap list until
 * that list holds MAX_PHOTOS, then finishes. The picker is started only when savedInstanceState is
 * null, so a recreated screen does not open a second one. Because the list is shared with the
 * other photo screens, its size at call time decides how many more pictures fit.
 */
package com.drarilor.waimai_business.flash_sales;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device's album (the system picker) for ConfirmGoodsActivity: each chosen
 * picture is added to Bimp.tempSelectBitmap, up to MAX_PHOTOS in all, then the screen closes.
 * Without an album app the screen says so.
 */
public class AlbumActivity extends BaseActivity {

	/** ConfirmGoodsActivity's grid shows at most three photos. */
	public static final int MAX_PHOTOS = 3;
	/** Longest side a picked picture is scaled down to. */
	private static final int MAX_SIDE = 800;
	private static final int PICK_IMAGES = 1;

	private TextView statusTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		initView();
		if (savedInstanceState == null) {
			pick();
		}
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("相册");
		statusTxt = (TextView) findViewById(R.id.album_status);
	}

	private void pick() {
		// When the list is already full, no picker opens and the screen stays up showing the
		// message; only the result path finishes.
		if (Bimp.tempSelectBitmap.size() >= MAX_PHOTOS) {
			statusTxt.setText("最多选择" + MAX_PHOTOS + "张图片");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Multiple selection is only a request; the picker may still return a single Uri through
		// getData, which pickedUris handles.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		if (intent.resolveActivity(getPackageManager()) == null) {
			statusTxt.setText("没有可用的相册");
			return;
		}
		statusTxt.setText("");
		startActivityForResult(intent, PICK_IMAGES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGES) {
			return;
		}
		if (resultCode == RESULT_OK && data != null) {
			for (Uri uri : pickedUris(data)) {
				// Checked before each decode, so if five images are picked while the list already
				// holds one, only two are added.
				if (Bimp.tempSelectBitmap.size() >= MAX_PHOTOS) {
					break;
				}
				Bitmap bitmap = decode(uri);
				// Unreadable pictures are skipped without a message and do not count toward the
				// limit.
				if (bitmap != null) {
					ImageItem item = new ImageItem();
					item.setBitmap(bitmap);
					Bimp.tempSelectBitmap.add(item);
				}
			}
		}
		// Reached on cancel, on a null result and after adding, so this path always closes the
		// screen.
		finish();
	}

	private static List<Uri> pickedUris(Intent data) {
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		// ClipData is used when present, because a multi-pick returns its Uris there rather than
		// in getData.
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		return uris;
	}

	/** The picture at uri, scaled down so that no side is much above MAX_SIDE; null if unreadable. */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// The stream is opened twice because the bounds-only pass consumes it.
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles inSampleSize while halving once more would still leave the longest side at
			// or above MAX_SIDE. For a 3000-pixel side, 3000/2 = 1500 passes and 3000/4 = 750
			// stops the loop, so the size ends at 2 and the decoded side is about 1500. If the
			// bounds pass fails, the sizes are -1, the loop never runs and the full size is
			// decoded.
			while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
