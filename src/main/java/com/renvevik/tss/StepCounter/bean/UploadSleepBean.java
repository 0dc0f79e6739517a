package com.renvevik.tss.StepCounter.bean;

import java.util.ArrayList;

/**
 * Holds a list of sleep periods, each with a start and end string. The list starts empty rather
 * than null, so entries can be added directly.
 */
public class UploadSleepBean {
    public ArrayList<sleeplist> list = new ArrayList<>();//睡眠深睡轻睡列表

    public static class sleeplist{
        public String sleepStartDt;
        public String sleepEndDt;
    }
}
