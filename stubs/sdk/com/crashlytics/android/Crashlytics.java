// Stand-in for Fabric's Crashlytics crash reporter: no crash-report service here, so nothing is kept or sent.
package com.crashlytics.android;

public class Crashlytics {
    public static void setString(String key, String value) {
    }

    /**
     * Empty here; Crashlytics records the exception for its reports.
     */
    public static void logException(Throwable throwable) {
    }
}
