// Stand-in for Play Core's InstallStateUpdatedListener: told of an in-app update's install progress.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
