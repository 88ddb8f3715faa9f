package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.CircleImageView
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.CountryCodes
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.util.ArrayList

/**
 * Profile screen: it is the click listener for its own views and receives NetworkCall results
 * through MyNetworkCallBack, so clicks and network replies both arrive in this class.
 */
class MyProfileActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {
    companion object {
        /**
         * These live in the companion object, so they are shared by every instance of the screen
         * rather than owned by one.
         */
        lateinit var imageFile: File
        /**
         * Reading this or imageFile before assignment throws UninitializedPropertyAccessException.
         */
        lateinit var photoURI: Uri
        /**
         * The three permission request codes are distinct (11, 12, 13), so a permission result can
         * be told apart by its code.
         */
        private val MY_PERMISSION_CAMERA = 11
        private val MY_PERMISSION_READ_EXTERNAL_STORAGE = 12
        private val MY_PERMISSION_WRITE_EXTERNAL_STORAGE = 13
    }

    /**
     * Must be assigned before any member that reads it runs, or access throws
     * UninitializedPropertyAccessException.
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
     * Must be assigned before any request is sent through it; it is lateinit, so early use throws.
     */
    lateinit var nc: NetworkCall
    private var permission_result = false
    /**
     * Nullable so that no dialog needs to exist until one is shown.
     */
    private var deleteDialog: AlertDialog? = null
    private var countryCodesObject: ArrayList<CountryCodes>? = null
    internal var countryCode: AppEditTextRegular? = null
    /**
     * Lateinit lists throw if read before they are first assigned, unlike the eagerly created
     * state and country lists below.
     */
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    lateinit var billingCountryList: ArrayList<String>
    private var countryDisable = false
    private var image: String? = null
    private var phonecodeLay: TextInputLayout? = null
    private var selectedShippingCountry: View? = null
    private var selectedBillingCountry: View? = null
    private var selectedCountry: View? = null
    private var selectedBillingState: View? = null
    private var selectedShippingState: View? = null
    private var userChoosenTask: String? = null

    /**
     * Created empty up front, so they can be read or cleared before any data has arrived without a
     * null check.
     */
    private var billingStateList: ArrayList<State_> = ArrayList()
    private var shippingStateList: ArrayList<State_> = ArrayList()
    private var countryListForShippingPopup: ArrayList<Countries> = ArrayList()
    private var countryListBillingForPopup: ArrayList<Countries> = ArrayList()
    /**
     * Starts as an empty string rather than null, so it can always be compared without a null
     * check.
     */
    internal var USES: String = ""
    private var updatedShippingAddress: String = ""
    private var updatedBillingAddress: String = ""
    private var countryExtractedCode: String = ""
    private var phonenumber: String = ""
    private var name: String = ""

    private var selectedPath: String = ""

    /**
     * Empty until a picture is encoded; the empty string marks that no new picture is held.
     */
    private var profileBase64: String = ""
    /**
     * Starts at 0 until a value is set.
     */
    private var orientation: Int = 0
    /**
     * Lateinit: reading scaled or pictureName before assignment throws, unlike the nullable
     * imageThumb and mainImage.
     */
    lateinit var scaled:Bitmap
    lateinit var pictureName: String
    private var imageThumb: Bitmap? = null
    private var mainImage: Bitmap? = null
    private var loadedUserImage: String? = null
    private var first: String? = null
    private var second: String? = null

    /**
     * These request codes are per-instance vars, unlike the constant permission codes in the
     * companion object; SELECT_IMAGE (1) and REQUEST_CAMERA_EDIT (2) do not collide with 11, 12 or
     * 13.
     */
    private var PermissionCode = 0
    private var SELECT_IMAGE = 1
    private var REQUEST_CAMERA_EDIT = 2

    private var api: API? = null

    /**
     * Both start empty and are replaced as each request is built.
     */
    private var request: String = ""
    private var requestUrl: String = ""

    /**
     * The billing and shipping country and state fields are kept as separate pairs, so the two
     * addresses can hold different countries and states.
     */
    private var billingCountryCode: String = ""
    private var shippingCountryCode: String = ""
    private var billingCountryName: String = ""
    private var shippingCountryName: String = ""
    private var billingStateCodes: String = ""
    private var shippingStateCode: String = ""
    private var billingStateName: String = ""
    private var shippingStateName: String = ""
    /**
     * Every profile and address field starts as an empty string rather than null, so it can be
     * read, compared or concatenated without null checks.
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
}
