/*
 * Holds daily step totals as strings in a list that starts empty; each entry has a date, step
 * count, minutes and distance.
 */
package com.renvevik.tss.health.bean;

import java.util.ArrayList;

public class UploadStenBean {


    public ArrayList<steplist> list = new ArrayList<>();

    public static class steplist{
        public String stepDate;
        public String allStepNum;
        public String allStepMinutes;
        public String allStepDistance;
    }

    /**
     * Package-private, so only code in this package can name it.
     */
    static class StepInfoOfHourList{
        public String stepHourUnit;
        public String stepNum;
        public String stepDistance;
        public String stepMinutes;
    }


}
