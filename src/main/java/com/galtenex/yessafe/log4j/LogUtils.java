/*
 * Thin wrapper over the shared LogFactory. getInstall caches the instance from LogFactoryImpl in
 * the static logUtils field; the instance methods forward to that field, so getInstall must run
 * before any of them or they throw NullPointerException.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;

public class LogUtils {

    static LogFactory logUtils;

    public static LogFactory getInstall(Context context){
        if (logUtils == null) {
            logUtils= LogFactoryImpl.getInstance(context);
        }
        return logUtils;
    }

    public void i(String tag, String msg) {
        logUtils.i(tag,msg);
    }

    public void i(String tag, String msg, Throwable e) {
        logUtils.i(tag,msg,e);
    }

    public void d(String tag, String msg) {
        logUtils.d(tag,msg);
    }

    public void d(String tag, String msg, Throwable e) {
        logUtils.d(tag,msg,e);
    }

    public void w(String tag, String msg) {
        logUtils.w(tag,msg);
    }

    public void w(String tag, String msg, Throwable e) {
        logUtils.w(tag,msg,e);
    }

    public void e(String tag, String msg) {
        logUtils.e(tag,msg);
    }

    public void e(String tag, String msg, Throwable e) {
        logUtils.e(tag,msg,e);
    }
}
