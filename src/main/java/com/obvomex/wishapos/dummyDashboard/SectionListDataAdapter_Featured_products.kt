/*
 * Fills product cards in a RecyclerView from a nullable list of Product objects, showing name,
 * image, rating, stock state, a discount badge and a formatted price. At construction the adapter
 * reads the stored settings once to fix a two-decimal English number format and a currency
 * position, and every later bind uses these to place Constants.currencySymbol left or right of the
 * amount, with or without a space. onBindViewHolder first splits on product_type "variation"
 * versus any other type, then on onSale, choosing between a single price and a min–max range, or
 * between a struck-through regular price and a sale price. A final pass over price_ can override
 * the price text chosen in those branches. A tap opens either the product permalink in a web view
 * activity or a details activity with a shared-element transition, guarded for one second by the
 * shared HomeFragment.clickInProgress flag.
 */
package com.obvomex.wishapos.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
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
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * mContext must be a HomeActivity for the native details path of the click handler, because it is
 * cast there. itemsList may be null: getItemCount then returns 0, so onBindViewHolder is never
 * reached with a null list.
 */
class SectionListDataAdapter_Featured_products(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?,
) :
    RecyclerView.Adapter<SectionListDataAdapter_Featured_products.SingleItemRowHolder>() {
    /**
     * Locale.ENGLISH fixes "." as the decimal separator and "," for grouping whatever the device
     * locale, so with the init block below 1234.5 formats as "1,234.50".
     */
    private val priceFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)

    init {
        // Equal minimum and maximum force exactly two decimals: 5 becomes "5.00" and 3.456 becomes
        // "3.46".
        priceFormat.minimumFractionDigits = 2
        priceFormat.maximumFractionDigits = 2
    }

    /**
     * Starts empty and is replaced in the following init block by the list held in
     * SharedPreference.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Only "left", "right", "right_space" and "left_space" have their own branches in
     * onBindViewHolder. Any other value reaches the else branches, which format exactly like
     * "left".
     */
    internal var currencyposition = "left"

    /**
     * Runs after the property initializers above it, in declaration order. The loop does not stop
     * at the first match, so if several entries share the currency-position id, the last one with
     * a String value decides.
     */
    init {
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (setting in wooCommerceSettingsList) {
            if (setting.id.equals("woocommerce_currency_pos")) {
                // A non-String value is skipped and leaves the default "left". Lowercasing with
                // Locale.ROOT lets "Right_Space" match the "right_space" branch.
                if (setting.value is String) {
                    val value = setting.value as String? ?: ""
                    currencyposition = value.lowercase(Locale.ROOT)
                }
            }
        }
    }

    /**
     * Passing null as the inflation root means the card root's layout_* attributes are not
     * resolved against the RecyclerView. The holder looks up all child views once here, and bind
     * only reuses them.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View =
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card_5, null)
        val mh = SingleItemRowHolder(v)

        return mh
    }

    /**
     * Steps run in a fixed order: divider, image URL, decoded name, stock state, the type/sale
     * price branches, the blank-or-zero price override, rating, image load and click listener. The
     * later steps deliberately overwrite views that the earlier ones set.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        var image: String? = ""
        // Hides the divider under the final card only.
        if (i == itemsList.size - 1) {
            holder.line.visibility = View.GONE
        }
        // Only the first image is used. When images is null or empty, image stays "". That same
        // value is passed to Glide and also stored in the details bundle.
        if (singleItem.images != null && singleItem.images!!.isNotEmpty()) {
            image =
                (if (singleItem.images!![0].src != "") singleItem.images!![0].src else "")
        }

        var name: String? = ""
        // Html.fromHtml decodes entities and drops tags, so a stored name "Tea &amp; Cake" shows
        // as "Tea & Cake". API 24 and above need the flags overload, and older releases only have
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            name =
                Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            name = Html.fromHtml(singleItem.name).toString();
        }
        // Both branches set visibility and alpha because holders are reused: an out-of-stock card
        // drops its image to 20% opacity, and the next in-stock item bound to that holder must
        // restore 1.
        if (singleItem.stock_status.equals("outofstock")){
            holder.outofstock.visibility = View.VISIBLE
            holder.imagelayout.alpha = 0.2f
        }else{
            holder.outofstock.visibility = View.GONE
            holder.imagelayout.alpha = 1f
        }
        holder.productName.setText(name)
        // Variation products never show a struck-through original price. Their price comes from
        // price_ when the min and max prices match, and from the min–max range otherwise.
        if (singleItem.product_type == "variation") {
            // onSale must be non-null here, and the !! chain on the next line also requires the
            // selected store, theme, app settings and product settings to exist.
            if (singleItem.onSale!!) {
                if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                    holder.saleRelate.visibility=View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }

                // Color.parseColor throws IllegalArgumentException on a malformed colour string,
                // and the empty catch then leaves the badge's earlier background and text colour
                // in place.
                try {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.OVAL
                    shape.cornerRadius = 10f
                    shape.setColor(
                        Color.parseColor(
                            SharedPreference.getInstance()
                                .getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                        )
                    )
                    holder.saleRelate.background = shape
                    // Only the text colour passes through Helper.colorcodeverify. The background
                    // colour string goes to parseColor unchanged.
                    holder.saleLabel.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                            )
                        )
                    )

                } catch (e: Exception) {
                }

                // Only "simple" products can show a numeric percentage. Every other type gets the
                // bare "%" badge.
                if (singleItem.type == "simple") {
                    try {

                        // The plain "%" badge is chosen when the percentage is "0" or "", or when
                        // show_discount_percentage_bool is not 1. A null link in that ?. chain
                        // yields null, which is also not 1. A null percentage throws at !! and the
                        // outer catch shows "%" instead.
                        if (singleItem.ams_product_discount_percentage!!
                                .equals(null) || singleItem.ams_product_discount_percentage!!
                                .equals("0") || singleItem.ams_product_discount_percentage!!
                                .equals("") || !(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1)
                        ) {
                            holder.saleLabel.text = "%"
                            holder.offLabel.visibility = View.GONE
                            holder.saleLabel.visibility = View.VISIBLE
                        } else {
                            try {
                                val notDoubleValue = singleItem.ams_product_discount_percentage!!
                                    .toDouble()
                                val roundedNotDoubleValue =
                                    String.format("%.0f", notDoubleValue).toDouble()
                                holder.saleLabel.text =
                                    roundedNotDoubleValue.toString().replace(".0", "") + "%"
                                // The 6 dp text size is applied only on this numeric path.
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f)
                                holder.offLabel.visibility = View.GONE
                                holder.saleLabel.visibility = View.VISIBLE
                                holder.offLabel.text = mContext.getString(R.string.off)
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        holder.saleLabel.text = "%"
                        holder.offLabel.visibility = View.GONE
                        holder.saleLabel.visibility = View.VISIBLE
                    }
                } else {
                    holder.saleLabel.text = "%"
                    holder.offLabel.visibility = View.GONE
                    holder.saleLabel.visibility = View.VISIBLE
                }

                // SALE PRICE
                holder.productOriginalPrice.visibility = View.GONE

                // The min and max prices are compared as text, so "10" and "10.00" count as
                // different and produce a range. When they match, price_ is shown instead of
                // either bound; with symbol "$" and position "left", price_ "5" shows "$5.00".
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {
                    if (currencyposition == "left") {
                        // This and the following single-price branches differ only in where the
                        // symbol goes. With "$", price "5" gives "$5.00", "5.00$", "5.00 $" and "$
                        // 5.00" for left, right, right_space and left_space.
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.price_?.toDouble()
                            ).toString()
                        )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.price_?.toDouble()).toString() + Constants.currencySymbol
                        )
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.price_?.toDouble())
                                .toString() + " " + Constants.currencySymbol
                        )
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.price_?.toDouble()
                            ).toString()
                        )
                    } else {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.price_?.toDouble()
                            ).toString()
                        )
                    }
                } else {
                    // Range example with symbol "$": min "10", max "25.5" gives "$10.00 - $25.50"
                    // for left, "10.00$ - 25.50$" for right, "10.00 $ - 25.50 $" for right_space
                    // and "$ 10.00 - $ 25.50" for left_space.
                    if (currencyposition == "left") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_min_price_?.toDouble()
                            ).toString() + " - "
                                    + Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            ).toString()
                        )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.prod_min_price_?.toDouble())
                                .toString() + Constants.currencySymbol + " - " + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            ).toString() + Constants.currencySymbol
                        )
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.prod_min_price_?.toDouble())
                                .toString() + " " + Constants.currencySymbol + " - " + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                                .toString() + " " + Constants.currencySymbol
                        )
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.prod_min_price_?.toDouble()
                            ).toString() + " - "
                                    + Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            ).toString()
                        )
                    } else {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_min_price_?.toDouble()
                            ).toString() + " - "
                                    + Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            ).toString()
                        )
                    }
                }
            } else {
                // When a variation is not on sale, its badge views are hidden. The price text is
                // then built by the same single-or-range rules as the sale path.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE

                //REGULAR PRICE

                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.price_?.toDouble()
                            ).toString()
                        )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.price_?.toDouble()).toString() + Constants.currencySymbol
                        )
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.price_?.toDouble())
                                .toString() + " " + Constants.currencySymbol
                        )
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.price_?.toDouble()
                            ).toString()
                        )
                    } else {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.price_?.toDouble()
                            ).toString()
                        )
                    }
                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_min_price_?.toDouble()
                            ).toString() + " - "
                                    + Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            ).toString()
                        )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.prod_min_price_?.toDouble())
                                .toString() + Constants.currencySymbol + " - " + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            ).toString() + Constants.currencySymbol
                        )
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.prod_min_price_?.toDouble())
                                .toString() + " " + Constants.currencySymbol + " - " + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                                .toString() + " " + Constants.currencySymbol
                        )
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.prod_min_price_?.toDouble()
                            ).toString() + " - "
                                    + Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            ).toString()
                        )
                    } else {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_min_price_?.toDouble()
                            ).toString() + " - "
                                    + Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_max_price_?.toDouble()
                            ).toString()
                        )
                    }
                }
            }
        } else {
            // Non-variation products on sale show the badge, a struck-through regular price and
            // the sale price. When salePrice_ is blank, price_ is shown in its place.
            if (singleItem.onSale!!) {
                // The badge becomes visible only when enable_discount_badge is 1, and the same !!
                // chain as the variation branch applies.
                if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                    holder.saleRelate.visibility=View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                // Same colour handling as the variation branch: a malformed colour is swallowed,
                // and the earlier colours stay.
                try {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.OVAL
                    shape.cornerRadius = 10f
                    shape.setColor(
                        Color.parseColor(
                            SharedPreference.getInstance()
                                .getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                        )
                    )
                    holder.saleRelate.background = shape
                    holder.saleLabel.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                            )
                        )
                    )

                } catch (e: Exception) {
                }

                // The label rules match the variation branch: a numeric percentage appears only
                // for "simple" products with the setting enabled, and every other case falls back
                // to "%".
                if (singleItem.type == "simple") {
                    try {

                        // A null percentage throws at !! and is caught below, which yields "%". A
                        // non-numeric string is caught by the inner handler, which leaves the
                        // label unchanged.
                        if (singleItem.ams_product_discount_percentage!!
                                .equals(null) || singleItem.ams_product_discount_percentage!!
                                .equals("0") || singleItem.ams_product_discount_percentage!!
                                .equals("") || !(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1)
                        ) {
                            holder.saleLabel.text = "%"
                            holder.offLabel.visibility = View.GONE
                            holder.saleLabel.visibility = View.VISIBLE
                        } else {
                            try {
                                // As above, "12.6" becomes "13%" after rounding and the ".0"
                                // strip.
                                val notDoubleValue = singleItem.ams_product_discount_percentage!!
                                    .toDouble()
                                val roundedNotDoubleValue =
                                    String.format("%.0f", notDoubleValue).toDouble()
                                holder.saleLabel.text =
                                    roundedNotDoubleValue.toString().replace(".0", "") + "%"
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f)
                                holder.offLabel.visibility = View.GONE
                                holder.saleLabel.visibility = View.VISIBLE
                                holder.offLabel.text = mContext.getString(R.string.off)
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        holder.saleLabel.text = "%"
                        holder.offLabel.visibility = View.GONE
                        holder.saleLabel.visibility = View.VISIBLE
                    }
                } else {
                    // In this branch saleLabel visibility comes only from the badge setting
                    // checked above.
                    holder.saleLabel.text = "%"
                    holder.offLabel.visibility = View.GONE
                }

                // SALE PRICE
                holder.productOriginalPrice.visibility = View.VISIBLE
                // OR-ing the strike-through flag into the existing paint flags keeps the
                // TextView's other paint flags intact.
                holder.productOriginalPrice.setPaintFlags(holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)


                // A null or blank regular price leaves the struck-through view's previous text.
                // Example with "$" and "left": regularPrice_ "20" shows "$20.00".
                if (!singleItem.regularPrice_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productOriginalPrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.regularPrice_?.toDouble()
                            ).toString()
                        )
                    } else if (currencyposition == "right") {
                        holder.productOriginalPrice.setText(
                            priceFormat.format(singleItem.regularPrice_?.toDouble())
                                .toString() + Constants.currencySymbol
                        )
                    } else if (currencyposition == "right_space") {
                        holder.productOriginalPrice.setText(
                            priceFormat.format(singleItem.regularPrice_?.toDouble())
                                .toString() + " " + Constants.currencySymbol
                        )
                    } else if (currencyposition == "left_space") {
                        holder.productOriginalPrice.setText(
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.regularPrice_?.toDouble()
                            ).toString()
                        )
                    } else {
                        holder.productOriginalPrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.regularPrice_?.toDouble()
                            ).toString()
                        )
                    }
                }

                // A non-blank salePrice_ sets the main price text, so regular "20" and sale "15"
                // show a struck "$20.00" next to "$15.00" for "left".
                if (!singleItem.salePrice_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.salePrice_?.toDouble()
                            ).toString()
                        )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.salePrice_?.toDouble())
                                .toString() + Constants.currencySymbol
                        )
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.setText(
                            priceFormat.format(singleItem.salePrice_?.toDouble())
                                .toString() + " " + Constants.currencySymbol
                        )
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.salePrice_?.toDouble()
                            ).toString()
                        )
                    } else {
                        holder.productSalePrice.setText(
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.salePrice_?.toDouble()
                            )
                        )
                    }
                } else {
                    try {
                        if (currencyposition == "left") {
                            holder.productSalePrice.setText(
                                Constants.currencySymbol + priceFormat.format(
                                    singleItem.price_?.toDouble()
                                ).toString()
                            )
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.setText(
                                priceFormat.format(singleItem.price_?.toDouble())
                                    .toString() + Constants.currencySymbol
                            )
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice.setText(
                                priceFormat.format(singleItem.price_?.toDouble())
                                    .toString() + " " + Constants.currencySymbol
                            )
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice.setText(
                                Constants.currencySymbol + " " + priceFormat.format(
                                    singleItem.price_?.toDouble()
                                ).toString()
                            )
                        } else {
                            holder.productSalePrice.setText(
                                Constants.currencySymbol + priceFormat.format(
                                    singleItem.price_?.toDouble()
                                ).toString()
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            } else {
                // Hides all three sale views, so a recycled holder that previously showed a sale
                // does not keep the badge or the struck price.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                //REGULAR PRICE
                if (!singleItem.price_.isNullOrBlank()) {
                    // Each position tries the two-decimal format first and falls back to the raw
                    // string when parsing fails. For "left", price_ "abc" shows "$abc" while "7"
                    // shows "$7.00".
                    if (currencyposition == "left") {
                        try {
                            holder.productSalePrice.setText(
                                Constants.currencySymbol + priceFormat.format(
                                    singleItem.price_?.toDouble()
                                ).toString()
                            )
                        } catch (e: Exception) {
                            holder.productSalePrice.setText(Constants.currencySymbol + singleItem.price_)
                        }
                    } else if (currencyposition == "right") {
                        try {
                            holder.productSalePrice.setText(
                                priceFormat.format(singleItem.price_?.toDouble())
                                    .toString() + Constants.currencySymbol
                            )
                        } catch (e: Exception) {
                            holder.productSalePrice.setText(singleItem.price_ + Constants.currencySymbol)
                        }
                    } else if (currencyposition == "right_space") {
                        try {
                            holder.productSalePrice.setText(
                                priceFormat.format(singleItem.price_?.toDouble())
                                    .toString() + " " + Constants.currencySymbol
                            )
                        } catch (e: Exception) {
                            holder.productSalePrice.setText(singleItem.price_ + " " + Constants.currencySymbol)
                        }
                    } else if (currencyposition == "left_space") {
                        try {
                            holder.productSalePrice.setText(
                                Constants.currencySymbol + " " + priceFormat.format(
                                    singleItem.price_?.toDouble()
                                ).toString()
                            )
                        } catch (e: Exception) {
                            holder.productSalePrice.setText(Constants.currencySymbol + " " + singleItem.price_)
                        }
                    } else {
                        try {
                            holder.productSalePrice.setText(
                                Constants.currencySymbol + priceFormat.format(
                                    singleItem.price_?.toDouble()
                                ).toString()
                            )
                        } catch (e: Exception) {
                            holder.productSalePrice.setText(Constants.currencySymbol + singleItem.price_)
                        }
                    }
                } else {
                    // A blank price clears the text so a reused holder shows no old price.
                    holder.productSalePrice.text = ""
                }
            }
        }
        // This pass runs after every branch above and can override them. A null or blank price_
        // clears the main price even if a range or sale price was written. A price_ equal to zero
        // shows "0.00" with no symbol and hides the original price, so "0" and "0.00" both end as
        // "0.00".
        try {
            if (singleItem.price_.isNullOrBlank()) {
                holder.productSalePrice.text = ""
            } else {
                // A non-numeric price_ throws in toFloat, and the empty catch keeps whatever text
                // the branches set.
                if (singleItem.price_?.toFloat() == 0.0f) {
                    holder.productSalePrice.text = "0.00"
                    holder.productOriginalPrice.visibility = View.GONE

                }
            }
        } catch (e: Exception) {
        }

        // A null or blank rating hides the bar, and a non-numeric one throws in toFloat.
        if (singleItem.averageRating.isNullOrBlank()) {
            holder.prodRating.visibility = View.GONE
        } else {
            // Set explicitly because the holder may come from an item whose rating bar was hidden.
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = singleItem.averageRating?.toFloat()!!
        }

        // The placeholder drawable shows while loading and also when the load fails, for example
        // when image is "". Glide.with(mContext) ties the request to that context's lifecycle.
        Glide.with(mContext)
            .load(image)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)

        /*click evemts*/
        holder.parentLay.setOnClickListener { v ->
            if (SharedPreference.getInstance()
                    .getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1
            ) {
                // The web view path is taken when enable_web_view_interface_bool is 1. It sends
                // the permalink under "link" inside an "extra" bundle, and passes the same bundle
                // as the start options. Any exception is printed and swallowed, and this path
                // ignores clickInProgress.
                try {
                    val intent_web = Intent(mContext, CustomWebviewActivity::class.java)
                    val b_web = Bundle()
                    b_web.putString("link", singleItem.permalink)
                    intent_web.putExtra("extra", b_web)
                    ContextCompat.startActivity(mContext, Intent(intent_web), b_web)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // HomeFragment.clickInProgress is static and so shared with every other user of
                // the flag. A second tap within the one-second window returns without starting
                // anything.
                if (HomeFragment.clickInProgress) {
                    return@setOnClickListener
                }

                // The flag is set before the activity starts. The timer below clears it whether or
                // not the start succeeds.
                HomeFragment.clickInProgress = true

                val bundle = Bundle()
                // putSerializable requires Product to be Serializable. The image URL travels
                // separately, as "" when the product has no images.
                bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
                bundle.putString(ProductsActivity.IMAGE_URL, image)

                val productDetailsIntent =
                    Intent(mContext, NewProductDetailsActivity::class.java)
                        .putExtra(Constants.EXTRAS, bundle)
                // Pairs the name TextView with the transition name exported by
                // NewProductDetailsActivity. The details screen must give a view that same name
                // for the shared-element animation to run.
                val imageViewPair = Pair.create<View, String>(
                    holder.productName,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                )
                // The cast throws ClassCastException when the adapter was created with any context
                // other than HomeActivity.
                val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (mContext as HomeActivity),
                    imageViewPair,
                )
                // Hides the soft keyboard before the details screen opens.
                Helper.closeKeyboard((mContext as Activity))

                ActivityCompat.startActivity(mContext, productDetailsIntent, activityOptions.toBundle())
                // TimerTask.run executes on the Timer's own background thread after 1000 ms, and
                // its only effect is to reset the shared flag.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        }
    }

    /**
     * A null list counts as empty, so the RecyclerView shows no cards.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }


    /**
     * Holds the card's view references, looked up once per inflation, so that bind never repeats
     * findViewById. lay and model are declared but never assigned in this class.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Badge container that receives an oval GradientDrawable in both sale branches.
         */
        var saleRelate: RelativeLayout
        var offLabel: TextView
        var productName: TextView
        var productSalePrice: TextView
        var productOriginalPrice: TextView
        var productImage: ImageView
        var outofstock: TextView
        /**
         * The click target for the whole card.
         */
        internal var parentLay: RelativeLayout
        /**
         * Dimmed to 0.2 alpha for out-of-stock items and restored to 1 otherwise.
         */
        internal var imagelayout: RelativeLayout
        var prodRating: RatingBar
        var saleLabel: TextView
        var saleamt: TextView
        var progressBar: ProgressBar
        /**
         * Divider that onBindViewHolder hides on the final position.
         */
        var line: View
        internal var lay: LinearLayout? = null
        internal var model: Product? = null


        init {

            // itemView is the same view passed to the constructor, so lookups through itemView and
            // through view reach the same hierarchy.
            saleRelate = itemView.findViewById(R.id.saleLabelRelate)
            offLabel = itemView.findViewById(R.id.offLabel)
            this.productName = view.findViewById(R.id.productName)
            this.productSalePrice = view.findViewById(R.id.productSalePrice)
            this.productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            this.outofstock=view.findViewById(R.id.outofstock)

            // The product image lives under the id blogImage in list_single_card_5.
            this.productImage = view.findViewById(R.id.blogImage)
            this.parentLay = view.findViewById(R.id.parentLay)
            this.imagelayout = view.findViewById(R.id.imagelayout)
            this.prodRating = view.findViewById(R.id.prodRating)
            this.saleLabel = view.findViewById(R.id.saleLabel)
            this.saleamt = view.findViewById(R.id.saleamt)
            this.progressBar = view.findViewById(R.id.progress_bar)
            this.line = view.findViewById(R.id.toPlayLine)


        }

    }


}
