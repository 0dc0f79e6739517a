// Stand-in for Google Fit's Session: a named stretch of activity recorded by an app.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {
    private final String name;
    private final String identifier;
    private final String description;
    private final String activity;
    private final String appPackageName;
    private final long startMs;
    private final long endMs;

    private Session(Builder b) {
        this.name = b.name;
        this.identifier = b.identifier;
        this.description = b.description;
        this.activity = b.activity;
        this.appPackageName = b.appPackageName;
        this.startMs = b.startMs;
        this.endMs = b.endMs;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDescription() {
        return description;
    }

    public String getActivity() {
        return activity;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMs, TimeUnit.MILLISECONDS);
    }

    /** 0 while the session is still going on. */
    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMs, TimeUnit.MILLISECONDS);
    }

    public boolean isOngoing() {
        return endMs == 0;
    }

    @Override
    public String toString() {
        return "Session{" + identifier + " " + name + " " + activity + " " + appPackageName + " [" + startMs + ", " + endMs + "]}";
    }

    public static final class Builder {
        private String name;
        private String identifier;
        private String description = "";
        private String activity = "unknown";
        private String appPackageName;
        private long startMs;
        private long endMs;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            this.startMs = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            this.endMs = unit.toMillis(time);
            return this;
        }

        public Session build() {
            // Nothing is checked here, unlike Google Fit, which throws IllegalStateException when
            // no start time is set or the end comes before the start.
            return new Session(this);
        }
    }
}
