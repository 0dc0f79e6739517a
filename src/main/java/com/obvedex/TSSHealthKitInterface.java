/*
 * Callbacks the host Activity implements to receive query and availability results.
 */
package com.obvedex;

import java.util.Map;

public interface TSSHealthKitInterface {

    void queryHealthDataCallback(Map<String, Object> returnMap);

    void isHealthDataAvailableCallback(Boolean isAvailable);

}
