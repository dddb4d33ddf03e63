/*
 * Blocking HTTP helpers that send a request on the calling thread and wrap the outcome in a
 * Response holding a status code, a body or error text, and SUCCESS or ERROR. getResponse picks
 * GET or form POST by the METHOD constants, and each call builds a fresh client from
 * getDefaultHttpClient with UTF-8 content and 30-second connect and read limits. The Map-based
 * httpPost instead writes a multipart body by hand over HttpURLConnection and returns only the
 * reply text.
 */
package com.zenteno.youxihezi.util.net;

import com.zenteno.youxihezi.model.FileInfo;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	public static final String SUCCESS = "请求成功";
	public static final String ERROR = "请求失败";
	public static final int REQUEST_CODE = 200;
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	/**
	 * 30 * 1000 = 30000 milliseconds, used both for connecting and for waiting on data.
	 */
	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	private static final String CHARSET = HTTP.UTF_8;

	public static DefaultHttpClient getDefaultHttpClient() {
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpParams mHttpParams = mHttpClient.getParams();
		// 设置http协议的超文本传输（Http Transfer Encoding）的数据格式编码
		mHttpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
				CHARSET);
		// 设置连接最长时间
		mHttpParams
				.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						CONNECTION_TIMEOUT);
		// 设置响应最长时间
		mHttpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
				CONNECTION_TIMEOUT);
		return mHttpClient;
	}

	/**
	 * Any method value other than METHOD_GET or METHOD_POST sends nothing and returns null.
	 */
	public static Response getResponse(String url,
			List<BasicNameValuePair> params, int method) {
		Response result = null;
		if (method == METHOD_GET) {
			result = httpGet(url, params);
		} else if (METHOD_POST == method) {
			result = httpPost(url, params);
		}
		return result;
	}

	public static Response httpPost(String url, List<BasicNameValuePair> params) {
		// Stays -1 when an exception hits before a status line arrives, so the error Response then
		// carries -1 with the exception message.
		int statusCode = -1;
		Response res;
		try {
			DefaultHttpClient client = getDefaultHttpClient();
			HttpPost post = new HttpPost(url);
			post.addHeader("charset", CHARSET);
			if (params != null) {
				for (BasicNameValuePair bvp : params) {
					Globals.log(bvp.getName() + ":" + bvp.getValue());
				}
			}
			// With a null or empty list no entity is set and the POST goes out with no body.
			if (params != null && !params.isEmpty())
				post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
			HttpResponse response = client.execute(post);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						CHARSET);
				// Only status 200 yields the reply body; any other status gives an empty body with
				// ERROR.
				res = new Response(HttpStatus.SC_OK, result, SUCCESS);
			} else
				res = new Response(statusCode, "", ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			res = new Response(statusCode, e.getMessage(), ERROR);
		}
		return res;
	}

	public static Response httpPost(String url,
			List<BasicNameValuePair> params, FileInfo info) {
		int statusCode = -1;
		Response res;
		try {
			DefaultHttpClient client = getDefaultHttpClient();
			HttpPost post = new HttpPost(url);
			post.addHeader("charset", CHARSET);
			if (params != null) {
				for (BasicNameValuePair bvp : params) {
					Globals.log(bvp.getName() + ":" + bvp.getValue());
				}
			}

			// A null boundary lets the library generate one; BROWSER_COMPATIBLE mode with the
			// UTF-8 charset shapes the part headers.
			MultipartEntity mentity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName(CHARSET));
			if (params != null && !params.isEmpty()) {
				for (NameValuePair nvp : params) {
					// Pairs whose value is null are left out of the body rather than sent as empty
					// parts.
					if (nvp.getValue() != null)
						mentity.addPart(
								nvp.getName(),
								new StringBody(nvp.getValue(), Charset
										.forName(CHARSET)));
				}
			}
			if (info != null) {
				// The file part is named by info.getName(); with a null info only the text parts
				// are sent.
				mentity.addPart(info.getName(), new FileBody(info.getFile()));
			}

			post.setEntity(mentity);
			HttpResponse response = client.execute(post);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						CHARSET);
				res = new Response(HttpStatus.SC_OK, result, SUCCESS);
			} else
				res = new Response(statusCode, "", ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			res = new Response(statusCode, e.getMessage(), ERROR);
		}
		return res;
	}

	public static Response httpGet(String url, List<BasicNameValuePair> params) {
		int statusCode = -1;
		Response res;
		try {
			DefaultHttpClient client = getDefaultHttpClient();
			String uri = addParams(url, params);
			Globals.log(uri);
			HttpGet get = new HttpGet(uri);
			get.addHeader("charset", CHARSET);
			HttpResponse response = client.execute(get);
			statusCode = response.getStatusLine().getStatusCode();
			// Unlike the POST methods, a non-200 status here puts the ERROR text in the body slot
			// as well as in the message.
			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						CHARSET);
				res = new Response(HttpStatus.SC_OK, result, SUCCESS);
			} else
				res = new Response(statusCode, ERROR, ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			res = new Response(statusCode, e.getMessage(), ERROR);
		}
		return res;
	}

	private static String addParams(String url,
			List<BasicNameValuePair> params) {
		// For example list with (a, 1), (b, 2) gives list?a=1&b=2, while a url that already holds
		// ? gets &a=1&b=2 appended instead.
		if (params != null && !params.isEmpty()) {
			StringBuffer p = new StringBuffer(url);
			p.append(url.contains("?") ? "&" : "?");
			int len = params.size();
			for (int i = 0; i < len; i++) {
				NameValuePair nvp = params.get(i);
				p.append(nvp.getName()).append("=").append(nvp.getValue())
						.append("&");
			}
			// Drops the & left after the last pair.
			url = p.substring(0, p.length() - 1);
		}
		return url;
	}

	/**
	 * 提交多个键值对和1个文件（上传地址固定，httpUrl 未使用）
	 * 
	 * @param httpUrl
	 * @param params
	 * @param info
	 */
	public static String httpPost(String httpUrl, Map<String, String> params,
			FileInfo info) {
		// Returned unchanged, so empty, when an exception occurs before the reply is read.
		String result = "";
		String end = "\r\n";
		String twoHyphens = "--";
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		FileInputStream fStream = null;
		InputStream is = null;
		try {
			// Each part opens with a line of two hyphens plus this boundary, and the body ends
			// with the boundary framed by hyphens on both sides, --*****--.
			String boundary = "*****";
			URL url = new URL("http://userpic.example/Upload.ashx");
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(CONNECTION_TIMEOUT);
			con.setConnectTimeout(CONNECTION_TIMEOUT);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", CHARSET);
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			ds = new DataOutputStream(con.getOutputStream());
			// params
			for (String key : params.keySet()) {
				// Each entry becomes one form-data part: the delimiter line, a Content-Disposition
				// naming the key, a blank line, then the value.
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; name=\"" + key
						+ "\"" + end);
				ds.writeBytes(end);
				ds.writeBytes(params.get(key));
				ds.writeBytes(end);
			}
			// file
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			ds.writeBytes(twoHyphens + boundary + end);
			// The filename is the name and getEndWith() joined with nothing between, e.g. name
			// photo with .png gives photo.png.
			ds.writeBytes("Content-Disposition: form-data; name=\""
					+ info.getName() + "\";" + "filename=\"" + info.getName()
					+ "" + info.getEndWith() + "\"" + end);
			ds.writeBytes("Content-Type: application/octet-stream; charset="
					+ CHARSET + end);
			ds.writeBytes(end);
			fStream = new FileInputStream(info.getFile());
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			fStream.close();
			ds.flush();
			// The closing delimiter has to be written before getInputStream, since reading the
			// response finishes the request body.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			// Each byte read is appended as one char, and the collected text is logged and
			// returned.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			result = b.toString();
			Globals.log("result:" + result);
			con.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both paths, releasing whichever of the file, output and input streams were
			// opened; on success the connection is disconnected a second time here.
			FileUtil.closeQuietly(fStream);
			FileUtil.closeQuietly(ds);
			FileUtil.closeQuietly(is);
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}
}
