package com.obvomex.wishapos.Home.activity

import android.text.Html
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

// getAPIB builds the request for each profile-related API call.
class MyProfileActivity : AppCompatActivity() , View.OnClickListener, NetworkCall.MyNetworkCallBack{

    var api: API?=null

    private var billingStateList: ArrayList<State_> = arrayListOf()
    private var shippingStateList: ArrayList<State_> = arrayListOf()

    private var countryListForShippingPopup: ArrayList<Countries> = arrayListOf()
    private var countryListBillingForPopup: ArrayList<Countries> = arrayListOf()


    private var USES:String= ""

    private var updatedShippingAddress=""
    private var updatedBillingAddress=""



    private var profileBase64=""
    var request:String=""
    var requestUrl:String=""



    private  var billingCountryCode=""
    private  var shippingCountryCode=""
    private var billingStateCodes=""
    var shippingStateCode=""



    /**
     * Returns the request builder for one API call, or null when apitype matches none of the
     * branches below. Each branch sets requestUrl to apitype before returning, and the
     * body-carrying branches also set request to the JSON string they send.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        // The user-details request is built only for Const.GET. With any other method the later
        // branches are checked, and unless another branch matches, the result is null.
        if(apitype == api!!.API_USER_DETAILS && method == Const.GET){
            requestUrl=apitype

            return Ion.with(this).load(Const.GET,api!!.API_USER_DETAILS).setTimeout(30000)

        }else if (apitype == api!!.API_CHANGE_PASSWORD){
            // Both password fields are trimmed of leading and trailing characters at or below ' ',
            // which covers spaces and control characters. Any check that the two passwords match
            // is left to the server.
            val changeDetails =  JsonObject()
            changeDetails.addProperty("type",  "change_password")
            changeDetails.addProperty("password", userNewPassword.text.toString().trim { it <= ' ' })
            changeDetails.addProperty("confirm_password", userReEnterPassword.text.toString().trim { it <= ' ' })

            request=changeDetails.toString()
            requestUrl=apitype


            // No method is passed here, unlike the GET branches, and the timeout is 15 s instead
            // of 30 s.
            return Ion.with(this).load(api!!.API_CHANGE_PASSWORD).setTimeout(15000).setJsonObjectBody(changeDetails) as Builders.Any.B
        }
        else if (apitype == api!!.API_EDIT_PROFILE){
            val changeDetails =  JsonObject()
            changeDetails.addProperty("first_name", userProfileFirstName.text.toString().trim { it <= ' ' })
            changeDetails.addProperty("last_name", userProfileLastName.text.toString().trim { it <= ' ' })
            //BILLING ADDRESS DETALIS...
            val billingJson =  JsonObject()
            billingJson.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' ' })
            billingJson.addProperty("last_name", billingLastName.text.toString().trim { it <= ' ' })
            billingJson.addProperty("company", billingCompany.text.toString().trim { it <= ' ' })
            billingJson.addProperty("address_1",  billingAddressLine1.text.toString().trim { it <= ' ' })
            billingJson.addProperty("address_2", billingAddressLine2.text.toString().trim { it <= ' ' })
            billingJson.addProperty("city",  selectBillingCity.text.toString().trim { it <= ' ' })

            // With no state list loaded, the typed state text is sent as it is. Otherwise the
            // displayed name is matched against each entry's HTML-decoded name, and that entry's
            // decoded code is sent.
            if (billingStateList.isEmpty()) {
                billingStateCodes =  billingState.text.toString().trim { it <= ' ' }
            } else {
                // Every entry is checked and the last match wins. If nothing matches,
                // billingStateCodes keeps whatever value it had before this call, which starts out
                // as an empty string.
                for (i in billingStateList.indices) {
                    if (Html.fromHtml(billingStateList[i].name, 0).toString()
                            .equals(billingState.text.toString().trim { it <= ' ' })) {
                        billingStateCodes =Html.fromHtml(billingStateList[i].code, 0).toString()
                    }
                }

            }

            billingJson.addProperty("state", billingStateCodes)
            billingJson.addProperty("postcode",  billingZipCode.text.toString().trim { it <= ' ' })

            // If no country name matches, billingCountryCode keeps its earlier value rather than
            // being cleared. A stale code can therefore be sent after the country text changes to
            // a name that is not in the list.
            for (i in countryListBillingForPopup.indices) {
                if (Html.fromHtml(countryListBillingForPopup[i].name, 0).toString()
                        .equals(selectBillingCountry.text.toString().trim { it <= ' ' })) {
                    billingCountryCode = Html.fromHtml(countryListBillingForPopup[i].code, 0).toString()
                }
            }

            billingJson.addProperty("country",billingCountryCode)
            billingJson.addProperty("phone",  billingPhone.text.toString().trim { it <= ' ' })
            billingJson.addProperty("email",  billingEmail.text.toString().trim { it <= ' ' })
            //SHIPPING ADDRESS DETALIS...
            val shippingJson =  JsonObject()
            // When the shipping section is hidden, the shipping object is filled from the billing
            // fields, so the server gets identical billing and shipping data.
            if (shippingAddressParentLay.visibility ==View.VISIBLE) {


                shippingJson.addProperty("first_name", shippingFirstName.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("last_name", shippingLastName.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("company", shipping_Company.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("address_1", shippingAddressLine1.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("address_2", shippingAddressLine2.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("city", selectShippingCity.text.toString().trim { it <= ' ' })
                if (shippingStateList.isEmpty()) {
                    shippingStateCode = shippingState.text.toString().trim { it <= ' ' }
                } else {
                    // This follows the same last-match rule as billing. A failed match keeps the
                    // previous shippingStateCode.
                    for (i in shippingStateList.indices) {
                        if (Html.fromHtml(shippingStateList[i].name, 0).toString()
                                .equals(shippingState.text.toString().trim { it <= ' ' })) {

                            shippingStateCode = Html.fromHtml(shippingStateList[i].code, 0).toString()
                        }


                    }

                }


                shippingJson.addProperty("state", shippingStateCode)
                shippingJson.addProperty("postcode", shippingZipCode.text.toString().trim { it <= ' ' })

                for (i in countryListForShippingPopup.indices) {
                    if (Html.fromHtml(countryListForShippingPopup[i].name, 0).toString()
                            .equals(selectShippingCountry.text.toString().trim { it <= ' ' })
                    ) {
                        shippingCountryCode = Html.fromHtml(countryListForShippingPopup[i].code, 0).toString()

                    }
                }

                shippingJson.addProperty("country", shippingCountryCode)

            }
            else {
                // Unlike the visible-shipping branch, this copy also includes phone and email,
                // because it mirrors every billing field.
                shippingJson.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("last_name", billingLastName.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("company", billingCompany.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("address_1",  billingAddressLine1.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("address_2", billingAddressLine2.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("city", selectBillingCity.text.toString().trim { it <= ' ' })

                // This repeats the billing state lookup, so billingStateCodes is recomputed here
                // with the same result as above.
                if (billingStateList.isEmpty()) {
                    billingStateCodes =  billingState.text.toString().trim { it <= ' ' }
                } else {
                    for (i in billingStateList.indices) {
                        if (Html.fromHtml(billingStateList[i].name, 0).toString()
                                .equals(billingState.text.toString().trim { it <= ' ' })) {
                            billingStateCodes =Html.fromHtml(billingStateList[i].code, 0).toString()
                        }
                    }

                }

                shippingJson.addProperty("state", billingStateCodes)
                shippingJson.addProperty("postcode",  billingZipCode.text.toString().trim { it <= ' ' })

                for (i in countryListBillingForPopup.indices) {
                    if (Html.fromHtml(countryListBillingForPopup[i].name, 0).toString()
                            .equals(selectBillingCountry.text.toString().trim { it <= ' ' })) {
                        billingCountryCode = Html.fromHtml(countryListBillingForPopup[i].code, 0).toString()
                    }
                }

                shippingJson.addProperty("country",billingCountryCode)
                shippingJson.addProperty("phone",  billingPhone.text.toString().trim { it <= ' ' })
                shippingJson.addProperty("email",  billingEmail.text.toString().trim { it <= ' ' })
            }

            // Comma-separated address summary; empty parts get no separator
            var shippingAddress=StringBuilder()
            // The shipping summary always reads the shipping fields, even when the shipping
            // section is hidden. Example: "12 Road", "", "Pune", "India", "MH", "411001" gives "12
            // Road,Pune,India,MH,411001,", and the trailing comma is removed further down.
            val add1= shippingAddressLine1.text.toString().trim { it <= ' ' }
            shippingAddress.append(add1)
            shippingAddress.append(if(add1.equals(""))"" else  ",")

            val add2= shippingAddressLine2.text.toString().trim { it <= ' ' }
            shippingAddress.append(add2)
            shippingAddress.append(if(add2.equals(""))"" else  ",")

            val sCity= selectShippingCity.text.toString().trim { it <= ' ' }
            shippingAddress.append(sCity)
            shippingAddress.append(if(sCity.equals(""))"" else  ",")
            val sCountry= selectShippingCountry.text.toString().trim { it <= ' ' }
            shippingAddress.append(sCountry)
            shippingAddress.append(if(sCountry.equals(""))"" else  ",")
            val shipingSate= shippingState.text.toString().trim { it <= ' ' }
            shippingAddress.append(shipingSate)
            shippingAddress.append(if(shipingSate.equals(""))"" else  ",")
            val zip= shippingZipCode.text.toString().trim { it <= ' ' }
            shippingAddress.append(zip)
            shippingAddress.append(if(zip.equals(""))"" else  ",")

            updatedShippingAddress=shippingAddress.toString()

            // When the billing edit layout is hidden, the billing summary is built from the
            // shipping fields instead.
            if(billingEditLay.visibility == View.VISIBLE){
                var billingAddress=StringBuilder()
                val bAdd1= billingAddressLine1.text.toString().trim { it <= ' ' }
                billingAddress.append(bAdd1)
                billingAddress.append(if(bAdd1.equals(""))"" else  ",")

                val bAdd2= billingAddressLine2.text.toString().trim { it <= ' ' }
                billingAddress.append(bAdd2)
                billingAddress.append(if(bAdd2.equals(""))"" else  ",")

                val bCity= selectBillingCity.text.toString().trim { it <= ' ' }
                billingAddress.append(bCity)
                billingAddress.append(if(bCity.equals(""))"" else  ",")
                val bCountry= selectBillingCountry.text.toString().trim { it <= ' ' }
                billingAddress.append(bCountry)
                billingAddress.append(if(bCountry.equals(""))"" else  ",")
                val billingSate= billingState.text.toString().trim { it <= ' ' }
                billingAddress.append(billingSate)
                billingAddress.append(if(billingSate.equals(""))"" else  ",")
                val bZip= billingZipCode.text.toString().trim { it <= ' ' }
                billingAddress.append(bZip)
                billingAddress.append(if(bZip.equals(""))"" else  ",")
                updatedBillingAddress=billingAddress.toString()
            }else{
                var billingAddress=StringBuilder()
                val b1= shippingAddressLine1.text.toString().trim { it <= ' ' }
                billingAddress.append(b1)
                billingAddress.append(if(b1.equals(""))"" else  ",")

                val b2= shippingAddressLine2.text.toString().trim { it <= ' ' }
                billingAddress.append(b2)
                billingAddress.append(if(b2.equals(""))"" else  ",")

                val shipCity= selectShippingCity.text.toString().trim { it <= ' ' }
                billingAddress.append(shipCity)
                billingAddress.append(if(shipCity.equals(""))"" else  ",")
                val bContry= selectShippingCountry.text.toString().trim { it <= ' ' }
                billingAddress.append(bContry)
                billingAddress.append(if(bContry.equals(""))"" else  ",")
                val bState= shippingState.text.toString().trim { it <= ' ' }
                billingAddress.append(bState)
                billingAddress.append(if(bState.equals(""))"" else  ",")
                val bZ= shippingZipCode.text.toString().trim { it <= ' ' }
                billingAddress.append(bZ)
                billingAddress.append(if(bZ.equals(""))"" else  ",")

                updatedBillingAddress=billingAddress.toString()
            }
            // This removes exactly one trailing comma, and only when one is present. An empty
            // string is left alone because of the length check. For example, "Pune,India," becomes
            // "Pune,India".
            if((updatedShippingAddress.lastIndexOf(",") == updatedShippingAddress.length-1) && updatedShippingAddress.length>0){
                updatedShippingAddress=  updatedShippingAddress.substring(0, (updatedShippingAddress.length-1))

            }
            if((updatedBillingAddress.lastIndexOf(",") == updatedBillingAddress.length-1) && updatedBillingAddress.length>0){
                updatedBillingAddress=   updatedBillingAddress.substring(0, (updatedBillingAddress.length-1))

            }
            // The billing and shipping objects are attached only after both are fully built.
            // meta_data is always sent as an empty array.
            changeDetails.add("billing", billingJson)
            changeDetails.add("shipping", shippingJson)
            changeDetails.add("meta_data", JsonArray())
            request=changeDetails.toString()
            requestUrl=apitype
            Log.e("REQUESTMyprofile", changeDetails.toString())
            // Edit profile is sent with an explicit POST and a 30 s timeout.
            return Ion.with(this).load(Const.POST, api!!.API_EDIT_PROFILE).setTimeout(30000).setJsonObjectBody(changeDetails) as Builders.Any.B

        }else if(apitype == api!!.API_CHANGE_PROFLE_IMAGE)
        {
            val jsonObject=JsonObject()
            jsonObject.addProperty("type","changeUserImage")
            // profileBase64 is sent exactly as currently stored. It starts out as an empty string.
            jsonObject.addProperty("image",profileBase64)

            request=jsonObject.toString()
            requestUrl=apitype
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this).load(api!!.API_CHANGE_PROFLE_IMAGE).setTimeout(15000).setJsonObjectBody(jsonObject) as Builders.Any.B
        }else if(apitype == api!!.API_GET_COUNTRY){
            val jsonObject=JsonObject()
            jsonObject.addProperty("type","country")
            // USES is taken from the field's current value. Callers must set it before this
            // request is built.
            jsonObject.addProperty("uses",USES)

            request=jsonObject.toString()
            requestUrl=apitype
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this).load(api!!.API_GET_COUNTRY).setTimeout(30000).setJsonObjectBody(jsonObject) as Builders.Any.B

        }
        else if(apitype == api!!.API_GET_COUNTRIES){

            requestUrl=apitype
            // The GET branches send no body, so request keeps the value from the previous call.
            return Ion.with(this).load(Const.GET,api!!.API_GET_COUNTRIES).setTimeout(30000)

        }else if(apitype == api!!.API_WOOCOMMERCE_SETTINGS){

            requestUrl=apitype
            return Ion.with(this).load( Const.GET,api!!.API_WOOCOMMERCE_SETTINGS).setTimeout(30000)

        } else if(apitype == api!!.API_LOGOUT){

            requestUrl=apitype
            return Ion.with(this).load( Const.GET,api!!.API_LOGOUT).setTimeout(30000)

        }

        // A null return means the apitype was not recognised here.
        return null
    }
}
