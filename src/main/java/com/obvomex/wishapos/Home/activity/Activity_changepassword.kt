/*
 * Runs a change-password screen: it binds three password fields with show/hide checkboxes, colours
 * the toolbar and save button from the selected store's theme, checks the input locally and then
 * posts the change through NetworkCall. onCreate must call initViews before setUiColor, because
 * setUiColor writes to views that only initViews looks up. Tapping save runs
 * validatePasswordFields and, only when it returns true, asks nc to run the change-password API.
 * getAPIB builds the Ion request for that API type from the fields' current text, and
 * SuccessCallBack or ErrorCallBack reports the outcome. The same api!!.API_CHANGE_PASSWORD string
 * links these steps.
 */
package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONObject

class Activity_changepassword : AppCompatActivity(),
    View.OnClickListener,
    NetworkCall.MyNetworkCallBack {
    lateinit var context: Context
    /**
     * Built in initViews with this activity as its callback, so it can't be used before onCreate
     * has run initViews.
     */
    internal lateinit var nc: NetworkCall
    private var customer_id: String? = null
    /**
     * These two hold the JSON text and the URL of the last request built; only getAPIB writes
     * them.
     */
    private var request = ""
    private var api: API? = null
    private var requestUrl = ""
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var save_password: Button? = null
    var card_toolbar: CardView? = null
    var text_toolbar: TextView? = null
    var old_password: EditText? = null
    var password: EditText? = null
    var re_enter_password: EditText? = null
    private var baseStyle: BaseStyle? = null
    /**
     * Each checkbox reveals one field: checkboxPassword_ controls password (the new one),
     * checkboxPassword__ controls re_enter_password, and checkboxPassword controls old_password.
     */
    var checkboxPassword_: CheckBox? = null
    var checkboxPassword__: CheckBox? = null
    var checkboxPassword: CheckBox? = null
    var old_input: TextInputLayout? = null
    var new_input: TextInputLayout? = null
    var re_enter_input: TextInputLayout? = null
    var ll_back: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changepassword)
        initViews()
        setUiColor()
        // Read after the views are set up; getStringExtra gives null when the intent has no
        // customer_id extra.
        customer_id = intent.getStringExtra("customer_id")
    }

    private fun initViews() {
        api = API.getInstance()
        context = this@Activity_changepassword
        nc = NetworkCall(this, context)
        card_toolbar = findViewById(R.id.card_toolbar)
        save_password = findViewById(R.id.save_password)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        password = findViewById(R.id.new_password)
        checkboxPassword_ = findViewById(R.id.checkboxPassword_)
        // Checked shows plain text by removing the transformation, and unchecked masks the field
        // again with a new PasswordTransformationMethod. The selection is read before the switch
        // and reapplied after it, so the cursor or selected range stays where the user left it.
        checkboxPassword_!!.setOnCheckedChangeListener { button, isChecked ->
            Log.i("inside checkbox chnge", "" + isChecked)
            if (!isChecked) {
                val selectionStart = password!!.selectionStart
                val selectionEnd = password!!.selectionEnd
                password!!.setTransformationMethod(PasswordTransformationMethod())
                password!!.setSelection(selectionStart, selectionEnd)
            } else {
                val selectionStart = password!!.selectionStart
                val selectionEnd = password!!.selectionEnd
                password!!.setTransformationMethod(null)
                password!!.setSelection(selectionStart, selectionEnd)
            }
        }
        re_enter_password = findViewById(R.id.re_enter_pass)
        checkboxPassword__ = findViewById(R.id.checkboxPassword__)
        // Same show/hide handling as for the new password, applied to the re-entered password
        // field.
        checkboxPassword__!!.setOnCheckedChangeListener { button, isChecked ->
            Log.i("inside checkbox chnge", "" + isChecked)
            if (!isChecked) {
                val selectionStart = re_enter_password!!.getSelectionStart()
                val selectionEnd = re_enter_password!!.getSelectionEnd()
                re_enter_password!!.setTransformationMethod(PasswordTransformationMethod())
                re_enter_password!!.setSelection(selectionStart, selectionEnd)
            } else {
                val selectionStart = re_enter_password!!.getSelectionStart()
                val selectionEnd = re_enter_password!!.getSelectionEnd()
                re_enter_password!!.setTransformationMethod(null)
                re_enter_password!!.setSelection(selectionStart, selectionEnd)
            }
        }
        old_password = findViewById(R.id.old_password)
        checkboxPassword = findViewById(R.id.checkboxPassword)
        // Same show/hide handling again, applied to the old password field.
        checkboxPassword!!.setOnCheckedChangeListener { button, isChecked ->
            Log.i("inside checkbox chnge", "" + isChecked)
            if (!isChecked) {
                val selectionStart = old_password!!.getSelectionStart()
                val selectionEnd = old_password!!.getSelectionEnd()
                old_password!!.setTransformationMethod(PasswordTransformationMethod())
                old_password!!.setSelection(selectionStart, selectionEnd)
            } else {
                val selectionStart = old_password!!.getSelectionStart()
                val selectionEnd = old_password!!.getSelectionEnd()
                old_password!!.setTransformationMethod(null)
                old_password!!.setSelection(selectionStart, selectionEnd)
            }
        }
        old_input = findViewById(R.id.old_input)
        new_input = findViewById(R.id.new_input)
        re_enter_input = findViewById(R.id.re_enter_input)
        text_toolbar!!.text = getString(R.string.title_change_password)
        // Each field is set to a text password input type in code, so it starts masked whatever
        // input type the layout gives it.
        old_password!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        old_password!!.typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
        old_input!!.typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.ttf")
        password!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        password!!.typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
        new_input!!.typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.ttf")
        re_enter_password!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        re_enter_password!!.typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
        re_enter_input!!.typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.ttf")
        save_password!!.setOnClickListener(this)
        iv_cart!!.visibility = View.GONE

        //go back to previous screen
        iv_back!!.setOnClickListener(View.OnClickListener {
            finish()
        })
        // The back area closes the screen as soon as a finger goes down, without waiting for
        // release. The event is still passed on to the view's own onTouchEvent, and true is
        // returned when there is no view.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                when (event?.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        finish()
                    }
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
    }

    private fun setUiColor() {
        // A missing store or theme falls back to an empty instance, so the chain to base_style
        // never dereferences null. When base_style is null the whole block is skipped and the
        // layout's default colours stay.
        var myCustom: StoreData? = SharedPreference.getInstance().getSelectedStore()
        if (myCustom == null) myCustom = StoreData()
        var theme = myCustom.theme
        if (theme == null) theme = Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window = this.getWindow()
            // Drawing the system bar backgrounds and clearing the translucent status flag both
            // have to happen before statusBarColor takes effect.
            window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor =
                Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_primary_color
                    )
                )
            )
            // The save button gets a new rounded rectangle as its background, with a 10 px corner
            // radius and filled with the theme button colour, replacing the layout's background.
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = 10f
            // Like the other colours, button_color goes through Helper.colorcodeverify before
            // Color.parseColor.
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            save_password!!.background = shape
            save_password!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.button_text_color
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
            // SRC_IN paints every opaque pixel of the back icon in the header secondary colour, so
            // the icon keeps its shape but takes on the theme colour.
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            // Only the save button is handled here, and the call is made only after validation
            // passes. getAPIB ignores the empty JsonObject it receives as apiRequest and builds
            // the request body itself from the fields.
            R.id.save_password -> if (validatePasswordFields()) {
                val jsonObject: JsonObject = JsonObject()
                nc.NetworkAPICall(
                    api!!.API_CHANGE_PASSWORD,
                    true, Const.POST, jsonObject
                )

            }
        }
    }

    /* this method is used to validate password fields and check if both match */
    private fun validatePasswordFields(): Boolean {
        // bool gathers the overall result, so every check still runs and every failing field shows
        // its error at once. isFocus makes sure that only the first failing field, in top-down
        // order, takes focus.
        var bool = true
        var isFocus = false
        if (TextUtils.isEmpty(old_password!!.text.toString())) {
            old_password!!.requestFocus()
            old_password!!.error = getString(R.string.enteroldPass)
            bool = false
            isFocus = true
        }
        if (TextUtils.isEmpty(password!!.text.toString())) {
            if (!isFocus) {
                password!!.requestFocus()
                isFocus = true
            }
            password!!.error = getString(R.string.enter_your_password)
            bool = false
        }

        /*new password must be at least 8 characters*/if (password!!.text.toString().length <= 7) {
            if (!isFocus) {
                password!!.requestFocus()
                isFocus = true
            }
            password!!.error = getString(R.string.eight_character)
            bool = false
        }
        if (TextUtils.isEmpty(re_enter_password!!.text.toString())) {
            if (!isFocus) {
                re_enter_password!!.requestFocus()
                isFocus = true
            }
            re_enter_password!!.error = getString(R.string.re_enter_password)
            bool = false
        }

        /*re-entered password must be at least 8 characters*/if (re_enter_password!!.text.toString().length <= 7) {
            if (!isFocus) {
                re_enter_password!!.requestFocus()
                isFocus = true
            }
            re_enter_password!!.error = getString(R.string.eight_character)
            bool = false
        }
        // The comparison is exact string equality, so letter case and trailing spaces count.
        // isFocus isn't updated here because this is the last check.
        if (re_enter_password!!.text.toString() != password!!.text.toString()) {
            if (!isFocus) {
                re_enter_password!!.requestFocus()
            }
            re_enter_password!!.error = getString(R.string.did_not_match)
            bool = false
        }
        return bool
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // The body is built from the fields' text at the moment this runs, not when validation
        // ran. Any other API type gets null.
        if (apitype == api!!.API_CHANGE_PASSWORD) {
            val jsonObject: JsonObject = JsonObject()
            jsonObject.addProperty("old_password", old_password!!.text.toString())
            jsonObject.addProperty("new_password", password!!.text.toString())
            jsonObject.addProperty("confirm_password", re_enter_password!!.text.toString())
            request = jsonObject.toString()
            requestUrl = apitype
            Log.e("REQUESTMyprofile", "change password request")
            // Posts the JSON body with a 30000 ms (30 s) timeout. The builder is cast to
            // Builders.Any.B to match this method's return type.
            return Ion.with(this)
                .load(Const.POST, api!!.API_CHANGE_PASSWORD).setTimeout(30000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // Only a change-password success shows the confirmation and finishes the activity, which
        // returns the user to the previous screen.
        if (apitype == api!!.API_CHANGE_PASSWORD) {
            Toast.makeText(this, "Your password has been successfully changed", Toast.LENGTH_LONG)
                .show()
            finish()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Shows the error text exactly as received, for any API type, and leaves the screen open
        // so the user can correct the fields and try again.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
