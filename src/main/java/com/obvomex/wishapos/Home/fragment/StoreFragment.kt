/*
 * Builds the store picker inside SettingsActivity. When the view is created, it sets the toolbar
 * title, binds an adapter to storeArrayList and sends one store request per connected site.
 * getAPIB builds each request and SuccessCallBack appends each store that comes back. The Done
 * button copies the first selected entry into SharedPreference before going back.
 */
package com.obvomex.wishapos.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.Home.activity.SettingsActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.StoresAdapter
import com.obvomex.wishapos.common.MainFragment
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists the stores connected to the selected one, each loaded from the server by its country; the
 * store picked here is kept as the pending store that StoreAndCurrency shows and saves.
 */
class StoreFragment : MainFragment(), StoresAdapter.SingleClickListener {
    companion object {
        fun newInstance(): Fragment {
            return StoreFragment()
        }
    }

    /**
     * This list is shared with the adapter, so stores appear only by adding them here and calling
     * notifyDataSetChanged.
     */
    private val api = API.getInstance()
    internal var adapter: StoresAdapter? = null
    private val storeArrayList = ArrayList<StoreData>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as SettingsActivity).setToolbarTitle(resources.getString(R.string.select_your_store))

        adapter = StoresAdapter(requireActivity(), storeArrayList)
        // Row clicks come back to onItemClickListener below.
        adapter!!.setOnItemClickListener(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.storeRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        view.findViewById<AppTextViewRegular>(R.id.done).setOnClickListener {
            // Only the first entry flagged isSelected is saved. With none flagged,
            // tempSelectedStore keeps its old value and the screen still closes.
            for (item in storeArrayList) {
                if (item.isSelected == true) {
                    SharedPreference.getInstance().tempSelectedStore = item
                    break
                }
            }
            requireActivity().onBackPressed()
        }

        // With no selected store or no connected list, nothing is requested and the list stays
        // empty. Answers come back one by one, so stores are listed in the order they arrive.
        for (site in SharedPreference.getInstance().selectedStore?.multisite_connected_stores ?: ArrayList()) {
            val request = JsonObject()
            request.addProperty("type", "getstore")
            request.addProperty("countrycode", site.country_iso)
            NetworkAPICall(api.API_STORE, true, Const.POST, request)
        }
    }

    override fun onItemClickListener(position: Int, view: View) {
        // Position and view are unused here; the choice is left to the adapter's selectedItem.
        adapter!!.selectedItem()
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Only store requests are built, with the caller's method and a 15-second timeout. Any
        // other type gets null.
        if (apitype == api.API_STORE) {
            return Ion.with(this).load(method, api.API_STORE).setTimeout(15000).setJsonObjectBody(apiRequest) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // Answers whose success field is not Const.TRUE are dropped without a message. A good
        // answer's data object is parsed into one StoreData and appended.
        if (apitype == api.API_STORE && jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
            storeArrayList.add(
                Helper.getGson(StoreData::class.java)
                    .fromJson(jsonstring.getJSONObject(Const.DATA).toString(), StoreData::class.java)
            )
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // The error text from the failed call is shown as it came.
        Toast.makeText(requireActivity(), jsonstring, Toast.LENGTH_SHORT).show()
    }
}
