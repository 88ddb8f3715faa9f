package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView

import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import java.util.ArrayList

/**
 * Checkout screen for the delivery step: collects billing and shipping details, hides shipping
 * input when it is not needed, and offers billing countries in a popup menu. The address fields
 * sit in the companion object, so they always hold the views of the most recently created
 * instance.
 */
class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var toolbar_title: AppTextViewMedium? = null

    private var context: Context? = null
    private var lan: String? = null
    private var first: String? = null
    private var second: String? = null
    private var api: API? = null


    private var createAccount: CheckBox? = null
    private var createAccountLinear: LinearLayout? = null

    private var shippingAddressParentLay: LinearLayout? = null
    private var billingContactLay: LinearLayout? = null

    private var checkVirtual: Boolean = false

    private var destination: String? = null
    private var show_update_profile_toogle_on_checkout: Int? = null
    private var show_payment_methods_screen_bool: Int? = null

    internal lateinit var addressCheckbox: CheckBox
    internal lateinit var checkboxBilingLay: LinearLayout
    internal lateinit var proceedToPayment: TextView
    internal var selectedBillingCountry: View? = null
    internal lateinit var shippingAddText: TextView
    internal lateinit var shippingCheckLine: TextView

    private var billingStateList: ArrayList<State_> = ArrayList()
    private var countryListBillingForPopup: ArrayList<Countries> = ArrayList()
    private var billingCountryCode: String? = null


    companion object {
        lateinit var selectBillingCity: EditText
        lateinit var selectBillingCountry: EditText
        lateinit var selectShippingCity: EditText
        lateinit var selectShippingCountry: EditText
        lateinit var billingZipCode: EditText
        lateinit var shippingZipCode: EditText
        lateinit var shippingState: EditText
        lateinit var billingState: EditText

        // Edittext for billing profile
        lateinit var userProfileNameBilling: AppEditTextRegular
        lateinit var userProfileEmail: EditText
        lateinit var userProfilePhone: EditText
        lateinit var billingCompany: EditText
        lateinit var billingAddressLine1: EditText
        lateinit var billingAddressLine2: EditText
        lateinit var billingFirstName: EditText
        lateinit var billingLastName: EditText

        // Edittext for shipping details
        lateinit var shippingAddressLine1: EditText
        lateinit var shippingAddressLine2: EditText
        lateinit var userProfileName: AppEditTextRegular
        lateinit var shippingCompany: EditText

        lateinit var shippingFirstName: EditText
        lateinit var shippingLastName: EditText

    }

    private var card_toolbar: CardView? = null

    private var ll_back: LinearLayout? = null
    private var product: Product? = null
    private var text_toolbar: TextView? = null

    private var iv_back: ImageView? = null
    private var iv_cart: ImageView? = null

    /**
     * Call only after the content view is set, since every findViewById here reads from that
     * layout. Views are bound before the visibility rules at the end run, because those rules hide
     * the shipping views and set checkbox states.
     */
    private fun initViews() {
        api = API.getInstance()
        context = this
        val context: Context = this@CheckoutActivity
        billingCountryList = ArrayList()
        nc = NetworkCall(this@CheckoutActivity, context)
        // The stored language code is split on "-", so "en-US" gives first = "en" and second =
        // "US". A code with no dash makes lanSeparation[1] throw, and the catch keeps first as the
        // whole code. A missing code makes lan!! throw, which leaves first null.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val lanSeparation = lan!!.split("-")
            first = lanSeparation[0]
            second = lanSeparation[1]
        } catch (ex: Exception) {
            first = lan
        }
        show_payment_methods_screen_bool =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool


        // a cart holding only virtual products needs no shipping address
        if (SharedPreference.getInstance().cartProductsArrayList.stream()
                .anyMatch { product -> product.virtual == false }) {
            Log.e("VIRTUAL?","IF")
            checkVirtual = false
        } else {
            checkVirtual = true
            Log.e("VIRTUAL?","ELSE")
        }


        // This runs before any view is bound, so destination is already set when the visibility
        // checks at the end of this method read it.
        getShhippingToDestination()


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

        iv_back!!.setOnClickListener { onBackPressed() }

        // on below line we are adding an on touch
        // listener to our ll_back
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            v?.onTouchEvent(event) ?: true
        }
        show_update_profile_toogle_on_checkout =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.checkout_settings?.show_update_profile_toogle_on_checkout
        // A missing setting and any value other than 0 both leave the set-default row visible.
        if (show_update_profile_toogle_on_checkout != null) {
            if (show_update_profile_toogle_on_checkout == 0) {
                defaultLinear.visibility = View.GONE
            }
        }



        addressCheckbox = findViewById<View>(R.id.addressCheckbox) as CheckBox
        defaultCheckbox = findViewById<View>(R.id.setDefaultCheckbox) as CheckBox


        // Only a visible set-default row gets its checkbox ticked. A hidden row keeps the checkbox
        // in its layout state.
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

        // first!! throws here when no language code was stored. Arabic ("ar") and Farsi ("fa")
        // switch every name, contact and address field to right-to-left input.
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
        selectShippingCity.setOnClickListener(this)
        selectShippingCountry.setOnClickListener(this)
        selectBillingCity.setOnClickListener(this)
        selectBillingCountry.setOnClickListener(this)
        addressCheckbox.setOnClickListener(this)
        defaultCheckbox.setOnClickListener(this)
        proceedToPayment.setOnClickListener(this)
        shippingState.setOnClickListener(this)
        // The state fields start out unclickable. Picking a billing country makes billingState
        // clickable again.
        shippingState.isClickable = false
        billingState.setOnClickListener(this)
        billingState.isClickable = false


        ///// virtual product hide shipping
        if (checkVirtual == true){
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
            shippingAddText.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE
        }

        if (destination == "billing_only") {
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
            shippingAddText.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE
        }

        // Ticking addressCheckbox for "shipping" and clearing it for "billing" sets how the
        // billing and shipping addresses start out linked.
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


        // A chosen item is matched back to its country by comparing the decoded name with the item
        // title. Two countries whose names decode to the same text would both match, and the last
        // one in the list would win.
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
                        // The code is decoded the same way as the name, so entity-encoded text in
                        // it is turned back into plain characters.
                        billingCountryCode =
                            Html.fromHtml(
                                countryListBillingForPopup[i].code,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()


                        // When a country has no state list, billingState becomes a focusable
                        // free-text field and billingStateList is emptied. When it has states, the
                        // field is unfocusable so a tap goes to the click listener instead of the
                        // keyboard, and billingStateList holds that country's states. Either way
                        // the old state text is cleared, because it may belong to the previous
                        // country.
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
        // Inflating comment_menu after the countries have been added appends that menu's items to
        // the same popup, below the country names.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }
}
