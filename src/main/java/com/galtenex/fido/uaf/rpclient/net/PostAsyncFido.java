/*
 * Runs doPost off the UI thread and publishes the body through volatile result and done fields for
 * polling.
 */
package com.galtenex.fido.uaf.rpclient.net;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

class PostAsyncFido extends AsyncTask<Object, Integer, String> {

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
        // params order is URL, Context, then a HashMap of form fields, unlike
        // HttpsPostFidoRequest, which puts Context first.
        result = new HttpClientUtil().doPost((Context) params[1], (String) params[0], (HashMap) params[2], "UTF-8");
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
