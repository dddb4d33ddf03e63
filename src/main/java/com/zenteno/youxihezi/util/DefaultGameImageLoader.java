/*
 * Decodes raw-resource images downsampled toward a requested width and height, and keeps them in a
 * static map of soft references keyed by resource id and size, so the garbage collector may drop
 * them under memory pressure. loadDrawable checks the map and falls back to getResBitmap, which
 * decodes and fills it.
 */
package com.zenteno.youxihezi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class DefaultGameImageLoader {

	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public static Bitmap loadDrawable(Context aContext, int res, int vWidth,
			int vHeight) {

		// The key concatenates the three numbers as decimal text: resource 2131, width 100 and
		// height 80 give "213110080".
		String keyString = getKey(res, vWidth, vHeight);
		Bitmap bitmap = null;

		if (imageCache.containsKey(keyString)) {
			SoftReference<Bitmap> softReference = imageCache.get(keyString);
			if (softReference != null) {
				bitmap = softReference.get();
				// 有些手机会强制销毁
				if (null == bitmap || bitmap.isRecycled()) {
				
					// A cleared or recycled entry is decoded again, and getResBitmap replaces the
					// map entry.
					bitmap = getResBitmap(aContext, res, vWidth, vHeight);
				}
			} else {
				imageCache.remove(keyString);
				bitmap = getResBitmap(aContext, res, vWidth, vHeight);
			}
		} else {
			bitmap = getResBitmap(aContext, res, vWidth, vHeight);
		}
		
		return bitmap;
	}

	private static String getKey(int res, int vWidth, int vHeight) {
		String keyString = "" + res + vWidth + vHeight;
		return keyString;
	}

	/**
	 * Exceptions and OutOfMemoryError are swallowed; a failure before the last decode returns null
	 * and caches nothing.
	 */
	private static Bitmap getResBitmap(Context context, int res, int vWidth,
			int vHeight) {
		Bitmap bitmap = null;
		InputStream fileInputStream = null;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			// 使用该字段使图片是用户可清理的
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			// First pass reads only the size into outWidth and outHeight without allocating
			// pixels.
			newOpts.inJustDecodeBounds = true;
			fileInputStream = context.getResources().openRawResource(res);
			BitmapFactory.decodeStream(fileInputStream, null, newOpts);

			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;

			int be = 1;
			// If either side exceeds the target, the smaller rounded ratio is used: a 400x300
			// image for 100x100 gives ratios 4 and 3, so be is 3. A fitting square image takes the
			// second branch, and a ratio that rounds to 0 is clamped to 1.
			if (h > vHeight || w > vWidth) {
				int heightRatio = Math.round((float) h / (float) vHeight);
				int widthRatio = Math.round((float) w / (float) vWidth);
				be = (heightRatio < widthRatio) ? heightRatio : widthRatio;
			} else if (h == w) {
				be = Math.round((float) h / (float) vHeight);
			}

			if (be <= 0) {
				be = 1;
			}

			newOpts.inSampleSize = be;
			fileInputStream.close();
			fileInputStream = null;
			// The first decode consumed the stream, so the resource is opened again for the real
			// decode.
			fileInputStream = context.getResources().openRawResource(res);
			bitmap = BitmapFactory.decodeStream(fileInputStream, null, newOpts);

			// The sampled bitmap is re-encoded as PNG, recycled, and decoded again; PNG is
			// lossless, so the quality value has no effect.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
			
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos
					.toByteArray());
			bitmap = BitmapFactory.decodeStream(isBm);

			imageCache
					.put(getKey(res, vWidth, vHeight), new SoftReference<Bitmap>(
							bitmap));
		} catch (Exception e) {
			if (null != fileInputStream) {
				try {
					fileInputStream.close();
				} catch (IOException ex) {
				}
			}
		} catch (OutOfMemoryError oome) {
			if (null != fileInputStream) {
				try {
					fileInputStream.close();
				} catch (IOException ex) {
				}
			}
		}
		finally{
			if (null != fileInputStream) {
				try {
					fileInputStream.close();
				} catch (IOException ex) {
				}
			}
		}
		return bitmap;
	}

}
