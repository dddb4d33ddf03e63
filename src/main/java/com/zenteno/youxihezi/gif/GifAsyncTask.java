/*
 * Downloads the bytes at the URL given as the task's first parameter on a background thread. It
 * copies the response body in chunks of up to BUFFER_SIZE bytes into a growing byte array. The
 * complete array, or null if any exception occurred, is passed to the OnLoadFinish listener from
 * onPostExecute on the main thread.
 */
package com.zenteno.youxihezi.gif;

import android.content.Context;
import android.os.AsyncTask;

import com.zenteno.youxihezi.activities.download.http.AndroidHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class GifAsyncTask extends AsyncTask<String, Void, byte[]> {

	public interface OnLoadFinish {
		public void loadFinish(byte[] gifImageBytes);
	}

	private static final int BUFFER_SIZE = 8192;

	public OnLoadFinish mOnLoadFinish;

	private Context mContext;

	public GifAsyncTask(Context context, OnLoadFinish onLoadFinish) {
		mContext = context;
		mOnLoadFinish = onLoadFinish;
	}

	@Override
	protected byte[] doInBackground(String... params) {
		AndroidHttpClient aClient = null;
		// This array serves only as the reusable read buffer; the result is accumulated in
		// bOutputStream.
		byte[] gifBytesArray = new byte[BUFFER_SIZE];
		try {
			String url = params[0];
			aClient = AndroidHttpClient.newInstance("Android");
			HttpGet httpGet = new HttpGet(url);
			HttpResponse resp = aClient.execute(httpGet);
			InputStream getStream = resp.getEntity().getContent();
			ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
			int ch;
			// read returns the count actually filled, which can be less than BUFFER_SIZE. Only
			// that many bytes are written, and -1 ends the loop at end of stream.
			while ((ch = getStream.read(gifBytesArray, 0, BUFFER_SIZE)) != -1) {
				bOutputStream.write(gifBytesArray, 0, ch);
			}
			byte[] bytes = bOutputStream.toByteArray();
			bOutputStream.close();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			aClient.close();
		}
		// Reached only after an exception, so the listener receives null rather than a partial
		// download.
		return null;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		// The listener is optional; a null listener simply discards the result.
		if (mOnLoadFinish != null) {
			mOnLoadFinish.loadFinish(result);
		}
	}

}
