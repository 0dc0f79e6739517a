/*
 * Serializable step record with public mutable fields: step counts, minutes, distance and step
 * date default to zero values, and sp starts as an empty list of Stepnum entries, each a step
 * count with a date string.
 */
package com.renvevik.tss.health.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StepBean implements Serializable {
    //step api
    public String frq;
    public long fdate;
    public String fstepDate = "0";
    public String fstep;
    public String ftime;
    public int fallStepNum = 0;
    public int fallStepMinutes = 0;
    public Double fallStepDistance = 0.0;
    public Double fallStepCor = 0.0;
    public List<Stepnum> sp = new ArrayList<>();

    public static class Stepnum{
        public int stepnum;
        public String date;

    }


}
