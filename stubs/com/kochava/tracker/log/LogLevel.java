// Stand-in for the Kochava SDK's com.kochava.tracker.log.LogLevel.
package com.kochava.tracker.log;

public enum LogLevel {
    TRACE,
    INFO
}
