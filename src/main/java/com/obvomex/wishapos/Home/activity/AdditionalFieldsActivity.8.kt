package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.CustomCheckout.CustomCheckoutData
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject

// Click handling that collects the additional checkout field values and then moves on to
// payment or shipping.
class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var api: API? = null
    lateinit var nc: NetworkCall
    private var hashMap: HashMap<String, String>? = null
    private var customerNotes: String? = null

    private var AdditionalPassword: EditText? = null
    private var additionalEditext: EditText? = null
    private var orderComment: EditText? = null
    private var textArea: EditText? = null
    private var customCheckoutData: CustomCheckoutData? = null
    private var manage_method = false
    private var wooCheckout: Boolean? = null
    private var country_status = false
    private var check_virtual = false

    private var woocommerce_enable_myaccount_registration: Boolean? = null
    private var woocommerce_enable_guest_checkout: Boolean? = null
    private var woocommerce_enable_checkout_login_reminder: Boolean? = null

    private var user_id: String? = null

    private val allAdditionalTextArea = ArrayList<EditText>()
    private var applicableShippingReq: ShippingModelReq? = null

    private var show_payment_methods_screen_bool: Int? = null




    override fun onClick(v: View?) {

        when (v!!.id) {

            R.id.btn_next_page -> {

                // All three branches read the same "user_id" preference, so these checkout and
                // registration settings do not change which id is used.
                if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
                    user_id = SharedPreference.getInstance().getString("user_id")

                } else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true){

                    user_id = SharedPreference.getInstance().getString("user_id")

                }else {

                    user_id = SharedPreference.getInstance().getString("user_id")

                }

                // Only a true wooCheckout takes the custom-field path; a null value falls through
                // to the plain order comment, like false.
                if (wooCheckout != true) {
                    val str = orderComment!!.text.toString()
                    // Characters up to and including a space are trimmed, so leading and trailing
                    // control characters go as well as blanks.
                    customerNotes = str.trim { it <= ' ' }

                }else{
                    // Any exception while reading textArea, for example a null view, leaves
                    // customerNotes with its previous value instead of stopping the click.
                    try{
                        customerNotes = textArea!!.text.toString()
                    }catch (e:Exception){}
                    val count = allAdditionalTextArea.size
                    if (count>0){
                        for (i in 0 until count) {
                            // Every textarea field in the loop below receives the value of each
                            // collected text area, so when several exist, the last non-empty box
                            // in allAdditionalTextArea overwrites the earlier ones for every key.
                            for (j in 0 until customCheckoutData!!.checkout_additional_fields.size) {
                                if (customCheckoutData!!.checkout_additional_fields[j].type == "textarea"
                                    && customCheckoutData!!.checkout_additional_fields[j].custom
                                ){
                                    // Empty inputs are skipped, so hashMap keeps whatever value,
                                    // if any, that key already had.
                                    if(allAdditionalTextArea[i]!!.text.toString().isNotEmpty())
                                        hashMap!![customCheckoutData!!.checkout_additional_fields[j].field_name!!] = allAdditionalTextArea[i]!!.text.toString()

                                }

                            }

                        }

                    }

                    // One password box and one text box serve every custom field of their type, so
                    // two custom "text" fields both receive the same entry.
                    for (i in 0 until customCheckoutData!!.checkout_additional_fields.size) {
                        if (customCheckoutData!!.checkout_additional_fields[i].type == "password"
                            && customCheckoutData!!.checkout_additional_fields[i].custom
                        ) {
                            if (AdditionalPassword!!.text.toString().isNotEmpty())
                                hashMap!![customCheckoutData!!.checkout_additional_fields[i].field_name!!] =
                                    AdditionalPassword!!.text.toString()
                        }
                        if (customCheckoutData!!.checkout_additional_fields[i].type == "text"
                            && customCheckoutData!!.checkout_additional_fields[i].custom
                        ) {

                            if (additionalEditext!!.text.toString().isNotEmpty())
                                hashMap!![customCheckoutData!!.checkout_additional_fields[i].field_name!!] =
                                    additionalEditext!!.text.toString()

                        }
                    }
                }

                // Any exception from navigation or the network call is swallowed, so a failure
                // leaves the user on this screen with no message.
                try {

                    if (manage_method) {

                        // Only a value of exactly 1 opens the payment screen; null or any other
                        // value creates the order directly.
                        if (show_payment_methods_screen_bool!=null && show_payment_methods_screen_bool == 1){
                            val i = Intent(this, PaymentActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                            bundle.putString("checkout", "checkoutClass")
                            bundle.putBoolean("country_status", country_status)
                            bundle.putBoolean("check_virtual", check_virtual)
                            bundle.putString("customer_notes", customerNotes)
                            // hashMap is passed beside the bundle as its own extra, so the
                            // receiving screen has to read it from the intent and not from EXTRA.
                            i.putExtra("hashMap", hashMap)
                            i.putExtra(CheckoutActivity.EXTRA, bundle)
                            startActivity(i)
                        }else{
                            // The guest flag stored in preferences picks the endpoint; each call
                            // sends an empty JSON body.
                            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                                nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST,JsonObject())
                            } else {
                                nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST,JsonObject())
                            }
                        }

                    } else {
                        callShippingMethodApi()
                    }

                }catch (e:Exception){}
            }
        }
    }

    private fun callShippingMethodApi() {



    }

}
