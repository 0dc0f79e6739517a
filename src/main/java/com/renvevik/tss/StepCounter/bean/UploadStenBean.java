package com.renvevik.tss.StepCounter.bean;

import java.util.ArrayList;

/**
 * Holds a list of per-day step totals. Every value, numeric ones included, is a String, and the
 * list starts empty rather than null. StepInfoOfHourList is package-private, so it is reachable
 * only from this package.
 */
public class UploadStenBean {

    public ArrayList<steplist> list = new ArrayList<>();//所有数据列表

    public static class steplist {
        public String    stepDate;//数据日期
        public String     allStepNum;//总步数
        public String     allStepDistance;//总距离
        public String     allStepMinutes;//总时长

    }

    static class StepInfoOfHourList{
        public String   stepNum;//步数量
        public String  stepDistance;//距离
        public String  stepMinutes;//时长
        public String  stepHourUnit;//01-24小时
    }


}
