/*
 * Runs requestURLS on a background thread and exposes the body through volatile result and done
 * fields that another thread can poll.
 */
package com.galtenex.fido.uaf.rpclient.net;

import android.content.Context;
import android.os.AsyncTask;

import com.galtenex.fido.uaf.core.CallBack;

import org.json.JSONException;

class HttpsPostFidoRequest extends AsyncTask<Object, Integer, String> {

    private volatile String result = null;
    private volatile boolean done = false;

    public String getResult(){
        return result;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // params must be, in order: Context, URL, request JSON string, CallBack.
            result = HttpClientUtil.requestURLS((Context)params[0], (String) params[1], (String) params[2], (CallBack) params[3]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even after a JSONException, so pollers stop with a null result.
        done = true;
        return result;
    }

    @Override
    protected void onPostExecute(String aVoid) {
        result = aVoid;
        done = true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

}
