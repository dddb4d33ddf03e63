/*
 * Wraps an Apache HttpClient 4.x client that has a pooled connection manager, a fixed user agent
 * and one 60-second limit for connecting, for leasing a pooled connection and for socket reads.
 * Plain http uses the stock socket factory. For https, a private factory opens a plain socket,
 * layers the platform default SSLSocketFactory over it, completes the handshake and checks the
 * host name with the platform default verifier. Callers get an instance from newInstance, send
 * requests through execute and release the pool with close.
 */
package com.zenteno.youxihezi.activities.download.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 简单的HttpClient封装：固定User-Agent和超时时间。
 * https使用系统默认的SSL实现（系统内置的旧版org.apache.http.conn.ssl类与httpclient 4.5的同名类冲突，不能使用SSLConnectionSocketFactory）
 */
public class AndroidHttpClient {
	/**
	 * Milliseconds: 60 * 1000 = 60000, used for all three timeouts in newInstance.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private CloseableHttpClient mClient;

	private AndroidHttpClient(CloseableHttpClient client) {
		mClient = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new HttpsSocketFactory())
				.build();
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(SOCKET_OPERATION_TIMEOUT)
				.setConnectionRequestTimeout(SOCKET_OPERATION_TIMEOUT)
				.setSocketTimeout(SOCKET_OPERATION_TIMEOUT)
				.build();
		// The pool is built from the registry, so the scheme of each request URI ("http" or
		// "https") selects the socket factory.
		CloseableHttpClient client = HttpClientBuilder.create()
				.setConnectionManager(new PoolingHttpClientConnectionManager(registry))
				.setUserAgent(userAgent)
				.setDefaultRequestConfig(config)
				.build();
		return new AndroidHttpClient(client);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		// The response comes back unconsumed; the caller has to read or close its entity, or the
		// pooled connection is not returned.
		return mClient.execute(request);
	}

	public void close() {
		try {
			// Shuts down the connection pool; execute fails if called on this instance afterwards.
			mClient.close();
		} catch (IOException e) {
			// A close failure is only printed, and the caller is not told.
			e.printStackTrace();
		}
	}

	private static class HttpsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			// Returns an unconnected plain socket; TLS is added only after connecting, in
			// createLayeredSocket.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			// The pool may pass in a socket it already obtained from createSocket; otherwise one
			// is made here.
			Socket socket = sock != null ? sock : createSocket(context);
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.connect(remoteAddress, connectTimeout);
			// The host name, not the resolved address, is passed on, so the certificate is checked
			// against the name the request asked for.
			return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			// The handshake is forced here so that the session and the peer certificates exist
			// before the host name check.
			sslSocket.startHandshake();
			// A raw SSLSocket validates the certificate chain but not the host name, so the name
			// is checked explicitly; on a mismatch the socket is closed and the request fails with
			// SSLException.
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, sslSocket.getSession())) {
				sslSocket.close();
				throw new SSLException("Hostname not verified: " + target);
			}
			return sslSocket;
		}
	}
}
