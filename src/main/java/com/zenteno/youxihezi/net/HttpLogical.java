/*
 * Runs a blocking HTTP POST or GET on the calling thread with the Apache client and reports the
 * outcome through a callback as the request id, an int code and, on success, the response body.
 * Each call builds its own DefaultHttpClient and shuts its connection manager down before
 * returning. Code 8 carries the body of a 200 reply, 6 means another status, 5 a protocol error,
 * and 3 or 4 an I/O failure. A null callback is allowed; results are then dropped.
 */
package com.zenteno.youxihezi.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpLogical {

    /**
     * <p>
     * Description: HttpPost
     * </p>
     * 
     * @param aUrl
     *            URL地址
     * @param params
     *            参数
     */
    public void HttpPost(int aSendId, String aUrl, List<NameValuePair> params, HttpResponseCallBack aOnHttpResponse) {

        // 创建HttpPost
        HttpPost httpRequest = new HttpPost(aUrl);

        // 添加HttpEntity数据在HttpPost中
        try {
            // Form-encodes params as UTF-8 into the request body.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            if (aOnHttpResponse != null)
                aOnHttpResponse.OnHttpResponse(aSendId, 3, null);
        }
        // 创建默认的HttpClient
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        // If execute fails, httpResponse stays null, so the status check below is skipped and only
        // the final shutdown runs.
        try {
            // 取得HTTP response
            httpResponse = httpclient.execute(httpRequest);
        } catch (ClientProtocolException e) {

            // A protocol error reports 5. Any other I/O error reports 3 here, while HttpGet
            // reports 4 for the same case.
            if (aOnHttpResponse != null)
                aOnHttpResponse.OnHttpResponse(aSendId, 5, null);
        } catch (IOException e) {
            if (aOnHttpResponse != null)
                aOnHttpResponse.OnHttpResponse(aSendId, 3, null);
        }
        // 若状态码为200 ok
        if (httpResponse != null) {
            // Only exactly 200 counts as success. Any other status, including other 2xx codes,
            // reports 6 with no body.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                String retstr = null;
                try {
                    // 取出响应字符串
                    retstr = EntityUtils.toString(httpResponse.getEntity());
                } catch (IOException e) {

                    if (aOnHttpResponse != null)
                        aOnHttpResponse.OnHttpResponse(aSendId, 3, null);
                    // Shut down here because the early return skips the shutdown at the end.
                    httpclient.getConnectionManager().shutdown();
                    return;
                }

                // EntityUtils.toString decodes with the entity's declared charset and falls back
                // to ISO-8859-1 when none is given.
                if (aOnHttpResponse != null)
                    aOnHttpResponse.OnHttpResponse(aSendId, 8, retstr);
            } else {

                if (aOnHttpResponse != null)
                    aOnHttpResponse.OnHttpResponse(aSendId, 6, null);
            }
        }
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * Same flow as HttpPost, without a request body. The difference is that an I/O failure during
     * execute reports 4 and returns at once after shutting down.
     */
    public void HttpGet(int aSendId, String aUrl, HttpResponseCallBack aOnHttpResponse) {

        // 取得默认的HttpClient
        HttpClient httpclient = new DefaultHttpClient();

        // 生成一个Get方法
        HttpGet mCurrentHttpGet = new HttpGet(aUrl);

        // 执行请求
        HttpResponse response = null;
        try {
            response = httpclient.execute(mCurrentHttpGet);
        } catch (ClientProtocolException e) {
            // A protocol error leaves response null and falls through, so only the final shutdown
            // runs.
            if (aOnHttpResponse != null)
                aOnHttpResponse.OnHttpResponse(aSendId, 5, null);
        } catch (IOException e) {
            if (aOnHttpResponse != null)
                aOnHttpResponse.OnHttpResponse(aSendId, 4, null);
            httpclient.getConnectionManager().shutdown();
            return;
        }
        if (response != null) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                String retstr = null;
                try {
                    // 取出响应字符串
                    retstr = EntityUtils.toString(response.getEntity());
                } catch (IOException e) {
                    if (aOnHttpResponse != null)
                        aOnHttpResponse.OnHttpResponse(aSendId, 3, null);
                    httpclient.getConnectionManager().shutdown();
                    return;
                }
                if (aOnHttpResponse != null)
                    aOnHttpResponse.OnHttpResponse(aSendId, 8, retstr);
            } else {
                if (aOnHttpResponse != null)
                    aOnHttpResponse.OnHttpResponse(aSendId, 6, null);
            }
        }
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * sendId is passed back unchanged, so one callback can tell several requests apart. config is
     * one of the codes above, and data is set only with code 8.
     */
    public interface HttpResponseCallBack {
        void OnHttpResponse(int sendId, int config, String data);
    }
}
