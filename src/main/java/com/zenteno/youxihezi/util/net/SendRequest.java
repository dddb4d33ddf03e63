/*
 * Static async helpers matching RequestTask's: they share one AsyncHttpClient of their own, reuse
 * RequestTask.KeptResponseHandler so each handler stays referenced until its request finishes, and
 * build GET query strings with RequestTask.addParams. Replies are turned into objects with Gson
 * and passed to a RequestListener, and errors become status:message strings.
 */
package com.zenteno.youxihezi.util.net;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.zenteno.youxihezi.util.Globals;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class SendRequest {

	/**
	 * A separate instance from RequestTask's client, so settings made on one do not reach the
	 * other.
	 */
	private static final AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	public static void doPost(String url, final Class<?> cla,
			RequestParams params, final RequestListener listener) {
		doPost(url, cla, null, params, listener);
	}

	public static void doPost(String url, Type type, RequestParams params,
			RequestListener listener) {
		doPost(url, null, type, params, listener);
	}

	private static void doPost(String url, final Class<?> cla, final Type type,
			RequestParams params, final RequestListener listener) {
		if (params != null)
			Globals.log("params:" + params.toString());
		Globals.log("url:" + url);
		mAsyncHttpClient.post(url, params, new RequestTask.KeptResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					Globals.log(responseBody);
					Gson gson = new Gson();
					Object o = null;
					if (cla != null)
						o = gson.fromJson(responseBody, cla);
					// A type, when given, overrides the class: its parse result is the one
					// delivered.
					if (type != null)
						o = gson.fromJson(responseBody, type);
					listener.onSuccess(o);
				} catch (Exception e) {
					e.printStackTrace();
					String errorMsg = statusCode + ":" + e.getMessage();
					listener.onFailure(errorMsg);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONArray errorResponse) {
				e.printStackTrace();
				// Example: status 500 with message Internal Server Error gives 500:Internal Server
				// Error{[]} when no array body came back.
				String errorMsg = statusCode + ":" + e.getMessage() + "{"
						+ errorResponse.toString() + "}";
				listener.onFailure(errorMsg);
			}

		});
	}

	public static void doGet(String url, final Class<?> cla,
			List<BasicNameValuePair> params, final RequestListener listener) {
		// Parameter values are UTF-8 encoded into the query; the log line below prints the url
		// without them.
		String requestUrl = RequestTask.addParams(url, params);
		Globals.log("url:" + url);
		mAsyncHttpClient.get(requestUrl, new RequestTask.KeptResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					Globals.log(responseBody);
					// Only the class is used here; doGet has no type variant.
					Object obj = new Gson().fromJson(responseBody, cla);
					listener.onSuccess(obj);
				} catch (Exception e) {
					e.printStackTrace();
					String errorMsg = statusCode + ":" + e.getMessage();
					listener.onFailure(errorMsg);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONArray errorResponse) {
				e.printStackTrace();
				String errorMsg = statusCode + ":" + e.getMessage();
				listener.onFailure(errorMsg);
			}

		});
	}

}
