// Stand-in for Google Fit's HistoryClient: reads the device's Fit store (PlayServicesDevice) —
// filtered by time, bucketed by time, session or activity segment, and aggregated: steps, distance
// and calories summed, heart rate as average, max and min.
package com.google.android.gms.fitness;

import com.google.android.gms.PlayServicesDevice;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient extends FitnessClient {
    HistoryClient(GoogleSignInAccount account) {
        super(account);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<DataType> types = new ArrayList<>();
        for (Object in : request.getReadInputs()) {
            types.add(typeOf(in));
        }
        for (Object in : request.getAggregateInputs()) {
            types.add(typeOf(in));
        }
        Exception refused = refusal(types);
        if (refused != null) {
            return Tasks.forException(refused);
        }
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);

        List<DataSet> dataSets = new ArrayList<>();
        for (Object in : request.getReadInputs()) {
            dataSets.add(readAsIs(in, start, end));
        }
        List<Bucket> buckets = new ArrayList<>();
        int type = request.getBucketType();
        long duration = request.getBucketDuration(TimeUnit.MILLISECONDS);
        if (type == Bucket.TYPE_TIME) {
            for (long from = start; from < end; from += duration) {
                long to = Math.min(from + duration, end);
                buckets.add(new Bucket(type, from, to, null, "unknown", aggregate(request, from, to)));
            }
        } else if (type != 0) {
            for (Session s : PlayServicesDevice.getSessions()) {
                long from = s.getStartTime(TimeUnit.MILLISECONDS);
                long to = s.isOngoing() ? System.currentTimeMillis() : s.getEndTime(TimeUnit.MILLISECONDS);
                // Sessions stand for the activity segments too: each is one stretch of one activity.
                if (from < end && to > start && to - from >= duration) {
                    // For TYPE_ACTIVITY_TYPE the real client gives one bucket per activity,
                    // covering all of that activity's time, whereas here each session gets its own
                    // bucket.
                    buckets.add(new Bucket(type, from, to, type == Bucket.TYPE_SESSION ? s : null, s.getActivity(),
                            aggregate(request, from, to)));
                }
            }
        }
        return Tasks.forResult(new DataReadResponse(buckets, dataSets));
    }

    /** Today's total of a type, from local midnight until now. */
    public Task<DataSet> readDailyTotal(DataType dataType) {
        Exception refused = refusal(Collections.singletonList(dataType));
        if (refused != null) {
            return Tasks.forException(refused);
        }
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        List<DataType> outputs = DataType.getAggregatesForInput(dataType);
        return Tasks.forResult(aggregate(dataType, outputs.isEmpty() ? dataType : outputs.get(0),
                midnight.getTimeInMillis(), System.currentTimeMillis()));
    }

    static DataSet readAsIs(Object input, long start, long end) {
        if (input instanceof DataSource) {
            return new DataSet((DataSource) input, pointsOf(input, start, end));
        }
        DataSource merged = gmsSource((DataType) input, "merged");
        List<DataPoint> points = new ArrayList<>();
        for (DataPoint p : pointsOf(input, start, end)) {
            points.add(p.through(merged));
        }
        return new DataSet(merged, points);
    }

    private static List<DataSet> aggregate(DataReadRequest request, long from, long to) {
        List<DataSet> sets = new ArrayList<>();
        for (int i = 0; i < request.getAggregateInputs().size(); i++) {
            sets.add(aggregate(request.getAggregateInputs().get(i), request.getAggregateOutputs().get(i), from, to));
        }
        return sets;
    }

    /** One point over [from, to) when the input has data there, else an empty data set. */
    private static DataSet aggregate(Object input, DataType output, long from, long to) {
        DataSource aggregated = gmsSource(output, "aggregated");
        List<DataPoint> in = pointsOf(input, from, to);
        if (in.isEmpty()) {
            return new DataSet(aggregated, Collections.<DataPoint>emptyList());
        }
        Field field = typeOf(input).getFields().get(0);
        double sum = 0;
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (DataPoint p : in) {
            double v = field.getFormat() == Field.FORMAT_INT32 ? p.getValue(field).asInt() : p.getValue(field).asFloat();
            sum += v;
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        double[] values = output.getFields().size() == 3 ? new double[]{sum / in.size(), max, min} : new double[]{sum};
        DataSource original = input instanceof DataSource ? (DataSource) input : aggregated;
        return new DataSet(aggregated, Collections.singletonList(new DataPoint(aggregated, original, from, to, values)));
    }
}
