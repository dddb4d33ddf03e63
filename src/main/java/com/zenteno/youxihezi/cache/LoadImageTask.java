/*
 * Loads images into ImageViews through three tiers: an in-memory bitmap LRU cache, a folder of
 * image files under the app's default path, and HTTP downloads on a cached thread pool. loadImage
 * shows the default image at once. It then either decodes the disk file on the calling thread or
 * queues a DownLoadThread, which saves the file and decodes it. Either way the bitmap reaches
 * mHandler, which applies it only if the view's tag still matches the URL, and then caches it. The
 * singleton keeps the context passed on the first getInstance call.
 */
package com.zenteno.youxihezi.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.net.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.params.HttpParams;

/**
 * 加载图片任务类
 */
public class LoadImageTask {

	/** 加载的最大缓存 */
	private final static int DEFAULT_CACHE_SIZE = 1024 * 1024 * 15;
	/**
	 * The handler only acts on what == HANDLER_READ_DISK. arg1 carries 0 (read from disk) or
	 * HANLDER_SAVE_DISH (read after a download), and it is not read.
	 */
	private static final int HANDLER_READ_DISK = 1;
	private static final int HANLDER_SAVE_DISH = 2;
	private static LoadImageTask mTask;
	private BitmapLruCache<String> mLruCache;
	private String mFilePath;
	private Context mContext;
	/**
	 * Shared by every instance. Threads are created on demand, so the number of concurrent
	 * downloads has no cap.
	 */
	private static ExecutorService mExecutor = Executors.newCachedThreadPool();

	private LoadImageTask(Context context) {
		mLruCache = new BitmapLruCache<String>(DEFAULT_CACHE_SIZE);
		mContext = context;
		// Cached files live in a ".images" folder, each named by the last path segment of its URL.
		mFilePath = FileUtil.getDefaultPath().concat("/.images").concat(File.separator);
	}

	public static LoadImageTask getInstance(Context context) {
		// The check is not synchronized. The first caller's context is kept for the life of the
		// process, and contexts passed later are ignored.
		if (mTask == null) {
			mTask = new LoadImageTask(context);
		}
		return mTask;
	}

	public void setBitmapCacheSize(int cacheSize) {
		// A new cache is created, so every bitmap already held is dropped.
		mLruCache = new BitmapLruCache<String>(cacheSize);
	}

	public void loadImage(String url, ImageView image, int resID, int width,
			int height) {
		if (TextUtils.isEmpty(url)) {
			setDefaultBitmap(mContext, resID, image);
		} else {
			// The tag records which URL this view wants now. mHandler compares against it, so a
			// reused view never shows an older request's bitmap.
			image.setTag(url);
			Bitmap bitmap = mLruCache.get(url);
			if (bitmap != null && !bitmap.isRecycled()) {
				image.setImageBitmap(bitmap);
			} else {
				setDefaultBitmap(mContext, resID, image);
				String fname = url.substring(url.lastIndexOf("/") + 1);
				String filePath = mFilePath.concat(fname);
				File file = new File(filePath);
				// A file of 10240 bytes or less is treated as incomplete and downloaded again.
				if (file.exists() && file.length() > 10240) {
					// The decode runs on the caller's thread, not on the executor.
					readFileFromDisk(url, image, width, height, 0);
				} else {
					mExecutor.execute(new DownLoadThread(url, image, width,
							height, resID));
				}
			}
		}
	}

	private void readFileFromDisk(String url, ImageView image, int w, int h,
			int net) {
		try {
			String fname = url.substring(url.lastIndexOf("/") + 1);
			String filePath = mFilePath.concat(fname);
			// 获取mp,根据尺寸进行压缩
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decodeFile(filePath, opts);
			int width_tmp = opts.outWidth; // 获取bmp的宽
			int height_tmp = opts.outHeight; // 获取bmp的高
			int scale = 1;
			// Halves the size until one more halving would fit inside the requested box. For
			// example, a 1000x800 file with w=h=200 goes to 500x400, then 250x200, and stops with
			// scale 4.
			while (true) {
				if (width_tmp / 2 <= w && height_tmp / 2 <= h)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;
			Bitmap bitmap1 = null;
			try {
				bitmap1 = decodeFile(filePath, opts);
			} catch (OutOfMemoryError e) {
				float width_scale = width_tmp / w;
				float height_scale = height_tmp / h;
				scale = (int) Math.max(width_scale, height_scale);
				opts.inSampleSize = scale+2;
				System.out.println("=======OutOfMemoryError" + url);
				System.out.println("=======OutOf Width" + width_tmp);
				System.out.println("=======OutOf Height" + height_tmp);
				System.out.println("=======OutOfMemoryError Scale:" + scale);
				System.out.println("=======OutOfMemoryError Options:" + opts.inSampleSize);
				bitmap1 = decodeFile(filePath, opts);
			}
			// 发消息更新界面
			Message msg = new Message();
			msg.what = HANDLER_READ_DISK;
			msg.arg1 = net;
			msg.obj = new LoadResult(url, bitmap1, image);
			// Posting to mHandler moves the result onto the handler's looper thread, where the
			// view can be updated.
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	private static Bitmap decodeFile(String filePath, BitmapFactory.Options opts)
			throws IOException {
		FileInputStream in = new FileInputStream(filePath);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	private void putLruCache(String key, Bitmap values) {
		if (!TextUtils.isEmpty(key) && values != null) {
			mLruCache.put(key, values);
			System.gc();
		}
	}

	private static final String DEFAULT_KEY = "default_temp";

	/**
	 * 设置默认图片
	 */
	private void setDefaultBitmap(Context context, int defaultImage,
			ImageView image) {
		SoftReference<Bitmap> sf;
		// Each resID has its own default-image slot.
		String key = DEFAULT_KEY + defaultImage;
		// Each resource id gets its own slot. It is decoded from resources once, then served from
		// the LRU cache until evicted.
		if (mLruCache.get(key) == null) {
			sf = new SoftReference<Bitmap>(readBitMap(context, defaultImage));
			mLruCache.put(key, sf.get());
		} else
			sf = new SoftReference<Bitmap>(mLruCache.get(key));
		image.setImageBitmap(sf.get());
		System.gc();
	}

	/**
	 * 以节省内存的方式读取图片资源
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, with no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(context.getResources()
				.openRawResource(resId), null, opt);
	}

	private class DownLoadThread implements Runnable {
		private String mPath;
		private String mUrl;
		private int mWidth, mHeight, mDefaultRes;
		private ImageView mView;

		public DownLoadThread(String url, ImageView image, int w, int h, int res) {
			// The path is derived exactly as in loadImage, so the next disk check finds the saved
			// file.
			mPath = mFilePath.concat(url.substring(url.lastIndexOf("/") + 1));
			mUrl = url;
			mWidth = w;
			mHeight = h;
			mView = image;
			mDefaultRes = res;
		}

		@Override
		public void run() {
			try {
				HttpClient client = HttpUtils.getDefaultHttpClient();
				HttpGet get = new HttpGet(mUrl);
				HttpParams params = get.getParams();
				// 跟随重定向
				params.setParameter("http.protocol.handle-redirects", true);
				HttpResponse response = client.execute(get);
				int code = response.getStatusLine().getStatusCode(); // 获得服务器返回码
				if (code == HttpStatus.SC_OK) {// 200 成功 客户端发送请求成功其服务器响应正确
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
							response.getEntity());
					InputStream instream = bufHttpEntity.getContent();
					decodeInputStream(instream);
				} else {
					// A non-200 response only aborts the request. Nothing is saved, and the view
					// keeps its default image.
					get.abort();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void decodeInputStream(InputStream is) {
			if (is != null) {
				boolean isSuc = false;
				FileOutputStream fos = null;
				File file = new File(mPath);
				try {
					byte[] buffer = new byte[10240];
					int len;
					// Writes straight to the cache path. A failed download deletes the partial
					// file, so the next load downloads it again.
					fos = new FileOutputStream(file);
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					isSuc = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (!isSuc)
						file.delete();
					System.gc();
				}
				// The decode runs on this worker thread, and the message is flagged as a download
				// result.
				if (isSuc)
					readFileFromDisk(mUrl, mView, mWidth, mHeight,
							HANLDER_SAVE_DISH);
			}
		}
	}

	/**
	 * 结果加载
	 */
	private static class LoadResult {
		private String url;
		private Bitmap bitmap;
		private ImageView view;

		public LoadResult(String url, Bitmap bitmap, ImageView view) {
			this.url = url;
			this.bitmap = bitmap;
			this.view = view;
		}
	}

	/**
	 * 释放缓存图片
	 */
	public void release() {
		mLruCache.evictAll();
	}

	/**
	 * A Handler built without a looper uses the looper of the thread that constructs the instance,
	 * which is the first caller of getInstance.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_READ_DISK) {
				LoadResult lr = (LoadResult) msg.obj;
				// Results are dropped when the view has since been tagged with a different URL. A
				// null bitmap is neither shown nor cached.
				if (lr.url.equals(lr.view.getTag())) {
					if (lr.bitmap != null) {
						lr.view.setImageBitmap(lr.bitmap);
						putLruCache(lr.url, lr.bitmap);
					}
				}
			}
		}
	};

}
