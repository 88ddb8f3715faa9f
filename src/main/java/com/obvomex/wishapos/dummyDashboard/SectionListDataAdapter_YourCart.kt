/*
 * Binds a list of Product objects to product cards, showing each one's name, first image, rating
 * and price. The constructor reads the currency position once from the stored WooCommerce
 * settings. onBindViewHolder then formats every price with that position and a two-decimal English
 * NumberFormat. Products on sale get a struck-through regular price, a sale price and a discount
 * badge coloured from the selected store's theme; other products show one price. Tapping the image
 * opens a detail screen with a shared-element transition, guarded by a static flag on HomeFragment
 * that a timer clears one second later.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import java.io.Serializable
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * itemsList may be null; getItemCount then reports no rows, so onBindViewHolder never indexes into
 * a null list.
 */
class SectionListDataAdapter_YourCart(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_YourCart.SingleItemRowHolder>() {
    /**
     * English locale with grouping and exactly two decimals, so 1234.5 formats as "1,234.50" and 3
     * as "3.00" on any device.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" unless a woocommerce_currency_pos setting with a String value is found; unknown
     * values are also treated as "left" by the price branches.
     */
    internal var currencyposition = "left"


    init {
        numberFormat.setMinimumFractionDigits(2)
        numberFormat.setMaximumFractionDigits(2)

        // Scans every setting, so if the id appears more than once, the last String value wins.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_currency_pos") {
                if (wooCommerceSettings.value is String) {
                    val value: String = (wooCommerceSettings.value ?: "") as String
                    // Lowercased so that a stored value such as "Right_Space" still matches the
                    // lowercase branch names.
                    currencyposition = value.lowercase(Locale.ROOT)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // Inflated without a parent; RecyclerView attaches the returned row itself.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val product: Product = itemsList!![i]
        var image: String? = ""
        // Only the first image's src is used, and only when the list is non-empty and that src is
        // not an empty string.
        if (product.images != null && !product.images!!.isEmpty() && product.images!![0].src != "") {
            image =
                product.images!![0].src
        }
        try {
            // Parsing as HTML decodes entities and drops tags, so a name like "Tea &amp; Cake"
            // shows as "Tea & Cake"; a parse failure only logs and leaves the previous text.
            val title: Spanned = Html.fromHtml(product.name, 0)
            holder.productName.text =title.toString()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // onSale must be non-null here, because the !! throws otherwise.
        if (product.onSale!!) {

            // The badge views are only made visible when the theme flag equals 1; this branch
            // never hides them.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
            }


            try {
                // Oval background in the theme's badge colour; an unparsable colour string throws
                // and is swallowed, so the badge keeps its earlier background and text colour.
                val discountbg = GradientDrawable()
                discountbg.shape = GradientDrawable.OVAL
                discountbg.cornerRadius = 10F
                discountbg.setColor(Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour))
                holder.saleRelate.background = discountbg
                holder.saleLabel.setTextColor(Color.parseColor(
                    Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
            }catch (e:Exception){}


            // Discount label: the percentage for simple products, otherwise a plain "%"
            run discountLabel@{
               // The labelled run block lets each fallback return early, and price formatting
               // below still runs whatever path is taken.
               if(product.type=="simple")
               {
                   try {
                       // A null percentage makes the !! throw, and the catch below sends it to the
                       // same plain "%" fallback as "0" and "".
                       if (product.ams_product_discount_percentage!!.equals(null) || product.ams_product_discount_percentage == "0"||product.ams_product_discount_percentage == ""){

                           holder.saleLabel.setText("%")
                           holder.offLabel.visibility = View.GONE
                           return@discountLabel
                       }
                       // The percentage is only shown when the store theme's flag is exactly 1; a
                       // missing theme makes the safe-call chain null, which also falls back.
                       if(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool!=1){
                           holder.saleLabel.setText("%")
                           holder.offLabel.visibility = View.GONE
                           return@discountLabel
                       }


                   }
                   catch (e:Exception)
                   {
                       holder.saleLabel.setText("%")
                       holder.offLabel.visibility = View.GONE
                       return@discountLabel
                   }

                   try {
                       // A non-numeric percentage throws here and is ignored, so this block leaves
                       // the label text as it was.
                       val amsproductpercentage = java.lang.Double.parseDouble(product.ams_product_discount_percentage!!)

                      // Rounds to a whole number: "25.6" becomes 25.6, then "26" via %.0f, then
                      // 26.0, then "26.0", then "26" after removing ".0", giving "26%".
                      holder.saleLabel.setText("${String.format("%.0f", amsproductpercentage).toDouble()}".replace(".0","")+"%")
                       // Shrinks the text to 6dp so the number and percent sign fit inside the
                       // small badge.
                       holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f);
                       holder.offLabel.visibility = View.GONE

                   }
                   catch (e: Exception) {
                   }

               }

               else
               {
                   holder.saleLabel.setText("%")
                   holder.offLabel.visibility = View.GONE
               }
            }

            holder.productOriginalPrice.visibility = View.VISIBLE
            // OR-ing the strike-through flag keeps any paint flags already set on the view.
            holder.productOriginalPrice.paintFlags =
                holder.productOriginalPrice.paintFlags or  Paint.STRIKE_THRU_TEXT_FLAG
            // With symbol S and 9.5, "left" gives "S9.50", "right" gives "9.50S", "right_space"
            // gives "9.50 S" and "left_space" gives "S 9.50"; a null or non-numeric price prints
            // as "0.00".
            if (currencyposition == "left") {
                holder.productOriginalPrice.text = Constants.currencySymbol + numberFormat.format(
                    product.regularPrice_?.toDoubleOrNull() ?: 0.0)
                holder.productSalePrice.text =Constants.currencySymbol+ numberFormat.format(
                    product.salePrice_?.toDoubleOrNull() ?: 0.0)
            } else if (currencyposition == "right") {
                holder.productOriginalPrice.text = numberFormat.format(
                    product.regularPrice_?.toDoubleOrNull() ?: 0.0)+ Constants.currencySymbol
                holder.productSalePrice.text = numberFormat.format(
                    product.salePrice_?.toDoubleOrNull() ?: 0.0)+Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                holder.productOriginalPrice.text = numberFormat.format(
                    product.regularPrice_?.toDoubleOrNull() ?: 0.0)+ " "+ Constants.currencySymbol
                holder.productSalePrice.text = numberFormat.format(
                    product.salePrice_?.toDoubleOrNull() ?: 0.0)+ " "+Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                holder.productOriginalPrice.text = Constants.currencySymbol+ " "+ numberFormat.format(
                    product.regularPrice_?.toDoubleOrNull() ?: 0.0)
                holder.productSalePrice.text = Constants.currencySymbol+ " "+numberFormat.format(
                    product.salePrice_?.toDoubleOrNull() ?: 0.0)
            } else {
                holder.productOriginalPrice.text = Constants.currencySymbol+ numberFormat.format(
                    product.regularPrice_?.toDoubleOrNull() ?: 0.0)
                holder.productSalePrice.text = Constants.currencySymbol+numberFormat.format(
                    product.salePrice_?.toDoubleOrNull() ?: 0.0)
            }
        } else {
            // Products that are not on sale show no badge and no original price, only the current
            // price.
            holder.saleRelate.visibility = View.GONE
            holder.saleLabel.visibility = View.GONE
            holder.productOriginalPrice.visibility = View.GONE
            // A null or blank price leaves the price empty rather than showing "0.00"; a
            // non-blank, non-numeric one still prints "0.00".
            if (product.price_ != null && product.price_!!.isNotBlank()) {
                if (currencyposition == "left") {
                    holder.productSalePrice.text = Constants.currencySymbol + numberFormat.format(
                        product.price_?.toDoubleOrNull() ?: 0.0)
                } else if (currencyposition == "right") {
                    holder.productSalePrice.text = numberFormat.format(
                        product.price_?.toDoubleOrNull() ?: 0.0) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    holder.productSalePrice.text = numberFormat.format(
                        product.price_?.toDoubleOrNull() ?: 0.0) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    holder.productSalePrice.text = Constants.currencySymbol + " " + numberFormat.format(
                        product.price_?.toDoubleOrNull() ?: 0.0)
                } else {
                    holder.productSalePrice.text = Constants.currencySymbol + numberFormat.format(
                        product.price_?.toDoubleOrNull() ?: 0.0)
                }
            }
            else {
                holder.productSalePrice.text = ""
            }
        }
        // A null or blank averageRating hides the bar. A non-numeric value makes toFloat throw.
        if (product.averageRating.isNullOrBlank()) {
            holder.prodRating.visibility = View.GONE
        } else {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = product.averageRating?.toFloat()!!
        }
        // The placeholder drawable shows while loading and replaces the image if the load fails.
        Glide.with(mContext)
            .load(image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
            .into(holder.productImage)


        // Copied into a val so the click listener captures a fixed value rather than the mutable
        // var.
        val finalImage = image
        holder.productImage.setOnClickListener { v ->
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true
            val b = Bundle()
            // The cast throws ClassCastException if Product does not implement Serializable.
            b.putSerializable(ProductsActivity.PRODUCT, product as Serializable)
            b.putString(ProductsActivity.IMAGE_URL, finalImage)
            val intent =
                Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, b)
            // mContext must be a HomeActivity, or the cast throws; the image and name are paired
            // with the detail screen's transition names so that they animate across.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (mContext as HomeActivity),
                Pair<View, String>(
                    holder.productImage,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE
                ),
                Pair<View, String>(
                    holder.productName,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                )
            )
            Helper.closeKeyboard(mContext)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
            // The Timer runs its task on its own background thread, clearing the flag 1000 ms
            // after the tap.
            val timer = Timer()
            val task: TimerTask = object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }
            timer.schedule(task, 1000)
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so the adapter shows nothing.
        return itemsList?.size ?: 0
    }

    /**
     * Each view is looked up once, when the row is inflated; the bind method then only sets values
     * on these fields.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productName: TextView
        var productSalePrice: TextView
        var saleLabel: TextView
        var productOriginalPrice: TextView
        var productImage: ImageView
        var prodRating: RatingBar
        var saleRelate: RelativeLayout
        var offLabel: TextView

        init {
            saleRelate = itemView.findViewById(R.id.saleLabelRelate)
            offLabel = itemView.findViewById(R.id.offLabel)
            productName = view.findViewById(R.id.productName)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            // The product image is looked up by the id blogImage in the row layout.
            productImage = view.findViewById(R.id.blogImage)
            prodRating = view.findViewById(R.id.prodRating)
            saleLabel = view.findViewById(R.id.saleLabel)
        }
    }
}
