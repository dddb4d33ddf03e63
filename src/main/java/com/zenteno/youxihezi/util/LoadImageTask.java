/*
 * Loads images from URIs into ImageViews through three tiers: a synchronized map of soft
 * references in memory, a file in FileUtil.getDefaultPic() named after the URI's last path
 * segment, and a download on a fixed pool of five threads. Downloads return their bitmap through a
 * Handler, which sets it on the view and writes it to disk. mImageViewMap holds the latest URI
 * asked for each view, so a finished download is shown only if the view still wants it.
 */
package com.zenteno.youxihezi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadImageTask {
	private static Map<String, SoftReference<Bitmap>> mBitmaps = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static Map<ImageView, String> mImageViewMap = new WeakHashMap<ImageView, String>();
	private static ExecutorService mExecutorService = Executors
			.newFixedThreadPool(5);

	/**
	 * Passing 0 for both sizes keeps downloaded images unscaled.
	 */
	public static void loadImage(final String uri,
			final ImageView imageview, int defaultImg) {
		loadImage(uri, imageview, 0, 0, defaultImg);
	}

	public static void loadImage(final String uri,final ImageView imageview,
			int width, int height, int defaultImg) {
		if (TextUtils.isEmpty(uri)) {
			imageview.setImageResource(defaultImg);
			return;
		}
		mImageViewMap.put(imageview, uri);
		SoftReference<Bitmap> sf = mBitmaps.get(uri);
		if (sf != null && sf.get() != null) {
			imageview.setImageBitmap(sf.get());
			return;
		}
		String filePath = FileUtil.getDefaultPic()+File.separator + getFileName(uri);
		File file = new File(filePath);
		// A file on disk is decoded on the calling thread and is not added to the memory map.
		if (file.exists()) {
			Bitmap bitmap = getSDImage(filePath);
			imageview.setImageBitmap(bitmap);
		} else {
			imageview.setImageResource(defaultImg);
			downloadImg(uri, imageview, width, height);
		}
	}

	private static void downloadImg(final String uri, final ImageView imageview,
			final int width, final int height) {
		// A Handler built without a Looper binds to the calling thread's Looper, so loadImage must
		// run on a thread that has one, normally the UI thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				String tag = mImageViewMap.get(imageview);
				// Drops results for views reused for another URI since the request, and null
				// results from failed downloads.
				if (tag != null && tag.equals(uri) && msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					imageview.setImageBitmap(bitmap);
					try {
						saveImage(uri, bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(uri, width, height);
				handler.sendMessage(message);
			}
		});

	}

	private static Bitmap downloadBitmap(String uri, int width, int height) {
		try {
			Bitmap bitmap = null;
			URL url = new URL(uri);
			InputStream is = url.openStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			// Scales only when both sizes are positive; the memory map then holds the scaled copy
			// under the bare URI.
			if (width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}

			mBitmaps.put(uri, new SoftReference<Bitmap>(bitmap));

			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void saveImage(final String uri, final Bitmap bitmap)
			throws IOException {
		if (bitmap != null) {
			String filePath = FileUtil.getDefaultPic()+File.separator
					+ getFileName(uri);
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Saved as JPEG at quality 80, so any transparency is lost in the disk copy.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				byte[] bytes = stream.toByteArray();
				fos.write(bytes);
			} finally {
				fos.close();
			}
		}
	}

	/**
	 * Returns null if the file is missing or decoding runs out of memory.
	 */
	private static Bitmap getSDImage(String filePath) {

		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf(File.separator) + 1);
	}
}
