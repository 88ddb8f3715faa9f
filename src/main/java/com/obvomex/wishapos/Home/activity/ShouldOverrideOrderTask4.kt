/*
 * Each run makes one NetworkAPICall on activity.nc to API_ORDER_DETAILS, with Const.POST, false
 * and an empty JsonObject; the api!! dereference throws if activity.api is null.
 */
package com.obvomex.wishapos.Home.activity

import com.obvomex.wishapos.Utils.Const
import com.google.gson.JsonObject
import java.util.TimerTask

class ShouldOverrideOrderTask4(private val activity: WebViewActivity) : TimerTask() {
    override fun run() {
        activity.nc.NetworkAPICall(
            activity.api!!.API_ORDER_DETAILS,
            false,
            Const.POST,
            JsonObject()
        )
    }
}
