package com.obvomex.wishapos.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.google.gson.JsonObject

class MyProfileActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {


    private var api: API? = null
    private var baseStyle: BaseStyle? = null
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    private var countryDisable = false
    private var countryListForShippingPopup = ArrayList<Countries>()
    private var countryListBillingForPopup = ArrayList<Countries>()
    private var iv_back: ImageView? = null
    private var text_toolbar: TextView? = null
    private var toolbar: Toolbar? = null
    private var card_toolbar: CardView? = null
    private fun setUiColor() {
        val store = SharedPreference.getInstance().selectedStore ?: StoreData()

        val theme = store.theme ?: Theme()
        baseStyle = theme.base_style
        // If the store has no base style, no colours are applied and the layout defaults stay in
        // place.
        if (baseStyle != null) {
            val defaultDrawable = resources.getDrawable(R.mipmap.back)
            // colorcodeverify is run on every header colour before parsing. Color.parseColor
            // throws IllegalArgumentException when it gets a string it cannot read.
            defaultDrawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // This needs a support action bar to be set before the call, or the !! throws.
            supportActionBar!!.setHomeAsUpIndicator(defaultDrawable)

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

            // A single drawable is shared by the logout and save buttons, so changing it later
            // changes both buttons.
            val rounBtn = GradientDrawable()
            rounBtn.shape = GradientDrawable.RECTANGLE
            rounBtn.cornerRadius = 10f
            // Unlike the other colours, button_color goes straight to parseColor without
            // colorcodeverify, so a badly formed value throws here.
            rounBtn.setColor(Color.parseColor(baseStyle!!.button_color))
            val logoutBtn = findViewById<Button>(R.id.logouttext)
            logoutBtn.background = rounBtn
            logoutBtn.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))


            saveAction.background = rounBtn
            saveAction.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))


            // Window.statusBarColor and these flags need API 21 or higher; on older versions the
            // status bar keeps its default colour.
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
        // Starts from an empty billing list on every call, so a repeat call does not stack billing
        // entries; the shipping list is not reset here and keeps growing across calls.
        countryListBillingForPopup = ArrayList()
        val countryCodeList = SharedPreference.getInstance().getMasterCountryCodeList()
        val wooCommerceSetting = SharedPreference.getInstance().getWooCommerceSettingsList()

        // Each filter collects every setting with that id; a missing id gives an empty list, so
        // the matching branch below adds nothing and the popup list can stay empty.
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


        // Billing countries follow the allowed-countries mode: "all" copies the master list,
        // "all_except" copies it and then removes the listed codes, and "specific" keeps only the
        // listed codes. Any other value leaves the billing list unchanged.
        for (i in allowCountries) {
            when (i.value.toString()) {
                "all" -> {
                    // When the setting holds more than one "all" or "all_except" entry, the master
                    // list is copied once per entry, so duplicates are possible.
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
                        // The setting value may be a list of codes or a single code string; any
                        // other type is ignored.
                        if (y.value is ArrayList<*>) {
                            for (m in y.value as ArrayList<String>) {
                                // retainAll with a "not equal" test drops every country whose code
                                // matches, so a code that is not in the list removes nothing.
                                countryListBillingForPopup.retainAll { it.code != m }
                            }
                        } else if (y.value is String) {
                            countryListBillingForPopup.retainAll { it.code != y.value }
                        }
                    }
                }
                "specific" -> {
                    for (j in shipCountry) {
                        if (j.value is ArrayList<*>) {
                            // The outer loop runs over the master list, so results come out in
                            // master-list order, not in the order the setting lists them. A code
                            // repeated in the setting is added twice.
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


        // Shipping countries follow the ship-to mode: an empty value reuses the billing list built
        // above, "all" copies the master list, "specific" keeps the listed codes, and "disabled"
        // hides the shipping sections.
        for (i in shipOnlyCountry) {
            when (i.value.toString()) {
                "" -> {
                    // This relies on the billing list being filled first; moving the shipping
                    // block above the billing block would leave this branch with nothing to copy.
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
                    // countryDisable is only ever set to true here and never cleared, so once
                    // shipping is disabled it stays disabled for the life of the activity.
                    countryDisable = true
                    shippingAddressParentLay.visibility = View.GONE
                    shippingAddInfoParentLay.visibility = View.GONE
                }
            }
        }


    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // The toolbar home arrow acts the same as the system back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getUserDetails() {
        // The reply arrives through the MyNetworkCallBack methods. api must already be set before
        // this runs, or the !! throws.
        nc.NetworkAPICall(api!!.API_USER_DETAILS, true, Const.GET, JsonObject())
    }

    // Returns the profile screen to its read-only state.
    private fun setBasicView() {

        editProfileLay.visibility = View.VISIBLE
        changePassLay.visibility = View.GONE
        saveCancelLay.visibility = View.GONE

        // Turning off focus makes the fields read-only while keeping their text visible. The
        // country and state pickers are also disabled so they cannot be tapped open.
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
        // Error markers left from a failed edit are cleared, so the read-only view shows none.
        selectBillingCountry.error = null
        selectShippingCountry.error = null
        // Hides any keyboard left open from editing.
        Helper.closeKeyboard(this)

    }


}
