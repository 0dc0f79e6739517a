/*
 * Singleton LogFactory that prefixes each message with the calling method and line before
 * forwarding it to Log. The first getInstance call stores its context in Log.context, which Log
 * uses when it configures log4j; contexts passed later are ignored. setLogLevel only updates
 * LogConfig's level, which is read when log4j is configured.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;

import org.apache.log4j.Level;

public class LogFactoryImpl implements LogFactory {

    static LogFactory instance;

    private LogFactoryImpl(Context context) {
        Log.context=context;
    }

    public static LogFactory getInstance(Context context) {
        if (instance == null) {
            instance = new LogFactoryImpl(context);
        }
        return instance;
    }

    private static StackTraceElement getCallerElement() {
        // The index is a fixed depth from the top of the stack, so any change in how many frames
        // lie between this call and the logging caller changes which method is reported.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String formatCallerInfo(StackTraceElement element) {
        return String.format("[%s()|line=%d]", element.getMethodName(), element.getLineNumber());
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag,formatCallerInfo(getCallerElement())+" "+msg);
    }

    @Override
    public void i(String tag, String msg, Throwable e) {
        Log.i(tag,formatCallerInfo(getCallerElement())+" "+msg,e);
    }

    @Override
    public void d(String tag) {
        Log.d(tag,formatCallerInfo(getCallerElement()));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag,formatCallerInfo(getCallerElement())+" "+msg);
    }

    @Override
    public void d(String tag, String msg, Throwable e) {
        Log.d(tag,formatCallerInfo(getCallerElement())+" "+msg,e);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag,formatCallerInfo(getCallerElement())+" "+msg);
    }

    @Override
    public void w(String tag, String msg, Throwable e) {
        Log.w(tag,formatCallerInfo(getCallerElement())+" "+msg,e);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag,formatCallerInfo(getCallerElement())+" "+msg);
    }

    @Override
    public void e(String tag, String msg, Throwable e) {
        Log.e(tag,formatCallerInfo(getCallerElement())+" "+msg,e);
    }

    @Override
    public void setLogLevel(int level) {
        // VERBOSE, ASSERT and any other value leave the level unchanged.
        switch (level) {
            case android.util.Log.DEBUG://debug
                LogConfig.setLevel(Level.DEBUG);
                break;
            case android.util.Log.INFO://info
                LogConfig.setLevel(Level.INFO);
                break;
            case android.util.Log.WARN://warn
                LogConfig.setLevel(Level.WARN);
                break;
            case android.util.Log.ERROR://error
                LogConfig.setLevel(Level.ERROR);
                break;
        }
    }

}
