package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputType
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import com.obvomex.wishapos.ModelClasses.CustomCheckout.CustomCheckoutData
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
        View.OnClickListener
{
    private var context: Context? = null
    private var customCheckoutData: CustomCheckoutData?=null
    private var applicableShippingReq: ShippingModelReq? = null
    private var additionalTestingCheckbox: CheckBox? = null
    private var additionalRadioString: String? = ""
    private var additionalDate: EditText?=null
    private var additionalRadioLabel: TextView?=null
    private var additonalSelectField: EditText?=null
    private var additionalEditext: EditText?=null
    private var first: String?=null
    private var additionalSingleOption:List<String>?= null
    private var additionalMultiSelectEditetext:EditText?=null
    private var additionalMultipleOptions:List<String>?= null
    private var AdditionalPassword:EditText?=null
    private var additionalHeading:TextView?=null
    private var allAdditionalTextArea: ArrayList<EditText> = ArrayList<EditText>()
    private var hashMap: HashMap<String, String>? = null
    private var textArea:EditText? = null
    private var lin: LinearLayout?= null

    // Builds a view for each checkout additional field and adds it to lin.
    private fun setLayout()
    {
        // Each field's type is tested by separate ifs, not else-ifs. A type matching none of them
        // adds nothing, and no divider either.
        for (i in 0 until customCheckoutData!!.checkout_additional_fields.size) {

            val position=i
            // position is a copy of i, so openSelectDialog later receives the same index twice.
            Log.e("Posittion",position.toString())

            if(customCheckoutData!!.checkout_additional_fields.get(i).type.equals("textarea"))
            {
                val linear = LinearLayout(this)

                linear.setLayoutParams(LinearLayout.LayoutParams(-1,-2).apply {
                    setMargins(10, 40, 0, 0)
                })
                //textView insert
                var heading = TextView(this)
                // label is forced non-null here and in every branch below; a null label from the
                // data throws instead of falling back.
                var label: String = customCheckoutData!!.checkout_additional_fields.get(i).label!!


                // An empty label shows the R.string.order_comments text; otherwise the label is
                // shown in upper case for the default locale.
                if (label.length == 0) {
                    heading.setText(R.string.order_comments)
                    heading.toString().uppercase(Locale.getDefault())
                } else {
                    heading.setText(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                heading.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )


                heading.setTextColor(Color.parseColor("#BBC3DB"))
                heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                linear.addView(heading)
                lin!!.addView(linear)

                var relative = RelativeLayout(this)
                var relLayoutParam =
                    RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 0, 0, 0)
                relative.setLayoutParams(relLayoutParam)


                textArea = EditText(this)

                // Only the language codes "ar" and "fa" give right-to-left text; every other value
                // of first, including an empty string, gives left-to-right.
                if (first!!.equals("ar") || first!!.equals("fa"))
                {
                    textArea!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    textArea!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                }
                textArea!!.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )
                textArea!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)

                // Every textarea is collected here before the enabled check, so disabled ones are
                // still in allAdditionalTextArea.
                allAdditionalTextArea.add(textArea!!)

                // The built-in hint is used only when both label and placeholder are empty. With a
                // label but no placeholder the hint becomes an empty string.
                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0 && customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.length == 0) {
                    textArea!!.setHint(getString(R.string.extra_order_comments))
                    textArea!!.toString().uppercase(Locale.getDefault())
                } else {
                    textArea!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                }

                textArea!!.setText("")
                textArea!!.setGravity(Gravity.TOP)
                textArea!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                textArea!!.setTextColor(Color.parseColor("#000000"))
                textArea!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                // Multi-line text class, no enter action and no single-line mode so Enter inserts
                // a newline instead of submitting.
                textArea!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                textArea!!.setSingleLine(false)
                textArea!!.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                // Three lines visible at first, growing to 50; beyond that the text scrolls inside
                // the view via ScrollingMovementMethod.
                textArea!!.setLines(3)
                textArea!!.setMaxLines(50)
                textArea!!.isVerticalScrollBarEnabled = true
                textArea!!.movementMethod = ScrollingMovementMethod.getInstance()
                textArea!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET)

                textArea!!.background = null

                relative.addView(textArea!!)

                // A disabled field is built but never attached. Its heading (added at line 90) and
                // its divider below are still added.
                if (customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }

                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                    LinearLayout.LayoutParams(-1, 5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                // The divider is added whether or not the field is enabled.
                lin!!.addView(viewLine)
            }

            if (customCheckoutData!!.checkout_additional_fields.get(i).type.equals("text")) {

                var relative = RelativeLayout(this)
                var relLayoutParam = RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 30, 0, 0)
                relative.setLayoutParams(relLayoutParam)

                var newLayout = TextInputLayout(this)

                newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                newLayout.defaultHintTextColor = ColorStateList.valueOf(
                        Color.parseColor("#BBC3DB")
                )

                additionalEditext = EditText(this)

                if (first!!.equals("ar") || first!!.equals("fa")) {
                    additionalEditext!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    additionalEditext!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                }
                additionalEditext!!.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )
                additionalEditext!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)

                // For text-like fields the hint prefers label and falls back to placeholder; the
                // placeholder is forced non-null only when the label is empty.
                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additionalEditext!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                } else {
                    additionalEditext!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                additionalEditext!!.setText("")

                additionalEditext!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                additionalEditext!!.setTextColor(Color.parseColor("#000000"))
                additionalEditext!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)

                // Only autocomplete "tel" changes the keyboard to phone; any other value keeps the
                // EditText default input type.
                if (customCheckoutData!!.checkout_additional_fields.get(i).autocomplete == "tel") {
                    additionalEditext!!.inputType = InputType.TYPE_CLASS_PHONE
                }

                // Background removed so the separate divider view acts as the underline.
                additionalEditext!!.background = null
                newLayout.addView(additionalEditext!!)
                relative.addView(newLayout)

                if (customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }


                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                        LinearLayout.LayoutParams(-1, 5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "multiselect"){
                // The option list is stored for openDialog; with several multiselect fields only
                // the last one's options remain.
                additionalMultipleOptions = customCheckoutData!!.checkout_additional_fields.get(i).options

                var relative = RelativeLayout(this)
                var relLayoutParam =
                    RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 30, 0, 0)
                relative.setLayoutParams(relLayoutParam)

                var newLayout = TextInputLayout(this)


                newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                newLayout.defaultHintTextColor = ColorStateList.valueOf(
                    Color.parseColor("#BBC3DB")
                )

                additionalMultiSelectEditetext = EditText(this)

                if (first!!.equals("ar") || first!!.equals("fa")) {
                    additionalMultiSelectEditetext!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                    // For right-to-left the arrow goes in the left slot so it sits at the end of
                    // the reading direction; left-to-right puts it in the right slot.
                    additionalMultiSelectEditetext!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downnn_orange,0,0,0)


                }
                else
                {
                    additionalMultiSelectEditetext!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                    additionalMultiSelectEditetext!!.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.downnn_orange,0)


                }
                additionalMultiSelectEditetext!!.setTypeface(
                    Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )
                additionalMultiSelectEditetext!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)


                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additionalMultiSelectEditetext!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                }
                else{
                    additionalMultiSelectEditetext!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                additionalMultiSelectEditetext!!.setText("")

                additionalMultiSelectEditetext!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                additionalMultiSelectEditetext!!.setTextColor(Color.parseColor("#000000"))
                additionalMultiSelectEditetext!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                // Not focusable so a tap opens the chooser instead of the keyboard.
                additionalMultiSelectEditetext!!.setFocusable(false)


                additionalMultiSelectEditetext!!.setBackground(null)
                newLayout.addView(additionalMultiSelectEditetext!!)
                relative.addView(newLayout)

                if(customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }


                // underline view insert
                var viewLine = View(this)
                var viewLineParam = LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)

                // openDialog takes no arguments and works from the shared members, which by then
                // point at the last multiselect field.
                additionalMultiSelectEditetext!!.setOnClickListener {
                    openDialog()
                }
            }



            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "select") {
                //SINGLE_SELECT...........

                Log.e("SelectPosition",position.toString())

                // options is forced non-null for select fields; a null list throws here.
                additionalSingleOption = customCheckoutData!!.checkout_additional_fields.get(i).options!!

                var relative = RelativeLayout(this)
                var relLayoutParam =
                        RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 30, 0, 0)
                relative.setLayoutParams(relLayoutParam)

                var newLayout = TextInputLayout(this)


                newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                newLayout.defaultHintTextColor = ColorStateList.valueOf(
                        Color.parseColor("#BBC3DB")
                )

                    additonalSelectField = EditText(this)

                    if (first!!.equals("ar") || first!!.equals("fa")) {
                        additonalSelectField!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                        additonalSelectField!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downnn_orange,0,0,0)


                    }
                    else
                    {
                        additonalSelectField!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                        additonalSelectField!!.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.downnn_orange,0)


                    }
                    additonalSelectField!!.setTypeface(
                            Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                    )
                    additonalSelectField!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)


            if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additonalSelectField!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                }
                else{
                additonalSelectField!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                additonalSelectField!!.setText("")

                    additonalSelectField!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                    additonalSelectField!!.setTextColor(Color.parseColor("#000000"))
                    additonalSelectField!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                    additonalSelectField!!.setFocusable(false)


                additonalSelectField!!.setBackground(null)
                newLayout.addView(additonalSelectField!!)
                relative.addView(newLayout)

                if(customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }


                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)

                additonalSelectField!!.setOnClickListener {

                    // The field's own options are passed, captured per iteration, rather than the
                    // shared additionalSingleOption.
                    openSelectDialog(customCheckoutData!!.checkout_additional_fields.get(i).options,position,i)


                }
            }

            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "radio") {


                val linearLayout = LinearLayout(this)
                linearLayout.orientation = LinearLayout.VERTICAL
                val linearLayoutParam =
                        LinearLayout.LayoutParams(-1, -2)
                linearLayoutParam.setMargins(20, 30, 20, 20)
                linearLayout.layoutParams = linearLayoutParam


                additionalRadioLabel = TextView(this)


                if (first!!.equals("ar") || first!!.equals("fa")) {
                    additionalRadioLabel!!.textDirection = View.TEXT_DIRECTION_RTL

                } else {
                    additionalRadioLabel!!.textDirection = View.TEXT_DIRECTION_LTR

                }
                additionalRadioLabel!!.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                )
                additionalRadioLabel!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                // A radio field shows the placeholder when present and the label only when the
                // placeholder is empty, the reverse of the other types.
                if (customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.isEmpty()) {
                    additionalRadioLabel!!.text = customCheckoutData!!.checkout_additional_fields.get(i).label
                } else {
                    additionalRadioLabel!!.text = customCheckoutData!!.checkout_additional_fields.get(i).placeholder

                }

                additionalRadioLabel!!.setTextColor(Color.parseColor("#000000"))


                additionalRadioLabel!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)

                linearLayout.addView(additionalRadioLabel)
                // Array length matches the option count, so j stays within bounds; zero options
                // give an empty group.
                val radio = arrayOfNulls<RadioButton>(customCheckoutData!!.checkout_additional_fields.get(i).options!!.size)
                val radioGroup = RadioGroup(this)
                radioGroup.orientation = LinearLayout.VERTICAL
                var j=0
                while (j<customCheckoutData!!.checkout_additional_fields.get(i).options!!.size) {

                    radio[j] = RadioButton(this)
                    // Each button shows the option's toString text, which is also what gets stored
                    // as the value on selection.
                    radio[j]!!.text = customCheckoutData!!.checkout_additional_fields.get(i).options!!.get(j).toString()
                    val typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
                    radio[j]!!.typeface = typeface

                    // Ids are offset by 100 so the first option is 100, not 0. The same numbering
                    // restarts for every radio field, so two radio fields share ids 100, 101 and
                    // so on.
                    radio[j]!!.id = j + 100
                    radio[j]!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)

                    radioGroup.addView(radio[j])
                    j++
                }
                linearLayout.addView(radioGroup)

                // i is a fresh val on each loop pass, so this listener keeps the index of its own
                // field even though it runs after the loop has ended.
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId != -1) {
                        // Radio buttons get ids j + 100 (first option 100, third 102). The lookup
                        // searches the whole activity hierarchy by that id, not just this group,
                        // so it returns the first view carrying it.
                        val selectedRadioButton = findViewById<RadioButton>(checkedId)
                        additionalRadioString = selectedRadioButton.text.toString()
                        // checkedId -1 means the group was cleared; additionalRadioString is not
                        // reset then, so the key/value below are written again with the previously
                        // selected text.
                        Log.e("BillingRadioString", additionalRadioString!!)
                    }
                    else
                    {
                        Log.e("BillingRadioString", "Nothing")
                    }
                    // The key and value are overwritten on every change.
                    // applicableShippingReq.additional holds only the most recent radio or
                    // checkbox interaction across all fields, not one entry per field.
                    applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields.get(i).field_name!!
                    applicableShippingReq!!.additional.value = additionalRadioString!!.toString()

                    // Only fields flagged custom are copied into hashMap, and only with non-empty
                    // text. Keyed by field_name, a later choice replaces an earlier one for the
                    // same field.
                    if (customCheckoutData!!.checkout_additional_fields.get(i).custom) {

                        if (additionalRadioString!!.toString() != "") {
                            hashMap!!.put(applicableShippingReq!!.additional.key, applicableShippingReq!!.additional.value!!)
                        }
                    }

                }

                if (customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(linearLayout)
                }

                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "checkbox") {
                val relative = LinearLayout(this)
                val relLayoutParam =
                        LinearLayout.LayoutParams(-1, -2)
                // Margins are pixels: none at start, 20 at top, end and bottom.
                relLayoutParam.setMargins(0, 20, 20, 20)
                relative.layoutParams = relLayoutParam

                additionalTestingCheckbox = AppCompatCheckBox(this)


                if (first!!.equals("ar") || first!!.equals("fa")) {
                    additionalTestingCheckbox!!.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
                } else {

                    additionalTestingCheckbox!!.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
                }
                additionalTestingCheckbox!!.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

                val typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
                additionalTestingCheckbox!!.typeface = typeface


                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    additionalTestingCheckbox!!.text = customCheckoutData!!.checkout_additional_fields.get(i).placeholder
                } else {
                    additionalTestingCheckbox!!.text = customCheckoutData!!.checkout_additional_fields.get(i).label
                }

                additionalTestingCheckbox!!.setTextColor(Color.parseColor("#000000"))
                additionalTestingCheckbox!!.setButtonDrawable(R.drawable.start_checkox)

                // 40 px start padding separates the custom box drawable from the text.
                additionalTestingCheckbox!!.setPadding(40, 0, 20, 0)

                additionalTestingCheckbox!!.gravity = Gravity.CENTER_VERTICAL
                additionalTestingCheckbox!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)


                relative.addView(additionalTestingCheckbox)

                if (customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }
                // Listener registered after the box is built; setting text above does not fire it,
                // so the initial unchecked state writes nothing.
                additionalTestingCheckbox!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {

                        // An empty checkbox label leaves additionalRadioString at its previous
                        // value, which may be text from another radio or checkbox field.
                        if (additionalTestingCheckbox!!.text.toString() != "") {
                            additionalRadioString = additionalTestingCheckbox!!.text.toString()
                        }
                        applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields.get(i).field_name!!
                        applicableShippingReq!!.additional.value = additionalRadioString.toString()

                        if (customCheckoutData!!.checkout_additional_fields.get(i).custom) {

                            if (additionalRadioString.toString() != "") {
                                hashMap!!.put(applicableShippingReq!!.additional.key, applicableShippingReq!!.additional.value!!)
                            }
                        }


                    } else {
                        // On uncheck the shared key and value are cleared. Any hashMap entry
                        // written while the box was checked is left in place.
                        additionalRadioString = ""
                        applicableShippingReq!!.additional.key = ""
                        applicableShippingReq!!.additional.value = additionalRadioString.toString()
                    }
                }

                val viewLine = View(this)
                val viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                viewLine.layoutParams = viewLineParam
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            // Not focusable; a tap opens the date picker with the field's placeholder instead of
            // typing.
            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "date") {
                    var relative = RelativeLayout(this)
                    var relLayoutParam =
                        RelativeLayout.LayoutParams(-1, -2)
                    relLayoutParam.setMargins(0, 10, 0, 0)
                    relative.setLayoutParams(relLayoutParam)

                    var newLayout = TextInputLayout(this)

                    newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                    newLayout.defaultHintTextColor = ColorStateList.valueOf(
                        Color.parseColor("#BBC3DB")
                    )

                    additionalDate = EditText(this)


                    if (first!!.equals("ar") || first!!.equals("fa")) {
                        additionalDate!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                        additionalDate!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar,0,0,0)


                    }
                    else
                    {
                        additionalDate!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                        additionalDate!!.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.calendar,0)


                    }
                    additionalDate!!.setTypeface(
                        Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Light.ttf")
                    )
                    additionalDate!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)


                    if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                        additionalDate!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                    }
                    else{
                        additionalDate!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                    }

                    additionalDate!!.setText("")

                    additionalDate!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                    additionalDate!!.setTextColor(Color.parseColor("#000000"))
                    additionalDate!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                    additionalDate!!.setFocusable(false)


                    additionalDate!!.setBackground(null)
                    newLayout.addView(additionalDate!!)
                    relative.addView(newLayout)

                    if(customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                        lin!!.addView(relative)
                    }


                    // underline view insert
                    var viewLine = View(this)
                    var viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                    viewLine.setLayoutParams(viewLineParam)
                    viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                    lin!!.addView(viewLine)

                    additionalDate!!.setOnClickListener {
                        // The placeholder, which may be null, is passed as-is to openDatePicker.
                        openDatePicker(customCheckoutData!!.checkout_additional_fields.get(i).placeholder)
                    }
                }

            if (customCheckoutData!!.checkout_additional_fields.get(i).type == "password") {

                var relative = RelativeLayout(this)
                var relLayoutParam =
                    RelativeLayout.LayoutParams(-1, -2)
                relLayoutParam.setMargins(0, 30, 0, 0)
                relative.setLayoutParams(relLayoutParam)

                var newLayout = TextInputLayout(this)

                newLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                newLayout.defaultHintTextColor = ColorStateList.valueOf(
                    Color.parseColor("#BBC3DB")
                )
                (newLayout!!.setTypeface(
                    Typeface.createFromAsset(this!!.assets, "fonts/Poppins-Light.ttf")
                ))
                AdditionalPassword = EditText(this)


                if (first!!.equals("ar") || first!!.equals("fa")) {
                    AdditionalPassword!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    AdditionalPassword!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                }


                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    AdditionalPassword!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).placeholder!!.uppercase(Locale.getDefault()))
                }
                else{
                    AdditionalPassword!!.setHint(customCheckoutData!!.checkout_additional_fields.get(i).label!!.uppercase(Locale.getDefault()))
                }

                AdditionalPassword!!.setText("")

                AdditionalPassword!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                AdditionalPassword!!.setTextColor(Color.parseColor("#000000"))
                AdditionalPassword!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                // Password variation masks the typed characters. The typeface is set after the
                // input type, so the custom font stays in use.
                AdditionalPassword!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                AdditionalPassword!!.setTypeface(
                    Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
                )
                AdditionalPassword!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)

                AdditionalPassword!!.setBackground(null)
                newLayout.addView(AdditionalPassword!!)
                relative.addView(newLayout)

                if(customCheckoutData!!.checkout_additional_fields.get(i).enabled) {
                    lin!!.addView(relative)
                }


                // underline view insert
                var viewLine = View(this)
                var viewLineParam =
                    LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }

            // A heading uses the medium font at 14 sp, larger than the 12 sp inputs, and takes no
            // input.
            if(customCheckoutData!!.checkout_additional_fields.get(i).type == "heading")
            {
                val linear = RelativeLayout(this)

                linear.setLayoutParams(RelativeLayout.LayoutParams(-1,-2).apply {
                    setMargins(10, 30, 0, 30)
                })


                additionalHeading = TextView(this)

                if (first!!.equals("ar") || first!!.equals("fa"))
                {
                    additionalHeading!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    additionalHeading!!.setTextDirection(View.TEXT_DIRECTION_LTR)
                }

                additionalHeading!!.setTypeface(
                    Typeface.createFromAsset(context!!.assets, "fonts/Poppins-Medium.ttf")
                )
                additionalHeading!!.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)


                if (customCheckoutData!!.checkout_additional_fields.get(i).label!!.length == 0) {
                    // An empty label falls back to the placeholder, which may be null.
                    additionalHeading!!.setText(customCheckoutData!!.checkout_additional_fields.get(i).placeholder)
                }
                else{
                    additionalHeading!!.setText(customCheckoutData!!.checkout_additional_fields.get(i).label)
                }

                additionalHeading!!.setTextColor(Color.parseColor("#000000"))
                additionalHeading!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                linear.addView(additionalHeading!!)

                if(customCheckoutData!!.checkout_additional_fields.get(i).enabled)
                {
                    lin!!.addView(linear)
                }
                // underline view insert
                val viewLine = View(this)
                val viewLineParam =
                        LinearLayout.LayoutParams(-1,5)
                viewLine.setLayoutParams(viewLineParam)
                viewLine.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(viewLine)
            }
        }
    }
}
