package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import org.json.JSONArray
import org.json.JSONObject

class MyProfileActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {
    private var deleteDialog: AlertDialog? = null

    private var billingStateList = ArrayList<State_>()
    private var shippingStateList = ArrayList<State_>()

    private var countryListForShippingPopup = ArrayList<Countries>()

    private var countryListBillingForPopup = ArrayList<Countries>()

    private var updatedShippingAddress = ""
    private var updatedBillingAddress = ""

    private var phonenumber = ""
    private var request = ""
    private var requestUrl = ""

    private var billingCountryName = ""
    private var shippingCountryName = ""

    private var billingStateName = ""
    private var shippingStateName = ""

    private var api: API? = null

    private var userFirstName = ""
    private var userLastName = ""
    private var userEmail = ""

    private var billing_FirstName = ""
    private var billing_LastName = ""
    private var billing_Email = ""
    private var billing_Company = ""
    private var billing_Phone = ""
    private var billing_Country = ""
    private var billingAdd_one = ""
    private var billingAdd_two = ""
    private var billing_City = ""
    private var billing_State = ""
    private var billing_Postal = ""

    private var shipping_FirstName = ""
    private var shipping_LastName = ""
    private var shipping_company = ""
    private var shipping_Country = ""
    private var shippingAdd_one = ""
    private var shippingAdd_two = ""
    private var shipping_City = ""
    private var shipping_State = ""
    private var shipping_Postal = ""

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        when {
            // Handles every response type this activity requests. Branches are matched in order by
            // apitype, and API_USER_DETAILS also needs method GET, so a non-GET response for that
            // type falls through to later branches. api must be set before any response arrives,
            // or the !! throws.
            apitype == api!!.API_USER_DETAILS && method == Const.GET -> {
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
                // The loop does not stop at the first match, so if two entries share the code, the
                // last one sets the country name and state list. If no code matches,
                // billingCountryName and billingStateList keep their earlier values.
                for (itemcount in 0 until countryListBillingForPopup.size) {
                    // Codes and names are passed through Html.fromHtml before comparing, so
                    // entity-escaped text from the server matches the plain code in the profile.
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
                // This must run after the country loop, because that loop picks the state list
                // this lookup uses.
                billing_State = billingObject.getString("state")
                // With no state list for the country, the raw state value is shown as is. For
                // example, "Some Region" stays "Some Region". If the list is not empty but has no
                // matching code, billingStateName keeps its earlier value.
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
                // Same country and state lookup as billing, but against the shipping country list,
                // so the two addresses can resolve to different countries.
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

                // Removes one trailing comma from the displayed address. For example, "12 Main St,
                // Town," becomes "12 Main St, Town". The length check comes second, but an empty
                // text gives lastIndexOf -1 and length()-1 of -1, so that case is caught only by
                // the length test.
                if(shippingAddressInfo.text.toString().lastIndexOf(",")==(shippingAddressInfo.length()-1) && shippingAddressInfo.text.toString().length>0){
                    shippingAddressInfo.setText(shippingAddressInfo.text.toString().substring(0,shippingAddressInfo.length()-1))
                }

                if(billingAddressInfo.text.toString().lastIndexOf(",")==(billingAddressInfo.length()-1) && billingAddressInfo.text.toString().length>0){
                    billingAddressInfo.setText(billingAddressInfo.text.toString().substring(0,billingAddressInfo.length()-1))
                }

                // These snapshots of the trimmed text are put back into the address views after a
                // successful profile edit.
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
            // Success is judged by the SUCCESS field equal to Const.TRUE, not by HTTP status. Any
            // other value goes to ErrorCallBack with the server message.
            apitype == api!!.API_CHANGE_PASSWORD -> if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                setBasicView()
                Toast.makeText(this, "" + jsonstring.optString(Constants.MESSAGE), Toast.LENGTH_SHORT).show()
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }

            apitype == api!!.API_EDIT_PROFILE -> {
                // The views are set from the snapshots taken when details last loaded, then the
                // activity finishes right away. The getUserDetails response may therefore arrive
                // after the activity is gone.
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
                // This local jsonArray shadows the parameter of the same name. It reads the DATA
                // field of the object, not the array argument.
                val jsonArray = jsonstring.getJSONArray(Const.DATA)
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

            // This response carries its data in the jsonArray parameter. Each item is parsed on
            // its own, and a JsonParseException skips only that item after reporting it to
            // Crashlytics with the request details. The result is still saved and used even if
            // some or all items failed.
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
                // The country list is requested again only after the master list has been saved.
                getCountryList()
            }

            apitype == api!!.API_WOOCOMMERCE_SETTINGS -> {
                val gson = Helper.getGson(WooCommerceSettings::class.java)
                // Items are parsed one by one, as with countries, and a bad item is skipped. An
                // empty array saves an empty list over any earlier one.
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

            }

            apitype == api!!.API_LOGOUT -> {
                // Local cart, page data and login session are cleared first, so nothing from the
                // old session survives if a later step fails.
                SharedPreference.getInstance().deletecartdata()
                SharedPreference.getInstance().removepagedata()

                SharedPreference.getInstance().removeloginsession()

                // clearFields runs on a worker thread, but join() blocks the UI thread until it
                // ends, so the calls below run only after it finishes. An interrupt is printed and
                // the flow goes on.
                var deleteThread = Thread(Runnable {
                    clearFields()
                })
                deleteThread.start()
                try {
                    deleteThread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                if (wacApp.mGoogleSignInClient != null) {
                    // signOut and revokeAccess are both called, so the next Google sign-in has to
                    // ask for access again.
                    wacApp.mGoogleSignInClient!!.signOut()
                    wacApp.mGoogleSignInClient!!.revokeAccess()
                }
                //delete facebook permissions
                if (AccessToken.getCurrentAccessToken() != null) {
                    // The permission delete runs async and its response is ignored. Logout does
                    // not wait for it or depend on it.
                    GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE
                    ) { graphResponse ->
                        //do nothing here
                    }.executeAsync()
                }
                // finishAffinity closes this task's activities, then the login screen is started,
                // so back navigation cannot return to the signed-in screens.
                finishAffinity()
                startActivity(Intent(this, LoginActivity::class.java))
                // deleteDialog is dismissed only if it exists. It is never assigned in this class,
                // so whatever set it is responsible for it.
                if (deleteDialog != null) {
                    deleteDialog!!.dismiss()
                }

            }

        }
    }


}
