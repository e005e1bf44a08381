package com.brasavo.waimai_business.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.drarilor.business.supply.SupplyOrderDetailActivity;
import com.drarilor.business.supply.products.CleanToAddOrEditProductsActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR code / barcode scanner: the back camera's preview in a SurfaceView, each preview frame
 * decoded with zxing on a background thread until a code is found.
 * What is done with the code depends on the extra "intoFlag":
 * 1: add a product with this barcode to the warehouse "warehouseId" (CleanToAddOrEditProductsActivity);
 * 2: a supply order's code: returned as resultCode 100 with extra "encodeId" when started for a
 * result, else the order is opened for confirming receipt (SupplyOrderDetailActivity);
 * 3, 4: returned as resultCode 1 with extra "cleanCode" (pay code, goods barcode);
 * none: a TV/pad login code, opened in OperatingActivity ("encodeId").
 * Without a camera the screen shows that none is available.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;

	private int intoFlag;
	private String warehouseId;

	private SurfaceView previewView;
	private TextView statusView;

	private Camera camera;
	private int previewWidth;
	private int previewHeight;
	private boolean surfaceReady;
	private boolean permissionAsked;
	/** A frame is being decoded; further frames are skipped until it is done. */
	private boolean decoding;
	/** A code was found; the screen is closing. */
	private boolean done;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler();
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_capture);
		intoFlag = getIntent().getIntExtra("intoFlag", 0);
		warehouseId = getIntent().getStringExtra("warehouseId");

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		initView();
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("扫一扫");
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		statusView = (TextView) findViewById(R.id.capture_status);
		previewView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Camera.getNumberOfCameras() < 1) {
			statusView.setText("没有可用的相机，无法扫码");
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!permissionAsked) {
				permissionAsked = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			} else {
				statusView.setText("没有相机权限，无法扫码");
			}
			return;
		}
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	private void openCamera() {
		if (camera != null || done) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			statusView.setText("没有可用的相机，无法扫码");
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
		} catch (RuntimeException e) {
			closeCamera();
			statusView.setText("没有可用的相机，无法扫码");
			return;
		}
		// The screen is portrait; the sensor delivers landscape frames.
		camera.setDisplayOrientation(90);
		statusView.setText("将二维码/条码放入框内，即可自动扫描");
		if (surfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(previewView.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			closeCamera();
			statusView.setText("没有可用的相机，无法扫码");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || done || data == null) {
			return;
		}
		decoding = true;
		final int width = previewWidth;
		final int height = previewHeight;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						if (text != null && !done) {
							handleDecode(text);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes the luminance (Y) plane of an NV21 preview frame, turned upright first to match
	 * the portrait screen. Returns the text of the code, or null when the frame holds none.
	 */
	private String decode(byte[] data, int width, int height) {
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return null;
		}
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0,
				height, width, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * A code was read: hand it on as "intoFlag" asks and close the scanner.
	 */
	public void handleDecode(String code) {
		done = true;
		closeCamera();
		switch (intoFlag) {
		case 1:
			Intent add = new Intent(this, CleanToAddOrEditProductsActivity.class);
			add.putExtra("intoFlag", 0);
			add.putExtra("encodeId", code);
			if (warehouseId != null) {
				add.putExtra("warehouseId", warehouseId);
			}
			startActivity(add);
			break;
		case 2:
			if (getCallingActivity() != null) {
				setResult(100, new Intent().putExtra("encodeId", code));
			} else {
				startActivity(new Intent(this, SupplyOrderDetailActivity.class).putExtra("encodeId", code));
			}
			break;
		case 3:
		case 4:
			setResult(1, new Intent().putExtra("cleanCode", code));
			break;
		default:
			startActivity(new Intent(this, OperatingActivity.class).putExtra("encodeId", code));
			break;
		}
		finish();
	}
}
