/*
 * Holds sleep periods as start and end strings in a list that starts empty.
 */
package com.renvevik.tss.health.bean;

import java.util.ArrayList;

public class UploadSleepBean {

    public ArrayList<sleeplist> list = new ArrayList<>();


    public static class sleeplist {
        public String sleepStartDt;
        public String sleepEndDt;
    }

}
