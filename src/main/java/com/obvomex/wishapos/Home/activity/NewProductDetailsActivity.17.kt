package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import org.xml.sax.XMLReader

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {



    lateinit var context: Context
    private var product: Product? = null

    private var ll_uperreviewsection: LinearLayout? = null

    private var ratingrectionbar: RatingBar? = null
    private var reviews_text: TextView? = null
    private var text_ratingvalue: TextView? = null

    companion object {
        var IMAGE_URL = "image_url"
        val VIEW_NAME_HEADER_IMAGE: String = "header:image"
        val VIEW_NAME_HEADER_TITLE: String = "header:title"

        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            // DENSITY_DEFAULT is the 160 dpi baseline, so on a 320 dpi screen 100 px becomes 100 /
            // (320 / 160) = 50 dp.
            return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

    }

    private fun loadRating(productRating: ReviewsData) {
        ratingrectionbar!!.rating = product?.averageRating!!.toFloat()
        // A zero or negative average still shows the rating cell and the upper section, but hides
        // the reviews text and shows "0.0".
        if (product?.averageRating!!.toFloat() <= 0)
        {
            findViewById<RelativeLayout>(R.id.rvrating_cell).visibility = View.VISIBLE
            reviews_text!!.visibility = View.GONE
            ll_uperreviewsection!!.visibility = View.VISIBLE
            text_ratingvalue!!.text = "0.0"
        }
        else
        {
            findViewById<RelativeLayout>(R.id.rvrating_cell).visibility = View.VISIBLE
            reviews_text!!.visibility = View.VISIBLE
            ll_uperreviewsection!!.visibility = View.VISIBLE
            // Any comma in the average is turned into a dot, so the shown value always uses a dot
            // as the decimal mark.
            text_ratingvalue!!.text =
                product?.averageRating?.toDouble().toString().replace(",", ".")
        }

    }

    private fun loadselectedAttrubute() {
        // The selection is only built when the product has no selected attributes yet; an existing
        // selection is kept as it is.
        if (product!!.selected_attributes!!.size == 0 || product!!.selected_attributes == null) {
            product!!.selected_attributes = ArrayList<Attribute>()
            setSelected_attribute(ArrayList<Attribute>())
            if (!product?.attributes!!.isNullOrEmpty()) {
                // Only the first attribute's variation flag decides whether any default selection
                // is built at all.
                if (product?.attributes!![0].variation == true) {
                    product?.attributes?.filter { it.variation == true }?.forEach { it ->
                        val selected_data = Attribute()

                        // Each variation attribute gets its first option whether or not its name
                        // matches a default. The same instance is added once for every default
                        // attribute in the list.
                        getProduct()?.defaultAttribute?.forEach { defaultAttr ->
                            if (it.name!!.toLowerCase().equals(defaultAttr.name!!.toLowerCase())) {
                                selected_data.name = it.name
                                selected_data.option = it.options!![0]
                                selected_data.slug = it.slug
                                selected_data.options = it.options
                                getSelected_attribute().add(selected_data)
                            } else {
                                selected_data.name = it.name
                                selected_data.option = it.options!![0]
                                selected_data.slug = it.slug
                                selected_data.options = it.options
                                getSelected_attribute().add(selected_data)
                            }

                        }

                        // With no default attributes, each variation attribute is added with its
                        // first option only, leaving slug and options unset.
                        if (getProduct()!!.defaultAttribute.isNullOrEmpty()) {
                            selected_data.name = it.name
                            selected_data.option = it.options!![0]
                            getSelected_attribute().add(selected_data)
                        }
                    }

                    // This second pass covers every attribute, not only variations. Names are
                    // compared case-insensitively, and only the first matching default adds an
                    // entry.
                    product!!.attributes!!.forEach {

                        val selected_data = Attribute()
                        if (product?.defaultAttribute != null) {

                            for (defaultAttr in product!!.defaultAttribute!!) {
                                if (it.name!!.toLowerCase().equals(defaultAttr.name!!.toLowerCase())) {
                                    selected_data.name = it.name
                                    selected_data.option = it.options!![0]
                                    selected_data.slug = it.slug
                                    selected_data.options = it.options
                                    getSelected_attribute().add(selected_data)
                                    break
                                }
                            }

                            // An empty default list still adds every attribute, and sets its first
                            // option only when options exist.
                            if (product?.defaultAttribute!!.size == 0) {
                                selected_data.name = it.name
                                if (!it.options.isNullOrEmpty()) {
                                    selected_data.option = it.options!![0]

                                }
                                getSelected_attribute().add(selected_data)
                            }

                        }
                    }
                    // The collected list is stored back on the product so later reads see the same
                    // selection.
                    product!!.selected_attributes = getSelected_attribute()

                }
            }
        }
    }

    private fun getKeyParam(): String {
        return "include"
    }


    inner class UlTagHandler : Html.TagHandler {
        override fun handleTag(
            opening: Boolean,
            tag: String,
            output: Editable,
            xmlReader: XMLReader
        ) {
            StyleSpan(Typeface.BOLD)
            // A newline after each closing ul separates the list from the text that follows.
            if (tag == "ul" && !opening) output.append("\n")
            if (tag == "li" && opening) {
                // Each opening li starts on a new line with a tab and a bullet.
                output.append("<b> \n\t• </b>")
            }
        }
    }


}
