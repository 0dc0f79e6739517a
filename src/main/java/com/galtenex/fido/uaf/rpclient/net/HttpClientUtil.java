/*
 * Sends FIDO UAF, JSON and form requests over two stacks: HttpURLConnection (connection, doGet and
 * the open helpers) and an Apache client built on SSLClient (doHttpsGet, both doHttpsPost
 * overloads and doPost), all instrumented through the Callback and HttpClientCallback wrappers.
 * The static methods share one status slot, CallBack.code: the Apache-based ones reset it to 900,
 * and it is overwritten with the HTTP status once one is read. Exceptions are caught and printed,
 * so failures show up as null strings or sentinel codes; only JSON parsing in requestURL and
 * requestURLS throws to the caller.
 */
package com.galtenex.fido.uaf.rpclient.net;

import android.content.Context;
import android.util.Base64;

import com.dynatrace.android.callback.Callback;
import com.dynatrace.android.callback.HttpClientCallback;
import com.galtenex.fido.uaf.core.CallBack;
import com.galtenex.fido.uaf.core.util.MyNameValuePair;
import com.galtenex.fido.uaf.utils.SSLClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtil {
	/**
	 * Static and mutable: when true, openHttpsConnection installs AllAcceptHostNameVerifier on
	 * each HTTPS connection it opens, for every instance.
	 */
	public static boolean TRUST_ANY_HOSTNAME = false;
	/**
	 * Content-Type set by both open helpers, and so by doGet.
	 */
	private String mContentType = "application/fido+uaf";

	/**
	 * Posts ipm as JSON and returns the response stream only for status 200; any other status or
	 * any exception gives null, with the status left in CallBack.code if one was read.
	 */
	private static InputStream connection(String serverUrl, JSONObject ipm, CallBack callBc) {
		try {
			// build request contents.
			java.net.URL url = new URL(serverUrl);
			URLConnection con = url.openConnection();
			Callback.openConnection(con);
			HttpURLConnection conn = (HttpURLConnection) con;
			StringBuffer buff = new StringBuffer();
			buff.append(ipm.toString());
			String params = buff.toString();
			byte[] bypes = params.getBytes();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);
			// Uses the encoded byte count, not the character count, so non-ASCII JSON gives a
			// larger value.
			conn.setRequestProperty("Content-length", "" + bypes.length);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream outStream = Callback.getOutputStream(conn);
			outStream.write(bypes);
			outStream.flush();
			outStream.close();
			CallBack.code = Callback.getResponseCode(conn);
			if (200 == CallBack.code) {
				return Callback.getInputStream(conn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the body decoded as UTF-8, or null on failure or no entity. Because CallBack.code
	 * starts at 900 it stays 900 if no status line arrives, and a non-null callBc receives the
	 * code whether or not the request succeeded.
	 */
	public static String doHttpsGet(Context ctx, String url, CallBack callBc) {
		SSLClient httpClient;
		String httpStr = null;
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		CallBack.code = 900;
		try {

			HttpGet httpGet = new HttpGet(url);
			HttpClientCallback.newInstance(httpGet);
			int port = httpGet.getURI().getPort();
			if (url.contains("https://") && port == -1) {
				httpClient = new SSLClient(ctx,443);
			} else if ((url.contains("https://")) && (port != 0) && (port != -1)) {
				httpClient = new SSLClient(ctx,port);
			} else {
				httpClient = new SSLClient(ctx,0);
			}

			httpResponse = HttpClientCallback.execute(httpClient,httpGet);
			CallBack.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse != null) {
				httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					httpStr = EntityUtils.toString(httpEntity, "UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (callBc != null) {
			callBc.finish(CallBack.code);
		}
		return httpStr;
	}

	/**
	 * Sends the JSON text as an application/json body and decodes the reply with enc; status and
	 * callback handling match doHttpsGet, with port 0 always.
	 */
	public static String doHttpsPost(Context ctx, String url, JSONObject json, String enc, CallBack callBc) {
		String result = null;
		SSLClient httpClient;
		HttpResponse httpResponse;
		HttpEntity responseEntity;
		CallBack.code = 900;
		try {
			httpClient = new SSLClient(ctx,0);
			HttpPost httpPost = new HttpPost(url);
			HttpClientCallback.newInstance(httpPost);
			httpPost.setHeader("Content-Type", "application/json");
			byte[] bypes = json.toString().getBytes();
			httpPost.setEntity(new ByteArrayEntity(bypes));
			httpResponse = HttpClientCallback.execute(httpClient,httpPost);
			CallBack.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse != null) {
				responseEntity = httpResponse.getEntity();
				if (responseEntity != null) {
					result = EntityUtils.toString(responseEntity, enc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (callBc != null) {
			callBc.finish(CallBack.code);
		}
		return result;
	}

	/**
	 * Malformed ipmStr throws before any network call. A null stream gives null; finish runs only
	 * when the body contains the substring 1200 anywhere.
	 */
	public static String requestURL(String serverUrl, String ipmStr, CallBack callBc) throws JSONException {
		JSONObject ipmJO = new JSONObject(ipmStr);
		InputStream is = connection(serverUrl, ipmJO, callBc);
		String json = getStringFromIS(is);
		if (json != null && json.contains("1200")) {
			callBc.finish(CallBack.code);
		}
		return json;
	}

	/**
	 * Same contract as requestURL, over doHttpsPost: callBc.finish runs once, only when the body
	 * contains "1200".
	 */
	public static String requestURLS(Context ctx, String serverUrl, String ipmStr, CallBack callBc) throws JSONException {
		JSONObject ipmJO = new JSONObject(ipmStr);
		// Passing null suppresses doHttpsPost's own finish call, leaving only the 1200-gated one
		// below.
		String json = doHttpsPost(ctx, serverUrl, ipmJO, "UTF-8", null);
		if (json != null && json.contains("1200")) {
			callBc.finish(CallBack.code);
		}
		return json;
	}

	/**
	 * Delegates each check to the platform default verifier, so its verdicts match the default; as
	 * an inner class it needs an enclosing instance.
	 */
	public class AllAcceptHostNameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}

	}

	/**
	 * Returns 901 when output is null (nothing is sent), 900 when failing before a status is read
	 * (including a null connection from the open helpers), otherwise the HTTP status. If reading
	 * the body throws, that status is still returned and output may be partial.
	 */
	public int doGet(String url, ArrayList<MyNameValuePair> params, String credentials, StringBuilder output) {
		if (output == null) return 901;
		int ret = 900;
		HttpURLConnection conn = null;
		BufferedReader rd = null;
		try {
			if (params != null) {
				StringBuilder p = new StringBuilder();
				boolean first = true;
				// A non-null empty list still appends a bare ?.
				for (MyNameValuePair kv : params) {
					if (first) first = false;
					else p.append("&");
					p.append(kv.toUrlEncodeString());
				}
				url += "?" + p.toString();
			}
			if (url.toLowerCase(Locale.US).startsWith("https://")) {
				conn = openHttpsConnection(url);
			} else {
				conn = openHttpConnection(url);
			}

			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			if (credentials != null) {
				// NO_WRAP keeps the Base64 text on one line so the header value is not split.
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
			}

			ret = Callback.getResponseCode(conn);
			// 得到响应流
			InputStream input = Callback.getInputStream(conn);
			// 将响应流转换成字符串
			rd = new BufferedReader(new InputStreamReader(input));
			// readLine strips terminators, so each line is re-ended with \n: CRLF bodies come out
			// as LF, and the last line gets a trailing newline.
			for (String line = rd.readLine(); line != null; line = rd.readLine()) {
				output.append(line);
				output.append("\n");
			}
			rd.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return ret;
	}

	/**
	 * Posts params as a URL-encoded form in charset enc and returns the body decoded with enc, or
	 * null on any failure. It neither touches CallBack.code nor takes a callback; an empty map
	 * sends no entity.
	 */
	public String doPost(Context ctx, String url, Map<String, String> params, String enc) {
		String result = null;
		try {
			SSLClient httpClient = new SSLClient(ctx,0);
			HttpPost httpPost = new HttpPost(url);
			HttpClientCallback.newInstance(httpPost);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Set<Map.Entry<String, String>> p =  params.entrySet();
			System.out.println(params);
			for (Map.Entry<String, String> kv : p) {
				NameValuePair nv = new BasicNameValuePair(kv.getKey(), kv.getValue());
				nvps.add(nv);
			}
			if (nvps.size() > 0) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, enc);
				httpPost.setEntity(entity);
			}
			HttpResponse httpResponse = HttpClientCallback.execute(httpClient,httpPost);
			if (httpResponse != null) {
				HttpEntity responseEntity = httpResponse.getEntity();
				if (responseEntity != null) {
					result = EntityUtils.toString(responseEntity, enc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a configured, unconnected connection, or null when the URL is malformed or its
	 * connection is not HTTP (the cast fails and is caught). Redirects are not followed, so a 3xx
	 * reaches the caller.
	 */
	public HttpURLConnection openHttpConnection(String url) {
		HttpURLConnection conn = null;
		try {
			URL webUrl = new URL(url);
			URLConnection con = webUrl.openConnection();
			Callback.openConnection(con);
			conn = (HttpURLConnection) con;
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Content-Type", mContentType);
			conn.setRequestProperty("charset", "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	public HttpsURLConnection openHttpsConnection(String url) {
		HttpsURLConnection conn = null;
		try {
			URL webUrl = new URL(url);
			URLConnection con = webUrl.openConnection();
			Callback.openConnection(con);
			conn = (HttpsURLConnection) con;
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Content-Type", mContentType);
			conn.setRequestProperty("charset", "utf-8");
			if (TRUST_ANY_HOSTNAME) {
				HostnameVerifier allAccepted = new AllAcceptHostNameVerifier();
				conn.setHostnameVerifier(allAccepted);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Drains the stream in 1024-byte chunks and decodes with the platform default charset; a null
	 * stream gives null, and a read failure returns what was read before it.
	 */
	private static String getStringFromIS(InputStream is) {
		if (is != null) {
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				baos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return new String(baos.toByteArray());
		}

		return null;
	}

	/**
	 * Sends the caller's bytes unchanged and always decodes the reply as UTF-8; CallBack.code and
	 * callBc behave as in the JSON overload.
	 */
	public static String doHttpsPost(Context ctx, String url, byte[] json, CallBack callBc) {
		String result = null;
		SSLClient httpClient;
		HttpResponse httpResponse;
		HttpEntity responseEntity;
		CallBack.code = 900;
		try {
			httpClient = new SSLClient(ctx,0);
			HttpPost httpPost = new HttpPost(url);
			HttpClientCallback.newInstance(httpPost);
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setEntity(new ByteArrayEntity(json));
			httpResponse = HttpClientCallback.execute(httpClient,httpPost);
			CallBack.code = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse != null) {
				responseEntity = httpResponse.getEntity();
				if (responseEntity != null) {
					result = EntityUtils.toString(responseEntity, "UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (callBc != null) {
			callBc.finish(CallBack.code);
		}
		return result;
	}

}
