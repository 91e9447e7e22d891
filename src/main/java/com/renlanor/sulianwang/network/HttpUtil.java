/*
 * Shares one lazily built Apache HttpClient among callers and runs POST requests through it. Every
 * getString variant takes the client through getHttpClient, executes the post and returns the body
 * of a 200 response. Each one calls shutdown in its finally block, and shutdown closes the
 * connection manager once the caller count returns to zero. Transport errors surface as
 * MyHttpException with code "0".
 */
package com.renlanor.sulianwang.network;

import android.util.Log;

import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MyHttpException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具类
 */
public class HttpUtil {
	private static HttpClient httpClient = null;
	private final static String TAG = "HttpUtil";
	/**
	 * Number of getHttpClient calls not yet balanced by shutdown; the shared client lives while
	 * this is above zero.
	 */
	private static int clientNum = 0;

	/**
	 * Synchronized so concurrent tasks neither build two clients nor lose a count update. The
	 * count rises on every call, even when the existing client is reused, so each call needs
	 * exactly one matching shutdown.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
									+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// 超时设置
			ConnManagerParams.setTimeout(params, 5000);// 从池中获取连接超时
			// Waits in milliseconds: up to 5000 for a pooled connection, 5000 to connect and 4000
			// between reads of a response.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(params,
					timeoutConnection);// 连接超时
			int timeoutSocket = 4000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);// 读取超时
			// 使用JVM的代理设置(http.proxyHost/http.proxyPort)
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null && proxyHost.length() > 0) {
				// The proxy port falls back to 80 when http.proxyPort is unset.
				ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost,
						Integer.getInteger("http.proxyPort", 80)));
			}

			// 设置我们的HTTPClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			// The thread-safe connection manager is what lets the single client serve several
			// background tasks at once.
			httpClient = new DefaultHttpClient(conMgr, params);
		}
		clientNum++;
		return httpClient;
	}

	/**
	 * 生成HttpPost对象
	 * 
	 * @param uri
	 * @param params
	 * @return
	 */
	public static HttpPost getPost(String uri, List<BasicNameValuePair> params) {
		HttpPost post = new HttpPost(uri);
		if (params != null) {
			try {
				// Form pairs are URL-encoded as UTF-8; if encoding fails, the post is returned
				// without a body.
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return post;
	}

	/**
	 * 生成HttpPost对象 对于参数是json格式的请求方法
	 * 
	 * @param uri
	 * @param params
	 * @return
	 */
	public static HttpPost getPost(String uri, String params) {
		HttpPost post = new HttpPost(uri);
		if (params != null) {
			try {
				Log.i("HttpUtil post", uri); // not the params: they carry passwords
				// The string becomes the body as-is in UTF-8; a null string leaves the post with
				// no entity.
				StringEntity mEntity = new StringEntity(params, "utf-8");
				post.setEntity(mEntity);
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		return post;
	}

	/**
	 * 执行请求并以字符串返回响应内容，响应失败时返回null
	 * 
	 */
	public static String getString(HttpPost post) throws MyHttpException {
		HttpClient httpClient = getHttpClient();
		try {
			post.getParams();

			HttpResponse response = httpClient.execute(post);
			// Only status 200 counts as success; any other status aborts the request and the
			// method falls through to return null.
			if (response.getStatusLine().getStatusCode() == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				LogUtil.logD(TAG, "响应成功:" + rev);
				return rev;
			} else {
				post.abort(); // 终止请求
				LogUtil.log(TAG, "响应失败,请求终止.");
			}
		} catch (ClientProtocolException e) {
			LogUtil.logE(TAG, e.getMessage());
			throw new MyHttpException("无响应", "0");
		} catch (IOException e) {
			// Connect timeouts and other I/O failures get different user messages, both with code
			// "0".
			if (e instanceof ConnectTimeoutException) {
				throw new MyHttpException("链接超时，请稍后再试", "0");
			} else {
				throw new MyHttpException("网络状况不稳定，请稍后再试", "0");
			}
		} finally {
			System.out.println("finally");
			// Balances the getHttpClient call above. E.g. two overlapping requests take the count
			// from 0 to 1 to 2, and only the second shutdown (2 to 1 to 0) closes the pool and
			// clears the client, so the next request builds a new one.
			HttpUtil.shutdown();
		}
		return null;
	}

	/**
	 * 指定尝试次数
	 * 
	 * @param post
	 * @param requestLimit 尝试次数
	 * @return
	 * @throws MyHttpException
	 */
	public static String getString(HttpPost post, int requestLimit) throws MyHttpException {
		String result = null;
		if (requestLimit < 1) {
			return null;
		}
		String rev;
		int currCount = 0;
		// Only non-200 responses are retried; any exception ends the loop at once by throwing.
		// Each attempt takes and releases the client, so when nothing else holds it, a fresh
		// client is built per attempt.
		while (currCount < requestLimit) {
			HttpClient httpClient = getHttpClient();
			try {
				currCount++; // 记录请求次数；

				HttpResponse response = httpClient.execute(post);
				if (response.getStatusLine().getStatusCode() == 200) {
					rev = EntityUtils.toString(response.getEntity());
					LogUtil.logD(TAG, "响应成功:" + rev);
					return rev;
				} else {
					post.reset(); // 终止本次请求，重试时可再次执行
					Log.v(TAG, "响应失败,请求终止.");
					result = "响应失败,请求终止.";
				}
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.getMessage());
				throw new MyHttpException("无响应", "0");

			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e instanceof ConnectTimeoutException) {
					throw new MyHttpException("链接超时，请稍后再试", "0");
				} else {
					throw new MyHttpException("网络状况不稳定，请稍后再试", "0");
				}
			} finally {
				System.out.println("finally");
				HttpUtil.shutdown();
			}
		}

		// Once every attempt has failed, the failure message is returned rather than null. E.g. a
		// limit of 3 with three 500 responses gives three executes and that string.
		return result;
	}

	public static String getString(String uri, int requestLimit) throws MyHttpException {
		String result = null;
		if (requestLimit < 1) {
			return null;
		}
		String rev;
		int currCount = 0;
		// One post with an empty body is built before the loop and reused by every attempt.
		HttpPost post = getPost(uri, "");
		while (currCount < requestLimit) {
			HttpClient httpClient = getHttpClient();
			try {
				currCount++; // 记录请求次数；

				HttpResponse response = httpClient.execute(post);
				if (response.getStatusLine().getStatusCode() == 200) {
					rev = EntityUtils.toString(response.getEntity());
					LogUtil.logD(TAG, "响应成功:" + rev);
					return rev;
				} else {
					post.reset(); // 终止本次请求，重试时可再次执行
					Log.v(TAG, "响应失败,请求终止.");
					result = "响应失败,请求终止.";
				}
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.getMessage());
				throw new MyHttpException("无响应", "0");

			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e instanceof ConnectTimeoutException) {
					throw new MyHttpException("链接超时，请稍后再试", "0");
				} else {
					throw new MyHttpException("网络状况不稳定，请稍后再试", "0");
				}
			} finally {
				System.out.println("finally");
				HttpUtil.shutdown();
			}
		}

		return result;
	}

	public static synchronized void shutdown() {
		// Must pair with an earlier getHttpClient; at zero the pooled connections are closed and
		// the client is dropped.
		clientNum--;
		if (clientNum == 0) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
}
