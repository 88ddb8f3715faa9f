package com.obvomex.wishapos.Home.activity

import android.content.DialogInterface
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.JsonObject
import java.io.File

class MyProfileActivity : AppCompatActivity(), View.OnClickListener , NetworkCall.MyNetworkCallBack {

    private var userFirstName: String = ""
    private var userLastName: String = ""
    private var userEmail: String = ""
    private var billing_FirstName: String = ""
    private var billing_LastName: String = ""
    private var billing_Email: String = ""
    private var billing_Company: String = ""
    private var billing_Phone: String = ""
    private var billingAdd_one: String = ""
    private var billingAdd_two: String = ""
    private var billing_City: String = ""
    private var billing_Postal: String = ""
    private var shipping_FirstName: String = ""
    private var shipping_LastName: String = ""
    private var shipping_company: String = ""
    private var shippingAdd_one: String = ""
    private var shippingAdd_two: String = ""
    private var shipping_City: String = ""
    private var shipping_Postal: String = ""

    //for updating and showing billing info
    private var billingStateList = ArrayList<State_>()
    private var shippingStateList = ArrayList<State_>()
    private var countryListBillingForPopup = ArrayList<Countries>()
    private var billingCountryName: String = ""
    private var shippingCountryName: String = ""
    private var billingStateName: String = ""
    private var shippingStateName: String = ""
    internal var selectedBillingCountry: View? = null
    private var selectedShippingCountry: View? = null
    internal var selectedBillingState: View? = null
    internal var selectedShippingState: View? = null
    private var deleteDialog: AlertDialog? = null
    private var countryDisable: Boolean = false

    private var api: API? = null

    /**
     * Switches the screen to edit mode. The save button gets its profile label, the password
     * section and the edit button are hidden, and every profile, billing and shipping field
     * becomes editable.
     */
    private fun initViewsLambda23(activity: MyProfileActivity,view: View){
        saveAction.setVisibility(View.GONE)
        saveAction.setText(getString(R.string.save_profile))
        shippingBillingEditLay.setVisibility(View.VISIBLE)
        saveAction.setVisibility(View.VISIBLE)
        changePassLay.setVisibility(View.GONE)
        editProfileAction.setVisibility(View.GONE)
        userProfileName.setFocusable(true)
        userProfileName.setFocusableInTouchMode(true)
        userProfileFirstName.setFocusable(true)
        userProfileFirstName.setFocusableInTouchMode(true)
        userProfileLastName.setFocusable(true)
        userProfileLastName.setFocusableInTouchMode(true)
        userProfilePhone.setFocusable(true)
        userProfilePhone.setFocusableInTouchMode(true)
        billingCompany.setFocusable(true)
        billingCompany.setFocusableInTouchMode(true)
        billingEmail.setFocusable(true)
        billingEmail.setFocusableInTouchMode(true)
        billingPhone.setFocusable(true)
        billingPhone.setFocusableInTouchMode(true)
        shipping_Company.setFocusable(true)
        shipping_Company.setFocusableInTouchMode(true)
        billingFirstName.setFocusable(true)
        billingFirstName.setFocusableInTouchMode(true)
        billingLastName.setFocusable(true)
        billingLastName.setFocusableInTouchMode(true)
        billingAddressLine1.setFocusable(true)
        billingAddressLine1.setFocusableInTouchMode(true)
        billingAddressLine2.setFocusable(true)
        billingAddressLine2.setFocusableInTouchMode(true)
        selectBillingCity.setFocusable(true)
        selectBillingCity.setFocusableInTouchMode(true)
        // The country fields only need to be enabled. Their value comes from the pop-up opened in
        // onClick, not from typing.
        selectBillingCountry.setFocusable(true)
        selectBillingCountry.setEnabled(true)
        billingState.setFocusable(true)
        billingState.setEnabled(true)
        billingState.setFocusableInTouchMode(true)
        billingZipCode.setFocusable(true)
        billingZipCode.setFocusableInTouchMode(true)
        shippingFirstName.setFocusable(true)
        shippingFirstName.setFocusableInTouchMode(true)
        shippingLastName.setFocusable(true)
        shippingLastName.setFocusableInTouchMode(true)
        shippingAddressLine1.setFocusable(true)
        shippingAddressLine1.setFocusableInTouchMode(true)
        shippingAddressLine2.setFocusable(true)
        shippingAddressLine2.setFocusableInTouchMode(true)
        selectShippingCity.setFocusable(true)
        selectShippingCity.setFocusableInTouchMode(true)
        selectShippingCountry.setFocusable(true)
        selectShippingCountry.setEnabled(true)
        shippingState.setFocusable(true)
        shippingState.setFocusableInTouchMode(true)
        shippingState.setEnabled(true)
        shippingZipCode.setFocusable(true)
        shippingZipCode.setFocusableInTouchMode(true)
        // When countryDisable is set, the shipping block is hidden and only the billing fields are
        // shown. The same-as-billing checkbox is hidden in both cases.
        if (!countryDisable) {
            shippingAddressParentLay.setVisibility(View.VISIBLE)
            checkboxBilingLay.setVisibility(View.GONE)
        } else {
            shippingAddressParentLay.setVisibility(View.GONE)
            checkboxBilingLay.setVisibility(View.GONE)
            billingEditLay.setVisibility(View.VISIBLE)
        }


    }
    /**
     * If the checkbox is checked, the billing fields are hidden. If it is unchecked, they are
     * shown.
     */
    private fun initViewsLambda24(activity: MyProfileActivity,view: View){
        if (addressCheckbox.isChecked()) {
            billingEditLay.setVisibility(View.GONE)
        } else if (!addressCheckbox.isChecked()) {
            billingEditLay.setVisibility(View.VISIBLE)
        }

    }
    /**
     * Cancels an edit. It goes back to the basic view, removes error marks, and refills every
     * field from the cached values, so typed changes are lost.
     */
    private fun initViewsLambda25(activity: MyProfileActivity,view: View){
        setBasicView()
        clearAllValidation()
        // The display name is first and last name with a space between them. When both are empty
        // the field holds just the space.
        userProfileName.setText(userFirstName + " " + userLastName)
        userProfileFirstName.setText(userFirstName)
        userProfileLastName.setText(userLastName)
        userProfileEmail.setText(userEmail)
        userProfilePhone.setText(phonenumber)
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
    /**
     * One save button serves two forms. If the password section is visible, a password change is
     * sent. Otherwise the profile edit is sent.
     */
    private fun initViewsLambda26(activity: MyProfileActivity,view: View){
        if (changePassLay.getVisibility() == View.VISIBLE) {
            // A request goes out only after the fields of the current form pass validation.
            if (validatePasswordFields()) {
                nc.NetworkAPICall(api!!.API_CHANGE_PASSWORD,
                    true,
                    Const.POST,
                    JsonObject()
                )
            }
        } else if (validateEditProfile()) {
            nc.NetworkAPICall(api!!.API_EDIT_PROFILE,
                true,
                Const.POST,
                JsonObject()
            )
        }

    }
    /**
     * Builds a new logout confirmation each time. The dialog cannot be dismissed by back or by an
     * outside touch, so only Yes or No closes it.
     */
    private fun initViewsLambda30(activity: MyProfileActivity,view: View){
        deleteDialog = AlertDialog.Builder(this).create()
        deleteDialog?.setOnCancelListener{di->
            initViewsLambda30Lambda27(di)
        }
        deleteDialog?.setMessage(getString(R.string.want_to_logout))
        // Yes starts the logout call and does not dismiss the dialog here.
        deleteDialog?.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.yes)){di, i ->
            nc.NetworkAPICall(
                api!!.API_LOGOUT,
                true,
                Const.GET,
                JsonObject()
            )

        }
        deleteDialog?.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.no)){di, i ->
            if (deleteDialog != null){
                deleteDialog?.dismiss()
            }

        }
        deleteDialog?.setCanceledOnTouchOutside(false)
        deleteDialog?.setCancelable(false)
        deleteDialog?.show()

    }
    private fun initViewsLambda31(activity: MyProfileActivity,view: View){
        selectImage()
    }
    /**
     * Every click first forgets the billing country view, so the billing country pop-up only works
     * right after a tap on that field in the same click. The state and shipping views stay set
     * from earlier taps.
     */
    override fun onClick(view: View) {
        selectedBillingCountry = null
        when(view.id){
            R.id.selectShippingCountry -> {
                selectedShippingCountry=view
                showPopMenuShipping(view)

            }
            R.id.selectBillingCountry -> {
                selectedBillingCountry = view
                showPopMenuBilling(view)
            }
            R.id.billingState->{
                selectedBillingState = view
               showPopMenuBillingState(view)
            }
            R.id.shippingState->{
                selectedShippingState = view
               showPopMenuShippingState(view)


            }
        }
    }

    /**
     * Works like the billing state pop-up but reads shippingStateList. A pick only copies the
     * decoded state name into the tapped EditText.
     */
    private fun showPopMenuShippingState(v: View) {
        val popup = PopupMenu(context, v,Gravity.RIGHT)
        if(v.id == selectedShippingState!!.id) {
            for(i in shippingStateList.indices) {
                popup.menu.add(
                    Html.fromHtml(
                        shippingStateList.get(i).name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )

            }
        }
        // This check runs again when an item is picked, because the stored view may have changed
        // while the pop-up was open.
        popup.setOnMenuItemClickListener { item ->
            if(v.id == selectedShippingState!!.id) {
                for(i in shippingStateList.indices) {
                    if(Html.fromHtml(shippingStateList.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString().equals(item.title)) {
                        (v as EditText).setText(
                            Html.fromHtml(
                                shippingStateList.get(i).name,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                        )
                    }
                }
            }
            true
        }
        // Inflating after the add calls puts the comment_menu items below the state names.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Offers the states of the last chosen billing country. The list is empty until a country with
     * states is picked.
     */
    private fun showPopMenuBillingState(v: View) {
        val popup = PopupMenu(context, v,Gravity.RIGHT)
        if(v.id == selectedBillingState!!.id) {
            for(i in billingStateList.indices) {
                popup.menu.add(
                    Html.fromHtml(
                        billingStateList.get(i).name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )

            }
        }
        popup.setOnMenuItemClickListener { item ->
            if(v.id == selectedBillingState!!.id) {
                for(i in billingStateList.indices) {
                    if(Html.fromHtml(billingStateList.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString().equals(item.title)) {
                        (v as EditText).setText(
                            Html.fromHtml(
                                billingStateList.get(i).name,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                        )
                    }
                }
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Removes the error marks from every validated field, so a cancelled edit shows no leftover
     * messages.
     */
    private fun clearAllValidation() {
        userNewPassword.setError(null)
        userReEnterPassword.setError(null)
        userProfileName.setError(null)
        userProfileFirstName.setError(null)
        userProfileLastName.setError(null)
        userProfileEmail.setError(null)
        billingZipCode.setError(null)
        billingFirstName.setError(null)
        billingEmail.setError(null)
        billingPhone.setError(null)
        billingLastName.setError(null)
        billingState.setError(null)
        billingAddressLine1.setError(null)
        selectBillingCountry.setError(null)
        selectBillingCity.setError(null)
        shippingZipCode.setError(null)
        shippingState.setError(null)
        shippingAddressLine1.setError(null)
        shippingFirstName.setError(null)
        shippingLastName.setError(null)
        selectShippingCountry.setError(null)
        selectShippingCity.setError(null)

    }
    /**
     * Does nothing for a null or empty path. File.delete returns false, and throws nothing, when
     * the file is not there.
     */
    fun deletePictureForCategory(imagePath: String?) {
        if (imagePath == null || imagePath.length == 0) return
        val file: File = File(imagePath)
        file.delete()
    }

    /**
     * Lists every country, with HTML entities decoded, as plain-text menu items. A pick is matched
     * back to its country by that decoded text.
     */
    fun showPopMenuBilling(v: View) {
        val popup = PopupMenu(context, v,Gravity.RIGHT)
        // The menu is filled only when the view passed in is the one onClick just stored.
        // Otherwise the pop-up shows only the items from comment_menu.
        if(v.id == selectedBillingCountry!!.id) {
            for(i in countryListBillingForPopup.indices) {
                popup.menu.add(
                    Html.fromHtml(
                        countryListBillingForPopup.get(i).name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )
            }
        }

        popup.setOnMenuItemClickListener { item ->

            if(v.id == selectedBillingCountry!!.id) {
                for(i in countryListBillingForPopup.indices) {
                    // Matching is by decoded title, not by position. This is because the items
                    // from comment_menu are added after these country items.
                    if(Html.fromHtml(countryListBillingForPopup.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString().equals(item.title)) {
                        (v as EditText).setText(
                            Html.fromHtml(
                                countryListBillingForPopup.get(i).name,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                        )

                        // A country with states offers them in a pop-up; otherwise the state is typed in
                        if(!countryListBillingForPopup[i].states.isEmpty()) {
                            billingState.setClickable(true)
                            billingState.setEnabled(true)
                            // When the field cannot take focus, a tap reaches onClick and opens
                            // the state pop-up instead of the keyboard.
                            billingState.setFocusable(false)
                            billingState.setFocusableInTouchMode(false)
                            billingState.setText("")
                            // The state pop-up reads this list, so it must change together with
                            // the chosen country. The text is cleared first so a state from the
                            // old country is not kept.
                            billingStateList = countryListBillingForPopup[i].states
                        } else {
                            billingState.setText("")
                            billingState.setClickable(true)
                            billingState.setEnabled(true)
                            // For a country with no states the field becomes a plain text entry.
                            // The empty list means the state pop-up shows no state items.
                            billingState.setFocusable(true)
                            billingState.setFocusableInTouchMode(true)
                            billingStateList = ArrayList<State_>()
                        }
                    }

                }
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

}
