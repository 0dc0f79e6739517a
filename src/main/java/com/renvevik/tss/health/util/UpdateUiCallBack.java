package com.renvevik.tss.health.util;

/**
 * Implementations receive a step count to show.
 */
public interface UpdateUiCallBack {
    /**
     * 回调
     * @param stepCount 步数
     */
    void updateUi(int stepCount);
}
