/*
 * Starts the choice of an avatar image from the camera or the gallery, and offers helpers for the
 * crop and save steps that follow. Every button closes the dialog, and each result reaches the
 * hosting activity's onActivityResult under one of the request codes below. The camera path stores
 * the target file path and Uri in this dialog, so the activity reads them back through getPicPath
 * or getPicUri. The activity can then pass a Uri to cropImage and save the cropped bitmap with
 * getSaveBitmapPath.
 */
package com.zenteno.youxihezi.activities.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选择头像：拍照 / 从相册选择，然后裁剪
 * 结果在activity的onActivityResult中处理：1001拍照，1002相册，1004裁剪
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {
	public static final int REQUEST_CODE_CAMERA = 1001;// 拍照
	public static final int REQUEST_CODE_GALLERY = 1002;// 相册
	public static final int REQUEST_CODE_CROP = 1004;// 裁剪

	private BaseActivity mActivity;
	/**
	 * Set only by takePhoto, together with mPicUri; both stay null if the camera was never chosen
	 * or storage was missing.
	 */
	private String mPicPath;// 拍照保存路径
	private Uri mPicUri;

	public PhotoDialog(BaseActivity activity) {
		super(activity, R.style.mydialog);
		mActivity = activity;
		setContentView(R.layout.dialog_photo);
		findViewById(R.id.photo_camera).setOnClickListener(this);
		findViewById(R.id.photo_gallery).setOnClickListener(this);
		findViewById(R.id.photo_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_camera:
			takePhoto();
			break;
		case R.id.photo_gallery:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
			break;
		default:
			break;
		}
		// Runs for every button, cancel included, after any activity has been started.
		dismiss();
	}

	// 拍照，照片保存到sd卡
	private void takePhoto() {
		// An empty path from FileUtil is taken to mean no usable storage, and no camera is
		// started.
		String dir = FileUtil.getDefaultPath();
		if (TextUtils.isEmpty(dir)) {
			mActivity.showToast("请检查您的sd卡是否可以使用");
			return;
		}
		// The file name is fixed, so each photo replaces the last one; deleting first means no old
		// image is left at this path if the capture is cancelled.
		File file = new File(dir, "photo.jpg");
		if (file.exists())
			file.delete();
		mPicPath = file.getAbsolutePath();
		mPicUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the image to this file, and the result Intent need
		// not carry it; the activity therefore relies on the path and Uri kept in this dialog.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPicUri);
		mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	public Uri getPicUri() {
		return mPicUri;
	}

	public String getPicPath() {
		return mPicPath;
	}

	// 裁剪图片，裁剪后的bitmap在返回数据的"data"中
	public void cropImage(Uri uri) {
		// A null Uri does nothing, and no crop activity is started.
		if (uri == null)
			return;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Requests a square crop scaled to 200 x 200 px.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	// 保存bitmap到文件，返回文件路径，失败返回""
	public String getSaveBitmapPath(Bitmap bitmap) {
		String dir = FileUtil.getDefaultPath();
		if (TextUtils.isEmpty(dir))
			return "";
		FileOutputStream fos = null;
		try {
			// The fixed name means each save overwrites the previous crop.
			File file = new File(dir, "photo_crop.jpg");
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// On success the stream is already closed before the path is returned; on failure the
			// catch block closes it and returns "".
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
			return "";
		}
	}
}
