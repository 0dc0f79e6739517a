// Stand-in for Google Fit's DataReadResponse: buckets of aggregated data, data sets of data read as
// it is.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

public final class DataReadResponse {
    private final List<Bucket> buckets;
    private final List<DataSet> dataSets;

    public DataReadResponse(List<Bucket> buckets, List<DataSet> dataSets) {
        this.buckets = buckets;
        this.dataSets = dataSets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public DataSet getDataSet(DataType dataType) {
        for (DataSet ds : dataSets) {
            if (ds.getDataType() == dataType) {
                return ds;
            }
        }
        throw new IllegalArgumentException("Data type " + dataType.getName() + " was not requested");
    }

    public Status getStatus() {
        // Always success here; Google Fit gives the read's actual status, which can be a failure.
        return Status.RESULT_SUCCESS;
    }
}
