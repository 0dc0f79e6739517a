/*
 * Wraps one Sleep object; Readings nests a HealthData, and sleep stays null until set.
 */
package com.renvevik.tss.health.bean;

public class HealthData {
    private Sleep sleep;

    public Sleep getSleep() {
        return sleep;
    }

    public void setSleep(Sleep sleep) {
        this.sleep = sleep;
    }
    
}
