/*
 * Shows a paged list of store products in a RecyclerView, with an optional progress row at the end
 * while the next page loads. The constructor reads the currency placement from the stored store
 * settings. Each bind then fills one card with name, stock state, rating, sale badge, prices and
 * image, and wires taps to either a product details screen or a web view. All rows, the progress
 * row included, live in product_modelArrayList. isLoadingAdded marks the last element as the
 * progress placeholder, so callers must call removeLoadingFooter before adding the next page with
 * addAllProducts; otherwise a real product would sit last and be drawn as the progress row.
 */
package com.obvomex.wishapos.CustomViews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity.Companion.VIEW_NAME_HEADER_TITLE
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity.Companion.IMAGE_URL
import com.obvomex.wishapos.Home.activity.ProductsActivity.Companion.PRODUCT
import com.obvomex.wishapos.Home.activity.ProductsActivity.Companion.clickInProgress
import com.obvomex.wishapos.ModelClasses.Movie
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants.EXTRAS
import com.obvomex.wishapos.constants.Constants.PRODUCT_ID
import com.obvomex.wishapos.constants.Constants.TITLE
import com.obvomex.wishapos.constants.Constants.currencySymbol
import com.bumptech.glide.Glide
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class PaginationAdapter(
    private val context: Context,
    private var title: String?,
    private var titles: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only remove(Movie) reads this list. It dereferences it with !!, so the list must be assigned
     * before that overload is called.
     */
    var movies: MutableList<Movie>? = null
    /**
     * True only while the last element of product_modelArrayList is the placeholder added by
     * addLoadingFooter; getItemViewType relies on it.
     */
    private var isLoadingAdded = false
    /**
     * English locale with exactly two fraction digits (set in init), so 1234.5 formats as
     * "1,234.50" and 7 as "7.00", whatever the device locale is.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Written again on every bind with that row's image and read right after by Glide. The click
     * handlers capture the local image instead, so each row sends its own URL.
     */
    internal var mImage: String? = ""
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Compared against "left", "right", "right_space" and "left_space". Any other value gets the
     * same output as "left": the symbol before the number with no space.
     */
    internal var currencyposition = "left"

    /**
     * Runs before product_modelArrayList is initialized, because that property is declared further
     * down; this block must not touch the list.
     */
    init {
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2

        // The stored settings list replaces the empty default. If several entries carry the
        // currency position id, the last one wins, lowercased, so "Right_Space" becomes
        // "right_space".
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_currency_pos" && wooCommerceSettings.value is String) {
                currencyposition = (wooCommerceSettings.value as String? ?: "").lowercase()
                Log.e("position", currencyposition)
            }
        }
    }

    /**
     * Counts the progress placeholder as well, so a list holding only the loading footer is not
     * empty.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * getItemViewType returns only ITEM or LOADING. Any other view type would leave viewHolder
     * null and make the !! throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == ITEM) {
            viewHolder = getViewHolder(parent, inflater)
        } else if (viewType == LOADING) {
            val v2 = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = LoadingVH(v2)
        }
        return viewHolder!!
    }

    /**
     * The comparison is case-sensitive: exactly "list" inflates product_itemgrid, and null or any
     * other value inflates product_item. Both layouts must provide every view id that ProductVH
     * looks up.
     */
    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val v1: View = if (titles.equals("list", ignoreCase = false)) {
            inflater.inflate(R.layout.product_itemgrid, parent, false)
        } else {
            inflater.inflate(R.layout.product_item, parent, false)
        }
        viewHolder = ProductVH(v1)
        return viewHolder
    }

    /**
     * Fills a product card in a fixed order: stock, name, rating, then prices by product kind and
     * sale state, a zero-price override, the image, and the click handlers. Later steps can
     * overwrite what earlier ones set, such as the rating visibility and the sale price text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Fetched before the type check, so it also runs for the progress row, whose element is
        // the placeholder product.
        val model = product_modelArrayList[position]
        when (getItemViewType(position)) {
            ITEM -> {
                val vh = holder as ProductVH
                // Decodes HTML entities and tags in the name, so "Tea &amp; Cake" shows as "Tea &
                // Cake".
                val name = Html.fromHtml(model.name, Html.FROM_HTML_MODE_LEGACY).toString()
                // The stock badge is handled when the setting is 1 or absent. A null anywhere in
                // the safe-call chain counts as absent. Any other value leaves both views as they
                // already are.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1 ||
                    SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
                ) {
                    // Only the exact status "outofstock" shows the badge and dims the image to 20%
                    // opacity; every other status restores full opacity.
                    if (product_modelArrayList[position].stock_status == "outofstock") {
                        vh.outofstock.visibility = View.VISIBLE
                        vh.imagelayout.alpha = 0.2f
                    } else {
                        vh.outofstock.visibility = View.GONE
                        vh.imagelayout.alpha = 1f
                    }
                }
                vh.productName.text = name

                // A non-blank rating must parse as a float, for example "4.50" gives 4.5. A null
                // rating is skipped like a blank one.
                val rating = model.averageRating
                if (!rating.isNullOrBlank()) {
                    vh.prodRating.visibility = View.VISIBLE
                    vh.prodRating.rating = rating?.toFloat()!!
                }

                // When the reviews setting is present, it overrides the visibility set above.
                // "yes" shows the bar even for a blank rating, and anything else hides it. If
                // several entries match, the last one decides. A null value fails the !!.
                for (wooCommerceSettings in SharedPreference.getInstance().wooCommerceSettingsList) {
                    if (wooCommerceSettings.id == "woocommerce_enable_reviews") {
                        //show product rating
                        if (wooCommerceSettings.value!!.equals("yes")) {
                            vh.prodRating.visibility = View.VISIBLE
                        } else {
                            //hide product rating
                            vh.prodRating.visibility = View.GONE
                        }
                    }
                }
                // Image choice: the first image's src when the list is non-empty and that src is
                // not "". An empty list or an empty first src leaves "". blog_images.medium is
                // used only when images is null.
                var image: String? = ""

                if (model.images != null) {
                    if (model.images!!.size > 0) {
                        if (model.images!![0].src != "") {
                            image = model.images!![0].src
                        } else {
                            image = if (model.images!![0].src != "") {
                                model.images!![0].src
                            } else {
                                ""
                            }
                        }
                    }
                } else if (model.blog_images != null) {
                    image = model.blog_images!!.medium
                }
                mImage = image

                // Variation rows show a single price or a min-max range and never the
                // struck-through original price. setIsRecyclable(false) stops RecyclerView from
                // reusing this holder for another position.
                if (model.product_type == "variation") {

                    holder.setIsRecyclable(false)
                    // onSale must be non-null here, because the !! throws on null.
                    if (model.onSale!!) {

                        // The badge containers are made visible only when the store enables them;
                        // otherwise their visibility stays as the layout defines it.
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                            vh.saleRelate.visibility = View.VISIBLE
                            vh.saleLabel.visibility = View.VISIBLE
                        }

                        // Color.parseColor throws on a malformed colour string. The empty catch
                        // then leaves the badge with its layout colours. The background colour is
                        // parsed as stored, while the text colour first goes through
                        // Helper.colorcodeverify.
                        try {

                            val shape = GradientDrawable()
                            shape.shape = GradientDrawable.OVAL
                            shape.cornerRadius = 10f

                            shape.setColor(
                                Color.parseColor(
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                                )
                            )

                            vh.saleRelate.background = shape
                            vh.saleLabel.setTextColor(
                                Color.parseColor(
                                    Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)
                                )
                            )


                        } catch (e: Exception) {
                        }
                        // For simple products, a null percentage makes the !! throw, and the outer
                        // catch shows "%". "0" and "" also show "%". Any other value shows the
                        // rounded number only when show_discount_percentage_bool is 1.
                        if (model.type == "simple") {
                            try {
                                if (model.ams_product_discount_percentage!!
                                        .equals(null) || model.ams_product_discount_percentage!!
                                        .equals("0") || model.ams_product_discount_percentage!!
                                        .equals("")
                                ) {

                                    vh.saleLabel.text = "%"
                                    vh.offLabel.visibility = View.GONE
                                } else {

                                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {

                                        try {
                                            val discountp1 =
                                                model.ams_product_discount_percentage!!.toDouble()
                                            // Rounds to a whole number and strips the ".0" that
                                            // Double.toString adds. For example "25.4" becomes
                                            // "25", then 25.0, "25.0" and finally "25%". "12.5"
                                            // rounds half-up to "13%". Text that does not parse
                                            // leaves the label unchanged.
                                            var discpSpecial1 = String.format("%.0f", discountp1)
                                            discpSpecial1 = discpSpecial1.toDouble().toString()
                                            discpSpecial1 = discpSpecial1.replace(".0", "")
                                            vh.saleLabel.text = "$discpSpecial1%"
                                            vh.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f)
                                            vh.offLabel.visibility = View.GONE
                                        } catch (e: Exception) {
                                        }
                                    } else {

                                        vh.saleLabel.text = "%"
                                        vh.offLabel.visibility = View.GONE

                                    }
                                }
                            } catch (e: Exception) {
                                vh.saleLabel.text = "%"
                                vh.offLabel.visibility = View.GONE
                            }
                        } else {
                            vh.saleLabel.text = "%"
                            vh.offLabel.visibility = View.GONE
                            holder.setIsRecyclable(false)
                        }

                        // The three price fields must hold numeric text in this branch, because no
                        // try block surrounds their conversions. With "$" as the symbol and price
                        // "1234.5", the outputs are: left "$1,234.50", right "1,234.50$",
                        // right_space "1,234.50 $", left_space "$ 1,234.50".
                        vh.productOriginalPrice.visibility = View.GONE
                        // The string forms are compared, not the numbers. Min "10" and max "10"
                        // show price_ alone. Min "10" and max "20" show "$10.00 - $20.00" for
                        // left. Two nulls both become "null" and compare equal.
                        if (model.prod_min_price_.toString() == model.prod_max_price_.toString()) {
                            if (currencyposition.lowercase() == "left") {
                                vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                    model.price_?.toDouble()
                                )
                            } else if (currencyposition.lowercase() == "right") {
                                vh.productSalePrice.text = (numberFormat.format(model.price_?.toDouble())
                                        + currencySymbol)
                            } else if (currencyposition.lowercase() == "right_space") {
                                vh.productSalePrice.text = numberFormat.format(model.price_?.toDouble()) + " " + currencySymbol
                            } else if (currencyposition.lowercase() == "left_space") {
                                vh.productSalePrice.text = currencySymbol + " " + numberFormat.format(model.price_?.toDouble())
                            } else {
                                vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                    model.price_?.toDouble()
                                )
                            }
                        } else {
                            // Range output repeats the symbol on both ends, for example
                            // right_space gives "10.00 $ - 20.00 $".
                            if (currencyposition.lowercase() == "left") {
                                vh.productSalePrice.text = (currencySymbol
                                        + numberFormat.format(model.prod_min_price_?.toDouble())
                                        + " - " + currencySymbol
                                        + numberFormat.format(model.prod_max_price_?.toDouble()))
                            } else if (currencyposition.lowercase() == "right") {
                                vh.productSalePrice.text = (numberFormat.format(model.prod_min_price_?.toDouble())
                                        + currencySymbol + " - "
                                        + numberFormat.format(model.prod_max_price_?.toDouble())
                                        + currencySymbol)
                            } else if (currencyposition.lowercase() == "right_space") {
                                vh.productSalePrice.text = (numberFormat.format(model.prod_min_price_?.toDouble())
                                        + " " + currencySymbol + " - "
                                        + numberFormat.format(model.prod_max_price_?.toDouble())
                                        + " " + currencySymbol)
                            } else if (currencyposition.lowercase() == "left_space") {
                                vh.productSalePrice.text = (currencySymbol + " "
                                        + numberFormat.format(model.prod_min_price_?.toDouble()) + " - "
                                        + currencySymbol + " "
                                        + numberFormat.format(model.prod_max_price_?.toDouble()))
                            } else {
                                vh.productSalePrice.text = (currencySymbol
                                        + numberFormat.format(model.prod_min_price_?.toDouble())
                                        + " - " + currencySymbol
                                        + numberFormat.format(model.prod_max_price_?.toDouble()))
                            }
                        }
                    } else {
                        // For a variation that is not on sale, the sale label and struck price are
                        // hidden and the same single-price or range rules apply. currencyposition
                        // is compared without lowercase here, which gives the same result because
                        // init already lowercased it.
                        vh.saleLabel.visibility = View.GONE
                        vh.productOriginalPrice.visibility = View.GONE
                        if (model.prod_min_price_.toString() == model.prod_max_price_.toString()) {
                            if (currencyposition.lowercase() == "left") {
                                vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                    model.price_?.toDouble()
                                )
                            } else if (currencyposition == "right") {
                                vh.productSalePrice.text = (numberFormat.format(model.price_?.toDouble())
                                        + currencySymbol)
                            } else if (currencyposition == "right_space") {
                                vh.productSalePrice.text = numberFormat.format(model.price_?.toDouble()) + " " + currencySymbol
                            } else if (currencyposition == "left_space") {
                                vh.productSalePrice.text = currencySymbol + " " + numberFormat.format(model.price_?.toDouble())
                            } else {
                                vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                    model.price_?.toDouble()
                                )
                            }
                        } else {
                            if (currencyposition == "left") {
                                vh.productSalePrice.text = (currencySymbol
                                        + numberFormat.format(model.prod_min_price_?.toDouble())
                                        + " - " + currencySymbol
                                        + numberFormat.format(model.prod_max_price_?.toDouble()))
                            } else if (currencyposition == "right") {
                                vh.productSalePrice.text = (numberFormat.format(model.prod_min_price_?.toDouble())
                                        + currencySymbol + " - "
                                        + numberFormat.format(model.prod_max_price_?.toDouble())
                                        + currencySymbol)
                            } else if (currencyposition == "right_space") {
                                vh.productSalePrice.text = (numberFormat.format(model.prod_min_price_?.toDouble())
                                        + " " + currencySymbol + " - "
                                        + numberFormat.format(model.prod_max_price_?.toDouble())
                                        + " " + currencySymbol)
                            } else if (currencyposition == "left_space") {
                                vh.productSalePrice.text = (currencySymbol + " "
                                        + numberFormat.format(model.prod_min_price_?.toDouble()) + " - "
                                        + currencySymbol + " "
                                        + numberFormat.format(model.prod_max_price_?.toDouble()))
                            } else {
                                vh.productSalePrice.text = (currencySymbol
                                        + numberFormat.format(model.prod_min_price_?.toDouble())
                                        + " - " + currencySymbol
                                        + numberFormat.format(model.prod_max_price_?.toDouble()))
                            }
                        }
                    }
                } else {
                    // Simple and other non-variation products show the regular price struck
                    // through next to the sale price when on sale, and a single price otherwise.
                    holder.setIsRecyclable(false)
                    if (model.onSale!!) {

                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                            vh.saleRelate.visibility = View.VISIBLE
                            vh.saleLabel.visibility = View.VISIBLE
                        }


                        // This styling matches the variation branch: a colour that fails to parse
                        // leaves the layout defaults.
                        try {

                            val shape = GradientDrawable()
                            shape.shape = GradientDrawable.OVAL
                            shape.cornerRadius = 10f

                            shape.setColor(
                                Color.parseColor(
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                                )
                            )

                            vh.saleRelate.background = shape
                            vh.saleLabel.setTextColor(

                                Color.parseColor(
                                    Helper.colorcodeverify(
                                        SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                                    )
                                )
                            )

                        } catch (e: Exception) {
                        }

                        // The percentage rules are the same as for variations, but a parse failure
                        // is printed to the log instead of being silently ignored.
                        if (model.type == "simple") {
                            try {
                                if (model.ams_product_discount_percentage!!
                                        .equals(null) || model.ams_product_discount_percentage!!
                                        .equals("0") || model.ams_product_discount_percentage!!
                                        .equals("")
                                ) {

                                    vh.saleLabel.text = "%"
                                    vh.offLabel.visibility = View.GONE
                                } else {

                                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                                        try {
                                            val discountp1 =
                                                model.ams_product_discount_percentage!!.toDouble()
                                            var discpSpecial = String.format("%.0f", discountp1)
                                            discpSpecial = discpSpecial.toDouble().toString()
                                            discpSpecial = discpSpecial.replace(".0", "")
                                            vh.saleLabel.text = "$discpSpecial%"
                                            vh.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f)
                                            vh.offLabel.visibility = View.GONE
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    } else {

                                        vh.saleLabel.text = "%"
                                        vh.offLabel.visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                try {
                                    vh.saleLabel.text = "%"
                                    vh.offLabel.visibility = View.GONE

                                } catch (e1: Exception) {
                                }
                            }
                        } else {
                            // Non-simple products on sale get the generic "%" badge.
                            vh.saleLabel.text = "%"
                            vh.offLabel.visibility = View.GONE
                        }
                        // The OR keeps any existing paint flags and adds strike-through. The view
                        // becomes visible even when regularPrice_ is blank, in which case its text
                        // is not set.
                        vh.productOriginalPrice.visibility = View.VISIBLE
                        vh.productOriginalPrice.paintFlags =
                            vh.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        // Only the "left" case has its own try; a non-numeric regular price in the
                        // other placements throws out of the bind.
                        if (!model.regularPrice_.isNullOrBlank()) {
                            if (currencyposition == "left") {
                                try {
                                    vh.productOriginalPrice.text = (currencySymbol
                                            + numberFormat.format(model.regularPrice_?.toDouble()))
                                } catch (ignored: Exception) {
                                }
                            } else if (currencyposition == "right") {
                                vh.productOriginalPrice.text = (numberFormat.format(model.regularPrice_?.toDouble())
                                        + currencySymbol)
                            } else if (currencyposition == "right_space") {
                                vh.productOriginalPrice.text = numberFormat.format(model.regularPrice_?.toDouble()) + " " + currencySymbol
                            } else if (currencyposition == "left_space") {
                                vh.productOriginalPrice.text = currencySymbol + " " + numberFormat.format(model.regularPrice_?.toDouble())
                            } else {
                                vh.productOriginalPrice.text = currencySymbol + numberFormat.format(
                                    model.regularPrice_?.toDouble()
                                )
                            }
                        }
                        // The sale price is preferred; a blank salePrice_ falls back to price_. A
                        // parse failure in either is caught and leaves the previous text.
                        try {
                            if (!model.salePrice_.isNullOrBlank()) {
                                if (currencyposition == "left") {
                                    vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                        model.salePrice_?.toDouble()
                                    )
                                } else if (currencyposition == "right") {
                                    vh.productSalePrice.text = (numberFormat.format(model.salePrice_?.toDouble())
                                            + currencySymbol)
                                } else if (currencyposition == "right_space") {
                                    vh.productSalePrice.text = numberFormat.format(model.salePrice_?.toDouble()) + " " + currencySymbol
                                } else if (currencyposition == "left_space") {
                                    vh.productSalePrice.text = currencySymbol + " " + numberFormat.format(model.salePrice_?.toDouble())
                                } else {
                                    vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                        model.salePrice_?.toDouble()
                                    )
                                }
                            } else {
                                if (currencyposition == "left") {
                                    vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                        model.price_?.toDouble()
                                    )
                                } else if (currencyposition == "right") {
                                    vh.productSalePrice.text = (numberFormat.format(model.price_?.toDouble())
                                            + currencySymbol)
                                } else if (currencyposition == "right_space") {
                                    vh.productSalePrice.text = numberFormat.format(model.price_?.toDouble()) + " " + currencySymbol
                                } else if (currencyposition == "left_space") {
                                    vh.productSalePrice.text = currencySymbol + " " + numberFormat.format(model.price_?.toDouble())
                                } else {
                                    vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                        model.price_?.toDouble()
                                    )
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        // Not on sale: only price_ is shown, and a blank price_ clears the text.
                        try {
                            vh.saleLabel.visibility = View.GONE
                            vh.productOriginalPrice.visibility = View.GONE
                            if (!model.price_.isNullOrBlank()) {
                                if (currencyposition == "left") {
                                    vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                        model.price_?.toDouble()
                                    )
                                } else if (currencyposition == "right") {
                                    vh.productSalePrice.text = (numberFormat.format(model.price_?.toDouble())
                                            + currencySymbol)
                                } else if (currencyposition == "right_space") {
                                    vh.productSalePrice.text = numberFormat.format(model.price_?.toDouble()) + " " + currencySymbol
                                } else if (currencyposition == "left_space") {
                                    vh.productSalePrice.text = currencySymbol + " " + numberFormat.format(model.price_?.toDouble())
                                } else {
                                    vh.productSalePrice.text = currencySymbol + numberFormat.format(
                                        model.price_?.toDouble()
                                    )
                                }
                            } else {
                                vh.productSalePrice.text = ""
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // This runs after every branch above. A price of "0" or "0.00" replaces the text
                // with the symbol and "0.00" and hides the struck price. Text that cannot be
                // parsed, for example "abc", reaches the catch and gets the same output. The
                // symbol is always placed on the left here.
                if (!model.price_.isNullOrBlank()) {
                    try {
                        if (model.price_?.toFloat() == 0.0f) {
                            vh.productOriginalPrice.visibility = View.GONE
                            vh.productSalePrice.text = currencySymbol + "0.00"
                        }
                    } catch (e: Exception) {
                        vh.productOriginalPrice.visibility = View.GONE
                        vh.productSalePrice.text = currencySymbol + "0.00"
                    }
                }
                // Shows the placeholder drawable while loading and again if the load fails.
                Glide.with(context)
                        .load(mImage)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(vh.productImage)

                // When the web view setting is anything but 1 (null included), a tap opens the
                // details screen with a shared-element transition on the name. Otherwise it opens
                // the product permalink in the in-app web view. The adapter's context must be a
                // ProductsActivity, because of the casts.
                vh.productImage.setOnClickListener { v: View? ->
                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.enable_web_view_interface_bool != 1) {
                        // clickInProgress is shared through ProductsActivity's companion, so one
                        // tap blocks every row until the timer clears it.
                        if (clickInProgress) return@setOnClickListener
                        clickInProgress = true
                        val bundle = Bundle()
                        bundle.putString(TITLE, title)
                        bundle.putSerializable(PRODUCT, model)
                        // Sends the image captured for this row, not mImage, which holds whatever
                        // row was bound last.
                        bundle.putString(IMAGE_URL, image)
                        val intent = Intent(context, NewProductDetailsActivity::class.java)
                        intent.putExtra(EXTRAS, bundle)
                        val options =
                            makeSceneTransitionAnimation(
                                context as ProductsActivity,
                                Pair<View, String>(vh.productName, VIEW_NAME_HEADER_TITLE)
                            )
                        Helper.closeKeyboard(context as Activity)
                        ActivityCompat.startActivity(context, intent, options.toBundle())
                        // Timer clears the flag on its own background thread after 1000 ms. If no
                        // timer is scheduled, taps stay blocked.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                clickInProgress = false
                            }
                        }, 1000)
                    } else {
                        try {

                            val i1 =
                                Intent(
                                    this@PaginationAdapter.context,
                                    CustomWebviewActivity::class.java
                                )
                            val b1 = Bundle()
                            // The permalink goes under "link" inside the "extra" bundle. The same
                            // bundle is also passed as the start options argument.
                            b1.putString("link", model.permalink)
                            i1.putExtra("extra", b1)
                            ContextCompat.startActivity(this@PaginationAdapter.context, Intent(i1), b1)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Same behaviour as the image tap, so the whole card and its image open the same
                // screen.
                vh.productmainlayout.setOnClickListener { v: View? ->

                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.enable_web_view_interface_bool != 1) {
                        if (clickInProgress) return@setOnClickListener
                        clickInProgress = true
                        val bundle = Bundle()
                        bundle.putString(TITLE, title)
                        bundle.putSerializable(PRODUCT, model)
                        bundle.putString(IMAGE_URL, image)
                        val intent = Intent(context, NewProductDetailsActivity::class.java)
                        intent.putExtra(EXTRAS, bundle)
                        val options =
                            makeSceneTransitionAnimation(
                                context as ProductsActivity,
                                Pair<View, String>(vh.productName, VIEW_NAME_HEADER_TITLE)
                            )
                        Helper.closeKeyboard(context as Activity)
                        ActivityCompat.startActivity(context, intent, options.toBundle())
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                clickInProgress = false
                            }
                        }, 1000)
                    } else {
                        try {
                            val i1 =
                                Intent(
                                    this@PaginationAdapter.context,
                                    CustomWebviewActivity::class.java
                                )
                            val b1 = Bundle()
                            b1.putString("link", model.permalink)
                            i1.putExtra("extra", b1)
                            ContextCompat.startActivity(this@PaginationAdapter.context, Intent(i1), b1)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // No binding is needed, because item_progress shows the progress row by itself.
            LOADING -> {
                Log.e("Loading", "")
            }
        }
    }

    /**
     * Includes the placeholder while the footer is shown.
     */
    override fun getItemCount(): Int {
        return product_modelArrayList.size
    }

    /**
     * With 10 products plus a footer the size is 11, so only position 10 is LOADING. Without the
     * flag, every position is ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == product_modelArrayList.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    /**
     * Holds 0 and 1, the same numbers as ITEM and LOADING in the companion.
     */
    interface VIEW_TYPES {
        companion object {
            val product = 0
            val progress = 1
        }
    }

    /**
     * The single backing list for every row. It is declared after init, so it is initialized only
     * once the init block has finished.
     */
    private val product_modelArrayList = ArrayList<Product>()

    /**
     * Appends at the end and notifies just that one position, so earlier rows are not rebound.
     */
    fun addModel(model: Product) {
        product_modelArrayList.add(model)
        notifyItemInserted(product_modelArrayList.size - 1)
    }

    /**
     * Replaces title, which later detail intents read. The titles argument is not stored, so the
     * layout choice keeps the constructor's value. Each product is inserted and notified one at a
     * time, and duplicates are allowed.
     */
    fun addAllProducts(
        product_modelArrayList: ArrayList<Product>,
        title: String,
        titles: String
    ) {
        this.title = title
        for (model in product_modelArrayList) {
            addModel(model)
        }
    }

    /**
     * Finds the first equal entry in movies, removes it and notifies removal at that index. An
     * entry that is not present changes nothing.
     */
    fun remove(city: Movie) {
        val position = movies!!.indexOf(city)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)

        }
    }


    /**
     * Uses equals to find the first matching product and removes only that one. A product that is
     * not found leaves the list untouched.
     */
    fun remove(product: Product) {
        val position = product_modelArrayList.indexOf(product)
        if (position > -1) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Clears the flag together with the list, so getItemViewType cannot mark a later last item as
     * LOADING. It notifies a full refresh.
     */
    fun removeAll() {
        isLoadingAdded = false
        product_modelArrayList.clear()
        notifyDataSetChanged()
    }

    /**
     * Sets the flag before appending, so the placeholder is already treated as LOADING when
     * RecyclerView binds the new position.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(Product(ArrayList(), "", ""))
    }

    fun removeLoadingFooter() {
        // Without a footer there is nothing to remove, so the last product stays.
        if (!isLoadingAdded) return
        isLoadingAdded = false
        // While the flag is set, the placeholder is the last element, so removing the last
        // position removes exactly the footer.
        val position = product_modelArrayList.size - 1
        val item = getProduct(position)
        if (item != null) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * A position out of range throws IndexOutOfBoundsException instead of returning null.
     */
    fun getProduct(position: Int): Product? {
        return product_modelArrayList[position]
    }

    /**
     * Holds one product card's views. Its own onClick path is wired only through setImageListener.
     * onBindViewHolder sets separate lambdas on the same two views, which replace any listener
     * that setImageListener installed.
     */
    protected inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var saleLabel: TextView
        var offLabel: TextView
        var saleRelate: RelativeLayout
        var productName: TextView
        var productImage : ImageView
        var productSalePrice: TextView
        var productOriginalPrice: TextView
        var prodRating: RatingBar
        var productmainlayout: LinearLayout
        var outofstock: TextView
        var progressBar: ProgressBar
        var imagelayout: RelativeLayout
        /**
         * Set by setImageListener. onClick reads it, so a click before that call throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var model: Product

        init {
            saleRelate = itemView.findViewById(R.id.saleLabelRelate)
            offLabel = itemView.findViewById(R.id.offLabel)
            productName = itemView.findViewById(R.id.productName)
            productmainlayout = itemView.findViewById(R.id.productmainlayout)
            outofstock = itemView.findViewById(R.id.outofstock)
            productSalePrice = itemView.findViewById(R.id.productSalePrice)
            productOriginalPrice = itemView.findViewById(R.id.productOriginalPrice)
            saleLabel = itemView.findViewById(R.id.saleLabel)
            // The product image view has the id blogImage, which is the id onClick matches.
            productImage = itemView.findViewById(R.id.blogImage)
            prodRating = itemView.findViewById(R.id.prodRating)
            progressBar = itemView.findViewById(R.id.progress_bar)
            imagelayout = itemView.findViewById(R.id.imagelayout)
        }

        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
            productmainlayout.setOnClickListener(this)
        }

        /**
         * Only taps on blogImage open the details screen here, passing the product id instead of
         * the serialized product. Taps on productmainlayout reach this method and do nothing.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.blogImage -> {
                    val i = Intent(context, NewProductDetailsActivity::class.java)
                    val b = Bundle()
                    b.putString(TITLE, title)
                    b.putString(PRODUCT_ID, model.id.toString())
                    i.putExtra("extra", b)
                    // This cast requires the adapter's context to be a ProductsActivity.
                    Helper.closeKeyboard(context as ProductsActivity)
                    context.startActivity(i)
                }
            }
        }


    }

    /**
     * The progress row needs no view references; the layout item_progress supplies its whole
     * content.
     */
    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * ITEM and LOADING are the only two view types that getItemViewType returns and
     * onCreateViewHolder accepts.
     */
    companion object {
        private const val ITEM = 0
        private const val LOADING = 1
    }
}
