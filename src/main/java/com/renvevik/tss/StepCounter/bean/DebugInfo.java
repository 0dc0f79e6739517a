package com.renvevik.tss.StepCounter.bean;

/**
 * The optional debug part of a reading. Nothing fills it, so Gson leaves it out of the upload.
 */
public class DebugInfo {
}
