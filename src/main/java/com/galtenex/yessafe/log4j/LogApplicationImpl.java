package com.galtenex.yessafe.log4j;

/**
 * The SDK's own LogApplication.
 */
public class LogApplicationImpl implements LogApplication {
}
