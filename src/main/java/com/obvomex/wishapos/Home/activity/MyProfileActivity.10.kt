package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.File

class MyProfileActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    /**
     * Held in the companion, so one value is shared by every instance of this screen. Reading
     * either one before it is assigned throws UninitializedPropertyAccessException.
     */
    companion object {
        internal lateinit var photoURI: Uri
        internal lateinit var imageFile: File
    }

    /**
     * Checks every field instead of stopping at the first failure, so each empty field shows its
     * own error at once. Focus goes only to the first failing field, in the order the checks are
     * written, so reordering the checks changes where focus lands.
     */
    private fun validateEditProfile(): Boolean {
        var valid = true
        var isFocusset = false

        // The profile names are not trimmed, so a name of only spaces passes here, while the
        // billing and shipping fields below are trimmed first.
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

        // Allows 5 to 13 characters inclusive, counted on the untrimmed text. An empty phone fails
        // both this check and the one above, and this message replaces the earlier one because it
        // is set later.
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

        // This is the last check, so no later field needs the focus flag.
        if (TextUtils.isEmpty(shippingZipCode.text.toString().trim())) {
            if (!isFocusset) {
                shippingZipCode.requestFocus()
            }
            shippingZipCode.error = getString(R.string.shipping_zipcode)
            valid = false
        }

        return valid
    }

    /**
     * Follows the same rule as the profile check: both fields get an error and focus goes to the
     * first one that is empty.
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
     * Returns true only when the text parses as a flat string-to-string map with no null values. A
     * parse failure or any JSON null value is logged to Crashlytics and gives false, never an
     * exception.
     */
    private fun checkNull(jsonobject: String): Boolean {
        try {
            val gson = Gson()
            val type = object : TypeToken<Map<String, String>>() {}.type
            val map = gson.fromJson<Map<String, String>>(jsonobject, type)
            for (key in map.keys) {
                // A value written as JSON null is kept in the map as a key with a null value, so
                // this catches keys that are present but empty of value.
                if (map[key] == null) {
                    // For the key "city" this builds "Null option -> city".
                    val msg = String.format("%1\$s -> %2\$s", "Null option", key)
                    throw JsonParseException(msg)
                }
            }
            return true
        } catch (ex: JsonParseException) {
            ex.printStackTrace()
            // Attach the reason before logging so it is sent with this exception report.
            Crashlytics.setString("reason", ex.message + "---->" + ex.cause)
            Crashlytics.logException(ex)
            return false
        }

    }

    private fun startErrorActivity() {
        val error = Intent(this@MyProfileActivity, ErrorActivity::class.java)
        startActivity(error)
        // Finish this screen so that going back from the error screen does not return to it.
        finish()
    }


    /**
     * Shows the raw callback text to the user and ignores the API type, so every failed call is
     * handled the same way here.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this@MyProfileActivity, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
