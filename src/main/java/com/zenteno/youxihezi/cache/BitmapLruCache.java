/*
 * An LruCache of bitmaps whose maxSize is counted in bytes, each entry weighing its row bytes
 * times its height.
 */
package com.zenteno.youxihezi.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 以字节数计算大小的图片内存缓存
 */
public class BitmapLruCache<K> extends LruCache<K, Bitmap> {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(K key, Bitmap value) {
		// For example, a 100×100 ARGB_8888 bitmap has 400 row bytes, so it weighs 40,000.
		return value.getRowBytes() * value.getHeight();
	}
}
