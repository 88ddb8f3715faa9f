package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.Utils.Network.NetworkCall
import org.xml.sax.XMLReader

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    // Adds a line break after lists and a bullet before each list item in HTML text.
    inner class UlTagHandler : Html.TagHandler {

        override fun handleTag(opening: Boolean, tag: String,
                               output: Editable, xmlReader: XMLReader) {
            StyleSpan(Typeface.BOLD)
            // Only the closing ul tag adds the newline, so text after the list starts on its own
            // line.
            if (tag == "ul" && !opening) {
                output.append("\n")
            }
            if (tag == "li" && opening) {
                output.append("<b> \n\t\u2022 </b>")
            }
        }
    }

    companion object {

        /**
         * Reading either lateinit name before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var VIEW_NAME_HEADER_IMAGE: String
        lateinit var VIEW_NAME_HEADER_TITLE: String
        var IMAGE_URL = "image_url"

        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            // 160 dpi is the baseline where one dp equals one pixel, so at 480 dpi the divisor is
            // 3 and 300 px gives 100 dp.
            val dp = px / (metrics.densityDpi / 160f)
            return dp
        }
    }
}
