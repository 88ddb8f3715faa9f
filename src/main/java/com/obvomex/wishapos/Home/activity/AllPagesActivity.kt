/*
 * Shows the products stored under the dashboard entry named "new_pages" in a vertical list, read
 * from the app database on a worker thread that onCreate waits for. Before building the list,
 * onCreate may place a banner ad in a top or bottom container, depending on the selected store's
 * monetization settings. It then wires the toolbar, cart badge and colours. onResume refreshes the
 * badge and decides whether the cart icon is visible from the login and web-view settings.
 * setUiColor tints the toolbar, icons, badge and status bar from the store's base style.
 */
package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.dummyDashboard.SectionListDataAdapter_BottomMenu_list
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import java.util.ArrayList

class AllPagesActivity : AppCompatActivity() {

    lateinit var recycler: RecyclerView
    internal lateinit var cartlay: FrameLayout

    lateinit var adapter: SectionListDataAdapter_BottomMenu_list
    internal lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Set by setUiColor from the selected store's theme; it stays null when no store or theme
     * exists, and then no colours are applied.
     */
    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pages)

        // A missing store, theme, monetization block or Android block, or an empty ad list, throws
        // inside this try. The stack trace is printed and the screen carries on without an ad.
        try {
            // Only the first entry of page_lists_ads is read. An ad appears only when
            // page_lists_toggle is 1 and that entry's position is exactly "top" or "bottom".
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null &&
                SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_toggle != null &&
                SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_toggle == 1 &&
                SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_position == "top"
            )
            {
                val mAdView = AdView(this)
                mAdView.adSize = AdSize.BANNER
                mAdView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_unit_id
                // The cast requires the container to be a RelativeLayout; a failure is caught by
                // the surrounding try.
                val mAdContainer = findViewById<View>(R.id.adViewTop) as RelativeLayout
                mAdContainer.addView(mAdView)
                val adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
            }
            else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null &&
                SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_toggle != null &&
                SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_toggle == 1 &&
                SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_position == "bottom"
            )
            {
                // Same checks as the top branch, but the banner goes into the bottom container.
                val mAdView = AdView(this)
                mAdView.adSize = AdSize.BANNER
                mAdView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_unit_id
                val mAdContainer = findViewById<View>(R.id.adViewBottom) as RelativeLayout
                mAdContainer.addView(mAdView)
                val adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        recycler = findViewById(R.id.allPagesRecycler)
        val title = findViewById<AppTextViewMedium>(R.id.toolbar_title)

        cartlay = findViewById<FrameLayout>(R.id.cartLay)
        title.text = resources.getString(R.string.all_pages)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        overridePendingTransition(R.anim.enter, R.anim.exit)

        // Stays null until the worker thread assigns it; the join below is what lets the loop read
        // the assigned list.
        var dashboardItemsArrayList : java.util.ArrayList<DashboardItems>? = null

        // Load the dashboard items from the database on a worker thread and wait for it
        val thread = Thread {
           dashboardItemsArrayList =
               AppDataBase.getAppDatabase(application).dashboardItemsDao().getDashboardArrayList() as java.util.ArrayList<DashboardItems>?
        }
        thread.start()
        try {
            // Blocks the main thread until the database query has returned.
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // Starts empty, so with no "new_pages" entry the list shows nothing. With several matches,
        // the last one's value is kept.
        var mProductList : ArrayList<Product>? = ArrayList()

        for (dashboardItems in dashboardItemsArrayList!!) {
            if(dashboardItems.name == "new_pages")
            {
                // The matching entry must carry a non-null value, or this line throws.
                mProductList = dashboardItems.value!!
            }
        }

        val adapter = SectionListDataAdapter_BottomMenu_list(this, mProductList!!)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.layoutManager = linearLayoutManager
        recycler.adapter = adapter
        // Badge and colours are set only after the adapter is attached; onResume calls setMarker
        // again on every return to the screen.
        setMarker()
        setUiColor()


        // Opens the cart screen, passing a bundle under "extra" with "iv_back" set to "yes".
        findViewById<ImageView>(R.id.cart).setOnClickListener {
            val i = Intent(this, CartReplacementActivity::class.java)
            val args = Bundle()
            args.putString("iv_back","yes")
            i.putExtra("extra", args)
            startActivity(i)
        }


    }

    /**
     * Only the toolbar's up button is handled here; it goes through onBackPressed so it gets the
     * same keyboard close and animation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the cart count when the stored cart list has items and hides the badge when it is
     * empty. When the list is null, the badge keeps its current visibility.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val items = SharedPreference.getInstance().cartProductsArrayList!!.size
            if (items > 0) {
                findViewById<TextView>(R.id.marker).visibility = View.VISIBLE
                findViewById<TextView>(R.id.marker).text = "" + items
            } else
                findViewById<TextView>(R.id.marker).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        setMarker()

        // Each missing level falls back to a default object, so this check never throws. The cart
        // shows only when disable_login_signup_module is 0; otherwise it is INVISIBLE and keeps
        // its layout space.
        if (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module == 0) {
            cartlay.visibility = View.VISIBLE
        } else
        {
            cartlay.visibility = View.INVISIBLE
        }

        // Runs after the login check so that the web view setting overrides it. Like the check
        // above, a missing store, theme or settings does not throw; the cart stays as set there.
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.enable_web_view_interface_bool != null &&
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.enable_web_view_interface_bool == 1)
        {
            cartlay.visibility = View.GONE

        }
    }

    private fun setUiColor() {

        // Missing store or theme falls back to defaults, so baseStyle may still be null but this
        // line does not throw.
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

        if (baseStyle != null)
        {
            val upArrow = ContextCompat.getDrawable(
                applicationContext,
                R.mipmap.back
            )
            // Colours pass through Helper.colorcodeverify before parsing. The secondary header
            // colour tints the up arrow, search and cart icons and the title; the primary one
            // paints the toolbar and status bar.
            upArrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            findViewById<ImageView>(R.id.search).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<ImageView>(R.id.cart).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))


            // Badge colours are read with non-null assertions, and the background colour is parsed
            // without colorcodeverify. Any failure here is ignored, so the badge keeps its layout
            // colours.
            try {
                val drawable: Drawable = findViewById<TextView>(R.id.marker).background
                val wrapDrawable = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(wrapDrawable,
                    Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour)
                )

                findViewById<TextView>(R.id.marker).setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))

            }catch (e:java.lang.Exception){}

            // statusBarColor needs API 21. The system-bar drawing flag must be set and translucent
            // status cleared for the colour to show.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Helper.closeKeyboard(this)
        finish()
        // Runs after finish so the slide replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
