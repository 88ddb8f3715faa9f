/*
 * Binds each Product in the given list into a row inflated from prod_1xn_recently_views, showing
 * its decoded name, first image, rating, stock state, sale badge and formatted prices. The
 * constructor reads the currency position once from the stored WooCommerce settings.
 * onBindViewHolder uses that position with a two-decimal English NumberFormat for every price
 * string it builds. Badge visibility and colours come from the selected store's product settings,
 * read through SharedPreference on every bind. Tapping the image opens either
 * NewProductDetailsActivity with a shared-element transition or CustomWebviewActivity with the
 * product's permalink, depending on enable_web_view_interface_bool.
 */
package com.obvomex.wishapos.dummyDashboard

import android.annotation.SuppressLint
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
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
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
 * itemsList may be null, in which case getItemCount reports zero rows and no bind happens.
 * mContext has to be a HomeActivity for the native detail path, because the click handler casts it
 * to one.
 */
class SectionListDataAdapter_RecentlyViewed(private val mContext: Context, private val itemsList: ArrayList<Product>?) :
    RecyclerView.Adapter<SectionListDataAdapter_RecentlyViewed.SingleItemRowHolder>() {


    /**
     * Locale.ENGLISH fixes the grouping and decimal separators whatever the device locale is, so
     * 1234.5 is always printed as "1,234.50".
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Filled from SharedPreference in init and only read there, while searching for the currency
     * position.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" when no woocommerce_currency_pos entry exists or its value is not a String.
     * Bind compares it with left, right, right_space and left_space; any other value is formatted
     * the same way as left.
     */
    internal var currencyposition="left"

    init {
        // Minimum and maximum are both 2, so 5 prints as "5.00" and 3.456 prints as "3.46": every
        // price always has exactly two decimals.
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2

        // The settings are read only here, at construction, so the currency position stays fixed
        // for the life of this adapter instance.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (wooCommerceSetting in wooCommerceSettingsList) {


            // If more than one entry has this id, the last one whose value is a String wins.
            if (wooCommerceSetting.id.equals("woocommerce_currency_pos")) {
                if (wooCommerceSetting.value is String) {
                    // The cast is only reached after the is String check. Lowercasing lets a
                    // stored "Right_Space" match the "right_space" comparisons in bind.
                    currencyposition=(wooCommerceSetting.value?: "") as String
                    currencyposition=currencyposition.lowercase()
                }
            }
        }

    }

    /**
     * The view type i is not consulted, so every row uses the same layout. Because the layout is
     * inflated with a null parent, the root's layout_ attributes are not applied against the
     * RecyclerView, and the RecyclerView gives the row its default layout params instead.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {

        val viewHolder: SingleItemRowHolder
        val v: View
        val inflater = LayoutInflater.from(viewGroup.context)
            v = inflater.inflate(R.layout.prod_1xn_recently_views, null)
            viewHolder = SingleItemRowHolder(v)
        return viewHolder

    }

    /**
     * Steps run in this order: image URL, name, stock state, a first price and badge block chosen
     * by onSale, and then a second block chosen by product_type. For variations, the second block
     * overwrites the price text and badge state set by the first block. The rating, image load and
     * click listener come last. The listener captures product and imageUrl from this bind.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {


        // i is always below getItemCount, so itemsList is non-null here. The !! on the next line
        // requires the stored element itself to be non-null.
        val product = itemsList?.get(i)

        var imageUrl: String? = ""

        // Only the first image is used. With no images, imageUrl stays "", and that same value
        // also goes into the detail bundle.
        if (product!!.images != null && product!!.images!!.isNotEmpty()) {
            // A null src is not equal to "", so it is passed through and imageUrl becomes null.
            imageUrl = if(product!!.images!![0].src!=""){
                product!!.images!![0].src
            }else{
                ""
            }

        }
        // FROM_HTML_MODE_LEGACY exists only from API 24 on. Older devices use the single-argument
        // overload, which behaves the same way. Either way, entities such as "&amp;" in the
        // product name turn into plain characters.
        val cleanedText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product.name).toString()
        }

        // The stock state is only shown when the setting is enabled or not set at all
        if (SharedPreference.getInstance().getSelectedStore()
                ?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
            || SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_out_of_stock_bool==null){
            // This runs only when the setting is 1 or absent. For any other value, neither the
            // outofstock label nor the image alpha is touched by this bind. An alpha of 0.2 dims
            // the whole image layout for out-of-stock items.
            if (product!!.stock_status == "outofstock") {
                holder.outofstock.visibility = View.VISIBLE
                holder.imagelayout.setAlpha(0.2f);
            } else {
                holder.outofstock.visibility = View.GONE
                holder.imagelayout.setAlpha(1f);
            }
        }

        // The HTML-decoded name is shown, so "&amp;" displays as "&".
        holder.productName.text = cleanedText

        // onSale must be non-null; the !! throws otherwise.
        if (product.onSale!!) {

            // Unlike the ?. checks above, this !! chain requires the selected store, theme,
            // app_settings and product_settings all to be present. When enable_discount_badge is
            // not 1, the badge views are not hidden here either; their visibility is simply left
            // as it is.
            if ((SharedPreference.getInstance().getSelectedStore()!!
                    .theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1)){

                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
            }

            // Color.parseColor throws on a colour string it cannot read. The empty catch then
            // leaves the badge's background and text colour as they were.
            try {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.OVAL
                shape.cornerRadius = 10F
                shape.setColor(
                    Color.parseColor(
                        SharedPreference.getInstance()
                            .getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                    )
                )

                holder.saleRelate.background = shape

                // The text colour goes through Helper.colorcodeverify before parsing, while the
                // background colour above is parsed directly.
                holder.saleLabel.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance()
                                .getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                        )
                    )
                )
            } catch (e: Exception){}


            // Only "simple" products can show a numeric percentage. Every other type gets the
            // plain "%" label with offLabel hidden.
            if (product.type == "simple") {
                try {
                    // A null percentage makes the first !! throw. The outer catch turns that into
                    // the plain "%" label, so null, "0" and "" all end up showing "%".
                    if (product.ams_product_discount_percentage!! == null || product.ams_product_discount_percentage!! == "0" || product.ams_product_discount_percentage!! == "") {
                        holder.saleLabel.text ="%"
                        holder.offLabel.visibility = View.GONE
                    } else {
                        if(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool==1) {
                            try {
                                // Worked example: "12.6" becomes 12.6, then "%.0f" gives "13",
                                // then 13.0, whose toString "13.0" loses ".0" to give "13%".
                                // Non-numeric text throws into the empty inner catch, and the
                                // label text is left unchanged.
                                val d = product.ams_product_discount_percentage!!.toDouble()

                                val f = String.format("%.0f", d)
                                val r = f.toDouble()
                                holder.saleLabel.text = r.toString().replace(".0","")+"%"
                                // The font is shrunk to 6dip so the number fits inside the small
                                // badge. Nothing resets this size on the "%" paths.
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6F)
                                holder.offLabel.visibility = View.GONE
                            } catch (e: Exception){}
                        }else{
                            holder.saleLabel.text ="%"
                            holder.offLabel.visibility = View.GONE
                        }
                    }

                } catch (e: Exception) {
                    holder.saleLabel.text = "%"
                    holder.offLabel.visibility = View.GONE
                }

            } else {
                holder.saleLabel.text = "%"
                holder.offLabel.visibility = View.GONE
            }

            // The strike-through flag is OR-ed onto the existing paint flags, so other flags are
            // kept. It is never cleared in this adapter.
            holder.productOriginalPrice.visibility = View.VISIBLE
            holder.productOriginalPrice.paintFlags = holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            // regularPrice_ must be a parseable number here. A null value passes the != "" test
            // and then makes the !! throw, and non-numeric text throws NumberFormatException;
            // nothing catches either one.
            if (product.regularPrice_!=""){
                val price = product.regularPrice_
                // With a symbol "$" and price "1234.5": left gives "$1,234.50", right gives
                // "1,234.50$", right_space gives "1,234.50 $" and left_space gives "$ 1,234.50".
                // Any other position falls back to the left form.
                if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left") {
                    holder.productOriginalPrice.text = Constants.currencySymbol+ numberFormat.format(price?.toDouble()!!)
                } else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right") {
                    holder.productOriginalPrice.text = numberFormat.format(price?.toDouble()!!)+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right_space") {
                    holder.productOriginalPrice.text = numberFormat.format(price?.toDouble()!!) +" "+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left_space") {
                    holder.productOriginalPrice.text =  Constants.currencySymbol+" "+numberFormat.format(price?.toDouble()!!)
                } else{
                    holder.productOriginalPrice.text =  Constants.currencySymbol+ numberFormat.format(price?.toDouble()!!)
                }


            }

            // The sale price is preferred, with price_ used when salePrice_ is "". If both are "",
            // productSalePrice is not written by this block.
            if (product.salePrice_ != ""){

                val price  = product.salePrice_
                if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left") {
                    holder.productSalePrice.text =  Constants.currencySymbol+ numberFormat.format(price?.toDouble()!!)
                } else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right") {
                    holder.productSalePrice.text = numberFormat.format(price?.toDouble()!!)+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right_space") {
                    holder.productSalePrice.text = numberFormat.format(price?.toDouble()!!) +" "+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left_space") {
                    holder.productSalePrice.text =  Constants.currencySymbol+" "+numberFormat.format(price?.toDouble()!!)
                } else{
                    holder.productSalePrice.text =  Constants.currencySymbol+ numberFormat.format(price?.toDouble()!!)

                }

            }else  if (product.price_ != ""){

                val price = product.price_
                if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left") {
                    holder.productSalePrice.text =  Constants.currencySymbol+ numberFormat.format(price?.toDouble()!!)
                } else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right") {
                    holder.productSalePrice.text = numberFormat.format(price?.toDouble()!!)+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right_space") {
                    holder.productSalePrice.text = numberFormat.format(price?.toDouble()!!) +" "+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left_space") {
                    holder.productSalePrice.text =  Constants.currencySymbol+" "+numberFormat.format(price?.toDouble()!!)
                } else{
                    holder.productSalePrice.text =  Constants.currencySymbol+ numberFormat.format(price?.toDouble()!!)

                }

            }

        } else {
            // When the product is not on sale, the badge and the struck-through original price are
            // hidden, and only price_ is shown.
            holder.saleRelate.visibility = View.GONE
            holder.saleLabel.visibility = View.GONE
            holder.productOriginalPrice.visibility = View.GONE

            if (!product.price_.isNullOrBlank()) {

                if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left") {
                    holder.productSalePrice.text =  Constants.currencySymbol+ numberFormat.format(product.price_?.toDouble()!!)
                } else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right") {
                    holder.productSalePrice.text = numberFormat.format(product.price_?.toDouble()!!)+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right_space") {
                    holder.productSalePrice.text = numberFormat.format(product.price_?.toDouble()!!) +" "+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left_space") {
                    holder.productSalePrice.text =  Constants.currencySymbol+" "+numberFormat.format(product.price_?.toDouble()!!)
                } else{
                    holder.productSalePrice.text =  Constants.currencySymbol+ numberFormat.format(product.price_?.toDouble()!!)

                }
            } else {
                holder.productSalePrice.text = ""
            }


        }

        // Only variations get their price text rewritten here. Other products only have the badge
        // and original-price visibility reapplied in the else branch, so the price text from the
        // block above stays.
        if (product.product_type == "variation") {
            if (product.onSale!!) {

                if ((SharedPreference.getInstance().getSelectedStore()!!
                        .theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1)){

                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }

                try {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.OVAL
                    shape.cornerRadius = 10F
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


                if (product.type == "simple") {
                    try {
                        if (product.ams_product_discount_percentage!! == null || product.ams_product_discount_percentage!! == "0" || product.ams_product_discount_percentage!! == "") {
                            holder.saleLabel.text ="%"
                            holder.offLabel.visibility = View.GONE
                        } else {
                            if(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool==1) {
                                try {
                                    val d = product.ams_product_discount_percentage!!.toDouble()

                                    val f = String.format("%.0f", d)
                                    val r = f.toDouble()
                                    holder.saleLabel.text = r.toString().replace(".0","")+"%"
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6F)
                                    holder.offLabel.visibility = View.GONE
                                } catch (e: Exception){}
                            }else{
                                holder.saleLabel.text ="%"
                                holder.offLabel.visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        holder.saleLabel.text = "%"
                        holder.offLabel.visibility = View.GONE
                    }

                } else {
                    holder.saleLabel.text = "%"
                    holder.offLabel.visibility = View.GONE
                }


                // On a sale variation the struck-through original price is hidden, and only a
                // single price or a range is shown.
                holder.productOriginalPrice.visibility = View.GONE

                if (product.prod_min_price_ == product.prod_max_price_) {
                    if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left") {
                        holder.productSalePrice.text =  Constants.currencySymbol+ numberFormat.format(product.price_?.toDoubleOrNull() ?: 0.0)
                    } else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right") {
                        holder.productSalePrice.text = numberFormat.format(product.price_?.toDoubleOrNull() ?: 0.0)+ Constants.currencySymbol
                    }
                    else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right_space") {
                        holder.productSalePrice.text = numberFormat.format(product.price_?.toDoubleOrNull() ?: 0.0) +" "+ Constants.currencySymbol
                    }
                    else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left_space") {
                        holder.productSalePrice.text =  Constants.currencySymbol+" "+numberFormat.format(product.price_?.toDoubleOrNull() ?: 0.0)
                    } else{
                        holder.productSalePrice.text =  Constants.currencySymbol+ numberFormat.format(product.price_?.toDoubleOrNull() ?: 0.0)

                    }

                } else {
                    // With a symbol "$", min "10" and max "25.5", left gives "$10.00 - $25.50" and
                    // right_space gives "10.00 $ - 25.50 $". The symbol is repeated on both ends
                    // of the range.
                    if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left") {
                        holder.productSalePrice.text = Constants.currencySymbol+ numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0) + " - " +  Constants.currencySymbol+ numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)
                    } else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right") {
                        holder.productSalePrice.text = numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0)+ Constants.currencySymbol+ " - " +numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)+ Constants.currencySymbol
                    }
                    else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right_space") {
                        holder.productSalePrice.text = numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0)+" "+ Constants.currencySymbol+ " - " +numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)+" "+ Constants.currencySymbol
                    }
                    else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left_space") {
                        holder.productSalePrice.text = Constants.currencySymbol+" "+ numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0) + " - " +  Constants.currencySymbol+" "+ numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)
                    } else{
                        holder.productSalePrice.text = Constants.currencySymbol+ numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0) + " - " +  Constants.currencySymbol+ numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)

                    }
                }

            } else {
                // A variation that is not on sale always gets the range form, because this branch
                // has no equal-price check. For example, min and max of "10" give "$10.00 -
                // $10.00".
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE

                if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left") {
                    holder.productSalePrice.text = Constants.currencySymbol+ numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0) + " - " +  Constants.currencySymbol+ numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)
                } else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right") {
                    holder.productSalePrice.text = numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0)+ Constants.currencySymbol+ " - " +numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="right_space") {
                    holder.productSalePrice.text = numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0)+" "+ Constants.currencySymbol+ " - " +numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)+" "+ Constants.currencySymbol
                }
                else if (this@SectionListDataAdapter_RecentlyViewed.currencyposition=="left_space") {
                    holder.productSalePrice.text = Constants.currencySymbol+" "+ numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0) + " - " +  Constants.currencySymbol+" "+ numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)
                } else{
                    holder.productSalePrice.text = Constants.currencySymbol+ numberFormat.format(product.prod_min_price_?.toDoubleOrNull() ?: 0.0) + " - " +  Constants.currencySymbol+ numberFormat.format(product.prod_max_price_?.toDoubleOrNull() ?: 0.0)
                }
            }

        } else {

            // For non-variation products, the badge styling and percentage logic from the first
            // block run again. The original price is made visible on sale and hidden otherwise.
            if (product.onSale!!) {

                if ((SharedPreference.getInstance().getSelectedStore()!!
                        .theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1)){

                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }

                try {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.OVAL
                    shape.cornerRadius = 10F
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

                if (product.type == "simple") {
                    try {
                        if (product.ams_product_discount_percentage!! == null || product.ams_product_discount_percentage!! == "0" || product.ams_product_discount_percentage!! == "") {
                            holder.saleLabel.text ="%"
                            holder.offLabel.visibility = View.GONE
                        } else {
                            if(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool==1) {
                                try {
                                    val d = product.ams_product_discount_percentage!!.toDouble()

                                    val f = String.format("%.0f", d)
                                    val r = f.toDouble()
                                    holder.saleLabel.text = r.toString().replace(".0","")+"%"
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6F)
                                    holder.offLabel.visibility = View.GONE
                                } catch (e: Exception){}
                            }else{
                                holder.saleLabel.text ="%"
                                holder.offLabel.visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        holder.saleLabel.text = "%"
                        holder.offLabel.visibility = View.GONE
                    }

                } else {
                    holder.saleLabel.text = "%"
                    holder.offLabel.visibility = View.GONE
                }

                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.paintFlags = holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
            }
        }


        // averageRating must be non-null; the !! throws otherwise. Blank text leaves the bar
        // untouched, "4.5" shows four and a half stars, and non-numeric text throws in toFloat.
        if (!product.averageRating!!.isNullOrBlank()){
                holder.prodRating.visibility = View.VISIBLE
                holder.prodRating.rating = product.averageRating!!.toFloat()
        }

        // The request is tied to mContext. The placeholder drawable shows while loading and also
        // replaces the image when the load fails.
        Glide.with(mContext)
            .load(imageUrl)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)
        // Only the image opens the product. The current product and imageUrl are the values
        // captured when this row was last bound.
        holder.productImage.setOnClickListener(View.OnClickListener {

            // The native detail screen is used for any value other than 1, including null, but the
            // !! chain still needs the store and its settings objects to exist.
            if(SharedPreference.getInstance().getSelectedStore()!!
                    .theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool!=1){
                // HomeFragment.clickInProgress is shared static state. A second tap within the
                // guard window returns here without opening anything.
                if (HomeFragment.clickInProgress) {
                    // Control has been clicked
                    return@OnClickListener
                }
                // The flag is set before the activity starts and cleared by the Timer below,
                // roughly one second later.
                HomeFragment.clickInProgress = true

                val bundle = Bundle()
                // The whole Product travels in the bundle, so it must be Serializable, which the
                // signature of putSerializable enforces.
                bundle.putSerializable(ProductsActivity.PRODUCT, product)
                bundle.putString(ProductsActivity.IMAGE_URL, imageUrl)
                val intent = Intent(mContext, NewProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)

                // Casting to HomeActivity throws ClassCastException for any other context. The
                // productName view is paired with VIEW_NAME_HEADER_TITLE so that the title
                // animates into the detail screen.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (mContext as HomeActivity),
                    androidx.core.util.Pair(
                        holder.productName,
                        NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                    )
                )
                // The keyboard is closed before the new activity starts.
                Helper.closeKeyboard(mContext)
                ActivityCompat.startActivity(mContext, intent, options.toBundle())

                // Each tap creates a new Timer with its own background thread. After 1000 ms the
                // task clears the shared flag from that thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }else {
                // This path does not check or set clickInProgress. The permalink goes into a
                // bundle under "link", that bundle is attached as "extra", and the same bundle is
                // also passed as the options argument. A failure is only printed, so the tap then
                // has no visible effect.
                try {
                    val detailIntent =
                        Intent(mContext, CustomWebviewActivity::class.java)
                    val bundD = Bundle()
                    bundD.putString("link", product.permalink)
                    detailIntent.putExtra("extra", bundD)
                    ContextCompat.startActivity(
                        mContext,
                        Intent(detailIntent),
                        bundD
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


        })
    }

    /**
     * A null list yields zero rows, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * The views are looked up once per inflated row, so binding does no findViewById calls. Each
     * cast throws if the layout's view at that id has a different type.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var saleRelate: RelativeLayout
        var offLabel: TextView
        var productName: TextView
        var productSalePrice: TextView
        var productOriginalPrice: TextView
        var outofstock: TextView
        var imagelayout: RelativeLayout
        var productImage: ImageView
        var prodRating: RatingBar
        var saleLabel : TextView
        var progressBar: ProgressBar


        init {
            // itemView and view are the same object, since view is what the ViewHolder constructor
            // receives. The image lives under the blogImage id.
            saleRelate = itemView.findViewById<View>(R.id.saleLabelRelate) as RelativeLayout
            offLabel = itemView.findViewById<View>(R.id.offLabel) as TextView
            productName = view.findViewById<View>(R.id.productName) as TextView
            productSalePrice = view.findViewById<View>(R.id.productSalePrice) as TextView
            productOriginalPrice = view.findViewById<View>(R.id.productOriginalPrice) as TextView
            outofstock = view.findViewById<View>(R.id.outofstock) as TextView
            imagelayout = view.findViewById<View>(R.id.imagelayout) as RelativeLayout
            productImage = view.findViewById<View>(R.id.blogImage) as ImageView
            prodRating = view.findViewById<View>(R.id.prodRating) as RatingBar
            saleLabel = view.findViewById<View>(R.id.saleLabel) as TextView
            progressBar = view.findViewById<View>(R.id.progress_bar) as ProgressBar

            view.setOnClickListener {

            }

        }


    }

}
