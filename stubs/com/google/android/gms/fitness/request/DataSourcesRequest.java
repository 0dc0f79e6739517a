// Stand-in for Google Fit's DataSourcesRequest: the data types whose sources are looked for.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.Arrays;
import java.util.List;

public final class DataSourcesRequest {
    private final List<DataType> dataTypes;

    private DataSourcesRequest(List<DataType> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public static final class Builder {
        private List<DataType> dataTypes;

        public Builder setDataTypes(DataType... dataTypes) {
            this.dataTypes = Arrays.asList(dataTypes);
            return this;
        }

        public DataSourcesRequest build() {
            // Google Fit throws when no data type is set; this stub builds anyway, and
            // getDataTypes then gives null.
            return new DataSourcesRequest(dataTypes);
        }
    }
}
