/*
 * Runs the shipping step of checkout. It loads the shipping methods that apply to the cart and
 * address, lets the user pick one, and fetches the cart totals and taxes for that pick. Then it
 * either opens the payment screen or creates the order and opens its payment page in a web view.
 * Each request goes through NetworkCall: a helper passes an API type to NetworkAPICall, getAPIB
 * builds the matching Ion request from the activity's fields, and SuccessCallBack or ErrorCallBack
 * branches on the same type. onCreate must call initViews before any request, because initViews
 * creates api and nc.
 */
package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.Home.Adapters.MyAdapter_taxes_listing
import com.obvomex.wishapos.Home.Adapters.NewShippingMethodAdapter
import com.obvomex.wishapos.ModelClasses.CouponResult
import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZoneLocation
import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZoneMethods
import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZones
import com.obvomex.wishapos.ModelClasses.ShippingAndTaxes.ShippingAndTax
import com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew.ShippingAndTaxesNew
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.StoreModel.AccountSetttings
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.CheckoutSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as NetworkCall's callback, so NetworkCall asks it for request builders and hands it the
 * results. It is also the click listener for the payment button and the ClickShipingMethod that
 * receives a chosen shipping method.
 */
class OrderSummaryActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    ClickShipingMethod {
    /**
     * Theme style of the selected store, read in setUiColor; when it is null the default look of
     * the layout is kept.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * Order note taken from the extras; it is sent as customer_note when the order is created
     * here, or passed on to PaymentActivity.
     */
    private var customerNotes: String? = ""
    internal lateinit var progressBar: ProgressBar
    internal lateinit var nestedScrollView: NestedScrollView
    /**
     * Filled by the API_SHIPPING_ZONE response. Each location response later appends to its zones,
     * and getShippingIdForShippingMethods scans the zones in this list order.
     */
    internal lateinit var shippingZoneList: ArrayList<ShippingZones>
    internal lateinit var shippingZones: ShippingZones
    internal lateinit var shippingZoneLocationList: ArrayList<ShippingZoneLocation>

    internal lateinit var proceedToPayment: Button

    internal var shippingZoneLocations: ShippingZoneLocation? = null
    /**
     * Rebuilt in getAPIB for every location request, so it always carries the shippingZoneId
     * current when that request is built.
     */
    private var shippingZoneLocationRequest: JsonObject = JsonObject()

    /**
     * Methods shown to the user, filled from the applicable-methods response;
     * getObjectForCreateAnOrder reads the entry at selectedIndex for the order's shipping line.
     */
    internal lateinit var shippingZoneMethodList: ArrayList<ShippingZoneMethods>
    internal lateinit var taxBreakupList: ListView
    /**
     * Zone whose locations or methods are requested next; getAPIB copies its value into the
     * request body when it builds that request.
     */
    private var shippingZoneId: Int? = null
    private var selectedShippingState = ""
    private var selectedShippingPostCode = ""
    internal lateinit var shippingZoneMethods: ShippingZoneMethods
    lateinit var context: Context
    lateinit var nc: NetworkCall
    private var api: API? = null
    internal lateinit var shippingOptionsList: RecyclerView
    var text_toolbar: TextView? = null
    internal lateinit var currencySymbol: String
    internal var shippingAndTax: ShippingAndTax? = null
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    /**
     * Billing and shipping addresses received from the previous screen; every address field in the
     * request bodies comes from here.
     */
    private var applicableShippingReq: ShippingModelReq? = null
    /**
     * When true, the order's shipping address is copied from billing and the order carries an
     * empty shipping_lines array.
     */
    private var country_status = false
    /**
     * When true, the order is sent with an empty shipping_lines array, whatever method is
     * selected.
     */
    private var check_virtual = false
    internal lateinit var shippingAndTaxNew: ShippingAndTaxesNew
    private var selectedShippingMethodIndex: ShippingZoneMethods? = null
    /**
     * Holds the method_id of each free_shipping method in the last applicable-methods response;
     * only its size is used, to set free_shipping.
     */
    internal lateinit var free_shippingArray: ArrayList<String>
    /**
     * Id of the method chosen through methodclick. While it is still empty, the payment-screen
     * path of onClick does nothing.
     */
    var Iid: String? = ""
    private var order_ID = ""

    /**
     * Keys for the bundle that onClick sends to PaymentActivity under EXTRA.
     */
    companion object {
        val SHIPPING_METHOD = "shipping_method"
        val SHIPPING_METHOD_ID = "shipping_method_id"
        val SHIPPING_METHOD_TITLE = "shipping_method_title"
        val SHIPPING_PRICE = "shipping_price"
        val APPLICABLE_SHIPPING_REQ = "applicable_shipping_req"
        val EXTRA = "extra"
        /**
         * Index into shippingZoneMethodList of the method used for the order's shipping line. It
         * lives in the companion, so it is shared by every instance and outlives this one;
         * initViews, onBackPressed and onStop reset it to 0, the first method.
         */
        var selectedIndex = 0
    }

    /**
     * Checkout-field values from the intent. It stays null when that extra is missing or cannot be
     * cast. Its entries become meta_data when the field-editor plugin is active.
     */
    private var hashMap: HashMap<String, String>? = null
    private val numberFormat = NumberFormat.getNumberInstance()
    private var selectedShippingCountry = ""
    /**
     * Id of the chosen method; getAPIB sends it as "shipping" in the fetch-cart request.
     */
    private var shippingId = ""
    /**
     * Body and type of the last request built in getAPIB. When a response fails to parse, both are
     * attached to the Crashlytics report.
     */
    private var request = ""
    private var requestUrl = ""
    /**
     * Set from the stored "user_id" when the payment button is pressed; sent as customer_id for
     * orders that are not guest orders.
     */
    var user_id: String? = null
    var method_id: String? = null
    var methodcost: Float? = null
    var methodtitle: String? = null

    private var couponList: CouponResult? = null
    /**
     * Taken from the store's checkout settings in initViews. A value of 1 sends the user to
     * PaymentActivity; any other value, or null, creates the order on this screen.
     */
    internal var show_payment_methods_screen_bool: Int? = 0
    /**
     * These three flags are read from the store's account settings in onCreate. Each stays false
     * unless its setting holds the exact string "yes".
     */
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false
    /**
     * Set to this activity in onCreate and handed to NewShippingMethodAdapter as its
     * ClickShipingMethod.
     */
    var clickFile: ClickShipingMethod? = null
    /**
     * True when the last applicable-methods response held at least one free_shipping method;
     * passed to PaymentActivity.
     */
    var free_shipping = false
    /**
     * The order of steps matters. The settings are read first, initViews then creates api, nc and
     * the views, and the extras fill the address state. Only after that is the applicable-methods
     * request sent and the theme applied, since both use what the earlier steps set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_summary)
        clickFile = this
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // read the checkout account settings of the selected store
        val store: StoreData? = SharedPreference.getInstance().getSelectedStore()

        // Both the selected store and its account_settings must be non-null, or the !! throws
        // before any view is set up.
        val account_settings: ArrayList<AccountSetttings> = store?.account_settings!!
        // Each of the three loops scans every entry for one id. If an id appears twice, the last
        // entry decides. A value that is not a String leaves the flag as it was.
        for (i in account_settings.indices) {
            val accountSetttings: AccountSetttings = account_settings[i]
            val value: Any? = accountSetttings.value
            if (accountSetttings.id
                    .equals("woocommerce_enable_signup_and_login_from_checkout") && value is String
            ) {
                // The comparison is case-sensitive: "yes" turns the flag on, while "no" or "Yes"
                // turns it off.
                if (value.equals("yes")) {
                    woocommerce_enable_myaccount_registration = true
                } else {
                    woocommerce_enable_myaccount_registration = false
                }
            }
        }
        for (i in account_settings.indices) {
            val accountSetttings: AccountSetttings = account_settings[i]
            val value: Any? = accountSetttings.value
            if (accountSetttings.id
                    .equals("woocommerce_enable_guest_checkout") && value is String
            ) {
                if (value.equals("yes")) {
                    woocommerce_enable_guest_checkout = true
                } else {
                    woocommerce_enable_guest_checkout = false
                }
            }
        }
        for (i in account_settings.indices) {
            val accountSetttings: AccountSetttings = account_settings[i]
            val value: Any? = accountSetttings.value
            if (accountSetttings.id
                    .equals("woocommerce_enable_checkout_login_reminder") && value is String
            ) {
                if (value.equals("yes")) {
                    woocommerce_enable_checkout_login_reminder = true
                } else {
                    woocommerce_enable_checkout_login_reminder = false
                }
            }
        }

        initViews()
        // Plays the enter and exit animations as this screen opens.
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // Without the extras bundle the screen closes and nothing else runs.
        val bundleExtra = intent.getBundleExtra(CheckoutActivity.EXTRA)

        if (bundleExtra != null) {
            // The entry must be a ShippingModelReq; a null entry makes the non-null cast throw.
            applicableShippingReq =
                bundleExtra.getSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ) as ShippingModelReq
            country_status = bundleExtra.getBoolean(CheckoutActivity.COUNTRY_STATUS)
            check_virtual = bundleExtra.getBoolean(CheckoutActivity.CHECK_VIRTUAL)
            // This country goes into the country field of the cart and tax requests built in
            // getAPIB.
            selectedShippingCountry = applicableShippingReq!!.shipping.country
            customerNotes = bundleExtra.getString("customer_notes")
            try {
                // Read from the intent itself rather than from the bundle. Any failure is
                // swallowed and hashMap stays null.
                hashMap = intent.getSerializableExtra("hashMap") as HashMap<String, String>
            } catch (e: Exception) {
            }
        } else {
            onBackPressed()
            return
        }

        //call shipping Method api
        callShippingMethodApi()
        // Runs after initViews because it styles views that initViews looks up, such as
        // proceedToPayment and text_toolbar.
        setUiColor()
    }

    /**
     * Applies the store's theme colours. Nothing changes when the theme has no base_style.
     * button_color goes through colorcodeverify like the other colours.
     */
    private fun setUiColor() {
        val store: StoreData? = SharedPreference.getInstance().getSelectedStore()

        baseStyle = store?.theme?.base_style
        if (baseStyle != null) {

            // The back drawable must exist for the !!. It is tinted with the header secondary
            // colour and set as the home-as-up indicator.
            val id: Drawable =
                ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            id.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(id)
            val tv_header: AppTextViewMedium =
                findViewById<View>(R.id.toolbar_title) as AppTextViewMedium
            tv_header.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // The payment button gets a rectangle with a 10px corner radius filled with the button
            // colour, which replaces its layout background.
            val normal = GradientDrawable()
            normal.shape = GradientDrawable.RECTANGLE
            normal.cornerRadius = 10f
            normal.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            proceedToPayment.background = normal
            proceedToPayment.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

            val toolbar: Toolbar =
                findViewById(R.id.toolbar)
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            // Colouring the status bar needs API 21. The translucent flag is cleared and the
            // bar-background flag is added so that the colour shows.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
            // The card around the toolbar takes the primary colour. iv_back is tinted with SRC_IN,
            // so its shape is kept and filled with the secondary colour.
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Starts the flow. getAPIB builds the real body from getSavedCartData, so the empty object
     * passed here is not sent.
     */
    private fun callShippingMethodApi() {
        nc.NetworkAPICall(api!!.API_APPLICABLE_SHIPPING_METHODS, true, Const.POST, JsonObject())
    }

    /**
     * Builds the body for the applicable-methods request: the shipping address, a
     * free_shipping_by_coupon flag, one line item per cart product and the coupon lines. For
     * example, a variation with id 141 under product 726 and quantity 1 becomes
     * {"product_id":"726","quantity":1}.
     */
    private fun getSavedCartData(): JsonObject {
        val productsArrayList: ArrayList<Product> =
            SharedPreference.getInstance().getCartProductsArrayList()


        val postObj = JsonObject()

        val shipObj = JsonObject()
        shipObj.addProperty("first_name", applicableShippingReq?.shipping?.first_name)
        shipObj.addProperty("last_name", applicableShippingReq?.shipping?.last_name)
        shipObj.addProperty("address_1", applicableShippingReq?.shipping?.address_1)
        shipObj.addProperty("address_2", applicableShippingReq?.shipping?.address_2)
        shipObj.addProperty("city", applicableShippingReq?.shipping?.city)
        shipObj.addProperty("state", applicableShippingReq?.shipping?.state)
        // The postcode key is left out when the postcode is empty; a null postcode throws at the
        // !!.
        if (applicableShippingReq?.shipping?.postcode!!.length > 0) {
            shipObj.addProperty("postcode", applicableShippingReq?.shipping?.postcode)
        }
        shipObj.addProperty("country", applicableShippingReq?.shipping?.country)

        postObj.add("shipping", shipObj)
        // If no coupon result is stored, the !! throws. That case, like any other failure, falls
        // back to free_shipping_by_coupon false.
        try {
            val couponAppliedResult = SharedPreference.getInstance().getCouponAppliedResult();
            if (couponAppliedResult!!.free_shipping) {
                postObj.addProperty("free_shipping_by_coupon", true)
            } else {
                postObj.addProperty("free_shipping_by_coupon", false)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
            postObj.addProperty("free_shipping_by_coupon", false);
        }

        //line items
        val lineItemsArray = JsonArray()

        for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
            val product = JsonObject()
            val singleProduct: Product = productsArrayList.get(i);
            var productID = singleProduct?.id;
            // A non-zero parentId marks a variation. This body sends only the parent id, with no
            // variation_id, unlike the create-order body.
            if (singleProduct.parentId != null && singleProduct.parentId != 0) {
                productID = singleProduct.parentId;
            }
            product.addProperty(
                "product_id", productID.toString()
            );
            product.addProperty("quantity", singleProduct.quantity);
            lineItemsArray.add(product);
        }
        postObj.add("line_items", lineItemsArray);

        //coupons
        val couponArray = JsonArray();

        //  eg:
        // "coupon_lines": [
        //        {
        //            "code": "5ffdb",
        //            "amount": "10.00"
        //        }
        //    ],

        if (SharedPreference.getInstance().getMultiCouponArrayList().size > 0) {
            // Each stored coupon becomes {code, amount}. A failure part-way keeps the coupons
            // already added and prints the stack trace.
            try {
                for (couponsList in SharedPreference.getInstance().getMultiCouponArrayList()) {
                    var couponJson = JsonObject()
                    couponJson.addProperty("code", couponsList.code);
                    couponJson.addProperty("amount", couponsList.amount);
                    couponArray.add(couponJson);
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace();
            }
        }
        // coupon_lines is always present; it is an empty array when no coupon is stored.
        postObj.add("coupon_lines", couponArray);

        return postObj
    }

    /**
     * A GET with no body. Its response goes to the API_SHIPPING_ZONE branch of SuccessCallBack,
     * which then asks for the locations of each zone.
     */
    private fun getShippingzones() {
        nc.NetworkAPICall(api!!.API_SHIPPING_ZONE, true, Const.GET, JsonObject())
    }

    /**
     * getAPIB replaces the object passed here with a fresh one that holds shippingZoneId.
     */
    private fun getShippingzoneLocations() {

        nc.NetworkAPICall(
            api!!.API_SHIPPING_ZONE_LOCATIONS,
            true,
            Const.POST,
            shippingZoneLocationRequest
        )
    }

    /**
     * getAPIB builds the body from shippingZoneId, so the empty object passed here is not sent.
     */
    private fun getShippingzoneMethodsApi() {

        nc.NetworkAPICall(
            api!!.API_SHIPPING_ZONE_METHODS,
            true,
            Const.POST,
            JsonObject()
        )
    }

    /**
     * Asks for the cart totals and taxes of the chosen method. getAPIB builds the body from
     * selectedShippingCountry, the stored cart total and shippingId.
     */
    private fun getShippingAndTaxes() {
        nc.NetworkAPICall(api!!.API_FETCH_CART, false, Const.POST, JsonObject())
    }

    /**
     * Resets selectedIndex, sets up formatting and networking, reads the checkout setting and
     * looks up the views. The content stays hidden behind the progress bar until a response
     * arrives, and the payment button starts out not clickable.
     */
    private fun initViews() {
        selectedIndex = 0;
        // Two fixed fraction digits, so 5 formats as "5.00".
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        // Requires a selected store. Html.fromHtml turns any HTML entity in the stored symbol into
        // its character, and the trailing space separates the symbol from an amount.
        currencySymbol = Html.fromHtml(
            SharedPreference.getInstance().selectedStore!!.currency_symbol
        ).toString() + " "
        api = API.getInstance();
        context = this;
        // NetworkCall receives this activity as its callback, so getAPIB, SuccessCallBack and
        // ErrorCallBack here serve every request made through nc.
        nc = NetworkCall(this, context);
        val tv_header: AppTextViewMedium =
            findViewById<View>(R.id.toolbar_title) as AppTextViewMedium
        text_toolbar = findViewById(R.id.text_toolbar);
        text_toolbar!!.text = getString(R.string.shipping_method)

        //getting the show_payment_methods prompts value
        //true if want to see the payments screen
        // or false if you want to complete the payment from the webview
        val store: StoreData? = SharedPreference.getInstance().getSelectedStore()

        val theme: Theme? = store?.theme
        val appSettings: AppSettings? = theme?.app_settings
        val checkoutSettings: CheckoutSettings? = appSettings?.checkout_settings
        // Stays null when any level of the store, theme, app settings or checkout settings is
        // missing.
        show_payment_methods_screen_bool = checkoutSettings?.show_payment_methods_screen_bool

        nestedScrollView = findViewById(R.id.nestedScrollView)
        shippingOptionsList = findViewById(R.id.shippingOptionsList)
        taxBreakupList = findViewById(R.id.taxBreakupList)
        proceedToPayment = findViewById(R.id.proceedToPayment)
        proceedToPayment.setText(R.string.makePayment)
        text_toolbar = findViewById(R.id.text_toolbar)
        progressBar = findViewById(R.id.progressBar)
        card_toolbar = findViewById<View>(R.id.card_toolbar) as CardView
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        // The cart icon is hidden on this screen.
        iv_cart!!.visibility = View.GONE
        nestedScrollView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        proceedToPayment.setOnClickListener(this)
        // It becomes clickable only after the applicable-methods response has parsed at least one
        // method.
        proceedToPayment.isClickable = false

        iv_back!!.setOnClickListener {
            onBackPressed()
        }

        // The back area closes the screen as soon as a finger goes down, without waiting for the
        // release. The event is still passed on to the view itself.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        finish()
                    }
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
    }


    /**
     * The toolbar's up arrow behaves exactly like Back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * After the default Back handling it resets the shared selectedIndex, finishes the activity
     * and plays the slide-out animation.
     */
    override fun onBackPressed() {
        super.onBackPressed();
        selectedIndex = 0;
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Dismisses NetworkCall's progress dialog so it does not outlive the activity; mprogress must
     * be non-null here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    /**
     * Builds the create-order body: an empty payment method, the billing and shipping addresses,
     * the customer id, note and currency, the priced line items, meta data, the shipping line and
     * the coupons. getAPIB calls it for both order types, so it reads the activity's state as it
     * is when the request is built.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {
        val productsArrayList: ArrayList<Product> =
            SharedPreference.getInstance().getCartProductsArrayList()

        val postObj = JsonObject()

        // The payment fields are left empty, because payment happens on the web page opened after
        // the order is created.
        postObj.addProperty("payment_method", "")
        postObj.addProperty("payment_method_title", "");

        val bObj = JsonObject()
        // Each billing field is added only when it differs from the empty string. A null field is
        // also not equal to "", so it is added as JSON null.
        if (applicableShippingReq?.billing?.first_name != "") {
            bObj.addProperty("first_name", applicableShippingReq?.billing?.first_name)
        }
        if (applicableShippingReq?.billing?.last_name != "") {
            bObj.addProperty("last_name", applicableShippingReq?.billing?.last_name)
        }
        if (applicableShippingReq?.billing?.company != "") {
            bObj.addProperty("company", applicableShippingReq?.billing?.company)
        }
        if (applicableShippingReq?.billing?.address_1 != "") {
            bObj.addProperty("address_1", applicableShippingReq?.billing?.address_1)
        }
        if (applicableShippingReq?.billing?.address_2 != "") {
            bObj.addProperty("address_2", applicableShippingReq?.billing?.address_2)
        }
        if (applicableShippingReq?.billing?.city != "") {
            bObj.addProperty("city", applicableShippingReq?.billing?.city)
        }
        if (applicableShippingReq?.billing?.state != "") {
            bObj.addProperty("state", applicableShippingReq?.billing?.state)
        }
        if (applicableShippingReq?.billing?.postcode != "") {
            bObj.addProperty("postcode", applicableShippingReq?.billing?.postcode)
        }
        if (applicableShippingReq?.billing?.country != "") {
            bObj.addProperty("country", applicableShippingReq?.billing?.country)
        }
        if (applicableShippingReq?.billing?.email != "") {
            bObj.addProperty("email", applicableShippingReq?.billing?.email)
        }
        if (applicableShippingReq?.billing?.phone != "") {
            bObj.addProperty("phone", applicableShippingReq?.billing?.phone)
        }
        postObj.add("billing", bObj)

        val shipObj = JsonObject()
        // With country_status set, the shipping address is the billing address, without email and
        // phone.
        if (country_status) {
            if (applicableShippingReq?.billing?.first_name != "") {
                shipObj.addProperty("first_name", applicableShippingReq?.billing?.first_name)
            }
            if (applicableShippingReq?.billing?.last_name != "") {
                shipObj.addProperty("last_name", applicableShippingReq?.billing?.last_name)
            }
            if (applicableShippingReq?.billing?.company != "") {
                shipObj.addProperty("company", applicableShippingReq?.billing?.company)
            }
            if (applicableShippingReq?.billing?.address_1 != "") {
                shipObj.addProperty("address_1", applicableShippingReq?.billing?.address_1)
            }
            if (applicableShippingReq?.billing?.address_2 != "") {
                shipObj.addProperty("address_2", applicableShippingReq?.billing?.address_2)
            }
            if (applicableShippingReq?.billing?.city != "") {
                shipObj.addProperty("city", applicableShippingReq?.billing?.city)
            }
            if (applicableShippingReq?.billing?.state != "") {
                shipObj.addProperty("state", applicableShippingReq?.billing?.state)
            }
            if (applicableShippingReq?.billing?.postcode != "") {
                shipObj.addProperty("postcode", applicableShippingReq?.billing?.postcode)
            }
            if (applicableShippingReq?.billing?.country != "") {
                shipObj.addProperty("country", applicableShippingReq?.billing?.country)
            }
        } else {
            if (applicableShippingReq?.shipping?.first_name != "") {
                shipObj.addProperty("first_name", applicableShippingReq?.shipping?.first_name)
            }
            if (applicableShippingReq?.shipping?.last_name != "") {
                shipObj.addProperty("last_name", applicableShippingReq?.shipping?.last_name)
            }
            if (applicableShippingReq?.shipping?.company != "") {
                shipObj.addProperty("company", applicableShippingReq?.shipping?.company)
            }
            if (applicableShippingReq?.shipping?.address_1 != "") {
                shipObj.addProperty("address_1", applicableShippingReq?.shipping?.address_1)
            }
            if (applicableShippingReq?.shipping?.address_2 != "") {
                shipObj.addProperty("address_2", applicableShippingReq?.shipping?.address_2)
            }
            if (applicableShippingReq?.shipping?.city != "") {
                shipObj.addProperty("city", applicableShippingReq?.shipping?.city)
            }
            if (applicableShippingReq?.shipping?.state != "") {
                shipObj.addProperty("state", applicableShippingReq?.shipping?.state)
            }
            // Unlike the other fields, the postcode is checked by its length, so it must not be
            // null.
            if (applicableShippingReq?.shipping?.postcode!!.length > 0) {
                shipObj.addProperty("postcode", applicableShippingReq?.shipping?.postcode)
            }
            if (applicableShippingReq?.shipping?.country != "") {
                shipObj.addProperty("country", applicableShippingReq?.shipping?.country)
            }
        }
        postObj.add("shipping", shipObj)

        // Guests are sent as customer 0; other users are sent with the user_id set in onClick.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            postObj.addProperty("customer_id", 0)
        } else {
            postObj.addProperty("customer_id", user_id)
        }
        postObj.addProperty("customer_note", customerNotes)

        val store: StoreData? = SharedPreference.getInstance().getSelectedStore()

        // Currency code of the selected store.
        postObj.addProperty("currency", store?.currency)

        //line items
        val lineItemsArray = JsonArray()

        // "line_items": [
        //        {
        //            "product_id": 725,
        //            "quantity": 2
        //        },
        //        {
        //            "product_id": 726,
        //            "variation_id": 141,
        //            "quantity": 1
        //        }
        //    ],
        for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
            val product = JsonObject()
            val singleProduct: Product = productsArrayList.get(i);
            var productID = singleProduct?.id;
            if (singleProduct.parentId != null && singleProduct.parentId != 0) {
                //product has parent...
                //so its a variations
                //then pass product id as parentID
                //pass variation id as product id
                productID = singleProduct.parentId;
                product.addProperty("product_id", productID.toString());
                product.addProperty("variation_id", singleProduct.id);
            } else {
                //else it is a simple product
                product.addProperty("product_id", singleProduct.id.toString());
            }
            product.addProperty("quantity", singleProduct.quantity);
            //add price
            if (singleProduct?.onSale!!) {
                product.addProperty("price", singleProduct.getSalePrice());
            } else {
                product.addProperty("price", singleProduct.getPrice());
            }
            lineItemsArray.add(product);
        }
        postObj.add("line_items", lineItemsArray)

        //for option checkout form plugin
        val metaDataArray = JsonArray();
        // active_plugins must be non-null. When a plugin with exactly this name is active, every
        // hashMap entry becomes a {key, value} meta item, and hashMap must then be non-null.
        for (i in store?.active_plugins!!.indices) {
            val nameOfPlugin = store.active_plugins!!.get(i).name!!;
            if (nameOfPlugin == "WooCommerce Checkout Field Editor") {
                //Plugin is active
                //data as key => values
                for ((key, value) in hashMap!!) {
                    var jsonOBJ = JsonObject()
                    jsonOBJ.addProperty("key", key)
                    jsonOBJ.addProperty("value", value)
                    metaDataArray.add(jsonOBJ)
                }
            }
        }
        // A non-empty stored reward-points string is sent under _ams_wc_points_redeemed. The
        // stored string itself must not be null.
        if (SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate)!!.length > 0){
            var jsonOBJ = JsonObject()
            jsonOBJ.addProperty("key", "_ams_wc_points_redeemed")
            jsonOBJ.addProperty("value", SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate));
            metaDataArray.add(jsonOBJ)
        }

        postObj.add("meta_data", metaDataArray)

        val shipppingLineItemsArray = JsonArray()
        var shipppingItem = JsonObject()
        // The method at selectedIndex must exist even when the shipping line is not sent in the
        // end. method_id falls back to the method's id when method_id is null or empty; for
        // example, method_id "" with id "5" gives "method_id":"5".
        if (shippingZoneMethodList[selectedIndex]?.method_id == null || shippingZoneMethodList[selectedIndex]?.method_id?.length == 0) {
            shipppingItem.addProperty(
                "method_id",
                shippingZoneMethodList[selectedIndex]?.id
            )
        } else {
            shipppingItem.addProperty(
                "method_id",
                shippingZoneMethodList[selectedIndex]?.method_id
            )
        }
        shipppingItem.addProperty(
            "method_title",
            shippingZoneMethodList[selectedIndex]?.title
        )
        // instance_id is always the method's own id.
        shipppingItem.addProperty(
            "instance_id",
            shippingZoneMethodList[selectedIndex]?.id
        )
        // The cost is sent as its string form.
        shipppingItem.addProperty(
            "total",
            shippingZoneMethodList[selectedIndex]?.cost.toString()
        )

        shipppingLineItemsArray.add(shipppingItem)


        //coupons
        val couponArray = JsonArray();

        //  eg:
        // "coupon_lines": [
        //        {
        //            "code": "5ffdb",
        //            "amount": "10.00"
        //        }
        //    ],

        if (SharedPreference.getInstance().getMultiCouponArrayList().size > 0) {
            // Same coupon format as in getSavedCartData, but here a failure is dropped without any
            // trace.
            try {
                for (couponsList in SharedPreference.getInstance().getMultiCouponArrayList()) {
                    var couponJson = JsonObject()
                    couponJson.addProperty("code", couponsList.code);
                    couponJson.addProperty("amount", couponsList.amount);
                    couponArray.add(couponJson);
                }
            } catch (ex: java.lang.Exception) {
            }
        }

        val trstnlItemsArray = JsonArray()
        // Carts with billing-copied shipping or virtual goods get an empty shipping_lines array;
        // otherwise the one selected method is sent.
        if (country_status || check_virtual) {
            postObj.add("shipping_lines", trstnlItemsArray)
        } else {
            postObj.add("shipping_lines", shipppingLineItemsArray)
        }
        postObj.add("coupon_lines", couponArray)

        return postObj
    }

    /**
     * Maps an API type to a ready Ion request; the method and apiRequest arguments are not read.
     * Each body is built from fields at call time, and for types that carry a body, request and
     * requestUrl are recorded for crash reports. Timeouts are 15 s for most types, 20 s for zone
     * locations and 30 s for order creation. An unknown type returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_SHIPPING_AND_TAXES) {

            var jsonObject = JsonObject()
            // Body for the shipping-and-taxes endpoint: type cartTaxesNew, the store currency, the
            // shipping country and the stored cart total.
            jsonObject.addProperty("type", "cartTaxesNew")
            jsonObject.addProperty(
                "currency",
                SharedPreference.getInstance().selectedStore!!.currency
            )
            jsonObject.addProperty("country", selectedShippingCountry)
            jsonObject.addProperty(
                "cartTotal",
                SharedPreference.getInstance().getString(Constants.TOTAL_PRICE_OF_CART)
            )

            request = jsonObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this).load(api!!.API_SHIPPING_AND_TAXES).setTimeout(15000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B

        } else if (apitype == api!!.API_FETCH_CART) {

            var jsonObject = JsonObject()
            jsonObject.addProperty("type", "fetchCart")
            jsonObject.addProperty(
                "currency",
                SharedPreference.getInstance().selectedStore!!.currency
            )
            jsonObject.addProperty("country", selectedShippingCountry)
            jsonObject.addProperty(
                "cartTotal",
                SharedPreference.getInstance().getString(Constants.TOTAL_PRICE_OF_CART)
            )
            // Same fields as the taxes request, plus the method chosen through methodclick.
            jsonObject.addProperty("shipping", shippingId)

            request = jsonObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this).load(api!!.API_FETCH_CART).setTimeout(15000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B

        } else if (apitype == api!!.API_SHIPPING_ZONE) {
            // The zone list is a plain GET with no body.
            return Ion.with(this)
                .load(Const.GET, api!!.API_SHIPPING_ZONE).setTimeout(15000)
        } else if (apitype == api!!.API_SHIPPING_ZONE_LOCATIONS) {

            // A fresh object on every call, so each location request carries the zone id that is
            // current at that moment.
            shippingZoneLocationRequest = JsonObject()
            shippingZoneLocationRequest.addProperty("shippingZoneId", shippingZoneId)
            request = shippingZoneLocationRequest.toString()
            requestUrl = apitype
            Log.e("REQUEST", shippingZoneLocationRequest.toString())
            return Ion.with(this)
                .load(Const.POST, api!!.API_SHIPPING_ZONE_LOCATIONS).setTimeout(20000)
                .setJsonObjectBody(shippingZoneLocationRequest) as Builders.Any.B

        } else if (apitype == api!!.API_SHIPPING_ZONE_METHODS) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("shippingZoneId", shippingZoneId)
            request = jsonObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this)
                .load(Const.POST, api!!.API_SHIPPING_ZONE_METHODS).setTimeout(15000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B

        } else if (apitype == api!!.API_CREATE_ORDER) {
            // getObjectForCreateAnOrder runs three times here: once for the recorded request, once
            // for the log and once for the body.
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForCreateAnOrder().toString())
            return Ion.with(this)
                .load(Const.POST, api!!.API_CREATE_ORDER).setTimeout(30000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
        } else if (apitype == api!!.CREATE_GUEST_ORDER) {
            // Guest orders use the same body as regular orders and differ only in the endpoint.
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForCreateAnOrder().toString())
            return Ion.with(this)
                .load(Const.POST, api!!.CREATE_GUEST_ORDER).setTimeout(30000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
        } else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            // The body comes from getSavedCartData, the address and cart contents.
            request = getSavedCartData().toString()
            requestUrl = apitype
            Log.e("REQUEST", getSavedCartData().toString())
            return Ion.with(this)
                .load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS).setTimeout(15000)
                .setJsonObjectBody(getSavedCartData()) as Builders.Any.B
        } else {
            return null
        }
    }

    /**
     * Branches on apitype. jsonstring holds an object response and jsonArray an array response,
     * and each branch reads the one its endpoint returns. A parse failure in any branch disables
     * the payment button, reports the recorded request to Crashlytics, shows a toast and leaves
     * the screen.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

        // A parsed cart response is kept in shippingAndTaxNew and shown by setTaxesList.
        if (apitype == api!!.API_FETCH_CART) {
            val gson =
                Helper.getGsonForShippingAndTaxes(ShippingAndTaxesNew::class.java)
            // success must equal Const.TRUE as a string. Any other value hands the response's
            // message to ErrorCallBack, which shows it and leaves.
            val status: String = jsonstring.optString(Const.SUCCESS)
            if (status.equals(Const.TRUE)) {
                progressBar.visibility = View.GONE
                nestedScrollView.visibility = View.VISIBLE
                try {
                    shippingAndTaxNew = gson.fromJson(
                        jsonstring.toString(),
                        ShippingAndTaxesNew::class.java
                    )
                    setTaxesList()
                } catch (e: JsonParseException) {
                    proceedToPayment.isClickable = false
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl);
                    Crashlytics.setString("request", request);
                    Crashlytics.setString("reason", e.message + "---->" + e.cause);
                    Crashlytics.logException(e);
                    Toast.makeText(
                        context, context.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT
                    )
                        .show()
                    onBackPressed()
                }
            } else {
                val msg: String = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(msg, apitype)
            }
        } else if (apitype == api!!.API_SHIPPING_ZONE) {
            val gson = Helper.getGson(ShippingZones::class.java)
            progressBar.visibility = View.GONE
            nestedScrollView.visibility = View.VISIBLE
            // The list is rebuilt from scratch on each zone response.
            shippingZoneList = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    shippingZones = gson.fromJson(jsonArray[i].toString(), ShippingZones::class.java)
                    shippingZoneList.add(shippingZones)
                } catch (e: JsonParseException) {
                    proceedToPayment.isClickable = false
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl);
                    Crashlytics.setString("request", request);
                    Crashlytics.setString("reason", e.message + "---->" + e.cause);
                    Crashlytics.logException(e);
                    Toast.makeText(
                        context, context.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT
                    )
                        .show()
                    onBackPressed()
                }
            }

            // Sends one location request per zone. shippingZoneId is overwritten before each one,
            // and getAPIB copies its value into that request's body.
            for (shippingZone in shippingZoneList) {
                shippingZoneId = shippingZone.id
                getShippingzoneLocations()
            }

        } else if (apitype == api!!.API_SHIPPING_ZONE_LOCATIONS) {

            // The zone id comes from the apiRequest handed to this callback, not from the
            // shippingZoneId field, which the later requests of the loop have overwritten. The
            // value must parse as an Int.
            var shippingZoneId =
                apiRequest.get("shippingZoneId").asString.toInt()
            Log.d("****shippingZoneId****", apiRequest.toString() + "----->" + shippingZoneId)
            val gson = Helper.getGson(ShippingZoneLocation::class.java)
            shippingZoneLocationList = ArrayList()
            // An empty location list adds nothing and does not start the zone match. A non-empty
            // one runs getShippingIdForShippingMethods again with the locations gathered so far.
            if (jsonArray.length() != 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        shippingZoneLocations =
                            gson.fromJson(jsonArray[i].toString(), ShippingZoneLocation::class.java)
                        // The parsed location is appended to every zone that has this id.
                        for (shippingZone in shippingZoneList) {
                            if (shippingZone.id == shippingZoneId) {
                                shippingZone.shippingZoneLocationList.add(shippingZoneLocations!!)
                            }
                        }
                        Toast.makeText(context, "dfs", Toast.LENGTH_SHORT)
                    } catch (e: JsonParseException) {
                        proceedToPayment.isClickable = false
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl);
                        Crashlytics.setString("request", request);
                        Crashlytics.setString("reason", e.message + "---->" + e.cause);
                        Crashlytics.logException(e);
                        Toast.makeText(
                            context, context.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT
                        )
                            .show()
                        onBackPressed()
                    }
                }
                getShippingIdForShippingMethods()
            }
        } else if (apitype == api!!.API_SHIPPING_ZONE_METHODS) {
            Helper.getGson(ShippingZoneMethods::class.java)
            progressBar.visibility = View.GONE
            nestedScrollView.visibility = View.VISIBLE
            // the returned methods are not parsed into the list here
            shippingZoneMethodList = ArrayList()
            for (shippingZoneMethods in shippingZoneMethodList) {
                Log.d("shippingZoneMethodList", shippingZoneMethods.toString())
            }
        } else if (apitype == api!!.API_CREATE_ORDER) {

            // id and order_key are required: getInt and getString throw JSONException when either
            // is missing, and that is not caught here. The payment URL is optional.
            order_ID = jsonstring.getInt("id").toString()
            val orderKey = jsonstring.getString("order_key")
            var pay_url = ""
            try {
                pay_url = jsonstring.getString("order_checkout_payment_url")
            } catch (exc: JSONException) {

            }

            var checkOutUrl = ""


            // When the response has no payment URL, one is built from API_PAYMENT_URL. For
            // example, order 1234 with key k1 gives
            // <API_PAYMENT_URL>/checkout/order-pay/1234/?pay_for_order=true&key=k1.
            if (pay_url == "") {
                checkOutUrl =
                    API.getInstance().API_PAYMENT_URL + "/checkout/order-pay/" + order_ID + "/?pay_for_order=true&key=" + orderKey
            } else {
                checkOutUrl = pay_url
            }
            // Launch webView

            val starter_from_orderSummary = Intent(this, WebViewActivity::class.java)
            val bundle_payment = Bundle()
            bundle_payment.putString("checkOutUrl", checkOutUrl)
            bundle_payment.putString(
                "slug", getString(R.string.onlyPayment)
            )
            bundle_payment.putString("order_id", order_ID)
            bundle_payment.putString(
                "callingClass", Const.FROM_PAYMENT_ACTIVITY
            )
            // Coupon and reward-point state is cleared once the order exists, so it is not applied
            // to the next cart.
            SharedPreference.getInstance().removeCoupon();
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "");
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "");
            starter_from_orderSummary.putExtra(
                "extra", bundle_payment
            )
            // WebViewActivity receives the bundle under "extra" with the URL, order id, slug and
            // calling class. This activity is not finished and stays below it.
            startActivity(starter_from_orderSummary)
        } else if (apitype == api!!.CREATE_GUEST_ORDER) {
            // Guest orders are handled in the same way as regular ones.
            order_ID = jsonstring.getInt("id").toString()
            val orderKey = jsonstring.getString("order_key")
            var pay_url = ""
            try {
                pay_url = jsonstring.getString("order_checkout_payment_url")
            } catch (exc: JSONException) {

            }

            var checkOutUrl = ""


            if (pay_url == "") {
                checkOutUrl =
                    API.getInstance().API_PAYMENT_URL + "/checkout/order-pay/" + order_ID + "/?pay_for_order=true&key=" + orderKey
            } else {
                checkOutUrl = pay_url
            }
            // Launch webView

            val starter_from_orderSummary = Intent(this, WebViewActivity::class.java)
            val bundle_payment = Bundle()
            bundle_payment.putString("checkOutUrl", checkOutUrl)
            bundle_payment.putString(
                "slug", getString(R.string.onlyPayment)
            )
            bundle_payment.putString("order_id", order_ID)
            bundle_payment.putString(
                "callingClass", Const.FROM_PAYMENT_ACTIVITY
            )
            SharedPreference.getInstance().removeCoupon();
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "");
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "");
            starter_from_orderSummary.putExtra(
                "extra", bundle_payment
            )
            startActivity(starter_from_orderSummary)
        } else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            val gson = Helper.getGson(ShippingZoneMethods::class.java)
            progressBar.visibility = View.GONE
            nestedScrollView.visibility = View.VISIBLE
            // Both lists are rebuilt for each response, so methods from an earlier address do not
            // linger.
            shippingZoneMethodList = ArrayList()
            free_shippingArray = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    shippingZoneMethods = gson.fromJson(
                        jsonArray[i].toString(),
                        ShippingZoneMethods::class.java
                    )
                    shippingZoneMethodList.add(shippingZoneMethods)

                    // Only the method parsed on this pass is checked, so each free method is
                    // counted once.
                    if (shippingZoneMethods.method_id.equals("free_shipping")) {
                        free_shippingArray.add(shippingZoneMethods.method_id.toString())
                    }

                    // The flag is true when at least one free method has been collected.
                    if (free_shippingArray.size > 0) {
                        free_shipping = true
                    } else {
                        free_shipping = false
                    }

                    if (shippingZoneMethodList.isEmpty()) {
                        shippingOptionsList.visibility = View.GONE
                        Toast.makeText(
                            this,
                            getString(R.string.change_your_address),
                            Toast.LENGTH_SHORT
                        ).show()
                        shippingOptionsList.visibility = View.GONE
                        proceedToPayment.visibility = View.GONE
                    } else if (shippingZoneMethodList.size > 0) {
                        // After each parsed method the adapter is replaced with one over the whole
                        // list, so the last adapter shows every method. This activity is the
                        // adapter's ClickShipingMethod.
                        val adapter = NewShippingMethodAdapter(
                            shippingZoneMethodList,
                            this,
                            clickFile!!
                        )
                        shippingOptionsList.layoutManager =
                            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        shippingOptionsList.adapter = adapter
                    }

                    // The button becomes clickable once any method has parsed.
                    proceedToPayment.isClickable = true
                } catch (e: JsonParseException) {
                    proceedToPayment.isClickable = false
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl);
                    Crashlytics.setString("request", request);
                    Crashlytics.setString("reason", e.message + "---->" + e.cause);
                    Crashlytics.logException(e);
                    Toast.makeText(
                        context, context.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT
                    )
                        .show()
                    onBackPressed()
                }
            }
            // Checked after the loop: when no method suits the address, a hint to change the
            // address is shown and both the list and the button are hidden.
            if (shippingZoneMethodList.isEmpty()) {
                Toast.makeText(this, getString(R.string.change_your_address), Toast.LENGTH_SHORT)
                    .show()
                shippingOptionsList.visibility = View.GONE
                proceedToPayment.visibility = View.GONE
            } else {
                proceedToPayment.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Picks the first zone, in list order, that matches the shipping address, writes its id to
     * shippingZoneId and then requests that zone's methods. If no zone matches, shippingZoneId
     * keeps its earlier value. Zone 0 is skipped, and a zone with no locations is taken as soon as
     * it is reached.
     */
    private fun getShippingIdForShippingMethods() {
        zoneLoop@ for (zone in shippingZoneList) {
            if (zone.id == 0)
                continue
            if (zone.shippingZoneLocationList.isEmpty()) {
                this.shippingZoneId = zone.id
                break
            }
            for (zoneLocation in zone.shippingZoneLocationList) {
                if (zoneLocation.type == "postcode") {
                    val value = zoneLocation.code!!
                    // A range such as 1000...2000 matches postcodes from 1000 to 2000 inclusive,
                    // for example 1500. Both ends and the postcode must be plain integers, or
                    // parseInt throws NumberFormatException.
                    if (value.contains("...")) {
                        val from = value.replace("...", " ").split(" ")[0]
                        val to = value.replace("...", " ").split(" ")[1]
                        if (Integer.parseInt(from) <= Integer.parseInt(selectedShippingPostCode)
                            && Integer.parseInt(to) >= Integer.parseInt(selectedShippingPostCode)
                        ) {
                            this.shippingZoneId = zone.id
                            break@zoneLoop
                        }
                    } else if (value.contains("*")) {
                        // A wildcard such as 90* keeps the text before the *, here "90", and
                        // compares it with the same number of leading characters of the postcode,
                        // so 90210 matches.
                        val from = value.replace("*", " ").split(" ")[0]
                        if (from == selectedShippingPostCode.take(value.replace("*", " ").split(" ")[0].length)) {
                            this.shippingZoneId = zone.id
                            break@zoneLoop
                        }
                    } else {
                        // Any other postcode must match exactly, ignoring case.
                        if (value.lowercase() == this.selectedShippingPostCode.lowercase()) {
                            this.shippingZoneId = zone.id
                            break@zoneLoop
                        }
                    }
                } else if (zoneLocation.type == "state") {
                    // State codes are stored as country:state, for example US:CA, so the address's
                    // country and state must both match.
                    if (zoneLocation.code == (this.selectedShippingCountry + ":" + this.selectedShippingState)) {
                        this.shippingZoneId = zone.id
                        break@zoneLoop
                    }
                } else if (zoneLocation.type == "country") {
                    // A country location matches on the country code alone.
                    if (zoneLocation.code == this.selectedShippingCountry) {
                        this.shippingZoneId = zone.id
                        break@zoneLoop
                    }
                }
            }
        }

        // Runs whether or not a zone matched.
        getShippingzoneMethodsApi()
    }

    /**
     * Shows the cart breakdown for the chosen method and stores the amount of the last cart row as
     * FINAL_PRICE. data, shipping and cart must all be non-null. With three cart rows, the third
     * row's amount is stored; with no rows the index is -1 and get throws.
     */
    private fun setTaxesList() {
        val shippingList = shippingAndTaxNew.data!!.shipping!!
        var shipping_length = shippingList.size
        val taxes_list = shippingAndTaxNew.data!!.cart!!
        if (taxes_list.size > 0) {
            // The adapter receives the whole response, not just the cart rows.
            val adapter = MyAdapter_taxes_listing(
                this,
                R.layout.tax_list_item,
                shippingAndTaxNew
            )
            taxBreakupList.adapter = adapter
        } else {
            taxBreakupList.visibility = View.GONE
        }
        shipping_length = shippingAndTaxNew.data!!.shipping!!.size
        SharedPreference.getInstance().putString(
            Constants.FINAL_PRICE,
            shippingAndTaxNew.data!!.cart!!.get(
                shippingAndTaxNew.data!!.cart!!.size - 1
            ).amount!!
        )
    }

    /**
     * Any failed request shows its message as a toast and leaves the screen.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    /**
     * Only the payment button is handled here.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.proceedToPayment -> {
                // All three branches read user_id from the stored "user_id" string, whatever the
                // account flags say.
                if (woocommerce_enable_checkout_login_reminder == true
                    && woocommerce_enable_guest_checkout == false
                    && woocommerce_enable_myaccount_registration == true
                ) {
                    user_id = SharedPreference.getInstance().getString("user_id")
                } else if (woocommerce_enable_checkout_login_reminder == false
                    && woocommerce_enable_guest_checkout == false
                    && woocommerce_enable_myaccount_registration == true
                ) {
                    user_id = SharedPreference.getInstance().getString("user_id")
                } else {
                    user_id = SharedPreference.getInstance().getString("user_id")
                }

                // Payment-screen path. It needs a chosen method (a non-empty Iid). The bundle
                // carries the method, its id, title and cost, the addresses, the note and
                // free_shipping, and hashMap travels as a separate extra.
                if (show_payment_methods_screen_bool != null && show_payment_methods_screen_bool == 1) {
                    if (Iid!!.length != 0) {
                        var intent = Intent(this, PaymentActivity::class.java)
                        val bundle = Bundle();
                        bundle.putString(SHIPPING_METHOD, Iid)
                        bundle.putString(SHIPPING_METHOD_ID, method_id)
                        bundle.putString(SHIPPING_METHOD_TITLE, methodtitle)
                        // methodcost is sent as text; for example, 4.5 becomes "4.5".
                        bundle.putString(SHIPPING_PRICE, methodcost.toString())
                        bundle.putSerializable(
                            APPLICABLE_SHIPPING_REQ,
                            applicableShippingReq
                        ); // send applicable shipping request also
                        bundle.putString("customer_notes", this.customerNotes)

                        bundle.putBoolean("free_shipping", free_shipping)

                        // hashMap data
                        intent.putExtra("hashMap", hashMap)

                        intent.putExtra(EXTRA, bundle)
                        startActivity(intent)
                    }
                } else {
                    // Direct path: the order is created here, and its response opens the payment
                    // web page. getAPIB builds the body, so the object passed here is not sent.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        var postObj = JsonObject()
                        nc.NetworkAPICall(
                            api!!.CREATE_GUEST_ORDER,
                            true,
                            Const.POST,
                            postObj
                        )
                    } else {
                        nc.NetworkAPICall(
                            api!!.API_CREATE_ORDER,
                            true,
                            Const.POST,
                            JsonObject()
                        )
                    }
                }
            }
        }
    }

    /**
     * Resets the shared index to the first method whenever the screen leaves view.
     */
    override fun onStop() {
        super.onStop()
        selectedIndex = 0
    }

    /**
     * ClickShipingMethod callback for a chosen method. It keeps the id, method id, cost and title
     * for the payment screen and fetches the totals and taxes again; their response replaces the
     * breakdown through setTaxesList.
     */
    override fun methodclick(
        id: String,
        methodid: String,
        cost: Float,
        title: String
    ) {

        Iid = id
        method_id = methodid
        methodcost = cost
        methodtitle = title
        // the totals and taxes follow the chosen method
        shippingId = id
        getShippingAndTaxes()
    }

}
