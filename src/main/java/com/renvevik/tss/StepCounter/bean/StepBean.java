package com.renvevik.tss.StepCounter.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable per-day step record whose totals start at zero and whose fstepDate starts at "0". A
 * freshly built bean therefore reads as an empty day rather than null. The boxed Double totals
 * start at 0.0, not null, and sp starts as an empty list that callers can append Stepnum entries
 * to directly.
 */
public class StepBean implements Serializable {

    public long fdate;//数据所属日期
    public String ftime;//同步间隔
    public String frq;
    public String fstep;
    public String fstepDate = "0";//数据日期
    public  int fallStepNum = 0;//总步数量
    public int fallStepMinutes = 0;//总时长
    public Double fallStepDistance = 0.0;//总距离
    public Double fallStepCor =0.0;//卡路里
    public List<Stepnum> sp = new ArrayList<>();

    public static class Stepnum{
        public int stepnum;
        public String date;
    }

}
