package com.obvomex.wishapos

import android.content.Context

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Asks the app store whether a newer version of the app is out and, when one is, tells the
 * listener with the store link of the app. with and onUpdateNeeded return the checker, so the
 * calls chain: with(context).onUpdateNeeded(listener).check().
 */
class ForcedUpdateChecker(
    private var context: Context,
    private var onUpdateNeededListener: OnUpdateNeededListener?
) {

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(updateUrl: String?)
    }

    fun with(context: Context): ForcedUpdateChecker {
        this.context = context
        return this
    }

    fun onUpdateNeeded(listener: OnUpdateNeededListener): ForcedUpdateChecker {
        onUpdateNeededListener = listener
        return this
    }

    fun check() {
        // Only success is listened for; if the store cannot be asked, the listener is never
        // called.
        AppUpdateManagerFactory.create(context).appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                // The link names this app's own package; with no listener set, nothing happens.
                onUpdateNeededListener?.onUpdateNeeded("market://details?id=" + context.packageName)
        }
    }
}
