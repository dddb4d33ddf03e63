/*
 * Scans QR codes from the camera preview. onCreate checks for a camera, limits the reader to QR
 * codes, registers for surface events and asks for permission. The camera opens only once the
 * surface exists and permission is held, whichever of surfaceCreated, onResume or the permission
 * result comes last. A one-shot preview callback hands a single frame to a background thread for
 * decoding; a miss re-arms the callback on the UI thread, and a hit opens the text as a URI and
 * finishes. onPause and surfaceDestroyed release the camera.
 */
package com.zenteno.youxihezi.activities.decode;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenteno.youxihezi.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描二维码：相机预览帧逐帧解码，解出的内容用浏览器等打开
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private MultiFormatReader mReader;
	/**
	 * Set once a code is handled; it stops further frames and a second launch.
	 */
	private boolean isDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
				|| Camera.getNumberOfCameras() == 0) {
			Toast.makeText(this, "没有可用的摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.capture);
		mReader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		mReader.setHints(hints);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceView.getHolder().addCallback(this);
		// Runtime permission is only needed from API 23; when it is granted later,
		// onRequestPermissionsResult opens the camera.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		closeCamera();
	}

	private void openCamera() {
		// Makes repeated calls harmless: nothing happens if already open or if the surface is not
		// ready yet.
		if (mCamera != null || mHolder == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			// Camera.open() returns null when there is no back-facing camera, so camera 0 is tried
			// next.
			mCamera = Camera.open();
			if (mCamera == null) {
				mCamera = Camera.open(0);
			}
			Camera.Parameters parameters = mCamera.getParameters();
			// Continuous focus is set only when supported, so cameras without it keep their
			// default mode.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// Rotates only the on-screen preview; the frame bytes given to the decoder are
			// unrotated.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			// One-shot, so only one frame is decoded at a time and the reader is never used by two
			// threads at once.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (isDone || mCamera == null) {
			return;
		}
		// Width and height come from the current preview size, which the decoder needs to read the
		// frame bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// Decoding runs off the UI thread so the preview stays smooth.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							onDecoded(text);
						} else if (mCamera != null && !isDone) {
							mCamera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		}).start();
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// Covers the whole frame from the top-left with no mirroring; the source reads the
			// luminance bytes at the start of the preview buffer.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
					height, false);
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Reset after each attempt, hit or miss, so state from one frame does not carry into
			// the next.
			mReader.reset();
		}
	}

	private void onDecoded(String text) {
		if (isDone) {
			return;
		}
		isDone = true;
		try {
			// Any decoded text is parsed as a URI; if no app can open it, the raw text is shown in
			// a long toast instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the camera when leaving; onResume reopens it if the surface still exists.
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

}
