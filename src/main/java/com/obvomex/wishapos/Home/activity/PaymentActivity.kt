/*
 * Lists the store's enabled payment gateways, records the one the shopper taps, and turns the cart
 * into an order or payment request whose result opens a checkout web page or a success dialog.
 * onCreate reads intent extras and the store's account settings, then initViews creates the
 * NetworkCall helper that getPaymentOptions and the pay button use. As that helper's callback,
 * getAPIB builds the Ion request for each api type and SuccessCallBack dispatches the response on
 * the same type. State is shared through fields filled from the intent and through the
 * SharedPreference singleton, which holds the cart, coupons, reward points and selected store.
 */
package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.Payment_Adapter
import com.obvomex.wishapos.Home.Adapters.NewPaymentAdapter
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.payment.PaymentObj
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.Fragments.MyOrderReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.MyAdapter_myOrder
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own NetworkCall callback and its own ClickPaymentMethod, so the payment adapter
 * reports the tapped gateway back to methodclick on this same instance.
 */
class PaymentActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ClickPaymentMethod {

    lateinit var context: Context
    var paymentListView: RecyclerView? = null
    private var api: API? = null
    /**
     * Filled by SuccessCallBack from a gateway or payment-option response; being lateinit,
     * setPaymentOptions may only run after one of those responses has assigned it.
     */
    internal lateinit var paymentObjArrayList:ArrayList<PaymentObj>
    internal lateinit var paymentObj: PaymentObj
    var text_toolbar : TextView? = null
    /**
     * Set to this in onCreate and handed to NewPaymentAdapter; the !! in setPaymentOptions relies
     * on onCreate having run first.
     */
    var clickFile :ClickPaymentMethod? = null

    /**
     * request and requestUrl keep the last body text and api type recorded in getAPIB, so parse
     * failures in SuccessCallBack and checkNull can attach them as crash keys.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    var user_id: String? = null
    private var SHIPPING_METHOD: String? = ""
    private var SHIPPING_METHOD_ID: String? = ""
    private var order_key: String? = ""
    private var customerNotes: String? = ""
    /**
     * Stays empty unless the PAY_ORDER bundle supplies an order; together with total, total_items
     * and currency it forms the API_PAY_ORDER body.
     */
    var order_id: String? = ""
        internal set
    var total: String? = ""
        internal set
    var total_items: String? = ""
        internal set
    /**
     * Comma-joined address strings rebuilt each time the API_CHECKOUT request is assembled in
     * getAPIB.
     */
    internal var updatedShippingAddress: String = ""
    internal var updatedBillingAddress: String = ""
    private var currency: String? = ""
    /**
     * payment_method stays empty until methodclick sets it, and the pay button ignores taps while
     * it is empty, so no order request starts before a gateway is chosen.
     */
    internal var payment_method = ""
    internal var payment_method_title = ""
    private var callingClass: String? = ""
    private var REQUEST_CODE = 0
    private var order_ID: String? = ""
    private var SHIPPING_METHOD_TITLE: String? = ""
    private var SHIPPING_PRICE: String? = ""
    private var checkoutClass: String? = ""
    /**
     * Extra key/value metadata from the intent's "hashMap" extra; getObjectForCreateAnOrder copies
     * every entry into meta_data when the checkout field editor plugin is active, and its !! there
     * requires the extra in that case.
     */
    private var hashMap: HashMap<String, String>? = null
    private var baseStyle: BaseStyle? = null
    /**
     * Set only in getArguments when the order summary bundle is present; getObjectForCreateAnOrder
     * reads it, so building an order without that bundle throws an uninitialized-property error.
     */
    private lateinit var applicableShippingReq: ShippingModelReq
    /**
     * When true, the order body fills shipping from the billing fields and sends no shipping
     * lines; check_virtual being true also drops the shipping lines.
     */
    private var country_status = false
    private var check_virtual = false

    /**
     * Created in initViews; getPaymentOptions, the pay button and onDestroy all need it to be set.
     */
    internal lateinit var nc: NetworkCall
    internal var paymentOptions: ArrayList<String>? = null
    internal var paymentName: AppTextViewRegular? = null
    internal var paymentIcon: ImageView? = null
    internal var paypalLay: LinearLayout? = null
    internal var payArrow: ImageView? = null

    var makePaymentBtn : Button? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var card_toolbar: CardView? = null

    /**
     * Read from the summary bundle; when true, getArguments joins the method id and method into
     * SHIPPING_FREE_METHOD.
     */
    var free_shipping = false
    /**
     * Three flags read from the store's account_settings in onCreate; each becomes true only when
     * its setting's value is the string "yes".
     */
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false


    private var SHIPPING_FREE_METHOD: String? = ""
    private var SHIPPING_FREE_METHOD_: String? = ""
    private var SHIPPING_FREE_METHOD__: String? = ""

    /**
     * Order matters here: getArguments fills the shipping fields used by later requests, initViews
     * must create nc before getPaymentOptions calls it, and setUiColor runs last because it
     * dereferences views that initViews looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.payment)

        clickFile=this

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The action bar title is cleared; the visible heading comes from toolbar_title and
        // text_toolbar, which initViews fills.
        supportActionBar!!.title=null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Reads the order summary bundle; when it is absent every shipping field keeps its empty
        // default and applicableShippingReq stays unset.
        getArguments()
        // Each loop scans all account settings for one id: a value of "yes" sets the flag true,
        // any other string sets it false, and a non-string value or a missing id leaves the
        // default false. If several entries share the id, the last string one wins. selectedStore
        // and account_settings must be non-null.
        for (setttings in SharedPreference.instance.selectedStore!!.account_settings!!) {
            if (setttings.id == "woocommerce_enable_signup_and_login_from_checkout") {
                if (setttings.value is String) {
                    val value: String = setttings.value as String
                    if(value.equals("yes")){
                        woocommerce_enable_myaccount_registration=true
                    }else{
                        woocommerce_enable_myaccount_registration=false
                    }
                }

            }
        }
        // Guest checkout flag, read with the same "yes" rule as the loop above.
        for (setttings in SharedPreference.instance.selectedStore!!.account_settings!!) {
            if (setttings.id == "woocommerce_enable_guest_checkout") {
                if (setttings.value is String) {
                    val value: String = setttings.value as String
                    if(value.equals("yes")){
                        woocommerce_enable_guest_checkout=true
                    }else{
                        woocommerce_enable_guest_checkout=false
                    }
                }
            }
        }
        for (setttings in SharedPreference.instance.selectedStore!!.account_settings!!) {
            if (setttings.id == "woocommerce_enable_checkout_login_reminder") {
                if (setttings.value is String) {
                    val value: String = setttings.value as String

                    if(value.equals("yes")){
                        woocommerce_enable_checkout_login_reminder=true
                    }else{
                        woocommerce_enable_checkout_login_reminder=false
                    }
                }
            }
        }

        initViews()
        // Fetches the gateway list as soon as the views exist; the response arrives in
        // SuccessCallBack under API_PAYMENT_GATEWAYS and fills the list.
        getPaymentOptions()
        // An order opened for payment arrives with the PAY_ORDER bundle; its values replace the
        // empty defaults for order_id, order_key, total, currency, item count and calling class.
        // The !! relies on the null check just made.
        if (intent.getBundleExtra(MyAdapter_myOrder.PAY_ORDER) != null) {
            val bundle = intent.getBundleExtra(MyAdapter_myOrder.PAY_ORDER)
            order_id = bundle!!.getString("order_id")
            order_key = bundle.getString("order_key")
            total = bundle.getString("total_amount")
            currency = bundle.getString("currency")
            total_items = bundle.getString("total_item")
            callingClass = bundle.getString("calling_class")
        }
        // The cast checks only that the extra is a HashMap, not its element types; a value of
        // another class raises ClassCastException, which is swallowed and leaves hashMap null.
        try {
            hashMap = intent.getSerializableExtra("hashMap") as HashMap<String, String>?
        } catch (ignored: Exception) {
        }
        // Plays the enter/exit animation pair for arriving on this screen.
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()
    }

    /**
     * Colours come from the selected store's theme; each colour string passes through
     * Helper.colorcodeverify before Color.parseColor turns it into a colour int.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.instance.selectedStore?.theme?.base_style
        findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
        // Without a base style only the toolbar title is recoloured; the toolbar, status bar, back
        // icon, toolbar card and pay button keep their layout colours.
        if (baseStyle != null) {
            // Tints the back arrow with the header's secondary colour and installs it as the
            // action bar's up indicator.
            val upArrow = resources.getDrawable(R.mipmap.back)
            upArrow.setTint(Color.parseColor(com.obvomex.wishapos.Utils.Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(com.obvomex.wishapos.Utils.Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // The status bar colour can only be set from API 21; the flags let the window draw its
            // own status bar background instead of a translucent one.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(com.obvomex.wishapos.Utils.Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
            card_toolbar!!.setBackgroundColor(Color.parseColor(com.obvomex.wishapos.Utils.Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(com.obvomex.wishapos.Utils.Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            text_toolbar!!.setTextColor(Color.parseColor(com.obvomex.wishapos.Utils.Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            // The pay button gets a rectangle background with 10-pixel corners filled with the
            // theme's button colour, replacing the layout background.
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = 10F
            // button_color goes through colorcodeverify like the other colours.
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            makePaymentBtn!!.background = shape
            makePaymentBtn!!.setTextColor(Color.parseColor(com.obvomex.wishapos.Utils.Helper.colorcodeverify(baseStyle?.button_text_color)))

        }
    }

    /**
     * Builds the create-order JSON from the shipping request, cart, coupons and reward points;
     * getAPIB calls it for both guest and registered order creation. The body carries payment
     * method, billing, shipping, customer_id, customer_note, currency, line_items, meta_data,
     * shipping_lines and coupon_lines. applicableShippingReq and its billing and shipping parts
     * must be set, or the lateinit access and !! throw.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {
        val list = SharedPreference.instance.cartProductsArrayList
        val all_body = JsonObject()
        val billing = JsonObject()
        val shipping = JsonObject()
        all_body.addProperty("payment_method", payment_method)
        all_body.addProperty("payment_method_title", payment_method_title)
        // A billing field is sent only when it differs from the empty string, so blank form fields
        // are left out rather than sent as ""; a null field passes the check and Gson records it
        // as JSON null.
        if (applicableShippingReq.billing!!.first_name != "") {
            billing.addProperty("first_name", applicableShippingReq.billing!!.first_name)
        }
        if (applicableShippingReq.billing!!.last_name != "") {
            billing.addProperty("last_name", applicableShippingReq.billing!!.last_name)
        }
        if (applicableShippingReq.billing!!.company != "") {
            billing.addProperty("company", applicableShippingReq.billing!!.company)
        }
        if (applicableShippingReq.billing!!.address_1 != "") {
            billing.addProperty("address_1", applicableShippingReq.billing!!.address_1)
        }
        if (applicableShippingReq.billing!!.address_2 != "") {
            billing.addProperty("address_2", applicableShippingReq.billing!!.address_2)
        }
        if (applicableShippingReq.billing!!.city != "") {
            billing.addProperty("city", applicableShippingReq.billing!!.city)
        }
        if (applicableShippingReq.billing!!.state != "") {
            billing.addProperty("state", applicableShippingReq.billing!!.state)
        }
        if (applicableShippingReq.billing!!.postcode != "") {
            billing.addProperty("postcode", applicableShippingReq.billing!!.postcode)
        }
        if (applicableShippingReq.billing!!.country != "") {
            billing.addProperty("country", applicableShippingReq.billing!!.country)
        }
        if (applicableShippingReq.billing!!.email != "") {
            billing.addProperty("email", applicableShippingReq.billing!!.email)
        }
        if (applicableShippingReq.billing!!.phone != "") {
            billing.addProperty("phone", applicableShippingReq.billing!!.phone)
        }
        // The billing object is attached even when every field was skipped, giving "billing": {}.
        all_body.add("billing", billing)

        // With country_status set, the shipping object is filled from the billing fields using the
        // same skip-if-empty rule; this case also sends empty shipping_lines further down.
        if (country_status) {
            if (applicableShippingReq.billing!!.first_name != "") {
                shipping.addProperty("first_name", applicableShippingReq.billing!!.first_name)
            }
            if (applicableShippingReq.billing!!.last_name != "") {
                shipping.addProperty("last_name", applicableShippingReq.billing!!.last_name)
            }
            if (applicableShippingReq.billing!!.company != "") {
                shipping.addProperty("company", applicableShippingReq.billing!!.company)
            }
            if (applicableShippingReq.billing!!.address_1 != "") {
                shipping.addProperty("address_1", applicableShippingReq.billing!!.address_1)
            }
            if (applicableShippingReq.shipping!!.address_2 != "") {
                shipping.addProperty("address_2", applicableShippingReq.billing!!.address_2)
            }
            if (applicableShippingReq.billing!!.city != "") {
                shipping.addProperty("city", applicableShippingReq.billing!!.city)
            }
            if (applicableShippingReq.billing!!.state != "") {
                shipping.addProperty("state", applicableShippingReq.billing!!.state)
            }
            if (applicableShippingReq.billing!!.postcode != "") {
                shipping.addProperty("postcode", applicableShippingReq.billing!!.postcode)
            }
            if (applicableShippingReq.billing!!.country != "") {
                shipping.addProperty("country", applicableShippingReq.billing!!.country)
            }

        } else {
            // Otherwise the separate shipping address is copied field by field, each skipped when
            // empty.
            if (applicableShippingReq.shipping!!.first_name != "") {
                shipping.addProperty("first_name", applicableShippingReq.shipping!!.first_name)
            }
            if (applicableShippingReq.shipping!!.last_name != "") {
                shipping.addProperty("last_name", applicableShippingReq.shipping!!.last_name)
            }
            if (applicableShippingReq.shipping!!.company != "") {
                shipping.addProperty("company", applicableShippingReq.shipping!!.company)
            }
            if (applicableShippingReq.shipping!!.address_1 != "") {
                shipping.addProperty("address_1", applicableShippingReq.shipping!!.address_1)
            }
            if (applicableShippingReq.shipping!!.address_2 != "") {
                shipping.addProperty("address_2", applicableShippingReq.shipping!!.address_2)
            }
            if (applicableShippingReq.shipping!!.city != "") {
                shipping.addProperty("city", applicableShippingReq.shipping!!.city)
            }
            if (applicableShippingReq.shipping!!.state != "") {
                shipping.addProperty("state", applicableShippingReq.shipping!!.state)
            }
            // postcode is tested by length; for a String this skips the same empty value as the !=
            // "" tests around it.
            if (applicableShippingReq.shipping!!.postcode.length > 0) {
                shipping.addProperty("postcode", applicableShippingReq.shipping!!.postcode)
            }
            if (applicableShippingReq.shipping!!.country != "") {
                shipping.addProperty("country", applicableShippingReq.shipping!!.country)
            }
        }

        all_body.add("shipping", shipping)
        // Guests send customer_id 0; everyone else sends the user_id the pay button read from
        // SharedPreference.
        if (SharedPreference.instance.getBoolean(Constants.IS_GUEST)) {
            all_body.addProperty("customer_id", 0)
        } else {
            all_body.addProperty("customer_id", user_id)
        }
        // customer_note comes from the summary bundle and may be null, which Gson writes as JSON
        // null; currency comes from the selected store.
        all_body.addProperty("customer_note", customerNotes)
        all_body.addProperty("currency", SharedPreference.instance.selectedStore?.currency)

        //line items
        val line_items = JsonArray()
        val len = SharedPreference.instance.cartProductsArrayList.size
        for (i in 0 until len) {
            val lineProduct1 = JsonObject()
            val product = list[i]
            // A product with a non-zero parentId is sent as a variation: the parent id goes in
            // product_id and the product's own id in variation_id. Example: parentId 12 and id 34
            // give product_id "12" and variation_id 34; parentId null or 0 sends only product_id
            // from id.
            if ((product.parentId != null) && (product.parentId != 0)) {
                lineProduct1.addProperty("product_id", product.parentId.toString())
                lineProduct1.addProperty("variation_id", product.id)
            } else {
                lineProduct1.addProperty("product_id", product.id.toString())
            }
            // Quantity and price are taken from the cart entry; the price is the sale price when
            // onSale is true, else the regular price, and onSale must be non-null because of the
            // !!.
            lineProduct1.addProperty("quantity", product.quantity)
            if (product.onSale!!){
                lineProduct1.addProperty("price", product.getSalePrice());
            } else {
                lineProduct1.addProperty("price", product.getPrice());
            }
            line_items.add(lineProduct1)
        }

        all_body.add("line_items", line_items)

        //metadata
        val meta_dataJsonArray = JsonArray()
        // For each active plugin with that exact name, every hashMap entry becomes a {key, value}
        // item; hashMap must be non-null when such a plugin is active.
        for (eachPlugins in SharedPreference.instance.selectedStore!!.active_plugins!!) {
            if (eachPlugins.name!! == "WooCommerce Checkout Field Editor") {
                for (map in hashMap!!.entries) {
                    val meta_data = JsonObject()
                    meta_data.addProperty("key", map.key)
                    meta_data.addProperty("value", map.value)
                    meta_dataJsonArray.add(meta_data)
                }
            }

        }
        // A non-empty stored reward-point amount adds one _ams_wc_points_redeemed entry;
        // SuccessCallBack empties this key after an order is created, so the next order includes
        // it only if points are stored again.
        if (SharedPreference.instance.getString(Constants.rewardPointsToCalculate).length > 0) {
            val meta_data1 = JsonObject()
            meta_data1.addProperty("key", "_ams_wc_points_redeemed")
            meta_data1.addProperty("value", SharedPreference.instance.getString(Constants.rewardPointsToCalculate))
            meta_dataJsonArray.add(meta_data1)
        }
        // meta_data is always sent, as an empty array when neither source added entries.
        all_body.add("meta_data", meta_dataJsonArray)

        //shipping lines
        val shipping_lineJsonArray = JsonArray()
        val shipping_line = JsonObject()

        // method_id falls back to SHIPPING_METHOD when no method id was passed, while instance_id
        // always carries SHIPPING_METHOD. Example: id "flat_rate" and method "3" give method_id
        // "flat_rate" and instance_id "3"; an empty id gives "3" for both.
        if (SHIPPING_METHOD_ID.isNullOrEmpty()){
            shipping_line.addProperty("method_id", SHIPPING_METHOD)
        }else{
            shipping_line.addProperty("method_id", SHIPPING_METHOD_ID)
        }
        shipping_line.addProperty("method_title", SHIPPING_METHOD_TITLE)
        shipping_line.addProperty("instance_id", SHIPPING_METHOD)
        shipping_line.addProperty("total", SHIPPING_PRICE)
        shipping_lineJsonArray.add(shipping_line)

        val noshipping = JsonArray()

        // No shipping line is sent when country_status or check_virtual is true or when the
        // bundle's "checkout" value equals "checkoutClass"; otherwise the single line built above
        // is sent.
        if (country_status || check_virtual || checkoutClass.equals("checkoutClass"))
            all_body.add("shipping_lines", noshipping)
        else
            all_body.add("shipping_lines", shipping_lineJsonArray)

        //coupon lines
        val couponLineJsonArray = JsonArray()
        // Each stored coupon becomes a {code, amount} line; an exception while reading them is
        // printed and the lines added before it are kept.
        if (SharedPreference.instance.multiCouponArrayList.size > 0) {
            try {
                for (eachCoupon in SharedPreference.instance.multiCouponArrayList) {
                    val couponLine = JsonObject()
                    couponLine.addProperty("code", eachCoupon.code)
                    couponLine.addProperty("amount", eachCoupon.amount)
                    couponLineJsonArray.add(couponLine)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        // coupon_lines is always present, empty when no coupons are stored.
        all_body.add("coupon_lines", couponLineJsonArray)

        return all_body
    }

    /**
     * Copies shipping choices, flags, notes and the shipping request from the order summary bundle
     * into fields that the request builders read later.
     */
    private fun getArguments() {

        val bundle = intent.getBundleExtra(OrderSummaryActivity.EXTRA)
        if (bundle != null) {
            SHIPPING_METHOD = bundle.getString(OrderSummaryActivity.SHIPPING_METHOD)
            SHIPPING_METHOD_ID = bundle.getString(OrderSummaryActivity.SHIPPING_METHOD_ID)
            SHIPPING_METHOD_TITLE = bundle.getString(OrderSummaryActivity.SHIPPING_METHOD_TITLE)
            free_shipping = bundle.getBoolean("free_shipping")
            SHIPPING_PRICE = bundle.getString(OrderSummaryActivity.SHIPPING_PRICE)
            checkoutClass = bundle.getString("checkout")
            country_status = bundle.getBoolean(CheckoutActivity.COUNTRY_STATUS)
            check_virtual = bundle.getBoolean(CheckoutActivity.CHECK_VIRTUAL)
            customerNotes = bundle.getString("customer_notes")
            Log.e("COUNTRYSTATUS", country_status.toString())
            // The extra must be a non-null ShippingModelReq, since the cast is to a non-null type;
            // anything else throws here.
            applicableShippingReq = bundle.getSerializable(OrderSummaryActivity.APPLICABLE_SHIPPING_REQ) as ShippingModelReq

            // When free_shipping is set, id and method are joined with a colon, e.g. id
            // "free_shipping" and method "2" give "free_shipping:2"; otherwise the value is just
            // the id.
            if (free_shipping) {
                SHIPPING_FREE_METHOD = "$SHIPPING_METHOD_ID:$SHIPPING_METHOD";
            } else {
                SHIPPING_FREE_METHOD = SHIPPING_METHOD_ID;
            }
        }
    }

    private fun getParamKey(): String {
        var paramKey = "";
        if (SHIPPING_METHOD_ID.equals("free_shipping")) {
            paramKey = "shipping_method"
        } else {
            paramKey = "";
        }
        return paramKey;
    }

    private fun getParamValue(): String? {
        var paramValue: String? = "";
        if (SHIPPING_METHOD_ID.equals("free_shipping")) {
            if (free_shipping) {
                paramValue = SHIPPING_FREE_METHOD;
            } else {
                paramValue = SHIPPING_FREE_METHOD_;
            }
        } else {
            paramValue = SHIPPING_FREE_METHOD__;
        }
        return paramValue
    }

    /**
     * Requests the gateway list; getAPIB ignores the passed JsonObject for this type and builds
     * the GET request itself.
     */
    private fun getPaymentOptions() {
        nc.NetworkAPICall(api!!.API_PAYMENT_GATEWAYS, true, Const.GET,JsonObject())
    }

    /**
     * The toolbar's up arrow goes through onBackPressed so the slide-out animation runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Looks up the views and creates nc; it must run before anything that calls nc or dereferences
     * these views with !!.
     */
    private fun initViews() {

        api = API.instance
        context = this
        // NetworkCall receives this activity as its callback; its progress dialog is closed in
        // onDestroy.
        nc = NetworkCall(this, context)
        card_toolbar=findViewById<CardView>(R.id.card_toolbar)
        makePaymentBtn=findViewById<Button>(R.id.makePaymentBtn)
        makePaymentBtn!!.setText(R.string.makePayment)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        paymentListView = findViewById(R.id.paymentListView)
        // The cart icon is hidden and both title views show the payment options heading.
        iv_cart!!.visibility = View.GONE;
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = resources.getString(R.string.paymentopt)
        text_toolbar!!.text = resources.getString(R.string.paymentopt)

        // The back area finishes the screen on the first touch-down, then passes the event to the
        // view's own handler; with no view the touch counts as handled.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        });

        // The pay button does nothing until a gateway has been chosen through methodclick; it then
        // refreshes user_id from SharedPreference and asks nc for an order.
        makePaymentBtn!!.setOnClickListener {
            if(payment_method!=""){

                if (woocommerce_enable_checkout_login_reminder==true && woocommerce_enable_guest_checkout==false && woocommerce_enable_myaccount_registration==true) {
                    user_id = SharedPreference.instance.getString("user_id")
                }else if(woocommerce_enable_checkout_login_reminder==false && woocommerce_enable_guest_checkout==false && woocommerce_enable_myaccount_registration==true){
                    user_id = SharedPreference.instance.getString("user_id")
                }else{
                    user_id = SharedPreference.instance.getString("user_id")
                }

                if(order_id==""){
                    // IS_GUEST selects the guest order endpoint, otherwise the registered one; in
                    // both cases getAPIB builds the body from getObjectForCreateAnOrder, so the
                    // empty JsonObject passed here is not sent.
                    if (SharedPreference.instance.getBoolean(Constants.IS_GUEST)) {
                        nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                    }else{
                        nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST,JsonObject())
                    }
                }else{
                    if (SharedPreference.instance.getBoolean(Constants.IS_GUEST)){
                        nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                    }else{
                        nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST,JsonObject())
                    }
                }
            }

        }

    }

    /**
     * Builds the Ion request for each api type handed to nc.NetworkAPICall and returns null for
     * any type it does not handle. Branches that send a body record it and the type for crash
     * keys. Timeouts are 30 seconds, except 60 for API_CHECKOUT; the method and apiRequest
     * arguments are not used.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        // Payment options are requested with a JSON body carrying only type "paymentoption".
        if (apitype == api!!.API_PAYMENT_OPTIONS) {
            val body = JsonObject()
            body.addProperty("type", "paymentoption")

            request = body.toString()
            requestUrl = apitype
            Log.e("REQUEST", body.toString())
            return Ion.with(this).load(api!!.API_PAYMENT_OPTIONS).setTimeout(30 * 1000).setJsonObjectBody(body) as Builders.Any.B

        } else if (apitype == api!!.API_PAY_ORDER) {
            // Pays an existing order: the ids and amounts come from the PAY_ORDER bundle read in
            // onCreate, plus the gateway chosen through methodclick.
            val body = JsonObject()
            body.addProperty("type", "payOrder")
            body.addProperty("order_id", order_id)
            body.addProperty("payment_method", payment_method)
            body.addProperty("payment_method_title", payment_method_title)
            body.addProperty("currency", currency)
            body.addProperty("total_amount", total)
            body.addProperty("total_item", total_items)

            request = body.toString()
            requestUrl = apitype
            Log.e("REQUEST", body.toString())
            return Ion.with(this).load(api!!.API_PAY_ORDER).setTimeout(30 * 1000).setJsonObjectBody(body) as Builders.Any.B

        } else if (apitype == api!!.API_PAYMENT_GATEWAYS) {

            // Gateways are fetched by GET with the query shipping_method set to id, colon, method,
            // e.g. "flat_rate:3"; a null field appears as "null" in that string. This branch
            // leaves request and requestUrl as they were.
            return Ion.with(this)
                .load(Const.GET, api!!.API_PAYMENT_GATEWAYS)
                .addQuery("shipping_method", SHIPPING_METHOD_ID + ":" + SHIPPING_METHOD)
                .setTimeout(30 * 1000)

        }
        else if (apitype == api!!.API_CREATE_ORDER) {
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype

            Log.e("REQUEST", getObjectForCreateAnOrder().toString())
            return Ion.with(this).load(Const.POST,api!!.API_CREATE_ORDER).setTimeout(30 * 1000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
        }
        else if (apitype == api!!.CREATE_GUEST_ORDER) {
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype

            Log.e("REQUEST", getObjectForCreateAnOrder().toString())
            return Ion.with(this).load(Const.POST,api!!.CREATE_GUEST_ORDER).setTimeout(30 * 1000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
        }

        else if (apitype == api!!.API_CHECKOUT) {


            // The checkout body is assembled from the cart and from CheckoutActivity's static
            // address views, which must still hold their views when this runs.
            val body = JsonObject()
            val items = JsonArray()

            val list = SharedPreference.instance.cartProductsArrayList

            val len = SharedPreference.instance.cartProductsArrayList.size
            for (i in 0 until len) {
                val count_order = JsonObject()

                val product = list[i]

                // product_id is the variationId when one is set and non-empty, else the product
                // id; variation_id is always sent as "0", and the price goes under "price_".
                if (product.variationId != null) {
                    if (product.variationId != "") {
                        count_order.addProperty("product_id", product.variationId.toString())
                    } else {
                        count_order.addProperty("product_id", product.id.toString())
                    }
                } else {
                    count_order.addProperty("product_id", product.id.toString())
                }

                count_order.addProperty("quantity", product.quantity)
                count_order.addProperty("variation_id", "0")

                if (product.onSale!!){
                    count_order.addProperty("price_", product.getSalePrice());
                } else {
                    count_order.addProperty("price_", product.getPrice());
                }

                items.add(count_order)

            }
            body.add("items", items)


            // These billing keys are written again below; JsonObject.addProperty replaces an
            // existing member, so the later values are the ones sent.
            body.addProperty(
                "billing_address_line1",
                CheckoutActivity.billingAddressLine1.text.toString()
            )
            body.addProperty(
                "billing_address_line2",
                CheckoutActivity.billingAddressLine2.text.toString()
            )
            body.addProperty("billing_city", CheckoutActivity.selectBillingCity.text.toString())
            // billing_state is always sent as an empty string.
            body.addProperty("billing_state", "")
            body.addProperty("billing_zip", CheckoutActivity.billingZipCode.text.toString())
            body.addProperty(
                "billing_country",
                CheckoutActivity.selectBillingCountry.text.toString()
            )

            body.addProperty("billing_email", CheckoutActivity.userProfileEmail.text.toString())
            body.addProperty("billing_phonenumber", CheckoutActivity.userProfilePhone.text.toString())

            // When SHIPPING_ENABLE is stored true, shipping keys come from the checkout views;
            // otherwise each is sent as an empty string, so the keys are always present.
            if (SharedPreference.instance.getBoolean(Constants.SHIPPING_ENABLE)) {
                body.addProperty(
                    "shipping_firstname",
                    CheckoutActivity.userProfileName.text.toString()
                )
                body.addProperty(
                    "shipping_lastname",
                    CheckoutActivity.userProfileName.text.toString()
                )
                body.addProperty(
                    "shipping_address_line1",
                    CheckoutActivity.shippingAddressLine1.text.toString()
                )
                body.addProperty(
                    "shipping_address_line2",
                    CheckoutActivity.shippingAddressLine2.text.toString()
                )
                body.addProperty(
                    "shipping_city",
                    CheckoutActivity.selectShippingCity.text.toString()
                )
                body.addProperty("shipping_zip", CheckoutActivity.shippingZipCode.text.toString())
                body.addProperty(
                    "shipping_country",
                    CheckoutActivity.selectShippingCountry.text.toString()
                )
                body.addProperty("shipping_state", "")
            } else {
                body.addProperty("shipping_firstname", "")
                body.addProperty("shipping_lastname", "")
                body.addProperty("shipping_address_line1", "")
                body.addProperty("shipping_address_line2", "")
                body.addProperty("shipping_city", "")
                body.addProperty("shipping_zip", "")
                body.addProperty("shipping_country", "")
                body.addProperty("shipping_state", "")
            }


            body.addProperty("payment_method", payment_method)
            body.addProperty("payment_method_title", payment_method_title)
            // set_paid is sent as the string "false", not a JSON boolean.
            body.addProperty("set_paid", "false")

            // Shipping method, title and price come straight from the summary bundle and may be
            // null, which Gson writes as JSON null.
            body.addProperty("shipping_method", SHIPPING_METHOD)
            body.addProperty("shipping_method_title", SHIPPING_METHOD_TITLE)
            body.addProperty("shipping_price", SHIPPING_PRICE)

            // With billingEditLay visible the billing keys keep the billing views' values; when it
            // is hidden they are overwritten with the shipping views' values.
            if (CheckoutActivity.billingEditLay.visibility == View.VISIBLE) {
                body.addProperty(
                    "billing_address_line1",
                    CheckoutActivity.billingAddressLine1.text.toString()
                )
                body.addProperty(
                    "billing_address_line2",
                    CheckoutActivity.billingAddressLine2.text.toString()
                )
                body.addProperty(
                    "billing_city",
                    CheckoutActivity.selectBillingCity.text.toString()
                )
                body.addProperty("billing_zip", CheckoutActivity.billingZipCode.text.toString())
                body.addProperty(
                    "billing_country",
                    CheckoutActivity.selectBillingCountry.text.toString()
                )
            } else {
                body.addProperty(
                    "billing_address_line1",
                    CheckoutActivity.shippingAddressLine1.text.toString()
                )
                body.addProperty(
                    "billing_address_line2",
                    CheckoutActivity.shippingAddressLine2.text.toString()
                )
                body.addProperty("billing_city", CheckoutActivity.selectShippingCity.text.toString())
                body.addProperty("billing_zip", CheckoutActivity.shippingZipCode.text.toString())
                body.addProperty(
                    "billing_country",
                    CheckoutActivity.selectShippingCountry.text.toString()
                )
            }

            if (CheckoutActivity.billingEditLay.visibility == View.VISIBLE) {
                updatedShippingAddress =
                    CheckoutActivity.shippingAddressLine1.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.shippingAddressLine2.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.selectShippingCity.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.selectShippingCountry.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.shippingZipCode.text.toString().trim { it <= ' ' }
                updatedBillingAddress =
                    CheckoutActivity.billingAddressLine1.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.billingAddressLine2.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.selectBillingCity.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.selectBillingCountry.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.billingZipCode.text.toString().trim { it <= ' ' }
            } else {
                updatedShippingAddress =
                    CheckoutActivity.shippingAddressLine1.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.shippingAddressLine2.text.toString().trim { it <= ' ' } +
                            ',' +
                            CheckoutActivity.selectShippingCity.text.toString().trim { it <= ' ' } +
                            ',' +
                            CheckoutActivity.selectShippingCountry.text.toString().trim { it <= ' ' } +
                            ',' +
                            CheckoutActivity.shippingZipCode.text.toString().trim { it <= ' ' }
                updatedBillingAddress =
                    CheckoutActivity.shippingAddressLine1.text.toString().trim { it <= ' ' } + ',' +
                            CheckoutActivity.shippingAddressLine2.text.toString().trim { it <= ' ' } +
                            ',' +
                            CheckoutActivity.selectShippingCity.text.toString().trim { it <= ' ' } +
                            ',' +
                            CheckoutActivity.selectShippingCountry.text.toString().trim { it <= ' ' } +
                            ',' +
                            CheckoutActivity.shippingZipCode.text.toString().trim { it <= ' ' }
            }

            Log.d("hhhhhhh", body.toString())


            val couponLineJsonArray = JsonArray()
            // A non-empty stored cart total adds one "percent" coupon line using the stored code
            // and discount, listing every stored product id under discount_items;
            // productsIdsArrayList must be non-null in that case.
            if (SharedPreference.instance.getString(Constants.TOTAL_PRICE_OF_CART) != "") {
                val couponLine1 = JsonObject()
                couponLine1.addProperty("code", SharedPreference.instance.getString(Constants.couponCode))
                couponLine1.addProperty("type", "percent")
                couponLine1.addProperty(
                    "discount",
                    SharedPreference.instance.getString(Constants.DISCOUNT)
                )

                val items2 = JsonArray()
                for (productId in SharedPreference.instance.productsIdsArrayList!!) {

                    items2.add(productId)
                }

                couponLine1.add("discount_items", items2)
                couponLineJsonArray.add(couponLine1)
            }

            body.add("coupon_lines", couponLineJsonArray)

            // currency comes from the selected store, which must be set, and total is the stored
            // final price string.
            body.addProperty("currency", SharedPreference.instance.selectedStore!!.currency)
            body.addProperty(
                "total",
                SharedPreference.instance.getString(Constants.FINAL_PRICE)
            )

            Log.e("REQUEST", body.toString())
            // Checkout uses the longer 60-second timeout.
            return Ion.with(this).load(api!!.API_CHECKOUT).setTimeout(60 * 1000).setJsonObjectBody(body) as Builders.Any.B

        } else
            return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.API_PAYMENT_OPTIONS) {
            val paymentOptions = Helper.getGson(PaymentObj::class.java)
            // Success means the response's success field, read as a string, equals Const.TRUE;
            // anything else goes to ErrorCallBack with the server message.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val dataJsonArray = jsonstring.getJSONArray(Const.DATA)
                paymentObjArrayList = ArrayList()
                for (i in 0 until dataJsonArray.length()) {
                    try {
                        // The first entry that fails to parse stops the loop, reports the recorded
                        // request to Crashlytics and replaces this screen with ErrorActivity, so
                        // setPaymentOptions is not reached with a partial list.
                        paymentObj = paymentOptions.fromJson(dataJsonArray.get(i).toString(), PaymentObj::class.java)
                        paymentObjArrayList.add(paymentObj)
                    }catch (e: JsonParseException){
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            setPaymentOptions()

            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }

        } else if (apitype == api!!.API_PAY_ORDER) {
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                // checkNull rejects the response if any top-level value is JSON null; a rejected
                // response falls through to the message handling below, and the data object then
                // gets the same check.
                if (checkNull(jsonstring.toString())) {
                    val jsonObject = jsonstring.getJSONObject(Const.DATA)
                    if (checkNull(jsonObject.toString())) {
                        // A non-empty payment_url opens WebViewActivity in a new task with
                        // clear-top, passing the URL and this screen as caller; an empty or
                        // missing URL shows the order-received dialog instead.
                        val paymentURL = jsonObject.optString("payment_url")
                        if (paymentURL != null && paymentURL != "") {
                            val intent = Intent(this, WebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("checkOutUrl", paymentURL)
                            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                            intent.putExtra("extra", bundle)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                        } else {
                            // The dialog cannot be closed by back or outside touches; its buttons
                            // lead to HomeActivity or to MyOrderReplacementActivity with an extra
                            // bundle holding iv_back "yes".
                            val alertDialog = AlertDialog.Builder(context).create()
                            val view: View = layoutInflater.inflate(
                                R.layout.payment_success,
                                findViewById<ViewGroup>(R.id.root)
                            )
                            val goToHome: AppTextViewRegular = view.findViewById(R.id.goToHome)
                            view.findViewById<AppTextViewRegular>(R.id.orderStatus)
                                .setText(context.resources.getString(R.string.orderReceived))
                            view.findViewById<AppTextViewRegular>(R.id.orderStatusContent)
                                .setText(context.resources.getString(R.string.orderContent))
                            goToHome.setOnClickListener {

                                val intent = Intent(context, HomeActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)

                            }
                            val orderBtn: Button = view.findViewById(R.id.viewOrdersBtn)
                            orderBtn.setOnClickListener {
                                val order = Intent(context, MyOrderReplacementActivity::class.java)
                                order.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                order.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                val bundle2 = Bundle()
                                bundle2.putString("iv_back", "yes")
                                order.putExtra("extra", bundle2)
                                startActivity(order)

                            }
                            alertDialog.setView(view)
                            alertDialog.setCanceledOnTouchOutside(false)
                            alertDialog.setCancelable(false)
                            alertDialog.show()
                        }
                        // The cart is emptied once the data object passes checkNull, whichever of
                        // the two paths ran.
                        SharedPreference.instance.setCartProductsArrayList(ArrayList())
                    }
                } else {
                    // Only the exact message "Sorry, Payment Failure!" empties the cart before the
                    // error is shown.
                    if (jsonstring.optString(Constants.MESSAGE) == "Sorry, Payment Failure!") {
                        SharedPreference.instance.setCartProductsArrayList(ArrayList())
                    }
                    ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
                }
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }

        } else if (apitype == api!!.API_CHECKOUT) {
            // Checkout success follows the pay-order path without the null checks; the cart is
            // emptied after either the web page or the dialog.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val paymentURL =
                    jsonstring.getJSONObject(Const.DATA).optString("payment_url")
                if (paymentURL != null && paymentURL != "") {
                    val intent = Intent(this, WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("checkOutUrl", paymentURL)
                    bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                    intent.putExtra("extra", bundle)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                } else {
                    val alertDialog = AlertDialog.Builder(context).create()
                    val view: View = layoutInflater.inflate(
                        R.layout.payment_success,
                        findViewById<ViewGroup>(R.id.root)
                    )
                    val goToHome: AppTextViewRegular = view.findViewById(R.id.goToHome)
                    view.findViewById<AppTextViewRegular>(R.id.orderStatus)
                        .setText(context.resources.getString(R.string.orderReceived))
                    view.findViewById<AppTextViewRegular>(R.id.orderStatusContent).setText(context.resources.getString(R.string.orderContent))
                    // In this dialog each button also dismisses the dialog after starting its
                    // activity.
                    goToHome.setOnClickListener {
                        val intent = Intent(context, HomeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        alertDialog.dismiss()
                    }
                    val orderBtn: Button = view.findViewById(R.id.viewOrdersBtn)
                    orderBtn.setOnClickListener {
                        val order = Intent(context, MyOrderReplacementActivity::class.java)
                        order.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        order.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val bundle = Bundle()
                        bundle.putString("iv_back", "yes")
                        order.putExtra("extra", bundle)
                        startActivity(order)
                        alertDialog.dismiss()
                    }
                    alertDialog.setView(view)
                    alertDialog.setCanceledOnTouchOutside(false)
                    alertDialog.setCancelable(false)
                    alertDialog.show()
                }
                SharedPreference.instance.setCartProductsArrayList(ArrayList())
            } else {
                if (jsonstring.optString(Constants.MESSAGE) == "Sorry, Payment Failure!") {
                    SharedPreference.instance.setCartProductsArrayList(ArrayList())
                }
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        } else if (apitype == api!!.API_PAYMENT_GATEWAYS) {
            // Gateways arrive as a top-level JSON array in jsonArray; an empty array leaves the
            // list empty and the screen's list without an adapter, and a parse error of any kind
            // records crash keys and opens ErrorActivity.
            val paymentOptions = Helper.getGson(PaymentObj::class.java)
            paymentObjArrayList = ArrayList()
            if (jsonArray.length() > 0){
                for (i in 0 until jsonArray.length()) {
                    try {
                        paymentObj = paymentOptions.fromJson(jsonArray.get(i).toString(), PaymentObj::class.java)
                        paymentObjArrayList.add(paymentObj)
                    }catch (e:Exception){
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().setCustomKey("requestUrl", requestUrl)
                        FirebaseCrashlytics.getInstance().setCustomKey("request", request)
                        FirebaseCrashlytics.getInstance().setCustomKey("reason", e.message + "---->" + e.cause)
                        startErrorActivity()
                        return
                    }

                }
                setPaymentOptions()
            }
        } else if (apitype == api!!.API_CREATE_ORDER) {
            // The order id and order_key are required; if either is missing, JSONException leaves
            // this method before any screen opens.
            order_ID = jsonstring.getInt("id").toString()
            val order_key = jsonstring.getString("order_key")
            var checkOutUrl: String
            // A missing order_checkout_payment_url is caught and treated as empty, which selects
            // the built URL below.
            checkOutUrl = try {
                jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                ""
            }
            // Example: order 57 with key k gives API_PAYMENT_URL +
            // "/checkout/order-pay/57/?pay_for_order=true&key=k".
            if (checkOutUrl == "") {
                checkOutUrl = API.instance.API_PAYMENT_URL + "/checkout/order-pay/" + order_ID + "/?pay_for_order=true&key=" + order_key
            }
            val intent = Intent(this, WebViewActivity::class.java)
            val bundle1 = Bundle()
            bundle1.putString("checkOutUrl", checkOutUrl)
            bundle1.putString("slug", getString(R.string.onlyPayment))
            bundle1.putString("order_id", order_ID)
            bundle1.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            // Before leaving, removeCoupon is called and both reward keys are emptied; with
            // rewardPointsToCalculate empty, getObjectForCreateAnOrder adds no points entry to the
            // next order.
            SharedPreference.instance.removeCoupon()
            SharedPreference.instance.putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.instance.putString(Constants.rewardDiscountAmount, "")
            intent.putExtra("extra", bundle1)
            startActivity(intent)
        } else if (apitype == api!!.CREATE_GUEST_ORDER) {
            // Guest order responses are handled the same way as registered ones above.
            order_ID = jsonstring.getInt("id").toString()
            val order_key = jsonstring.getString("order_key")
            var checkOutUrl: String
            checkOutUrl = try {
                jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                ""
            }
            if (checkOutUrl == "") {
                checkOutUrl = API.instance.API_PAYMENT_URL + "/checkout/order-pay/" + order_ID + "/?pay_for_order=true&key=" + order_key
            }
            val intent = Intent(this, WebViewActivity::class.java)
            val bundle1 = Bundle()
            bundle1.putString("checkOutUrl", checkOutUrl)
            bundle1.putString("slug", getString(R.string.onlyPayment))
            bundle1.putString("order_id", order_ID)
            bundle1.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            SharedPreference.instance.removeCoupon()
            SharedPreference.instance.putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.instance.putString(Constants.rewardDiscountAmount, "")
            intent.putExtra("extra", bundle1)
            startActivity(intent)
        }
    }

    /**
     * Returns true when the JSON text parses as an object whose top-level values are all non-null;
     * nested values are not checked. A null value, or text Gson cannot parse, ends in the catch,
     * which records crash keys and returns false.
     */
    private fun checkNull(jsonobject: String): Boolean{
        try {
            val gson = Gson()
            // JSON null values become null map entries, which the loop turns into a
            // JsonParseException naming the key, e.g. "Null option -> data".
            val map = gson.fromJson<Map<String, Any>>(jsonobject, object : TypeToken<Map<*, *>>() {}.type)
            for (key in map.keys) {
                if (null == map[key]) {
                    throw JsonParseException(String.format("%1\$s -> %2\$s", "Null option", key))
                }
            }
            return true
        }catch (e: JsonParseException){
            e.printStackTrace()
            Crashlytics.setString("requestUrl", requestUrl)
            Crashlytics.setString("request", request)
            Crashlytics.setString("reason", e.message + "---->" + e.cause)
            Crashlytics.logException(e)
            return false
        }
    }

    /**
     * Opens ErrorActivity and finishes this screen, so back from the error screen does not return
     * to the half-loaded list.
     */
    private fun startErrorActivity(){
        val errorActivity = Intent(this, ErrorActivity::class.java)
        startActivity(errorActivity)
        finish()
    }

    /**
     * Shows only gateways whose enabled flag is true, in response order, and the adapter reports
     * taps to methodclick through clickFile. Each call installs a fresh adapter and layout
     * manager.
     */
    private fun setPaymentOptions() {
        val filteredList = ArrayList(paymentObjArrayList.filter { it.enabled })
        val paymentAdapter = NewPaymentAdapter(filteredList,context,clickFile!!)
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        paymentListView!!.layoutManager = mLayoutManager
        paymentListView!!.adapter = paymentAdapter
    }

    /**
     * Any error shows the server message as a short toast and then leaves this screen through
     * onBackPressed.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    override fun onClick(view: View) {

    }

    /**
     * Closes the progress dialog of nc if it is still showing; mprogress must be non-null here
     * because of the !!.
     */
    override fun onDestroy() {
        super.onDestroy()
        payment_adapter = null
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
    }

    /**
     * Called by the adapter when a gateway is tapped; stores its id and title, which the order and
     * pay bodies send as payment_method and payment_method_title and which lets the pay button
     * proceed.
     */
    override fun methodclick(id: String, title: String) {
        try {
            payment_method_title=title
        payment_method=id
        }catch (ex:Exception){
        ex.printStackTrace()
        }
    }

    companion object {

        private var payment_adapter: Payment_Adapter? = null
    }
}
