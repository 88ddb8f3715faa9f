// Stand-in for Play Core's InstallState: an in-app update's install progress, given to InstallStateUpdatedListener.
package com.google.android.play.core.install;

public interface InstallState {
    /** One of InstallStatus. */
    int installStatus();
}
