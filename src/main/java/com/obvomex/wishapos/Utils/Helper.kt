package com.obvomex.wishapos.Utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.Patterns
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager

import com.obvomex.wishapos.Utils.Network.CheckConnection
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Helper {

    /** Server timestamps, once their "T" is swapped for a space. */
    private const val SERVER_DATE = "yyyy-MM-dd HH:mm:ss"
    private const val DEFAULT_COLOR = "#000000"
    /**
     * Bare hex digits without "#": 3, 6 or 8 of them, matched against the whole string.
     */
    private val HEX = Regex("[0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")

    fun isConnected(context: Context): Boolean = CheckConnection.isConnection(context)

    fun isConnectingToInternet(context: Context): Boolean = CheckConnection.isConnection(context)

    /**
     * Gives a colour string that Color.parseColor accepts: the store's value with a "#" added
     * when missing and a 3-digit #rgb widened to #rrggbb. A null, blank or unreadable value
     * gives black.
     */
    fun colorcodeverify(color: String?): String {
        var code = color?.trim().orEmpty()
        // "fff" becomes "#fff"; an already prefixed "#fff" does not match HEX and is left as it
        // is.
        if (code.matches(HEX)) code = "#$code"
        if (code.length == 4 && code.startsWith("#"))
            // Color.parseColor does not take #rgb, so "#abc" becomes "#aabbcc". A 4-character "#"
            // value that is not hex widens too, then fails the parse below and gives black.
            code = "#" + code.drop(1).map { "$it$it" }.joinToString("")
        if (code.isEmpty()) return DEFAULT_COLOR
        return try {
            // Used only as a check. A colour name such as "red" also parses and is returned
            // unchanged.
            Color.parseColor(code)
            code
        } catch (e: IllegalArgumentException) {
            DEFAULT_COLOR
        }
    }

    /** Hides the soft keyboard from the focused view of the activity that context is. */
    fun closeKeyboard(context: Context) {
        // A context that is not an Activity leaves the keyboard as it is.
        val activity = context as? Activity ?: return
        // With nothing focused, the decor view still gives a window token to hide against.
        val view = activity.currentFocus ?: activity.window.decorView
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Shows the soft keyboard for the view that the activity has just focused. */
    fun showKeyboard(activity: Activity) {
        // With nothing focused there is no view to show the keyboard for, so the call does
        // nothing.
        val view = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** A Gson that parses type with JsonDeserializerWithOptions (FieldRequired fields checked). */
    fun <T> getGson(type: Class<T>): Gson =
        GsonBuilder().registerTypeAdapter(type, JsonDeserializerWithOptions<T>()).create()

    /** As getGson, with the FieldRequiredShippingAndTaxes checks of the cart response. */
    fun <T> getGsonForShippingAndTaxes(type: Class<T>): Gson =
        GsonBuilder().registerTypeAdapter(type, JsonDeserializerWithOptionsShippingAndTaxes<T>())
            .create()

    /**
     * Density-scaled pixels, e.g. 16 dp at a density of 2.0 gives 32f.
     */
    fun getPixelsForDp(resources: Resources, dp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)

    /** "2021-03-04 10:20:30" becomes "04 Mar 2021"; text in another form comes back unchanged. */
    fun ChangeDateToString(date: String): String {
        val parsed = formatFromString(date) ?: return date
        // The month name follows the device locale, so the text varies between devices.
        return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parsed)
    }

    /** Parses a server timestamp; null when the text is not one. */
    fun formatFromString(date: String): Date? =
        try {
            // Locale.US keeps parsing independent of the device locale. A new formatter per call,
            // because SimpleDateFormat is not thread-safe; it is lenient, and text after the
            // seconds is ignored.
            SimpleDateFormat(SERVER_DATE, Locale.US).parse(date)
        } catch (e: ParseException) {
            null
        }

    /** True when target is later than current. A null date throws NullPointerException. */
    fun isTargetDateGreater(target: Date?, current: Date?): Boolean = target!!.after(current!!)

    fun isValidEmailCom(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
