/*
 * Shows the signed-in customer's profile with billing and shipping addresses, and lets the user
 * edit and save it, change the profile picture and log out. On creation it asks NetworkCall for
 * the user details and, when the cached country list is empty, for countries and store settings.
 * getAPIB builds each request body from the current view contents, and SuccessCallBack handles
 * each response by its apitype. Country and state names on screen come from server codes, looked
 * up in the popup lists that getCountryList builds from cached countries and WooCommerce settings,
 * so those lists must exist before user details are parsed. Server values are kept in string
 * fields so that cancel and back can restore the form, and setBasicView and enableEditMode switch
 * between the read-only and editing states.
 */
package com.obvomex.wishapos.Home.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Html
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.CircleImageView
import com.obvomex.wishapos.CustomViews.PermissionUtility
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.CountryCodes
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.GetFilePath
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as the click listener for the country and state picker fields and implements
 * MyNetworkCallBack. In that interface, getAPIB returns a request builder for an apitype, and
 * SuccessCallBack and ErrorCallBack handle the outcome, each branching on that same apitype
 * string.
 */
class MyProfileActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {
    companion object {
        /**
         * Kept in the companion so that the camera output file and its content URI, set by
         * captureImageFromCamera, are still reachable when onSelectImageCameraResult reads them.
         * Both are lateinit, so a capture must set them before that result handler runs.
         */
        lateinit var imageFile: File
        lateinit var photoURI: Uri
        /**
         * Request codes that verifyPermission passes to requestPermissions.
         * onRequestPermissionsResult matches them to resume the step that was waiting on the
         * permission.
         */
        private val MY_PERMISSION_CAMERA = 11
        private val MY_PERMISSION_READ_EXTERNAL_STORAGE = 12
        private val MY_PERMISSION_WRITE_EXTERNAL_STORAGE = 13
    }

    /**
     * Set to this activity in initViews. It is used for toasts, popups, the FileProvider and the
     * content resolver.
     */
    lateinit var context: Context
    private lateinit var toolbar: Toolbar
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    var iv_back: ImageView? = null
    var card_toolbar: CardView? = null

    internal lateinit var editProfileLay: LinearLayout
    internal lateinit var userProfilePic: CircleImageView
    internal lateinit var changePicture: AppTextViewMedium
    internal lateinit var userProfileName: AppEditTextRegular
    internal lateinit var userProfileEmail: EditText
    internal lateinit var userProfilePhone: EditText
    internal lateinit var logOutLay: AppTextViewMedium
    internal lateinit var userProfileFirstName: EditText
    internal lateinit var userProfileLastName: EditText

    internal lateinit var editProfileAction: Button
    lateinit var billingEditLay: LinearLayout
    internal lateinit var saveCancelLay: LinearLayout
    internal lateinit var saveAction: Button
    internal lateinit var cancelAction: TextView
    internal lateinit var shippingBillingLay: LinearLayout
    lateinit var billingAddressLine1: EditText
    lateinit var billingAddressLine2: EditText
    lateinit var selectBillingCountry: EditText
    lateinit var selectBillingCity: EditText
    lateinit var selectShippingCountry: EditText
    lateinit var selectShippingCity: EditText
    lateinit var billingState: EditText
    lateinit var changePassLay: LinearLayout
    lateinit var billingZipCode: EditText
    internal lateinit var checkboxBilingLay: LinearLayout
    lateinit var addressCheckbox: CheckBox
    lateinit var shippingBillingEditLay: LinearLayout
    internal lateinit var shipping_Company: EditText
    internal lateinit var shippingFirstName: EditText
    internal lateinit var shippingLastName: EditText
    lateinit var shippingAddressParentLay: LinearLayout
    lateinit var shippingAddressLine1: EditText
    lateinit var shippingAddressLine2: EditText
    lateinit var shippingState: EditText
    internal lateinit var billingFirstName: EditText
    internal lateinit var billingLastName: EditText
    internal lateinit var billingCompany: EditText
    internal lateinit var billingPhone: EditText
    internal lateinit var billingEmail: EditText
    internal lateinit var shippingAddInfoParentLay: LinearLayout
    lateinit var shippingZipCode: EditText
    lateinit var userOldPassword: AppEditTextRegular
    lateinit var userNewPassword: AppEditTextRegular
    lateinit var userReEnterPassword: AppEditTextRegular
    internal lateinit var billingAddressInfo: AppTextViewRegular
    internal lateinit var shippingAddressInfo: AppTextViewRegular
    /**
     * Created in initViews. Every server call on this screen goes through it, so initViews must
     * run before getUserDetails or any other request.
     */
    lateinit var nc: NetworkCall
    private var permission_result = false
    private var deleteDialog: AlertDialog? = null
    private var countryCodesObject: ArrayList<CountryCodes>? = null
    internal var countryCode: AppEditTextRegular? = null
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    lateinit var billingCountryList: ArrayList<String>
    /**
     * Set by getCountryList when the store's ship-to setting is disabled. enableEditMode then
     * keeps the shipping address block hidden.
     */
    private var countryDisable = false
    private var image: String? = null
    private var phonecodeLay: TextInputLayout? = null
    /**
     * The view whose tap opened each popup. The popup methods compare the tapped view's id with
     * these before they fill or apply their items.
     */
    private var selectedShippingCountry: View? = null
    private var selectedBillingCountry: View? = null
    private var selectedCountry: View? = null
    private var selectedBillingState: View? = null
    private var selectedShippingState: View? = null
    private var userChoosenTask: String? = null

    /**
     * States of the currently chosen billing and shipping country. An empty list means the state
     * is typed freely and sent as typed. A non-empty list means the field holds a name picked from
     * the popup, which getAPIB converts back to its code.
     */
    private var billingStateList: ArrayList<State_> = ArrayList()
    private var shippingStateList: ArrayList<State_> = ArrayList()
    /**
     * Countries offered in the shipping and billing popups, built by getCountryList. They also
     * translate server country codes to names when details load, and names back to codes when a
     * save is sent.
     */
    private var countryListForShippingPopup: ArrayList<Countries> = ArrayList()
    private var countryListBillingForPopup: ArrayList<Countries> = ArrayList()
    /**
     * Sent as the uses property in the API_GET_COUNTRY request body.
     */
    internal var USES: String = ""
    /**
     * Comma-joined address summaries. getAPIB builds them for the edit request, and they are shown
     * in the summary text views after a successful save.
     */
    private var updatedShippingAddress: String = ""
    private var updatedBillingAddress: String = ""
    private var countryExtractedCode: String = ""
    private var phonenumber: String = ""
    private var name: String = ""

    /**
     * File path of the last gallery pick, resolved by GetFilePath from the returned URI.
     */
    private var selectedPath: String? = ""

    /**
     * Base64 JPEG of the last chosen picture. The API_CHANGE_PROFLE_IMAGE request sends whatever
     * this holds when that request is built.
     */
    private var profileBase64: String = ""
    /**
     * EXIF orientation tag read from the last camera photo.
     */
    private var orientation: Int = 0
    /**
     * Camera photo after getResizedBitmap. It is assigned only when the captured file decodes
     * without an exception.
     */
    lateinit var scaled:Bitmap
    internal lateinit var pictureName: String
    private var imageThumb: Bitmap? = null
    /**
     * Full-size decode of the last picked or captured image. For gallery picks it only confirms
     * that the stream is readable.
     */
    private var mainImage: Bitmap? = null
    private var loadedUserImage: String? = null
    private var first: String? = null
    private var second: String? = null

    /**
     * Request code for the next permission request. verifyPermission sets it from the permission
     * name.
     */
    private var PermissionCode = 0
    /**
     * Request codes for the gallery chooser and the camera capture, checked in onActivityResult to
     * choose the decode path.
     */
    private var SELECT_IMAGE = 1
    private var REQUEST_CAMERA_EDIT = 2

    private var api: API? = null

    /**
     * Body and URL of the last request built in getAPIB. Parsing failures attach them to their
     * Crashlytics reports.
     */
    private var request: String = ""
    private var requestUrl: String = ""

    /**
     * Codes sent to the server. getAPIB resolves them from the names shown in the country and
     * state fields.
     */
    private var billingCountryCode: String = ""
    private var shippingCountryCode: String = ""
    /**
     * Display names resolved from the server's codes in SuccessCallBack. prefill and onBackPressed
     * write them back into the fields.
     */
    private var billingCountryName: String = ""
    private var shippingCountryName: String = ""
    private var billingStateCodes: String = ""
    private var shippingStateCode: String = ""
    private var billingStateName: String = ""
    private var shippingStateName: String = ""
    /**
     * Last values received from the user-details call. They are the snapshot that cancel and back
     * restore into the form; editing the views never changes them.
     */
    private var userFirstName: String = ""
    private var userLastName: String = ""
    private var userEmail: String = ""
    private var billing_FirstName: String = ""
    private var billing_LastName: String = ""
    private var billing_Email: String = ""
    private var billing_Company: String = ""
    private var billing_Phone: String = ""
    private var billing_Country: String = ""
    private var billingAdd_one: String = ""
    private var billingAdd_two: String = ""
    private var billing_City: String = ""
    private var billing_State: String = ""
    private var billing_Postal: String = ""
    private var shipping_FirstName: String = ""
    private var shipping_LastName: String = ""
    private var shipping_Email: String = ""
    private var shipping_company: String = ""
    private var shipping_Phone: String = ""
    private var shipping_Country: String = ""
    private var shippingAdd_one: String = ""
    private var shippingAdd_two: String = ""
    private var shipping_City: String = ""
    private var shipping_State: String = ""
    private var shipping_Postal: String = ""

    private var uri: Uri? = null
    private var lan: String? = null
    private var baseStyle: BaseStyle? = null

    /**
     * Order matters here. initViews creates api and nc, which getUserDetails needs, and the action
     * bar must exist before setUiColor replaces its home indicator.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)

                initViews()
                getUserDetails()

                toolbar = findViewById<View>(R.id.toolbar) as Toolbar
                setSupportActionBar(toolbar)

                supportActionBar!!.title = null
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)

                // Countries are fetched only when nothing is cached. The success handler stores
                // them and rebuilds the popup lists.
                if (SharedPreference.getInstance().masterCountryCodeList.isEmpty()) {
                        nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())
                    }

                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())

                // When the country cache is empty, the store settings are also requested if they
                // too are uncached. With a cached country list, the popup lists are built at once
                // from the caches.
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
     * Applies the selected store's theme colours to the toolbar, status bar and buttons. A null
     * store or theme falls back to empty defaults, and when base_style is null nothing is
     * recoloured and the layout's own colours stay.
     */
    private fun setUiColor() {
        val store = SharedPreference.getInstance().selectedStore ?: StoreData()

        val theme = store.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            val defaultDrawable = resources.getDrawable(R.mipmap.back)
            defaultDrawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(defaultDrawable)

            // The toolbar title, logout text, back icon and edit button text all take the
            // secondary header colour, while the bars and the edit header take the primary one.
            val title = findViewById<AppTextViewMedium>(R.id.toolbar_title)
            title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            logOutLay.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            editProfileAction.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            editProfileLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            editProfileAction.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setText(getString(R.string.edit_profile))
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )

            val rounBtn = GradientDrawable()
            rounBtn.shape = GradientDrawable.RECTANGLE
            rounBtn.cornerRadius = 10f
            // Like the other colours, button_color is run through colorcodeverify before parsing.
            rounBtn.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            // R.id.logouttext is the same view that initViews stores as editProfileAction. This
            // replaces the header-colour background set above with the rounded button_color shape,
            // and button_text_color overrides its text colour.
            val logoutBtn = findViewById<Button>(R.id.logouttext)
            logoutBtn.background = rounBtn
            logoutBtn.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))


            // The save button gets the same GradientDrawable instance as its background, so both
            // buttons share one shape with 10-pixel corners.
            saveAction.background = rounBtn
            saveAction.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))


            // Status bar colouring needs API 21. The flag to draw system bar backgrounds must be
            // set and translucency cleared, or statusBarColor has no visible effect.
            if (Build.VERSION.SDK_INT >= 21) {
                val window: Window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

        }
    }

    // Builds the billing and shipping country lists from the store's WooCommerce settings.
    private fun getCountryList() {
        // The billing list starts empty on each call. Settings are picked by id, so if a setting
        // is not in the cached list its filter is empty and its loop adds nothing. With no
        // allowed-countries setting at all, the billing popup stays empty.
        countryListBillingForPopup = ArrayList()
        val countryCodeList = SharedPreference.getInstance().getMasterCountryCodeList()
        val wooCommerceSetting = SharedPreference.getInstance().getWooCommerceSettingsList()

        val allowCountries: MutableList<WooCommerceSettings> =
            wooCommerceSetting.filter { i -> i.id == "woocommerce_allowed_countries" } as ArrayList<WooCommerceSettings>
        val stCountry: MutableList<WooCommerceSettings> =
            wooCommerceSetting.filter { i -> i.id == "woocommerce_all_except_countries" } as ArrayList<WooCommerceSettings>
        val shipCountry: MutableList<WooCommerceSettings> =
            wooCommerceSetting.filter { i -> i.id == "woocommerce_specific_allowed_countries" } as ArrayList<WooCommerceSettings>

        val shipOnlyCountry: MutableList<WooCommerceSettings> =
            wooCommerceSetting.filter { i -> i.id == "woocommerce_ship_to_countries" } as ArrayList<WooCommerceSettings>
        val shipOnlySpecificCountry: MutableList<WooCommerceSettings> =
            wooCommerceSetting.filter { i -> i.id == "woocommerce_specific_ship_to_countries" } as ArrayList<WooCommerceSettings>


        for (i in allowCountries) {
            // The allowed-countries value chooses the billing list. all gives every cached
            // country. all_except gives every country minus the excluded ones. specific gives only
            // the listed codes. Any other value adds nothing.
            when (i.value.toString()) {
                "all" -> {
                    for (k in countryCodeList) {
                        countryListBillingForPopup.add(k)
                    }
                }
                "all_except" -> {
                    for (k in countryCodeList) {
                        countryListBillingForPopup.add(k)
                    }
                    // Drop the countries listed as excluded
                    for (y in stCountry) {
                        // The excluded setting's value may arrive as a list of codes or as a
                        // single code string. Example: a master list of US, CA and FR with
                        // excluded [US, CA] leaves only FR.
                        if (y.value is ArrayList<*>) {
                            for (m in y.value as ArrayList<String>) {
                                countryListBillingForPopup.retainAll { it.code != m }
                            }
                        } else if (y.value is String) {
                            countryListBillingForPopup.retainAll { it.code != y.value }
                        }
                    }
                }
                "specific" -> {
                    // Specific entries keep the master list's order, not the order of the codes in
                    // the setting. Codes [FR, US] over master US, CA, FR add US and then FR.
                    for (j in shipCountry) {
                        if (j.value is ArrayList<*>) {
                            for (k in countryCodeList)
                                for (y in j.value as ArrayList<String>)
                                    if (k.code == y) {
                                        countryListBillingForPopup.add(k)
                                    }
                        } else if (j.value is String) {
                            for (k in countryCodeList) {
                                if (k.code == j.value) {
                                    countryListBillingForPopup.add(k)
                                }
                            }
                        }
                    }
                }
            }
        }


        for (i in shipOnlyCountry) {
            // The ship-to value chooses the shipping list. An empty value copies the billing list
            // built just above, all takes every cached country, and specific takes the listed
            // codes. disabled hides both shipping sections and sets countryDisable for
            // enableEditMode.
            when (i.value.toString()) {
                "" -> {
                    for (k in countryListBillingForPopup) {
                        countryListForShippingPopup.add(k)
                    }
                }
                "all" -> {
                    for (k in countryCodeList) {
                        countryListForShippingPopup.add(k)
                    }

                }
                "specific" -> {
                    for (j in shipOnlySpecificCountry) {
                        if (j.value is ArrayList<*>) {
                            for (k in countryCodeList)
                                for (y in j.value as ArrayList<String>)
                                    if (k.code == y) {
                                        countryListForShippingPopup.add(k)
                                    }
                        } else if (j.value is String) {
                            for (k in countryCodeList) {
                                if (k.code == j.value) {
                                    countryListForShippingPopup.add(k)
                                }
                            }
                        }
                    }
                }
                "disabled" -> {
                    countryDisable = true
                    shippingAddressParentLay.visibility = View.GONE
                    shippingAddInfoParentLay.visibility = View.GONE
                }
            }
        }


    }


    /**
     * The toolbar home arrow goes through onBackPressed, so in edit mode it restores the form
     * instead of leaving the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts the user-details request. SuccessCallBack uses the result to fill the cached fields
     * and the form.
     */
    private fun getUserDetails() {
        nc.NetworkAPICall(api!!.API_USER_DETAILS, true, Const.GET, JsonObject())
    }

    // Returns the profile screen to its read-only state.
    private fun setBasicView() {

        // Clearing focusability stops the keyboard from opening on the text fields. The country
        // and state pickers are also disabled, so taps on them no longer open their popups.
        editProfileLay.visibility = View.VISIBLE
        changePassLay.visibility = View.GONE
        saveCancelLay.visibility = View.GONE

        userProfilePhone.isFocusable = false
        userProfileName.isFocusable = false
        billingFirstName.isFocusable = false
        billingLastName.isFocusable = false

        billingAddressLine1.isFocusable = false
        billingAddressLine2.isFocusable = false
        selectBillingCity.isFocusable = false

        selectBillingCountry.isFocusable = false
        selectBillingCountry.isEnabled = false
        billingState.isFocusable = false
        billingState.isEnabled = false
        billingZipCode.isFocusable = false

        shippingFirstName.isFocusable = false
        shippingLastName.isFocusable = false
        shippingAddressLine1.isFocusable = false
        shippingAddressLine2.isFocusable = false

        selectShippingCity.isFocusable = false
        selectShippingCountry.isFocusable = false
        selectShippingCountry.isEnabled = false
        shippingState.isFocusable = false
        shippingState.isEnabled = false
        shippingZipCode.isFocusable = false

        billingPhone.isFocusable = false
        billingEmail.isFocusable = false
        billingCompany.isFocusable = false
        shipping_Company.isFocusable = false

        userProfileFirstName.isFocusable = false
        userProfileLastName.isFocusable = false
        userProfileEmail.isFocusable = false
        checkboxBilingLay.visibility = View.GONE
        selectBillingCountry.error = null
        selectShippingCountry.error = null
        // Closing the keyboard last drops any input still open from edit mode.
        Helper.closeKeyboard(this)

    }

    /**
     * Binds every view and attaches its listeners. It also creates api and nc, so it has to run
     * before any network call.
     */
    private fun initViews() {
        api = API.getInstance()

        context = this

        billingCountryList = ArrayList<String>()

        nc = NetworkCall(this, this)

        findViewById<AppTextViewMedium>(R.id.text_toolbar).text = getString(R.string.my_profle)

        // Splits the stored language code on '-'. en-US gives first en and second US. A plain ar
        // throws on the absent second part, and the catch falls back to first = ar.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            var listLang = lan!!.split("-")
            first = listLang[0]
            second = listLang[1]
        } catch (e: Exception) {
            first = lan
        }

        userProfilePic = findViewById(R.id.userProfilePic)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        // Both the back icon and its surrounding layout close the screen directly, without going
        // through onBackPressed and its form restore.
        iv_back!!.setOnClickListener { this.finish() }
        // Finishes on the first touch-down and still passes the event to the view's own handling,
        // returning whatever that reports.
        ll_back!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN)
                finish() //close activity

            v?.onTouchEvent(event) ?: true //assume we handled it

        })
        iv_cart = findViewById(R.id.iv_cart)
        iv_cart!!.visibility = View.GONE
        card_toolbar = findViewById(R.id.card_toolbar)
        changePicture = findViewById(R.id.changePicture)
        text_toolbar = findViewById(R.id.text_toolbar)
        userProfileName = findViewById(R.id.userProfileName)
        userProfileFirstName = findViewById(R.id.userProfileFirstName)
        userProfileLastName = findViewById(R.id.userProfileLastName)
        userProfilePhone = findViewById(R.id.userProfilePhone)
        userProfileEmail = findViewById(R.id.userProfileEmail)
        billingCompany = findViewById(R.id.company)
        billingEmail = findViewById(R.id.billingEmail)
        billingPhone = findViewById(R.id.billingPhone)
        shipping_Company = findViewById(R.id.companyShipping)
        shippingAddressInfo = findViewById(R.id.shippingAddressInfo)
        billingAddressInfo = findViewById(R.id.billingAddressInfo)
        selectShippingCity = findViewById(R.id.selectShippingCity)
        selectShippingCountry = findViewById(R.id.selectShippingCountry)
        billingZipCode = findViewById(R.id.billingZipCode)
        shippingZipCode = findViewById(R.id.shippingZipCode)
        shippingState = findViewById(R.id.shippingState)
        billingState = findViewById(R.id.billingState)
        selectBillingCity = findViewById(R.id.selectBillingCity)
        selectBillingCountry = findViewById(R.id.selectBillingCountry)
        cancelAction = findViewById(R.id.cancelAction)
        saveAction = findViewById(R.id.saveAction)
        editProfileLay = findViewById(R.id.editProfileLay)
        shippingAddInfoParentLay = findViewById(R.id.shippingAddInfoParentLay)
        editProfileAction = findViewById(R.id.logouttext)
        shippingBillingLay = findViewById(R.id.shippingBillingLay)
        shippingFirstName = findViewById(R.id.shippingFirstName)
        shippingLastName = findViewById(R.id.shippingLastName)
        shippingAddressLine1 = findViewById(R.id.shippingAddressLine1)
        shippingAddressLine2 = findViewById(R.id.shippingAddressLine2)
        logOutLay = findViewById(R.id.logOutLay)
        checkboxBilingLay = findViewById(R.id.checkboxBilingLay)
        saveCancelLay = findViewById(R.id.saveCancelLay)
        addressCheckbox = findViewById(R.id.addressCheckbox)
        userOldPassword = (findViewById(R.id.userOldPassword))
        userNewPassword = (findViewById(R.id.userNewPassword))
        userReEnterPassword = (findViewById(R.id.userReEnterPassword))
        billingAddressLine1 = (findViewById(R.id.billingAddressLine1))
        billingAddressLine2 = (findViewById(R.id.billingAddressLine2))
        billingFirstName = findViewById(R.id.billingFirstName)
        billingLastName = findViewById(R.id.billingLastName)
        shippingBillingEditLay = findViewById(R.id.shippingBillingEditLay)
        changePassLay = findViewById(R.id.changePassLay)
        billingEditLay = findViewById(R.id.billingAddressLay)
        shippingAddressParentLay = findViewById(R.id.shippingAddressParentLay)


        // Arabic and Persian get right-to-left text in the input fields
        if (first!!.equals("ar") || first!!.equals("fa")) {
            shippingFirstName.textDirection = View.TEXT_DIRECTION_RTL
            shippingLastName.textDirection = View.TEXT_DIRECTION_RTL
            billingFirstName.textDirection = View.TEXT_DIRECTION_RTL
            billingLastName.textDirection = View.TEXT_DIRECTION_RTL
            userProfileFirstName.textDirection = View.TEXT_DIRECTION_RTL
            userProfileLastName.textDirection = View.TEXT_DIRECTION_RTL
            userProfileEmail.textDirection = View.TEXT_DIRECTION_RTL
            billingCompany.textDirection = View.TEXT_DIRECTION_RTL
            billingEmail.textDirection = View.TEXT_DIRECTION_RTL
            billingPhone.textDirection = View.TEXT_DIRECTION_RTL
            selectBillingCountry.textDirection = View.TEXT_DIRECTION_RTL
            billingAddressLine1.textDirection = View.TEXT_DIRECTION_RTL
            billingAddressLine2.textDirection = View.TEXT_DIRECTION_RTL
            selectBillingCity.textDirection = View.TEXT_DIRECTION_RTL
            billingState.textDirection = View.TEXT_DIRECTION_RTL
            billingZipCode.textDirection = View.TEXT_DIRECTION_RTL
            shipping_Company.textDirection = View.TEXT_DIRECTION_RTL
            selectShippingCountry.textDirection = View.TEXT_DIRECTION_RTL
            shippingAddressLine1.textDirection = View.TEXT_DIRECTION_RTL
            shippingAddressLine2.textDirection = View.TEXT_DIRECTION_RTL
            selectShippingCity.textDirection = View.TEXT_DIRECTION_RTL
            shippingState.textDirection = View.TEXT_DIRECTION_RTL
            shippingZipCode.textDirection = View.TEXT_DIRECTION_RTL

        }


        // Switches to edit mode: it hides the summary and the edit header and shows save and
        // cancel. enableEditMode then makes the fields editable and, since it runs last, settles
        // the final visibility of the shipping fields and the checkbox row.
        editProfileAction.setOnClickListener { view ->
            editProfileAction.visibility = View.GONE
            checkboxBilingLay.visibility = View.VISIBLE
            shippingBillingEditLay.visibility = View.GONE
            shippingBillingLay.visibility = View.GONE
            saveCancelLay.visibility = View.VISIBLE
            editProfileLay.visibility = View.GONE
            shippingAddInfoParentLay.visibility = View.VISIBLE
            changePassLay.visibility = View.GONE
            enableEditMode()
        }
        selectShippingCountry.setOnClickListener(this)

        // setOnClickListener makes a view clickable, so the state fields are set non-clickable
        // after the listener is attached. Picking a country in a popup makes them clickable again.
        shippingState.setOnClickListener(this)
        shippingState.isClickable = false
        billingState.setOnClickListener(this)
        billingState.isClickable = false
        selectBillingCountry.setOnClickListener(this)
        // Checked shows the separate shipping address fields; unchecked hides them. getAPIB tests
        // that layout's visibility, so while it is hidden the billing values are sent as the
        // shipping address.
        addressCheckbox.setOnClickListener { v ->
            if (addressCheckbox.isChecked) {
                shippingBillingEditLay.visibility = View.GONE
                shippingAddressParentLay.visibility = View.VISIBLE

            } else {
                shippingBillingLay.visibility = View.GONE
                shippingAddressParentLay.visibility = View.GONE

            }
        }

        // Cancel discards edits. setBasicView returns to read-only, and prefill rewrites every
        // field from the cached server values.
        cancelAction.setOnClickListener { c ->
            editProfileAction.visibility = View.VISIBLE
            checkboxBilingLay.visibility = View.VISIBLE
            saveCancelLay.visibility = View.GONE
            editProfileLay.visibility = View.VISIBLE
            setBasicView()
            prefill()
        }
        // Quick checks on trimmed text show a toast for the first empty required field and stop
        // there. Only when all of these pass does updateMyProfileAPI run, and it applies the
        // fuller inline validation.
        saveAction.setOnClickListener { s ->
            if (TextUtils.isEmpty(userProfileFirstName.text.trim().toString())) {
                Toast.makeText(context, resources.getString(R.string.user_error_message), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(userProfileEmail.text.trim().toString())) {

                Toast.makeText(
                    context,
                    resources.getString(R.string.user_email_error_message),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(billingFirstName.text.trim().toString())) {
                Toast.makeText(context, resources.getString(R.string.billing_error_message), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(billingAddressLine1.text.trim().toString())) {
                Toast.makeText(context, resources.getString(R.string.address_error_message), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(selectBillingCity.text.trim().toString())) {
                Toast.makeText(context, resources.getString(R.string.city_error_message), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }



            if (addressCheckbox.isChecked) {
                if (TextUtils.isEmpty(shippingAddressLine1.text.trim().toString())) {
                    Toast.makeText(context, resources.getString(R.string.ship_address_error_message), Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(selectShippingCity.text.trim().toString())) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.ship_city_error_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }

            }
            updateMyProfileAPI()
        }
        logOutLay.setOnClickListener { l ->
            showAlertForLogOut("")
        }

        // Opens the ImagePicker library's flow with cropping, compression and a size limit. Its
        // result comes back through onActivityResult.
        changePicture.setOnClickListener {

            ImagePicker.with(this)
                .crop()	    			//Crop image(Optional)
                .compress(1024)			//Final image size will be less than 1 MB(Optional)
                .maxResultSize(1080, 1080)	//Final image resolution will be less than 1080 x 1080(Optional)
                .start()

        }
        // This sets only the starting visibility. getCountryList hides the same section again when
        // the store settings disable shipping.
        if (SharedPreference.getInstance().getBoolean(Constants.SHIPPING_ENABLE)) {
            shippingAddInfoParentLay.visibility = View.VISIBLE
        } else {
            shippingAddInfoParentLay.visibility = View.GONE

        }




    }

    /**
     * Makes every profile, billing and shipping field focusable and enables the country and state
     * pickers. countryDisable decides whether the shipping address block appears.
     */
    private fun enableEditMode(){
        saveAction.setVisibility(View.GONE)
        saveAction.setText(getString(R.string.save_profile))
        shippingBillingEditLay.setVisibility(View.VISIBLE)
        saveAction.setVisibility(View.VISIBLE)
        changePassLay.setVisibility(View.GONE)
        editProfileAction.setVisibility(View.GONE)
        userProfileName.setFocusable(true)
        userProfileName.setFocusableInTouchMode(true)
        userProfileFirstName.setFocusable(true)
        userProfileFirstName.setFocusableInTouchMode(true)
        userProfileLastName.setFocusable(true)
        userProfileLastName.setFocusableInTouchMode(true)
        userProfilePhone.setFocusable(true)
        userProfilePhone.setFocusableInTouchMode(true)
        billingCompany.setFocusable(true)
        billingCompany.setFocusableInTouchMode(true)
        billingEmail.setFocusable(true)
        billingEmail.setFocusableInTouchMode(true)
        billingPhone.setFocusable(true)
        billingPhone.setFocusableInTouchMode(true)
        shipping_Company.setFocusable(true)
        shipping_Company.setFocusableInTouchMode(true)
        billingFirstName.setFocusable(true)
        billingFirstName.setFocusableInTouchMode(true)
        billingLastName.setFocusable(true)
        billingLastName.setFocusableInTouchMode(true)
        billingAddressLine1.setFocusable(true)
        billingAddressLine1.setFocusableInTouchMode(true)
        billingAddressLine2.setFocusable(true)
        billingAddressLine2.setFocusableInTouchMode(true)
        selectBillingCity.setFocusable(true)
        selectBillingCity.setFocusableInTouchMode(true)
        selectBillingCountry.setFocusable(true)
        selectBillingCountry.setEnabled(true)
        billingState.setFocusable(true)
        billingState.setEnabled(true)
        billingState.setFocusableInTouchMode(true)
        billingZipCode.setFocusable(true)
        billingZipCode.setFocusableInTouchMode(true)
        shippingFirstName.setFocusable(true)
        shippingFirstName.setFocusableInTouchMode(true)
        shippingLastName.setFocusable(true)
        shippingLastName.setFocusableInTouchMode(true)
        shippingAddressLine1.setFocusable(true)
        shippingAddressLine1.setFocusableInTouchMode(true)
        shippingAddressLine2.setFocusable(true)
        shippingAddressLine2.setFocusableInTouchMode(true)
        selectShippingCity.setFocusable(true)
        selectShippingCity.setFocusableInTouchMode(true)
        selectShippingCountry.setFocusable(true)
        selectShippingCountry.setEnabled(true)
        shippingState.setFocusable(true)
        shippingState.setFocusableInTouchMode(true)
        shippingState.setEnabled(true)
        shippingZipCode.setFocusable(true)
        shippingZipCode.setFocusableInTouchMode(true)
        // With shipping enabled, the shipping block is shown directly and the same-address
        // checkbox row is hidden. With shipping disabled, only the billing block stays visible.
        if (!countryDisable) {
            shippingAddressParentLay.setVisibility(View.VISIBLE)
            checkboxBilingLay.setVisibility(View.GONE)
        } else {
            shippingAddressParentLay.setVisibility(View.GONE)
            checkboxBilingLay.setVisibility(View.GONE)
            billingEditLay.setVisibility(View.VISIBLE)
        }


    }
    /**
     * Returns to read-only, clears error marks and rewrites every field from the cached server
     * values, which discards unsaved edits.
     */
    private fun prefill(){
        setBasicView()
        clearAllValidation()
        userProfileName.setText(userFirstName + " " + userLastName)
        userProfileFirstName.setText(userFirstName)
        userProfileLastName.setText(userLastName)
        userProfileEmail.setText(userEmail)
        userProfilePhone.setText(phonenumber)
        billingZipCode.setText(billing_Postal)
        billingFirstName.setText(billing_FirstName)
        billingCompany.setText(billing_Company)
        billingEmail.setText(billing_Email)
        billingPhone.setText(billing_Phone)
        billingLastName.setText(billing_LastName)
        billingState.setText(billingStateName)
        billingAddressLine1.setText(billingAdd_one)
        billingAddressLine2.setText(billingAdd_two)
        selectBillingCountry.setText(billingCountryName)
        selectBillingCity.setText(billing_City)
        shippingZipCode.setText(shipping_Postal)
        shippingState.setText(shippingStateName)
        shipping_Company.setText(shipping_company)
        shippingAddressLine1.setText(shippingAdd_one)
        shippingFirstName.setText(shipping_FirstName)
        shippingLastName.setText(shipping_LastName)
        shippingAddressLine2.setText(shippingAdd_two)
        selectShippingCountry.setText(shippingCountryName)
        selectShippingCity.setText(shipping_City)

    }
    /**
     * A visible change-password block means save submits a password change; otherwise the profile
     * edit is sent. Each request goes out only when its validator passes. The empty JsonObject
     * passed here is not read, because getAPIB builds the body from the views.
     */
    private fun updateMyProfileAPI(){
        if (changePassLay.getVisibility() == View.VISIBLE) {
            if (validatePasswordFields()) {
                nc.NetworkAPICall(api!!.API_CHANGE_PASSWORD,
                    true,
                    Const.POST,
                    JsonObject()
                )
            }
        } else if (validateEditProfile()) {
            nc.NetworkAPICall(api!!.API_EDIT_PROFILE,
                true,
                Const.POST,
                JsonObject()
            )
        }

    }
    /**
     * Asks for confirmation in a dialog that back and outside taps cannot dismiss. Yes starts the
     * logout call, and the logout success handler dismisses the dialog; No just closes it.
     */
    private fun showAlertForLogOut(message: String){
        deleteDialog = AlertDialog.Builder(this).create()
        deleteDialog?.setOnCancelListener{di->
        }
        deleteDialog?.setMessage(getString(R.string.want_to_logout))
        deleteDialog?.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.yes)){di, i ->
            nc.NetworkAPICall(
                api!!.API_LOGOUT,
                true,
                Const.GET,
                JsonObject()
            )

        }
        deleteDialog?.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.no)){di, i ->
            if (deleteDialog != null){
                deleteDialog?.dismiss()
            }

        }
        deleteDialog?.setCanceledOnTouchOutside(false)
        deleteDialog?.setCancelable(false)
        deleteDialog?.show()

    }
    /**
     * Records which picker field was tapped and then opens its popup. Each popup fills and applies
     * items only when the tapped view matches the recorded one.
     */
    override fun onClick(view: View) {
        selectedBillingCountry = null
        when(view.id){
            R.id.selectShippingCountry -> {
                selectedShippingCountry=view
                showPopMenuShipping(view)

            }
            R.id.selectBillingCountry -> {
                selectedBillingCountry = view
                showPopMenuBilling(view)
            }
            R.id.billingState->{
                selectedBillingState = view
               showPopMenuBillingState(view)
            }
            R.id.shippingState->{
                selectedShippingState = view
               showPopMenuShippingState(view)


            }
        }
    }

    /**
     * Lists the chosen country's shipping states by their HTML-decoded names. Picking one writes
     * the name into the field, and getAPIB later maps that name back to the state code.
     */
    private fun showPopMenuShippingState(v: View) {
        val popup = PopupMenu(context, v,Gravity.RIGHT)
        if(v.id == selectedShippingState!!.id) {
            for(i in shippingStateList.indices) {
                popup.menu.add(
                    Html.fromHtml(
                        shippingStateList.get(i).name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )

            }
        }
        popup.setOnMenuItemClickListener { item ->
            if(v.id == selectedShippingState!!.id) {
                for(i in shippingStateList.indices) {
                    // A pick is matched by comparing decoded names with the menu item's title. If
                    // two states share a name, the field ends up with that name either way.
                    if(Html.fromHtml(shippingStateList.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString().equals(item.title)) {
                        (v as EditText).setText(
                            Html.fromHtml(
                                shippingStateList.get(i).name,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                        )
                    }
                }
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Billing version of showPopMenuShippingState, drawing its names from billingStateList.
     */
    private fun showPopMenuBillingState(v: View) {
        val popup = PopupMenu(context, v,Gravity.RIGHT)
        if(v.id == selectedBillingState!!.id) {
            for(i in billingStateList.indices) {
                popup.menu.add(
                    Html.fromHtml(
                        billingStateList.get(i).name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )

            }
        }
        popup.setOnMenuItemClickListener { item ->
            if(v.id == selectedBillingState!!.id) {
                for(i in billingStateList.indices) {
                    if(Html.fromHtml(billingStateList.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString().equals(item.title)) {
                        (v as EditText).setText(
                            Html.fromHtml(
                                billingStateList.get(i).name,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                        )
                    }
                }
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Removes the error marks that validateEditProfile sets, so a cancelled or restored form shows
     * none.
     */
    private fun clearAllValidation() {
        userProfileName.error = null
        userProfileFirstName.error = null
        userProfileLastName.error = null
        userProfileEmail.error = null
        userProfilePhone.error = null
        billingFirstName.error = null
        billingLastName.error = null
        selectBillingCountry.error = null
        billingEmail.error = null
        billingPhone.error = null
        billingAddressLine1.error = null
        billingAddressLine2.error = null
        billingZipCode.error = null
        billingState.error = null
        selectBillingCity.error = null
        selectShippingCountry.error = null
        shippingFirstName.error = null
        shippingLastName.error = null
        shipping_Company.error = null
        shippingAddressLine1.error = null
        shippingZipCode.error = null
        shippingState.error = null
        selectShippingCity.error = null
        shippingAddressLine2.error = null
    }
    /**
     * Deletes the file at the given path. A null or empty path does nothing, and the result of
     * delete is not checked.
     */
    fun deletePictureForCategory(imagePath: String?) {
        if (imagePath == null || imagePath.length == 0) return
        val file: File = File(imagePath)
        file.delete()
    }

    /**
     * Fills the popup with the billing countries' decoded names. Picking one writes the name and
     * resets the state field. The billing country code is not stored here; getAPIB finds it again
     * by name.
     */
    fun showPopMenuBilling(v: View) {
        val popup = PopupMenu(context, v,Gravity.RIGHT)
        if(v.id == selectedBillingCountry!!.id) {
            for(i in countryListBillingForPopup.indices) {
                popup.menu.add(
                    Html.fromHtml(
                        countryListBillingForPopup.get(i).name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )
            }
        }

        // The selection is matched by decoded name against the same list that filled the menu, as
        // in the state popups.
        popup.setOnMenuItemClickListener { item ->

            if(v.id == selectedBillingCountry!!.id) {
                for(i in countryListBillingForPopup.indices) {
                    if(Html.fromHtml(countryListBillingForPopup.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString().equals(item.title)) {
                        (v as EditText).setText(
                            Html.fromHtml(
                                countryListBillingForPopup.get(i).name,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                        )

                        // A country with states offers them in a pop-up; otherwise the state is typed in
                        if(!countryListBillingForPopup[i].states.isEmpty()) {
                            // With states, the field is clickable but not focusable, so a tap
                            // opens the state popup instead of the keyboard. The old state text is
                            // cleared because it belonged to the previous country.
                            billingState.setClickable(true)
                            billingState.setEnabled(true)
                            billingState.setFocusable(false)
                            billingState.setFocusableInTouchMode(false)
                            billingState.setText("")
                            billingStateList = countryListBillingForPopup[i].states
                        } else {
                            // Without states, the field becomes a normal text input. The empty
                            // state list makes getAPIB send the typed text as the state.
                            billingState.setText("")
                            billingState.setClickable(true)
                            billingState.setEnabled(true)
                            billingState.setFocusable(true)
                            billingState.setFocusableInTouchMode(true)
                            billingStateList = ArrayList<State_>()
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
     * Shipping version of showPopMenuBilling. Unlike the billing popup, this one also stores the
     * chosen country's code at once in shippingCountryCode.
     */
    fun showPopMenuShipping(v: View) {
        val popup = PopupMenu(context, v, Gravity.RIGHT)
        if (v.id == selectedShippingCountry!!.id) {
            // 0..size - 1 is an empty range when the list is empty, so an empty country list gives
            // an empty popup without an index error.
            for (i in 0..countryListForShippingPopup.size - 1) {
                popup.menu.add(Html.fromHtml(countryListForShippingPopup[i].name, Html.FROM_HTML_MODE_LEGACY).toString())
            }
        }
        popup.setOnMenuItemClickListener { menuItem ->
            if (v.id == selectedShippingCountry!!.id) {
                for (i in 0..countryListForShippingPopup.size - 1) {
                    if (Html.fromHtml(countryListForShippingPopup.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString()
                            .equals(menuItem.title)
                    ) {
                        (v as EditText).setText(Html.fromHtml(countryListForShippingPopup[i].name, Html.FROM_HTML_MODE_LEGACY).toString())
                        shippingCountryCode = Html.fromHtml(countryListForShippingPopup[i].code, Html.FROM_HTML_MODE_LEGACY).toString()

                        // Follows the same state-field rules as the billing picker. No states
                        // means free text and an empty shippingStateList; states mean entry only
                        // through the popup.
                        if (countryListForShippingPopup[i].states.isEmpty()) {
                            shippingState.setText("")
                            shippingState.isClickable = true
                            shippingState.isEnabled = true
                            shippingState.isFocusable = true
                            shippingState.isFocusableInTouchMode = true
                            shippingStateList = ArrayList<State_>()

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
            return@setOnMenuItemClickListener true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Offers gallery, camera or cancel when online, and shows a toast otherwise. Each choice
     * checks its permissions first. If one has not been granted, verifyPermission requests it and
     * the action resumes from onRequestPermissionsResult instead.
     */
    private fun selectImage() {
        if (Helper.isConnectingToInternet(this)) {
            val items = arrayOf<CharSequence>(
                resources.getString(R.string.uploadPicture),
                resources.getString(R.string.captureImage),
                resources.getString(R.string.cancel)
            )
            val builder = AlertDialog.Builder(context)
            builder.setItems(items) { dialog, item ->
                if (items[item] == resources.getString(R.string.uploadPicture)
                ) {
                    if (verifyPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        selectImageFromPhone()
                    }
                } else if (items[item] == "Capture Image") {
                    // Camera capture needs both CAMERA and WRITE_EXTERNAL_STORAGE. The second is
                    // checked only once the first is granted, and each check stops the chain until
                    // its grant arrives.
                    if (verifyPermission(Manifest.permission.CAMERA)) {
                        if (verifyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (Helper.isConnectingToInternet(context)) {
                                captureImageFromCamera()
                            }
                        }
                    }
                } else if (items[item] == resources.getString(R.string.cancel)) {
                    dialog.dismiss()
                }
            }
            builder.show()
        } else {
            Toast.makeText(context, "Please connect to the internet!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates a timestamped file in the public Pictures folder, exposes it through FileProvider
     * and asks the camera app to write the photo there. getUriForFile throws
     * IllegalArgumentException if the authority or path is not set up for a FileProvider.
     */
    private fun captureImageFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        pictureName = getPictureName()
        imageFile = File(storageDir, pictureName)
        photoURI = FileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".my.package.name.provider",
            imageFile
        )
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        startActivityForResult(intent, REQUEST_CAMERA_EDIT)
    }

    /**
     * Opens a chooser to pick an image from external storage, and the result returns with
     * SELECT_IMAGE. When offline it only shows a toast.
     */
    private fun selectImageFromPhone() {
        if (Helper.isConnectingToInternet(context)) {
            val intent =
                Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "image/*"
            startActivityForResult(
                Intent.createChooser(intent, "Select File"),
                SELECT_IMAGE
            )
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.internet_error_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Returns true only when the permission has already been granted. Otherwise it starts a
     * request and returns false, so the caller stops; the result arrives in
     * onRequestPermissionsResult under PermissionCode.
     */
    private fun verifyPermission(permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                when (permission) {
                    Manifest.permission.READ_EXTERNAL_STORAGE -> PermissionCode =
                        MY_PERMISSION_READ_EXTERNAL_STORAGE
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> PermissionCode =
                        MY_PERMISSION_WRITE_EXTERNAL_STORAGE
                    Manifest.permission.CAMERA -> PermissionCode = MY_PERMISSION_CAMERA
                }
                ActivityCompat.requestPermissions(this, arrayOf(permission), PermissionCode)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(permission), PermissionCode)
            }
        } else {
            return true
        }
        return false
    }

    /**
     * The name is the app_name string, then an 8-digit date, an underscore and a 6-digit time,
     * then .jpg, formatted in the device's default locale.
     */
    private fun getPictureName(): String {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return resources.getString(R.string.app_name) + timestamp + ".jpg"
    }

    /**
     * Cancelled results send nothing. An OK result first updates profileBase64 for the gallery or
     * camera request code and then sends the image upload. For any other request code, the upload
     * carries whatever profileBase64 already held.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_IMAGE) {
                onSelectImageGalleryResult(data!!)
            } else if (requestCode == REQUEST_CAMERA_EDIT) {
                onSelectImageCameraResult(data)
            }
            nc.NetworkAPICall(api!!.API_CHANGE_PROFLE_IMAGE, true, Const.POST, JsonObject())
        }
    }

    /**
     * Dismisses NetworkCall's progress dialog if it is still showing, because a dialog left up
     * after its activity is destroyed leaks its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    /**
     * Decodes the picked image once only to confirm it is readable. It then resolves a file path
     * and decodes from that path into a 250×250 thumbnail, which ThumbnailUtils center-crops. The
     * thumbnail is shown and stored as Base64 JPEG at quality 50.
     */
    private fun onSelectImageGalleryResult(data: Intent) {
        val selectedImageUri = data.getData()
        try {
            val contentResolver = context.getContentResolver()
            mainImage = BitmapFactory.decodeStream(contentResolver.openInputStream(selectedImageUri!!))
        } catch (e: FileNotFoundException) {
            mainImage = null
            e.printStackTrace()
            Toast.makeText(context, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }
        if (mainImage != null) {
            selectedPath = GetFilePath.getPath(context, data.data!!)
            Log.i("Image File Path", "" + selectedPath!!)
            val bitmap = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeFile(selectedPath),
                250, 250
            )
            profileBase64 = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 50)
            updateProfileImage(bitmap)
            println(profileBase64)
        }
    }

    /**
     * Compresses to the given format and quality, then Base64-encodes the bytes. Base64.DEFAULT
     * inserts line breaks into the encoded text.
     */
    private fun encodeToBase64(
        image: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int
    ): String {
        val byteArrayOS = ByteArrayOutputStream()
        image.compress(compressFormat, quality, byteArrayOS)
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT)
    }

    private fun updateProfileImage(bitmapimage: Bitmap) {
        userProfilePic.setImageBitmap(bitmapimage)
    }

    /**
     * Decodes the photo the camera wrote to photoURI and scales its longer side to 300 pixels. It
     * then reads the EXIF orientation from imageFile and rotates to match before showing the image
     * and encoding it as JPEG at quality 50.
     */
    private fun onSelectImageCameraResult(data: Intent?) {
        var angle = 0
        try {
            mainImage = BitmapFactory.decodeStream(
                context.contentResolver
                    .openInputStream(photoURI)
            )
            scaled = getResizedBitmap(mainImage!!, 300)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }

        try {
            // EXIF is read from the file path, because the camera wrote into imageFile itself.
            val exif = ExifInterface(imageFile.absolutePath)
            orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the three rotation tags change the angle. Normal, flipped or transposed
            // orientations, and an EXIF read that throws, leave it at 0.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    angle = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    angle = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    angle = 270
                }
            }
            Log.v("Image Rotation", "Exif orientation: $orientation")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Example: a 4000×3000 photo scales to 300×225, and with ROTATE_90 the rotated bitmap
        // becomes 225×300.
        val mat = Matrix()
        mat.postRotate(angle.toFloat())
        val bmp_rotate = Bitmap.createBitmap(
            scaled, 0, 0, scaled.width, scaled
                .height, mat, true
        )
        updateProfileImage(bmp_rotate)
        profileBase64 =
            encodeToBase64(bmp_rotate, Bitmap.CompressFormat.JPEG, 50)
    }

    /**
     * Scales so that the longer side equals maxSize and keeps the aspect ratio; a square goes
     * through the else branch. With 300, 1080×1920 has a ratio of 0.5625, giving height 300 and
     * width 168 (168.75 truncated). Smaller images are scaled up, so 100×50 becomes 300×150.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    /**
     * Starts a gallery pick directly, without the chooser, type filter or read-permission flag
     * that selectImageFromPhone adds.
     */
    internal fun openImageChooser() {

        var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 2)
    }

    internal fun openCamera() {

        var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(Environment.getExternalStorageDirectory(), "temp.jpg")))
        startActivityForResult(intent, 1)

    }

    /**
     * Resumes the action that was waiting on a permission. Camera leads to the storage check and
     * then the capture, write storage leads to the capture, and read storage opens the gallery
     * chooser. A denial does nothing, and so does an empty result, which is what an interrupted
     * request returns.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == MY_PERMISSION_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (verifyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    captureImageFromCamera()
                }
            }
        } else if (requestCode == MY_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureImageFromCamera()
            }
        } else if (requestCode == MY_PERMISSION_READ_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImageFromPhone()
            }
        } else if (requestCode == PermissionUtility.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Both permissions start as granted and are then overwritten by the actual results, so
            // a permission absent from the request counts as granted. Example: results for CAMERA
            // alone, granted, lead to a capture.
            val perms: MutableMap<String, Int> = HashMap()
            // Initial
            perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
            perms[Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED

            // Fill with results
            for (i in permissions.indices) perms[permissions[i]] = grantResults[i]

            if (grantResults.isNotEmpty()) {
                if (perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] != null &&
                    perms[Manifest.permission.WRITE_EXTERNAL_STORAGE]!! == PackageManager.PERMISSION_GRANTED
                ) {
                    if (perms[Manifest.permission.CAMERA] != null &&
                        perms[Manifest.permission.CAMERA]!! == PackageManager.PERMISSION_GRANTED
                    ) {
                        captureImageFromCamera()
                        return
                    }
                }
            }
            // Reached when either permission in the multiple request is denied or when no results
            // arrived.
            Toast.makeText(applicationContext, "Some Permission is Denied", Toast.LENGTH_LONG)
                .show()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    /**
     * Encodes as JPEG at quality 100 and logs the whole Base64 string.
     */
    fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imageBytes = baos.toByteArray()
        val encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        Log.d("Image String: ", encodedImage)
        return encodedImage
    }

    /**
     * In read-only mode back leaves as normal. In edit mode it stays on the screen, clears error
     * marks and rewrites the fields from the cached server values.
     */
    override fun onBackPressed() {
        if (editProfileLay.visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            clearAllValidation()
            userProfileName.setText(userFirstName + " " + userLastName)
            userProfileFirstName.setText(userFirstName)
            userProfileLastName.setText(userLastName)
            userProfileEmail.setText(userEmail)
            userProfilePhone.setText(phonenumber)
            billingZipCode.setText(billing_Postal)
            billingFirstName.setText(billing_FirstName)
            billingCompany.setText(billing_Company)
            billingEmail.setText(billing_Email)
            billingPhone.setText(billing_Phone)
            billingLastName.setText(billing_LastName)
            billingState.setText(billingStateName)
            billingAddressLine1.setText(billingAdd_one)
            billingAddressLine2.setText(billingAdd_two)
            selectBillingCountry.setText(billingCountryName)
            selectBillingCity.setText(billing_City)
            shippingZipCode.setText(shipping_Postal)
            shippingState.setText(shippingStateName)
            shipping_Company.setText(shipping_company)
            shippingAddressLine1.setText(shippingAdd_one)
            shippingFirstName.setText(shipping_FirstName)
            shippingLastName.setText(shipping_LastName)
            shippingAddressLine2.setText(shippingAdd_two)
            selectShippingCountry.setText(shippingCountryName)
            selectShippingCity.setText(shipping_City)
        }

    }

    /**
     * Builds the Ion request for each apitype, taking bodies from the current views rather than
     * from apiRequest, and records request and requestUrl for crash reports. An apitype not listed
     * returns null. Timeouts are 30000 ms, except 15000 ms for the password and image calls.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        if(apitype == api!!.API_USER_DETAILS && method == Const.GET){
            requestUrl=apitype

            return Ion.with(this).load(Const.GET,api!!.API_USER_DETAILS).setTimeout(30000)

        }else if (apitype == api!!.API_CHANGE_PASSWORD){
            // Only type, the new password and its confirmation are sent; both password values come
            // from the re-entry fields.
            val changeDetails =  JsonObject()
            changeDetails.addProperty("type",  "change_password")
            // trim { it <= ' ' } strips leading and trailing spaces and control characters, which
            // is the trimming used for every field sent below.
            changeDetails.addProperty("password", userNewPassword.text.toString().trim { it <= ' ' })
            changeDetails.addProperty("confirm_password", userReEnterPassword.text.toString().trim { it <= ' ' })

            request=changeDetails.toString()
            requestUrl=apitype


            return Ion.with(this).load(api!!.API_CHANGE_PASSWORD).setTimeout(15000).setJsonObjectBody(changeDetails) as Builders.Any.B
        }
        else if (apitype == api!!.API_EDIT_PROFILE){
            val changeDetails =  JsonObject()
            changeDetails.addProperty("first_name", userProfileFirstName.text.toString().trim { it <= ' ' })
            changeDetails.addProperty("last_name", userProfileLastName.text.toString().trim { it <= ' ' })
            //BILLING ADDRESS DETALIS...
            val billingJson =  JsonObject()
            billingJson.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' ' })
            billingJson.addProperty("last_name", billingLastName.text.toString().trim { it <= ' ' })
            billingJson.addProperty("company", billingCompany.text.toString().trim { it <= ' ' })
            billingJson.addProperty("address_1",  billingAddressLine1.text.toString().trim { it <= ' ' })
            billingJson.addProperty("address_2", billingAddressLine2.text.toString().trim { it <= ' ' })
            billingJson.addProperty("city",  selectBillingCity.text.toString().trim { it <= ' ' })

            // With an empty state list the typed text is sent; otherwise the field's name is
            // mapped to its code. If no name matches, billingStateCodes keeps the value from an
            // earlier call, which starts empty.
            if (billingStateList.isEmpty()) {
                billingStateCodes =  billingState.text.toString().trim { it <= ' ' }
            } else {
                for (i in billingStateList.indices) {
                    if (Html.fromHtml(billingStateList[i].name, 0).toString()
                            .equals(billingState.text.toString().trim { it <= ' ' })) {
                        billingStateCodes =Html.fromHtml(billingStateList[i].code, 0).toString()
                    }
                }

            }

            billingJson.addProperty("state", billingStateCodes)
            billingJson.addProperty("postcode",  billingZipCode.text.toString().trim { it <= ' ' })

            // The country code is recovered by matching the field's name against the billing popup
            // list. With no match, the previous billingCountryCode is sent, which starts empty.
            for (i in countryListBillingForPopup.indices) {
                if (Html.fromHtml(countryListBillingForPopup[i].name, 0).toString()
                        .equals(selectBillingCountry.text.toString().trim { it <= ' ' })) {
                    billingCountryCode = Html.fromHtml(countryListBillingForPopup[i].code, 0).toString()
                }
            }

            billingJson.addProperty("country",billingCountryCode)
            billingJson.addProperty("phone",  billingPhone.text.toString().trim { it <= ' ' })
            billingJson.addProperty("email",  billingEmail.text.toString().trim { it <= ' ' })
            //SHIPPING ADDRESS DETALIS...
            val shippingJson =  JsonObject()
            // The separate shipping fields are sent only when their block is visible. Otherwise
            // the shipping object repeats the billing values and also includes phone and email,
            // which the separate branch does not send.
            if (shippingAddressParentLay.visibility ==View.VISIBLE) {


                shippingJson.addProperty("first_name", shippingFirstName.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("last_name", shippingLastName.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("company", shipping_Company.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("address_1", shippingAddressLine1.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("address_2", shippingAddressLine2.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("city", selectShippingCity.text.toString().trim { it <= ' ' })
                if (shippingStateList.isEmpty()) {
                    shippingStateCode = shippingState.text.toString().trim { it <= ' ' }
                } else {
                    for (i in shippingStateList.indices) {
                        if (Html.fromHtml(shippingStateList[i].name, 0).toString()
                                .equals(shippingState.text.toString().trim { it <= ' ' })) {

                            shippingStateCode = Html.fromHtml(shippingStateList[i].code, 0).toString()
                        }


                    }

                }


                shippingJson.addProperty("state", shippingStateCode)
                shippingJson.addProperty("postcode", shippingZipCode.text.toString().trim { it <= ' ' })

                for (i in countryListForShippingPopup.indices) {
                    if (Html.fromHtml(countryListForShippingPopup[i].name, 0).toString()
                            .equals(selectShippingCountry.text.toString().trim { it <= ' ' })
                    ) {
                        shippingCountryCode = Html.fromHtml(countryListForShippingPopup[i].code, 0).toString()

                    }
                }

                shippingJson.addProperty("country", shippingCountryCode)

            }
            else {
                shippingJson.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("last_name", billingLastName.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("company", billingCompany.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("address_1",  billingAddressLine1.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("address_2", billingAddressLine2.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("city", selectBillingCity.text.toString().trim { it <= ' ' })

                if (billingStateList.isEmpty()) {
                    billingStateCodes =  billingState.text.toString().trim { it <= ' ' }
                } else {
                    for (i in billingStateList.indices) {
                        if (Html.fromHtml(billingStateList[i].name, 0).toString()
                                .equals(billingState.text.toString().trim { it <= ' ' })) {
                            billingStateCodes =Html.fromHtml(billingStateList[i].code, 0).toString()
                        }
                    }

                }

                shippingJson.addProperty("state", billingStateCodes)
                shippingJson.addProperty("postcode",  billingZipCode.text.toString().trim { it <= ' ' })

                for (i in countryListBillingForPopup.indices) {
                    if (Html.fromHtml(countryListBillingForPopup[i].name, 0).toString()
                            .equals(selectBillingCountry.text.toString().trim { it <= ' ' })) {
                        billingCountryCode = Html.fromHtml(countryListBillingForPopup[i].code, 0).toString()
                    }
                }

                shippingJson.addProperty("country",billingCountryCode)
                shippingJson.addProperty("phone",  billingPhone.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("email",  billingEmail.text.toString().trim { it <= ' ' })
            }

            // Comma-separated address summary; empty parts get no separator
            var shippingAddress=StringBuilder()
            val add1= shippingAddressLine1.text.toString().trim { it <= ' ' }
            shippingAddress.append(add1)
            shippingAddress.append(if(add1.equals(""))"" else  ",")

            val add2= shippingAddressLine2.text.toString().trim { it <= ' ' }
            shippingAddress.append(add2)
            shippingAddress.append(if(add2.equals(""))"" else  ",")

            val sCity= selectShippingCity.text.toString().trim { it <= ' ' }
            shippingAddress.append(sCity)
            shippingAddress.append(if(sCity.equals(""))"" else  ",")
            val sCountry= selectShippingCountry.text.toString().trim { it <= ' ' }
            shippingAddress.append(sCountry)
            shippingAddress.append(if(sCountry.equals(""))"" else  ",")
            val shipingSate= shippingState.text.toString().trim { it <= ' ' }
            shippingAddress.append(shipingSate)
            shippingAddress.append(if(shipingSate.equals(""))"" else  ",")
            val zip= shippingZipCode.text.toString().trim { it <= ' ' }
            shippingAddress.append(zip)
            shippingAddress.append(if(zip.equals(""))"" else  ",")

            updatedShippingAddress=shippingAddress.toString()

            // The billing summary uses the billing fields when the billing edit block is visible
            // and the shipping fields otherwise.
            if(billingEditLay.visibility == View.VISIBLE){
                var billingAddress=StringBuilder()
                val bAdd1= billingAddressLine1.text.toString().trim { it <= ' ' }
                billingAddress.append(bAdd1)
                billingAddress.append(if(bAdd1.equals(""))"" else  ",")

                val bAdd2= billingAddressLine2.text.toString().trim { it <= ' ' }
                billingAddress.append(bAdd2)
                billingAddress.append(if(bAdd2.equals(""))"" else  ",")

                val bCity= selectBillingCity.text.toString().trim { it <= ' ' }
                billingAddress.append(bCity)
                billingAddress.append(if(bCity.equals(""))"" else  ",")
                val bCountry= selectBillingCountry.text.toString().trim { it <= ' ' }
                billingAddress.append(bCountry)
                billingAddress.append(if(bCountry.equals(""))"" else  ",")
                val billingSate= billingState.text.toString().trim { it <= ' ' }
                billingAddress.append(billingSate)
                billingAddress.append(if(billingSate.equals(""))"" else  ",")
                val bZip= billingZipCode.text.toString().trim { it <= ' ' }
                billingAddress.append(bZip)
                billingAddress.append(if(bZip.equals(""))"" else  ",")
                updatedBillingAddress=billingAddress.toString()
            }else{
                var billingAddress=StringBuilder()
                val b1= shippingAddressLine1.text.toString().trim { it <= ' ' }
                billingAddress.append(b1)
                billingAddress.append(if(b1.equals(""))"" else  ",")

                val b2= shippingAddressLine2.text.toString().trim { it <= ' ' }
                billingAddress.append(b2)
                billingAddress.append(if(b2.equals(""))"" else  ",")

                val shipCity= selectShippingCity.text.toString().trim { it <= ' ' }
                billingAddress.append(shipCity)
                billingAddress.append(if(shipCity.equals(""))"" else  ",")
                val bContry= selectShippingCountry.text.toString().trim { it <= ' ' }
                billingAddress.append(bContry)
                billingAddress.append(if(bContry.equals(""))"" else  ",")
                val bState= shippingState.text.toString().trim { it <= ' ' }
                billingAddress.append(bState)
                billingAddress.append(if(bState.equals(""))"" else  ",")
                val bZ= shippingZipCode.text.toString().trim { it <= ' ' }
                billingAddress.append(bZ)
                billingAddress.append(if(bZ.equals(""))"" else  ",")

                updatedBillingAddress=billingAddress.toString()
            }
            // Drops one trailing comma. For an empty summary, lastIndexOf returns -1, which equals
            // length - 1, so the length > 0 test is what stops substring(0, -1) from running.
            if((updatedShippingAddress.lastIndexOf(",") == updatedShippingAddress.length-1) && updatedShippingAddress.length>0){
                updatedShippingAddress=  updatedShippingAddress.substring(0, (updatedShippingAddress.length-1))

            }
            if((updatedBillingAddress.lastIndexOf(",") == updatedBillingAddress.length-1) && updatedBillingAddress.length>0){
                updatedBillingAddress=   updatedBillingAddress.substring(0, (updatedBillingAddress.length-1))

            }
            // The final body nests the billing and shipping objects beside the user's names and
            // adds an empty meta_data array; it is also logged in full.
            changeDetails.add("billing", billingJson)
            changeDetails.add("shipping", shippingJson)
            changeDetails.add("meta_data", JsonArray())
            request=changeDetails.toString()
            requestUrl=apitype
            Log.e("REQUESTMyprofile", changeDetails.toString())
            return Ion.with(this).load(Const.POST, api!!.API_EDIT_PROFILE).setTimeout(30000).setJsonObjectBody(changeDetails) as Builders.Any.B

        }else if(apitype == api!!.API_CHANGE_PROFLE_IMAGE)
        {
            // Sends the Base64 image held in profileBase64 with type changeUserImage.
            val jsonObject=JsonObject()
            jsonObject.addProperty("type","changeUserImage")
            jsonObject.addProperty("image",profileBase64)

            request=jsonObject.toString()
            requestUrl=apitype
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this).load(api!!.API_CHANGE_PROFLE_IMAGE).setTimeout(15000).setJsonObjectBody(jsonObject) as Builders.Any.B
        }else if(apitype == api!!.API_GET_COUNTRY){
            // Posts type country with the USES value, and the success handler replaces
            // billingCountryList with the response.
            val jsonObject=JsonObject()
            jsonObject.addProperty("type","country")
            jsonObject.addProperty("uses",USES)

            request=jsonObject.toString()
            requestUrl=apitype
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this).load(api!!.API_GET_COUNTRY).setTimeout(30000).setJsonObjectBody(jsonObject) as Builders.Any.B

        }
        else if(apitype == api!!.API_GET_COUNTRIES){

            // The country list, store settings and logout requests are plain GETs with no body.
            requestUrl=apitype
            return Ion.with(this).load(Const.GET,api!!.API_GET_COUNTRIES).setTimeout(30000)

        }else if(apitype == api!!.API_WOOCOMMERCE_SETTINGS){

            requestUrl=apitype
            return Ion.with(this).load( Const.GET,api!!.API_WOOCOMMERCE_SETTINGS).setTimeout(30000)

        } else if(apitype == api!!.API_LOGOUT){

            requestUrl=apitype
            return Ion.with(this).load( Const.GET,api!!.API_LOGOUT).setTimeout(30000)

        }

        return null
    }

    /**
     * Handles each successful response by apitype. For user details, the country popup lists must
     * already be built, because codes are turned into names through them.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        when {
            apitype == api!!.API_USER_DETAILS && method == Const.GET -> {
                // getJSONObject and getString throw JSONException when a key is absent, and that
                // stops the rest of this branch.
                val billingObject = jsonstring.getJSONObject("billing")
                val shippingObject = jsonstring.getJSONObject("shipping")
                billing_FirstName = billingObject.getString("first_name")
                billing_LastName = billingObject.getString("last_name")
                billing_Company = billingObject.getString("company")
                billing_Email = billingObject.getString("email")
                billing_Phone = billingObject.getString("phone")
                billingAdd_one = billingObject.getString("address_1")
                billingAdd_two = billingObject.getString("address_2")
                billing_City = billingObject.getString("city")
                billing_Postal = billingObject.getString("postcode")
                billing_Country = billingObject.getString("country")
                // Finds the billing country by code to get its display name and state list. With
                // no match, the name and the state list keep their previous values.
                for (itemcount in 0 until countryListBillingForPopup.size) {
                    if (Html.fromHtml(countryListBillingForPopup[itemcount].code, 0).toString() == billing_Country) {
                        billingCountryName = Html.fromHtml(countryListBillingForPopup[itemcount].name, 0).toString()
                        Log.e("BILLINGCOUNTRYNAME", billingCountryName)
                        if (countryListBillingForPopup[itemcount].states.isEmpty()) {
                            billingStateList = ArrayList()
                        } else {
                            billingStateList = countryListBillingForPopup[itemcount].states
                        }
                    }
                }
                billing_State = billingObject.getString("state")
                // Example: for a country whose states include code ON named Ontario, a state value
                // of ON is shown as Ontario. When the country has no states, the raw value is
                // shown.
                if (billingStateList.isEmpty()) {
                    billingStateName = billing_State
                } else {
                    for (i in 0 until billingStateList.size) {
                        if (Html.fromHtml(billingStateList[i].code, 0).toString() == billing_State) {
                            billingStateName = Html.fromHtml(billingStateList[i].name, 0).toString()
                            Log.e("BILLINGSTATENAME", billingStateName)
                        }
                    }

                }

                shipping_FirstName = shippingObject.getString("first_name")
                shipping_LastName = shippingObject.getString("last_name")
                shipping_company = shippingObject.getString("company")
                shippingAdd_one = shippingObject.getString("address_1")
                shippingAdd_two = shippingObject.getString("address_2")
                shipping_City = shippingObject.getString("city")
                shipping_Postal = shippingObject.getString("postcode")
                shipping_Country = shippingObject.getString("country")
                // Same code-to-name lookup for shipping, checked against the shipping popup list.
                for (itemcount in 0 until countryListForShippingPopup.size) {
                    if (Html.fromHtml(countryListForShippingPopup[itemcount].code, 0).toString() == shipping_Country) {
                        shippingCountryName = Html.fromHtml(countryListForShippingPopup[itemcount].name, 0).toString()
                        Log.e("SHIPPINGCOUNTRYNAME", shippingCountryName)
                        if (countryListForShippingPopup[itemcount].states.isEmpty()) {
                            shippingStateList = ArrayList()
                        } else {
                            shippingStateList = countryListForShippingPopup[itemcount].states
                        }
                    }
                }
                shipping_State = shippingObject.getString("state")
                if (shippingStateList.isEmpty()) {
                    shippingStateName = shipping_State
                } else {
                    for (i in 0 until shippingStateList.size) {
                        if (Html.fromHtml(shippingStateList[i].code, 0).toString() == shipping_State) {
                            shippingStateName = Html.fromHtml(shippingStateList[i].name, 0).toString()
                            Log.e("SHIPPINGSTATENAME", shippingStateName)
                        }
                    }

                }

                userFirstName = jsonstring.getString("first_name")
                userLastName = jsonstring.getString("last_name")
                userEmail = jsonstring.getString("email")

                userProfileName.setText(userFirstName + " " + userLastName)
                userProfileFirstName.setText(userFirstName)
                userProfileLastName.setText(userLastName)
                userProfileEmail.setText(userEmail)
                userProfilePhone.setText(phonenumber)

                // Removes one trailing comma from each summary view, with the same empty-string
                // guard as in getAPIB, and then keeps the results as the current summaries.
                if(shippingAddressInfo.text.toString().lastIndexOf(",")==(shippingAddressInfo.length()-1) && shippingAddressInfo.text.toString().length>0){
                    shippingAddressInfo.setText(shippingAddressInfo.text.toString().substring(0,shippingAddressInfo.length()-1))
                }

                if(billingAddressInfo.text.toString().lastIndexOf(",")==(billingAddressInfo.length()-1) && billingAddressInfo.text.toString().length>0){
                    billingAddressInfo.setText(billingAddressInfo.text.toString().substring(0,billingAddressInfo.length()-1))
                }

                updatedShippingAddress = shippingAddressInfo.text.toString()
                updatedBillingAddress = billingAddressInfo.text.toString()

                // Billing Address
                billingZipCode.setText(billing_Postal)
                billingFirstName.setText(billing_FirstName)
                billingCompany.setText(billing_Company)
                billingEmail.setText(billing_Email)
                billingPhone.setText(billing_Phone)
                billingLastName.setText(billing_LastName)
                billingState.setText(billingStateName)
                billingAddressLine1.setText(billingAdd_one)
                billingAddressLine2.setText(billingAdd_two)
                selectBillingCountry.setText(billingCountryName)
                selectBillingCity.setText(billing_City)

                // Shipping Address
                shippingZipCode.setText(shipping_Postal)
                shippingState.setText(shippingStateName)
                shipping_Company.setText(shipping_company)
                shippingAddressLine1.setText(shippingAdd_one)
                shippingFirstName.setText(shipping_FirstName)
                shippingLastName.setText(shipping_LastName)
                shippingAddressLine2.setText(shippingAdd_two)
                selectShippingCountry.setText(shippingCountryName)
                selectShippingCity.setText(shipping_City)

            }
            // Success means the SUCCESS field equals Const.TRUE as a string. Otherwise the
            // server's message goes to ErrorCallBack and is shown as a toast.
            apitype == api!!.API_CHANGE_PASSWORD -> if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                setBasicView()
                Toast.makeText(this, "" + jsonstring.optString(Constants.MESSAGE), Toast.LENGTH_SHORT).show()
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }

            // After a save, the details are requested again, the summaries show the text built in
            // getAPIB, and the screen closes.
            apitype == api!!.API_EDIT_PROFILE -> {
                getUserDetails()
                shippingAddressInfo.text = updatedShippingAddress
                billingAddressInfo.text = updatedBillingAddress

                finish()
            }

            apitype == api!!.API_CHANGE_PROFLE_IMAGE -> if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                Toast.makeText(this, "" + jsonstring.optString(Constants.MESSAGE), Toast.LENGTH_SHORT).show()
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }

            apitype == api!!.API_GET_COUNTRY -> if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val jsonArray = jsonstring.getJSONArray(Const.DATA)
                // Replaces the list on each response with the strings of the data array; an empty
                // array leaves it empty.
                billingCountryList = ArrayList()
                if (jsonArray.length() > 0) {
                    var i = 0
                    val len = jsonArray.length()
                    while (i < len) {
                        billingCountryList.add(jsonArray.getString(i))
                        i++
                    }
                }
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }

            // Parses each array entry on its own, so a malformed entry is skipped and reported
            // while the rest are kept. The result is cached and the popup lists are rebuilt from
            // it.
            apitype == api!!.API_GET_COUNTRIES -> {
                val gson = Helper.getGson(Countries::class.java)
                masterCountryCodeListList = ArrayList()
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        try {
                            val countries = gson.fromJson(jsonArray.get(i).toString(), Countries::class.java)
                            masterCountryCodeListList.add(countries)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message+"---->"+e.cause)
                            Crashlytics.logException(e)
                        }

                    }
                }
                SharedPreference.getInstance().setMasterCountryCodeList(masterCountryCodeListList)
                getCountryList()
            }

            apitype == api!!.API_WOOCOMMERCE_SETTINGS -> {
                val gson = Helper.getGson(WooCommerceSettings::class.java)
                // Uses the same per-entry parsing as the countries response, and the parsed list
                // replaces the cached settings.
                wooCommerceSettingsList = ArrayList()
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        try {
                            val settings = gson.fromJson(jsonArray.get(i).toString(), WooCommerceSettings::class.java)
                            wooCommerceSettingsList.add(settings)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message+"---->"+e.cause)
                            Crashlytics.logException(e)
                        }

                    }
                }
                SharedPreference.getInstance().setWooCommerceSettingsList(wooCommerceSettingsList)
                // On a first open the country lists need these settings, and the profile's country
                // and state names need the lists: both are built again now.
                getCountryList()
                getUserDetails()

            }

            // Logout clears the stored cart, page data and session, then the local tables, then
            // signs out of Google and Facebook before returning to login with the task cleared.
            apitype == api!!.API_LOGOUT -> {
                SharedPreference.getInstance().deletecartdata()
                SharedPreference.getInstance().removepagedata()

                SharedPreference.getInstance().removeloginsession()

                // Room rejects queries on the main thread unless that is explicitly allowed, so
                // the tables are cleared on a worker thread. join then blocks until it ends, so
                // the later steps see cleared tables.
                var deleteThread = Thread(Runnable {
                    clearLocalTables(this)
                })
                deleteThread.start()
                try {
                    deleteThread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                if (wacApp.mGoogleSignInClient != null) {
                    wacApp.mGoogleSignInClient!!.signOut()
                    wacApp.mGoogleSignInClient!!.revokeAccess()
                }
                //delete facebook permissions
                if (AccessToken.getCurrentAccessToken() != null) {
                    // Deleting the Facebook permissions runs asynchronously. Its callback logs out
                    // of Facebook and Firebase and may run after this activity has finished.
                    GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE
                    ) { graphResponse ->
                        logOutOnResponse(graphResponse)
                    }.executeAsync()
                }
                // finishAffinity closes this activity and those below it in the task before
                // LoginActivity starts.
                finishAffinity()
                startActivity(Intent(this, LoginActivity::class.java))
                if (deleteDialog != null) {
                    deleteDialog!!.dismiss()
                }

            }

        }
    }

    //clear the all tables
    private fun clearLocalTables(activity: MyProfileActivity) {
        // Each table's rows are read and deleted only when its DAO returns a non-null list. Any
        // exception switches to deleteAll on all five tables.
        try
        {
            if(AppDataBase.getAppDatabase(activity.context)
                    .recentlyViewedDao().getRecentlyViewedProducts()!=null) {
                AppDataBase.getAppDatabase(activity.context).recentlyViewedDao()
                    .delete(
                        AppDataBase.getAppDatabase(activity.context).recentlyViewedDao()
                            .getRecentlyViewedProducts()
                    )
            }
            if(AppDataBase.getAppDatabase(activity.context)
                    .drawerItemsDao().getDrawer()!=null){
                AppDataBase.getAppDatabase(activity.context)
                    .drawerItemsDao().delete(
                        AppDataBase.getAppDatabase(activity.context)
                            .drawerItemsDao().getDrawer()
                    )
            }
            if(AppDataBase.getAppDatabase(activity.context).dashboardItemsDao().getDashboardArrayList()
                !=null) {
                AppDataBase.getAppDatabase(activity.context).dashboardItemsDao()
                    .delete(
                        AppDataBase.getAppDatabase(activity.context).dashboardItemsDao()
                            .getDashboardArrayList()
                    )
            }
            if(AppDataBase.getAppDatabase(activity.applicationContext).categorylist().
                    getCategorydata()!=null) {
                AppDataBase.getAppDatabase(activity.applicationContext)
                    .categorylist().delete(
                        AppDataBase.getAppDatabase(activity.applicationContext)
                            .categorylist().getCategorydata()!!
                    )
            }
            if(AppDataBase.getAppDatabase(activity.applicationContext).blogcategorylist().
                    getCategorydata()!=null) {
                AppDataBase.getAppDatabase(activity.applicationContext)
                    .blogcategorylist().delete(
                        AppDataBase.getAppDatabase(activity.applicationContext)
                            .blogcategorylist().getCategorydata()!!
                    )
            }
        }
        catch (ex: Exception)
        {
            AppDataBase.getAppDatabase(activity.applicationContext).dashboardItemsDao().deleteAll()
            AppDataBase.getAppDatabase(activity.applicationContext).recentlyViewedDao().deleteAll()
            AppDataBase.getAppDatabase(activity.applicationContext).drawerItemsDao().deleteAll()
            AppDataBase.getAppDatabase(activity.applicationContext).categorylist().deleteAll()
            AppDataBase.getAppDatabase(activity.applicationContext).blogcategorylist().deleteAll()
        }
    }

    /**
     * Signs out of Facebook and Firebase once the permission delete returns, whatever the response
     * holds.
     */
    private fun logOutOnResponse(response: GraphResponse) {
        LoginManager.getInstance().logOut()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Checks every required field and marks each empty one with an error, moving focus only to the
     * first. It returns false if any check fails, so every problem shows at once.
     */
    private fun validateEditProfile(): Boolean {
        var valid = true
        var isFocusset = false

        // The user name checks use untrimmed text, while the billing and shipping checks trim
        // first.
        if (TextUtils.isEmpty(userProfileFirstName.text.toString())) {
            userProfileFirstName.requestFocus()
            userProfileFirstName.error = getString(R.string.first_name)
            valid = false
            isFocusset = true
        }

        if (TextUtils.isEmpty(userProfileLastName.text.toString())) {
            if (!isFocusset) {
                userProfileLastName.requestFocus()
                isFocusset = true
            }
            userProfileLastName.error = getString(R.string.last_name)
            valid = false
        }

        //Billing validations
        if (TextUtils.isEmpty(billingFirstName.text.toString().trim())) {
            if (!isFocusset) {
                billingFirstName.requestFocus()
                isFocusset = true
            }
            billingFirstName.error = getString(R.string.first_name)
            valid = false
        }

        if (TextUtils.isEmpty(billingLastName.text.toString().trim())) {
            if (!isFocusset) {
                billingLastName.requestFocus()
                isFocusset = true
            }
            billingLastName.error = getString(R.string.last_name)
            valid = false
        }

        if (TextUtils.isEmpty(billingEmail.text.toString().trim())) {
            if (!isFocusset) {
                billingEmail.requestFocus()
                isFocusset = true
            }
            billingEmail.error = getString(R.string.valid_email)
            valid = false
        }

        if (TextUtils.isEmpty(billingPhone.text.toString().trim())) {
            if (!isFocusset) {
                billingPhone.requestFocus()
                isFocusset = true
            }
            billingPhone.error = getString(R.string.enter_phonenumber)
            valid = false
        }

        // The phone must be 5 to 13 characters long, counted untrimmed, so 12345 passes and 1234
        // fails. An empty phone fails both checks, and this message replaces the enter-phone one
        // set just above.
        if (billingPhone.text.toString().length > 13 || billingPhone.text.toString().length < 5) {
            if (!isFocusset) {
                billingPhone.requestFocus()
                isFocusset = true
            }
            billingPhone.error = getString(R.string.valid_phone_number)
            valid = false
        }


        if (TextUtils.isEmpty(selectBillingCountry.text.toString().trim())) {
            if (!isFocusset) {
                selectBillingCountry.requestFocus()
                isFocusset = true
            }
            selectBillingCountry.error = getString(R.string.billing_country)
            valid = false
        }

        if (TextUtils.isEmpty(billingAddressLine1.text.toString().trim())) {
            if (!isFocusset) {
                billingAddressLine1.requestFocus()
                isFocusset = true
            }
            billingAddressLine1.error = getString(R.string.billing_address)
            valid = false
        }

        if (TextUtils.isEmpty(selectBillingCity.text.toString().trim())) {
            if (!isFocusset) {
                selectBillingCity.requestFocus()
                isFocusset = true
            }
            selectBillingCity.error = getString(R.string.blilling_city)
            valid = false
        }

        if (TextUtils.isEmpty(billingState.text.toString().trim())) {
            if (!isFocusset) {
                billingState.requestFocus()
                isFocusset = true
            }
            billingState.error = getString(R.string.billing_state)
            valid = false
        }

        if (TextUtils.isEmpty(billingZipCode.text.toString().trim())) {
            if (!isFocusset) {
                billingZipCode.requestFocus()
                isFocusset = true
            }
            billingZipCode.error = getString(R.string.billing_zipcode)
            valid = false
        }

        //Shipping validations
        if (shippingAddressParentLay.visibility == View.VISIBLE) {
        if (TextUtils.isEmpty(shippingFirstName.text.toString().trim())) {
            if (!isFocusset) {
                shippingFirstName.requestFocus()
                isFocusset = true
            }
            shippingFirstName.error = getString(R.string.first_name)
            valid = false
        }

        if (TextUtils.isEmpty(shippingLastName.text.toString().trim())) {
            if (!isFocusset) {
                shippingLastName.requestFocus()
                isFocusset = true
            }
            shippingLastName.error = getString(R.string.last_name)
            valid = false
        }

        if (TextUtils.isEmpty(selectShippingCountry.text.toString().trim())) {
            if (!isFocusset) {
                selectShippingCountry.requestFocus()
                isFocusset = true
            }
            selectShippingCountry.error = getString(R.string.shipping_country)
            valid = false
        }

        if (TextUtils.isEmpty(shippingAddressLine1.text.toString().trim())) {
            if (!isFocusset) {
                shippingAddressLine1.requestFocus()
                isFocusset = true
            }
            shippingAddressLine1.error = getString(R.string.enter_shipping_address)
            valid = false
        }

        if (TextUtils.isEmpty(selectShippingCity.text.toString().trim())) {
            if (!isFocusset) {
                selectShippingCity.requestFocus()
                isFocusset = true
            }
            selectShippingCity.error = getString(R.string.shipping_city)
            valid = false
        }

        if (TextUtils.isEmpty(shippingState.text.toString().trim())) {
            if (!isFocusset) {
                shippingState.requestFocus()
                isFocusset = true
            }
            shippingState.error = getString(R.string.shipping_state)
            valid = false
        }

        if (TextUtils.isEmpty(shippingZipCode.text.toString().trim())) {
            if (!isFocusset) {
                shippingZipCode.requestFocus()
            }
            shippingZipCode.error = getString(R.string.shipping_zipcode)
            valid = false
        }
        }

        return valid
    }

    /**
     * Requires both new-password fields to be filled in, marks each empty one and focuses the
     * first.
     */
    private fun validatePasswordFields(): Boolean {
        var valid = true
        var isFocusset = false

        if (TextUtils.isEmpty(userNewPassword.text.toString())) {
            userNewPassword.requestFocus()
            userNewPassword.error = getString(R.string.enter_password)
            isFocusset = true
            valid = false
        }

        if (TextUtils.isEmpty(userReEnterPassword.text.toString())) {
            if (!isFocusset) {
                userReEnterPassword.requestFocus()
            }
            userReEnterPassword.error = getString(R.string.re_enter_password)
            valid = false
        }
        return valid
    }

    /**
     * Parses a JSON object into a string map and returns false, with a Crashlytics report, when
     * any value is null. Example: {"a":"x","b":null} returns false. Malformed JSON throws a
     * JsonParseException subtype, which also returns false.
     */
    private fun checkNull(jsonobject: String): Boolean {
        try {
            val gson = Gson()
            val type = object : TypeToken<Map<String, String>>() {}.type
            val map = gson.fromJson<Map<String, String>>(jsonobject, type)
            for (key in map.keys) {
                if (map[key] == null) {
                    val msg = String.format("%1\$s -> %2\$s", "Null option", key)
                    throw JsonParseException(msg)
                }
            }
            return true
        } catch (ex: JsonParseException) {
            ex.printStackTrace()
            Crashlytics.setString("reason", ex.message + "---->" + ex.cause)
            Crashlytics.logException(ex)
            return false
        }

    }

    /**
     * Opens ErrorActivity and closes this screen.
     */
    private fun startErrorActivity() {
        val error = Intent(this@MyProfileActivity, ErrorActivity::class.java)
        startActivity(error)
        finish()
    }


    /**
     * Shows as a short toast the error text from a failed call, or the message that
     * SuccessCallBack forwards.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this@MyProfileActivity, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
