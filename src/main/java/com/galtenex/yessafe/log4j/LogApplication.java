package com.galtenex.yessafe.log4j;

/**
 * The application side of crash logging that YESsafeSDK hands to CrashHandler.
 */
public interface LogApplication {
}
