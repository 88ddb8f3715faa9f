package com.obvomex.wishapos.Utils.Network

import android.content.Context
import android.net.ConnectivityManager

object CheckConnection {

    /**
     * True when the active network is connected. Every online check of the app (Helper's too)
     * comes here.
     */
    fun isConnection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network this is null, which counts as offline.
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}
