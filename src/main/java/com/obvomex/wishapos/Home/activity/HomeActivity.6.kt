package com.obvomex.wishapos.Home.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.StoreModel.bottom_menu_items
import com.obvomex.wishapos.NewScreens.Fragments.MyAccountReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.SettingsReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.ScreenRemove
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    companion object

    private var api: API? = null
    private var cartLay: FrameLayout? = null
    private var drawerItems: DrawerItems? = null
    var service_type: String? = null

    private var dbDashboardList = listOf<DashboardItems>()

    /**
     * Blocks the caller until the query finishes; a null result or an exception leaves the earlier
     * list unchanged.
     */
    private fun getDashBoardFromDB() {
        // Runs the Room query off the main thread and waits for it
        val thread = Thread {
            try {
                // The DAO is queried twice, once for the null check and once for the value.
                if (AppDataBase.getAppDatabase(ctx)
                        .dashboardItemsDao().getDashboardArrayList() != null
                ) {
                    dbDashboardList = AppDataBase.getAppDatabase(ctx).dashboardItemsDao()
                        .getDashboardArrayList()
                }

            } catch (e: java.lang.Exception) {

            }
        }
        thread.start()
        try {
            // An interrupt ends the wait early and is swallowed, so the list may still be the
            // earlier one.
            thread.join() //Will wait until thread is finished
        } catch (ie: InterruptedException) {
        }

    }

    private var lan: String? = null
    private var ll_profile: RelativeLayout? = null
    private var tet: TextView? = null
    private var fetchingMenu: Boolean = false

    private fun getStore() {
        // An empty JSON body is sent with the GET request for the store data.
        nc.NetworkAPICall(api!!.API_STORE, false, Const.GET, JsonObject())
    }

    override fun onPause() {
        // Dialogs still showing are dismissed before pausing so they are not left tied to a window
        // that is going away.
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()

        if (mProgressDialog.isShowing)
            mProgressDialog.dismiss()


        super.onPause()
        if (ContextCompat.checkSelfPermission(
                this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Permission", "Pause")
        }



    }
    private fun checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                AlertDialog.Builder(this)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { _, _ -> //Prompt the user once explanation has been shown
                        requestLocationPermission()
                    }
                    .create()
                    .show()
            } else {
                // No explanation needed, we can request the permission.
                requestLocationPermission()
            }
        }
    }
    /*This method requests the location permission*/
    private fun requestLocationPermission() {
        // Request the permission. The result will be received in onRequestPermissionResult
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ),
                99
            )
        }
        else
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                99
            )
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 99) {
            // Only the first result, fine location, is checked; a refused background permission
            // alone does not show the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(
                        this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    Log.e("Permission", "Granted1")
                }
            } else {
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
                // you dont have permission show toast/dialog on the same
            }
        }
    }

    private var first: String? = null
    private var second: String? = null


    override fun onResume() {

        super.onResume()
        if (ContextCompat.checkSelfPermission(
                this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Permission", "Resume")
        }

        // A code like "en-US" gives first "en" and second "US"; a code with no "-" makes split[1]
        // throw, and the catch then keeps the whole code in first.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val split: List<String> = lan!!.split("-")
            first = split[0]
            second = split[1]
        } catch (ex: Exception) {
            first = lan
        }

        // Arabic and Persian switch the drawer to right-to-left (1); every other language uses
        // left-to-right (0).
        if (first!! == "ar") {
            drawer.setLayoutDirection(1)
        } else if (first!! == "fa") {
            drawer.setLayoutDirection(1)
        } else {
            drawer.setLayoutDirection(0)
        }



        // applyLanguage also calls initViews, so the view fields used below are bound only after
        // this call.
        applyLanguage(this, first!!)

        try {
            if (SharedPreference.getInstance().getSelectedStore() != null) {
                // Service types 4 and 5 hide the cart, the search view and its container; a null
                // service type counts as 0 and keeps them.
                if (SharedPreference.getInstance().getSelectedStore()!!.service_type ?: 0 > 3 && SharedPreference.getInstance().getSelectedStore()!!.service_type ?: 0 < 6) {
                    cartLay!!.visibility = View.GONE
                    searchView = findViewById(R.id.searchSV)
                    searchView.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.searchLay).visibility = View.GONE
                }
            }
        } catch (ex:Exception){

        }

        // Login/signup is enabled when the flag is absent or 0; then the drawer entry opens My
        // Account, otherwise it opens Settings.
        if (SharedPreference.getInstance().getSelectedStore()?.theme != null &&
            (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings?.general_settings?.disable_login_signup_module ?: 0) == 0){
            try {
                val name = SharedPreference.getInstance().getString(Constants.name)
                val lname = SharedPreference.getInstance().getString(Constants.lname)
                // Guests and signed-in users without a stored name both see the generic My Account
                // label.
                if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                    if (name.isEmpty()) {
                        tet!!.text = getString(R.string.myAccount)

                    } else {
                        tet!!.text = getString(R.string.hi) +
                                " " + name +
                                " " + lname
                    }
                } else {
                    tet!!.text = getString(R.string.myAccount)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val menuItems: MutableList<bottom_menu_items> =
                    SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                for (item in menuItems) {
                    // An active "profile" item in the bottom menu already gives that screen, so
                    // the drawer entry and its divider line are hidden.
                    if (item.status == 1 && item.item_type.contains("profile")) {
                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }

                }
            } catch (e: Exception) {
            }

            ll_profile!!.setOnClickListener { v ->
                var intent =
                    Intent(this, MyAccountReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                this.startActivity(intent)
                drawer.closeDrawer(GravityCompat.START)
                Helper.closeKeyboard(this)
            }
        } else {
            try {
                val menuItems: MutableList<bottom_menu_items> = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!

                for (item in menuItems) {
                    // With login disabled the drawer entry leads to Settings, so an active
                    // "settings" bottom item hides it.
                    if (item.status == 1&& item.item_type.contains("settings")) {

                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }
                }
            } catch (ex: java.lang.Exception) {
            }

            try {
                val menuItems: MutableList<bottom_menu_items> = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!

                for (item in menuItems) {
                    // For service type 5, any active bottom item hides the entry; a null service
                    // type counts as 1 and does not.
                    if (item.status==1 && (item.item_type.contains("profile") ||
                        (SharedPreference.getInstance().getSelectedStore()!!.service_type?:1 == 5)))
                    {
                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }
                }
            } catch (ex: java.lang.Exception) {
            }

            tet!!.text = getString(R.string.settings)

            ll_profile!!.setOnClickListener { v ->
                val intent =
                    Intent(this, SettingsReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                this.startActivity(intent)
                drawer.closeDrawer(GravityCompat.START)
                Helper.closeKeyboard(this)
            }

            // The cart stays hidden whenever login/signup is disabled.
            cartLay!!.visibility = View.GONE
        }

        setMarker()

        // Simulating a tap on closeSearch resets the search UI each time the screen resumes.
        closeSearch.performClick()

        val executor = Executors.newSingleThreadExecutor()
        // Only the outer Runnable runs on the executor; the inner lambda is built and then
        // discarded, so drawerItems is not assigned by this block.
        executor.submit(Runnable {
            // The inner task is only created here, not run
            Runnable {
                drawerItems =
                    AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
            }
        })
        executor.shutdown()

        try {
            // Blocks the main thread for up to 800 ms waiting for the submitted task before
            // forcing shutdown.
            if (!executor.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executor.shutdownNow()
        }

        // drawerItems is checked right after the wait, so a value arrives here only if some other
        // path set it earlier.
        if (drawerItems!=null) {
            confMenu()
        }
        else {
            // fetchingMenu keeps repeated resumes from starting a second menu fetch while one is
            // still in progress.
            if (SharedPreference.getInstance().getSelectedStore()!=null && !fetchingMenu) {
                getGenericNavItems()
            }
        }

        try {
            // The web-view product interface hides the cart, even when the earlier checks left it
            // visible.
            if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1) {

                cartLay!!.visibility = View.GONE

            }

        } catch (pp: Exception) {
            pp.printStackTrace()
        }
    }


    private fun applyLanguage(activity: Activity, language: String){
        val locale = Locale(language)
        val res = resources
        val dm: DisplayMetrics = res.displayMetrics
        val conf: Configuration = res.configuration
        Locale.setDefault(locale)
        conf.setLocale(locale)
        // This updates the configuration of this activity's resources in place; the default Locale
        // is changed for the whole process.
        res.updateConfiguration(conf,dm)

        initViews()
    }


}
