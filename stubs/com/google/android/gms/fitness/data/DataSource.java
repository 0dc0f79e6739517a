// Stand-in for Google Fit's DataSource: where data points come from (raw or derived, app, device,
// stream); its stream identifier names it.
package com.google.android.gms.fitness.data;

public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;
    private final int type;
    private final String appPackageName;
    private final String streamName;
    private final Device device;

    private DataSource(Builder b) {
        this.dataType = b.dataType;
        this.type = b.type;
        this.appPackageName = b.appPackageName;
        this.streamName = b.streamName;
        this.device = b.device;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getStreamName() {
        return streamName;
    }

    public Device getDevice() {
        return device;
    }

    /** type:dataType[:app][:maker:model:uid]:stream */
    public String getStreamIdentifier() {
        StringBuilder sb = new StringBuilder(type == TYPE_RAW ? "raw" : "derived").append(':').append(dataType.getName());
        if (appPackageName != null) {
            sb.append(':').append(appPackageName);
        }
        if (device != null) {
            sb.append(':').append(device.getManufacturer()).append(':').append(device.getModel()).append(':').append(device.getUid());
        }
        return sb.append(':').append(streamName).toString();
    }

    public String toDebugString() {
        return getStreamIdentifier();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataSource && ((DataSource) o).getStreamIdentifier().equals(getStreamIdentifier());
    }

    @Override
    public int hashCode() {
        return getStreamIdentifier().hashCode();
    }

    @Override
    public String toString() {
        return "DataSource{" + getStreamIdentifier() + "}";
    }

    public static final class Builder {
        private DataType dataType;
        /**
         * Defaults to raw here, whereas the real builder has no default type and its build throws
         * until setType is called.
         */
        private int type = TYPE_RAW;
        private String appPackageName;
        private String streamName = "";
        private Device device;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            this.appPackageName = packageName;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return new DataSource(this);
        }
    }
}
