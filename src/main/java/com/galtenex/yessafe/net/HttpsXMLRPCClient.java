/*
 * Builds Apache HttpClient instances for HTTPS endpoints and checks whether a server's certificate
 * passes the platform's default TLS checks. getNewHttpClient takes the HTTPS port from the URL,
 * falls back to the static default_port set to 443 in the static block, and plugs a
 * strict-hostname socket factory into a thread-safe connection manager. isSystemSSLCert opens a
 * short GET connection only to see whether the handshake succeeds. getCertificate and setkeyStore
 * read one X.509 certificate from a stream and store it in a KeyStore under a host-name alias.
 */
package com.galtenex.yessafe.net;

import android.content.Context;

import com.dynatrace.android.callback.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpsXMLRPCClient {

	static {
		port = 443;
		default_port = 443;
	}

	/**
	 * Port used for the https scheme when the URL gives none; set to 443 in the static
	 * initializer.
	 */
	private static int default_port;

	private static int port;

	// Common Timeout constants
	private final static int TIMEOUT_REQUEST = 30000; // 30s
	private final static int TIMEOUT_READ = 30000; // 30s

	private HttpClient client;

	private HttpParams httpParams;

	private HttpPost postMethod;

	/**
	 * Parses one X.509 certificate from the stream and returns null if parsing fails; a non-null
	 * stream is closed on every path, so callers must not reuse it.
	 */
	private static Certificate getCertificate(Context context, InputStream inputStream) {
		Certificate ca;
		CertificateFactory cf;
		try {
			cf = CertificateFactory.getInstance("X509");
			ca = cf.generateCertificate(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			ca = null;
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return ca;
	}

	public static HttpClient getNewHttpClient(String urlString) {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			// The same 30-second value is used as both the connect timeout and the socket read
			// timeout.
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_REQUEST);
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_REQUEST);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			URL url = new URL(urlString);
			int port = url.getPort();
			if (port == 0 || port == -1) {
				registry.register(new Scheme("https", sf, default_port));
			} else {
				registry.register(new Scheme("https", sf, port));
			}

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure above, such as a malformed URL, yields a client with library defaults
			// instead of the configured registry, timeouts and hostname verifier.
			return new DefaultHttpClient();
		}
	}

	public static boolean isSystemSSLCert(String urlString) {
		HttpURLConnection httpUrlConnection = null;
		try {
			URL url = new URL(urlString);
			URLConnection urlConnection = url.openConnection();
			Callback.openConnection(urlConnection);
			httpUrlConnection = (HttpURLConnection) urlConnection;
			// 设置请求方式
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(false);
			// For an https URL, connect() performs the TLS handshake without reading a body, so
			// the 10-second connect timeout is what bounds this check.
			httpUrlConnection.setConnectTimeout(10000);
			httpUrlConnection.setReadTimeout(1000);
			httpUrlConnection.connect();
		} catch (SSLHandshakeException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
		return true;
	}

	private static void setkeyStore(KeyStore keyStore, Certificate ca,
			String hostName) throws KeyStoreException {
		try {
			// Stores ca as a trusted-certificate entry under hostName; the KeyStore must already
			// be loaded, or setCertificateEntry throws KeyStoreException.
			keyStore.setCertificateEntry(hostName, ca);
		} catch (KeyStoreException e) {
			throw e;
		}
	}
}
