package com.renvevik.tss.StepCounter.util;

public interface UpdateUiCallBack {
    /**
     * 步数更新时回调。
     * @param stepCount 步数
     */
    void updateUi(int stepCount);
}
