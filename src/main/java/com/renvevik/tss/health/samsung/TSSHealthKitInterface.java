/*
 * Callbacks that deliver health data availability and query results to a listener.
 */
package com.renvevik.tss.health.samsung;

import java.util.Map;

public interface TSSHealthKitInterface {

    // 健康数据是否可用的回调
    void isHealthDataAvailableCallback(Boolean triggered);

    // 查询健康数据结果的回调
    void queryHealthDataCallback(Map<String,Object> value);
}
