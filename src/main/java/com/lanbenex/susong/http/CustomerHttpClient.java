package com.lanbenex.susong.http;

import com.lanbenex.susong.util.LogcatUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends HTTP POST requests through one lazily built, shared HttpClient backed by a thread-safe
 * connection pool. getHttpClient creates the client on its first call under the class lock, and
 * all three request methods use it. Each method returns the body as a UTF-8 string on status 200.
 * Any other status, or an I/O failure, throws RuntimeException.
 */
public class CustomerHttpClient {
	/** 编码格式 */
	private static final String CHARSET = "UTF-8";

	private static final String TAG = "CustomerHttpClient";

	/**
	 * Holds the single client instance, which stays null until getHttpClient first runs; every
	 * request shares its pool and settings.
	 */
	private static HttpClient customerHttpClient;

	private CustomerHttpClient() {
	}

	/**
	 * 获取DefaultHttpClient客户端对象
	 *
	 * @return DefaultHttpClient客户端对象
	 */
	public synchronized static HttpClient getHttpClient() {
		// Because the method is synchronized, the null check and the creation happen as one step,
		// so concurrent first callers all receive the same client.
		if (null == customerHttpClient) {
			// The params set HTTP/1.1, a UTF-8 content charset, expect-continue and a fixed user
			// agent. They also set three timeouts: 10 s to take a pooled connection, 20 s to
			// connect, and 60 s waiting on socket reads.
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
									+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// 超时设置
			/* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, 10000);
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(params,
					20000);
			/* 请求超时 */
			HttpConnectionParams.setSoTimeout(params, 60000);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			// http defaults to port 80 and https to 443; a URL with an explicit port still uses
			// that port.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}

	/**
	 * 客户端与服务器交互，发送POST请求
	 *
	 * @param url
	 *            请求的URL地址
	 * @param params
	 *            请求的参数，JSON对象
	 * @return 响应内容
	 */
	public static String post(String url, String params) {
		LogcatUtil.d("http post url", url == null ? "url is null" : url);
		HttpPost request = null;
		String result = null;
		try {
			request = new HttpPost(url);

			// When params is not null it is sent as an application/json body in UTF-8; a null
			// params sends a POST with no body.
			if (null != params) {
				StringEntity entity = new StringEntity(params, "utf-8");
				entity.setContentEncoding(CHARSET);
				entity.setContentType("application/json");
				request.setEntity(entity);
			}

			HttpResponse response = getHttpClient().execute(request);
			// Only status 200 counts as success, and a 200 reply with no entity returns null.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				result = (null == resEntity) ? null : EntityUtils.toString(
						resEntity, CHARSET);
				LogcatUtil.d(TAG, "返回结果:" + result);
			} else {
				LogcatUtil.d("StatusCode",
						response.getStatusLine().getStatusCode() + "");
				// Aborting gives the pooled connection back; otherwise failed answers use up the pool.
				request.abort();
				// This RuntimeException is not an IOException, so none of the catches below handle
				// it and it reaches the caller.
				throw new RuntimeException("请求失败");
			}
		} catch (UnsupportedEncodingException e) {
			// This handler comes before the IOException one because the type extends IOException;
			// the failure is only logged and the method returns null. ClientProtocolException is
			// handled the same way, while any other IOException is rethrown wrapped.
			LogcatUtil.d(TAG, e.getMessage());
		} catch (ClientProtocolException e) {
			LogcatUtil.d(TAG, e.getMessage());
		} catch (IOException e) {
			LogcatUtil.d(TAG, "连接失败");
			throw new RuntimeException("连接失败", e);
		}
		return result;
	}

	/**
	 * 客户端与服务器交互，发送POST请求
	 *
	 * @param url
	 *            请求的URL地址
	 * @param params
	 *            请求的参数列表
	 * @return 响应内容
	 */
	public static String post(String url, List<NameValuePair> params) {
		LogcatUtil.d("http post url", url == null ? "url is null" : url);
		// Every parameter is logged, value included, before the request is built.
		if (null != params) {
			for (NameValuePair param : params) {
				LogcatUtil.d("param", param.getName() + "=" + param.getValue());
			}
		}

		HttpPost request = null;
		String result = null;
		try {
			request = new HttpPost(url);

			if (null != params) {
				// The pairs are form-URL-encoded in UTF-8 as the body; status and exception
				// handling match the JSON post.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						CHARSET);
				request.setEntity(entity);
			}

			HttpResponse response = getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				result = (null == resEntity) ? null : EntityUtils.toString(
						resEntity, CHARSET);
				LogcatUtil.d(TAG, "返回结果:" + result);
			} else {
				LogcatUtil.d("StatusCode",
						response.getStatusLine().getStatusCode() + "");
				// Aborting gives the pooled connection back; otherwise failed answers use up the pool.
				request.abort();
				throw new RuntimeException("请求失败");
			}
		} catch (UnsupportedEncodingException e) {
			LogcatUtil.d(TAG, e.getMessage());
		} catch (ClientProtocolException e) {
			LogcatUtil.d(TAG, e.getMessage());
		} catch (IOException e) {
			LogcatUtil.d(TAG, "连接失败");
			throw new RuntimeException("连接失败", e);
		}
		return result;
	}

	/**
	 * 请求指定URL（以不带参数的POST方式发送）
	 * 
	 * @param url
	 *            请求的URL地址
	 * @return 响应内容
	 */
	public static String get(String url) {
		LogcatUtil.d("http post url", url == null ? "url is null" : url);
		HttpPost request = null;
		String result = null;
		try {
			// Despite its name, get sends a POST with no body. Unlike the post methods it logs no
			// status code on failure, and a ClientProtocolException prints its stack trace and
			// yields null.
			request = new HttpPost(url);

			HttpResponse response = getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				result = (null == resEntity) ? null : EntityUtils.toString(
						resEntity, CHARSET);
				LogcatUtil.d("result", result == null ? "result is null"
						: result);
			} else {
				// Aborting gives the pooled connection back; otherwise failed answers use up the pool.
				request.abort();
				throw new RuntimeException("请求失败");
			}
		} catch (ClientProtocolException e) {
			LogcatUtil.d(TAG, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("连接失败", e);
		}
		return result;
	}
}
