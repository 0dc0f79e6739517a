// Stand-in for the Dynatrace agent's Apache HttpClient hooks (not served): runs the request.
package com.dynatrace.android.callback;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class HttpClientCallback {
    public static void newInstance(HttpUriRequest request) {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
