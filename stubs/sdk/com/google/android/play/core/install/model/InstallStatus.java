// Stand-in for Play Core's InstallStatus: states of an in-app update's install.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int UNKNOWN = 0;
    /**
     * These values differ from Play Core's, where DOWNLOADED is 11 and INSTALLED is 4.
     */
    public static final int DOWNLOADED = 1;
    public static final int INSTALLED = 2;

    private InstallStatus() {
    }
}
