/*
 * Holds logging options with defaults and applies them to log4j's root logger in configure.
 * configure optionally resets the existing configuration, sets log4j's internal debug flag,
 * removes expired log files and attaches a file appender, attaches a logcat appender, then sets
 * the root level. The file appender rolls either by date or by size depending on dailyRolling, and
 * only the size-based one uses maxBackups and maxFileSize. Eight fields have setters and the rest
 * keep their defaults; values are read when configure runs, so later changes take effect only on
 * the next configure.
 */
package com.galtenex.yessafe.log4j;

import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

/**
 * Logger设置类.
 * <p/>
 * 使用{@link Log}的配置设置,修改Log的功能.可在Log4jSettings中修改以下配置:<br/>
 * <ul>
 * <li>日志文件路径</li>
 * <li>日志记录等级</li>
 * <li>日志的滚动方式:按时间滚动{@link DailyRollingFileAppender}/按文件大小滚动{@link RollingFileAppender}</li>
 * </ul>
 * </p>
 */
public class Log4jSettings {

    /**
     * 日志的记录级别.
     */
    private Level level = Level.DEBUG;
    /**
     * 日志格式.
     */
    private String pattern = "%d - [%p::%c::%C] - %m%n";
    /**
     * 连接logcat的日志格式.
     */
    private String logcatPattern = "%m%n";
    /**
     * 日志文件路径及名称.
     */
    private String fileName = "android-log4j.log";
    /**
     * 最大日志备份个数.
     */
    private int maxBackups = 5;
    /**
     * 单个日志文件的最大值.
     */
    private long maxFileSize = 2 * 1024 * 1024;
    /**
     * 是否立刻刷新到文件.
     */
    private boolean immediateFlush = true;
    /**
     * 是否在logcat中输出.
     */
    private boolean logcatEnabled = true;
    /**
     * 是否支持log记录到文件中
     */
    private boolean fileEnabled = true;
    /**
     * 是否重置已有配置.
     */
    private boolean resetEnabled = true;
    /**
     * 是否启用log4j内部debug输出.
     */
    private boolean internalDebug = false;
    /**
     * 日志文件的滚动类型
     */
    private boolean dailyRolling = false;
    /**
     * 按天滚动时的日期格式
     */
    private String datePattern = "'.'yyyy-MM-dd";

    /**
     * 配置文件的appender
     */
    private void configureFileAppender() {
        if (isDailyRolling()) {
            createDailyAppender();
        } else {
            createRollingAppender();
        }
    }

    /**
     * 设置按文件大小滚动的appender
     */
    private void createRollingAppender() {
        Logger rootLogger = Logger.getRootLogger();
        // create the pattern
        PatternLayout layout = new PatternLayout(getPattern());
        RollingFileAppender rfa;
        try {
            // The constructor declares IOException; it is rethrown wrapped in a RuntimeException,
            // which LogConfig.configure catches and logs.
            rfa = new RollingFileAppender(layout, getFileName());
        } catch (IOException e) {
            throw new RuntimeException("Exception configuring log system", e);
        }
        // With the defaults a file that grows past 2,097,152 bytes (2 MB) is rolled, keeping at
        // most five numbered backups.
        rfa.setMaxBackupIndex(getMaxBackups());
        rfa.setMaximumFileSize(getMaxFileSize());
        rfa.setImmediateFlush(isImmediateFlush());
        rootLogger.addAppender(rfa);
    }

    /**
     * 设置按时间滚动的appender
     */
    private void createDailyAppender() {
        Logger rootLogger = Logger.getRootLogger();
        // create the pattern
        PatternLayout layout = new PatternLayout(getPattern());
        DailyRollingFileAppender rfa;
        try {
            // The date pattern "'.'yyyy-MM-dd" makes log4j roll the file when the day changes,
            // appending a dot and the date to the closed file's name; no size or backup limit
            // applies to this appender.
            rfa = new DailyRollingFileAppender(layout, getFileName(), datePattern);
        } catch (IOException e) {
            throw new RuntimeException("Exception configuring log system", e);
        }
        rfa.setImmediateFlush(isImmediateFlush());
        rootLogger.addAppender(rfa);

    }

    /**
     * 加载logcat 类型appender
     */
    private void createLogcatAppender() {
        Logger rootLogger = Logger.getRootLogger();
        PatternLayout layout = new PatternLayout(getLogcatPattern());
        // The message uses logcatPattern ("%m%n"); the tag falls back to LogcatAppender's default,
        // the logger name.
        LogcatAppender la = new LogcatAppender(layout);
        rootLogger.addAppender(la);
    }

    /**
     * 设置log属性
     */
    public void configure() {
        Logger rootLogger = Logger.getRootLogger();
        // Reset comes first so the appenders added below replace those from an earlier configure;
        // with resetEnabled false they pile up on the root logger instead.
        if (isResetEnabled()) {
            LogManager.getLoggerRepository().resetConfiguration();
        }
        LogLog.setInternalDebugging(isInternalDebug());
        if (isFileEnabled()) {
            // Expired files are cleared before the new file appender is attached; the scan uses
            // Log.context and LogConfig's directory, not fileName, so it only covers files in that
            // directory.
            FileUtils.deleteExpiredLogs(Log.context, LogConfig.getLogSuffix());
            configureFileAppender();
        }
        if (isLogcatEnabled()) {
            createLogcatAppender();
        }
        // The level is set after any reset, because resetConfiguration restores the root logger's
        // default level.
        rootLogger.setLevel(getLevel());
    }

    /* property get and set */
    public void setLevel(Level level) {
        this.level = level;
    }

    public void setMaxBackups(int maxBackups) {
        this.maxBackups = maxBackups;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setImmediateFlush(boolean immediateFlush) {
        this.immediateFlush = immediateFlush;
    }

    public Level getLevel() {
        return level;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
    }

    public String getPattern() {
        return pattern;
    }

    public void setDailyRolling(boolean dailyRolling) {
        this.dailyRolling = dailyRolling;
    }

    public String getLogcatPattern() {
        return logcatPattern;
    }

    public String getFileName() {
        return fileName;
    }

    public int getMaxBackups() {
        return maxBackups;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public boolean isImmediateFlush() {
        return immediateFlush;
    }

    public boolean isFileEnabled() {
        return fileEnabled;
    }

    public boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    public boolean isResetEnabled() {
        return resetEnabled;
    }

    public boolean isInternalDebug() {
        return internalDebug;
    }

    public boolean isDailyRolling() {
        return dailyRolling;
    }
}
