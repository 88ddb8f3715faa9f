package com.obvomex.wishapos.Home.activity

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.CircleImageView
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.github.dhaval2404.imagepicker.ImagePicker

class MyProfileActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack {

    internal lateinit var changePassLay: LinearLayout
    internal lateinit var userProfilePic: CircleImageView
    private var api: API? = null
    private var iv_back: ImageView? = null
    private var iv_cart: ImageView? = null
    private var ll_back: LinearLayout? = null
    private var first: String? = null
    private var second: String? = null
    private var lan: String? = null

    private var card_toolbar: CardView? = null
    internal lateinit var changePicture: AppTextViewMedium
    private var text_toolbar: TextView? = null
    internal lateinit var userProfileName: AppEditTextRegular
    internal lateinit var userProfileFirstName: EditText
    internal lateinit var userProfileLastName: EditText
    internal lateinit var userProfilePhone: EditText
    internal lateinit var userProfileEmail: EditText
    internal lateinit var selectBillingCountry: EditText
    internal lateinit var billingAddressLine1: EditText
    internal lateinit var billingAddressLine2: EditText
    internal lateinit var selectBillingCity: EditText
    internal lateinit var billingState: EditText
    internal lateinit var billingZipCode: EditText
    internal lateinit var selectShippingCountry: EditText
    internal lateinit var shippingAddressLine1: EditText
    internal lateinit var shippingAddressLine2: EditText
    internal lateinit var selectShippingCity: EditText
    internal lateinit var shippingState: EditText
    internal lateinit var shippingZipCode: EditText
    internal lateinit var cancelAction: TextView
    internal lateinit var saveAction: Button
    internal lateinit var addressCheckbox: CheckBox
    internal lateinit var logOutLay: AppTextViewMedium
    internal lateinit var userOldPassword: AppEditTextRegular
    internal lateinit var userNewPassword: AppEditTextRegular
    internal lateinit var userReEnterPassword: AppEditTextRegular
    internal lateinit var billingFirstName: EditText
    internal lateinit var billingLastName: EditText
    internal lateinit var shippingFirstName: EditText
    internal lateinit var shippingLastName: EditText
    internal lateinit var billingAddressInfo: AppTextViewRegular
    internal lateinit var shippingAddressInfo: AppTextViewRegular

    internal lateinit var shippingAddInfoParentLay: LinearLayout
    internal lateinit var editProfileLay: LinearLayout
    internal lateinit var shippingBillingLay: LinearLayout
    internal lateinit var checkboxBilingLay: LinearLayout
    internal lateinit var saveCancelLay: LinearLayout
    internal lateinit var shippingBillingEditLay: LinearLayout
    internal lateinit var billingEditLay: LinearLayout
    internal lateinit var shippingAddressParentLay: LinearLayout


    private fun initViews() {
        api = API.getInstance()

        context = this

        billingCountryList = ArrayList<String>()

        nc = NetworkCall(this, this)

        findViewById<AppTextViewMedium>(R.id.text_toolbar).text = getString(R.string.my_profle)

        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // The stored language code is split on "-" into a language and a region, e.g. "ar-SA"
            // gives first = "ar" and second = "SA". A code with no "-" makes listLang[1] throw, so
            // the catch keeps the whole code in first; a missing code makes lan!! throw and first
            // stays null.
            var listLang = lan!!.split("-")
            first = listLang[0]
            second = listLang[1]
        } catch (e: Exception) {
            first = lan
        }

        userProfilePic = findViewById(R.id.userProfilePic)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_back!!.setOnClickListener { this.finish() }
        // Closing on ACTION_DOWN rather than on click means the back area finishes the activity as
        // soon as it is pressed, without waiting for the finger to lift.
        ll_back!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN)
                finish() //close activity

            // Returning the view's own touch handling keeps the normal pressed state and click
            // dispatch; the activity is already finishing on ACTION_DOWN, so a later ACTION_UP
            // does no more than the default handling.
            v?.onTouchEvent(event) ?: true //assume we handled it

        })
        iv_cart = findViewById(R.id.iv_cart)
        // The cart icon in the shared toolbar has no use on this screen.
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


        // Entering edit mode hides the read-only address summaries and the password section and
        // shows the save and cancel buttons; cancel and a successful save must restore these
        // views.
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

        shippingState.setOnClickListener(this)
        // The state fields still get this activity as their click listener, but are set not
        // clickable here; setOnClickListener makes a view clickable, so this line must come after
        // it to take effect.
        shippingState.isClickable = false
        billingState.setOnClickListener(this)
        // Same ordering as for shippingState: the clickable flag is cleared only after the
        // listener is set.
        billingState.isClickable = false
        selectBillingCountry.setOnClickListener(this)
        // Checked means a separate shipping address is entered, so the shipping form is shown;
        // unchecked hides it, and save then skips the shipping checks.
        addressCheckbox.setOnClickListener { v ->
            if (addressCheckbox.isChecked) {
                shippingBillingEditLay.visibility = View.GONE
                shippingAddressParentLay.visibility = View.VISIBLE

            } else {
                shippingBillingLay.visibility = View.GONE
                shippingAddressParentLay.visibility = View.GONE

            }
        }

        // Cancel drops any typed changes by refilling the fields with prefill() after leaving edit
        // mode.
        cancelAction.setOnClickListener { c ->
            editProfileAction.visibility = View.VISIBLE
            checkboxBilingLay.visibility = View.VISIBLE
            saveCancelLay.visibility = View.GONE
            editProfileLay.visibility = View.VISIBLE
            disableEditMode()
            prefill()
        }
        // Checks run in form order and stop at the first empty field, so only one message shows at
        // a time. Values are trimmed, so a field of spaces counts as empty.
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



            // Shipping address and city are required only when a separate shipping address is
            // chosen; otherwise the billing fields alone must be filled.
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
            // The request is sent only after every required field above is non-empty.
            updateMyProfileAPI()
        }
        logOutLay.setOnClickListener { l ->
            showAlertForLogOut("")
        }

        changePicture.setOnClickListener {

            // The picked image is cropped, compressed to under 1024 KB and limited to 1080 by 1080
            // pixels before it is returned to this activity.
            ImagePicker.with(this)
                .crop()	    			//Crop image(Optional)
                .compress(1024)			//Final image size will be less than 1 MB(Optional)
                .maxResultSize(1080, 1080)	//Final image resolution will be less than 1080 x 1080(Optional)
                .start()

        }
        // The shipping address block is shown only when shipping is enabled in the stored
        // settings.
        if (SharedPreference.getInstance().getBoolean(Constants.SHIPPING_ENABLE)) {
            shippingAddInfoParentLay.visibility = View.VISIBLE
        } else {
            shippingAddInfoParentLay.visibility = View.GONE

        }




    }


}
