/*
 * Shows a list of currencies passed in through the fragment arguments and saves the one the user
 * picks. onViewCreated reads the list under the DATA key, and initViews hands it to
 * CurrencyAdapter, which tracks the selection. The done button writes the first selected item to
 * SharedPreference as the temporary currency and then goes back. The host must be a
 * SettingsActivity, or the cast in initViews throws.
 */
package com.obvomex.wishapos.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.Home.activity.SettingsActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.Currency
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.CurrencyAdapter
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.common.MainFragment
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

class CurrencyFragment : MainFragment(), CurrencyAdapter.SingleClickListener {
    companion object {
        fun newInstance(): Fragment {
            return CurrencyFragment()
        }

        /**
         * Argument key under which the caller puts a serializable ArrayList of Currency.
         */
        var DATA: String = "currencyData"
    }

    internal var adapter: CurrencyAdapter? = null

    private var currency: Currency? = null
    private var currency_modelArrayList: ArrayList<Currency>? = null
    internal var selectedCountry: String = "ALL"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_store, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle: Bundle? = arguments
        // Arguments must be set or this throws; if the key is missing, the list below falls back
        // to an empty one.
        val data = bundle!!.getSerializable(DATA)
        currency_modelArrayList = if(data==null) ArrayList() else data as ArrayList<Currency>?
        initViews(view);
    }

    private fun initViews(v: View) {
        var mActivity = (lifecycleActivity as SettingsActivity);
        mActivity.setToolbarTitle(resources.getString(R.string.select_currency))

        adapter = CurrencyAdapter(lifecycleActivity!!, currency_modelArrayList!!)
        adapter!!.setOnItemClickListener(this)
        // Reassigning the field does not change the adapter, which keeps the list it was given
        // above; the done handler reads the selection back through getcurrencyArraylist.
        currency_modelArrayList = ArrayList()
        val layoutManager = LinearLayoutManager(lifecycleActivity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.storeRecyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.storeRecyclerView).adapter = adapter
        requireView().findViewById<AppTextViewRegular>(R.id.done).setOnClickListener{
            // Stops at the first selected item; if nothing is selected, nothing is saved but the
            // screen still closes.
            for(item in adapter!!.getcurrencyArraylist()) {
                if(item.isSelected ) {
                    SharedPreference.getInstance().setTempSelectedCurrency(item);
                    break;
                }
            }
            lifecycleActivity!!.onBackPressed();
        }
    }

    override fun onDestroy() {
        adapter = null
        super.onDestroy()
    }

    override fun onItemClickListener(position: Int, view: View) {
        // The position and view are ignored, and every click is passed straight to the adapter's
        // selectedItem.
        adapter!!.selectedItem();
    }

    /**
     * This screen sends no requests, so the network callbacks have no body and getAPIB supplies no
     * builder.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }
}
