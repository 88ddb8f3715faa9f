package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.view.View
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

/**
 * Checkout screen state. It receives network results through NetworkCall.MyNetworkCallBack and
 * handles view clicks itself as a View.OnClickListener.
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
     * A lateinit list throws if it is read before it is assigned. It must be filled before any
     * code that uses it runs.
     */
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    private var destination: String? = null
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    private var baseStyle: BaseStyle? = null
    private var manage_method: Boolean = false
    private var edit_profile: Boolean = false
    internal var countryCode: AppEditTextRegular? = null
    private var context: Context? = null
    private var hashMap: HashMap<String, String>? = null

    /**
     * This starts as an empty string rather than null, so checks for a missing user have to handle
     * both "" and null.
     */
    private var userId: String? = ""

    private var checkVirtual: Boolean = false

    private var countryDisable: Boolean = false

    internal lateinit var shippingZoneMethods: ShippingZoneMethods
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    internal var product: Product? = null

    internal lateinit var shippingZoneMethodList: ArrayList<ShippingZoneMethods>

    //proceed to payment TextView
    internal lateinit var proceedToPayment: TextView

    internal lateinit var shippingAddText: TextView
    internal lateinit var shippingCheckLine: TextView

    internal var shippingAddressParentLay: LinearLayout? = null
    internal var billingContactLay: LinearLayout? = null
    internal lateinit var defaultLinear: LinearLayout
    internal lateinit var checkboxBilingLay: LinearLayout
    private var toolbar_title: AppTextViewMedium? = null
    internal var createAccountLinear: LinearLayout? = null


    internal lateinit var addressCheckbox: CheckBox
    internal lateinit var defaultCheckbox: CheckBox
    internal var createAccount: CheckBox? = null
    lateinit var nc: NetworkCall
    internal lateinit var billingCountryList: ArrayList<String>

    companion object {
        //ShippingMethods
        private val SHIPPING_METHOD = "shipping_method"
        private val SHIPPING_METHOD_TITLE = "shipping_method_title"
        private val SHIPPING_PRICE = "shipping_price"

        // These form fields live in the companion object, so there is one set for the whole
        // process, not one per activity instance. They hold the views of whichever
        // CheckoutActivity assigned them last, and reading one before it has been assigned throws
        // UninitializedPropertyAccessException.
        lateinit var userProfileName: AppEditTextRegular
        lateinit var userProfileNameBilling: AppEditTextRegular
        private val APPLICABLE_SHIPPING_REQ = "applicable_shipping_req"
        private val EXTRA = "extra"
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

        // This index is also static, so it keeps its value across instances of the activity. Code
        // that depends on a fresh start has to reset it.
        private var selectedIndex: Int = 0

        private val COUNTRY_STATUS = "country_status"
        private val CHECK_VIRTUAL = "check_virtual"
    }

    internal var selectedShippingCountry: View? = null
    internal var selectedShippingState: View? = null
    internal var selectedBillingCountry: View? = null
    internal var selectedBillingState: View? = null

    internal var USES: String = ""
    internal var payment_method: String = ""
    internal var payment_method_title: String = ""
    private var shippingFName: String? = ""
    private var shippingLName: String? = ""

    /**
     * The request object is built once with the activity and then filled in place, so values from
     * earlier steps remain until they are overwritten.
     */
    val applicableShippingReq = ShippingModelReq()

    private var addressonebilling: String? = ""
    private var addressoneShipping: String? = ""

    /**
     * These are nullable Ints that start at 0. Compare them with == to a value, because a null
     * here must not be unboxed as a number.
     */
    internal var show_update_profile_toogle_on_checkout: Int? = 0
    internal var show_payment_methods_screen_bool: Int? = 0
    internal var updatedShippingAddress: String = ""
    internal var updatedBillingAddress: String = ""

    private var request: String? = ""
    private var requestUrl: String? = ""

    private var billingStateList: ArrayList<State_> = ArrayList()
    private var shippingStateList: ArrayList<State_> = ArrayList()
    private var countryListForShippingPopup: ArrayList<Countries> = ArrayList()
    private var countryListBillingForPopup: ArrayList<Countries> = ArrayList()
    private var billingCountryCode: String = ""
    private var shippingCountryCode: String = ""
    private var billingCountryName: String = ""
    private var shippingCountryName: String = ""
    /**
     * These are kept apart from billingCountryCode and shippingCountryCode, so the code shown on
     * screen and the code placed in a request can differ. Keep each pair in step when either one
     * changes.
     */
    private var sendingBillingCountryCode: String = ""
    private var sendingShippingCoountryCode: String = ""
    private var billingStateCodes: String = ""
    private var shippingStateCode: String = ""
    private var billingStateName: String = ""
    private var shippingStateName: String = ""

    /**
     * These are nullable and start as false, so a setting that is missing counts as off unless
     * something assigns it.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false

}
