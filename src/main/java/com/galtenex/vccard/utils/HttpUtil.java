/*
 * Sends one form-encoded POST with a string body and returns the response body as UTF-8 text. It
 * picks a client by URL scheme, adds charset, content type and locale headers, and runs the
 * request through HttpClientCallback. It reads the whole entity into memory. A non-200 status and
 * any other error both surface as one generic exception.
 */
package com.galtenex.vccard.utils;

import com.dynatrace.android.callback.HttpClientCallback;
import com.galtenex.yessafe.net.HttpsXMLRPCClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP工具類
 */
public class HttpUtil {

    //network timeout
    public static final int TIMEOUT = 30000;
    //class name
    public static final String TAG = "HttpUtil";

    /**
     * send http request
     * @param url
     * @param postMsg
     * @return
     * @throws Exception
     */
    public static String requestHTTPClient(String url, String postMsg) throws Exception {
        //set protocol parameter
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);

        //check whether protocol is HTTP or HTTPS
        HttpClient httpclient;
        if (url.startsWith("https://")) {
            httpclient = HttpsXMLRPCClient.getNewHttpClient(url);
        } else {
            httpclient = new DefaultHttpClient(httpParams);
        }

        HttpPost httppost = new HttpPost(url);
        HttpClientCallback.newInstance(httppost);
        //set data format
        httppost.setHeader("Charset", "UTF-8");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");

        //set Language and region
        httppost.addHeader("Accept-Language", Locale.getDefault().getLanguage().toLowerCase() + "-" + Locale.getDefault().getCountry().toLowerCase());
        // Both headers carry language and country, lower-cased and joined by a dash, for example
        // zh-tw. With no country set, the value ends in a bare dash.
        httppost.addHeader("Local-Region", Locale.getDefault().getLanguage().toLowerCase() + "-" + Locale.getDefault().getCountry().toLowerCase());

        HttpResponse response;
        try {
            // StringEntity built without a charset encodes the body with its own default charset,
            // so the Charset header by itself does not make the body UTF-8.
            HttpEntity httpEntity = new StringEntity(postMsg);

            httppost.setEntity(httpEntity);

            response = HttpClientCallback.execute(httpclient, httppost);
            // Any status except 200, including other 2xx codes, counts as a failure.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new Exception("request fail");
            }
            InputStream is = response.getEntity().getContent();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int n = 0;
            byte[] buffer = new byte[1024];

            while ((n = is.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            byte[] result = baos.toByteArray();

            return new String(result, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            // This also catches the non-200 exception thrown above, so every failure reaches
            // callers as the same message with the cause dropped.
            throw new Exception("request fail");
        } finally {
            // Runs on success and on failure. The body is already fully read into memory before
            // the connection manager shuts down.
            httpclient.getConnectionManager().shutdown();
        }
    }
}
