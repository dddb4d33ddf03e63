/*
 * Starts asynchronous HTTP requests on one shared AsyncHttpClient and reports each outcome to a
 * RequestListener, either as an object Gson built from the reply or as an error string of the form
 * status:message. Constructors send at once: GET puts parameters into the query via addParams,
 * POST carries them as RequestParams. Every reply handler is a KeptResponseHandler, which sits in
 * the shared mPending set from construction until onFinish so it outlives the request.
 */
package com.zenteno.youxihezi.util.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenteno.youxihezi.util.Globals;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTask {

	/**
	 * Shared by every instance and every static call in this class.
	 */
	private static final AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	/**
	 * These three fields are set by the main constructor and only read while it dispatches.
	 */
	private int mMethod;
	private Type mType;
	private Class<?> mClass;

	/**
	 * async-http 1.4.4 delivers replies through a Handler that holds the response handler only
	 * weakly, so a garbage collection before the main thread takes the reply would drop it. Each
	 * handler is kept here until its request finishes.
	 */
	private static final Set<Object> mPending = Collections.synchronizedSet(new HashSet<Object>());

	/**
	 * Package-private and used by SendRequest as well; the anonymous handlers override onSuccess
	 * and the JSONArray onFailure, which the two overloads below also reach.
	 */
	static class KeptResponseHandler extends JsonHttpResponseHandler {
		KeptResponseHandler() {
			mPending.add(this);
		}

		@Override
		public void onFinish() {
			mPending.remove(this);
		}

		/** A failure with no JSON array body (no connection, an error page) reaches the same onFailure. */
		@Override
		public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
			onFailure(statusCode, e, new JSONArray());
		}

		@Override
		public void onFailure(int statusCode, Throwable e, String responseBody) {
			onFailure(statusCode, e, new JSONArray());
		}
	}

	public RequestTask(String url, List<BasicNameValuePair> params, Type type,
			int method, RequestListener listener) {
		this(url, params, null, type, method, listener);
	}

	public RequestTask(String url, List<BasicNameValuePair> params,
			Class<?> cla, int method, RequestListener listener) {
		this(url, params, cla, null, method, listener);
	}

	/**
	 * Sends immediately: method 0 does a GET, 1 a POST, and any other value sends nothing. For a
	 * POST, a non-null class goes through the overload that also takes the type, a type alone uses
	 * the type-only overload, and with neither no request is made.
	 */
	public RequestTask(String url, List<BasicNameValuePair> params,
			Class<?> cla, Type type, int method, RequestListener listener) {
		mType = type;
		mClass = cla;
		mMethod = method;
		if (mMethod == 0) {
			doGet(url, cla, type, params, listener);
		} else if (mMethod == 1) {
			RequestParams rp = null;
			// A null list leaves rp null, so the POST carries no parameters.
			if (params != null) {
				rp = new RequestParams();
				int size = params.size();
				for (int i = 0; i < size; i++) {
					BasicNameValuePair p = params.get(i);
					rp.put(p.getName(), p.getValue());
				}
			}
			if (mClass != null) {
				doPost(url, cla, type, rp, listener);
			} else if (mType != null) {
				doPost(url, type, rp, listener);
			}
		}
	}

	/**
	 * Plain GET whose reply text is handed to the listener as a String, without Gson.
	 */
	public RequestTask(String url, final RequestListener listener) {
		Globals.log("url:" + url);
		mAsyncHttpClient.get(url, new KeptResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					Globals.log(responseBody);
					listener.onSuccess(responseBody);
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
				// For status 404 with message Not Found and the empty array the overloads above
				// supply, this yields 404:Not Found{[]}.
				String errorMsg = statusCode + ":" + e.getMessage() + "{"
						+ errorResponse.toString() + "}";
				listener.onFailure(errorMsg);
			}

		});
	}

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
		mAsyncHttpClient.post(url, params, new KeptResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					Globals.log(responseBody);
					Gson gson = new Gson();
					Object o = null;
					if (cla != null)
						o = gson.fromJson(responseBody, cla);
					// When both a class and a type are given, the type's result replaces the
					// class's.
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
				String errorMsg = statusCode + ":" + e.getMessage() + "{"
						+ errorResponse.toString() + "}";
				listener.onFailure(errorMsg);
			}

		});
	}

	public static void doGet(String url, final Class<?> cla, final Type type,
			List<BasicNameValuePair> params, final RequestListener listener) {
		// A null or empty list leaves the url unchanged.
		String requestUrl = addParams(url, params);
		Globals.log("url:" + requestUrl);
		mAsyncHttpClient.get(requestUrl, new KeptResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					Globals.log(responseBody);
					Object o = null;
					if (cla != null)
						o = new Gson().fromJson(responseBody, cla);
					if (type != null)
						o = new Gson().fromJson(responseBody, type);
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
				// Unlike the POST and plain GET handlers, the error text here leaves out the
				// response body.
				String errorMsg = statusCode + ":" + e.getMessage();
				listener.onFailure(errorMsg);
			}

		});
	}

	/**
	 * Values are URL-encoded as UTF-8. Example: "a" with (x, 1), (y, "b c") gives
	 * "a?x=1&y=b%20c".
	 */
	static String addParams(String url,
			List<BasicNameValuePair> params) {
		if (params != null && !params.isEmpty()) {
			StringBuffer p = new StringBuffer(url);
			p.append(url.contains("?") ? "&" : "?");
			int len = params.size();
			for (int i = 0; i < len; i++) {
				BasicNameValuePair nvp = params.get(i);
				p.append(nvp.getName()).append("=").append(Uri.encode(nvp.getValue()))
						.append("&");
			}
			Globals.log(url);
			// Drops the trailing & after the last pair; the log line above shows the url before
			// the parameters were added.
			url = p.substring(0, p.length() - 1);
		}
		return url;
	}
}
