/*
 * Lets the user view and change the store country and currency from settings, then apply that
 * choice. On open, the country and currency fields show a pending selection held in
 * SharedPreference, or the saved selection if nothing is pending. Tapping a field swaps a picker
 * fragment into the container and adds it to the back stack. The done button clears cached
 * dashboard, drawer and recently viewed rows on a worker thread and waits for it to finish. It
 * then empties the cart, moves the pending store and currency into the saved store, stores the
 * currency symbol and closes the activity.
 */
package com.obvomex.wishapos.Home.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.Home.activity.SettingsActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.Currency
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.common.MainFragment
import com.obvomex.wishapos.constants.Constants
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.obvomex.wishapos.Utils.SharedPreference
import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen state lives in the SharedPreference singleton, not in fields, so a picker fragment that
 * writes tempSelectedStore or tempSelectedCurrency is reflected here when this view is built again
 * after returning from the back stack.
 */
class StoreAndCurrency : MainFragment() {

    companion object {
        /**
         * Takes no arguments; the fragment reads everything it needs from SharedPreference.
         */
        fun newInstance(): Fragment {
            return StoreAndCurrency()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_store_currency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(v: View) {

        (lifecycleActivity as SettingsActivity).setToolbarTitle(resources.getString(R.string.store_and_currency))
        // The transaction is added to the back stack under the same tag it uses for the fragment,
        // so Back returns to this screen and rebuilds it.
        view?.findViewById<AppEditTextRegular>(R.id.selectACountry)!!.setOnClickListener {
            lifecycleActivity!!.supportFragmentManager.beginTransaction().replace(
                R.id.container,
                StoreFragment.newInstance(), Constants.storeFragment
            ).addToBackStack(Constants.storeFragment).commit()
        }
        view?.findViewById<TextInputEditText>(R.id.selectACurrency)!!.setOnClickListener {
            // A pending store takes precedence over the saved one, so the currency picker is
            // seeded from the store the user is about to apply.
            val master: StoreData? = SharedPreference.getInstance().tempSelectedStore
                ?: SharedPreference.getInstance().selectedStore
            if (master != null) {
                val bundle = Bundle()
                // CurrencyFragment receives a one-element list holding the chosen store's current
                // currency name and symbol under its DATA key.
                bundle.putSerializable(CurrencyFragment.DATA, arrayListOf(Currency().apply { currency = master.currency; currency_symbol = master.currency_symbol }))
                val fragment = CurrencyFragment.newInstance()
                fragment.arguments = bundle
                lifecycleActivity!!.supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, Constants.currencyFragment)
                    .addToBackStack(
                        Constants.currencyFragment
                    ).commit()
            } else {
                // With no pending or saved store there is nothing to pick a currency for, so only
                // a toast is shown.
                Toast.makeText(
                    lifecycleActivity,
                    getString(R.string.no_store_select),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        view?.findViewById<AppTextViewMedium>(R.id.doneBtn)!!.setOnClickListener {
            // The same guard as the currency field: done does nothing beyond a toast until some
            // store exists.
            if (SharedPreference.getInstance().tempSelectedStore == null
                && SharedPreference.getInstance().selectedStore == null
            ) {
                Toast.makeText(
                    lifecycleActivity,
                    getString(R.string.no_store_select),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // Clear cached recently viewed, drawer and dashboard data before applying the new store
            val t = Thread(Runnable {
                // Each block gets the DAO again and deletes a list only when its getter returned
                // non-null, so an empty cache is skipped.
                if (AppDataBase.getAppDatabase(context!!)
                        .recentlyViewedDao()
                        .getRecentlyViewedProducts() != null
                ) {
                    if (AppDataBase.getAppDatabase(context!!)
                            .recentlyViewedDao()
                            .getRecentlyViewedProducts() != null
                    ) AppDataBase.getAppDatabase(context!!).recentlyViewedDao()
                        .delete(
                            AppDataBase.getAppDatabase(context!!).recentlyViewedDao()
                                .getRecentlyViewedProducts()
                        )
                }
                if (AppDataBase.getAppDatabase(context!!).drawerItemsDao() != null) {
                    if (AppDataBase.getAppDatabase(context!!).drawerItemsDao().getDrawer() != null) {
                        AppDataBase.getAppDatabase(context!!).drawerItemsDao()
                            .delete(
                                AppDataBase.getAppDatabase(context!!).drawerItemsDao().getDrawer()
                            )
                    }
                }
                if (AppDataBase.getAppDatabase(context!!)
                        .dashboardItemsDao() != null
                ) if (AppDataBase.getAppDatabase(context!!).dashboardItemsDao()
                        .getDashboardArrayList() != null
                ) AppDataBase.getAppDatabase(context!!)
                    .dashboardItemsDao()
                    .delete(
                        AppDataBase.getAppDatabase(context!!)
                            .dashboardItemsDao().getDashboardArrayList()
                    )
            })
            t.start()
            try {
                // join blocks the click handler until every deletion finishes, so the store switch
                // below never runs alongside the clearing; an interrupt is only logged and the
                // switch still goes ahead.
                t.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // The cart is replaced with an empty list on every successful apply, whether or not
            // the store changed.
            SharedPreference.getInstance().cartProductsArrayList = ArrayList()
            // A pending store is saved as is, or with the pending currency's name and symbol
            // copied onto it first. Clearing tempSelectedCurrency afterwards keeps the next block
            // from applying the same currency a second time.
            if (SharedPreference.getInstance().tempSelectedStore != null) {
                if (SharedPreference.getInstance().tempSelectedCurrency != null) {
                    val master = SharedPreference.getInstance().tempSelectedStore!!
                    master.currency =
                        SharedPreference.getInstance().tempSelectedCurrency!!
                            .currency!!
                    master.currency_symbol =
                        SharedPreference.getInstance().tempSelectedCurrency!!
                            .currency_symbol!!
                    SharedPreference.getInstance().selectedStore = master
                } else {
                    SharedPreference.getInstance().selectedStore = SharedPreference.getInstance().tempSelectedStore
                }
                SharedPreference.getInstance().tempSelectedCurrency = null
            }
            // This branch covers a currency picked without a new store. For example, saved store
            // with currency "USD" plus pending currency "EUR" saves the store with "EUR" and the
            // pending symbol. The store is written back after each field changes.
            if (SharedPreference.getInstance().selectedStore != null) {
                if (SharedPreference.getInstance().tempSelectedCurrency != null) {
                    var master = SharedPreference.getInstance().selectedStore!!
                    master.currency =
                        SharedPreference.getInstance().tempSelectedCurrency!!
                            .currency!!
                    SharedPreference.getInstance().selectedStore = master
                    master = SharedPreference.getInstance().selectedStore!!
                    master.currency_symbol =
                        SharedPreference.getInstance().tempSelectedCurrency!!
                            .currency_symbol!!
                    SharedPreference.getInstance().selectedStore = master
                    SharedPreference.getInstance().tempSelectedCurrency = null
                }
            }
            // A store is always saved by this point; the stored symbol is the raw value,
            // not the HTML-decoded text shown in the field.
            val symbol =
                SharedPreference.getInstance().selectedStore!!.currency_symbol.toString()
            // The undecoded symbol goes into preferences, while Constants.currencySymbol gets the
            // text form; for example "&#36;" is stored and "$" is kept in memory.
            SharedPreference.getInstance()
                .putString(Constants.currencySymbolKey, symbol.toString())
            Constants.currencySymbol = Html.fromHtml(symbol).toString()
            Toast.makeText(lifecycleActivity, R.string.settingsUpdate, Toast.LENGTH_SHORT).show()
            // Pending selections are cleared before finishing, so the next visit shows only the
            // saved store.
            SharedPreference.getInstance().tempSelectedStore = null
            SharedPreference.getInstance().tempSelectedCurrency = null
            lifecycleActivity!!.finish()
        }
        // Runs after the listeners are attached and fills the fields from the current selection.
        setStore()

    }

    /**
     * Country comes from the pending store if present, else from the saved store. Currency text
     * comes from a pending currency if one exists, else from that same store. It is formatted as
     * name plus decoded symbol in parentheses; for example "USD" with "&#36;" shows "USD ($)".
     * With no store at all, both fields keep their layout text.
     */
    private fun setStore() {
        val tempsite = SharedPreference.getInstance().tempSelectedStore
        if (tempsite != null) {
            view?.findViewById<AppEditTextRegular>(R.id.selectACountry)!!
                .setText((tempsite.countryname))
            val symbol =
                Html.fromHtml(tempsite.currency_symbol)
                    .toString()
            if (SharedPreference.getInstance().tempSelectedCurrency != null
                && SharedPreference.getInstance().tempSelectedStore != null
            ) {
                val tempCurrency = SharedPreference.getInstance().tempSelectedCurrency!!
                // A pending currency overrides the pending store's own currency in the currency
                // field, while the country still comes from the pending store.
                val sym = Html.fromHtml(tempCurrency.currency_symbol as String).toString()
                view?.findViewById<TextInputEditText>(R.id.selectACurrency)!!
                    .setText((tempCurrency.currency) + " (" + sym + ")")
            } else {
                view?.findViewById<TextInputEditText>(R.id.selectACurrency)!!
                    .setText((tempsite.currency) + " (" + symbol + ")")
            }
        } else {
            val site = SharedPreference.getInstance().selectedStore
            if (site != null) {
                view?.findViewById<AppEditTextRegular>(R.id.selectACountry)!!
                    .setText(site.countryname)
                val symbol =
                    Html.fromHtml(site.currency_symbol)
                        .toString()
                // This branch is reached when only a currency was picked for the saved store, so
                // the currency field previews the pending currency over the saved one.
                if (SharedPreference.getInstance().tempSelectedCurrency != null
                    && SharedPreference.getInstance().tempSelectedStore == null
                ) {
                    val currency = SharedPreference.getInstance().tempSelectedCurrency
                    // On API 24 and up the overload with an explicit legacy mode is used; the
                    // other decodes in this class use the single-argument form.
                    val sym = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(currency!!.currency_symbol as String, Html.FROM_HTML_MODE_LEGACY)
                            .toString()
                    } else {
                        Html.fromHtml(currency!!.currency_symbol as String).toString()
                    }
                    view?.findViewById<TextInputEditText>(R.id.selectACurrency)!!
                        .setText(currency.currency + " (" + sym + ")")
                } else {
                    view?.findViewById<TextInputEditText>(R.id.selectACurrency)!!
                        .setText(site.currency + " (" + symbol + ")")
                }
            }
        }
    }

    /**
     * Failed API responses are ignored here.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    /**
     * Successful API responses are ignored here.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

    }

    /**
     * Returns null, so this fragment supplies no request builder.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }
}
