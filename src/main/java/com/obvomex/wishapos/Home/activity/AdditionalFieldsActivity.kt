/*
 * Collects the extra checkout information for an order and then moves the checkout on to the next
 * step. When the selected store lists the "WooCommerce Checkout Field Editor" plugin, onCreate
 * requests the field definitions, SuccessCallBack parses them, and setLayout builds one input per
 * field into lin. Otherwise only the static order-comment box is shown. Choices made in the
 * dynamic inputs are written into applicableShippingReq.additional and, for custom fields, into
 * hashMap keyed by field name; onClick reads the typed boxes into hashMap the same way. On submit
 * the code either opens PaymentActivity, creates the order here, or first asks for applicable
 * shipping methods and picks the next screen from that answer, with getAPIB building each request
 * body and SuccessCallBack handling each response by apitype.
 */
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
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Html
import android.text.InputType
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SearchView
import com.obvomex.wishapos.ModelClasses.CouponResult
import com.obvomex.wishapos.ModelClasses.MultipleCoupons
import com.obvomex.wishapos.ModelClasses.products.Product
import com.crashlytics.android.Crashlytics
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack. getAPIB returns an Ion request builder for each
 * apitype this class passes to nc.NetworkAPICall, and SuccessCallBack branches on those same
 * apitype values. Form state lives in fields, not in the views alone. The last-built view of each
 * kind is kept in a single field, the typed inputs are kept in per-type lists, and the collected
 * answers are kept in hashMap and applicableShippingReq.
 */
class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    /**
     * Set by onMultiSelectClick each time the chooser opens. The OK handler reads it back to turn
     * checked list positions into option strings, so it always refers to the most recently opened
     * dialog.
     */
    var adapter: ArrayAdapter<String>? = null
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var ll_back: LinearLayout? = null
    internal var mSelectView: View? = null
    /**
     * Set to the tapped select field at the start of onAdditionalSelectClick, then compared with
     * that same view inside the popup's item handler.
     */
    internal var additionalSelectView: View? = null

    var text_toolbar: TextView? = null
    internal var toolbar: Toolbar? = null
    /**
     * Read from preferences under "user_id" on each submit. getObjectForCreateAnOrder sends it as
     * customer_id; the guest body sends 0 instead.
     */
    var user_id: String? = null

    /**
     * Created in onCreate. Being lateinit, any network call made before onCreate runs would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var nc: NetworkCall

    /**
     * Rebuilt from scratch on every applicable-shipping-methods response. An empty result after
     * parsing sends the user to OrderSummaryActivity.
     */
    internal lateinit var shippingZoneMethodList: ArrayList<ShippingZoneMethods>
    internal lateinit var shippingZoneMethods: ShippingZoneMethods

    /**
     * first holds the part of the stored language code before the first hyphen, and second holds
     * the part after it. For "ar-SA", first is "ar" and second is "SA". first decides
     * right-to-left text direction for every generated view.
     */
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
    /**
     * Read from the "extra" bundle in onCreate. Its billing and shipping parts feed all three
     * request bodies, and its additional key/value pair is overwritten by every radio, checkbox,
     * select, multiselect or date choice. It is passed on to the next screen as well.
     */
    private var applicableShippingReq: ShippingModelReq? = null
    private var customCheckoutData: CustomCheckoutData? = null
    private var lin: LinearLayout? = null
    private var textArea: EditText? = null
    /**
     * requestUrl and request are set by getAPIB before each request. They are only read when a
     * shipping-method entry fails to parse, where they are attached to the Crashlytics report.
     */
    private var requestUrl: String = ""
    private var request: String = ""
    private var order_ID: String = ""
    /**
     * Holds every text area setLayout creates, in creation order, including those of disabled
     * fields, because each is added before the enabled check. onClick relies on this to pair box i
     * with the i-th textarea field in the field list.
     */
    private var allAdditionalTextArea: ArrayList<EditText> = ArrayList()
    /**
     * Holds every "text" field's EditText in field order, including disabled ones. onClick finds a
     * field's box by counting the "text" fields before it.
     */
    private var allAdditionalEditext: ArrayList<EditText> = ArrayList()
    /**
     * Holds every "password" field's EditText in field order, including disabled ones. onClick
     * finds a field's box by counting the "password" fields before it.
     */
    private var allAdditionalPassword: ArrayList<EditText> = ArrayList()
    /**
     * Shared by the radio and checkbox handlers. It keeps the last value either one produced, and
     * becomes "" when a checkbox is unchecked.
     */
    private var additionalRadioString: String = ""

    private var api: API? = null
    private var baseStyle: BaseStyle? = null
    private var additionalTestingCheckboxString: String? = ""
    private var orderNotes_text: TextView? = null
    /**
     * Passed in through the "extra" bundle. Together with country_status, it decides in
     * SuccessCallBack whether to skip the shipping-method choice.
     */
    private var check_virtual: Boolean = false
    private var context: Context? = null
    /**
     * When true, both order bodies copy the billing address into the "shipping" object, and
     * SuccessCallBack treats the shipping-method list as not needing a choice.
     */
    private var country_status: Boolean = false
    /**
     * When true, submit skips the applicable-shipping-methods request and goes straight to payment
     * or order creation.
     */
    private var manage_method: Boolean = false
    private var orderComment: EditText? = null
    private var orderLayout: RelativeLayout? = null
    private var submit: TextView? = null
    private var toolbar_title: AppTextViewMedium? = null


    /**
     * Read from the store's checkout settings. Only the value 1 opens PaymentActivity; null or any
     * other value makes this screen create the order itself.
     */
    internal var show_payment_methods_screen_bool: Int? = 0
    private var activePlugins: List<ActivePlugins>? = emptyList()
    /**
     * Set to true in onCreate when the plugin is active. It selects between the dynamic form and
     * the static comment box, both at start and on submit.
     */
    var wooCheckout: Boolean? = false
    /**
     * These three flags start false. They become true only when the matching account setting holds
     * the String "yes", and become false for any other String value.
     */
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
        // Each of the three loops walks the whole account_settings list for one id. Non-String
        // values are ignored, and if an id appears twice the last String entry wins. Both
        // selectedStore and account_settings must be non-null here, or the !! throws.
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
        // Splits for example "en-US" into first "en" and second "US". A code with no hyphen makes
        // sp[1] throw, so the catch leaves first as the whole code, for example "fa". A null code
        // also throws at lan!!, and the catch then sets first to null.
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
        // The static comment box and its caption get fixed string resources. This box is used only
        // when the plugin is absent.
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
        // Finishes the activity as soon as a finger goes down on ll_back, without waiting for the
        // touch to be released. The event is still forwarded to the view's own onTouchEvent so
        // pressed-state handling keeps working, and true is returned when the view is null.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                when (motionEvent?.action) {
                    MotionEvent.ACTION_DOWN -> {


                        finish()


                    }
                }
                return view?.onTouchEvent(motionEvent) ?: true
            }
        })
        // The safe calls leave this null when any level of the store theme is missing. Null is
        // treated like any value other than 1.
        show_payment_methods_screen_bool =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool
        submit!!.setOnClickListener(this)
        overridePendingTransition(R.anim.enter, R.anim.exit);
        // The caller must supply the "extra" bundle containing a serialized ShippingModelReq under
        // "applicable_shipping_req". A missing bundle throws at extra!!, and a missing entry
        // throws at the cast.
        val extra = intent.getBundleExtra("extra");
        applicableShippingReq =
            extra!!.getSerializable("applicable_shipping_req") as ShippingModelReq
        country_status = extra.getBoolean("country_status")
        manage_method = extra.getBoolean("manage_method")
        check_virtual = extra.getBoolean("check_virtual")
        // The map is optional, and any failure to read or cast it leaves hashMap empty.
        try {
            hashMap =
                intent.getSerializableExtra("hashMap") as HashMap<String, String>
        } catch (e: Exception) {

        }
        // Styling runs before the plugin check, so the toolbar and submit button are coloured
        // whichever form is shown.
        setUiColor()
        activePlugins = SharedPreference.getInstance().selectedStore?.active_plugins
        // active_plugins must be non-null here, or activePlugins!! throws. The loop only ever sets
        // wooCheckout to true, so a single matching plugin entry is enough.
        for (plugin in activePlugins!!) {
            if (plugin.name!! == "WooCommerce Checkout Field Editor") {
                wooCheckout = true
            }
        }
        // With the plugin, the form appears only after the CHECKOUT_FIELDS response reaches
        // SuccessCallBack and setLayout. Without it, orderLayout is made visible here and the
        // static comment box is used instead.
        if (wooCheckout == true) {
            getCheckoutDetails()
        } else {
            orderLayout!!.visibility = View.VISIBLE
        }

    }

    /**
     * Sends an empty body. For CHECKOUT_FIELDS, getAPIB builds a plain GET request with a
     * 15-second timeout and ignores that body.
     */
    private fun getCheckoutDetails() {
        nc.NetworkAPICall(api!!.CHECKOUT_FIELDS, true, Const.GET, JsonObject())
    }

    /**
     * Reads base_style from the selected store's theme and does nothing when it is null. Each
     * colour string passes through Helper.colorcodeverify before Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // The submit button gets a rectangle background with 10 px corner radius, filled with
            // the theme's button colour.
            val checkoutButton = GradientDrawable()
            checkoutButton.setShape(GradientDrawable.RECTANGLE);
            checkoutButton.setCornerRadius(10f);
            checkoutButton.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            submit!!.setBackground(checkoutButton);
            submit!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            // The status bar colour can only be set from API 21 upward. The translucent flag is
            // cleared and the draws-system-bar-backgrounds flag is added first, so the colour
            // actually shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = getWindow()
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            }

        }
    }

    /**
     * The toolbar's home arrow goes through the same onBackPressed path as the back key, so the
     * slide-out animation applies to both.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * After the default back handling, finish() is called and the slide-left/slide-right animation
     * pair replaces the default transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Maps each custom field's field_name to its chosen or typed value. Its entries become the
     * "meta_data" key/value objects in both order bodies, and the map is passed on as the
     * "hashMap" intent extra. Although declared below onCreate, it is initialised at construction,
     * so an incoming "hashMap" extra read in onCreate replaces it.
     */
    private var hashMap: HashMap<String, String>? = HashMap()
    private var hashMapKey: String? = null
    private var hashMapValue: String? = null

    /**
     * Set on submit: from the trimmed static comment without the plugin, or from the last built
     * text area with it. It is sent as customer_note and forwarded as "customer_notes".
     */
    private var customerNotes: String? = null

    // Builds a view for each checkout additional field and adds it to lin.
    private fun setLayout()
    {
        // Fields are handled in list order, and each type check is a separate if, so a field of an
        // unlisted type adds nothing. For each listed type, the input container is added only when
        // the field is enabled, but the 5-pixel divider line is always added.
        for (i in 0 until customCheckoutData!!.checkout_additional_fields.size) {

            val position=i
            // position is a copy of i, so onAdditionalSelectClick later receives the same index twice.
            Log.e("Posittion",position.toString())

            // Unlike the other types, the textarea heading row is added to lin before the enabled
            // check, so it appears even for a disabled field.
            if(customCheckoutData!!.checkout_additional_fields.get(i).type.equals("textarea"))
            {
                val linear = LinearLayout(this)

                linear.setLayoutParams(LinearLayout.LayoutParams(-1,-2).apply {
                    setMargins(10, 40, 0, 0)
                })
                //textView insert
                var heading = TextView(this)
                var label: String = customCheckoutData!!.checkout_additional_fields.get(i).label!!


                // An empty label falls back to the R.string.order_comments caption; otherwise the
                // label is shown in upper case in the default locale.
                if (label.length == 0) {
                    heading.setText(R.string.order_comments)
                    heading.toString().uppercase(Locale.getDefault())
                } else {
                    heading.setText(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                heading.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )


                heading.setTextColor(Color.parseColor("#BBC3DB"))
                heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                linear.addView(heading)
                lin!!.addView(linear)

                var relative = RelativeLayout(this)
                var relLayoutParam =
                    RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 0, 0, 0)
                relative.setLayoutParams(relLayoutParam)


                textArea = EditText(this)

                if (first!!.equals("ar") || first!!.equals("fa"))
                {
                    textArea!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    textArea!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                }
                textArea!!.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )
                textArea!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)

                allAdditionalTextArea.add(textArea!!)

                // The default "extra order comments" hint is used only when both label and
                // placeholder are empty. With a label but an empty placeholder, the hint is the
                // empty placeholder. label and placeholder must both be non-null, or the !!
                // throws.
                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0 && customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.length == 0) {
                    textArea!!.setHint(getString(R.string.extra_order_comments))
                    textArea!!.toString().uppercase(Locale.getDefault())
                } else {
                    textArea!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                }

                textArea!!.setText("")
                textArea!!.setGravity(Gravity.TOP)
                textArea!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                textArea!!.setTextColor(Color.parseColor("#000000"))
                textArea!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                // Multi-line text input with no enter action shows three lines and grows to at
                // most 50. Beyond that, the ScrollingMovementMethod and vertical scrollbar let the
                // text scroll inside the box.
                textArea!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                textArea!!.setSingleLine(false)
                textArea!!.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                textArea!!.setLines(3)
                textArea!!.setMaxLines(50)
                textArea!!.isVerticalScrollBarEnabled = true
                textArea!!.movementMethod = ScrollingMovementMethod.getInstance()
                textArea!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET)

                // Removing the EditText background drops its built-in underline. The separate grey
                // divider view added after each field takes its place.
                textArea!!.background = null

                relative.addView(textArea!!)

                if (customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }

                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                    LinearLayout.LayoutParams(-1, 5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            // A TextInputLayout wraps the EditText, so the hint floats above the text once typing
            // starts, in the same grey as the other hints.
            if (customCheckoutData!!.checkout_additional_fields.get(i).type.equals("text")) {

                var relative = RelativeLayout(this)
                var relLayoutParam = RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 30, 0, 0)
                relative.setLayoutParams(relLayoutParam)

                var newLayout = TextInputLayout(this)

                newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                newLayout.defaultHintTextColor = ColorStateList.valueOf(
                        Color.parseColor("#BBC3DB")
                )

                additionalEditext = EditText(this)
                allAdditionalEditext.add(additionalEditext!!)

                if (first!!.equals("ar") || first!!.equals("fa")) {
                    additionalEditext!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    additionalEditext!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                }
                additionalEditext!!.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )
                additionalEditext!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)

                // The label is preferred as the hint. The placeholder is used only when the label
                // is empty, and either one is shown in upper case.
                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additionalEditext!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                } else {
                    additionalEditext!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                additionalEditext!!.setText("")

                additionalEditext!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                additionalEditext!!.setTextColor(Color.parseColor("#000000"))
                additionalEditext!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)

                // Only an autocomplete value of exactly "tel" switches to the phone keyboard; any
                // other value keeps the default text input.
                if (customCheckoutData!!.checkout_additional_fields.get(i).autocomplete == "tel") {
                    additionalEditext!!.inputType = InputType.TYPE_CLASS_PHONE
                }

                additionalEditext!!.background = null
                newLayout.addView(additionalEditext!!)
                relative.addView(newLayout)

                if (customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }


                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                        LinearLayout.LayoutParams(-1, 5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "multiselect"){
                // The option list is stored here; with several multiselect fields only
                // the last one's options remain.
                additionalMultipleOptions = customCheckoutData!!.checkout_additional_fields.get(i).options

                var relative = RelativeLayout(this)
                var relLayoutParam =
                    RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 30, 0, 0)
                relative.setLayoutParams(relLayoutParam)

                var newLayout = TextInputLayout(this)


                newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                newLayout.defaultHintTextColor = ColorStateList.valueOf(
                    Color.parseColor("#BBC3DB")
                )

                additionalMultiSelectEditetext = EditText(this)

                if (first!!.equals("ar") || first!!.equals("fa")) {
                    additionalMultiSelectEditetext!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                    // The down-arrow drawable goes on the left for Arabic and Persian and on the
                    // right otherwise, so it sits at the end of the line in reading order.
                    additionalMultiSelectEditetext!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downnn_orange,0,0,0)


                }
                else
                {
                    additionalMultiSelectEditetext!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                    additionalMultiSelectEditetext!!.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.downnn_orange,0)


                }
                additionalMultiSelectEditetext!!.setTypeface(
                    Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )
                additionalMultiSelectEditetext!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)


                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additionalMultiSelectEditetext!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                }
                else{
                    additionalMultiSelectEditetext!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                additionalMultiSelectEditetext!!.setText("")

                additionalMultiSelectEditetext!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                additionalMultiSelectEditetext!!.setTextColor(Color.parseColor("#000000"))
                additionalMultiSelectEditetext!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                // Not focusable, so a tap opens the chooser through the click listener instead of
                // raising the keyboard. The text changes only through the dialog.
                additionalMultiSelectEditetext!!.setFocusable(false)


                additionalMultiSelectEditetext!!.setBackground(null)
                newLayout.addView(additionalMultiSelectEditetext!!)
                relative.addView(newLayout)

                if(customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }


                // underline view insert
                var viewLine = View(this)
                var viewLineParam = LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)

                // The chooser gets this field's index, so its choice is stored under this field's name.
                additionalMultiSelectEditetext!!.setOnClickListener {
                    onMultiSelectClick(this, i, it)
                }
            }



            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "select") {
                //SINGLE_SELECT...........

                Log.e("SelectPosition",position.toString())

                // This field keeps only the last select field's option list; the popup reads each
                // field's options by index instead. options must be non-null here, or the !!
                // throws.
                additionalSingleOption = customCheckoutData!!.checkout_additional_fields.get(i).options!!

                var relative = RelativeLayout(this)
                var relLayoutParam =
                        RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 30, 0, 0)
                relative.setLayoutParams(relLayoutParam)

                var newLayout = TextInputLayout(this)


                newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                newLayout.defaultHintTextColor = ColorStateList.valueOf(
                        Color.parseColor("#BBC3DB")
                )

                    additonalSelectField = EditText(this)

                    if (first!!.equals("ar") || first!!.equals("fa")) {
                        additonalSelectField!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                        additonalSelectField!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downnn_orange,0,0,0)


                    }
                    else
                    {
                        additonalSelectField!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                        additonalSelectField!!.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.downnn_orange,0)


                    }
                    additonalSelectField!!.setTypeface(
                            Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                    )
                    additonalSelectField!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)


            if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additonalSelectField!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                }
                else{
                additonalSelectField!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                additonalSelectField!!.setText("")

                    additonalSelectField!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                    additonalSelectField!!.setTextColor(Color.parseColor("#000000"))
                    additonalSelectField!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                    // Like the multiselect field, it is not focusable, so a tap goes to the click
                    // listener that opens the option popup.
                    additonalSelectField!!.setFocusable(false)


                additonalSelectField!!.setBackground(null)
                newLayout.addView(additonalSelectField!!)
                relative.addView(newLayout)

                if(customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }


                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)

                additonalSelectField!!.setOnClickListener {

                    // The field's own index is passed, captured per iteration, rather than the
                    // shared additionalSingleOption.
                    onAdditionalSelectClick(this, position, i, it)


                }
            }

            // For radio fields, the placeholder takes precedence over the label, the reverse of
            // the other types. The label is used only when the placeholder is empty.
            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "radio") {


                val linearLayout = LinearLayout(this)
                linearLayout.orientation = LinearLayout.VERTICAL
                val linearLayoutParam =
                        LinearLayout.LayoutParams(-1, -2)
                linearLayoutParam.setMargins(20, 30, 20, 20)
                linearLayout.layoutParams = linearLayoutParam


                additionalRadioLabel = TextView(this)


                if (first!!.equals("ar") || first!!.equals("fa")) {
                    additionalRadioLabel!!.textDirection = View.TEXT_DIRECTION_RTL

                } else {
                    additionalRadioLabel!!.textDirection = View.TEXT_DIRECTION_LTR

                }
                additionalRadioLabel!!.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )
                additionalRadioLabel!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                if (customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.isEmpty()) {
                    additionalRadioLabel!!.text = customCheckoutData!!.checkout_additional_fields.get(i).label
                } else {
                    additionalRadioLabel!!.text = customCheckoutData!!.checkout_additional_fields.get(i).placeholder

                }

                additionalRadioLabel!!.setTextColor(Color.parseColor("#000000"))


                additionalRadioLabel!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)

                linearLayout.addView(additionalRadioLabel)
                // One RadioButton is made per option, in option order. The RadioGroup lets at most
                // one be checked at a time.
                val radio = arrayOfNulls<RadioButton>(customCheckoutData!!.checkout_additional_fields.get(i).options!!.size)
                val radioGroup = RadioGroup(this)
                radioGroup.orientation = LinearLayout.VERTICAL
                var j=0
                while (j<customCheckoutData!!.checkout_additional_fields.get(i).options!!.size) {

                    radio[j] = RadioButton(this)
                    radio[j]!!.text = customCheckoutData!!.checkout_additional_fields.get(i).options!!.get(j).toString()
                    val typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
                    radio[j]!!.typeface = typeface

                    radio[j]!!.id = j + 100
                    radio[j]!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)

                    radioGroup.addView(radio[j])
                    j++
                }
                linearLayout.addView(radioGroup)

                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId != -1) {
                        // Radio buttons get ids j + 100 (first option 100, third 102). The lookup
                        // searches only this group by that id, so it returns this field's button.
                        val selectedRadioButton = group.findViewById<RadioButton>(checkedId)
                        additionalRadioString = selectedRadioButton.text.toString()
                        Log.e("BillingRadioString", additionalRadioString!!)
                    }
                    else
                    {
                        Log.e("BillingRadioString", "Nothing")
                    }
                    // The key and value are written to applicableShippingReq.additional for every
                    // radio field, custom or not. hashMap gets the entry only for custom fields
                    // with a non-empty value. Choosing "Yes" on a custom field named "x" stores x
                    // → "Yes". When the check is cleared (-1), the previous additionalRadioString
                    // is written again.
                    applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields.get(i).field_name!!
                    applicableShippingReq!!.additional.value = additionalRadioString!!.toString()

                    if (customCheckoutData!!.checkout_additional_fields.get(i).custom) {

                        if (additionalRadioString!!.toString() != "") {
                            hashMap!!.put(applicableShippingReq!!.additional.key, applicableShippingReq!!.additional.value!!)
                        }
                    }

                }

                if (customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(linearLayout)
                }

                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            // A checkbox field's stored value is the checkbox's own text (its label, or its
            // placeholder when the label is empty), not a true/false flag. Checking a custom field
            // labelled "Gift wrap" stores field_name → "Gift wrap".
            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "checkbox") {
                val relative = LinearLayout(this)
                val relLayoutParam =
                        LinearLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 20, 20, 20)
                relative.layoutParams = relLayoutParam

                additionalTestingCheckbox = AppCompatCheckBox(this)


                if (first!!.equals("ar") || first!!.equals("fa")) {
                    additionalTestingCheckbox!!.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
                } else {

                    additionalTestingCheckbox!!.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
                }
                additionalTestingCheckbox!!.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

                val typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
                additionalTestingCheckbox!!.typeface = typeface


                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additionalTestingCheckbox!!.text = customCheckoutData!!.checkout_additional_fields.get(i).placeholder
                } else {
                    additionalTestingCheckbox!!.text = customCheckoutData!!.checkout_additional_fields.get(i).label
                }

                additionalTestingCheckbox!!.setTextColor(Color.parseColor("#000000"))
                additionalTestingCheckbox!!.setButtonDrawable(R.drawable.start_checkox)

                additionalTestingCheckbox!!.setPadding(40, 0, 20, 0)

                additionalTestingCheckbox!!.gravity = Gravity.CENTER_VERTICAL
                additionalTestingCheckbox!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)


                relative.addView(additionalTestingCheckbox)

                if (customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }
                additionalTestingCheckbox!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {

                        if (additionalTestingCheckbox!!.text.toString() != "") {
                            additionalRadioString = additionalTestingCheckbox!!.text.toString()
                        }
                        applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields.get(i).field_name!!
                        applicableShippingReq!!.additional.value = additionalRadioString.toString()

                        if (customCheckoutData!!.checkout_additional_fields.get(i).custom) {

                            if (additionalRadioString.toString() != "") {
                                hashMap!!.put(applicableShippingReq!!.additional.key, applicableShippingReq!!.additional.value!!)
                            }
                        }


                    } else {
                        // Unchecking clears the shared radio/checkbox string and the additional
                        // key/value. It does not remove an entry already put into hashMap.
                        additionalRadioString = ""
                        applicableShippingReq!!.additional.key = ""
                        applicableShippingReq!!.additional.value = additionalRadioString.toString()
                    }
                }

                val viewLine = View(this)
                val viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                viewLine.layoutParams = viewLineParam
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "date") {
                    var relative = RelativeLayout(this)
                    var relLayoutParam =
                        RelativeLayout.LayoutParams(-1, -2)
                    relLayoutParam.setMargins(0, 10, 0, 0)
                    relative.setLayoutParams(relLayoutParam)

                    var newLayout = TextInputLayout(this)

                    newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                    newLayout.defaultHintTextColor = ColorStateList.valueOf(
                        Color.parseColor("#BBC3DB")
                    )

                    additionalDate = EditText(this)


                    if (first!!.equals("ar") || first!!.equals("fa")) {
                        additionalDate!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                        additionalDate!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar,0,0,0)


                    }
                    else
                    {
                        additionalDate!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                        additionalDate!!.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.calendar,0)


                    }
                    additionalDate!!.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                    )
                    additionalDate!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)


                    if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                        additionalDate!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                    }
                    else{
                        additionalDate!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                    }

                    additionalDate!!.setText("")

                    additionalDate!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                    additionalDate!!.setTextColor(Color.parseColor("#000000"))
                    additionalDate!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                    // Not focusable, so typing is impossible and the date can only be set through
                    // the picker that onDateFieldClick attaches.
                    additionalDate!!.setFocusable(false)


                    additionalDate!!.setBackground(null)
                    newLayout.addView(additionalDate!!)
                    relative.addView(newLayout)

                    if(customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                        lin!!.addView(relative)
                    }


                    // underline view insert
                    var viewLine = View(this)
                    var viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                    viewLine.setLayoutParams(viewLineParam)
                    viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                    lin!!.addView(viewLine)

                    // A tap on the field opens the date picker for this field.
                    onDateFieldClick(this, i, additionalDate!!)
                }

            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "password") {

                var relative = RelativeLayout(this)
                var relLayoutParam =
                    RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 30, 0, 0)
                relative.setLayoutParams(relLayoutParam)

                var newLayout = TextInputLayout(this)

                newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                newLayout.defaultHintTextColor = ColorStateList.valueOf(
                    Color.parseColor("#BBC3DB")
                )
                (newLayout!!.setTypeface(
                    Typeface.createFromAsset(this!!.assets, "fonts/Poppins-Light.ttf")
                ))
                AdditionalPassword = EditText(this)
                allAdditionalPassword.add(AdditionalPassword!!)


                if (first!!.equals("ar") || first!!.equals("fa")) {
                    AdditionalPassword!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    AdditionalPassword!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                }


                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    AdditionalPassword!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                }
                else{
                    AdditionalPassword!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                AdditionalPassword!!.setText("")

                AdditionalPassword!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                AdditionalPassword!!.setTextColor(Color.parseColor("#000000"))
                AdditionalPassword!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                // The password text variation masks each typed character. The typeface is set
                // after the input type, so the Poppins font is the one shown.
                AdditionalPassword!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                AdditionalPassword!!.setTypeface(
                    Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
                )
                AdditionalPassword!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)

                AdditionalPassword!!.setBackground(null)
                newLayout.addView(AdditionalPassword!!)
                relative.addView(newLayout)

                if(customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }


                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                    LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            // A heading field only shows text in the medium font at 14 sp. It creates no input,
            // and onClick collects nothing from it.
            if(customCheckoutData!!.checkout_additional_fields.get(i).type == "heading")
            {
                val linear = RelativeLayout(this)

                linear.setLayoutParams(RelativeLayout.LayoutParams(-1,-2).apply {
                    setMargins(10, 30, 0, 30)
                })


                additionalHeading = TextView(this)

                if (first!!.equals("ar") || first!!.equals("fa"))
                {
                    additionalHeading!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    additionalHeading!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                }

                additionalHeading!!.setTypeface(
                    Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Medium.ttf")
                )
                additionalHeading!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)


                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additionalHeading!!.setText(customCheckoutData!!.checkout_additional_fields.get(i).placeholder)
                }
                else{
                    additionalHeading!!.setText(customCheckoutData!!.checkout_additional_fields.get(i).label)
                }

                additionalHeading!!.setTextColor(Color.parseColor("#000000"))
                additionalHeading!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                linear.addView(additionalHeading!!)

                if(customCheckoutData!!.checkout_additional_fields.get(i).enabled)
                {
                    lin!!.addView(linear)
                }
                // underline view insert
                val viewLine = View(this)
                val viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }
        }
    }

    /**
     * Opens a cancelable dialog listing the options of the field at shipping_additional_field with
     * multiple choice and a search box. Cancel only dismisses it. OK writes the checked options
     * into the tapped EditText and records them as that field's value.
     */
    @SuppressLint("ResourceType")
    private fun onMultiSelectClick(activity: AdditionalFieldsActivity, shipping_additional_field: Int, view: View) {
        activity.mSelectView = view
        val multiSelectDialog = Dialog(activity)
        multiSelectDialog.setContentView(R.layout.multi_select_dialog)
        multiSelectDialog.setCancelable(true)
        multiSelectDialog.show()

        val searchText = multiSelectDialog.findViewById(R.id.search) as SearchView
        val listView = multiSelectDialog.findViewById(R.id.list) as ListView
        val okBtn = multiSelectDialog.findViewById(R.id.ok) as Button
        val montserrat = Typeface.createFromAsset(activity.assets, "fonts/Poppins-Regular.ttf")
        okBtn.typeface = montserrat
        val cancelBtn = multiSelectDialog.findViewById(R.id.cancel) as Button
        cancelBtn.typeface = montserrat
        // The search view is expanded and un-iconified at once, so the query box is visible as
        // soon as the dialog opens, with the direction set from first.
        searchText.isActivated = true
        searchText.queryHint = activity.getString(R.string.type_your_keyword)
        when (first!!) {
            "ar","fa" -> {
                searchText.setTextDirection(4)
            }
            else -> {
                searchText.setTextDirection(3)
            }
        }
        searchText.onActionViewExpanded()
        searchText.isIconified = false
        searchText.isFocusable = false
        searchText.requestFocusFromTouch()

        // The list is built from this field's own options, not from additionalMultipleOptions, so
        // each multiselect shows its own choices. The adapter is stored in the field so the OK
        // handler can read items back.
        adapter = TypefaceArrayAdapter(montserrat,activity,customCheckoutData!!.checkout_additional_fields[shipping_additional_field].options!!)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = adapter

        searchText.setOnQueryTextListener(ListSearchListener(activity,listView))

        cancelBtn.setOnClickListener{
            multiSelectDialog.dismiss()
        }

        okBtn.setOnClickListener {
            additionalMultiSelectEditetext = view as EditText
            // checkedItemPositions may hold entries whose value is false, so only entries with
            // valueAt true are collected, in key order. With options Red, Green, Blue and rows 0
            // and 2 checked, selected becomes [Red, Blue].
            var checked = listView.checkedItemPositions
            val count = checked.size()
            val selected = ArrayList<String?>()

            if (count > 0) {
                var i = 0
                do {
                    val pos = checked.keyAt(i)
                    if (checked.valueAt(i))
                        selected.add(adapter!!.getItem(pos))
                    i++
                } while (i < count)
            }

            // Arrays.toString gives "[Red, Blue]", and stripping the brackets leaves "Red, Blue"
            // in the field. With nothing checked, it gives "[]", which becomes "", so hashMap is
            // left unchanged.
            val selectedStr: String = Arrays.toString(selected.toTypedArray())
            Log.e("SelectedString", selectedStr)
            additionalMultiSelectEditetext!!.setText(
                selectedStr.replace("[", "").replace("]", ""))

            // The key is the field_name of the field this dialog was opened for. The value is the
            // comma-separated text just written. hashMap is updated only for custom fields with a
            // non-empty selection.
            applicableShippingReq!!.getAdditional().setKey(customCheckoutData!!.
            checkout_additional_fields[shipping_additional_field].field_name!!)
            applicableShippingReq!!.getAdditional().setValue(additionalMultiSelectEditetext!!.text.toString())

            if (customCheckoutData!!.checkout_additional_fields[shipping_additional_field].custom &&
                additionalMultiSelectEditetext!!.text.toString() != "") {
                hashMap!![applicableShippingReq!!.getAdditional().getKey()] =
                    applicableShippingReq!!.getAdditional().getValue()
            }
            checked.toString()
            multiSelectDialog.dismiss()
        }
    }

    /**
     * Shows a popup anchored to the tapped field that lists the options of field shipping_add.
     * Each option passes through Html.fromHtml, so HTML entities and tags in an option show as
     * plain text.
     */
    private fun onAdditionalSelectClick(activity: AdditionalFieldsActivity, shipping_add: Int, shipping_additional_field: Int, view: View) {
        additionalSelectView = view
        val popup = PopupMenu(activity, view, Gravity.RIGHT)
        if (view.id == additionalSelectView!!.id) {
            for (i in 0 until customCheckoutData!!.
                checkout_additional_fields[shipping_add].
                    options!!.size) {
                popup.menu.add(Html.fromHtml(customCheckoutData!!.
                checkout_additional_fields[shipping_add].options!![i].toString(),
            0).toString())
            }
        }
        // The clicked item is matched by comparing its title with each decoded option string. The
        // match is written into the tapped EditText and stored under the field_name of
        // shipping_additional_field. The handler returns true to mark the click as consumed.
        popup.setOnMenuItemClickListener { item ->
            if (view.id == additionalSelectView!!.id) {
                for (i in 0 until customCheckoutData!!.
                    checkout_additional_fields[shipping_add].
                        options!!.size) {
                    if (Html.fromHtml(customCheckoutData!!.
                            checkout_additional_fields[shipping_add].
                            options!![i].toString(), 0).toString() == item.title) {
                        val additionalPickerEdit = view as EditText
                        additionalPickerEdit.setText(Html.fromHtml(customCheckoutData!!.
                        checkout_additional_fields[shipping_add].options!![i].
                        toString(), 0).toString())
                        applicableShippingReq!!.getAdditional().setKey(customCheckoutData!!.
                        checkout_additional_fields[shipping_additional_field].field_name!!)
                        applicableShippingReq!!.getAdditional().setValue(additionalPickerEdit.text.toString())

                        if (customCheckoutData!!.checkout_additional_fields[shipping_additional_field].custom &&
                            additionalPickerEdit.text.toString() != "" ) {
                            hashMap!![applicableShippingReq!!.getAdditional().getKey()] =
                                applicableShippingReq!!.getAdditional().getValue()
                        }
                    }
                }
            }
            true
        }
        // Inflating R.menu.comment_menu appends its items after the options. Clicking one of those
        // matches no option, so the field is left as it was.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Attaches a date picker to the date field that setLayout has just created. The picker opens
     * on today's date at first and on the last chosen date afterwards, because myCalendar is
     * shared by the picker and the listener.
     */
    @SuppressLint("SetTextI18n")
    private fun onDateFieldClick(activity: AdditionalFieldsActivity, shipping_additional_field: Int, view: View) {
        var myCalendar = Calendar.getInstance()
        val dateField = view as EditText
        val datePicker = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val myFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.US)
            // The picker's month arrives zero-based (2 means March) and Calendar.MONTH is
            // zero-based too, so it is set directly. The text is formatted as "dd MMMM, yyyy" in
            // the US locale, so day 5 of March shows as "05 March, " followed by the year.
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            dateField.setText(myFormat.format(myCalendar.time))
            applicableShippingReq!!.getAdditional().setKey(customCheckoutData!!.
            checkout_additional_fields[shipping_additional_field].field_name!!)
            // The formatted date text, not a timestamp, is stored as the value. It goes into
            // hashMap only for custom fields.
            applicableShippingReq!!.getAdditional().setValue(dateField.text.toString())

            if (customCheckoutData!!.checkout_additional_fields[shipping_additional_field].custom &&
                dateField.text.toString() != "" ) {
                hashMap!![applicableShippingReq!!.getAdditional().getKey()] =
                    applicableShippingReq!!.getAdditional().getValue()
            }
        }
        additionalDate!!.setOnClickListener {
            DatePickerDialog(activity, datePicker, myCalendar.get(Calendar.YEAR), myCalendar.get(
                Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /**
     * Builds the order request body for a guest checkout.
     */
    private fun getObjectForGuestOrder(): JsonObject {
        // The guest order body is read from the preference cart, applicableShippingReq,
        // country_status, customerNotes and hashMap at the moment of the call, so all of these
        // must be final before the request starts. applicableShippingReq must be non-null, or the
        // !! at 1159 throws.
        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList
        val orderObject = JsonObject()
        val billingObject = JsonObject()
        val shippingObject = JsonObject()

        // Payment method and title go out as empty strings; no payment is chosen on this screen.
        orderObject.addProperty("payment_method", "")
        orderObject.addProperty("payment_method_title", "")


        val shippingReq = applicableShippingReq!!


        // Each billing property is added only when it differs from "", so empty parts of the
        // address are left out of the JSON entirely instead of being sent blank.
        if (shippingReq.billing.first_name != "") {
            billingObject.addProperty("first_name", shippingReq.billing.first_name)
        }
        if (shippingReq.billing.last_name != "") {
            billingObject.addProperty("last_name", shippingReq.billing.last_name)
        }
        if (shippingReq.billing.company != "") {
            billingObject.addProperty("company", shippingReq.billing.company)
        }
        if (shippingReq.billing.address_1 != "") {
            billingObject.addProperty("address_1", shippingReq.billing.address_1)
        }
        if (shippingReq.billing.address_2 != "") {
            billingObject.addProperty("address_2", shippingReq.billing.address_2)
        }
        if (shippingReq.billing.city != "") {
            billingObject.addProperty("city", shippingReq.billing.city)
        }
        if (shippingReq.billing.state != "") {
            billingObject.addProperty("state", shippingReq.billing.state)
        }
        if (shippingReq.billing.postcode != "") {
            billingObject.addProperty("postcode", shippingReq.billing.postcode)
        }
        if (shippingReq.billing.country != "") {
            billingObject.addProperty("country", shippingReq.billing.country)
        }
        if (shippingReq.billing.email != "") {
            billingObject.addProperty("email", shippingReq.billing.email)

        }

        if (shippingReq.billing.phone != "") {
            billingObject.addProperty("phone", shippingReq.billing.phone)
        }

        orderObject.add("billing", billingObject)

        // shipping details
        if (country_status) {
            if (shippingReq.billing.first_name != "") {
                shippingObject.addProperty("first_name", shippingReq.billing.first_name)
            }
            if (shippingReq.billing.last_name != "") {
                shippingObject.addProperty("last_name", shippingReq.billing.last_name)
            }
            if (shippingReq.billing.company != "") {
                shippingObject.addProperty("company", shippingReq.billing.company)
            }
            if (shippingReq.billing.address_1 != "") {
                shippingObject.addProperty("address_1", shippingReq.billing.address_1)
            }
            if (shippingReq.billing.address_2 != "") {
                shippingObject.addProperty("address_2", shippingReq.billing.address_2)
            }
            if (shippingReq.billing.city != "") {
                shippingObject.addProperty("city", shippingReq.billing.city)
            }
            if (shippingReq.billing.state != "") {
                shippingObject.addProperty("state", shippingReq.billing.state)
            }
            if (shippingReq.billing.postcode != "") {
                shippingObject.addProperty("postcode", shippingReq.billing.postcode)
            }
            if (shippingReq.billing.country != "") {
                shippingObject.addProperty("country", shippingReq.billing.country)
            }
        } else {

            if (shippingReq.shipping.first_name != "") {
                shippingObject.addProperty("first_name", shippingReq.shipping.first_name)
            }
            if (shippingReq.shipping.last_name != "") {
                shippingObject.addProperty("last_name", shippingReq.shipping.last_name)
            }
            if (shippingReq.shipping.company != "") {
                shippingObject.addProperty("company", shippingReq.shipping.company)
            }
            if (shippingReq.shipping.address_1 != "") {
                shippingObject.addProperty("address_1", shippingReq.shipping.address_1)
            }
            if (shippingReq.shipping.address_2 != "") {
                shippingObject.addProperty("address_2", shippingReq.shipping.address_2)
            }
            if (shippingReq.shipping.city != "") {
                shippingObject.addProperty("city", shippingReq.shipping.city)
            }
            if (shippingReq.shipping.state != "") {
                shippingObject.addProperty("state", shippingReq.shipping.state)
            }
            if (shippingReq.shipping.postcode.isNotEmpty()) {
                shippingObject.addProperty("postcode", shippingReq.shipping.postcode)
            }
            if (shippingReq.shipping.country != "") {
                shippingObject.addProperty("country", shippingReq.shipping.country)
            }
        }

        orderObject.add("shipping", shippingObject)
        // Guest orders are sent with customer_id 0, while getObjectForCreateAnOrder sends the
        // stored user_id instead.
        orderObject.addProperty("customer_id", 0)
        orderObject.addProperty("customer_note", customerNotes)


        val storeItem = SharedPreference.getInstance().selectedStore
        orderObject.addProperty("currency", storeItem?.currency)

        val lineItemArray = JsonArray()

        //line item json array

        for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
            val line_item = JsonObject()

            // a product with a parent is a variation of that parent
            if (cartProductsArrayList[i].parentId != 0 && cartProductsArrayList[i].parentId != null) {
                line_item.addProperty("product_id", cartProductsArrayList[i].parentId!!.toString())
                line_item.addProperty("variation_id", cartProductsArrayList[i].id)
            } else {
                line_item.addProperty("product_id", cartProductsArrayList[i].id!!.toString())
            }

            line_item.addProperty("quantity", cartProductsArrayList[i].quantity)

            // onSale must be non-null, or the !! throws. A product on sale sends getSalePrice() as
            // its price, and any other product sends getPrice().
            if (cartProductsArrayList[i].onSale!!) {
                line_item.addProperty("price", cartProductsArrayList[i].getSalePrice())
            } else {
                line_item.addProperty("price", cartProductsArrayList[i].getPrice())
            }
            lineItemArray.add(line_item)
        }

        orderObject.add("line_items", lineItemArray)

        val metaDataJsonArray = JsonArray()

        // Every hashMap entry becomes a {"key","value"} object, once for each active-plugin entry
        // named "WooCommerce Checkout Field Editor". With the plugin absent, no field values are
        // sent. active_plugins must be non-null here, or the !! throws.
        for (item in SharedPreference.getInstance().selectedStore?.active_plugins!!) {

            if (item.name!!.equals("WooCommerce Checkout Field Editor")) {
                for (getvalues in hashMap!!.entries) {
                    val metaDataObject = JsonObject()
                    metaDataObject.addProperty("key", getvalues.key)
                    metaDataObject.addProperty("value", getvalues.value)
                    metaDataJsonArray.add(metaDataObject)
                }

            }

        }

        orderObject.add("meta_data", metaDataJsonArray)
        // When the stored reward points string is non-empty, one more meta_data entry with key
        // "_ams_wc_points_redeemed" carries that string as its value.
        if (SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate).isNotEmpty()) {
            val metaDataObject = JsonObject()
            metaDataObject.addProperty("key", "_ams_wc_points_redeemed")
            metaDataObject.addProperty("value", SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate))
            metaDataJsonArray.add(metaDataObject)
        }

        val shippingLineObject = JsonObject()
        val shippingLineJsonArray = JsonArray()
        shippingLineObject.addProperty("method_id", "")
        shippingLineObject.addProperty("method_title", "")
        shippingLineObject.addProperty("total", "")
        shippingLineObject.addProperty("instance_id", "")
        shippingLineJsonArray.add(shippingLineObject)

        // shipping_lines is sent as an empty array for every combination of country_status and
        // check_virtual.
        val shipping_lines = JsonArray()
        if (country_status || check_virtual)
            orderObject.add("shipping_lines", shipping_lines)
        else
            orderObject.add("shipping_lines", shipping_lines)

        //Coupons

        val couponsArray = JsonArray()

        // Each stored coupon becomes one {"code","amount"} object in coupon_lines. Any exception
        // while reading the coupons is printed, and the coupons read up to that point are kept.
        if (SharedPreference.getInstance().multiCouponArrayList.size > 0) {

            try {

                // One coupon object is built per applied coupon, holding that coupon's code and
                // amount.
                for (coupon in SharedPreference.getInstance().multiCouponArrayList) {
                    val couponObject = JsonObject()
                        couponObject.addProperty("code", coupon.code)
                        couponObject.addProperty("amount", coupon.amount)
                    couponsArray.add(couponObject)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        orderObject.add("coupon_lines", couponsArray)

        return orderObject
    }


    /**
     * Builds the body for the applicable-shipping-methods request. It always uses the shipping
     * address (never billing), a free_shipping_by_coupon flag, and line items holding only
     * product_id and quantity, with no price or variation_id.
     */
    private fun getSavedCartData(): JsonObject {
        val mCartProduct: ArrayList<Product> = SharedPreference.getInstance().cartProductsArrayList

        //Prepare Request
        val reqJson = JsonObject()

        //1-add_shipping_data
        val mShipping = JsonObject()
        mShipping.addProperty("first_name", applicableShippingReq!!.shipping.first_name)
        mShipping.addProperty("last_name", applicableShippingReq!!.shipping.last_name)
        mShipping.addProperty("address_1", applicableShippingReq!!.shipping.address_1)
        mShipping.addProperty("address_2", applicableShippingReq!!.shipping.address_2)
        mShipping.addProperty("city", applicableShippingReq!!.shipping.city)
        mShipping.addProperty("state", applicableShippingReq!!.shipping.state)
        // Postcode is added only when non-empty, while the other shipping properties are added
        // even when blank.
        if (applicableShippingReq!!.shipping.postcode.length > 0) mShipping.addProperty(
            "postcode",
            applicableShippingReq!!.shipping.postcode
        )
        mShipping.addProperty("country", applicableShippingReq!!.shipping.country)
        reqJson.add("shipping", mShipping)

        //2-free_shipping_by_coupon
        try {
            // The !! throws when no coupon result is stored. The catch then sends
            // free_shipping_by_coupon false, the same as a coupon without free shipping.
            val couponAppliedResult: CouponResult =
                SharedPreference.getInstance().couponAppliedResult!!
            if (couponAppliedResult.free_shipping) reqJson.addProperty(
                "free_shipping_by_coupon",
                true
            ) else reqJson.addProperty("free_shipping_by_coupon", false)
        } catch (e: Exception) {
            e.printStackTrace()
            reqJson.addProperty("free_shipping_by_coupon", false)
        }

        //3- line items
        val mLineItemsArray = JsonArray()
        // For a variation with parentId 40 and id 42, the line item here is product_id "40" with
        // no variation_id. A parentId of null or 0 sends the product's own id.
        if (mCartProduct.size > 0) {
            for (i in 0 until mCartProduct.size) {
                val mLineItemObj = JsonObject()
                // Products with a non-zero parent id are sent under their parent's id
                if (mCartProduct[i].parentId != null) {
                    if (mCartProduct[i].parentId == 0) mLineItemObj.addProperty(
                        "product_id",
                        mCartProduct[i].id!!.toString()
                    ) else mLineItemObj.addProperty(
                        "product_id",
                        mCartProduct[i].parentId!!.toString()
                    )
                } else mLineItemObj.addProperty("product_id", mCartProduct[i].id!!.toString())
                mLineItemObj.addProperty("quantity", mCartProduct[i].quantity)
                mLineItemsArray.add(mLineItemObj)
            }
        }
        reqJson.add("line_items", mLineItemsArray)

        return reqJson
    }

    /**
     * Builds the JSON payload used to create an order from the saved addresses,
     * the cart products, the checkout fields, the reward points and the coupons.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {
        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList
        val orderObject = JsonObject()
        val billingObj = JsonObject()
        val shippingObj = JsonObject()
        /*1. Payment Method*/orderObject.addProperty("payment_method", "")
        orderObject.addProperty(
            "payment_method_title",
            ""
        )
        //2. Billing Object
        if (applicableShippingReq!!.billing.first_name != "") billingObj.addProperty(
            "first_name",
            applicableShippingReq!!.billing.first_name
        )
        if (applicableShippingReq!!.billing.last_name != "") billingObj.addProperty(
            "last_name",
            applicableShippingReq!!.billing.last_name
        )
        if (applicableShippingReq!!.billing.company != "") billingObj.addProperty(
            "company",
            applicableShippingReq!!.billing.company
        )
        if (applicableShippingReq!!.billing.address_1 != "") billingObj.addProperty(
            "address_1",
            applicableShippingReq!!.billing.address_1
        )
        if (applicableShippingReq!!.billing.address_2 != "") billingObj.addProperty(
            "address_2",
            applicableShippingReq!!.billing.address_2
        )
        if (applicableShippingReq!!.billing.city != "") billingObj.addProperty(
            "city",
            applicableShippingReq!!.billing.city
        )
        if (applicableShippingReq!!.billing.state != "") billingObj.addProperty(
            "state",
            applicableShippingReq!!.billing.state
        )
        if (applicableShippingReq!!.billing.postcode != "") billingObj.addProperty(
            "postcode",
            applicableShippingReq!!.billing.postcode
        )
        if (applicableShippingReq!!.billing.country != "") billingObj.addProperty(
            "country",
            applicableShippingReq!!.billing.country
        )
        if (applicableShippingReq!!.billing.email != "") billingObj.addProperty(
            "email",
            applicableShippingReq!!.billing.email
        )
        if (applicableShippingReq!!.billing.phone != "") billingObj.addProperty(
            "phone",
            applicableShippingReq!!.billing.phone
        )
        orderObject.add("billing", billingObj)

        //3. Shipping Object
        if (country_status) {
            if (applicableShippingReq!!.billing.first_name != "") shippingObj.addProperty(
                "first_name",
                applicableShippingReq!!.billing.first_name
            )
            if (applicableShippingReq!!.billing.last_name != "") shippingObj.addProperty(
                "last_name",
                applicableShippingReq!!.billing.last_name
            )
            if (applicableShippingReq!!.billing.company != "") shippingObj.addProperty(
                "company",
                applicableShippingReq!!.billing.company
            )
            if (applicableShippingReq!!.billing.address_1 != "") shippingObj.addProperty(
                "address_1",
                applicableShippingReq!!.billing.address_1
            )
            if (applicableShippingReq!!.billing.address_2 != "") shippingObj.addProperty(
                "address_2",
                applicableShippingReq!!.billing.address_2
            )
            if (applicableShippingReq!!.billing.city != "") shippingObj.addProperty(
                "city",
                applicableShippingReq!!.billing.city
            )
            if (applicableShippingReq!!.billing.state != "") shippingObj.addProperty(
                "state",
                applicableShippingReq!!.billing.state
            )
            if (applicableShippingReq!!.billing.postcode != "") shippingObj.addProperty(
                "postcode",
                applicableShippingReq!!.billing.postcode
            )
            if (applicableShippingReq!!.billing.country != "") shippingObj.addProperty(
                "country",
                applicableShippingReq!!.billing.country
            )
        } else {
            if (applicableShippingReq!!.shipping.first_name != "") shippingObj.addProperty(
                "first_name",
                applicableShippingReq!!.shipping.first_name
            )
            if (applicableShippingReq!!.shipping.last_name != "") shippingObj.addProperty(
                "last_name",
                applicableShippingReq!!.shipping.last_name
            )
            if (applicableShippingReq!!.shipping.company != "") shippingObj.addProperty(
                "company",
                applicableShippingReq!!.shipping.company
            )
            if (applicableShippingReq!!.shipping.address_1 != "") shippingObj.addProperty(
                "address_1",
                applicableShippingReq!!.shipping.address_1
            )
            if (applicableShippingReq!!.shipping.address_2 != "") shippingObj.addProperty(
                "address_2",
                applicableShippingReq!!.shipping.address_2
            )
            if (applicableShippingReq!!.shipping.city != "") shippingObj.addProperty(
                "city",
                applicableShippingReq!!.shipping.city
            )
            if (applicableShippingReq!!.shipping.state != "") shippingObj.addProperty(
                "state",
                applicableShippingReq!!.shipping.state
            )
            if (applicableShippingReq!!.shipping.postcode.isNotEmpty()) shippingObj.addProperty(
                "postcode",
                applicableShippingReq!!.shipping.postcode
            )
            if (applicableShippingReq!!.shipping.country != "") shippingObj.addProperty(
                "country",
                applicableShippingReq!!.shipping.country
            )
        }
        orderObject.add("shipping", shippingObj)

        //4. Customer Id
        orderObject.addProperty("customer_id", user_id)

        //5. Customer Note
        orderObject.addProperty("customer_note", customerNotes)

        //6. Currency, LineItems
        val activeStore = SharedPreference.getInstance().selectedStore
        // This local shadows the activePlugins field. It stays null unless a selected store
        // exists, and activePlugins!! in the loop below throws when it is still null.
        var activePlugins: List<ActivePlugins>? = null
        //6.1. currency
        orderObject.addProperty("currency", activeStore?.currency)

        //6.2. LineItems
        val lineItems = JsonArray()
        val cartSize = SharedPreference.getInstance().cartProductsArrayList.size
        if (cartSize > 0) {
            for (i in 0 until cartSize) {
                val productObject = JsonObject()
                var isProduct = true
                // isProduct starts true and becomes false only for a non-null, non-zero parentId.
                // For parentId null, the product's own id is sent. For parentId 0, the same. For
                // parentId 40, product_id "40" plus variation_id equal to the cart item's id.
                if (cartProductsArrayList[i].parentId != null && cartProductsArrayList[i].parentId!!
                        .toInt() == 0
                ) isProduct = true
                else if (cartProductsArrayList[i].parentId != null) isProduct = false
                if (isProduct) productObject.addProperty(
                    "product_id",
                    cartProductsArrayList[i].id!!.toString()
                )
                else {
                    productObject.addProperty(
                        "product_id",
                        cartProductsArrayList[i].parentId!!.toString()
                    )
                    productObject.addProperty(
                        "variation_id",
                        cartProductsArrayList[i].id
                    )
                }

                productObject.addProperty("quantity", cartProductsArrayList[i].quantity)
                if (cartProductsArrayList[i].onSale!!) productObject.addProperty(
                    "price",
                    cartProductsArrayList[i].getSalePrice()
                )
                else productObject.addProperty(
                    "price",
                    cartProductsArrayList[i].getPrice()
                )
                lineItems.add(productObject)
            }
        }
        orderObject.add("line_items", lineItems)

        //7. Checkout fields MetaData, redeem points MetaData
        val metadataArray = JsonArray()
        val currentActiveStore = SharedPreference.getInstance().selectedStore
        // The checkout-field meta_data is built from hashMap once for each matching plugin entry,
        // and the reward points entry is appended after it, as in the guest body.
        if (currentActiveStore != null) activePlugins = currentActiveStore.active_plugins
        for (plugin in activePlugins!!) {
            val name = plugin.name!!
            if (name == "WooCommerce Checkout Field Editor") {
                for ((key, value) in hashMap!!) {
                    val singleMetadataObject = JsonObject()
                    singleMetadataObject.addProperty("key", key)
                    singleMetadataObject.addProperty("value", value)
                    metadataArray.add(singleMetadataObject)
                }
            }
        }

        //Redeemed reward points metadata
        if (SharedPreference.getInstance()
                .getString(Constants.rewardPointsToCalculate).isNotEmpty()
        ) {
            val pointsMetaData = JsonObject()
            pointsMetaData.addProperty("key", "_ams_wc_points_redeemed")
            pointsMetaData.addProperty(
                "value",
                SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate)
            )
            metadataArray.add(pointsMetaData)
        }
        orderObject.add("meta_data", metadataArray)

        //8. Shipping Lines
        val member = JsonObject()
        val shippingLines = JsonArray()
        member.addProperty("method_id", "")
        member.addProperty("method_title", "")
        member.addProperty("total", "")
        member.addProperty("instance_id", "")
        shippingLines.add(member)
        val shippingLinew = JsonArray()
        // Both branches add the same empty array, so shipping_lines is always [] in this body.
        if (country_status || check_virtual) orderObject.add("shipping_lines", shippingLinew)
        else orderObject.add("shipping_lines", shippingLinew)

        //9. coupons
        val coupons = JsonArray()
        if (SharedPreference.getInstance().multiCouponArrayList.isNotEmpty()) {
            try {
                val cartSe = SharedPreference.getInstance().cartProductsArrayList.size
                // Coupons are added only when the cart is non-empty. An exception while reading
                // them is printed, and the coupons added so far are kept.
                if (cartSe > 0) {
                    // One coupon object is added for each applied coupon, holding that coupon's
                    // code and amount.
                    for (couponModel: MultipleCoupons in SharedPreference.getInstance().multiCouponArrayList) {
                        val couponObject = JsonObject()
                            couponObject.addProperty("code", couponModel.code)
                            couponObject.addProperty("amount", couponModel.amount)
                        coupons.add(couponObject)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        orderObject.add("coupon_lines", coupons)
        return orderObject
    }

    /**
     * Maps each apitype to a ready Ion request and records the URL and body text for crash
     * reports. Field lookups and shipping methods use a 15-second timeout, and order creation uses
     * 30 seconds. Any other apitype returns null. The body builders run here, at request time, so
     * they see the hashMap and notes set by onClick.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.CHECKOUT_FIELDS) {
            requestUrl = apitype
            return (Ion.with(this).load(Const.GET, api!!.CHECKOUT_FIELDS)
                .setTimeout(15000) as Builders.Any.B
                    )
        } else if (apitype == api!!.CREATE_GUEST_ORDER && method.equals(Const.POST)) {
            request = getObjectForGuestOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForGuestOrder().toString())
            return (Ion.with(this).load(Const.POST, api!!.CREATE_GUEST_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForGuestOrder()) as Builders.Any.B
                    )
        } else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            request = getSavedCartData().toString()
            requestUrl = apitype
            Log.e("REQUEST", getSavedCartData().toString())
            return (Ion.with(this).load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS)
                .setTimeout(15000)
                .setJsonObjectBody(getSavedCartData()) as Builders.Any.B
                    )
        } else if (apitype == api!!.API_CREATE_ORDER) {
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForCreateAnOrder().toString())
            return (Ion.with(this).load(Const.POST, api!!.API_CREATE_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
                    )
        }

        return null

    }

    /**
     * Handles each successful response according to the apitype it answers: field definitions
     * build the form, order responses open payment, and shipping methods decide the next screen.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.CHECKOUT_FIELDS) {
            // The form exists only after this response is parsed. Until then customCheckoutData is
            // null, and no dynamic inputs are in lin.
            customCheckoutData = Helper.getGson(CustomCheckoutData::class.java)
                .fromJson(jsonstring.toString(), CustomCheckoutData::class.java)
            setLayout()
        } else if (apitype == api!!.CREATE_GUEST_ORDER) {
            // Reads "id" and "order_key", which must both be present or JSONException escapes.
            // When "order_checkout_payment_url" is absent or empty, the URL is built from
            // API_PAYMENT_URL; for id 123 and key k, the path is
            // "/checkout/order-pay/123/?pay_for_order=true&key=k".
            order_ID = jsonstring.getInt("id").toString()

            val orderID = order_ID
            val orderKey = jsonstring.getString("order_key")
            var checkout_payment_url: String

            try {
                checkout_payment_url = jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                checkout_payment_url = ""
            }

            if (checkout_payment_url.equals("")) {
                checkout_payment_url =
                    API.instance.API_PAYMENT_URL + "/checkout/order-pay/" + orderID + "/?pay_for_order=true&key=" + orderKey
            }

            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", checkout_payment_url)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("order_id", order_ID)
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            // Applied coupons and both reward-point values are cleared before the web view opens,
            // so they are not carried into a later cart.
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")

            intent.putExtra("extra", bundle)
            startActivity(intent)

        } else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            // Each array element is parsed on its own. A parse error is reported to Crashlytics
            // with the recorded request, a toast is shown and onBackPressed runs, and the loop
            // then goes on with the next element.
            val incomingGson = Helper.getGson(ShippingZoneMethods::class.java)
            shippingZoneMethodList = ArrayList()
            val total = jsonArray.length()
            if (total > 0) {
                for (i in 0 until total) {
                    try {
                        shippingZoneMethods =
                            incomingGson.fromJson(jsonArray.get(i).toString(), ShippingZoneMethods::class.java)
                        shippingZoneMethodList.add(shippingZoneMethods)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        Toast.makeText(this, getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }

                }
            }
            // An empty method list goes to OrderSummaryActivity with the request, the flags, the
            // notes and hashMap.
            if (shippingZoneMethodList.isEmpty()) {
                val intent = Intent(this@AdditionalFieldsActivity, OrderSummaryActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status", country_status)
                bundle.putBoolean("check_virtual", check_virtual)
                bundle.putString("customer_notes", customerNotes)
                intent.putExtra("hashMap", hashMap)
                intent.putExtra(CheckoutActivity.EXTRA, bundle)
                startActivity(intent)
            } else if (shippingZoneMethodList[0].id == "0" && shippingZoneMethodList[0].title.equals("zone_zero_with_no_shipping_methods") || country_status || check_virtual == true) {
                if (show_payment_methods_screen_bool != null && show_payment_methods_screen_bool == 1) {
                    val intent = Intent(this, PaymentActivity::class.java)
                    val bundle = Bundle()
                    // The chosen method is the entry at CheckoutActivity.selectedIndex, which must
                    // be a valid index into the list just parsed.
                    bundle.putString(
                        CheckoutActivity.SHIPPING_METHOD,
                        shippingZoneMethodList[CheckoutActivity.selectedIndex].id
                    )
                    bundle.putString(
                        CheckoutActivity.SHIPPING_METHOD_TITLE,
                        shippingZoneMethodList[CheckoutActivity.selectedIndex].title
                    )
                    bundle.putString(
                        CheckoutActivity.SHIPPING_PRICE,
                        shippingZoneMethodList[CheckoutActivity.selectedIndex].cost.toString()
                    )
                    bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putString("checkout", "checkoutClass")
                    bundle.putBoolean("country_status", country_status)
                    bundle.putBoolean("check_virtual", check_virtual)
                    bundle.putString("customer_notes", customerNotes)
                    intent.putExtra("hashMap", hashMap)
                    intent.putExtra(CheckoutActivity.EXTRA, bundle)
                    startActivity(intent)
                } else {
                    // With the payment screen off, the guest flag stored in preferences picks the
                    // guest or the customer order endpoint. The order body is built later in
                    // getAPIB.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                    } else {
                        nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())

                    }
                }
            } else {
                // Otherwise, real shipping methods exist, and OrderSummaryActivity receives the
                // same extras as in the empty-list case.
                val intent = Intent(this@AdditionalFieldsActivity, OrderSummaryActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status", country_status)
                bundle.putBoolean("check_virtual", check_virtual)
                bundle.putString("customer_notes", customerNotes)
                intent.putExtra("hashMap", hashMap)
                intent.putExtra(CheckoutActivity.EXTRA, bundle)
                startActivity(intent)
            }
        } else if (apitype == api!!.API_CREATE_ORDER) {
            // Same handling as the guest order: the order id and key build the fallback payment
            // URL, coupons and points are cleared, and WebViewActivity opens.
            order_ID = jsonstring.getInt("id").toString()

            val orderID = order_ID
            val orderKey = jsonstring.getString("order_key")
            var checkout_payment_url: String

            try {
                checkout_payment_url = jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                checkout_payment_url = ""
            }

            if (checkout_payment_url.equals("")) {
                checkout_payment_url =
                    API.instance.API_PAYMENT_URL + "/checkout/order-pay/" + orderID + "/?pay_for_order=true&key=" + orderKey
            }

            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", checkout_payment_url)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("order_id", order_ID)
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")

            intent.putExtra("extra", bundle)
            startActivity(intent)

        }
    }

    /**
     * Sends an empty JsonObject; getAPIB replaces it with the getSavedCartData body when building
     * the POST.
     */
    private fun callShippingMethodApi() {
        nc.NetworkAPICall(api!!.API_APPLICABLE_SHIPPING_METHODS, true, Const.POST, JsonObject())
    }

    /**
     * Only shows the error text as a short toast. The screen stays open, so the user can submit
     * again.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }


    override fun onClick(v: View?) {

        // v must be non-null, or v!! throws. Only the submit view is handled; any other click
        // falls through the when and does nothing.
        when (v!!.id) {

            R.id.submit -> {

                // In every combination of the three account flags, user_id is read from
                // preferences under "user_id".
                if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
                    user_id = SharedPreference.getInstance().getString("user_id")

                } else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true){

                    user_id = SharedPreference.getInstance().getString("user_id")

                }else {

                    user_id = SharedPreference.getInstance().getString("user_id")

                }

                // Without the plugin, the note comes from the static comment box, trimmed of
                // leading and trailing characters up to and including space.
                if (wooCheckout != true) {
                    val str = orderComment!!.text.toString()
                    customerNotes = str.trim { it <= ' ' }

                }else{
                    try{
                        // With the plugin, the note is the text of the last text area built. With
                        // no textarea field, textArea!! throws, the catch swallows it, and
                        // customerNotes keeps its earlier value.
                        customerNotes = textArea!!.text.toString()
                    }catch (e:Exception){}
                    // For fields [text, textarea A, checkbox, textarea B], j = 3 has one textarea
                    // before it, so it pairs with box i = 1, which holds B's text. Empty boxes
                    // leave any earlier hashMap entry unchanged.
                    val count = allAdditionalTextArea.size
                    if (count>0){
                        for (i in 0 until count) {
                            // Each collected text area is matched to the textarea field at the same
                            // position among the textarea fields, so each key gets its own box's text.
                            for (j in 0 until customCheckoutData!!.checkout_additional_fields.size) {
                                if (customCheckoutData!!.checkout_additional_fields[j].type == "textarea"
                                    && customCheckoutData!!.checkout_additional_fields[j].custom
                                    && customCheckoutData!!.checkout_additional_fields.take(j).count { it.type == "textarea" } == i
                                ){
                                    if(allAdditionalTextArea[i]!!.text.toString().isNotEmpty())
                                        hashMap!![customCheckoutData!!.checkout_additional_fields[j].field_name!!] = allAdditionalTextArea[i]!!.text.toString()

                                }

                            }

                        }

                    }

                    // Each custom "password" and "text" field reads its own box.
                    for (i in 0 until customCheckoutData!!.checkout_additional_fields.size) {
                        if (customCheckoutData!!.checkout_additional_fields[i].type == "password"
                            && customCheckoutData!!.checkout_additional_fields[i].custom
                        ) {
                            // For fields [password, text, text], the field at i = 2 has one "text"
                            // field before it, so it reads allAdditionalEditext[1]. This lookup
                            // works because the lists also hold disabled fields' boxes.
                            val passwordBox = allAdditionalPassword[customCheckoutData!!.checkout_additional_fields.take(i).count { it.type == "password" }]
                            if (passwordBox.text.toString().isNotEmpty())
                                hashMap!![customCheckoutData!!.checkout_additional_fields[i].field_name!!] =
                                    passwordBox.text.toString()
                        }
                        if (customCheckoutData!!.checkout_additional_fields[i].type == "text"
                            && customCheckoutData!!.checkout_additional_fields[i].custom
                        ) {

                            val textBox = allAdditionalEditext[customCheckoutData!!.checkout_additional_fields.take(i).count { it.type == "text" }]
                            if (textBox.text.toString().isNotEmpty())
                                hashMap!![customCheckoutData!!.checkout_additional_fields[i].field_name!!] =
                                    textBox.text.toString()

                        }
                    }
                }

                try {

                    // When manage_method is set, the shipping lookup is skipped, and the payment
                    // screen setting decides between PaymentActivity and immediate order creation.
                    if (manage_method) {

                        if (show_payment_methods_screen_bool!=null && show_payment_methods_screen_bool == 1){
                            val i = Intent(this, PaymentActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                            bundle.putString("checkout", "checkoutClass")
                            bundle.putBoolean("country_status", country_status)
                            bundle.putBoolean("check_virtual", check_virtual)
                            bundle.putString("customer_notes", customerNotes)
                            i.putExtra("hashMap", hashMap)
                            i.putExtra(CheckoutActivity.EXTRA, bundle)
                            startActivity(i)
                        }else{
                            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                                nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST,JsonObject())
                            } else {
                                nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST,JsonObject())
                            }
                        }

                    } else {
                        // Otherwise, shipping methods are requested first, and SuccessCallBack
                        // picks OrderSummary, Payment or order creation from the answer.
                        callShippingMethodApi()
                    }

                }catch (e:Exception){}
            }
        }
    }
}
