// Stand-in for the Dynatrace agent's instrumentation callbacks (not served): each call passes
// straight through to the connection.
package com.dynatrace.android.callback;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Unlike the real agent, these only run the call and record nothing for monitoring.
 */
public class Callback {
    public static void onCreate(Application application) {
    }

    public static void openConnection(URLConnection connection) throws IOException {
        connection.connect();
    }

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static OutputStream getOutputStream(URLConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }
}
