package com.obvomex.wishapos.Home.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var api: API? = null
    private var baseStyle: BaseStyle? = null
    private var card_toolbar: CardView? = null
    private var checkVirtual = false
    private var countryDisable = false
    private var createAccountLinear: LinearLayout? = null
    private var iv_back: ImageView? = null
    lateinit var nc: NetworkCall
    private var text_toolbar: TextView? = null
    private var toolbar: Toolbar? = null
    private val applicableShippingReq = ShippingModelReq()
    private var woocommerce_enable_myaccount_registration: Boolean? = null
    private var woocommerce_enable_guest_checkout: Boolean? = null
    private var woocommerce_enable_checkout_login_reminder: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        toolbar = findViewById(R.id.toolbar)
        overridePendingTransition(R.anim.enter, R.anim.exit)

        initViews()

        // Needs a selected store with non-null account settings; the !! throws otherwise and the
        // screen never finishes setting up.
        val accountSettings = SharedPreference.getInstance().selectedStore?.account_settings!!

        // Only the string "yes" sets a flag to true and any other string sets it to false. If the
        // id is missing or its value is not a String, the flag stays null.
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

        // A null flag matches none of the branches below, because null is neither == true nor ==
        // false. In that case the layout's default visibility stays and getUserDetails() is not
        // called, even for a signed-in user.
        if (woocommerce_enable_checkout_login_reminder == true &&
            woocommerce_enable_guest_checkout == true &&
            woocommerce_enable_myaccount_registration == true
        ) {
            // The create-account row is visible only when guest checkout and signup from checkout
            // are both enabled. The login reminder setting never changes this.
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
            // With all three settings off, the row keeps whatever visibility the layout gives it.
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        }

        // This must run after the branches above. For a signed-in user it hides the create-account
        // row, overriding any branch that made it visible.
        if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            createAccountLinear!!.visibility = ViewGroup.GONE
        }

        // Guests have no saved addresses, so the default-address and shipping-check rows are
        // hidden.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            defaultLinear?.visibility = View.GONE
            shippingCheckLine?.visibility = View.GONE
        }

        // Countries are fetched only when the cached list is empty, and the WooCommerce settings
        // are checked only in that case. If the countries are cached but the settings list is
        // empty, the settings are not fetched here. When countries are cached, the cached list is
        // used.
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

        // Runs after initViews(), since it dereferences the toolbar views with !!.
        setUiColor()
    }

    private fun setUiColor() {
        baseStyle =
            SharedPreference.getInstance().selectedStore?.theme?.base_style
        // Without a base style, the layout's default colors are kept.
        if (baseStyle != null) {
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_back!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            // Every color except the button background goes through Helper.colorcodeverify before
            // Color.parseColor.
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )

            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = 10f // Adjust this value for rounded corners as needed
            // button_color is handed to Color.parseColor as is. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            drawable.setColor(Color.parseColor(baseStyle!!.button_color))
            proceedToPayment?.background = drawable
            proceedToPayment?.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_text_color
                    )
                )
            )

            // Window.statusBarColor exists from API 21. These flags let the window draw its own
            // status bar background instead of a translucent one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * POSTs an empty JsonObject; the request body is not built here.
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
     * Builds the shipping-method request: the shipping address from applicableShippingReq, the
     * coupon free-shipping flag and one line item per cart product.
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

        // A null couponAppliedResult makes the !! throw; the catch then records
        // free_shipping_by_coupon as false.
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
            // no parent is sent as "57". The id is sent as a string, not a number.
            if (cartProductsArrayList[i].parentId == null) {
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
     * Builds the guest order payload. payment_method and its title are left blank, and customer_id
     * is 0 because no account is attached.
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
            // company is left out of the object when empty, rather than sent as "".
            if (applicableShippingReq.billing.company != "") {
                billing.addProperty("company", applicableShippingReq.billing.company)
            }
            billing.addProperty("address_1", applicableShippingReq.billing.address_1)
            // An empty address_2 is sent as "-", so the field is never blank.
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

            // When countryDisable is set, shipping is copied field by field from billing,
            // including the same company and "-" rules.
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
                // Otherwise the separate shipping address is used, with the same empty-field rules
                // as billing.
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

            // Sent as the number 0, not a string.
            jsonObject.addProperty("customer_id", 0)
            // A missing selected store makes this a JSON null, since the safe call yields null.
            jsonObject.addProperty("currency", SharedPreference.getInstance().selectedStore?.currency)
            val data = JsonArray()
            for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
                val jsonObject1 = JsonObject()
                // Unlike getSavedCartData, product_id always comes from parentId here, and
                // variation_id carries the cart entry's own id.
                jsonObject1.addProperty("product_id", cartProductsArrayList[i].parentId.toString())
                jsonObject1.addProperty("quantity", cartProductsArrayList[i].quantity)
                jsonObject1.addProperty("variation_id", cartProductsArrayList[i].id)
                // onSale must be non-null for every cart entry, because the !! throws otherwise.
                // Entries on sale send salePrice as price; others send price.
                if (cartProductsArrayList[i].onSale!!) {
                    // product on sale case
                    jsonObject1.addProperty("price", cartProductsArrayList[i].salePrice)
                } else {
                    // product not on sale case
                    jsonObject1.addProperty("price", cartProductsArrayList[i].price)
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
            // coupon_lines is added even when no coupons are stored, as an empty array.
            if (SharedPreference.getInstance().multiCouponArrayList.size > 0) {
                try {
                    // Any exception while building coupon entries is caught. The entries already
                    // added are kept, and the order is still returned.
                    for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
                        val jsonCouponObject = JsonObject()
                        for (coupons in SharedPreference.getInstance().multiCouponArrayList) {
                            jsonCouponObject.addProperty("code", coupons.code)
                            jsonCouponObject.addProperty("amount", coupons.amount)
                        }
                        dataCoupon.add(jsonCouponObject)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            jsonObject.add("coupon_lines", dataCoupon)
            return jsonObject
        }

}
