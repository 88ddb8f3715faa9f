/*
 * Shows the settings screen inside SettingsActivity. It sets that activity's toolbar title, and a
 * tap on the store row swaps the container's content for StoreAndCurrency. The request hooks from
 * MainFragment are overridden with empty bodies, and getAPIB returns null.
 */
package com.obvomex.wishapos.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.Home.activity.SettingsActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.common.MainFragment
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A [Fragment] subclass.
 */
class Settings : MainFragment() {

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initViews(v)

    }

    private fun initViews(v: View) {
        (lifecycleActivity as SettingsActivity).setToolbarTitle(resources.getString(R.string.settings))

        // view is the layout returned by onCreateView, the same as v here. The transaction goes on
        // the back stack under Constants.storeAndCurrency, so Back returns to this screen.
        view?.findViewById<RelativeLayout>(R.id.storeLay)!!.setOnClickListener {
            lifecycleActivity!!.supportFragmentManager.beginTransaction().replace(R.id.container,
                    StoreAndCurrency.newInstance()).addToBackStack(Constants.storeAndCurrency).commit()
        }

    }





    companion object {
        fun newInstance(): Fragment {
            return Settings()
        }
    }
}
