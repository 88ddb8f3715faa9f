/*
 * Shows the user's apps from a paged endpoint in a three-column grid and lets the user pick one,
 * skip, search or log out. Every request goes through NetworkCall, which asks getAPIB for the
 * request built for an api type and then reports to SuccessCallBack or ErrorCallBack, each of
 * which branches on that same api type. Each listed page is appended to appsArrayList, and when no
 * search is active a demo tile and a create tile are kept at its end. The scroll listener compares
 * retrievedApps with the page size to decide whether to fetch the next page. Picking an app or
 * skipping stores client credentials in SharedPreference and then fetches the store, whose result
 * chooses the next screen; logging out clears stored state and returns to the login screen.
 */
package com.obvomex.wishapos.Login.TestAppModule.Acitvities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.Home.activity.AgeValidateActivity
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Login.TestAppModule.Adapters.AppsPagesAdapter
import com.obvomex.wishapos.Login.TestAppModule.Apis
import com.obvomex.wishapos.Login.TestAppModule.Models.DataUserApps
import com.obvomex.wishapos.Login.TestAppModule.Models.TestAppCode
import com.obvomex.wishapos.Login.TestAppModule.Models.TestAppError
import com.obvomex.wishapos.Login.TestAppModule.Models.UserApps
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own network callback and as the grid adapter's click listener, so this instance
 * receives both request results and tile taps.
 */
class AppsPagesTestApp : AppCompatActivity(), NetworkCall.MyNetworkCallBack, AppsPagesAdapter.ItemClickListener {
    internal lateinit var nc: NetworkCall
    internal lateinit var appsRecycle: RecyclerView
    internal lateinit var nested: ScrollView
    internal lateinit var createImage: ImageView
    internal lateinit var textviewskip: AppTextViewLight
    internal lateinit var searchView: EditText
    internal lateinit var clearSearch: ImageView
    internal var searchBegin = false
    internal lateinit var Logout: LinearLayout
    internal var appspageadapter: AppsPagesAdapter? = null
    private val appsArrayList = ArrayList<DataUserApps>()
    private val apis = Apis()
    /**
     * Next page number sent in the list request; it starts at 1, is set back to 1 by a search
     * action and goes up by one after each 200 list response, so a load-more request asks for the
     * page after the last one received.
     */
    internal var PAGE = 1
    /**
     * Page size sent as the limit query, and the count, with or without the two extra tiles, that
     * marks a full page.
     */
    internal var LIMIT = 30
    private val PAGE_START = 0
    private var currentPage = PAGE_START
    var client_id = ""
    var client_secret = ""
    private var api: API? = null
    /**
     * Set to true by lastPage the first time the end of a short list is reached.
     */
    internal var isLastPageHandled = false

    /**
     * Set when the store request fails; it makes the skip button use the default credentials even
     * when a client id is already stored.
     */
    var defaultapierror = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps_pages_test_app)
        Initview()
        // First list request, for page 1 with an empty keyword, because Initview has just reset
        // searchKeyword.
        nc.NetworkAPICall(apis.userApp, true, Const.POST, JsonObject(), true)
    }

    /**
     * Companion values are shared by every instance of this screen and outlive it; Initview clears
     * searchKeyword so an earlier search does not carry over into a new instance.
     */
    companion object {
        var pos: Int = 0
        /**
         * Count of items the last list response contributed, including the demo and create tiles
         * when no search is active; the scroll listener compares it with the page size.
         */
        internal var retrievedApps = 0
        var order_id = ""

        /**
         * Sent as the search_field query on every list request; empty means no search and also
         * decides whether the two extra tiles are added.
         */
        var searchKeyword: String? = ""
    }

    private fun Initview() {
        appsRecycle = findViewById(R.id.appsRecycle)
        nested = findViewById(R.id.nested)
        createImage = findViewById(R.id.createApp)
        Logout = findViewById(R.id.Logout)
        textviewskip = findViewById(R.id.textviewskip)
        searchView = findViewById(R.id.search)
        clearSearch = findViewById(R.id.clearSerach)
        nc = NetworkCall(this, this)
        api = API.instance
        searchKeyword = ""

        createImage.setOnClickListener {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.builder.example"))
            startActivity(intent)
        }

        // With no stored client id, or after a failed store request, the skip button stores the
        // default credentials and fetches the store with them; otherwise it keeps the stored
        // credentials, flags the portal as skipped and opens the home screen directly.
        textviewskip.setOnClickListener {
            if (SharedPreference.getInstance()
                    .getString(Constants.AMS_CLIENT_ID).isNullOrEmpty() || defaultapierror
            ) {
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_SECRET, apis.default_client_secret)
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_ID, apis.default_client_id)
                nc.NetworkAPICall(api!!.API_STORE, true, Const.GET, JsonObject())
            } else {
                SharedPreference.getInstance().putBoolean(Constants.IS_SKIP_PORTAL, true)
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
        }

        Logout.setOnClickListener { showDialogLogout() }

        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Shows the clear icon only while the field holds text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    clearSearch.visibility = View.VISIBLE
                } else {
                    clearSearch.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Only the keyboard's search action starts a search; typing alone sends no request.
        searchView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new search starts again from page 1 and drops the tiles already shown before
                // the request goes out.
                PAGE = 1
                if (appsArrayList.size > 0) {
                    appspageadapter!!.removeAll()
                }
                performSearch()
                Helper.closeKeyboard(this)
                true
            } else false
        }

        // Clearing the field hides the icon through the text watcher but leaves searchKeyword and
        // the list unchanged until the next search action.
        clearSearch.setOnClickListener {
             searchView.setText("")
        }
    }

    private fun performSearch() {
        appsRecycle.visibility = View.VISIBLE
        // Trims spaces and control characters, so a query of only spaces becomes empty, counts as
        // no search and brings back the two extra tiles.
        searchKeyword = searchView.text.toString().trim { it <= ' ' }
        nc.NetworkAPICall(apis.userApp, true, Const.POST, JsonObject(), true)
    }

    /**
     * Clears session, cart, page, coupon, search and user values in SharedPreference, marks the
     * user as a guest and empties the cached Room tables. It runs before switching apps, on logout
     * and after a failed store request, so data from one app does not carry into the next.
     */
    fun logoutdata() {


        SharedPreference.getInstance().putBoolean("skipmode", false)
        SharedPreference.getInstance().deletecartdata()
        SharedPreference.getInstance().removeloginsession()
        SharedPreference.getInstance().removepagedata()
        SharedPreference.getInstance().removemasterCountryCodeList()
        SharedPreference.getInstance().removewooCommerceSettings()
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        SharedPreference.getInstance().removeCoupon()
        SharedPreference.getInstance().removeSearchData()

        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
        SharedPreference.getInstance().putString(Constants.name, "")
        SharedPreference.getInstance().putString(Constants.lname, "")
        SharedPreference.getInstance().putString("user_id", "")
        SharedPreference.getInstance().putString(Constants.siteName, "")

        // The Room deletes run on one background thread while the calling thread waits for them
        // for at most 800 ms; if they are still running then, or the wait is interrupted,
        // shutdownNow interrupts the worker, so the tables may be only partly cleared.
        val service = Executors.newSingleThreadExecutor()
        service.submit {
            AppDataBase.getAppDatabase(applicationContext).dashboardItemsDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).recentlyViewedDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).drawerItemsDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).categorylist().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).blogcategorylist().deleteAll()
        }

        service.shutdown()
        try {
            if (!service.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                service.shutdownNow()
            }
        } catch (e: InterruptedException) {
            service.shutdownNow()
        }

    }

    /**
     * Back does not close the screen directly; it asks for confirmation and, on yes, logs out.
     */
    override fun onBackPressed() {
        showDialogLogout()
    }

    private fun showDialogLogout() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Exit")
        builder.setMessage("Are you sure you want to exit ?")
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Nothing changes locally until the logout request succeeds; the local cleanup
                    // happens in SuccessCallBack.
                    nc.NetworkAPICall(apis.logOut, false, Const.POST, JsonObject(), true)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                }
            }
        }

        builder.setPositiveButton("Yes", dialogClickListener)
        builder.setNegativeButton("Cancel", dialogClickListener)
        val dialog = builder.create()
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only makes the grid visible; the first page gets no loading footer.
     */
    private fun loadFirstPage() {
        appsRecycle.visibility = View.VISIBLE
    }

    private var isLoading = false
    /**
     * Clears the loading flag and adds a footer only when retrievedApps equals LIMIT exactly.
     * Unsearched pages count two extra tiles, so a full unsearched page of 30 gives 32 and no
     * footer, while a search page of 30 gives 30 and adds one.
     */
    private fun loadNextPage() {
        isLoading = false
        if (retrievedApps == LIMIT) {
            appspageadapter!!.addLoadingFooter()
        }
    }

    /**
     * Runs on the grid's next message-queue pass and only records, once, that the end of the list
     * was reached.
     */
    private fun lastPage() {
        appsRecycle.post(Runnable {
            if (!isLastPageHandled) {
                isLastPageHandled = true
            }
        })
    }

    /**
     * Builds the request for the api type NetworkCall asks for: the app list with page, limit and
     * search_field queries and an empty JSON array body, the logout call with the same empty body,
     * and the store as a GET. Each of these has a 15 second timeout; any other api type gets null.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        return if (apitype == apis.userApp) {
            Ion.with(this).load(apis.userApp)
                .addQuery("page", PAGE.toString())
                .addQuery("limit", LIMIT.toString())
                .addQuery("search_field", searchKeyword)
                .setTimeout(15000)
                .setJsonArrayBody(JsonArray()) as Builders.Any.B
        } else if (apitype == apis.logOut) {
            val obj = JsonObject()
            obj.addProperty("check", "")
            Ion.with(this).load(apis.logOut)
                .setTimeout(15000)
                .setJsonArrayBody(JsonArray()) as Builders.Any.B
        } else if (apitype == api!!.API_STORE) {
            Ion.with(this).load(Const.GET, api!!.API_STORE)
                .setTimeout(15000)
        } else null
    }

    /**
     * The three branches are separate checks on apitype rather than an else chain, so each
     * response is handled by whichever branch matches its type.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == apis.userApp) {
            isLoading = false
            try {
                val gson = Helper.getGson(TestAppCode::class.java)
                val code = gson.fromJson(jsonstring.toString(), TestAppCode::class.java)

                // The response code decides the path: 200 appends the page, 201 shows the message
                // and swaps the grid for the create image, and 401 or any other code only shows
                // the message from the data field.
                if (code.code == Constants.CODE_200) {
                    val appsCode = gson.fromJson(jsonstring.toString(), UserApps::class.java)
                    // New items are appended after the tiles already held, so the list grows with
                    // each page request.
                    for (appsdata in appsCode.data) {
                        appsArrayList.add(appsdata)
                    }
                    createImage.visibility = View.GONE
                    // The demo and "create new" tiles are re-added at the end of the list below
                    appsArrayList.removeAll { it.image == "amsdemoapp" }
                    appsArrayList.removeAll { it.client_id == "12345" }
                    // Example: with no search and 30 apps returned, retrievedApps becomes 32,
                    // equal to LIMIT plus 2, so the scroll listener will fetch another page; with
                    // 12 apps it is 14, below 32, so the end of the list has been reached.
                    if (searchKeyword == "") {
                        retrievedApps = appsCode.data.size + 2
                        val createNewApp = DataUserApps("", "", 0, "", "", 0)
                        createNewApp.app_name = "Create New App"
                        createNewApp.client_id = "12345"

                        val demoApp = DataUserApps("", "", 0, "", "amsdemoapp", 0)
                        demoApp.app_name = "Demo App"
                        demoApp.client_id = apis.default_client_id
                        demoApp.client_secret = apis.default_client_secret
                        appsArrayList.add(demoApp)

                        appsArrayList.add(createNewApp)
                    } else {
                        retrievedApps = appsCode.data.size
                    }
                    appsRecycle.visibility = View.VISIBLE
                    // A fresh adapter over the same list is installed for every page, so the grid
                    // shows the whole accumulated list each time.
                    appspageadapter = AppsPagesAdapter(this, appsArrayList, this)
                    setRecyclerAdapter()
                    if (PAGE == 1) {
                        loadFirstPage()
                    } else {
                        loadNextPage()
                    }
                    // Advanced only after a 200 response, so a page that fails or returns another
                    // code is requested again with the same number.
                    PAGE++
                } else if (code.code == Constants.CODE_401) {
                    val appsCodeError = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                    Toast.makeText(applicationContext, appsCodeError.data, Toast.LENGTH_SHORT).show()
                } else if (code.code == Constants.CODE_201) {
                    val appsCodeError = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                    Toast.makeText(applicationContext, appsCodeError.data, Toast.LENGTH_SHORT).show()
                    createImage.visibility = View.VISIBLE
                    appsRecycle.visibility = View.GONE
                } else {
                    val appsCodeError = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                    Toast.makeText(applicationContext, appsCodeError.data, Toast.LENGTH_SHORT).show()
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                return
            }

        }
        // Clears the portal flags and stored credentials before logoutdata, then signs out the
        // client held by wacApp and revokes its access. When a Facebook token exists, it deletes
        // that token's permissions and, once that request returns, logs out of Facebook and
        // Firebase.
        if (apitype == apis.logOut) {
            try {
                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION, false)
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, "")
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, "")
                SharedPreference.getInstance().putBoolean(Constants.IS_SKIP_PORTAL, false)
                logoutdata()
                if (wacApp.mGoogleSignInClient != null) {
                    wacApp.mGoogleSignInClient!!.signOut()
                    wacApp.mGoogleSignInClient!!.revokeAccess()
                }
                if (AccessToken.getCurrentAccessToken() != null) {
                    GraphRequest(
                        AccessToken.getCurrentAccessToken(), "/me/permissions/",
                        null, HttpMethod.DELETE,
                        GraphRequest.Callback {
                            LoginManager.getInstance().logOut()
                            FirebaseAuth.getInstance().signOut()
                        }).executeAsync()
                }
                // Clearing the task leaves the login screen as the only activity, so back cannot
                // return to this list.
                val intent = Intent(this, LoginActivityTestApp::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
                Toast.makeText(
                    this,
                    getString(R.string.logout_success),
                    Toast.LENGTH_LONG
                ).show()
                finish()
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                checkLoginPreferences()
                return
            }

        }
        // The store response is saved as the selected store, together with its connected stores
        // and currency symbol, before the next screen is chosen.
        if (apitype == api!!.API_STORE) {
            val gson = Helper.getGson(StoreData::class.java)
            try {
                store = gson.fromJson(jsonstring.toString(), StoreData::class.java)
                SharedPreference.getInstance().selectedStore = store
                // Missing connected stores throw on the non-null assertion; the error is caught so
                // the store is still used.
                try {
                    SharedPreference.getInstance().multiStore =
                        store!!.multisite_connected_stores!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    val store =
                        SharedPreference.getInstance().selectedStore
                    val currency_symbol = store!!.currency_symbol
                    SharedPreference.getInstance()
                        .putString(Constants.currencySymbolKey, currency_symbol.toString())
                    // The stored symbol may hold HTML entities; the decoded text goes into
                    // Constants.currencySymbol while the raw value stays in preferences.
                    Constants.currencySymbol =
                        Html.fromHtml(SharedPreference.getInstance()
                            .getString(Constants.currencySymbolKey)).toString()
                    SharedPreference.getInstance()
                        .putString(Constants.currencySymbolKey, currency_symbol.toString())
                    SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)
                    SharedPreference.getInstance().putBoolean(Constants.IS_SKIP_PORTAL, false)
                } catch (e: Exception) {
                }

                // Any missing level in the chain makes the check false, so only a store whose
                // consent form flag is exactly 1 goes to age validation first.
                val isConsentForm = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1

                if (isConsentForm) {
                    val intent = Intent(this, AgeValidateActivity::class.java)
                    // Both targets clear the task, so this screen is gone once a store is chosen.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, HomeActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                checkLoginPreferences()
            }

        }
    }

    /**
     * Shows the error text for every failed request; only a failed list request clears the loading
     * flag, so scrolling can ask for that page again.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(applicationContext, jsonstring, Toast.LENGTH_SHORT).show()
        if (apitype == apis.userApp) {
            isLoading = false
        }
        // Hides the grid when an adapter is set but empty; with no adapter yet the grid stays as
        // it is.
        if (appsRecycle.adapter != null && appsRecycle.adapter!!.itemCount <= 0) {
            appsRecycle.visibility = View.GONE
        }
        // A failed store fetch wipes local data and stores the default credentials, and
        // defaultapierror makes the next skip press fetch the store with them. Any other failure
        // after a tile was picked empties the stored credentials that the tap had written.
        if (apitype == api!!.API_STORE) {
            defaultapierror = true
            logoutdata()
            SharedPreference.getInstance()
                .putString(Constants.AMS_CLIENT_SECRET, apis.default_client_secret)
            SharedPreference.getInstance()
                .putString(Constants.AMS_CLIENT_ID, apis.default_client_id)
        } else if (client_id != "" && client_secret != "") {
            SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, "")
            SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, "")
        }

    }

    private lateinit var layoutmanager: GridLayoutManager
    /**
     * Rebuilt after each 200 list response with a three-column vertical grid, then scrolled to
     * position size minus LIMIT; for example, 62 items with LIMIT 30 give position 32.
     */
    private fun setRecyclerAdapter() {
        layoutmanager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
        appsRecycle.layoutManager = layoutmanager
        appsRecycle.adapter = appspageadapter
        appsRecycle.addOnScrollListener(object : PaginationScrollListener(layoutmanager) {
            // Always false; the end of the list is decided in onScrolled from retrievedApps
            // instead.
            override fun isLastPage(): Boolean {
                return false
            }

            private var isLoading_: Boolean = false
            // Reports the activity's isLoading flag, which loadMoreItems sets and each list
            // response or error clears.
            override fun isLoading_(): Boolean {
                return isLoading
            }

            // Marks loading before the request so further scroll events do not send the same page
            // again; the page number sent is PAGE, not currentPage.
            protected override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                nc.NetworkAPICall(apis.userApp, true, Const.POST, JsonObject(), true)
            }


        })

        Log.e("check position", (appsArrayList.size - LIMIT).toString())
        appsRecycle.scrollToPosition(appsArrayList.size - LIMIT)
    }

    /**
     * After one second, reopens this list if a login session is stored, otherwise opens the home
     * screen, and closes the current screen either way.
     */
    internal fun checkLoginPreferences() {
        Handler().postDelayed({
            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {
                startActivity(Intent(applicationContext, AppsPagesTestApp::class.java))
            } else {
                startActivity(Intent(this, HomeActivity::class.java))
            }
            finish()
        }, 1000)
    }

    private var store: StoreData? = null

    /**
     * On a tile tap, the create tile opens the builder page through ACTION_VIEW, and a tile
     * without both credentials only shows a toast. Any other tile wipes local data, stores its
     * credentials, clears the parent credentials and the multi-store and language choices, and
     * fetches the store for it.
     */
    override fun onItemClick(view: View, position: Int) {
        client_id = appsArrayList[position].client_id
        client_secret = appsArrayList[position].client_secret
        if (appsArrayList[position].app_name == "Create New App") {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.builder.example"))
            startActivity(intent)
        } else if (client_id.isNullOrEmpty() || client_secret.isNullOrEmpty()) {
            Toast.makeText(applicationContext, "ID IS MISSING!!!", Toast.LENGTH_SHORT).show()
        } else {
            logoutdata()
            SharedPreference.getInstance()
                .putString(Constants.AMS_CLIENT_SECRET, client_secret)
            SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, client_id)
            SharedPreference.getInstance()
                .putString(Constants.AMS_CLIENT_SECRET_PARENT, "")
            SharedPreference.getInstance()
                .putString(Constants.AMS_CLIENT_ID_PARENT, "")
            SharedPreference.getInstance().putString(Constants.multi_continue, "")
            SharedPreference.getInstance().putString(Constants.languageCode, "")
            SharedPreference.getInstance().putString(Constants.languageTitle, "")
            nc.NetworkAPICall(api!!.API_STORE, true, Const.GET, JsonObject())
        }
    }

    /**
     * Decides from the scroll position and the size of the last response whether to fetch more or
     * record the end; subclasses supply the fetch and the loading flag.
     */
    abstract inner class PaginationScrollListener(internal var layoutManager: GridLayoutManager) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // A full unsearched page counts two extra tiles, so with LIMIT 30 the full-page target
            // is 32, or 30 during a search.
            val app_list_api = if (searchKeyword == "") LIMIT + 2 else LIMIT
            if (!isLoading_() && retrievedApps == app_list_api) {
                // The bottom is reached when the visible count plus the first visible index covers
                // the item count; for example, 9 visible from index 24 of 32 gives 33. The index
                // check skips the -1 reported when nothing is laid out.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems()
                }
            } else if (!isLoading_() && retrievedApps < app_list_api) {
                // A short last response means there is no further page, so reaching the bottom
                // only records that.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    lastPage()
                }
            }
        }

        protected abstract fun loadMoreItems()
        abstract fun isLastPage(): Boolean
        abstract fun isLoading_(): Boolean
    }
}
