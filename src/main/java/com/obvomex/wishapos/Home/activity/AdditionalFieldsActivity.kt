package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.CustomCheckout.CustomCheckoutData
import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZoneMethods
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.StoreModel.ActivePlugins
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Checkout step for extra order details. Implements the network callback because the checkout
 * field definitions are loaded asynchronously when the field editor plugin is active.
 */
class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    var adapter: ArrayAdapter<String>? = null
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var ll_back: LinearLayout? = null
    internal var mSelectView: View? = null
    internal var additionalSelectView: View? = null

    var text_toolbar: TextView? = null
    internal var toolbar: Toolbar? = null
    var user_id: String? = null

    lateinit var nc: NetworkCall

    internal lateinit var shippingZoneMethodList: ArrayList<ShippingZoneMethods>
    internal lateinit var shippingZoneMethods: ShippingZoneMethods

    var first: String? = null
    var second: String? = null
    var lan: String? = null

    private var AdditionalPassword: EditText? = null
    private var additionalDate: EditText? = null
    private var additionalEditext: EditText? = null
    private var additionalHeading: TextView? = null
    private var additionalMultiSelectEditetext: EditText? = null
    private var additionalMultipleOptions: List<String>? = null
    private var additionalRadioLabel: TextView? = null
    private var additionalSingleOption: List<String>? = null
    private var additionalTestingCheckbox: CheckBox? = null
    private var additonalSelectField: EditText? = null
    private var applicableShippingReq: ShippingModelReq? = null
    private var customCheckoutData: CustomCheckoutData? = null
    private var lin: LinearLayout? = null
    private var textArea: EditText? = null
    private var requestUrl: String = ""
    private var request: String = ""
    private var order_ID: String = ""
    private var allAdditionalTextArea: ArrayList<EditText> = ArrayList()
    private var additionalRadioString: String = ""

    private var api: API? = null
    private var baseStyle: BaseStyle? = null
    private var additionalTestingCheckboxString: String? = ""
    private var orderNotes_text: TextView? = null
    private var check_virtual: Boolean = false
    private var context: Context? = null
    private var country_status: Boolean = false
    private var manage_method: Boolean = false
    private var orderComment: EditText? = null
    private var orderLayout: RelativeLayout? = null
    private var submit: TextView? = null
    private var toolbar_title: AppTextViewMedium? = null


    internal var show_payment_methods_screen_bool: Int? = 0
    private var activePlugins: List<ActivePlugins>? = emptyList()
    var wooCheckout: Boolean? = false
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_fields)
        shippingZoneMethodList = ArrayList()

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Each account setting is read the same way: the flag becomes true only for the string
        // "yes", and any other string sets it false. A non-string value or a missing setting
        // leaves the flag at its default of false.
        for (settings in SharedPreference.getInstance().selectedStore!!.account_settings!!) {
            if (settings.id.equals("woocommerce_enable_signup_and_login_from_checkout")) {
                if (settings.value is String) {
                    if ((settings.value as String).equals("yes")) {
                        woocommerce_enable_myaccount_registration = true
                    } else {
                        woocommerce_enable_myaccount_registration = false
                    }
                }

            }
        }
        for (settings in SharedPreference.getInstance().selectedStore!!.account_settings!!) {
            if (settings.id.equals("woocommerce_enable_guest_checkout")) {
                if (settings.value is String) {
                    if ((settings.value as String).equals("yes")) {
                        woocommerce_enable_guest_checkout = true
                    } else {
                        woocommerce_enable_guest_checkout = false
                    }
                }
            }


        }
        for (settings in SharedPreference.getInstance().selectedStore!!.account_settings!!) {
            if (settings.id.equals("woocommerce_enable_checkout_login_reminder")) {
                if (settings.value is String) {
                    if ((settings.value as String).equals("yes")) {
                        woocommerce_enable_checkout_login_reminder = true
                    } else {
                        woocommerce_enable_checkout_login_reminder = false
                    }
                }
            }


        }
        // The language code is split on "-", so "en-US" gives first = "en" and second = "US". A
        // code with no "-", such as "en", makes sp[1] throw. The catch then keeps the whole code
        // in first and leaves second null.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val sp = lan!!.split("-")
            first = sp[0]
            second = sp[1]
        } catch (e: Exception) {
            first = lan

        }
        api = API.getInstance()
        nc = NetworkCall(this, this)
        context = this
        toolbar_title = findViewById(R.id.toolbar_title)
        submit = findViewById(R.id.submit)
        lin = findViewById(R.id.main)
        orderLayout = findViewById(R.id.commentRelate);
        orderComment = findViewById(R.id.orderComment);
        // Arabic and Persian are written right to left
        if (first!!.equals("ar") || first!!.equals("fa")) {
            orderComment!!.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        else {
            orderComment!!.setTextDirection(View.TEXT_DIRECTION_LTR);

        }
        orderNotes_text = findViewById(R.id.orderNotes_text);
        orderComment!!.setHint(R.string.extra_order_comments)
        orderNotes_text!!.setText(R.string.order_comments)

        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        text_toolbar!!.setText(getString(R.string.additionalInfo))
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
            onBackPressed()

        }
        // Pressing down on the back area finishes the activity at once. This bypasses
        // onBackPressed, so the slide-out transition defined there is not applied.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                when (motionEvent?.action) {
                    MotionEvent.ACTION_DOWN -> {


                        finish()


                    }
                }
                // Touch handling is passed on to the view so normal press feedback still runs.
                // Without a view the event is reported as consumed.
                return view?.onTouchEvent(motionEvent) ?: true
            }
        })
        // This is null if any link in the store theme chain is missing.
        show_payment_methods_screen_bool =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool
        submit!!.setOnClickListener(this)
        // Applied right after the content is set so the entering transition plays on open.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        val extra = intent.getBundleExtra("extra");
        // The "extra" bundle and its shipping request are required. Opening this screen without
        // them throws here.
        applicableShippingReq =
            extra!!.getSerializable("applicable_shipping_req") as ShippingModelReq
        country_status = extra.getBoolean("country_status")
        manage_method = extra.getBoolean("manage_method")
        check_virtual = extra.getBoolean("check_virtual")
        // The map is optional, and any failure to read or cast it leaves hashMap null.
        try {
            hashMap =
                intent.getSerializableExtra("hashMap") as HashMap<String, String>
        } catch (e: Exception) {

        }
        setUiColor()
        activePlugins = SharedPreference.getInstance().selectedStore?.active_plugins
        // Only an exact name match enables the custom checkout path. Once set to true, the flag is
        // never reset in this loop.
        for (plugin in activePlugins!!) {
            if (plugin.name!! == "WooCommerce Checkout Field Editor") {
                wooCheckout = true
            }
        }
        // With the plugin active, the order comment layout keeps its layout-defined visibility
        // until the field definitions arrive. Without the plugin, the layout is shown directly.
        if (wooCheckout == true) {
            getCheckoutDetails()
        } else {
            orderLayout!!.visibility = View.VISIBLE
        }

    }

    private fun getCheckoutDetails() {
        // A GET request with an empty JSON body. The response is delivered through the NetworkCall
        // callback, not returned here.
        nc.NetworkAPICall(api!!.CHECKOUT_FIELDS, true, Const.GET, JsonObject())
    }

    /**
     * Theme colours apply only when the store has a base style; otherwise the layout's own colours
     * remain. Header, button and status bar colours pass through Helper.colorcodeverify before
     * parsing.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            val checkoutButton = GradientDrawable()
            checkoutButton.setShape(GradientDrawable.RECTANGLE);
            // Corner radius is in pixels, not dp.
            checkoutButton.setCornerRadius(10f);
            checkoutButton.setColor(Color.parseColor(baseStyle!!.button_color))
            submit!!.setBackground(checkoutButton);
            submit!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            // Setting the status bar colour requires API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // must be set and translucency cleared for the colour to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = getWindow()
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow follows the same path as the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * finish() is called after the superclass handling, and then the reverse slide transition is
     * set so leaving mirrors the forward navigation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    private var hashMap: HashMap<String, String>? = null
    private var hashMapKey: String? = null
    private var hashMapValue: String? = null

    private var customerNotes: String? = null
}
