/*
 * Four log levels, each taking a tag and a message with an optional Throwable, plus a level
 * setter; only the debug level also accepts a tag alone.
 */
package com.galtenex.yessafe.log4j;

/**
 * The SDK's logger, made by LogUtils.getInstall. setLogLevel takes android.util.Log priorities.
 */
public interface LogFactory {
    void i(String tag, String msg);

    void i(String tag, String msg, Throwable e);

    void d(String tag);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable e);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable e);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable e);

    void setLogLevel(int level);
}
