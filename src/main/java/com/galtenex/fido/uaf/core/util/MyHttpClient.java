/*
 * Sends HTTP GET and POST requests, returns the status code and appends the response body line by
 * line to a StringBuilder that the caller supplies. doGet and doPost choose openHttpsConnection or
 * openHttpConnection from the URL scheme; both openers turn off redirects and set the Content-Type
 * held in mContentType. The list form of doPost URL-encodes its pairs into UTF-8 bytes and passes
 * them to the byte form. Failures are not thrown: the method returns APIERR_UNKNOWN, or the status
 * it had already read, and stores the exception text in mError. doGet1 takes a separate path
 * through HttpClientUtil and reads its status from the static CallBack.code.
 */
package com.galtenex.fido.uaf.core.util;

import android.content.Context;
import android.util.Base64;

import com.dynatrace.android.callback.Callback;
import com.galtenex.fido.uaf.core.CallBack;
import com.galtenex.fido.uaf.rpclient.net.HttpClientUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class MyHttpClient {

    /**
     * Default value of mContentType, which is sent as the Content-Type header on every connection
     * this class opens until setContentType changes it.
     */
    public static final String FIDO_CONTENT_TYPE = "application/fido+uaf";

    public static final int HTTP_OK = 200;
    /**
     * Both local codes lie above the 100-599 HTTP status range, so a caller can tell a local
     * failure from a status the server sent. 900 is the starting result, returned when a request
     * fails before a status is read; 901 means the response builder was null.
     */
    public static final int APIERR_UNKNOWN = 900;
    public static final int APIERR_PARAM = 901;
    /**
     * This flag is static and mutable, so a change affects every instance; when true,
     * openHttpsConnection installs AllAcceptHostNameVerifier on each HTTPS connection.
     */
    public static boolean TRUST_ANY_HOSTNAME = true;
    public static boolean SELF_SIGNED_HTTPS = false;
    private static final String SELF_SIGN_CERTIFICATE_ISSUER = "i-Sprint";
    private final String TAG = MyHttpClient.class.getSimpleName();
    private String mContentType = FIDO_CONTENT_TYPE;
    private Context mContext;
    /**
     * Holds the text of the most recent exception caught by any method here; a later successful
     * call does not reset it.
     */
    private String mError;

    public MyHttpClient(Context context) {
        mContext = context;
    }

    public int doGet(String url, ArrayList<MyNameValuePair> pairArrayList, String credential, StringBuilder response) {
        int httpStatusCode = APIERR_UNKNOWN;

        // The body is appended to this builder, so nothing is sent when it is null.
        if (response == null) {
            return APIERR_PARAM;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Pairs are joined with & and appended after a ?, so [a=1, b="x y"] adds ?a=1&b=x+y to
            // the URL. A non-null but empty list still appends a bare ?.
            if (pairArrayList != null) {
                boolean firstFlag = true;
                for (MyNameValuePair pair : pairArrayList) {
                    if (firstFlag) {
                        firstFlag = false;
                    } else {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(pair.toUrlEncodeString());
                }
                url += "?" + stringBuilder.toString();
            }

            HttpURLConnection connection;
            if (url.toLowerCase(Locale.US).startsWith("https://")) {
                connection = openHttpsConnection(url);
            } else {
                connection = openHttpConnection(url);
            }

            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            if (credential != null) {
                // The credential text is Base64-encoded as a whole with the platform default
                // charset, so the caller passes the already-joined user:password; "u:p" becomes
                // "Basic dTpw". NO_WRAP keeps the header value on one line.
                String userCreds = "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", userCreds);
            }
            // Reading the status sends the request. Because redirects are disabled, a 3xx status
            // is returned here unchanged.
            httpStatusCode = Callback.getResponseCode(connection);

            // readLine drops line terminators and each line gets a \n added back, so CRLF bodies
            // end up with LF endings and a non-empty body always ends in a newline. If the stream
            // throws after the status was read, that status is returned and the body stays
            // partial.
            BufferedReader reader = new BufferedReader(new InputStreamReader(Callback.getInputStream(connection)));
            String buffer;
            while (true) {
                buffer = reader.readLine();
                if (buffer != null) {
                    response.append(buffer);
                    response.append("\n");
                } else {
                    break;
                }
            }
            reader.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            mError = e.toString();
        }
        return httpStatusCode;
    }

    public int doGet1(String url, ArrayList<MyNameValuePair> pairArrayList, String credential, StringBuilder response) {
        int httpStatusCode = APIERR_UNKNOWN;

        if (response == null) {
            return APIERR_PARAM;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder();
            if (pairArrayList != null) {
                boolean firstFlag = true;
                for (MyNameValuePair pair : pairArrayList) {
                    if (firstFlag) {
                        firstFlag = false;
                    } else {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(pair.toUrlEncodeString());
                }
                url += "?" + stringBuilder.toString();
            }

            CallBack callBack = new CallBack() {
                @Override
                public void finish(int code) {

                }
            };
            String strResult = HttpClientUtil.doHttpsGet(mContext, url, callBack);
            // The finish callback does nothing, so the status comes from the static CallBack.code
            // after the call, holding whatever HttpClientUtil.doHttpsGet last stored there.
            httpStatusCode = CallBack.code;
            response.append(strResult);


        } catch (Exception e) {
            e.printStackTrace();
            mError = e.toString();
        }
        return httpStatusCode;
    }

    public int doPost(String url, ArrayList<MyNameValuePair> pairArrayList, String credential, StringBuilder response) {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the same &-joined, URL-encoded form as doGet, but as the request body; a null or
        // empty list sends an empty body. The Content-Type header is still mContentType.
        if (pairArrayList != null) {
            boolean firstFlag = true;
            for (MyNameValuePair pair : pairArrayList) {
                if (firstFlag) {
                    firstFlag = false;
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append(pair.toUrlEncodeString());
            }
        }
        byte[] bytes = {};
        try {
            bytes = stringBuilder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return doPost(url, bytes, credential, response);
    }

    public HttpURLConnection openHttpConnection(String url) {
        HttpURLConnection connection = null;
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            Callback.openConnection(urlConnection);
            connection = (HttpURLConnection) urlConnection;
            // Redirects are not followed, so the caller sees the 3xx status and has to act on it.
            connection.setInstanceFollowRedirects(false);
            // Headers are set when a connection is opened, so setContentType affects only
            // connections opened after it is called.
            connection.setRequestProperty("Content-Type", mContentType);
            connection.setRequestProperty("charset", "utf-8");
            return connection;
        } catch (Exception e) {
            e.printStackTrace();
            mError = e.toString();
        }
        // On failure the exception is recorded and null is returned; doGet and doPost then fail on
        // the null and return 900.
        return connection;
    }

    public HttpsURLConnection openHttpsConnection(String url) {
        HttpsURLConnection connection = null;

        try {
            URLConnection urlConnection = new URL(url).openConnection();
            Callback.openConnection(urlConnection);
            connection = (HttpsURLConnection) urlConnection;
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", mContentType);
            connection.setRequestProperty("charset", "utf-8");

            // The verifier installed here hands the check to the platform default, so host names
            // are still matched against the certificate.
            if (TRUST_ANY_HOSTNAME) {
                connection.setHostnameVerifier(new AllAcceptHostNameVerifier());
            }
            return connection;
        } catch (Exception e) {
            e.printStackTrace();
            mError = e.toString();
        }
        return connection;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public MyHttpClient setContentType(String contentType) {
        mContentType = contentType;
        return this;
    }

    public int doPost(String url, byte[] content, String credential, StringBuilder response) {
        int httpCode = APIERR_UNKNOWN;

        if (response == null) {
            return APIERR_PARAM;
        }

        try {
            HttpURLConnection connection;
            if (url.toLowerCase(Locale.US).startsWith("https://")) {
                connection = openHttpsConnection(url);
            } else {
                connection = openHttpConnection(url);
            }

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (credential != null) {
                String userCreds = "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", userCreds);
            }

            // A null body is replaced by an empty array so the write below always runs.
            if (content == null) {
                content = new byte[0];
            }

            // The body has to be written and the stream closed before getResponseCode, which
            // completes the request and reads the reply.
            OutputStream out = new BufferedOutputStream(Callback.getOutputStream(connection));
            out.write(content);
            out.close();

            httpCode = Callback.getResponseCode(connection);

            BufferedReader reader = new BufferedReader(new InputStreamReader(Callback.getInputStream(connection)));
            String buffer;
            while (true) {
                buffer = reader.readLine();
                if (buffer != null) {
                    response.append(buffer);
                    response.append("\n");
                } else {
                    break;
                }
            }
            reader.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            mError = e.toString();
        }
        return httpCode;
    }

    public class AllAcceptHostNameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String urlHostName, SSLSession sslSession) {
            // verify with the platform's default host name verifier
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, sslSession);
        }
    }

    /**
     * Wraps another HostnameVerifier; verify returns true only when that wrapped verifier accepts
     * the host.
     */
    public class MyHostNameVerifier implements HostnameVerifier {
        HostnameVerifier _defaultVerifier;

        public MyHostNameVerifier(HostnameVerifier v) {
            _defaultVerifier = v;
        }

        @Override
        public boolean verify(String host, SSLSession session) {
            // first try the default verifier
            try {
                if (_defaultVerifier.verify(host, session)) {
                    return true;
                }
                // not allowed by the default !!
                // custom verification...

                X509Certificate[] certs = session.getPeerCertificateChain();
                if (certs.length > 0) {
                    String Issuer = certs[0].getSubjectDN().getName();
                    String temp[] = Issuer.split(",");
                    for (String string : temp) {
                        String cn[] = string.split("=");
                        if (cn.length > 1) {
                            if (cn[0].equals("CN")) {
                                String CName = cn[1];
                            }
                            if (cn[0].equals("O")) {
                                String ONAme = cn[1];
                            }

                        }
                    }
                }

            } catch (SSLPeerUnverifiedException e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
