/*
 * Holds hours slept as an unparsed string; HealthData nests one.
 */
package com.renvevik.tss.health.bean;

public class Sleep {
    private String hoursSlept;

    public String getHoursSlept() {
        return hoursSlept;
    }

    public void setHoursSlept(String hoursSlept) {
        this.hoursSlept = hoursSlept;
    }
}
