package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import java.util.ArrayList

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var context: Context? = null
    var shippingStateList: ArrayList<State_> = ArrayList()
    internal var selectedBillingState: View? = null
    internal var selectedShippingState: View? = null
    var billingStateList: ArrayList<State_> = ArrayList()

    var shippingAddressParentLay: LinearLayout? = null

    var checkVirtual: Boolean = false

//------------------------------------ Shipping state selection pop menu ------------------------------------//	

    private fun showPopMenuShippingState(v: View) {
        val popupMenu = PopupMenu(context!!, v, Gravity.RIGHT)

        if (v.id == selectedShippingState!!.id) {
            for (i in 0..shippingStateList.size - 1) {
                // Names may hold HTML entities, so they are decoded to plain text before being
                // shown as menu titles.
                popupMenu.menu.add((Html.fromHtml(shippingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString())
            }
        }
        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            if (v.id == selectedShippingState!!.id) {
                for (i in 0..shippingStateList.size - 1) {
                    // The tapped item is matched back by its decoded title, so two states whose
                    // names decode to the same text both match and the last one wins; items from
                    // comment_menu match no state and leave the field unchanged.
                    if ((Html.fromHtml(shippingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString() == item.title) {
                        (v as EditText).setText((Html.fromHtml(shippingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString())
                    }
                }
            }
            // Returning true marks every click as handled, including ones that matched no state.
            true
        })
        // comment_menu items are added after the state names, so they appear below them.
        popupMenu.inflate(R.menu.comment_menu)
        popupMenu.show()
    }

    //------------------------------------ Billing state selection pop menu ------------------------------------//	

    private fun showPopMenuBillingState(v: View) {
        val popupMenu = PopupMenu(context!!, v, Gravity.RIGHT)

        if (v.id == selectedBillingState!!.id) {
            for (i in 0..billingStateList.size - 1) {
                // Names are decoded the same way as in the shipping menu, so the click handler can
                // compare against these titles.
                popupMenu.menu.add((Html.fromHtml(billingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString())
            }
        }
        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            if (v.id == selectedBillingState!!.id) {
                for (i in 0..billingStateList.size - 1) {
                    // Matches by decoded title exactly as the shipping handler does; v must be an
                    // EditText or the cast throws.
                    if ((Html.fromHtml(billingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString() == item.title) {
                        (v as EditText).setText((Html.fromHtml(billingStateList.get(i).name!!, Html.FROM_HTML_MODE_LEGACY)).toString())
                    }
                }
            }
            true
        })
        popupMenu.inflate(R.menu.comment_menu)
        popupMenu.show()
    }

    //------------------------------------ clear shipping field error message ------------------------------------//

    private fun clearShippingValidation() {
        shippingFirstName.error = null
        shippingLastName.error = null
        shippingAddressLine1.error = null
        shippingAddressLine2.error = null
        selectShippingCity.error = null
        selectShippingCountry.error = null
        shippingState.error = null
        shippingZipCode.error = null
    }


//------------------------------------ clear billing field error message ------------------------------------//

    private fun clearBillingValidation() {
        billingAddressLine1.error = null
        selectBillingCity.error = null
        selectBillingCountry.error = null
        billingZipCode!!.error = null
    }

    /**
     * Used together with checkVirtual to decide whether shipping fields are validated.
     */
    var countryDisable = false

    //------------------------------------ Checkout details validation ------------------------------------//
    private fun validateCheckoutDetails(): Boolean {
        // requestFocus makes focus land on the first invalid field in top-to-bottom order, while
        // every invalid field still gets its error text.
        var requestFocus = false
        // flag starts true and is only ever set false, so the result is true only when no check
        // below failed.
        var flag = true
        // Shipping checks run only when shipping is enabled in preferences, the address checkbox
        // is ticked and the shipping layout is visible; otherwise only billing and contact fields
        // are validated.
        if (SharedPreference.getInstance()
                .getBoolean(Constants.SHIPPING_ENABLE) && addressCheckbox.isChecked
            && shippingAddressParentLay?.visibility == View.VISIBLE
        ) {

            if (!countryDisable || !checkVirtual) {

                if (TextUtils.isEmpty(shippingFirstName!!.text.toString())) {
                    flag = false
                    requestFocus = true
                    shippingFirstName!!.requestFocus()
                    shippingFirstName!!.error = getString(R.string.first_name)
                }

                if (TextUtils.isEmpty(shippingLastName!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        requestFocus = true
                        shippingLastName!!.requestFocus()
                    }
                    shippingLastName!!.error = getString(R.string.last_name)
                }

                if (TextUtils.isEmpty(shippingAddressLine1!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        shippingAddressLine1!!.requestFocus()
                        requestFocus = true
                    }
                    shippingAddressLine1!!.error = getString(R.string.enter_shipping_address)
                }

                if (TextUtils.isEmpty(selectShippingCity!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        selectShippingCity!!.requestFocus()
                        requestFocus = true
                    }
                    selectShippingCity!!.error = getString(R.string.shipping_city)
                }

                if (TextUtils.isEmpty(selectShippingCountry!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        requestFocus = true
                        selectShippingCountry!!.requestFocus()
                    }
                    selectShippingCountry!!.error = getString(R.string.shipping_country)
                }

                if (TextUtils.isEmpty(shippingState!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        requestFocus = true
                        shippingState!!.requestFocus()
                    }

                    shippingState!!.error = getString(R.string.shipping_state)
                }

                if (TextUtils.isEmpty(shippingZipCode!!.text.toString())) {
                    flag = false
                    if (!requestFocus) {
                        shippingZipCode!!.requestFocus()
                        requestFocus = true
                    }
                    shippingZipCode!!.error = getString(R.string.shipping_zipcode)
                }
            }
        }

        if (TextUtils.isEmpty(billingFirstName!!.text.toString())) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                billingFirstName!!.requestFocus()
            }
            billingFirstName!!.error = getString(R.string.first_name)
        }

        if (TextUtils.isEmpty(billingLastName!!.text.toString())) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                billingLastName!!.requestFocus()
            }
            billingLastName!!.error = getString(R.string.last_name)
        }

        // Leading and trailing characters up to and including the space are trimmed before the
        // email check, but the other fields are checked untrimmed, so a field holding only spaces
        // passes TextUtils.isEmpty.
        if (Helper.isValidEmailCom(userProfileEmail!!.text.toString().trim { it <= ' ' }).not()) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                userProfileEmail!!.requestFocus()
            }
            userProfileEmail!!.error = getString(R.string.valid_email)
        }
        if (TextUtils.isEmpty(userProfilePhone!!.text.toString())) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                userProfilePhone!!.requestFocus()
            }
            userProfilePhone!!.error = getString(R.string.enter_phonenumber)
        }

        // Length is counted on the raw text, so spaces and symbols count; e.g. "1234" (4) and a
        // 16-character entry both fail, 5 to 15 pass. An empty phone fails here too and its error
        // replaces the one set just above.
        if (userProfilePhone!!.text.toString().length > 15 || userProfilePhone!!.text.toString().length < 5) {
            flag = false
            if (!requestFocus) {
                requestFocus = true
                userProfilePhone!!.requestFocus()
            }
            userProfilePhone!!.error = getString(R.string.valid_phone_number)
        }

        // Billing address fields are required only while billingEditLay is shown; names, email and
        // phone are always checked.
        if (billingEditLay!!.visibility == View.VISIBLE) {

            if (TextUtils.isEmpty(billingAddressLine1!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    requestFocus = true
                    billingAddressLine1!!.requestFocus()
                }
                billingAddressLine1!!.error = getString(R.string.billing_address)
            }

            if (TextUtils.isEmpty(selectBillingCity!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    requestFocus = true
                    selectBillingCity!!.requestFocus()
                }
                selectBillingCity!!.error = getString(R.string.blilling_city)
            }

            if (TextUtils.isEmpty(selectBillingCountry!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    requestFocus = true
                    selectBillingCountry!!.requestFocus()
                }
                selectBillingCountry!!.error = getString(R.string.billing_country)
            }

            if (TextUtils.isEmpty(billingState!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    requestFocus = true
                    billingState!!.requestFocus()
                }

                billingState!!.error = getString(R.string.billing_state)
            }

            if (TextUtils.isEmpty(billingZipCode!!.text.toString())) {
                flag = false
                if (!requestFocus) {
                    billingZipCode!!.requestFocus()
                    requestFocus = true
                }
                billingZipCode!!.error = getString(R.string.billing_zipcode)
            }
        }

        return flag

    }

}
