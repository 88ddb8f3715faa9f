package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.ModelClasses.CountryCodes
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject

/**
 * Profile screen that receives its own network results through MyNetworkCallBack. It holds billing
 * and shipping address fields, a password-change section and profile image state.
 */
class MyProfileActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    private var api: API? = null
    internal lateinit var nc: NetworkCall

    internal var countryCodesObject: ArrayList<CountryCodes>? = null

    internal lateinit var billingCountryList: ArrayList<String>

            internal lateinit var selectBillingCountry: EditText
            internal lateinit var selectBillingCity: EditText
            internal lateinit var billingState: EditText
            internal lateinit var billingAddressLine1: EditText
            internal lateinit var billingAddressLine2: EditText
            internal lateinit var billingZipCode: EditText


            internal lateinit var selectShippingCountry: EditText
            internal lateinit var selectShippingCity: EditText
            internal lateinit var shippingState: EditText
            internal lateinit var shippingAddressLine1: EditText
            internal lateinit var shippingAddressLine2: EditText
            internal lateinit var shippingZipCode: EditText

            internal lateinit var addressCheckbox: CheckBox

            internal lateinit var shippingBillingEditLay: LinearLayout
            internal lateinit var billingEditLay: LinearLayout
            internal lateinit var shippingAddressParentLay: LinearLayout
            internal lateinit var changePassLay: LinearLayout

            internal lateinit var userOldPassword: AppEditTextRegular
            internal lateinit var userNewPassword: AppEditTextRegular
            internal lateinit var userReEnterPassword: AppEditTextRegular

    lateinit var context: Context

            internal var toolbar: Toolbar? = null
            internal var phonecodeLay: TextInputLayout? = null

            internal var selectedBillingCountry: View? = null
            internal var selectedShippingCountry: View? = null
            internal var selectedShippingState: View? = null
            internal var selectedBillingState: View? = null
            internal var selectedCountry: View? = null

    internal lateinit var pictureName: String
    internal lateinit var scaled: Bitmap

            internal var uri: Uri? = null
            internal var mainImage: Bitmap? = null
            internal var selectedPath: String? = ""

    internal var updatedShippingAddress:String=""
    internal var updatedBillingAddress:String=""
    internal var countryExtractedCode:String=""

    internal var phonenumber = ""
    internal var name = ""


    internal var profileBase64:String=""

            /**
             * Request codes used to tell the image-selection and camera results apart.
             */
            internal var SELECT_IMAGE = 1
            internal var REQUEST_CAMERA_EDIT = 2

            internal var orientation = 0
            internal var PermissionCode = 0

    var lan: String? = null
    var first: String? = null
    var second: String? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)

                // initViews runs before anything that reads the lateinit view fields. Reading one
                // before it is assigned throws UninitializedPropertyAccessException.
                initViews()
                getUserDetails()

                toolbar = findViewById<View>(R.id.toolbar) as Toolbar
                setSupportActionBar(toolbar)

                // The !! relies on setSupportActionBar having just installed the toolbar. A null
                // title hides the default activity label.
                supportActionBar!!.title = null
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)

                if (SharedPreference.getInstance().masterCountryCodeList.isEmpty()) {
                        nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())
                    }

                val builder = StrictMode.VmPolicy.Builder()
                // An empty builder enables no detections, so this replaces the process-wide VM
                // policy with one that checks nothing, and earlier VM checks stop applying for the
                // rest of the process.
                StrictMode.setVmPolicy(builder.build())

                // The country list is cached in SharedPreference. When the cache is empty it is
                // fetched, and the WooCommerce settings are fetched only in this branch and only
                // if they are not cached either. Otherwise the list is built from the cache with
                // no network call.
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

                // Colours are applied last, after the views are bound and the toolbar is
                // installed.
                setUiColor()        
            }

}
