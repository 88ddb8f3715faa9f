package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.obvomex.wishapos.ModelClasses.CustomCheckout.CustomCheckoutData
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class AdditionalFieldsActivity : AppCompatActivity(),View.OnClickListener,NetworkCall.MyNetworkCallBack{

    internal var mSelectView : View?=null
    internal var additionalSelectView : View?=null
    private lateinit var shippingLayoutLinearLayout : LinearLayout
    private lateinit var additionalLayoutLinearLayout : LinearLayout
    private lateinit var additionalTextEdittext : EditText
    private lateinit var additionalSelectEditetext : EditText
    private var additionalMultiSelectEditetext : EditText?=null
    private var additionalDate : EditText?=null
    private lateinit var additionalTestingCheckbox : CheckBox
    private lateinit var additionalDynamicTestTextview : TextView
    private lateinit var additionalDynamicTestTextViewLinearLayout : LinearLayout
    private lateinit var btnShippingContinue : Button

    private var customCheckoutData: CustomCheckoutData?=null
    private var applicableShippingReq : ShippingModelReq?=null
    private var additionalTestingCheckboxString : String = ""

    private lateinit var add_fields_back_btn_lay : LinearLayout

    private var hashMap : HashMap<String,String>?=null
    private var additionalMultipleOptions: List<String>?=null
    var first: String?=null

    var adapter : ArrayAdapter<String>?=null

    override fun onCreate(savedInstanceState: Bundle?) {

        first = SharedHelper(EcommerceApp.instance).languageCode

        val context = ContextWrapper.wrap(this, Locale(first))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_fields)

        hashMap = HashMap()

        //Continue button in additional fields screen
        btnShippingContinue = findViewById(R.id.btnShippingContinue)
        add_fields_back_btn_lay = findViewById(R.id.add_fields_back_btn_lay)

        // Arabic and Farsi get a right-to-left layout. Both branches set the same back and
        // continue handlers, and only the other branch turns on force-dark on API 29 and above.
        if (first == "ar" || first == "fa") {

            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL

            add_fields_back_btn_lay.setOnClickListener {
                add_fields_back_btn_lay.isEnabled = false
                add_fields_back_btn_lay.preventDoubleClick()
                // CLEAR_TOP returns to an existing cart screen instead of stacking a new one, and
                // this screen is then finished.
                val intent = Intent(applicationContext, CartPageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

            btnShippingContinue.setOnClickListener {

                // The button is disabled before any work is done, so a second tap cannot save
                // twice or finish twice.
                btnShippingContinue.isEnabled = false
                btnShippingContinue.preventDoubleClick()

                // The pickup quantity is forced to 1 before the request is saved, but only when a
                // pickup entry exists.
                if (applicableShippingReq!!.getPickup() != null) {
                    applicableShippingReq?.getPickup()?.setQuantity(1)
                }
                // The request is saved before the completeness check. Fields filled so far survive
                // even when the alert is shown.
                SharedHelper.getInstance(this).setSHIPPING_REQ(Gson().toJson(applicableShippingReq))
                // Result code 3 is returned only when the recursive check finds no null anywhere
                // in the request. Otherwise the screen stays open and shows the required-fields
                // alert.
                val isEveryShippingHas = hasNoNullRecursive(applicableShippingReq)
                when {
                    isEveryShippingHas -> {
                        val intent = Intent()
                        setResult(3, intent)
                        finish()
                    }
                    else -> {
                        showAlert(context = this,
                            message = getString(R.string.please_fill_required_fields),
                            title = getString(R.string.required_information),
                            posBtnTitle = getString(R.string.ok),
                            negBtnTitle = null)
                    }
                }

            }
        } else {

            if(Build.VERSION.SDK_INT>=29){
                forceDarkAllowed()
            }

            add_fields_back_btn_lay.setOnClickListener {
                add_fields_back_btn_lay.isEnabled = false
                add_fields_back_btn_lay.preventDoubleClick()
                val intent = Intent(applicationContext, CartPageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

            btnShippingContinue.setOnClickListener {

                btnShippingContinue.isEnabled = false
                btnShippingContinue.preventDoubleClick()

                if (applicableShippingReq!!.getPickup() != null) {
                    applicableShippingReq?.getPickup()?.setQuantity(1)
                }
                SharedHelper.getInstance(this).setSHIPPING_REQ(Gson().toJson(applicableShippingReq))
                val isEveryShippingHas = hasNoNullRecursive(applicableShippingReq)
                when {
                    isEveryShippingHas -> {
                        val intent = Intent()
                        setResult(3, intent)
                        finish()
                    }
                    else -> {
                        showAlert(context = this,
                            message = getString(R.string.please_fill_required_fields),
                            title = getString(R.string.required_information),
                            posBtnTitle = getString(R.string.ok),
                            negBtnTitle = null)
                    }
                }

            }
        }

        shippingLayoutLinearLayout = findViewById(R.id.shippingLayout)
        // The shipping summary is shown only when the caller passes it. Without it the layout is
        // removed.
        if (intent.hasExtra("shipping_layout_output")) {
            shippingLayoutLinearLayout.maybeShow(message = intent.getStringExtra("shipping_layout_output")!!)
        }else{
            shippingLayoutLinearLayout.removeView()
        }


        additionalLayoutLinearLayout = findViewById(R.id.additionalFieldsGroup)
        // A previously saved request is restored so that values entered earlier are kept. When
        // nothing is stored, an empty request is used.
        var Data = SharedHelper.getInstance(this).getSHIPPING_REQ()
        if (Data != null) {
            applicableShippingReq = Gson().fromJson(Data, ShippingModelReq::class.java)
        }else{
            applicableShippingReq = ShippingModelReq()
        }

        // Checkout data passed in the intent takes priority over the copy in shared preferences.
        if (intent.hasExtra("additional_info_from_shipping")) {
            customCheckoutData = Gson().fromJson(
                intent.getStringExtra("additional_info_from_shipping"), CustomCheckoutData::class.java)
        } else {
            customCheckoutData = SharedHelper.getInstance(this).customCheckoutData
        }
        loadAdditionalFields()
    }

    /**
     * Rebuilds the additional fields section from customCheckoutData. The old views are always
     * cleared first, so calling this again does not duplicate fields.
     */
    fun loadAdditionalFields(){
        /** Additional Fields Layout Initialization */

        additionalLayoutLinearLayout.removeAllViews()
        // When the allow flag is null, nothing is added and the section stays empty.
        if(customCheckoutData?.getAllow_additional_fields_checkout()!=null){

            // Any flag value other than "1", or having no field lists at all, shows the
            // placeholder view instead of fields.
            if(customCheckoutData?.getAllow_additional_fields_checkout().toString() != "1" ||
                (customCheckoutData?.getCheckout_additional_fields()==null &&
                        customCheckoutData?.getShipping_additional_fields()==null)){
                findViewById<TextView>(R.id.additionalFields).maybeShow("");
                additionalLayoutLinearLayout.maybeShow(user_dynamic_view.getDynamicView(
                    context = this,
                    function = user_dynamic_view.DynamicViewFunction.UnknownDisplay("")
                ))
            }else{
                findViewById<TextView>(R.id.additionalFields).maybeShow(getString(R.string.additional_information))
                // When both lists are present, only the shipping fields are drawn. The checkout
                // fields are drawn only when the shipping list is null.
                if (customCheckoutData?.getCheckout_additional_fields() != null && customCheckoutData?.getShipping_additional_fields() != null){
                    for (i in customCheckoutData?.getShipping_additional_fields()?.indices!!) {
                        additionalLayoutLinearLayout.addView(user_dynamic_view.getDynamicView(
                            context = this, function = user_dynamic_view.DynamicViewFunction
                                .AdditionalField(field = customCheckoutData?.getShipping_additional_fields()?.get(i)))
                        )
                    }
                }
                if ( customCheckoutData?.getCheckout_additional_fields() != null && customCheckoutData?.getShipping_additional_fields() == null){
                    for (i in customCheckoutData?.getCheckout_additional_fields()!!.indices) {
                        additionalLayoutLinearLayout.addView(user_dynamic_view.getDynamicView(
                            context = this, function = user_dynamic_view.DynamicViewFunction.AdditionalField(
                                field = customCheckoutData?.getCheckout_additional_fields()
                                    ?.get(i)
                            )
                        ))
                    }
                }
                if (customCheckoutData?.getCheckout_additional_fields() != null) {
                    if (additionalMultiSelectEditetext != null) {
                        additionalMultiSelectEditetext!!.setOnClickListener {
                            additionalMultiSelectEditetext!!.preventDoubleClick()
                            var s = additionalMultiSelectEditetext!!.text.toString()
                            s = s.substring(1)
                            val language1 = arrayOf<String>(s)
                            language1.contains("hi")
                        }
                    }
                }
            }
        }
    }


    @SuppressLint("ResourceType")
    private fun onMultiSelectClick(activity: AdditionalFieldsActivity, shipping_additional_field: Int, view: View) {
        // The tapped view is remembered on the activity before the dialog opens, so later
        // callbacks can tell which field started it.
        activity.mSelectView = view
        val multiSelectDialog = Dialog(activity)
        multiSelectDialog.setContentView(R.layout.multi_select_dialog)
        multiSelectDialog.setCancelable(true)
        multiSelectDialog.show()

        val searchText = multiSelectDialog.findViewById(R.id.search) as SearchView
        val listView = multiSelectDialog.findViewById(R.id.list) as ListView
        val okBtn = multiSelectDialog.findViewById(R.id.ok) as Button
        val montserrat = Typeface.createFromAsset(activity.assets, "fonts/Poppins-Regular.ttf")
        okBtn.typeface = montserrat
        val cancelBtn = multiSelectDialog.findViewById(R.id.cancel) as Button
        cancelBtn.typeface = montserrat
        searchText.isActivated = true
        searchText.queryHint = activity.getString(R.string.type_your_keyword)
        // Text direction value 4 is RTL and 3 is LTR, matching the layout direction chosen in
        // onCreate.
        when (first!!) {
            "ar","fa" -> {
                searchText.setTextDirection(4)
            }
            else -> {
                searchText.setTextDirection(3)
            }
        }
        searchText.onActionViewExpanded()
        searchText.isIconified = false
        // The search box is expanded and de-iconified but not focusable, so the keyboard does not
        // pop up at once when the dialog opens.
        searchText.isFocusable = false
        searchText.requestFocusFromTouch()

        // The adapter is kept in a field so the OK handler and the query listener work on the same
        // list. That means item positions refer to that adapter's current items.
        adapter = MultiSelectOptionsAdapter(montserrat,activity,additionalMultipleOptions!!)
        // Multiple choice mode is what makes checkedItemPositions available to the OK handler.
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = adapter

        searchText.setOnQueryTextListener(MultiSelectQueryListener(activity,listView))

        cancelBtn.setOnClickListener{
            multiSelectDialog.dismiss()
        }

        okBtn.setOnClickListener {
            var checked = listView.checkedItemPositions
            val count = checked.size()
            val selected = ArrayList<String?>()

            if (count > 0) {
                var i = 0
                // The do-while only runs when count is above zero, because keyAt(0) on an empty
                // sparse array would be out of range. The array can also hold positions that were
                // checked and then unchecked, so valueAt must be tested before an item is taken.
                do {
                    val pos = checked.keyAt(i)
                    if (checked.valueAt(i))
                        selected.add(adapter!!.getItem(pos))
                    i++
                } while (i < count)
            }

            // Arrays.toString gives "[a, b]". Stripping the brackets leaves "a, b", and that
            // comma-separated text becomes both the field text and the stored value.
            val selectedStr: String = Arrays.toString(selected.toTypedArray())
            Log.e("SelectedString", selectedStr)
            additionalMultiSelectEditetext!!.setText(
                selectedStr.replace("[", "").replace("]", ""))

            // The request holds a single additional key/value pair, so each selection overwrites
            // whatever field was set before. Only the hashMap keeps one value per field name, and
            // only for fields marked custom.
            applicableShippingReq!!.getAdditional().setKey(customCheckoutData!!.
            getCheckout_additional_fields()[shipping_additional_field].field_name!!)
            applicableShippingReq!!.getAdditional().setValue(additionalMultiSelectEditetext!!.text.toString())

            // An empty selection is never written into the hashMap. A key that is already there
            // keeps its earlier value.
            if (customCheckoutData!!.getCheckout_additional_fields()[shipping_additional_field].getCustom() &&
                additionalMultiSelectEditetext!!.text.toString() != "") {
                hashMap!![applicableShippingReq!!.getAdditional().getKey()] =
                    applicableShippingReq!!.getAdditional().getValue()
            }
            checked.toString()
            multiSelectDialog.dismiss()
        }
    }

    private fun onAdditionalSelectClick(activity: AdditionalFieldsActivity, shipping_add: Int, shipping_additional_field: Int, view: View) {
        additionalSelectView = view
        val popup = PopupMenu(activity, view, Gravity.RIGHT)
        // additionalSelectView was assigned the same view just above, so this check always passes
        // here.
        if (view.id == additionalSelectView!!.id) {
            for (i in 0 until customCheckoutData!!.
                getCheckout_additional_fields()[shipping_add].
                    getOptions()!!.size) {
                popup.menu.add(Html.fromHtml(customCheckoutData!!.
                getCheckout_additional_fields()[shipping_add].getOptions()!![i].toString(),
            0).toString())
            }
        }
        // Menu item titles are compared with the options after HTML-to-text conversion, so an
        // option is matched by its rendered text. If two options render the same, each match is
        // applied in turn and the last one wins.
        popup.setOnMenuItemClickListener { item ->
            if (view.id == additionalSelectView!!.id) {
                for (i in 0 until customCheckoutData!!.
                    getCheckout_additional_fields()[shipping_add].
                        getOptions()!!.size) {
                    if (Html.fromHtml(customCheckoutData!!.
                            getCheckout_additional_fields()[shipping_add].
                            getOptions()!![i].toString(), 0).toString() == item.title) {
                        val additionalPickerEdit = view as EditText
                        additionalPickerEdit.setText(Html.fromHtml(customCheckoutData!!.
                        getCheckout_additional_fields()[shipping_add].getOptions()!![i].
                        toString(), 0).toString())
                        // Note that shipping_add selects the options list, while
                        // shipping_additional_field selects the field name and custom flag.
                        // Callers must pass indices that point at the same field.
                        applicableShippingReq!!.getAdditional().setKey(customCheckoutData!!.
                        getCheckout_additional_fields()[shipping_additional_field].field_name!!)
                        applicableShippingReq!!.getAdditional().setValue(additionalPickerEdit.text.toString())

                        if (customCheckoutData!!.getCheckout_additional_fields()[shipping_additional_field].getCustom() &&
                            additionalPickerEdit.text.toString() != "" ) {
                            hashMap!![applicableShippingReq!!.getAdditional().getKey()] =
                                applicableShippingReq!!.getAdditional().getValue()
                        }
                    }
                }
            }
            true
        }
        // The inflated menu is added after the option items, so its entries appear below them.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    private fun onAdditionalCheckedChanged(activity: AdditionalFieldsActivity, shipping_additional_field: Int, checkbuttonView: CompoundButton, isChecked: Boolean) {
        // The checkbox stores "1" or "0", never an empty string. Because of that, a custom
        // checkbox field is written to the hashMap in both states.
        when (isChecked) {
            true -> {
                additionalTestingCheckboxString = "1"
                applicableShippingReq!!.getAdditional().setKey(customCheckoutData!!.
                getCheckout_additional_fields()[shipping_additional_field].field_name!!)

                applicableShippingReq!!.getAdditional().setValue(additionalTestingCheckboxString.toString())

                if (customCheckoutData!!.getCheckout_additional_fields()[shipping_additional_field].getCustom()) {
                    hashMap!![applicableShippingReq!!.getAdditional().getKey()] =
                        applicableShippingReq!!.getAdditional().getValue()
                }
            }
            false -> {
                additionalTestingCheckboxString = "0"
                applicableShippingReq!!.getAdditional().setKey(customCheckoutData!!.
                getCheckout_additional_fields()[shipping_additional_field].field_name!!)

                applicableShippingReq!!.getAdditional().setValue(additionalTestingCheckboxString.toString())
                if (customCheckoutData!!.getCheckout_additional_fields()[shipping_additional_field].getCustom()) {
                    hashMap!![applicableShippingReq!!.getAdditional().getKey()] =
                        applicableShippingReq!!.getAdditional().getValue()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onDateFieldClick(activity: AdditionalFieldsActivity, shipping_additional_field: Int, view: View) {
        var myCalendar = Calendar.getInstance()
        // All three date parts are set on the shared calendar. Reopening the picker therefore
        // starts from the last chosen date, not from today.
        val datePicker = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val myFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.US)
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            additionalDate!!.setText(myFormat.format(myCalendar.time))
            applicableShippingReq!!.getAdditional().setKey(customCheckoutData!!.
            getCheckout_additional_fields()[shipping_additional_field].field_name!!)
            applicableShippingReq!!.getAdditional().setValue(additionalDate!!.text.toString())

            if (customCheckoutData!!.getCheckout_additional_fields()[shipping_additional_field].getCustom() &&
                additionalDate!!.text.toString() != "" ) {
                hashMap!![applicableShippingReq!!.getAdditional().getKey()] =
                    applicableShippingReq!!.getAdditional().getValue()
            }
        }
        // This only attaches the click listener to additionalDate. The picker opens on a later tap
        // of that field.
        additionalDate!!.setOnClickListener {
            DatePickerDialog(activity, datePicker, myCalendar.get(Calendar.YEAR), myCalendar.get(
                Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

}
