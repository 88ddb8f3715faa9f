/*
 * Shows one order's details. onCreate binds the views and applies the selected store's header
 * colours. setData then reads a Data order from the launching intent's bundle and fills in the
 * status, date, billing and shipping blocks, the line-item list and seven amount strings. The
 * shared NumberFormat turns each amount into a two-decimal English string held in a lateinit
 * field. onCreate then attaches Constants.currencySymbol to each one, before or after it,
 * according to the WooCommerce currency position setting. Country and state codes become names by
 * searching SharedPreference's master country list, and setData must run before the amount blocks
 * that read its fields.
 */
package com.obvomex.wishapos.Home.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.Orders.Data
import com.obvomex.wishapos.ModelClasses.Orders.Line_items
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.MyOrderdetailList_adapter
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

class OrderDetailsActivity : AppCompatActivity() {
    /**
     * The fourteen TextView fields from here down form label and value pairs for the amount rows,
     * such as disTax with disTaxPrice. initViews binds them, and onCreate makes a pair visible
     * only when its amount is not zero.
     */
    var disTaxPrice: TextView? = null
    var disTotalTaxPrice: TextView? = null
    var shipTaxPrice: TextView? = null
    var totalShippingPrice: TextView? = null
    var cTaxPrice: TextView? = null
    var totalPrice: TextView? = null
    var total: TextView? = null
    var totalTax: TextView? = null
    var totalTaxPrice: TextView? = null
    var totalShipping: TextView? = null
    var disTotalTax: TextView? = null
    var cartTax: TextView? = null
    var shippingTax: TextView? = null
    var disTax: TextView? = null
    /**
     * Toolbar views bound in initViews and recoloured in setUiColor. They are nullable but
     * dereferenced with !!, so setUiColor must run after initViews.
     */
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    /**
     * Header colours of the selected store's theme, read in setUiColor; null when no store, theme
     * or base style is selected.
     */
    private var baseStyle: BaseStyle? = null
    var text_toolbar: TextView? = null
    internal lateinit var toolbar: Toolbar

    /**
     * Formatted amount strings, each written once by setData: dT from discount_tax, dTP from
     * discount_total, sP from shipping_total, sTP from shipping_tax, toTax from total_tax, toPrice
     * from total and cTax from cart_tax. Because they are lateinit, reading one before setData
     * assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var dT: String
    lateinit var dTP: String
    lateinit var sP: String
    lateinit var sTP: String
    lateinit var toTax: String
    lateinit var toPrice: String
    lateinit var cTax: String

    /**
     * Assigned only inside setData, and only when an order was found in the intent.
     */
    internal lateinit var myOrdersRecyclerView: RecyclerView
    internal lateinit var adapterMyOrdersProduct: RecyclerView.Adapter<*>
    /**
     * Line items of the order, handed to the RecyclerView adapter in setData.
     */
    var lineItems: ArrayList<Line_items>? = null
    /**
     * The order being shown, deserialized from the intent bundle under the key "orderlist".
     */
    var data: Data? = null

    /**
     * Names resolved from the order's codes during setData. The state names start empty, so an
     * empty value after the lookup means no code matched, and that triggers the raw-code fallback.
     */
    private var billingCountryName: String = ""
    private var billingCountryCode: String = ""
    private var billingStateName: String = ""
    private var billingStateCode: String = ""
    private var shippingStateName: String = ""
    private var shippingCountryName: String = ""

    /**
     * Both country lists are filled from the same master list in setData. Each one is searched by
     * code to find a country name and its states.
     */
    private var countryListForShippingPopup = ArrayList<Countries>()
    private var countryListBillingForPopup = ArrayList<Countries>()
    private var billingStateList = ArrayList<State_>()
    private var shippingStateList = ArrayList<State_>()

    /**
     * Formats every amount with a period as the decimal separator and commas for grouping, from
     * the English locale. With the init block fixing two fraction digits, 5 becomes "5.00" and
     * 1234.5 becomes "1,234.50".
     */
    val f = NumberFormat.getNumberInstance(Locale.ENGLISH)

    /**
     * Runs after f is initialised because it sits below f's declaration. The exact two digits are
     * what let the "0.00" checks in onCreate match a zero amount.
     */
    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    /**
     * Replaced in onCreate by the list stored in SharedPreference.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" unless a matching setting is found, so the symbol is placed before the amount
     * by default.
     */
    internal var currencyposition: String = "left"

    /**
     * Binds and colours the views, fills the order data, then sets each amount row's text with the
     * currency symbol.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)


        // initViews must come first, because setUiColor dereferences the toolbar views it binds.
        initViews()
        setUiColor()
        // Sets the entry animation for this activity.
        overridePendingTransition(R.anim.enter, R.anim.exit)

        // Must precede the amount blocks below, which read the lateinit strings that only setData
        // assigns.
        setData()

        // Currency symbol placement comes from the store's WooCommerce settings
        wooCommerceSettingsList = SharedPreference.instance.wooCommerceSettingsList
        // Only an entry whose id is woocommerce_currency_pos and whose value is a String changes
        // the position. The value is lowercased, so "Right_Space" matches "right_space". If
        // several entries match, the last one wins.
        for (Data in wooCommerceSettingsList) {
            if (Data.id == "woocommerce_currency_pos" && Data.value is String) {
                var pos = Data.value.toString()
                pos = pos.lowercase()
                currencyposition = pos
            }
        }

        // Each of the seven blocks below follows one pattern. A non-zero amount makes its label
        // and value visible and writes the value with the symbol placed per currencyposition. For
        // example, right_space gives the amount, a space, then the symbol, and any unrecognised
        // position falls back to the left form. A zero amount leaves both views as the layout
        // declared them.
        if (dT != "0.00") {
            disTax!!.visibility = View.VISIBLE
            disTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                disTaxPrice!!.text =
                    Constants.currencySymbol + dT
            } else if (currencyposition == "right") {
                disTaxPrice!!.text =
                    dT + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                disTaxPrice!!.text =
                    dT + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                disTaxPrice!!.text =
                    Constants.currencySymbol + " " + dT
            } else {
                disTaxPrice!!.text =
                    Constants.currencySymbol + dT
            }
        }

        // The discount total, taken from discount_total, goes into the pair bound to the textView3
        // and discountprice ids.
        if (dTP != "0.00") {
            disTotalTax!!.visibility = View.VISIBLE
            disTotalTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                disTotalTaxPrice!!.text =
                    Constants.currencySymbol + dTP
            } else if (currencyposition == "right") {
                disTotalTaxPrice!!.text =
                    dTP + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                disTotalTaxPrice!!.text =
                    dTP + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                disTotalTaxPrice!!.text =
                    Constants.currencySymbol + " " + dTP
            } else {
                disTotalTaxPrice!!.text =
                    Constants.currencySymbol + dTP
            }
        }

        // sP holds shipping_total and is written into shipTaxPrice, beside the shippingTax label.
        if (sP != "0.00") {
            shippingTax!!.visibility = View.VISIBLE
            shipTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                shipTaxPrice!!.text =
                    Constants.currencySymbol + sP
            } else if (currencyposition == "right") {
                shipTaxPrice!!.text =
                    sP + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                shipTaxPrice!!.text =
                    sP + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                shipTaxPrice!!.text =
                    Constants.currencySymbol + " " + sP
            } else {
                shipTaxPrice!!.text =
                    Constants.currencySymbol + sP
            }
        }

        // sTP holds shipping_tax and is written into totalShippingPrice, beside the totalShipping
        // label.
        if (sTP != "0.00") {
            totalShipping!!.visibility = View.VISIBLE
            totalShippingPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                totalShippingPrice!!.text =
                    Constants.currencySymbol + sTP
            } else if (currencyposition == "right") {
                totalShippingPrice!!.text =
                    sTP + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalShippingPrice!!.text =
                    sTP + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalShippingPrice!!.text =
                    Constants.currencySymbol + " " + sTP
            } else {
                totalShippingPrice!!.text =
                    Constants.currencySymbol + sTP
            }
        }

        // The order-wide tax, taken from total_tax.
        if (toTax != "0.00") {
            totalTax!!.visibility = View.VISIBLE
            totalTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                totalTaxPrice!!.text =
                    Constants.currencySymbol + toTax
            } else if (currencyposition == "right") {
                totalTaxPrice!!.text =
                    toTax + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalTaxPrice!!.text =
                    toTax + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalTaxPrice!!.text =
                    Constants.currencySymbol + " " + toTax
            } else {
                totalTaxPrice!!.text =
                    Constants.currencySymbol + toTax
            }
        }

        // The grand total, taken from total. Because f adds grouping, a total of 1234.5 is shown
        // as 1,234.50 before the symbol is attached.
        if (toPrice != "0.00") {
            total!!.visibility = View.VISIBLE
            totalPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                totalPrice!!.text =
                    Constants.currencySymbol + toPrice
            } else if (currencyposition == "right") {
                totalPrice!!.text =
                    toPrice + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalPrice!!.text =
                    toPrice + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalPrice!!.text =
                    Constants.currencySymbol + " " + toPrice
            } else {
                totalPrice!!.text =
                    Constants.currencySymbol + toPrice
            }
        }

        // The cart tax, taken from cart_tax; the last of the seven amount rows.
        if (cTax != "0.00") {
            cartTax!!.visibility = View.VISIBLE
            cTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                cTaxPrice!!.text =
                    Constants.currencySymbol + cTax
            } else if (currencyposition == "right") {
                cTaxPrice!!.text =
                    cTax + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                cTaxPrice!!.text =
                    cTax + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                cTaxPrice!!.text =
                    Constants.currencySymbol + " " + cTax
            } else {
                cTaxPrice!!.text =
                    Constants.currencySymbol + cTax
            }
        }
    }

    /**
     * Fills every order-dependent view from the Data passed in the launching intent, and assigns
     * the seven amount strings and the line-item list. When the intent carries no bundle, data
     * stays null and none of this runs, which leaves those lateinit fields unset.
     */
    private fun setData() {
        val bundle = intent.getBundleExtra(Constants.EXTRAS)
        if (bundle != null) {
            // The cast needs the bundle to hold a Data under "orderlist". A missing key gives
            // null, which the non-null cast rejects with an exception.
            data = bundle.getSerializable("orderlist") as Data
        }
        if (data != null) {
            findViewById<TextView>(R.id.orderidvalue).text = data!!.id
            // Pending, completed, processing and on-hold statuses show a localized label.
            // Completed and processing get their own colours, and the rest of the shown statuses
            // are red.
            if (data!!.status == Const.PENDING) {
                findViewById<TextView>(R.id.typeofpayemt).text = getString(R.string.pending)
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
            } else if (data!!.status == Const.COMPLETED) {
                findViewById<TextView>(R.id.typeofpayemt).text = getString(R.string.completed)
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.stock
                    )
                )
            } else if (data!!.status == Const.PROCESSING) {
                findViewById<TextView>(R.id.typeofpayemt).text = getString(R.string.processing)
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.processing
                    )
                )
            } else if (data!!.status == Const.ANY) {
                // ANY, CANCELLED, REFUNDED, FAILED and TRASH show the raw status string instead of
                // a localized one. A status that matches no branch leaves the view's text and
                // colour unchanged.
                findViewById<TextView>(R.id.typeofpayemt).text = data!!.status
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
            } else if (data!!.status == Const.ONHOLD) {
                findViewById<TextView>(R.id.typeofpayemt).text = getString(R.string.on_hold)
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
            } else if (data!!.status == Const.CANCELLED) {
                findViewById<TextView>(R.id.typeofpayemt).text = data!!.status
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
            } else if (data!!.status == Const.REFUNDED) {
                findViewById<TextView>(R.id.typeofpayemt).text = data!!.status
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
            } else if (data!!.status == Const.FAILED) {
                findViewById<TextView>(R.id.typeofpayemt).text = data!!.status
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
            } else if (data!!.status == Const.TRASH) {
                findViewById<TextView>(R.id.typeofpayemt).text = data!!.status
                findViewById<TextView>(R.id.typeofpayemt).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
            }
            // date_created must be non-null. Replacing every T with a space turns a T-separated
            // timestamp into a space-separated one before Helper.ChangeDateToString receives it.
            findViewById<TextView>(R.id.product_price).text =
                Helper.ChangeDateToString(data!!.date_created!!.replace("T", " "))
            // The email also appears in the header area, apart from the billing email row filled
            // below.
            findViewById<TextView>(R.id.emailid).text = data!!.billing!!.email

            // The nested checks work as one AND. The whole billing block, heading, divider and
            // spacer included, is hidden only when first name, company, email, phone and address_1
            // are all empty strings. A null field does not equal "" and so counts as present.
            if (data!!.billing!!.first_name == "") {
                if (data!!.billing!!.company == "") {
                    if (data!!.billing!!.email == "") {
                        if (data!!.billing!!.phone == "") {
                            if (data!!.billing!!.address_1 == "") {
                                findViewById<TextView>(R.id.billing).visibility = View.GONE
                                findViewById<AppTextViewRegular>(R.id.billingLine).visibility =
                                    View.GONE
                                findViewById<TextView>(R.id.billingName).visibility = View.GONE
                                findViewById<TextView>(R.id.billingCompany).visibility = View.GONE
                                findViewById<TextView>(R.id.billingEmail).visibility = View.GONE
                                findViewById<TextView>(R.id.billingPhone).visibility = View.GONE
                                findViewById<TextView>(R.id.billingAddress).visibility = View.GONE
                                findViewById<AppTextViewMedium>(R.id.space1).visibility = View.GONE
                            }
                        }
                    }
                }
            }

            // The shipping block has no email or phone, so only name, company and address_1 decide
            // whether it is hidden as a whole.
            if (data!!.shipping!!.first_name == "") {
                if (data!!.shipping!!.company == "") {
                    if (data!!.shipping!!.address_1 == "") {
                        findViewById<TextView>(R.id.shipping).visibility = View.GONE
                        findViewById<AppTextViewRegular>(R.id.shippingLine).visibility = View.GONE
                        findViewById<TextView>(R.id.shippingName).visibility = View.GONE
                        findViewById<TextView>(R.id.shippingCompany).visibility = View.GONE
                        findViewById<TextView>(R.id.shippingAddress).visibility = View.GONE
                        findViewById<AppTextViewMedium>(R.id.space2).visibility = View.GONE
                    }
                }
            }

            // Billing rows are hidden or filled one at a time, so a partly filled billing section
            // shows only its non-empty rows. The name joins the first and last names with a space.
            if (data!!.billing!!.first_name == "") {
                findViewById<TextView>(R.id.billingName).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.billingName).text =
                    data!!.billing!!.first_name.toString() + " " + data!!.billing!!.last_name
            }

            if (data!!.billing!!.company == "") {
                findViewById<TextView>(R.id.billingCompany).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.billingCompany).text = data!!.billing!!.company
            }

            if (data!!.billing!!.email == "") {
                findViewById<TextView>(R.id.billingEmail).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.billingEmail).text =
                    data!!.billing!!.email
            }

            if (data!!.billing!!.phone == "") {
                findViewById<TextView>(R.id.billingPhone).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.billingPhone).text =
                    data!!.billing!!.phone
            }

            // toString turns a null country into the text "null", which matches no country code.
            billingCountryCode = data!!.billing!!.country.toString()

            // Country entries are read here, after the order exists, because only this code needs
            // them.
            val masterCountryCodeList = SharedPreference.instance.masterCountryCodeList

            // Both lists receive the same Country objects, so any change to a country's states
            // would be seen through both.
            for (Data in masterCountryCodeList) {
                countryListBillingForPopup.add(Data)
            }

            for (Data in masterCountryCodeList) {
                countryListForShippingPopup.add(Data)
            }

            // Codes and names go through Html.fromHtml to decode HTML entities before they are
            // compared or shown. If several countries share the code, the last match sets the name
            // and the state list. billingStateList then refers to that country's own states list,
            // not a copy.
            for (i in countryListBillingForPopup.indices) {
                if (Html.fromHtml(countryListBillingForPopup.get(i).code, 0)
                        .toString() == billingCountryCode
                ) {
                    billingCountryName = Html.fromHtml(countryListBillingForPopup.get(i).name, 0)
                        .toString()
                    Log.e("BILLINGCOUNTRYNAME", billingCountryName)

                    Log.e(
                        "BillingCountryCode1",
                        Html.fromHtml(countryListBillingForPopup.get(i).code, 0)
                            .toString()
                    )

                    // A country with no states gets a fresh empty list, so the state search below
                    // finds nothing and the fallback applies.
                    if (countryListBillingForPopup.get(i).states.size == 0) {
                        billingStateList = ArrayList()
                    } else {
                        billingStateList = countryListBillingForPopup.get(i).states
                    }
                }
            }

            // Compares each decoded state code with the order's billing state. The last match sets
            // the name.
            for (j in billingStateList.indices) {
                val code =
                    Html.fromHtml(billingStateList.get(j).code, 0).toString()
                if (code == data!!.billing!!.state) {
                    billingStateName =
                        Html.fromHtml(billingStateList.get(j).name, 0).toString()
                    Log.e("BILLINGSTATENAME", billingStateName)
                }
            }

            // When no state code matched, the raw state value is shown instead, so an unknown code
            // still appears in the address.
            if (billingStateName.isEmpty()) {
                billingStateName = data!!.billing!!.state.toString()
                Log.e("BILLINGSTATENAME1", billingStateName)
            }

            // The address line joins address_1, address_2, the country name, city, the state name
            // and postcode with ", ". Empty parts are not skipped, so an empty address_2 leaves
            // two commas side by side.
            if (data!!.billing!!.address_1 == "") {
                findViewById<TextView>(R.id.billingAddress).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.billingAddress).text =
                    data!!.billing!!.address_1.toString() + ", " + data!!.billing!!.address_2.toString() + ", " + billingCountryName + ", " + data!!.billing!!.city.toString() + ", " + billingStateName + ", " + data!!.billing!!.postcode
            }

            // The shipping name and company rows hide or fill independently, in the same way as
            // billing.
            if (data!!.shipping!!.first_name == "") {
                findViewById<TextView>(R.id.shippingName).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.shippingName).text =
                    data!!.shipping!!.first_name.toString() + " " + data!!.shipping!!.last_name
            }

            if (data!!.shipping!!.company == "") {
                findViewById<TextView>(R.id.shippingCompany).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.shippingCompany).text = data!!.shipping!!.company
            }

            // Same lookup as for billing, but against the shipping country. A shipping country
            // with no match leaves shippingCountryName empty in the address.
            for (i in countryListForShippingPopup.indices) {
                if (Html.fromHtml(countryListForShippingPopup.get(i).code, 0)
                        .toString() == data!!.shipping!!.country.toString()
                ) {
                    shippingCountryName =
                        Html.fromHtml(countryListForShippingPopup.get(i).name, 0).toString()
                    Log.e("SHIPPINGCOUNTRYNAME", shippingCountryName)
                    if (countryListForShippingPopup.get(i).states.size == 0) {
                        shippingStateList = ArrayList()
                    } else {
                        shippingStateList = countryListForShippingPopup.get(i).states
                    }
                }
            }

            for (j in shippingStateList.indices) {
                val code =
                    Html.fromHtml(shippingStateList.get(j).code, 0).toString()
                if (code == data!!.shipping!!.state) {
                    shippingStateName =
                        Html.fromHtml(shippingStateList.get(j).name, 0).toString()
                    Log.e("SHIPPINGSTATENAME", shippingStateName)
                }
            }

            // Falls back to the raw shipping state when no listed state matched.
            if (shippingStateName.isEmpty()) {
                shippingStateName = data!!.shipping!!.state.toString()
                Log.e("SHIPPINGSTATENAME1", shippingStateName)
            }

            // Built in the same order and with the same separators as the billing address line.
            if (data!!.shipping!!.address_1 == "") {
                findViewById<TextView>(R.id.shippingAddress).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.shippingAddress).text =
                    data!!.shipping!!.address_1.toString() + ", " + data!!.shipping!!.address_2.toString() + ", " + shippingCountryName + ", " + data!!.shipping!!.city.toString() + ", " + shippingStateName + ", " + data!!.shipping!!.postcode
            }

            // Every amount below must be non-null and must parse as a number, since toFloat throws
            // NumberFormatException otherwise. Each value passes through Float, which holds about
            // seven significant digits, before f rounds it to two decimals.
            var shippingTotal = data!!.shipping_total
            shippingTotal = f.format(shippingTotal!!.toFloat())
            sP = shippingTotal

            var total_shipping_tax = data!!.shipping_tax
            total_shipping_tax = f.format(total_shipping_tax!!.toFloat())
            sTP = total_shipping_tax


            // Float.valueOf only boxes the parsed float, so the string comes out the same as with
            // the plain toFloat calls above.
            var discount_tax = data!!.discount_tax
            discount_tax = f.format(java.lang.Float.valueOf(discount_tax!!.toFloat()))
            dT = discount_tax

            var discount_total = data!!.discount_total
            discount_total = f.format(java.lang.Float.valueOf(discount_total!!.toFloat()))
            dTP = discount_total


            var total_tax = data!!.total_tax
            total_tax = f.format(java.lang.Float.valueOf(total_tax!!.toFloat()))
            toTax = total_tax

            var total = data!!.total
            total = f.format(java.lang.Float.valueOf(total!!.toFloat()))
            toPrice = total

            var cart_tax = data!!.cart_tax
            cart_tax = f.format(java.lang.Float.valueOf(cart_tax!!.toFloat()))
            cTax = cart_tax

            // The payment method title is shown exactly as stored on the order.
            findViewById<TextView>(R.id.paymentmethodvalue).text =
                data!!.payment_method_title
            // line_items must be non-null; an empty list gives an empty RecyclerView.
            lineItems = data!!.line_items!!

            // The item list scrolls vertically in normal order, and the adapter receives this
            // activity and the order's line items.
            myOrdersRecyclerView =
                findViewById<View>(R.id.myOrdersDetailRecyclerViewadapter) as RecyclerView
            val mLayoutManagerMyProduct =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            myOrdersRecyclerView.layoutManager = mLayoutManagerMyProduct
            adapterMyOrdersProduct = MyOrderdetailList_adapter(this, lineItems!!)
            myOrdersRecyclerView.adapter = adapterMyOrdersProduct
        }
    }

    /**
     * Sends the home item to the same back handling as the toolbar's back icon. Other items go to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Binds the amount and toolbar views, sets the toolbar title, hides the cart icon and wires
     * the back icon.
     */
    private fun initViews() {
        disTax = findViewById(R.id.discountTax)
        disTaxPrice = findViewById(R.id.discountTaxPrice)
        // The discount-total label uses the generic textView3 id from the layout.
        disTotalTax = findViewById(R.id.textView3)
        disTotalTaxPrice = findViewById(R.id.discountprice)
        shippingTax = findViewById(R.id.shippingTax)
        shipTaxPrice = findViewById(R.id.shippingTaxPrice)
        totalShipping = findViewById(R.id.totalShipping)
        totalShippingPrice = findViewById(R.id.shippingprice)
        cartTax = findViewById(R.id.cartTax)
        cTaxPrice = findViewById(R.id.cartTaxPrice)
        totalTax = findViewById(R.id.totaltax)
        totalTaxPrice = findViewById(R.id.total_tax_value)
        total = findViewById(R.id.total)
        totalPrice = findViewById(R.id.totalvalue)

        iv_back = findViewById(R.id.iv_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)

        // This screen shows no cart, so the cart icon is removed from the toolbar.
        text_toolbar!!.text = resources.getString(R.string.myOrdersDetails)
        iv_cart!!.visibility = View.GONE

        // The back icon goes through onBackPressed, so it gets the same exit animation as the
        // system back action.
        iv_back!!.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Applies header colours only when a selected store with a theme base style exists; otherwise
     * the layout's own colours stay.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.instance.selectedStore?.theme?.base_style
        if (baseStyle != null) {
            // Each colour string goes through Helper.colorcodeverify before Color.parseColor,
            // which throws IllegalArgumentException for a string it cannot parse.
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_primary_color
                    )
                )
            )
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            // The back arrow takes the secondary colour, which also colours the toolbar title.
            iv_back!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )

            // statusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
            // FLAG_TRANSLUCENT_STATUS is cleared, which is why both flags change before it. The
            // version check guards this API-21 setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

                window.statusBarColor = Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_primary_color
                    )
                )
            }
        }
    }

    /**
     * Shared by the toolbar back icon and the home menu item. Calling overridePendingTransition
     * after finish sets the slide-out animation for leaving, paired with the enter and exit
     * animations set in onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
