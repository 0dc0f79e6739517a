// Stand-in for Google Fit's SensorsClient: the data sources the device's Fit store has data from.
package com.google.android.gms.fitness;

import com.google.android.gms.PlayServicesDevice;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class SensorsClient extends FitnessClient {
    SensorsClient(GoogleSignInAccount account) {
        super(account);
    }

    public Task<List<DataSource>> findDataSources(DataSourcesRequest request) {
        Exception refused = refusal(request.getDataTypes());
        if (refused != null) {
            return Tasks.forException(refused);
        }
        List<DataSource> found = new ArrayList<>();
        // Only sources with stored points are listed here, whereas the real call lists the sources
        // available on the device, with or without data.
        for (DataPoint p : PlayServicesDevice.getDataPoints()) {
            if (request.getDataTypes().contains(p.getDataType()) && !found.contains(p.getDataSource())) {
                found.add(p.getDataSource());
            }
        }
        return Tasks.forResult(found);
    }
}
