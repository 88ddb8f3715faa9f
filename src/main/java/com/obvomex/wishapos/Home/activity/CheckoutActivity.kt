/*
 * Runs the checkout address step. It shows billing and shipping forms and fills them from the
 * signed-in user's saved profile. It turns the typed country and state names back into codes, then
 * decides which request or screen comes next. onCreate runs initViews and reads the store's
 * account settings to set up the create-account row and the user-details fetch; it then fetches
 * countries and settings, or builds the country lists from the cache. Requests go out through
 * NetworkCall, with getAPIB building each request body and SuccessCallBack or ErrorCallBack taking
 * the answer, all of them reading fields that onClick or an earlier answer left behind. A proceed
 * tap copies the form into applicableShippingReq and validates it, then signs the guest up, saves
 * the profile or opens AdditionalFieldsActivity; every name-to-code lookup searches the lists
 * getCountryList builds, so it must run before any code can be found.
 */
package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZoneMethods
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import java.util.ArrayList
import java.util.HashMap
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import com.obvomex.wishapos.ModelClasses.SignUpResult
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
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

/** The cart opens this name when the checkout field editor plugin is active: it is the same screen. */
typealias NewCheckoutActivity = CheckoutActivity

/**
 * Implements NetworkCall.MyNetworkCallBack, so getAPIB, SuccessCallBack and ErrorCallBack are the
 * hooks for its requests. It also implements View.OnClickListener, so one onClick serves the
 * country and state pickers, the two checkboxes and the proceed button that initViews registers.
 * Most state lives in fields rather than locals: a request is built in getAPIB and answered in
 * SuccessCallBack, and both read what onClick or an earlier response stored.
 */
class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    internal var toolbar: Toolbar? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    private var api: API? = null
    /**
     * Assigned only when the settings response is parsed, and then also written to
     * SharedPreference; getCountryList and getShhippingToDestination read the SharedPreference
     * copy, not this field. Reading it before that response arrives throws
     * UninitializedPropertyAccessException, as for any lateinit property.
     */
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    /**
     * Holds the ship-to-destination setting when it is "billing", "billing_only" or "shipping";
     * any other value leaves it null. initViews and the user-details response compare it with
     * these strings. Null matches no rule in initViews, but in the user-details response it takes
     * the last branch, which shows the same-address checkbox unticked.
     */
    private var destination: String? = null
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    private var baseStyle: BaseStyle? = null
    /**
     * Set true only together with countryDisable, when shipping to countries is disabled. In this
     * class it is only forwarded, under the "manage_method" key, to AdditionalFieldsActivity and
     * PaymentActivity.
     */
    private var manage_method: Boolean = false
    /**
     * Turned on in onClick when a guest's proceed tap sends a signup request. The signup response
     * calls getUserDetails, and the user-details branch of SuccessCallBack opens
     * AdditionalFieldsActivity only while this is true. So the plain profile load on entry fills
     * the form without leaving the screen.
     */
    private var edit_profile: Boolean = false
    internal var countryCode: AppEditTextRegular? = null
    /**
     * Set to this activity in initViews; the popup builders use context!!, so none of them may run
     * before initViews.
     */
    private var context: Context? = null
    private var hashMap: HashMap<String, String>? = null

    /**
     * This starts as an empty string, so a missing user is "" until the user details arrive.
     */
    private var userId: String = ""

    /**
     * True when the cart holds no product whose virtual flag is false; initViews works it out
     * once. It hides the shipping parts of the form and sends the shipping-methods response down
     * the no-method-choice path. It is forwarded to the next screens as "check_virtual".
     */
    private var checkVirtual: Boolean = false

    /**
     * Set by getCountryList when the ship-to-countries setting is "disabled". The order builders
     * then copy the billing address into the shipping object, and the user-details response hides
     * the same-address row. The flag also goes to the next screens as "country_status".
     */
    private var countryDisable: Boolean = false

    /**
     * Holds the entry parsed most recently in the shipping-methods response; each parsed entry is
     * also added to shippingZoneMethodList, which is what the routing reads.
     */
    internal lateinit var shippingZoneMethods: ShippingZoneMethods
    /**
     * Language code and its two parts split at "-", filled in initViews; only first is read, to
     * switch the form to right-to-left text.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    internal var product: Product? = null

    /**
     * Rebuilt from scratch on every shipping-methods response. Its first entry decides between the
     * direct-order path and AdditionalFieldsActivity, and selectedIndex picks the entry handed to
     * PaymentActivity.
     */
    internal lateinit var shippingZoneMethodList: ArrayList<ShippingZoneMethods>

    //proceed to payment TextView
    internal lateinit var proceedToPayment: TextView

    internal lateinit var shippingAddText: TextView
    internal lateinit var shippingCheckLine: TextView

    internal var shippingAddressParentLay: LinearLayout? = null
    internal var billingContactLay: LinearLayout? = null
    /**
     * Row around the set-as-default checkbox. It is hidden in onCreate for guests and in initViews
     * when the store's show_update_profile_toogle_on_checkout is 0.
     */
    internal lateinit var defaultLinear: LinearLayout
    internal lateinit var checkboxBilingLay: LinearLayout
    private var toolbar_title: AppTextViewMedium? = null
    /**
     * Row with the create-account checkbox. It is shown to guests only when the account settings
     * allow both guest checkout and registration, and onCreate hides it for every signed-in user.
     */
    internal var createAccountLinear: LinearLayout? = null


    /**
     * Same-address checkbox: ticking shows the shipping section, and unticking hides it and clears
     * its errors. validateCheckoutDetails checks the shipping fields only while this is ticked.
     */
    internal lateinit var addressCheckbox: CheckBox
    internal lateinit var defaultCheckbox: CheckBox
    /**
     * When a guest leaves this ticked, proceed sends a signup request before moving on. In the
     * settings combinations that force registration it is not read at all.
     */
    internal var createAccount: CheckBox? = null
    lateinit var nc: NetworkCall
    /**
     * Plain country names from an API_GET_COUNTRY response, rebuilt on each response and listed by
     * showPopMenu. Unlike the popup lists, it carries no codes or states.
     */
    internal lateinit var billingCountryList: ArrayList<String>
    // the filterable country lists BillingSearchListener and ShippingSearchListener search in
    var adapter: ArrayAdapter<String>? = null
    var shippingAdapter: ArrayAdapter<String>? = null

    /**
     * Everything here is static, so the view references below point at the views of whichever
     * CheckoutActivity ran initViews last, and they outlive that activity. The string keys name
     * bundle and intent entries shared with the screens that follow.
     */
    companion object {
        //ShippingMethods (keys shared by the checkout screens)
        val SHIPPING_METHOD = "shipping_method"
        val SHIPPING_METHOD_TITLE = "shipping_method_title"
        val SHIPPING_PRICE = "shipping_price"

        lateinit var userProfileName: AppEditTextRegular
        lateinit var userProfileNameBilling: AppEditTextRegular
        /**
         * Bundle key for the serialized applicableShippingReq, with EXTRA as the intent key for
         * the bundle. onClick's routing spells the same values as the literals
         * "applicable_shipping_req" and "extra", so a change here has to be repeated there.
         */
        val APPLICABLE_SHIPPING_REQ = "applicable_shipping_req"
        val EXTRA = "extra"
        lateinit var userProfilePhone: EditText
        lateinit var userProfileEmail: EditText

        lateinit var shippingFirstName: EditText
        lateinit var shippingLastName: EditText
        lateinit var shippingAddressLine1: EditText
        lateinit var shippingAddressLine2: EditText
        lateinit var shippingCompany: EditText
        lateinit var selectShippingCountry: EditText
        lateinit var selectShippingCity: EditText
        lateinit var shippingState: EditText
        lateinit var shippingZipCode: EditText
        lateinit var billingEditLay: LinearLayout
        lateinit var billingAddressLine1: EditText
        lateinit var billingAddressLine2: EditText
        lateinit var billingCompany: EditText
        lateinit var selectBillingCountry: EditText
        lateinit var billingFirstName: EditText
        lateinit var billingLastName: EditText
        lateinit var selectBillingCity: EditText
        lateinit var billingState: EditText
        lateinit var billingZipCode: EditText

        /**
         * Index into shippingZoneMethodList for the method handed to PaymentActivity. This class
         * only reads it, so with its starting value 0 the first method is sent; it has to stay
         * below the list size or the lookup throws.
         */
        var selectedIndex: Int = 0

        /**
         * Equal to the literal "country_status" and "check_virtual" keys this class puts into its
         * bundles.
         */
        val COUNTRY_STATUS = "country_status"
        val CHECK_VIRTUAL = "check_virtual"
    }

    /**
     * onClick sets each of these to the tapped view just before its popup opens. The popup fills
     * its menu and answers a choice only when the view it got has the same id. onClick clears
     * selectedBillingCountry at the start of every click.
     */
    internal var selectedShippingCountry: View? = null
    internal var selectedShippingState: View? = null
    internal var selectedBillingCountry: View? = null
    internal var selectedBillingState: View? = null

    /**
     * Sent as "uses" in the API_GET_COUNTRY request body; this class never assigns it after the
     * empty start.
     */
    internal var USES: String = ""
    internal var payment_method: String = ""
    internal var payment_method_title: String = ""
    /**
     * Shipping names from the user-details response, joined with a space into userProfileName; two
     * empty names give a single space.
     */
    private var shippingFName: String? = ""
    private var shippingLName: String? = ""

    /**
     * The one request model shared across the flow. onClick fills its shipping, billing and userId
     * from the form, and getSavedCartData and the two order builders read it. It is passed as a
     * Serializable to AdditionalFieldsActivity and PaymentActivity, and its contents are only as
     * fresh as the last proceed tap.
     */
    val applicableShippingReq = ShippingModelReq()

    private var addressonebilling: String? = ""
    private var addressoneShipping: String? = ""

    /**
     * Store checkout setting: 0 hides the set-as-default row in initViews, and null or any other
     * value leaves the row as laid out.
     */
    internal var show_update_profile_toogle_on_checkout: Int? = 0
    /**
     * Store checkout setting read in initViews. In the shipping-methods response, 1 opens
     * PaymentActivity, and null or any other value creates the order directly.
     */
    internal var show_payment_methods_screen_bool: Int? = 0
    /**
     * Comma-joined summaries built from the user-details response, in the order address 1, address
     * 2, city, country name, state name, postcode. An address with no second line and no state
     * gives something like "1 Main St,,Springfield,Germany,,10115".
     */
    internal var updatedShippingAddress: String = ""
    internal var updatedBillingAddress: String = ""

    /**
     * Body and api type of the latest request that set them, attached to Crashlytics reports when
     * a response fails to parse. Only some branches of getAPIB write request, so it can still hold
     * the body of an earlier call.
     */
    private var request: String? = ""
    private var requestUrl: String? = ""

    /**
     * States of the country chosen in each form. An empty list means the state is typed freely and
     * its text is sent as is. A non-empty list makes the field popup-only, and its text is turned
     * back into a code by name.
     */
    private var billingStateList: ArrayList<State_> = ArrayList()
    private var shippingStateList: ArrayList<State_> = ArrayList()
    /**
     * Choices for the two country popups, built by getCountryList from the cached master country
     * list and the store's country settings. Every name-to-code lookup in this class searches
     * these two lists.
     */
    private var countryListForShippingPopup: ArrayList<Countries> = ArrayList()
    private var countryListBillingForPopup: ArrayList<Countries> = ArrayList()
    /**
     * Country and state codes worked out from the form. Each is overwritten only when a lookup
     * matches, so a lookup that finds nothing leaves the earlier value in place, "" at the start.
     * The sending* pair is used only by onClick.
     */
    private var billingCountryCode: String = ""
    private var shippingCountryCode: String = ""
    private var billingCountryName: String = ""
    private var shippingCountryName: String = ""
    private var sendingBillingCountryCode: String = ""
    private var sendingShippingCoountryCode: String = ""
    private var billingStateCodes: String = ""
    private var shippingStateCode: String = ""
    private var billingStateName: String = ""
    private var shippingStateName: String = ""

    /**
     * Account settings read in onCreate. Each starts false and becomes true only when its
     * setting's value is the string "yes". Together they choose the create-account row and, for
     * guests, whether proceed signs up.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false

    /**
     * Order matters: initViews binds the views and creates nc, context and api, which every later
     * step uses. The account settings then decide the create-account row and the user-details
     * fetch. Country data is fetched or built from cache next, and theme colors go last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        toolbar = findViewById(R.id.toolbar)
        overridePendingTransition(R.anim.enter, R.anim.exit)

        initViews()

        // Throws a NullPointerException when no store is selected or the store has no account
        // settings.
        val accountSettings = SharedPreference.getInstance().selectedStore?.account_settings!!

        // Each of the three loops scans the whole list, so if an id appears twice the last entry
        // wins. A value that is not a String leaves the flag at false, and any string other than
        // "yes", such as "no", sets it false.
        for (Setttings in accountSettings) {
            if (Setttings.id == "woocommerce_enable_signup_and_login_from_checkout") {
                if (Setttings.value is String)
                    if ((Setttings.value as String) == "yes") {
                        woocommerce_enable_myaccount_registration = true
                    } else {
                        woocommerce_enable_myaccount_registration = false
                    }
            }
        }

        for (Setttings in accountSettings) {
            if (Setttings.id == "woocommerce_enable_guest_checkout") {
                if (Setttings.value is String)
                    if ((Setttings.value as String) == "yes") {
                        woocommerce_enable_guest_checkout = true
                    } else {
                        woocommerce_enable_guest_checkout = false
                    }
            }
        }

        for (Setttings in accountSettings) {
            if (Setttings.id == "woocommerce_enable_checkout_login_reminder") {
                if (Setttings.value is String)
                    if ((Setttings.value as String) == "yes") {
                        woocommerce_enable_checkout_login_reminder = true
                    } else {
                        woocommerce_enable_checkout_login_reminder = false
                    }
            }
        }

        // After the loops each flag is true or false, so exactly one of these eight branches runs.
        // Only the two branches where guest checkout and registration are both on show the
        // create-account row, and the all-false branch leaves its visibility as laid out. Every
        // branch fetches user details for a signed-in user, so the form is prefilled whatever the
        // settings are.
        if (woocommerce_enable_checkout_login_reminder == true &&
            woocommerce_enable_guest_checkout == true &&
            woocommerce_enable_myaccount_registration == true
        ) {
            createAccountLinear!!.visibility = ViewGroup.VISIBLE

            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true &&
            woocommerce_enable_guest_checkout == true &&
            woocommerce_enable_myaccount_registration == false
        ) {
            createAccountLinear!!.visibility = ViewGroup.GONE

            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false &&
            woocommerce_enable_guest_checkout == true &&
            woocommerce_enable_myaccount_registration == true
        ) {
            createAccountLinear!!.visibility = ViewGroup.VISIBLE

            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false &&
            woocommerce_enable_guest_checkout == true &&
            woocommerce_enable_myaccount_registration == false
        ) {
            createAccountLinear!!.visibility = ViewGroup.GONE

            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true &&
            woocommerce_enable_guest_checkout == false &&
            woocommerce_enable_myaccount_registration == true
        ) {
            createAccountLinear!!.visibility = ViewGroup.GONE

            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true &&
            woocommerce_enable_guest_checkout == false &&
            woocommerce_enable_myaccount_registration == false
        ) {
            createAccountLinear!!.visibility = ViewGroup.GONE

            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false &&
            woocommerce_enable_guest_checkout == false &&
            woocommerce_enable_myaccount_registration == true
        ) {
            createAccountLinear!!.visibility = ViewGroup.GONE

            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false &&
            woocommerce_enable_guest_checkout == false &&
            woocommerce_enable_myaccount_registration == false
        ) {
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        }

        // Runs after the branches above, so onCreate leaves the create-account row hidden for a
        // signed-in user even where a branch showed it.
        if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            createAccountLinear!!.visibility = ViewGroup.GONE
        }

        // onClick sends the profile update only for signed-in users, so the set-as-default row has
        // no effect for a guest; the shipping check line is hidden with it.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            defaultLinear?.visibility = View.GONE
            shippingCheckLine?.visibility = View.GONE
        }

        // The countries and settings responses both call getCountryList, so the popup lists are
        // built once the country data arrives. Settings are fetched only when countries are also
        // missing. With countries cached, getCountryList runs at once on the cached settings, and
        // if those settings are empty both popup lists stay empty.
        if (SharedPreference.getInstance().masterCountryCodeList.isEmpty()) {
            nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())

            if (SharedPreference.getInstance().wooCommerceSettingsList.isEmpty()) {
                nc.NetworkAPICall(
                    api!!.API_WOOCOMMERCE_SETTINGS,
                    false,
                    Const.GET,
                    JsonObject()
                )
            }
        } else {
            getCountryList()
        }

        setUiColor()
    }

    /**
     * Colors the toolbar text, back icon, toolbar card, proceed button and status bar from the
     * selected store's theme. Without a base style nothing changes and the layout colors stay.
     */
    private fun setUiColor() {
        baseStyle =
            SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_back!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            // Every color goes through Helper.colorcodeverify before
            // Color.parseColor.
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )

            // Builds a fresh rounded rectangle on each call. cornerRadius is in pixels, so the
            // rounding looks smaller on denser screens.
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = 10f // Adjust this value for rounded corners as needed
            // button_color goes through Helper.colorcodeverify like the other colors.
            drawable.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            proceedToPayment?.background = drawable
            proceedToPayment?.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_text_color
                    )
                )
            )

            // statusBarColor exists from API 21, and it only takes effect with system-bar
            // background drawing on and translucent status off, which the two flag calls set
            // first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * Sends the applicable-shipping-methods POST with a progress dialog. getAPIB attaches the body
     * for this api type, built by getSavedCartData, rather than the empty object passed here.
     */
    private fun callShippingMethodApi() {
        nc.NetworkAPICall(
            api!!.API_APPLICABLE_SHIPPING_METHODS,
            true,
            Const.POST,
            JsonObject()
        )
    }

    /**
     * Builds the body for the applicable-shipping-methods request: the shipping address from
     * applicableShippingReq, whether an applied coupon gives free shipping, and product ids with
     * quantities. It reads applicableShippingReq as onClick last left it. Unlike the order bodies,
     * it sends no billing address, prices or variation ids.
     */
    private fun getSavedCartData(): JsonObject {
        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList
        val jsonObject = JsonObject()

        val shipping = JsonObject()
        shipping.addProperty("first_name", applicableShippingReq.shipping.first_name)
        shipping.addProperty("last_name", applicableShippingReq.shipping.last_name)
        shipping.addProperty(
            "address_1",
            applicableShippingReq.shipping.address_1
        )
        shipping.addProperty(
            "address_2",
            applicableShippingReq.shipping.address_2
        )
        shipping.addProperty("city", applicableShippingReq.shipping.city)
        shipping.addProperty("state", applicableShippingReq.shipping.state)
        shipping.addProperty(
            "postcode",
            applicableShippingReq.shipping.postcode
        )
        shipping.addProperty("country", applicableShippingReq.shipping.country)
        jsonObject.add("shipping", shipping)

        // couponAppliedResult!! throws when no coupon has been applied. The catch turns that into
        // free_shipping_by_coupon false, the same answer as for a coupon without free shipping.
        try {
            if (SharedPreference.getInstance().couponAppliedResult!!.free_shipping) {
                jsonObject.addProperty("free_shipping_by_coupon", true)
            } else {
                jsonObject.addProperty("free_shipping_by_coupon", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            jsonObject.addProperty("free_shipping_by_coupon", false)
        }

        val data: JsonArray = JsonArray()
        for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
            val jsonObject1 = JsonObject()
            // A cart entry with a parentId sends the parent as product_id. For example, an entry
            // with id 57 and parentId 12 is sent as product_id "12", while an entry with id 57 and
            // no parent (null or 0) is sent as "57". The id is sent as a string, not a number.
            if (cartProductsArrayList[i].parentId == null || cartProductsArrayList[i].parentId == 0) {
                jsonObject1.addProperty("product_id", cartProductsArrayList[i].id.toString())
            } else {
                jsonObject1.addProperty(
                    "product_id",
                    cartProductsArrayList[i].parentId.toString()
                )
            }
            jsonObject1.addProperty("quantity", cartProductsArrayList[i].quantity)
            data.add(jsonObject1)
        }
        jsonObject.add("line_items", data)
        return jsonObject
    }

    /**
     * Guest order body, rebuilt on every read from applicableShippingReq and the saved cart.
     * customer_id is 0, the payment fields are empty strings, each line carries a price, and
     * coupon codes and amounts are listed. With no currency on the store, Gson stores currency as
     * JSON null.
     */
    private val objectForGuestOrder: JsonObject
        get() {
            val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList
            val jsonObject = JsonObject()
            val billing = JsonObject()
            val shipping = JsonObject()

            jsonObject.addProperty("payment_method", "")
            jsonObject.addProperty("payment_method_title", "")

            billing.addProperty("first_name", applicableShippingReq.billing.first_name)
            billing.addProperty("last_name", applicableShippingReq.billing.last_name)
            // company is left out when empty, while an empty address_2 is sent as "-". For
            // example, address_2 "" goes out as "-" and "Flat 2" as "Flat 2"; the shipping object
            // below follows the same two rules.
            if (applicableShippingReq.billing.company != "") {
                billing.addProperty("company", applicableShippingReq.billing.company)
            }
            billing.addProperty("address_1", applicableShippingReq.billing.address_1)
            if (applicableShippingReq.billing.address_2 == "") {
                billing.addProperty("address_2", "-")
            } else {
                billing.addProperty("address_2", applicableShippingReq.billing.address_2)
            }
            billing.addProperty("city", applicableShippingReq.billing.city)
            billing.addProperty("state", applicableShippingReq.billing.state)
            billing.addProperty("postcode", applicableShippingReq.billing.postcode)
            billing.addProperty("country", applicableShippingReq.billing.country)
            billing.addProperty("email", applicableShippingReq.billing.email)
            billing.addProperty("phone", applicableShippingReq.billing.phone)
            jsonObject.add("billing", billing)

            // With shipping disabled by the country settings, the shipping object repeats the
            // billing address. Otherwise it takes applicableShippingReq.shipping, which onClick
            // may itself have copied from the billing fields.
            if (countryDisable) {
                shipping.addProperty("first_name", applicableShippingReq.billing.first_name)
                shipping.addProperty("last_name", applicableShippingReq.billing.last_name)
                if (applicableShippingReq.billing.company != "") {
                    shipping.addProperty("company", applicableShippingReq.billing.company)
                }
                shipping.addProperty("address_1", applicableShippingReq.billing.address_1)
                if (applicableShippingReq.billing.address_2 == "") {
                    shipping.addProperty("address_2", "-")
                } else {
                    shipping.addProperty("address_2", applicableShippingReq.billing.address_2)
                }
                shipping.addProperty("city", applicableShippingReq.billing.city)
                shipping.addProperty("state", applicableShippingReq.billing.state)
                shipping.addProperty("postcode", applicableShippingReq.billing.postcode)
                shipping.addProperty("country", applicableShippingReq.billing.country)
            } else {
                shipping.addProperty("first_name", applicableShippingReq.shipping.first_name)
                shipping.addProperty("last_name", applicableShippingReq.shipping.last_name)
                if (applicableShippingReq.shipping.company != "") {
                    shipping.addProperty("company", applicableShippingReq.shipping.company)
                }
                shipping.addProperty("address_1", applicableShippingReq.shipping.address_1)
                if (applicableShippingReq.shipping.address_2 == "") {
                    shipping.addProperty("address_2", "-")
                } else {
                    shipping.addProperty("address_2", applicableShippingReq.shipping.address_2)
                }
                shipping.addProperty("city", applicableShippingReq.shipping.city)
                shipping.addProperty("state", applicableShippingReq.shipping.state)
                shipping.addProperty("postcode", applicableShippingReq.shipping.postcode)
                shipping.addProperty("country", applicableShippingReq.shipping.country)
            }
            jsonObject.add("shipping", shipping)

            // Guest orders send customer_id as the number 0, where the signed-in order sends
            // applicableShippingReq.userId.
            jsonObject.addProperty("customer_id", 0)
            jsonObject.addProperty("currency", SharedPreference.getInstance().selectedStore?.currency)
            val data = JsonArray()
            for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
                val jsonObject1 = JsonObject()
                // An entry with a parent sends the parent as product_id and its own id as
                // variation_id; an entry without a parent (null or 0) sends its own id as product_id.
                if (cartProductsArrayList[i].parentId == null || cartProductsArrayList[i].parentId == 0) {
                    jsonObject1.addProperty("product_id", cartProductsArrayList[i].id.toString())
                } else {
                    jsonObject1.addProperty("product_id", cartProductsArrayList[i].parentId.toString())
                    jsonObject1.addProperty("variation_id", cartProductsArrayList[i].id)
                }
                jsonObject1.addProperty("quantity", cartProductsArrayList[i].quantity)
                // onSale!! throws for a product without that flag. A product on sale sends
                // getSalePrice() and any other product sends getPrice(), each as returned, with no
                // conversion.
                if (cartProductsArrayList[i].onSale!!) {
                    // product on sale case
                    jsonObject1.addProperty("price", cartProductsArrayList[i].getSalePrice())
                } else {
                    // product not on sale case
                    jsonObject1.addProperty("price", cartProductsArrayList[i].getPrice())
                }
                data.add(jsonObject1)
            }
            jsonObject.add("line_items", data)

            val dataShipping = JsonArray()
                val jsonShippingObject = JsonObject()
                jsonShippingObject.addProperty("method_id", "")
                jsonShippingObject.addProperty("method_title", "")
                jsonShippingObject.addProperty("total", "")
                jsonShippingObject.addProperty("instance_id", "")
                dataShipping.add(jsonShippingObject)

            // the order is sent without shipping lines in either case
            val emptyShipping = JsonArray()
            if (countryDisable || checkVirtual) {
                jsonObject.add("shipping_lines", emptyShipping)
            } else {
                jsonObject.add("shipping_lines", emptyShipping)
            }

            val dataCoupon = JsonArray()
            // A failure partway through keeps the coupons added before it, and coupon_lines is
            // still sent.
            if (SharedPreference.getInstance().multiCouponArrayList.size > 0) {
                try {
                    for (coupons in SharedPreference.getInstance().multiCouponArrayList) {
                        val jsonCouponObject = JsonObject()
                        jsonCouponObject.addProperty("code", coupons.code)
                        jsonCouponObject.addProperty("amount", coupons.amount)
                        dataCoupon.add(jsonCouponObject)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            jsonObject.add("coupon_lines", dataCoupon)
            return jsonObject
        }


    /**
     * Builds the body for a signed-in user's order, with the same layout as objectForGuestOrder.
     * customer_id is applicableShippingReq.userId, which onClick copies from userId and which
     * stays "" until user details arrive. meta_data may carry the reward points to redeem. getAPIB
     * calls this anew each time it needs the body.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {

        val orderObj = JsonObject()
        val bilObj = JsonObject()
        val shipObj = JsonObject()
        val line_items = JsonArray()
        val arrayOfProducts = SharedPreference.getInstance().cartProductsArrayList

        orderObj.addProperty("payment_method", "")
        orderObj.addProperty("payment_method_title", "")

        bilObj.addProperty("first_name", applicableShippingReq.billing.first_name)
        bilObj.addProperty("last_name", applicableShippingReq.billing.last_name)
        if (applicableShippingReq.billing.company != "") {
            bilObj.addProperty("company", applicableShippingReq.billing.company)
        }
        bilObj.addProperty("address_1", applicableShippingReq.billing.address_1)
        if (applicableShippingReq.billing.address_2 == "") {
            bilObj.addProperty("address_2", "-")
        } else {
            bilObj.addProperty("address_2", applicableShippingReq.billing.address_2)
        }
        bilObj.addProperty("city", applicableShippingReq.billing.city)
        bilObj.addProperty("state", applicableShippingReq.billing.state)
        bilObj.addProperty("postcode", applicableShippingReq.billing.postcode)
        bilObj.addProperty("country", applicableShippingReq.billing.country)
        bilObj.addProperty("email", applicableShippingReq.billing.email)
        bilObj.addProperty("phone", applicableShippingReq.billing.phone)

        orderObj.add("billing", bilObj)
        if (countryDisable){
            shipObj.addProperty(
                "first_name",
                applicableShippingReq.billing.first_name
            )
            shipObj.addProperty(
                "last_name",
                applicableShippingReq.billing.last_name
            )
            if (applicableShippingReq.billing.company != "") {
                shipObj.addProperty("company", applicableShippingReq.billing.company)
            }
            shipObj.addProperty("address_1", applicableShippingReq.billing.address_1)
            if (applicableShippingReq.billing.address_2 == "") {
                shipObj.addProperty("address_2", "-")
            } else {
                shipObj.addProperty(
                    "address_2",
                    applicableShippingReq.billing.address_2
                )
            }
            shipObj.addProperty("city", applicableShippingReq.billing.city)
            shipObj.addProperty("state", applicableShippingReq.billing.state)
            shipObj.addProperty("postcode", applicableShippingReq.billing.postcode)
            shipObj.addProperty("country", applicableShippingReq.billing.country)
        }else{
            shipObj.addProperty(
                "first_name",
                applicableShippingReq.shipping.first_name
            )
            shipObj.addProperty(
                "last_name",
                applicableShippingReq.shipping.last_name
            )
            if (applicableShippingReq.shipping.company != "") {
                shipObj.addProperty("company", applicableShippingReq.shipping.company)
            }
            shipObj.addProperty(
                "address_1",
                applicableShippingReq.shipping.address_1
            )
            if (applicableShippingReq.shipping.address_2 == "") {
                shipObj.addProperty("address_2", "-")
            } else {
                shipObj.addProperty(
                    "address_2",
                    applicableShippingReq.shipping.address_2
                )
            }
            shipObj.addProperty("city", applicableShippingReq.shipping.city)
            shipObj.addProperty("state", applicableShippingReq.shipping.state)
            shipObj.addProperty(
                "postcode",
                applicableShippingReq.shipping.postcode
            )
            shipObj.addProperty(
                "country",
                applicableShippingReq.shipping.country
            )
        }
        orderObj.add("shipping", shipObj)
        orderObj.addProperty("customer_id", applicableShippingReq.userId)
        val selectedStore = SharedPreference.getInstance().selectedStore
        orderObj.addProperty("currency", selectedStore?.currency)
        val arraySize = SharedPreference.getInstance().cartProductsArrayList.size
        if (arraySize > 0) {
            for (i in 0 until arraySize) {
                val lineitems = JsonObject()
                // With a parent, product_id is taken from parentId and variation_id from id;
                // without one (null or 0), product_id is the entry's own id.
                val selectedProd = arrayOfProducts[i]
                if (selectedProd.parentId == null || selectedProd.parentId == 0) {
                    // Appending "" keeps product_id a string, so an entry goes out as "57" while
                    // variation_id goes out as the number 57.
                    lineitems.addProperty("product_id", selectedProd.id.toString() + "")
                } else {
                    lineitems.addProperty("product_id", selectedProd.parentId.toString() + "")
                    lineitems.addProperty("variation_id", selectedProd.id)
                }
                lineitems.addProperty("quantity", selectedProd.quantity)
                // The cast throws when onSale is null.
                if (selectedProd.onSale as Boolean) {
                    lineitems.addProperty("price", selectedProd.getSalePrice())
                } else {
                    lineitems.addProperty("price", selectedProd.getPrice())
                }
                line_items.add(lineitems)
            }
        }
        orderObj.add("line_items", line_items)
        val shipping_lines = JsonArray()
        val shipline = JsonObject()
        shipline.addProperty("method_id", "")
        shipline.addProperty("method_title", "")
        shipline.addProperty("total", "")
        shipline.addProperty("instance_id", "")
        shipping_lines.add(shipline)

        // shipping lines are always sent empty
        val emptyShippingLines = JsonArray()
        if (!countryDisable && !checkVirtual) {
            orderObj.add("shipping_lines", emptyShippingLines)
        } else {
            orderObj.add("shipping_lines", emptyShippingLines)
        }

        val coupon_lines = JsonArray()
        // Coupons are listed only when the cart also has products; an empty cart sends an empty
        // coupon_lines even with coupons applied.
        if (SharedPreference.getInstance().multiCouponArrayList.size > 0) {
            try {
                val arraySized = SharedPreference.getInstance().cartProductsArrayList.size
                if (arraySized > 0) {
                    // Each applied coupon gets its own coupon_lines entry.
                    for (multipleCoupons in SharedPreference.getInstance().multiCouponArrayList) {
                        val couponlineitems = JsonObject()
                        couponlineitems.addProperty(
                            "code",
                            multipleCoupons.code
                        )
                        couponlineitems.addProperty(
                            "amount",
                            multipleCoupons.amount
                        )
                        coupon_lines.add(couponlineitems)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        orderObj.add("coupon_lines", coupon_lines)

        val metalines = JsonArray()
        // A non-empty stored points value adds one meta_data entry with the key
        // "_ams_wc_points_redeemed" and that value as a string. An empty value sends meta_data as
        // an empty array.
        val isAvailable =
            SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate)
                .isNotEmpty()
        if (isAvailable) {
            val rewardPointsUsed = JsonObject()
            rewardPointsUsed.addProperty(
                "key",
                "_ams_wc_points_redeemed"
            )
            rewardPointsUsed.addProperty(
                "value",
                SharedPreference.getInstance()
                    .getString(Constants.rewardPointsToCalculate)
            )
            metalines.add(rewardPointsUsed)
        }


        orderObj.add("meta_data", metalines)
        return orderObj
    }
    /**
     * Reads the ship-to-destination setting from the cached settings. Only the three listed values
     * are copied, so an unknown or missing setting leaves destination as it was, null on first
     * use. initViews calls this before any settings fetch in onCreate, so a first run without
     * cached settings leaves destination null.
     */
    private fun getShhippingToDestination() {
        val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        val shipToDestination = wooCommerceSettingsList.filter { z -> z.id == "woocommerce_ship_to_destination" }
        for (x in shipToDestination){
            when(x.value.toString()){
                "billing"->{
                    Log.e("shippingDestination", x.value.toString())
                    destination = x.value.toString()
                }
                "billing_only"->{
                    Log.e("shippingDestination", x.value.toString())
                    destination = x.value.toString()
                }
                "shipping"->{
                    Log.e("shippingDestination", x.value.toString())
                    destination = x.value.toString()
                }
            }
        }

    }
    /**
     * Builds the two country popup lists from the cached master list. The allowed-countries mode
     * fills the billing list: "all" takes every country, "all_except" removes the excluded codes,
     * and "specific" keeps only the listed codes. The ship-to-countries mode then fills the
     * shipping list or, for "disabled", turns shipping off. It touches views, so initViews must
     * have run first.
     */
    private fun getCountryList() {
        // The billing list starts over on each call.
        countryListBillingForPopup = ArrayList()
        val list = SharedPreference.getInstance().masterCountryCodeList
        val allcountriesSettings = SharedPreference.getInstance().wooCommerceSettingsList
        val excCountrySettings = allcountriesSettings.filter { z -> z.id == "woocommerce_allowed_countries" }
        val excCountry = allcountriesSettings.filter { z -> z.id == "woocommerce_all_except_countries" }
        val shipCountry = allcountriesSettings.filter { z -> z.id == "woocommerce_specific_allowed_countries" }
        val shipLocation = allcountriesSettings.filter { z -> z.id == "woocommerce_ship_to_countries" }
        val shipspeccountries = allcountriesSettings.filter { z -> z.id == "woocommerce_specific_ship_to_countries" }
        for (x in excCountrySettings) {
            when (x.value.toString()) {
                "all" -> {
                    for (y in list) {
                        countryListBillingForPopup.add(y)
                    }
                }
                "all_except" -> {
                    // Example: with a master list of AU, DE, FR and excluded codes ["DE"],
                    // retainAll keeps each country whose code differs, which leaves AU and FR. A
                    // single excluded code may arrive as a plain string instead of a list.
                    for (all in list) {
                        countryListBillingForPopup.add(all)
                    }
                    // drop the excluded countries from the full list
                    for (e in excCountry) {
                        if (e.value is ArrayList<*>) {
                            val codes = e.value as ArrayList<String>
                            codes.forEach { code ->
                                countryListBillingForPopup.retainAll { str ->
                                    str.code != code
                                }
                            }
                        } else if (e.value is String) {
                            countryListBillingForPopup.retainAll { course ->
                                course.code != e.value
                            }
                        }
                    }
                }
                "specific" -> {
                    // Countries are added in master-list order, not settings order: with master
                    // AU, DE, FR and codes ["FR", "AU"], the list becomes AU, FR. A code listed
                    // twice adds its country twice, and a mode other than these three leaves the
                    // billing list empty.
                    for (spcCountry in shipCountry) {
                        if (spcCountry.value is ArrayList<*>) {
                            val codes = spcCountry.value as ArrayList<String>
                            for (courseName in list) {
                                codes.forEach {
                                    if (courseName.code == it) countryListBillingForPopup.add(courseName)
                                }
                            }
                        } else if (spcCountry.value is String) {
                            for (courseName in list) {
                                if (courseName.code == spcCountry.value) {
                                    countryListBillingForPopup.add(courseName)
                                }
                            }
                        }
                    }
                }
            }
        }
        for (x in shipLocation) {
            when (x.value.toString()) {
                "disabled" -> {
                    // Shipping is switched off entirely. The two flags steer the order builders
                    // and the next screens. The shipping section, same-address row, shipping
                    // heading, check line and set-as-default row are all hidden.
                    countryDisable = true
                    manage_method = true
                    shippingAddressParentLay?.visibility = View.GONE
                    checkboxBilingLay.visibility = View.GONE
                    shippingAddText.visibility = View.GONE
                    shippingCheckLine.visibility = View.GONE
                    defaultLinear.visibility = View.GONE
                    Log.e("COUNTRYSTATUSCheckout", "true")
                }
                "" -> {
                    // An empty ship-to value reuses the billing countries, which is why the
                    // billing list is built first above.
                    for (all in countryListBillingForPopup) {
                        countryListForShippingPopup.add(all)
                    }
                }
                "all" -> {
                    for (all in list) {
                        countryListForShippingPopup.add(all)
                    }
                }
                "specific" -> {
                    // Specific ship-to countries use the same master-order matching as the billing
                    // "specific" case, reading the specific ship-to setting instead.
                    for (spcCountry in shipspeccountries) {
                        if (spcCountry.value is ArrayList<*>) {
                            val codes = spcCountry.value as ArrayList<String>
                            for (courseName in list) {
                                codes.forEach {
                                    if (courseName.code == it) countryListForShippingPopup.add(courseName)
                                }
                            }
                        } else if (spcCountry.value is String) {
                            for (courseName in list) {
                                if (courseName.code == spcCountry.value) {
                                    countryListForShippingPopup.add(courseName)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the shipping section and the same-address row together, from the cached
     * SHIPPING_ENABLE flag.
     */
    private fun setDefaultUI() {
        if (SharedPreference.getInstance().getBoolean(Constants.SHIPPING_ENABLE)) {
            shippingAddressParentLay?.visibility = View.VISIBLE
            checkboxBilingLay.visibility = View.VISIBLE
        } else {
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
        }
    }

    /**
     * The toolbar home item takes the same route as the back key, so its slide animation plays as
     * well.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * animates the screens when back pressed
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Set after finishing, this slide pair is the exit transition for this screen, while
        // onCreate's enter/exit pair covers its opening.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * GET of the signed-in user's profile with a progress dialog. getAPIB adds no body, and
     * SuccessCallBack fills both address forms from the answer.
     */
    private fun getUserDetails() {
        val jsonObject = JsonObject()
        nc.NetworkAPICall(
            api!!.API_USER_DETAILS,
            true,
            Const.GET,
            jsonObject
        )
    }
    /**
     * Guest order POST with a progress dialog; getAPIB builds its body from objectForGuestOrder.
     */
    private fun guestCheckoutApi() {
        val jsonObject = JsonObject()
        nc.NetworkAPICall(
            api!!.CREATE_GUEST_ORDER,
            true,
            Const.POST,
            jsonObject
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // A progress dialog still showing when the activity goes away would leak its window, so it
        // is closed here; mprogress!! throws if mprogress is null.
        if (nc.mprogress!!.isShowing) nc.mprogress!!.dismiss()
    }


    /**
     * Binds the views and sets up shared state. nc, context and api come first because the
     * listeners and popups use them. checkVirtual and destination are worked out before the views,
     * because the visibility rules at the end read them.
     */
    private fun initViews() {
        api = API.getInstance()
        context = this
        val context: Context = this@CheckoutActivity
        billingCountryList = ArrayList()
        nc = NetworkCall(this@CheckoutActivity, context)
        // Example: "ar-SA" gives first "ar" and second "SA". "en" has no second part, so reading
        // index 1 throws and the catch sets first to "en".
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val lanSeparation = lan!!.split("-")
            first = lanSeparation[0]
            second = lanSeparation[1]
        } catch (ex: Exception) {
            first = lan
        }
        // This is null when the store has no checkout settings; the shipping-methods response
        // treats null like any value other than 1.
        show_payment_methods_screen_bool =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool


        // a cart holding only virtual products needs no shipping address
        if (SharedPreference.getInstance().cartProductsArrayList.stream()
                .anyMatch { product -> product.virtual == false }) {
            // Example: a cart with one virtual and one physical product matches the physical one,
            // so checkVirtual is false. An empty cart matches nothing, so checkVirtual is true.
            Log.e("VIRTUAL?","IF")
            checkVirtual = false
        } else {
            checkVirtual = true
            Log.e("VIRTUAL?","ELSE")
        }


        getShhippingToDestination()


        // These assign the companion's static views, replacing any left by an earlier instance.
        userProfileName = findViewById<View>(R.id.userProfileName) as AppEditTextRegular
        userProfileNameBilling = findViewById<View>(R.id.userProfileNameBilling) as AppEditTextRegular
        userProfilePhone = findViewById<View>(R.id.userProfilePhone) as EditText
        userProfileEmail = findViewById<View>(R.id.userProfileEmail) as EditText

        shippingAddressParentLay = findViewById(R.id.shippingAddressParentLay)
        billingContactLay = findViewById(R.id.billingContactLay)

        selectShippingCity = findViewById<View>(R.id.selectShippingCity) as EditText
        selectShippingCountry = findViewById<View>(R.id.selectShippingCountry) as EditText
        billingZipCode = findViewById<View>(R.id.billingZipCode) as EditText
        shippingZipCode = findViewById<View>(R.id.shippingZipCode) as EditText
        selectBillingCity = findViewById<View>(R.id.selectBillingCity) as EditText
        selectBillingCountry = findViewById<View>(R.id.selectBillingCountry) as EditText
        shippingFirstName = findViewById<View>(R.id.shippingFirstName) as EditText
        shippingLastName = findViewById<View>(R.id.shippingLastName) as EditText
        shippingAddressLine1 = findViewById<View>(R.id.shippingAddressLine1) as EditText
        shippingAddressLine2 = findViewById<View>(R.id.shippingAddressLine2) as EditText
        shippingState = findViewById<View>(R.id.shippingState) as EditText
        billingState = findViewById<View>(R.id.billingState) as EditText
        checkboxBilingLay = findViewById<View>(R.id.checkboxBilingLay) as LinearLayout
        shippingAddText = findViewById<View>(R.id.shippingAddText) as TextView
        shippingCheckLine = findViewById<View>(R.id.shippingCheckLine) as TextView

        defaultLinear = findViewById<View>(R.id.setDefault) as LinearLayout

        createAccountLinear = findViewById(R.id.createAccountLinear)
        createAccount = findViewById(R.id.createAccountCheck)
        // toolbar
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)




        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)

        text_toolbar!!.text = getString(R.string.delivery)
        iv_cart!!.visibility = View.GONE

        // The back icon goes through onBackPressed, so it gets the slide animation.
        iv_back!!.setOnClickListener { onBackPressed() }

        // on below line we are adding an on touch
        // listener to our ll_back
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                // Touching the back area finishes on ACTION_DOWN without calling onBackPressed, so
                // the slide animation set there does not play. The event then goes to the view's
                // own onTouchEvent, and a null view counts as handled.
                finish()
            }
            v?.onTouchEvent(event) ?: true
        }
        show_update_profile_toogle_on_checkout =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.checkout_settings?.show_update_profile_toogle_on_checkout
        // Only an explicit 0 hides the set-as-default row; null keeps it.
        if (show_update_profile_toogle_on_checkout != null) {
            if (show_update_profile_toogle_on_checkout == 0) {
                defaultLinear.visibility = View.GONE
            }
        }



        addressCheckbox = findViewById<View>(R.id.addressCheckbox) as CheckBox
        defaultCheckbox = findViewById<View>(R.id.setDefaultCheckbox) as CheckBox


        // The box is ticked only if the row is still visible here, which is before onCreate's
        // guest check runs. A signed-in user who leaves it ticked has the form saved to the
        // profile on proceed.
        if (defaultLinear.visibility == View.VISIBLE) {
            defaultCheckbox.isChecked = true
        }


        toolbar_title = findViewById(R.id.toolbar_title)

        billingFirstName = findViewById<View>(R.id.billingFirstName) as EditText
        billingLastName = findViewById<View>(R.id.billingLastName) as EditText
        billingCompany = findViewById<View>(R.id.company) as EditText
        shippingCompany = findViewById<View>(R.id.companyShipping) as EditText
        billingAddressLine1 = findViewById<View>(R.id.billingAddressLine1) as EditText
        billingAddressLine2 = findViewById<View>(R.id.billingAddressLine2) as EditText
        billingEditLay = findViewById<View>(R.id.billingAddressLay) as LinearLayout
        proceedToPayment = findViewById<View>(R.id.proceedToPayment) as TextView

        // Arabic and Persian codes switch the name and address fields to right-to-left text;
        // first!! throws if the language code was missing.
        if (first!!.equals("ar") || first!!.equals("fa")) {
            shippingFirstName.textDirection = View.TEXT_DIRECTION_RTL
            shippingLastName.textDirection = View.TEXT_DIRECTION_RTL

            billingFirstName.textDirection = View.TEXT_DIRECTION_RTL
            billingLastName.textDirection = View.TEXT_DIRECTION_RTL

            userProfileEmail.textDirection = View.TEXT_DIRECTION_RTL

            billingCompany.textDirection = View.TEXT_DIRECTION_RTL
            userProfileEmail.textDirection = View.TEXT_DIRECTION_RTL
            userProfilePhone.textDirection = View.TEXT_DIRECTION_RTL
            selectBillingCountry.textDirection = View.TEXT_DIRECTION_RTL
            billingAddressLine1.textDirection = View.TEXT_DIRECTION_RTL
            billingAddressLine2.textDirection = View.TEXT_DIRECTION_RTL
            selectBillingCity.textDirection = View.TEXT_DIRECTION_RTL
            billingState.textDirection = View.TEXT_DIRECTION_RTL
            billingZipCode.textDirection = View.TEXT_DIRECTION_RTL


            shippingCompany.textDirection = View.TEXT_DIRECTION_RTL
            selectShippingCountry.textDirection = View.TEXT_DIRECTION_RTL
            shippingAddressLine1.textDirection = View.TEXT_DIRECTION_RTL
            shippingAddressLine2.textDirection = View.TEXT_DIRECTION_RTL
            selectShippingCity.textDirection = View.TEXT_DIRECTION_RTL
            shippingState.textDirection = View.TEXT_DIRECTION_RTL
            shippingZipCode.textDirection = View.TEXT_DIRECTION_RTL

        }
        // All pickers, both checkboxes and the proceed button share onClick, which tells them
        // apart by view id.
        selectShippingCity.setOnClickListener(this)
        selectShippingCountry.setOnClickListener(this)
        selectBillingCity.setOnClickListener(this)
        selectBillingCountry.setOnClickListener(this)
        addressCheckbox.setOnClickListener(this)
        defaultCheckbox.setOnClickListener(this)
        proceedToPayment.setOnClickListener(this)
        shippingState.setOnClickListener(this)
        // setOnClickListener makes a view clickable, so isClickable = false has to come after it.
        // The state fields stay inert until a country choice enables them.
        shippingState.isClickable = false
        billingState.setOnClickListener(this)
        billingState.isClickable = false


        ///// virtual product hide shipping
        if (checkVirtual == true){
            // A cart with only virtual products hides every shipping part of the form.
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
            shippingAddText.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE
        }

        // The destination rules run after the virtual-cart block. "billing_only" hides the
        // shipping parts. "shipping" ticks the same-address box and shows the shipping section,
        // even for a virtual cart. "billing" shows the box unticked.
        if (destination == "billing_only") {
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
            shippingAddText.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE
        }

        if (destination == "shipping") {
            checkboxBilingLay.visibility = View.VISIBLE
            addressCheckbox.isChecked = (true)
            shippingAddressParentLay?.visibility = View.VISIBLE
        }

        if (destination == "billing") {
            checkboxBilingLay.visibility = View.VISIBLE
            addressCheckbox.isChecked = (false)
        }
    }

    /**
     * Menu items are only added when v is the view held in selectedBillingCountry, compared by id.
     * selectedBillingCountry!! throws if it was never assigned. The item title is the country name
     * with its HTML decoded, for example "C&ocirc;te d'Ivoire" is shown as "Côte d'Ivoire".
     */
    fun showPopMenuBilling(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        if (v.id == selectedBillingCountry!!.id) {
            for (j in countryListBillingForPopup.indices) {
                popup.menu.add(
                    Html.fromHtml(
                        countryListBillingForPopup[j].name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )
            }
        }


        // A tapped title is matched back to its country by comparing decoded names, so if two
        // countries share a decoded name the later one wins. A match writes the name into v,
        // stores the decoded code in billingCountryCode and clears the state field.
        popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            if (v.id == selectedBillingCountry!!.id) {
                for (i in countryListBillingForPopup.indices) {
                    if (Html.fromHtml(
                            countryListBillingForPopup[i].name,
                            Html.FROM_HTML_MODE_LEGACY
                        ).toString() == item.title
                    ) {
                        (v as EditText).setText(
                            Html.fromHtml(
                                countryListBillingForPopup[i].name,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                        )
                        billingCountryCode =
                            Html.fromHtml(
                                countryListBillingForPopup[i].code,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()


                        // With no states, the field is typed and focusable, and billingStateList
                        // is emptied so its text is sent as is. With states, the field is not
                        // focusable in touch mode, so a tap reaches onClick and opens the state
                        // popup, and billingStateList becomes that country's list.
                        if(countryListBillingForPopup[i].states.isEmpty()) {
                            billingState.setText("")
                            billingState.isClickable = true
                            billingState.isEnabled = true
                            billingState.isFocusable = true
                            billingState.isFocusableInTouchMode = true
                            billingStateList = ArrayList()
                        } else {
                            billingState.isClickable = true
                            billingState.isEnabled = true
                            billingState.isFocusable = false
                            billingState.isFocusableInTouchMode = false
                            billingState.setText("")
                            billingStateList = countryListBillingForPopup[i].states
                        }
                    }
                }
            }
            true
        })
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Shipping twin of showPopMenuBilling. It lists decoded names from
     * countryListForShippingPopup, and a choice sets the field, shippingCountryCode and
     * shippingStateList and clears the state field. selectedShippingCountry!! throws unless
     * onClick set it first.
     */
    fun showPopMenuShipping(v: View) {
        val popup = PopupMenu(context!!, v, 5)
        if (v.id == selectedShippingCountry!!.id) {
            for (i in 0..countryListForShippingPopup.size - 1) {
                popup.menu.add(Html.fromHtml(countryListForShippingPopup[i].name, 0).toString())
            }
        }
        popup.setOnMenuItemClickListener { item ->
            if (v.id == selectedShippingCountry!!.id) {
                for (i in 0..countryListForShippingPopup.size - 1) {
                    if (Html.fromHtml(countryListForShippingPopup[i].name, 0).toString() == item.title) {
                        (v as EditText)
                            .setText(Html.fromHtml(countryListForShippingPopup[i].name, 0).toString())
                        // The stored code is HTML-decoded like the name, matching the decoded
                        // codes compared in the other lookups.
                        shippingCountryCode = Html.fromHtml(countryListForShippingPopup[i].code, 0).toString()
                        // Without a state list the state field is typed in; otherwise it is picked from the list
                        if (countryListForShippingPopup[i].states.isEmpty()) {
                            shippingState.setText("")
                            shippingState.isClickable = true
                            shippingState.isEnabled = true
                            shippingState.isFocusable = true
                            shippingState.isFocusableInTouchMode = true
                            shippingStateList = ArrayList()
                        } else {
                            shippingState.isClickable = true
                            shippingState.isEnabled = true
                            shippingState.isFocusable = false
                            shippingState.isFocusableInTouchMode = false
                            shippingState.setText("")
                            shippingStateList = countryListForShippingPopup[i].states
                        }
                    }
                }
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Lists the plain names in billingCountryList for the billing country field. A choice only
     * sets the text; no code or states are stored, so the later name lookups against
     * countryListBillingForPopup decide the code.
     */
    fun showPopMenu(v: View) {
        val popup = PopupMenu(context!!, v, 5)
        if (selectedBillingCountry != null) {
            if (v.id == selectedBillingCountry!!.id) {
                for (i in 0..billingCountryList.size - 1) {
                    popup.menu.add(billingCountryList.get(i))
                }
            }
        }
        popup.setOnMenuItemClickListener { item ->
            if (selectedBillingCountry != null) {
                if (v.id == selectedBillingCountry!!.id) {
                    for (i in 0..billingCountryList.size - 1) {
                        if (billingCountryList.get(i) == item.title) {
                            (v as EditText).setText(billingCountryList.get(i))
                        }
                    }
                }
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    fun setPayment_method(payment_method: String) {
        this.payment_method = payment_method
    }

    fun setPayment_method_title(payment_method_title: String) {
        this.payment_method_title = payment_method_title
    }

    /**
     * Builds the Ion request for the given API type and method, or returns null
     * when the type is not handled here.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // User details: a GET with a 15000 ms timeout and no body.
        if(apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            requestUrl = apitype
            val ion = Ion.with(this)
                .load(Const.GET, api!!.API_USER_DETAILS)
                .setTimeout(15000)
            return ion
        }
        else if(apitype == api!!.API_EDIT_PROFILE && method == Const.POST) {
            // Builds the profile update body: top-level first_name and last_name from the billing
            // fields, plus billing, shipping and an empty meta_data. Building it also rewrites the
            // stored state and country codes through the same name lookups onClick uses.
            val objectBilling = JsonObject()
            objectBilling.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' '})
            objectBilling.addProperty("last_name", billingLastName.text.toString().trim { it <= ' '})

            val objectAddress = JsonObject()
                // The billing object comes from the billing fields while the billing section
                // shows. Otherwise it comes from the shipping fields, which supply no email.
                if(billingEditLay.visibility == View.VISIBLE) {
                    objectAddress.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("last_name", billingLastName.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("email", userProfileEmail.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("company", billingCompany.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("address_1", billingAddressLine1.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("address_2", billingAddressLine2.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("city", selectBillingCity.text.toString().trim { it <= ' '})
                    // Example: with states [CA "California", NV "Nevada"] and the field reading
                    // "California ", trimming gives "California" and the code "CA". With no match,
                    // the code kept from before is sent; with no state list, the trimmed text
                    // itself is sent.
                    if(billingStateList.isEmpty()) {
                        billingStateCodes = billingState.text.toString().trim { it <= ' '}
                    }else{
                        for(count in 0..billingStateList.size - 1) {
                            // Names are HTML-decoded before comparing, so an entity such as
                            // "&amp;" matches the "&" the user sees.
                            val statesName = Html.fromHtml(billingStateList[count].name, Html.FROM_HTML_MODE_LEGACY).toString()
                            val billingStateEditText =
                                billingState.text.toString().trim { it <= ' ' }
                            if (statesName == billingStateEditText) {
                                billingStateCodes =
                                    Html.fromHtml(billingStateList[count].code, Html.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                    }
                    objectAddress.addProperty("state", billingStateCodes)
                    objectAddress.addProperty("postcode", billingZipCode.text.toString().trim { it <= ' '})
                    // The country code is found by the decoded name in the field; a name not in
                    // the list sends the code kept from an earlier choice or lookup.
                    for (count in 0..countryListBillingForPopup.size - 1) {
                        val countryName =
                            Html.fromHtml(countryListBillingForPopup[count].name, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        if (countryName == selectBillingCountry.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            billingCountryCode =
                                Html.fromHtml(countryListBillingForPopup[count].code, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                        }
                    }
                    objectAddress.addProperty("country", billingCountryCode)
                    objectAddress.addProperty("phone", userProfilePhone.text.toString().trim { it <= ' '})
                }else {
                    objectAddress.addProperty("first_name", shippingFirstName.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("last_name", shippingLastName.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("company", shippingCompany.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("address_1", shippingAddressLine1.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("address_2", shippingAddressLine2.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("city", selectShippingCity.text.toString().trim { it <= ' '})
                    if(shippingStateList.isEmpty()) {
                        shippingStateCode = shippingState.text.toString().trim { it <= ' '}
                    }else{
                        for(count in 0..shippingStateList.size - 1) {
                            val statesName = Html.fromHtml(shippingStateList[count].name, Html.FROM_HTML_MODE_LEGACY).toString()
                            val billingStateEditText =
                                shippingState.text.toString().trim { it <= ' ' }
                            if (statesName == billingStateEditText) {
                                shippingStateCode =
                                    Html.fromHtml(shippingStateList[count].code, Html.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                    }
                    objectAddress.addProperty("state", shippingStateCode)
                    objectAddress.addProperty("postcode", shippingZipCode.text.toString().trim { it <= ' '})
                    for (count in 0..countryListForShippingPopup.size - 1) {
                        val countryName =
                            Html.fromHtml(countryListForShippingPopup[count].name, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        if (countryName == selectShippingCountry.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            shippingCountryCode =
                                Html.fromHtml(countryListForShippingPopup[count].code, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                        }
                    }
                    objectAddress.addProperty("country", shippingCountryCode)
                    objectAddress.addProperty("phone", userProfilePhone.text.toString().trim { it <= ' '})
                }

            val metaDataArray = JsonArray()
            val object2  = JsonObject()
                // The shipping object repeats the billing fields when the shipping section is
                // hidden and uses the shipping fields otherwise; the shipping-fields branch sends
                // no phone.
                if(shippingAddressParentLay != null && shippingAddressParentLay!!.visibility == View.GONE) {
                    object2.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' '})
                    object2.addProperty("last_name", billingLastName.text.toString().trim { it <= ' '})
                    object2.addProperty("company", billingCompany.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("email", userProfileEmail.text.toString().trim { it <= ' '})
                    object2.addProperty("address_1", billingAddressLine1.text.toString().trim { it <= ' '})
                    object2.addProperty("address_2", billingAddressLine2.text.toString().trim { it <= ' '})
                    object2.addProperty("city", selectBillingCity.text.toString().trim { it <= ' '})
                    if(billingStateList.isEmpty()) {
                        billingStateCodes = billingState.text.toString().trim { it <= ' '}
                    }else {
                        for (count in 0..billingStateList.size - 1) {
                            val statesName = Html.fromHtml(billingStateList[count].name!!, Html.FROM_HTML_MODE_LEGACY).toString()
                            val billingStateEditText =
                                billingState.text.toString().trim { it <= ' ' }
                            if (statesName == billingStateEditText) {
                                billingStateCodes =
                                    Html.fromHtml(billingStateList[count].code, Html.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                    }
                    object2.addProperty("state", billingStateCodes)
                    object2.addProperty("postcode", billingZipCode.text.toString().trim { it <= ' '})
                    for (count in 0..countryListBillingForPopup.size - 1) {
                        val countryName =
                            Html.fromHtml(countryListBillingForPopup[count].name!!, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        if (countryName == selectBillingCountry.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            billingCountryCode =
                                Html.fromHtml(countryListBillingForPopup[count].code!!, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                        }
                    }
                    object2.addProperty("country", billingCountryCode)
                    object2.addProperty("phone", userProfilePhone.text.toString().trim { it <= ' '})
                }else{
                    object2.addProperty("first_name", shippingFirstName.text.toString().trim { it <= ' '})
                    object2.addProperty("last_name", shippingLastName.text.toString().trim { it <= ' '})
                    object2.addProperty("company", shippingCompany.text!!.toString().trim { it <= ' '})
                    object2.addProperty("address_1", shippingAddressLine1.text.toString().trim { it <= ' '})
                    object2.addProperty("address_2",shippingAddressLine2.text.toString().trim { it <= ' '})
                    object2.addProperty("city", selectShippingCity.text!!.toString().trim { it <= ' '})
                    if(shippingStateList.isEmpty()) {
                        shippingStateCode = shippingState.text.toString().trim { it <= ' '}
                    }else {
                        for (count in 0..shippingStateList.size - 1) {
                            val statesName =
                                Html.fromHtml(shippingStateList[count].name!!, Html.FROM_HTML_MODE_LEGACY).toString()
                            val billingStateEditText =
                                shippingState.text.toString().trim { it <= ' ' }
                            if (statesName == billingStateEditText) {
                                shippingStateCode =
                                    Html.fromHtml(shippingStateList[count].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                    }
                    object2.addProperty("state", shippingStateCode)
                    object2.addProperty("postcode", shippingZipCode.text.toString().trim { it <= ' '})
                    for (count in 0..countryListForShippingPopup.size - 1) {
                        val countryName =
                            Html.fromHtml(countryListForShippingPopup[count].name!!, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        if (countryName == selectShippingCountry.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            shippingCountryCode =
                                Html.fromHtml(countryListForShippingPopup[count].code!!, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                        }
                    }
                    object2.addProperty("country", shippingCountryCode)
                }

            // Both address objects go into the body with an empty meta_data array; request and
            // requestUrl keep it for crash reports.
            objectBilling.add("billing", objectAddress)
            objectBilling.add("shipping", object2)
            objectBilling.add("meta_data", metaDataArray)
            request = objectBilling.toString()
            requestUrl = apitype
            Log.e("REQUESTEDITProfile", objectBilling.toString())
            // Profile updates and both order requests get 30000 ms; the lookups and signup get
            // 15000 ms.
            val ion = Ion.with(this)
                .load(Const.POST, api!!.API_EDIT_PROFILE)
                .setTimeout(30000)
                .setJsonObjectBody(objectBilling) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.CREATE_GUEST_ORDER && method == Const.POST) {
            // Each of the three reads of objectForGuestOrder here builds the body again; the
            // copies match as long as nothing changes between the reads.
            request = objectForGuestOrder.toString()
            requestUrl = apitype
            Log.e("REQUEST", objectForGuestOrder.toString())
            val ion = Ion.with(this)
                .load(Const.POST, api!!.CREATE_GUEST_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(objectForGuestOrder) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_SIGNUP) {
            // Signup body from the form: an empty password, register_type "0", empty social
            // fields, and the billing names, email and phone. Unlike most branches, it matches
            // this api type for any method.
            val obj = JsonObject()
            obj.addProperty("password", "")
            val name = billingFirstName.text.toString().trim { it <= ' '}
            obj.addProperty("first_name", name)

            val lName = billingLastName.text.toString().trim { it <= ' '}
            obj.addProperty("last_name", lName)

            val emailId = userProfileEmail.text.toString().trim { it <= ' '}
            obj.addProperty("email", emailId)

            obj.addProperty("register_type", "0")

            val phoneNO = userProfilePhone.text.toString().trim { it <= ' '}
            obj.addProperty("phone", phoneNO)

            obj.addProperty("social_id", "")
            obj.addProperty("social_access_token", "")
            Log.e("REQUEST", obj.toString())
            val ion = Ion.with(this)
                .load(api!!.API_SIGNUP)
                .setTimeout(15000)
                .setJsonObjectBody(obj) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_GET_COUNTRY) {
            // Country lookup body: type "country" plus the current USES value.
            val shippingObject = JsonObject()
            shippingObject.addProperty("type","country")
            shippingObject.addProperty("uses",USES)
            request = shippingObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", shippingObject.toString())
            val ion = Ion.with(this)
                .load(api!!.API_GET_COUNTRY)
                .setTimeout(15000)
                .setJsonObjectBody(shippingObject) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            // The shipping-methods body comes from getSavedCartData, so applicableShippingReq must
            // already hold the shipping address.
            request = getSavedCartData().toString()
            requestUrl = apitype
            Log.e("REQUEST", getSavedCartData().toString())
            val ion = Ion.with(this)
                .load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS)
                .setTimeout(15000)
                .setJsonObjectBody(getSavedCartData()) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_CREATE_ORDER) {
            // The signed-in order body comes from getObjectForCreateAnOrder, built again for each
            // read.
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForCreateAnOrder().toString())
            val ion = Ion.with(this)
                .load(Const.POST,api!!.API_CREATE_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_GET_COUNTRIES) {
            // The countries and settings lists are plain GETs with no body.
            requestUrl = apitype
            val ion = Ion.with(this)
                .load(Const.GET, api!!.API_GET_COUNTRIES)
                .setTimeout(15000)
            return ion
        }
        else if(apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            requestUrl = apitype
            val ion = Ion.with(this)
                .load(Const.GET, api!!.API_WOOCOMMERCE_SETTINGS)
                .setTimeout(15000)
            return ion
        }
        // An api type not handled above gets null.
        return null
    }


    /**
     * Routes each response by api type, and only the first matching branch runs. A JSONException
     * from a missing key in the user-details or order responses is not caught here and passes to
     * the caller.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // only the api type is logged, the response body may hold tokens and personal data
        Log.e("check2", apitype)
        when {
            apitype == api!!.API_USER_DETAILS && method == Const.GET-> {
                Log.e("Success","SuccessGET")
                // Country and state codes from the profile are turned into display names through
                // the popup lists, so getCountryList must have filled them. A code that is not
                // found leaves the earlier name and state list, "" and empty on first use.
                val billing = jsonstring.getJSONObject("billing")
                val shipping = jsonstring.getJSONObject("shipping")
                val billing_firstname = billing.getString("first_name")
                val billing_lastname = billing.getString("last_name")
                val billing_company = billing.getString("company")
                val billing_email = billing.getString("email")
                val billing_address_1 = billing.getString("address_1")
                addressonebilling = billing_address_1
                val billing_address_2 = billing.getString("address_2")
                val billing_city = billing.getString("city")
                val billing_postcode = billing.getString("postcode")
                val billing_country = billing.getString("country")

                // Example: billing country "DE" matching a list entry named "Germany" gives
                // billingCountryName "Germany" and that entry's states for the billing state
                // lookup below.
                countryListBillingForPopup!!.forEach {
                    if(Html.fromHtml(it.code!!, 0).toString() == billing_country) {
                        billingCountryName  = Html.fromHtml(it.name!!, 0).toString()
                        Log.e("BILLINGCOUNTRYNAME", billingCountryName!!)
                        billingStateList  = if (it.states.isEmpty()) ArrayList() else it.states
                    }
                }

                val billing_phone = billing.getString("phone")
                val billing_state = billing.getString("state")

                // without known states the raw state value is shown
                if (billingStateList!!.isEmpty()) {
                    billingStateName = billing_state
                } else {
                    // A state code that matches an entry shows its decoded name; with no match,
                    // the name kept from before is shown.
                    billingStateList!!.forEach {
                        if(Html.fromHtml(it.code!!, 0).toString() == billing_state) {
                            billingStateName  = Html.fromHtml(it.name!!, 0).toString()
                            Log.e("BILLINGSTATENAME", billingStateName!!)
                        }
                    }
                }

                val shipping_firstname = shipping.getString("first_name")
                shippingFName = shipping_firstname
                val shipping_lastname = shipping.getString("last_name")
                shippingLName = shipping_lastname
                val shipping_company = shipping.getString("company")
                val shipping_address_1 = shipping.getString("address_1")
                addressoneShipping = shipping_address_1
                val shipping_address_2 = shipping.getString("address_2")
                val shipping_city = shipping.getString("city")
                val shipping_postcode = shipping.getString("postcode")
                val shipping_country = shipping.getString("country")

                countryListForShippingPopup!!.forEach {
                    if(Html.fromHtml(it.code!!, 0).toString() == shipping_country) {
                        shippingCountryName = Html.fromHtml(it.name!!, 0).toString()
                        Log.e("SHIPPINGCOUNTRYNAME", shippingCountryName!!)
                        shippingStateList  = if (it.states.isEmpty()) ArrayList() else it.states
                    }
                }

                val shipping_state = shipping.getString("state")

                if (shippingStateList!!.isEmpty()) {
                    shippingStateName = shipping_state
                } else {
                    shippingStateList!!.forEach {
                        if(Html.fromHtml(it.code!!, 0).toString() == shipping_state) {
                            shippingStateName  = Html.fromHtml(it.name!!, 0).toString()
                            Log.e("SHIPPINGSTATENAME", shippingStateName!!)
                        }
                    }
                }

                // userId is stored under "user_id". onClick later copies it into
                // applicableShippingReq, which makes it the order's customer_id.
                userId= jsonstring.getString("id")
                SharedPreference.instance.putString("user_id",this.userId)
                val email = jsonstring.getString("email")
                val firstName = jsonstring.getString("first_name")
                val lastName = jsonstring.getString("last_name")
                userProfileName.setText("$shippingFName $shippingLName")
                // The billing email wins, and an empty one falls back to the account email; the
                // billing names below fall back to the account names the same way.
                if(billing_email==""){
                    userProfileEmail.setText(email)
                }
                else{
                    userProfileEmail.setText(billing_email)

                }
                userProfilePhone.setText(billing_phone)
                updatedShippingAddress = "$shipping_address_1,$shipping_address_2,$shipping_city,$shippingCountryName,$shippingStateName,$shipping_postcode"
                updatedBillingAddress = "$billing_address_1,$billing_address_2,$billing_city,$billingCountryName,$billingStateName,$billing_postcode"
                billingZipCode.setText(billing_postcode)
                if(billing_firstname==""){
                    billingFirstName.setText(firstName)
                }
                else{
                    billingFirstName.setText(billing_firstname)
                }
                if(billing_lastname==""){
                    billingLastName.setText(lastName)
                }
                else{
                    billingLastName.setText(billing_lastname)
                }
                billingCompany.setText(billing_company)
                billingAddressLine1.setText(billing_address_1)
                billingAddressLine2.setText(billing_address_2)
                selectBillingCountry.setText(billingCountryName)
                billingState.setText(billingStateName)
                selectBillingCity.setText(billing_city)

                shippingZipCode.setText(shipping_postcode)
                shippingFirstName.setText(shippingFName)
                shippingLastName.setText(shippingLName)
                shippingCompany.setText(shipping_company)
                shippingAddressLine1.setText(shipping_address_1)
                shippingAddressLine2.setText(shipping_address_2)
                selectShippingCountry.setText(shippingCountryName)
                shippingState.setText(shippingStateName)
                selectShippingCity.setText(shipping_city)

                // The billing section shows once data is in. The same-address row then follows the
                // same rules as initViews, except that a disabled-shipping or virtual cart hides
                // it first, and an unset destination shows it unticked.
                billingEditLay.visibility = View.VISIBLE

                //country
                if (countryDisable || checkVirtual) {
                    checkboxBilingLay.visibility = View.GONE
                }
                else {
                    if (destination.equals("shipping",false)) {
                        checkboxBilingLay.visibility = View.VISIBLE
                        addressCheckbox.isChecked = true
                        shippingAddressParentLay?.visibility = View.VISIBLE
                    } else if (destination.equals("billing_only", false))
                    {
                        checkboxBilingLay.visibility = View.GONE
                        shippingAddressParentLay?.visibility = View.GONE
                    } else {
                        checkboxBilingLay.visibility = View.VISIBLE
                        addressCheckbox.isChecked = false
                    }
                }

                // After a guest signup, the details arrive here with edit_profile on, and the flow
                // continues straight to AdditionalFieldsActivity with the filled request and
                // flags.
                if (edit_profile){
                    SharedPreference.instance.putString("user_id",this.userId)
                    val createOrderIntent = Intent(this,AdditionalFieldsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putBoolean("country_status",countryDisable)
                    bundle.putBoolean("manage_method",manage_method)
                    bundle.putBoolean("check_virtual",checkVirtual)
                    createOrderIntent.putExtra("extra", bundle)
                    startActivity(createOrderIntent)
                }
            }
            apitype == api!!.API_EDIT_PROFILE && method == Const.POST -> {
                Log.e("Success","SuccessPOST")
                // A saved profile moves on to AdditionalFieldsActivity with the current request
                // and flags.
                val createOrderIntent = Intent(this,AdditionalFieldsActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status",countryDisable)
                bundle.putBoolean("manage_method",manage_method)
                bundle.putBoolean("check_virtual",checkVirtual)
                createOrderIntent.putExtra("extra", bundle)
                startActivity(createOrderIntent)
            }
            apitype == api!!.API_GET_COUNTRY -> {
                // On success, meaning the success flag equals Const.TRUE, the names replace
                // billingCountryList and the picker opens on selectedBillingCountry!!. Otherwise
                // the message goes to ErrorCallBack.
                if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                    val allowedCountriesJSONArray = jsonstring.getJSONArray(Const.DATA)
                    billingCountryList = ArrayList()
                    val joSize = allowedCountriesJSONArray.length()
                    if (joSize > 0) {
                        for (i in 0 until joSize) {
                            billingCountryList.add(allowedCountriesJSONArray.getString(i))
                        }
                    }
                    showPopMenu(selectedBillingCountry!!)
                }
                else {
                    val message = jsonstring.optString(Constants.MESSAGE)
                    ErrorCallBack(message, apitype)
                }
            }
            apitype == api!!.API_APPLICABLE_SHIPPING_METHODS -> {
                // Chooses the next step from the parsed methods. An empty list goes to
                // AdditionalFieldsActivity. A first entry with id "0" and title
                // "zone_zero_with_no_shipping_methods", or a disabled-shipping or virtual cart,
                // takes the payment-setting path below. Any other list also goes to
                // AdditionalFieldsActivity. A parse failure is reported to Crashlytics, shows a
                // toast and goes back.
                val gson = Helper.getGson(ShippingZoneMethods::class.java)
                shippingZoneMethodList = ArrayList()
                val joSize = jsonArray.length()
                if (joSize > 0) {
                    for (i in 0 until joSize) {
                        try {
                            shippingZoneMethods = gson.fromJson(jsonArray.get(i).toString(), ShippingZoneMethods::class.java)
                            shippingZoneMethodList.add(shippingZoneMethods)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                            Toast.makeText(context!!, context!!.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                            onBackPressed()
                        }
                    }
                }

                // if no shipping method
                if(shippingZoneMethodList.isEmpty()){
                    // With no methods at all, the flow moves on to AdditionalFieldsActivity
                    // without choosing one.
                    val createOrderIntent = Intent(this,AdditionalFieldsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putBoolean("country_status",countryDisable)
                    bundle.putBoolean("manage_method",manage_method)
                    bundle.putBoolean("check_virtual",checkVirtual)
                    createOrderIntent.putExtra(EXTRA, bundle)
                    startActivity(createOrderIntent)
                }

                // if zone zero with no shipping method or country disabled or check virtual
                else if((shippingZoneMethodList.get(0).id == "0" && shippingZoneMethodList.get(0).title.equals("zone_zero_with_no_shipping_methods",false)) ||
                    countryDisable || checkVirtual){

                    //no need shipping method screen to show
                    if(show_payment_methods_screen_bool == null || show_payment_methods_screen_bool != 1) {

                        //create directly order
                        if(SharedPreference.instance.getBoolean(Constants.IS_GUEST)){
                            // With no payment screen, the order is created at once: as a guest
                            // order or as a customer order, depending on IS_GUEST.
                            nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                        } else {
                            nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())

                        }

                    } else {
                        // With the payment screen on, PaymentActivity receives the method at
                        // selectedIndex, with its cost passed as text through toString().
                        val checkOutIntent = Intent(this,PaymentActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(SHIPPING_METHOD, shippingZoneMethodList[selectedIndex].id)
                        bundle.putString(SHIPPING_METHOD_TITLE, shippingZoneMethodList[selectedIndex].title)
                        bundle.putString(SHIPPING_PRICE, shippingZoneMethodList[selectedIndex].cost.toString())
                        bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                        bundle.putString("checkout", "checkoutClass")
                        bundle.putBoolean("country_status",countryDisable)
                        bundle.putBoolean("manage_method",manage_method)
                        bundle.putBoolean("check_virtual",checkVirtual)
                        checkOutIntent.putExtra(EXTRA, bundle)
                        startActivity(checkOutIntent)
                    }
                } else {
                    val createOrderIntent = Intent(this,AdditionalFieldsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putBoolean("country_status",countryDisable)
                    bundle.putBoolean("manage_method",manage_method)
                    bundle.putBoolean("check_virtual",checkVirtual)
                    createOrderIntent.putExtra(EXTRA, bundle)
                    startActivity(createOrderIntent)
                }
            }
            apitype == api!!.CREATE_GUEST_ORDER -> {
                // Both order responses end the same way. The payment URL is taken from
                // order_checkout_payment_url, or, when that key is missing or empty, built from
                // API_PAYMENT_URL, the id and the order key. Coupons and reward values are then
                // cleared and the web view opens. Example: id 345 and key "k1" give
                // API_PAYMENT_URL + "/checkout/order-pay/345/?pay_for_order=true&key=k1".
                val orderId =  jsonstring.getInt("id").toString()
                val orderKey =  jsonstring.getString("order_key")
                var urlCheckout: String
                try {
                    urlCheckout = jsonstring.getString("order_checkout_payment_url")
                } catch (e: JSONException) {
                    urlCheckout = ""
                }

                var checkOutUrl = if(urlCheckout == "")
                    API.instance.API_PAYMENT_URL + "/checkout/order-pay/"+orderId+"/?pay_for_order=true&key="+orderKey
                else
                    urlCheckout

                // The web view gets the URL, a slug from R.string.onlyPayment and a caller tag,
                // all in a bundle under "extra".
                val payIntent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("checkOutUrl", checkOutUrl)
                bundle.putString("slug", getString(R.string.onlyPayment))
                bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                SharedPreference.instance.removeCoupon()
                SharedPreference.instance.putString(Constants.RewardPointsToCalculate,"")
                SharedPreference.instance.putString(Constants.RewardDiscountAmount,"")
                payIntent.putExtra("extra", bundle)
                startActivity(payIntent)

            }
            apitype == api!!.API_SIGNUP -> {
                // A parsed signup logs the user in, stores both tokens and clears IS_GUEST, then
                // fetches user details; that answer moves the flow on because onClick set
                // edit_profile. A response Gson cannot parse shows an error toast and stops there.
                val gson = Helper.getGson(SignUpResult::class.java)
                try {
                    val signupResult = gson.fromJson(jsonstring.toString(), SignUpResult::class.java)
                    SharedPreference.instance.setSignUpResult(signupResult)
                    SharedPreference.instance.putBoolean(Constants.LOGIN_SESSION, true)
                    SharedPreference.instance.putBoolean(Constants.IS_GUEST, false)
                    SharedPreference.instance.putString(Const.ACCESS_TOKEN,signupResult.access_token!!)
                    SharedPreference.instance.putString(Const.REFRESH_TOKEN,signupResult.refresh_token!!)
                    getUserDetails()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    Toast.makeText(this@CheckoutActivity, getString(R.string.exception_api_error_message), Toast.LENGTH_SHORT).show()

                    return
                }
            }
            apitype == api!!.API_CREATE_ORDER -> {
                // Same payment-URL rule as the guest order branch above.
                val orderId =  jsonstring.getInt("id").toString()
                val orderKey =  jsonstring.getString("order_key")
                var urlCheckout: String
                try {
                    urlCheckout = jsonstring.getString("order_checkout_payment_url")
                } catch (e: JSONException) {
                    urlCheckout = ""
                }
                var checkOutUrl = if(urlCheckout == "")
                    API.instance.API_PAYMENT_URL + "/checkout/order-pay/"+orderId+"/?pay_for_order=true&key="+orderKey
                else
                    urlCheckout
                val payIntent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("checkOutUrl", checkOutUrl)
                bundle.putString("slug", getString(R.string.onlyPayment))
                bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                SharedPreference.instance.removeCoupon()
                SharedPreference.instance.putString(Constants.RewardPointsToCalculate,"")
                SharedPreference.instance.putString(Constants.RewardDiscountAmount,"")
                payIntent.putExtra("extra", bundle)
                startActivity(payIntent)
            }
            apitype == api!!.API_GET_COUNTRIES -> {
                // Entries Gson cannot parse are reported and skipped, so the list holds only the
                // countries that parsed.
                val gson = Helper.getGson(Countries::class.java)
                masterCountryCodeListList = ArrayList()
                val joSize = jsonArray.length()
                if (joSize > 0) {
                    for (i in 0 until joSize) {
                        try {
                            val country = gson.fromJson(jsonArray.get(i).toString(), Countries::class.java)
                            masterCountryCodeListList.add(country)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                        }

                    }
                }
                // The parsed list replaces the cached master list before the popup lists are
                // rebuilt from it.
                SharedPreference.instance.setMasterCountryCodeList(masterCountryCodeListList)

                getCountryList()
            }
            apitype == api!!.API_WOOCOMMERCE_SETTINGS -> {
                // Parses entries the same way as the countries branch, reporting and skipping
                // those that fail, then caches the list and rebuilds the country lists.
                val gson = Helper.getGson(WooCommerceSettings::class.java)
                wooCommerceSettingsList = ArrayList()
                val joSize = jsonArray.length()
                if (joSize > 0) {
                    for (i in 0 until joSize) {
                        try {
                            val settings = gson.fromJson(jsonArray.get(i).toString(), WooCommerceSettings::class.java)
                            wooCommerceSettingsList.add(settings)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                        }
                    }
                }
                SharedPreference.instance.setWooCommerceSettingsList(wooCommerceSettingsList)
                // the country lists are built from these settings: the countries may have come first
                getCountryList()
            }
        }
    }

    /**
     * Parses a JSON object as a map of strings and returns true only when every value is present.
     * For example, {"a":"1"} gives true, while {"a":null} or text that does not parse gives false.
     */
    private fun checkNull(jsonobject: String): Boolean {
        return try {
            val gson = Gson()
            val map = gson.fromJson<Any>(jsonobject, object : TypeToken<Map<String, String>>() {}.type) as Map<String, String>
            for (keys in map.keys) {
                if (map[keys] == null) {
                    throw JsonParseException(String.format("%1\$s -> %2\$s", "Null option", keys))
                }
            }
            true
        } catch (e: JsonParseException) {
            e.printStackTrace()
            val requestUrl = e.message + "---->" + e.cause
            false
        }

    }

    /**
     * Replaces this screen with ErrorActivity; finish() keeps this screen off the back stack.
     */
    private fun startErrorActivity() {
        val errorIntent = Intent(this@CheckoutActivity, ErrorActivity::class.java)
        startActivity(errorIntent)
        finish()
    }

    /**
     * Closes the progress dialog and shows the error text as a toast; the screen otherwise stays
     * as it is.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if(nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
        Log.e("check1", jsonstring)
        Toast.makeText(this@CheckoutActivity, jsonstring, Toast.LENGTH_SHORT).show()
    }


    /**
     * Every click clears selectedBillingCountry, and only the billing country branch sets it
     * again, so it is set only while that branch's popup is in use.
     */
    override fun onClick(view: View) {

        selectedBillingCountry =null
        when (view.id) {

            R.id.selectShippingCountry-> {
                selectedShippingCountry = view
                showPopMenuShipping(view)
            }

            // Ticking shows the shipping section; unticking hides it and clears the shipping field
            // errors so none stay on the hidden fields.
            R.id.addressCheckbox -> {
            if (addressCheckbox.isChecked) {
                shippingAddressParentLay?.visibility= View.VISIBLE

            }
         else if (!addressCheckbox.isChecked) {
               shippingAddressParentLay?.visibility=View.GONE
                clearShippingValidation()
         }

            }
            R.id.billingState->{
                selectedBillingState = view
                showPopMenuBillingState(view)
            }
            R.id.shippingState->{
                selectedShippingState = view
                showPopMenuShippingState(view)
            }
            R.id.selectBillingCountry -> {
                selectedBillingCountry = view
                showPopMenuBilling(view)
            }
            // Proceed: the first when fills applicableShippingReq.shipping and the second fills
            // its billing, each from whichever section shows, and validation then decides whether
            // anything is sent. Both steps run before validation, so even a tap that fails
            // validation leaves the request updated.
            R.id.proceedToPayment -> {


                when {





                    // With the shipping section showing, shipping comes from the shipping fields;
                    // otherwise the else branch copies the billing fields into shipping.
                    shippingAddressParentLay?.visibility==View.VISIBLE -> {

                        applicableShippingReq.userId = userId
                        applicableShippingReq.shipping.first_name = shippingFirstName.text.toString()
                        applicableShippingReq.shipping.last_name = shippingLastName.text.toString()
                        applicableShippingReq.shipping.company = shippingCompany.text.toString()
                        applicableShippingReq.shipping.address_1 = shippingAddressLine1.text.toString()
                        applicableShippingReq.shipping.address_2 = shippingAddressLine2.text.toString()
                        applicableShippingReq.shipping.city = selectShippingCity.text.toString()
                        // Look up the state code for the entered state name; without a state list the text itself is sent
                        if (shippingStateList.isNotEmpty()) {

                            // Each state whose decoded name equals the trimmed text sets the code,
                            // so the last match wins, and no match keeps the earlier
                            // shippingStateCode.
                            for (i in 0..shippingStateList.lastIndex) {
                                val code =
                                    Html.fromHtml(shippingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                        .toString()
                                // Names are HTML-decoded before comparing, so an entry like
                                // "C&ocirc;te" matches what the user sees as "Côte"; the typed
                                // text is trimmed of all control characters and spaces.
                                if (code == shippingState.text.toString().trim { it <= ' ' }) {
                                    shippingStateCode =
                                        Html.fromHtml(
                                            shippingStateList[i].code!!,
                                            Html.FROM_HTML_MODE_LEGACY
                                        ).toString()
                                }
                            }
                        } else {
                            shippingStateCode= shippingState.text.toString().trim { it <= ' ' }
                        }

                        applicableShippingReq.shipping.state = shippingStateCode
                        applicableShippingReq.shipping.postcode =
                            shippingZipCode.text.toString()
                        // The country name is compared untrimmed. The popup writes the decoded
                        // name exactly, so a picked country matches; no match keeps the earlier
                        // code, "" at the start.
                        for (popregocode in 0..countryListForShippingPopup.lastIndex) {
                            val code = Html.fromHtml(
                                countryListForShippingPopup[popregocode].name!!,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                            if (code == selectShippingCountry.text.toString()) {
                                sendingShippingCoountryCode = Html.fromHtml(
                                    countryListForShippingPopup[popregocode].code!!,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()
                            }
                        }
                        applicableShippingReq.shipping.country = sendingShippingCoountryCode
                    }
                    else -> {
                        // Shipping is copied from billing: names, company, address lines, city,
                        // postcode, country and state all come from the billing fields, and userId
                        // is set here as well.
                        applicableShippingReq.userId = userId
                        applicableShippingReq.shipping.first_name = billingFirstName.text.toString()
                        applicableShippingReq.shipping.last_name = billingLastName.text.toString()
                        applicableShippingReq.shipping.company = billingCompany.text.toString()
                        applicableShippingReq.shipping.address_1 = billingAddressLine1.text.toString()
                        applicableShippingReq.shipping.address_2 = billingAddressLine2.text.toString()
                        applicableShippingReq.shipping.city = selectBillingCity.text.toString()
                        applicableShippingReq.shipping.postcode =
                            billingZipCode.text.toString()
                        for (i in 0..countryListBillingForPopup.lastIndex) {
                            val code =
                                Html.fromHtml(countryListBillingForPopup[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                            if (code == selectBillingCountry.text.toString()) {

                                sendingBillingCountryCode= Html.fromHtml(
                                    countryListBillingForPopup[i].code,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()
                            }
                        }
                        applicableShippingReq.shipping.country = sendingBillingCountryCode

                        if (billingStateList.isNotEmpty()) {
                            for (i in 0..billingStateList.lastIndex) {
                                val code =
                                    Html.fromHtml(billingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                        .toString()
                                if (code == billingState.text.toString().trim { it <= ' ' }) {
                                    billingStateCodes =
                                        Html.fromHtml(
                                            billingStateList[i].code!!,
                                            Html.FROM_HTML_MODE_LEGACY
                                        ).toString()

                                }
                            }
                        }else{
                            billingStateCodes= billingState.text.toString().trim { it <= ' ' }
                        }

                        applicableShippingReq.shipping.state = billingStateCodes
                    }
                }
                when {


                    // While the billing section shows, billing comes from the billing fields with
                    // phone and email. Otherwise it comes from the shipping fields, with the same
                    // phone and email fields.
                    billingEditLay.visibility == View.VISIBLE -> {

                        applicableShippingReq.billing.first_name = billingFirstName.text.toString()
                        applicableShippingReq.billing.last_name = billingLastName.text.toString()
                        applicableShippingReq.billing.company = billingCompany.text.toString()
                        applicableShippingReq.billing.address_1 = billingAddressLine1.text.toString()
                        applicableShippingReq.billing.address_2 = billingAddressLine2.text.toString()
                        applicableShippingReq.billing.city = selectBillingCity.text.toString()
                        applicableShippingReq.billing.postcode =
                            billingZipCode.text.toString()

                        for (i in 0..countryListBillingForPopup.lastIndex) {
                            val code = Html.fromHtml(
                                countryListBillingForPopup[i].name!!,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                            if (code == selectBillingCountry.text.toString()
                            ) {

                                sendingBillingCountryCode = Html.fromHtml(
                                    countryListBillingForPopup[i].code!!,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()

                            }
                        }
                        applicableShippingReq.billing.country = sendingBillingCountryCode
                        applicableShippingReq.billing.phone = userProfilePhone.text.toString()

                        if (billingStateList.isNotEmpty()) {
                            for (i in 0..billingStateList.lastIndex) {
                                val code =
                                    Html.fromHtml(billingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                        .toString()
                                if (code == billingState.text.toString().trim { it <= ' ' }) {
                                    billingStateCodes =
                                        Html.fromHtml(
                                            billingStateList[i].code!!,
                                            Html.FROM_HTML_MODE_LEGACY
                                        ).toString()

                                }
                            }
                        }else{
                            billingStateCodes= billingState.text.toString().trim { it <= ' ' }
                        }
                        applicableShippingReq.billing.state = billingStateCodes

                        applicableShippingReq.billing.email = userProfileEmail.text.toString()

                    }
                    else-> {
                        applicableShippingReq.billing.first_name = shippingFirstName.text.toString()
                        applicableShippingReq.billing.last_name = shippingLastName.text.toString()
                        applicableShippingReq.billing.company = shippingCompany.text.toString()
                        applicableShippingReq.billing.address_1 = shippingAddressLine1.text.toString()
                        applicableShippingReq.billing.address_2 = shippingAddressLine2.text.toString()
                        applicableShippingReq.billing.city = selectShippingCity.text.toString()
                        applicableShippingReq.billing.postcode =
                            shippingZipCode.text.toString()

                        for (i in 0..countryListForShippingPopup.lastIndex) {
                            val code = Html.fromHtml(
                                countryListForShippingPopup[i].name!!,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                            if (code == selectShippingCountry.text.toString()
                            ) {
                                sendingShippingCoountryCode = Html.fromHtml(
                                    countryListForShippingPopup[i].code!!,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()
                            }
                        }
                        applicableShippingReq.billing.country = sendingShippingCoountryCode
                        applicableShippingReq.billing.phone = userProfilePhone.text.toString()

                        if (shippingStateList.isNotEmpty()) {
                            for (i in 0..shippingStateList.lastIndex) {
                                val code =
                                    Html.fromHtml(shippingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                        .toString()
                                if (code == shippingState.text.toString().trim { it <= ' ' }) {
                                    shippingStateCode =
                                        Html.fromHtml(
                                            shippingStateList[i].code!!,
                                            Html.FROM_HTML_MODE_LEGACY
                                        ).toString()
                                }
                            }
                        }else{
                            shippingStateCode= shippingState.text.toString().trim { it <= ' ' }
                        }
                        applicableShippingReq.billing.state = shippingStateCode

                        applicableShippingReq.billing.email = userProfileEmail.text.toString()
                    }
                }

                // Routing after validation. A guest is signed up when guest checkout is off and
                // registration is on, whatever the reminder flag, or when the create-account box
                // is ticked; the details answer then moves the flow on. Other guests go straight
                // to AdditionalFieldsActivity. A signed-in user with the default box ticked has
                // the profile saved first, and that answer moves on; otherwise the flow goes
                // straight ahead.
                if(validateCheckoutDetails())
                {

                    if (SharedPreference.instance.getBoolean(Constants.IS_GUEST)) {
                        if (woocommerce_enable_checkout_login_reminder==true
                            && woocommerce_enable_guest_checkout==false
                            && woocommerce_enable_myaccount_registration==true) {
                            nc.NetworkAPICall(
                                api!!.API_SIGNUP, true, Const.POST, JsonObject()
                            )
                            // edit_profile tells the later user-details answer to continue to
                            // AdditionalFieldsActivity.
                            edit_profile= true
                        }
                        else if (woocommerce_enable_checkout_login_reminder==false
                            && woocommerce_enable_guest_checkout==false
                            && woocommerce_enable_myaccount_registration==true) {
                            nc.NetworkAPICall(
                                api!!.API_SIGNUP, true, Const.POST, JsonObject()
                            )
                            edit_profile= true
                        }
                        else if (createAccount!!.isChecked) {
                            nc.NetworkAPICall(
                                api!!.API_SIGNUP, true, Const.POST, JsonObject()
                            )
                            edit_profile= true
                        }
                        else{
                            // A guest who is not signing up continues with the request and flags
                            // as filled above.
                            val intent =
                                Intent(
                                    this@CheckoutActivity,
                                    AdditionalFieldsActivity::class.java
                                )
                            val bundle = Bundle()
                            bundle.putSerializable("applicable_shipping_req",applicableShippingReq)
                            bundle.putBoolean("country_status",countryDisable)
                            bundle.putBoolean("manage_method",manage_method)
                            bundle.putBoolean("check_virtual",checkVirtual)
                            intent.putExtra("extra",bundle)
                            startActivity(intent)
                        }
                    }else {
                        if (defaultCheckbox.isChecked) {
                            // The profile body is read from the form fields in getAPIB, not from
                            // applicableShippingReq.
                            nc.NetworkAPICall(
                                api!!.API_EDIT_PROFILE, true, Const.POST, JsonObject()
                            )
                        } else {
                            val intent =
                                Intent(
                                    this@CheckoutActivity,
                                    AdditionalFieldsActivity::class.java
                                )
                            val bundle = Bundle()
                            bundle.putSerializable("applicable_shipping_req",applicableShippingReq)
                            bundle.putBoolean("country_status",countryDisable)
                            bundle.putBoolean("manage_method",manage_method)
                            bundle.putBoolean("check_virtual",checkVirtual)
                            intent.putExtra("extra",bundle)
                            startActivity(intent)
                        }
                    }
                }

            }
        }
    }


//------------------------------------ Shipping state selection pop menu ------------------------------------//	

    private fun showPopMenuShippingState(v: View) {
        // Lists the decoded state names of the chosen shipping country. A choice only writes the
        // name, and the code is found by name when a request is built. An empty state list opens
        // an empty menu, and selectedShippingState!! throws unless onClick set it first.
        val popupMenu = PopupMenu(context!!, v, Gravity.RIGHT)

        if (v.id == selectedShippingState!!.id) {
            for (i in 0..shippingStateList.size - 1) {
                popupMenu.menu.add((Html.fromHtml(shippingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString())
            }
        }
        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            if (v.id == selectedShippingState!!.id) {
                for (i in 0..shippingStateList.size - 1) {
                    if ((Html.fromHtml(shippingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString() == item.title) {
                        (v as EditText).setText((Html.fromHtml(shippingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString())
                    }
                }
            }
            true
        })
        popupMenu.inflate(R.menu.comment_menu)
        popupMenu.show()
    }

    //------------------------------------ Billing state selection pop menu ------------------------------------//	

    private fun showPopMenuBillingState(v: View) {
        // Billing twin of the shipping state menu, working over billingStateList and
        // selectedBillingState.
        val popupMenu = PopupMenu(context!!, v, Gravity.RIGHT)

        if (v.id == selectedBillingState!!.id) {
            for (i in 0..billingStateList.size - 1) {
                popupMenu.menu.add((Html.fromHtml(billingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString())
            }
        }
        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            if (v.id == selectedBillingState!!.id) {
                for (i in 0..billingStateList.size - 1) {
                    if ((Html.fromHtml(billingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString() == item.title) {
                        (v as EditText).setText((Html.fromHtml(billingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString())
                    }
                }
            }
            true
        })
        popupMenu.inflate(R.menu.comment_menu)
        popupMenu.show()
    }

    //------------------------------------ clear shipping field error message ------------------------------------//

    private fun clearShippingValidation() {
        // Clears the error marks on the shipping fields when the shipping section is hidden;
        // company is not listed because validation never marks it.
        shippingFirstName.error = null
        shippingLastName.error = null
        shippingAddressLine1.error = null
        shippingAddressLine2.error = null
        selectShippingCity.error = null
        selectShippingCountry.error = null
        shippingState.error = null
        shippingZipCode.error = null
    }


//------------------------------------ clear billing field error message ------------------------------------//

    private fun clearBillingValidation() {
        // Clears the error marks that validateCheckoutDetails leaves on the billing address
        // fields; the name fields keep theirs.
        billingAddressLine1.error = null
        selectBillingCity.error = null
        selectBillingCountry.error = null
        billingZipCode!!.error = null
    }



    //------------------------------------ Checkout details validation ------------------------------------//
    private fun validateCheckoutDetails(): Boolean {
        // Marks every failing field with an error but focuses only the first, tracked by
        // requestFocus, and returns false if any check fails. Shipping fields are checked only
        // when SHIPPING_ENABLE is on, the same-address box is ticked and the shipping section
        // shows. Billing address fields are checked only while the billing section shows; names,
        // email and phone are always checked.
        var requestFocus = false
        var flag = true
        if (SharedPreference.getInstance()
                .getBoolean(Constants.SHIPPING_ENABLE) && addressCheckbox.isChecked
            && shippingAddressParentLay?.visibility == View.VISIBLE
        ) {

            // The shipping checks are skipped only when countryDisable and checkVirtual are both
            // true.
            if (!countryDisable || !checkVirtual) {

                if (TextUtils.isEmpty(shippingFirstName!!.text.toString())) {
                    flag = false
                    requestFocus = true
                    shippingFirstName!!.requestFocus()
                    shippingFirstName!!.error = getString(R.string.first_name)
                }

                if (TextUtils.isEmpty(shippingLastName!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        requestFocus = true
                        shippingLastName!!.requestFocus()
                    }
                    shippingLastName!!.error = getString(R.string.last_name)
                }

                if (TextUtils.isEmpty(shippingAddressLine1!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        shippingAddressLine1!!.requestFocus()
                        requestFocus = true
                    }
                    shippingAddressLine1!!.error = getString(R.string.enter_shipping_address)
                }

                if (TextUtils.isEmpty(selectShippingCity!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        selectShippingCity!!.requestFocus()
                        requestFocus = true
                    }
                    selectShippingCity!!.error = getString(R.string.shipping_city)
                }

                if (TextUtils.isEmpty(selectShippingCountry!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        requestFocus = true
                        selectShippingCountry!!.requestFocus()
                    }
                    selectShippingCountry!!.error = getString(R.string.shipping_country)
                }

                if (TextUtils.isEmpty(shippingState!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        requestFocus = true
                        shippingState!!.requestFocus()
                    }

                    shippingState!!.error = getString(R.string.shipping_state)
                }

                if (TextUtils.isEmpty(shippingZipCode!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        shippingZipCode!!.requestFocus()
                        requestFocus = true
                    }
                    shippingZipCode!!.error = getString(R.string.shipping_zipcode)
                }
            }
        }

        if (TextUtils.isEmpty(billingFirstName!!.text.toString())) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                billingFirstName!!.requestFocus()
            }
            billingFirstName!!.error = getString(R.string.first_name)
        }

        if (TextUtils.isEmpty(billingLastName!!.text.toString())) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                billingLastName!!.requestFocus()
            }
            billingLastName!!.error = getString(R.string.last_name)
        }

        // The email is trimmed before Helper.isValidEmailCom checks it.
        if (Helper.isValidEmailCom(userProfileEmail!!.text.toString().trim { it <= ' ' }).not()) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                userProfileEmail!!.requestFocus()
            }
            userProfileEmail!!.error = getString(R.string.valid_email)
        }
        if (TextUtils.isEmpty(userProfilePhone!!.text.toString())) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                userProfilePhone!!.requestFocus()
            }
            userProfilePhone!!.error = getString(R.string.enter_phonenumber)
        }

        // Phone length must be 5 to 15 characters: "12345" passes, while "1234" and a 16-character
        // number fail. An empty phone fails both checks, so its error ends as valid_phone_number.
        if (userProfilePhone!!.text.toString().length > 15 || userProfilePhone!!.text.toString().length < 5) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                userProfilePhone!!.requestFocus()
            }
            userProfilePhone!!.error = getString(R.string.valid_phone_number)
        }

        // Billing address fields are checked only while the billing section shows, which the
        // user-details answer turns on.
        if (billingEditLay!!.visibility == View.VISIBLE) {

            if (TextUtils.isEmpty(billingAddressLine1!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    requestFocus = true
                    billingAddressLine1!!.requestFocus()
                }
                billingAddressLine1!!.error = getString(R.string.billing_address)
            }

            if (TextUtils.isEmpty(selectBillingCity!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    requestFocus = true
                    selectBillingCity!!.requestFocus()
                }
                selectBillingCity!!.error = getString(R.string.blilling_city)
            }

            if (TextUtils.isEmpty(selectBillingCountry!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    requestFocus = true
                    selectBillingCountry!!.requestFocus()
                }
                selectBillingCountry!!.error = getString(R.string.billing_country)
            }

            if (TextUtils.isEmpty(billingState!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    requestFocus = true
                    billingState!!.requestFocus()
                }

                billingState!!.error = getString(R.string.billing_state)
            }

            if (TextUtils.isEmpty(billingZipCode!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    billingZipCode!!.requestFocus()
                    requestFocus = true
                }
                billingZipCode!!.error = getString(R.string.billing_zipcode)
            }
        }

        return flag

    }

}
