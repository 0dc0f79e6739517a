/*
 * log4j appender that writes each event to Android logcat. The tag comes from tagLayout, by
 * default the logger name through "%c", and the message from the appender's layout, by default
 * "%m%n". append picks the android.util.Log method from the event level and passes the event's
 * throwable when there is one.
 */
package com.galtenex.yessafe.log4j;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * log4j控制台Appender
 */
public class LogcatAppender extends AppenderSkeleton {

    /**
     * Formats the logcat tag, kept apart from the main layout so tag and text can use different
     * patterns.
     */
    protected Layout tagLayout;

    public LogcatAppender() {
        this(new PatternLayout("%m%n"));
    }

    public LogcatAppender(Layout messageLayout) {
        this(messageLayout, new PatternLayout("%c"));
    }

    public LogcatAppender(Layout messageLayout, Layout tagLayout) {
        super();
        this.tagLayout = tagLayout;
        setLayout(messageLayout);
    }

    public Layout getTagLayout() {
        return tagLayout;
    }

    /**
     * Nothing to release, since every event goes straight to android.util.Log.
     */
    @Override
    public void close() {
    }

    /**
     * Returning true tells log4j this appender needs a layout, which each constructor passes to
     * setLayout.
     */
    @Override
    public boolean requiresLayout() {
        return true;
    }

    @Override
    protected void append(LoggingEvent event) {
        // Levels match by exact int value: FATAL maps to Log.wtf and TRACE to Log.v, and a level
        // outside these six, such as a custom one, is dropped.
        int priority = event.getLevel().toInt();
        switch (priority) {
            case Level.FATAL_INT:
                // With the default "%m%n" layout the logcat message keeps a trailing newline.
                if (event.getThrowableInformation() != null) {
                    android.util.Log.wtf(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                } else {
                    android.util.Log.wtf(getTagLayout().format(event), getLayout().format(event));
                }
                break;
            case Level.ERROR_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.e(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                } else {
                    android.util.Log.e(getTagLayout().format(event), getLayout().format(event));
                }
                break;
            case Level.WARN_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.w(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                } else {
                    android.util.Log.w(getTagLayout().format(event), getLayout().format(event));
                }
                break;
            case Level.INFO_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.i(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                } else {
                    android.util.Log.i(getTagLayout().format(event), getLayout().format(event));
                }
                break;
            case Level.DEBUG_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.d(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                } else {
                    android.util.Log.d(getTagLayout().format(event), getLayout().format(event));
                }
                break;
            case Level.TRACE_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.v(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                } else {
                    android.util.Log.v(getTagLayout().format(event), getLayout().format(event));
                }
                break;
        }
    }
}
