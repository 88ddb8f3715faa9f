package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.Locale

// This file is part 3 of 17 of the ProductDetailsActivity class. It holds the
// product details screen's setup of toolbar and colours, the review and rating
// checks, the variation lookup, the substring helper, resume handling, and the
// argument reading and back navigation. Members declared in other parts and used
// here are listed below as excerpts:
//   internal val snackGoToCart: AppTextViewSemiBold
//   internal val productName: AppTextViewMedium
//   internal val productImage: ImageView
//   internal var addToCart: AppTextViewMedium
//   internal val cartLay: FrameLayout
//   internal val cart: ImageView
//   internal val marker: TextView
//   internal val search: ImageView
//   internal var nc: NetworkCall
//   private fun initViews()
//   private fun getAPI_PRODUCT_DETAILS_REVIEWS()
//   private fun getAPI_PRODUCT_DETAILS_RELATED()
class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    private var product_parent_id = 0

    var api: API? = null
    private var show_related_bool: Int? = null
    private var selectedVariationID = 0
    private var productDataLay: LinearLayout? = null
    private var poweredRel: RelativeLayout? = null
    private var viewAllReviewVtn: TextView? = null
    private var webViewDesc: WebView? = null

    var product: Product? = null

    private var baseStyle: BaseStyle? = null
    private var title: String? = null
    private var variation_api = ""
    private var isreviewsenable = false
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var categoryId: String? = ""
    private var imageUrl: String? = ""

    private var intentedClass: String? = ""
    private var intentedVari: String? = ""

    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    internal var currencyposition: String = "left"

    /**
     * Reads extras before initViews, which leaves nc, api and addToCart already set. Also sets the
     * product, which the related-products call made below this one needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        getArguments()
        initViews()
        ViewCompat.setTransitionName(productImage, VIEW_NAME_HEADER_IMAGE)
        ViewCompat.setTransitionName(productName, VIEW_NAME_HEADER_TITLE)
        getAPI_PRODUCT_DETAILS_RELATED()
        setUiColor()

        // Goes through every stored WooCommerce setting. If a key appears twice, the last entry
        // wins for the currency position. For reviews, the fetch calls run once for each "yes"
        // entry.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        for (wcSettings in wooCommerceSettingsList) {

            // currencyposition keeps its default "left" unless this setting exists and holds a
            // String.
            if (wcSettings.id == "woocommerce_currency_pos") {
                if (wcSettings.value is String) {
                    currencyposition = (wcSettings.value) as String
                }
            }

            // Reviews and ratings are fetched only when the setting is the exact string "yes". Any
            // other value, or a value that is not a String, hides the view-all button. If the
            // setting is absent, nothing here changes the button or isreviewsenable.
            if (wcSettings.id == "woocommerce_enable_reviews") {
                if (wcSettings.value is String) {
                    if (wcSettings.value != null &&  wcSettings.value == "yes"){
                        isreviewsenable = true
                        getAPI_PRODUCT_DETAILS_REVIEWS()
                        getAPI_PRODUCT_DETAILS_RATING()
                    }else{
                        viewAllReviewVtn!!.visibility = View.GONE
                        isreviewsenable = false
                    }
                } else {
                    viewAllReviewVtn!!.visibility = View.GONE
                    isreviewsenable = false
                }
            }
        }
    }

    /**
     * Sets the process-wide default locale and also updates this activity's resources. The change
     * therefore reaches beyond this screen.
     */
    private fun applyLanguage(context: Context, language: String) {
        val locale = Locale(language)  // Create the desired Locale
        val resources: Resources = resources  // Get the resources object
        val configuration: Configuration = resources.configuration  // Get the current configuration

        val displayMetrics: DisplayMetrics = resources.displayMetrics  // Get display metrics
        Locale.setDefault(locale)  // Set the default locale
        configuration.setLocale(locale)  // Set the new locale

        resources.updateConfiguration(configuration, displayMetrics)  // Update the configuration
    }

    private fun setUiColor() {
        val selectedStore = SharedPreference.getInstance().selectedStore
        // The !! throws a NullPointerException when any link in the chain is null: no stored
        // store, theme, app settings, product settings or flag.
        show_related_bool = selectedStore
            ?.theme?.app_settings?.product_settings?.show_related_products_bool!!
        Log.e("ShowRelatedBool", show_related_bool.toString())

        // Every missing level falls back to an empty model. A null white_label_feature therefore
        // skips the == 0 check and hides the powered-by bar.
        subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
        if (subscription_add_ons.white_label_feature?.status == 0)
        {
            poweredRel?.visibility = View.VISIBLE
        }else{
            poweredRel?.visibility = View.GONE
        }

        val theme = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()
        baseStyle = theme.base_style
        // When base_style is null, every themed colour below is skipped and the layout defaults
        // stay.
        if (baseStyle != null) {
            // Colour strings go through Helper.colorcodeverify before Color.parseColor. parseColor
            // throws on anything it cannot parse.
            search.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            upArrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            val titleText =
                findViewById<AppTextViewMedium>(R.id.toolbar_title)
            titleText!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val slideUp: Animation =
                AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            addToCart.startAnimation(slideUp)

            addToCart.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            addToCart.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

            snackGoToCart.setTextColor(Color.parseColor("#000000"))

            val toolbar =
                findViewById<Toolbar>(R.id.toolbar)
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            // Status bar colour can only be set from API 21 up. Clearing the translucent flag is
            // required for the new colour to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    private fun getAPI_PRODUCT_DETAILS_RATING() {
        try {
            nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_RATING, false, Const.GET, JsonObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For a variation product (parentId non-zero), the variations are fetched from the parent. The
     * variation's own id becomes the selected one. Otherwise the product id is used and the
     * selected id comes from ams_default_variation_id, or 0. For example, id 57 with parentId 40
     * requests ".../40/variations" and selects 57.
     */
    private fun callProductVariationApi() {
        try {
            var id = product?.id
            // Throws when product or its id is null. The catch below then swallows it, so no
            // request is sent.
            product_parent_id = product?.id!!
            Log.e("ProductIDDDDDDDMAin", "productDetailsParent"+ product?.parentId)
            if (product?.parentId != null && product?.parentId != 0){
                id = product?.parentId
                product_parent_id = product!!.parentId!!
                selectedVariationID = product!!.id!!
            }else{
                selectedVariationID = product!!.ams_default_variation_id ?: 0
            }

            variation_api = api!!.API_PRODUCT_VARIATION + id + "/variations"
            nc.NetworkAPICall(variation_api, false, Const.GET, JsonObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pairs the i-th '[' with the i-th ']' by position and returns each bracketed slice, brackets
     * included. "a[x]b[y]" gives ["[x]", "[y]"]. Nested brackets pair wrongly: "[a[b]]" gives
     * "[a[b]" and "[b]]".
     */
    fun returnsubstring(bodydata: String): ArrayList<String> {
        val openbracelist: ArrayList<Int> = ArrayList()
        val closebracelist: ArrayList<Int> = ArrayList()
        val attr_variatblist: ArrayList<String> = ArrayList()
        try {
            for (i in 0 until bodydata.length) {
                if (bodydata[i].toString() == "[") {
                    try {
                        openbracelist.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (bodydata[i].toString() == "]") {
                    try {
                        closebracelist.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // An empty input or one with no '[' returns an empty list. More '[' than ']' throws an
            // index error on the missing close. The outer catch then returns the slices collected
            // so far.
            if (openbracelist.size > 0) {
                for (i in openbracelist.indices) {
                    // A ']' placed before its '[' gives an end below the start, so substring
                    // throws.
                    val subattributestval = bodydata.substring(openbracelist[i], closebracelist[i] + 1)
                    attr_variatblist.add(subattributestval)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return attr_variatblist
    }


    /**
     * Runs on every return to this screen, so the cart badge and login-module visibility are
     * refreshed after visiting the cart. Any exception here is silently ignored.
     */
    override fun onResume() {
        super.onResume()
        try {
            setMarker()
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                // When the login/signup module is disabled (flag 1), add-to-cart is removed. The
                // cart icon is made INVISIBLE rather than GONE, which keeps its space in the
                // toolbar.
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 1) {
                    addToCart.visibility = View.GONE
                    cartLay.visibility = View.INVISIBLE
                }
            }
            // Resumes the description WebView's timers and media paused earlier.
            if (webViewDesc != null) webViewDesc!!.onResume()
        } catch (ignored: Exception) {
        }
    }

    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null)
        {
            // The badge is hidden for an empty cart and shows the item count otherwise. A null
            // list leaves the badge as it was.
            val nUm = SharedPreference.getInstance().cartProductsArrayList?.size!!
            if (nUm > 0) {
                marker.visibility = View.VISIBLE
                marker.text = ""+nUm
            } else {
                marker.visibility = View.GONE
            }
        }
    }

    /**
     * Creates nc and binds addToCart here, ahead of initViews, because setUiColor and onResume use
     * both.
     */
    private fun getArguments() {
        api = API.getInstance()

        nc = NetworkCall(this, this)
        addToCart = findViewById<View>(R.id.addToCart) as AppTextViewMedium
        val bundle = intent.getBundleExtra(Constants.EXTRAS)
        intentedClass = intent.getStringExtra("class")
        intentedVari = intent.getStringExtra("vari")
        Log.e("WhatIsClassVari", intentedVari.toString())

        if (bundle != null) {
            title = bundle.getString(Constants.TITLE)
            // The cast throws when the bundle lacks the product. Html.fromHtml below also requires
            // a non-null name.
            product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
            Log.e("ProductIDDDDDDDBundle", "productDetailsParent"+ product?.parentId)

            categoryId = bundle.getString(Constants.CATEGORY_ID)
            imageUrl = bundle.getString(ProductsActivity.IMAGE_URL)

            val text = findViewById<View>(R.id.tv_product_name) as AppTextViewMedium
            text.text = (Html.fromHtml(product!!.name, 0)).toString()

        }

        // Resets the attribute selection, so every opening starts with none chosen.
        if (product != null)
            product?.selected_attributes = ArrayList()

    }

    override fun onBackPressed() {
       // imageUrl is null only when a bundle was present without IMAGE_URL. Without a bundle it
       // stays "", so this branch is taken. The branch hides the details, then waits 200 ms before
       // finishing with the shared-element return.
       if (imageUrl != null) { // for transition animation
            productDataLay!!.visibility = View.GONE
            val handler = Handler()
            val myRunnable = Runnable {
                supportFinishAfterTransition()
            }
            handler.postDelayed(myRunnable, 200)
        } else {
            // finish runs before super.onBackPressed, so the custom slide animation applies to
            // this exit.
            finish()
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right)
            Helper.closeKeyboard(this)
            super.onBackPressed()
        }
    }

    // Handle button click
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * lateinit with no assignment anywhere in this file. Reading these in onCreate throws
         * UninitializedPropertyAccessException unless they have been set first.
         */
        private lateinit var VIEW_NAME_HEADER_IMAGE: String
        private lateinit var VIEW_NAME_HEADER_TITLE: String
    }
}
