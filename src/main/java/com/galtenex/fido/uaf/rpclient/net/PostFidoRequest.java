/*
 * Runs requestURL on a background thread, exposing the body through volatile result and done
 * fields that callers can poll instead of waiting for onPostExecute.
 */
package com.galtenex.fido.uaf.rpclient.net;

import android.os.AsyncTask;

import com.galtenex.fido.uaf.core.CallBack;

import org.json.JSONException;

class PostFidoRequest extends AsyncTask<Object, Integer, String> {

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
            // params order: URL, request JSON string, CallBack; requestURL takes no Context.
            result = HttpClientUtil.requestURL((String) params[0], (String) params[1], (CallBack) params[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
