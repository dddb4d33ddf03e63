/*
 * Volley request whose reply body is parsed as a JSON array and whose parameters, when any are
 * given, are sent form-encoded in the body. The constructor hands Volley no JSON body, so getBody
 * and getBodyContentType switch to form encoding whenever the stored map is non-empty, building
 * the bytes from getParams through encodeFormParams.
 */
package com.zenteno.youxihezi.util.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zenteno.youxihezi.util.Globals;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GsonArrayRequest extends JsonRequest<JSONArray> {

	private Map<String, String> mParams;

	public GsonArrayRequest(int method, String url, Map<String, String> params,
			com.android.volley.Response.Listener<JSONArray> listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, null, listener, errorListener);
		mParams = params;
	}

	@Override
	protected com.android.volley.Response<JSONArray> parseNetworkResponse(
			NetworkResponse response) {
		com.android.volley.Response<JSONArray> parsed;
		try {
			// Decodes with the charset named in the Content-Type header, or Volley's default when
			// none is named; a body that is valid JSON but not an array fails in the JSONArray
			// constructor and comes back as a ParseError.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			parsed = com.android.volley.Response.success(new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			parsed = com.android.volley.Response.error(new ParseError(e));
		} catch (JSONException je) {
			parsed = com.android.volley.Response.error(new ParseError(je));
		}
		return parsed;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> _params = null;
		// A non-empty map is returned as is, after each entry is logged; an empty one defers to
		// Volley.
		if (!mParams.isEmpty()) {
			for (String key : mParams.keySet()) {
				Globals.log(key + ":" + mParams.get(key));
			}
			_params = mParams;
		} else {
			_params = super.getParams();
		}

		return _params;
	}

	@Override
	public String getBodyContentType() {
		if (mParams != null && !mParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
		}
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() {
		// With no parameters, or when getParams throws, the inherited body is used, which the
		// constructor left empty by passing null.
		if (mParams == null || mParams.isEmpty()) {
			return super.getBody();
		}
		try {
			return encodeFormParams(getParams(), getParamsEncoding());
		} catch (AuthFailureError e) {
			return super.getBody();
		}
	}

	private static byte[] encodeFormParams(Map<String, String> params, String encoding) {
		StringBuilder encoded = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (encoded.length() > 0) {
					encoded.append('&');
				}
				// Pairs are joined in the map's iteration order; for example {a=1, b=x y} encodes
				// as a=1&b=x+y, since URLEncoder turns a space into a plus.
				encoded.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(entry.getValue(), encoding));
			}
			return encoded.toString().getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + encoding, e);
		}
	}
}
