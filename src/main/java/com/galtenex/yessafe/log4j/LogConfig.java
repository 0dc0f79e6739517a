/*
 * Decides where log files go and builds the log4j setup from that. getLogDir and configure derive
 * the same directory, Android/data/<package>/files/YESsafeSDK/log under external storage when it
 * is mounted and under /data otherwise, so deleteExpiredLogs scans the folder the files are
 * written to. initDailyLog names the file after today's date plus the suffix and calls configure,
 * which fills a Log4jSettings and applies it. The static level is read only inside configure.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

public class LogConfig {

    //log文档路径
    private static String LOG_DIR = "//YESsafeSDK//log//";
    //log文档名称后缀
    private static String LOG_SUFFIX = "_android_sdk.log";
    //没有 context 时使用的 package
    private static String PACKAGE_NAME = "com.example.log";
    //log日志级别
    private static Level level = Level.DEBUG;
    //格式化date
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    //获取log路径
    public static File getLogDir(Context context) {
        String dirPath;
        // A null context falls back to PACKAGE_NAME for the directory.
        if(context==null) {
            dirPath="Android//data//" + PACKAGE_NAME + "//files//" + LOG_DIR;
        }else{
            dirPath = "Android//data//" + context.getPackageName() + "//files//" + LOG_DIR;
        }
        if (isSdCardMounted()) {
            return new File(Environment.getExternalStorageDirectory() + "//" + dirPath);
        }
        return new File("//data//" + dirPath);
    }

    //获取log名称后缀
    public static String getLogSuffix() {
        return LOG_SUFFIX;
    }

    public static void configure(Context context,String fileName) {
        Log4jSettings loggerSettings = new Log4jSettings();
        try {
            StringBuilder sb = new StringBuilder();
            if (context == null) {
                sb.append("Android//data//")
                        .append(PACKAGE_NAME)
                        .append("//files//")
                        .append(LOG_DIR);
            } else {
                sb.append("Android//data//")
                        .append(context.getPackageName())
                        .append("//files//")
                        .append(LOG_DIR);
            }
            String fileFullPath;
            if (isSdCardMounted()) {
                fileFullPath = Environment.getExternalStorageDirectory() + "//" + sb.toString() + File.separator + fileName;
            } else {
                fileFullPath = "//data//" + sb.toString() + File.separator + fileName;
            }
            loggerSettings.setFileName(fileFullPath);
            //log最大保存个数
            loggerSettings.setMaxBackups(4);
            //log单个最大2M
            loggerSettings.setMaxFileSize(2 * 1024 * 1024);
            //log设置以天为滚动单位
            loggerSettings.setDailyRolling(true);
            loggerSettings.setImmediateFlush(true);
            loggerSettings.setLevel(level);
            // Each line reads as date, tab, level/logger name, tab, message.
            loggerSettings.setPattern("%d\t%p/%c:\t%m%n");
            loggerSettings.configure();
            android.util.Log.e("Log4jConfigure", "Log4j config finish");
        } catch (Throwable ex) {
            loggerSettings.setResetEnabled(true);
            android.util.Log.e("Log4jConfigure", "Log4j config error, use default config. Error:" + ex);
        }
    }

    //设置log等级
    public static void setLevel(Level level) {
        LogConfig.level = level;
    }

    public static void initDailyLog(Context context) {
        // The file is named yyyy-MM-dd_android_sdk.log with the current day's date, the form
        // deleteExpiredLogs parses back with the same DATE_FORMAT.
        configure(context, DATE_FORMAT.format(new Date()) + getLogSuffix());
    }

    //get sdcard status
    private static boolean isSdCardMounted() {
        /**
         * Environment.getExternalStorageState();
         * 获得外部存储设备（这里也就是SD卡）的状态
         */
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {// 判断sdcard是否存在或挂载
            return true;
        }
        return false;
    }
}
