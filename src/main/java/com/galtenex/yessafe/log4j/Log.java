/*
 * Static logging facade that forwards each call to a log4j Logger only while SWITCH_LOG is true.
 * The first call configures log4j once through LogConfig.initDailyLog with the static context, so
 * context should be set before anything is logged; LogFactoryImpl sets it.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;
import android.text.TextUtils;

import org.apache.log4j.Logger;

public class Log {

    public static boolean SWITCH_LOG = true;

    public static Context context;

    // 是否加载配置文件
    private static boolean isConfigured = false;

    public static void i(String tag, String msg) {
        if (SWITCH_LOG)
            getLogger(tag).info(msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        if (SWITCH_LOG)
            getLogger(tag).info(msg, e);
    }

    public static void d(String tag, String msg) {
        if (SWITCH_LOG)
            getLogger(tag).debug(msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        if (SWITCH_LOG)
            getLogger(tag).debug(msg, e);
    }

    public static void w(String tag, String msg) {
        if (SWITCH_LOG)
            getLogger(tag).warn(msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        if (SWITCH_LOG)
            getLogger(tag).warn(msg, e);
    }

    public static void e(String tag, String msg) {
        if (SWITCH_LOG)
            getLogger(tag).error(msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (SWITCH_LOG)
            getLogger(tag).error(msg, e);
    }

    /**
     * 获取Logger实例
     *
     * @param name
     * @return Logger
     */
    private static synchronized Logger getLogger(String name) {
        // The flag is set even if setup failed, because LogConfig.configure swallows its own
        // errors; synchronized keeps two threads from configuring twice.
        if (!isConfigured) {
            LogConfig.initDailyLog(context);
            isConfigured = true;
        }
        Logger rootLogger;
        // A null or empty tag logs through the root logger.
        if (TextUtils.isEmpty(name)) {
            rootLogger = Logger.getRootLogger();
        } else {
            rootLogger = Logger.getLogger(name);
        }
        return rootLogger;
    }
}
