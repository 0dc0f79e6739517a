package com.renvevik.tss.health.bean;

/**
 * The debug section of a reading. Nothing fills it, so it stays null and Gson leaves it out.
 */
public class DebugInfo {
}
