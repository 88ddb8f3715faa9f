/*
 * Binds a list of products to recycler rows, showing each product's name, a price label chosen by
 * product type and sale flag, and its first image loaded with Glide. onBindViewHolder first works
 * out the price text, then replaces it with a call-for-price string when the price parses to zero.
 * Tapping the image opens NewProductDetailsActivity with the product and image URL in a bundle.
 * Taps are gated by the shared static flag HomeFragment.clickInProgress, which a Timer clears one
 * second after each accepted tap. The context must be a HomeActivity, because the click handler
 * casts it.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide

import java.io.Serializable
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

/**
 * A null itemsList gives a count of zero, so onBindViewHolder's non-null assertion is only reached
 * when the list exists.
 */
class SectionListDataAdapter_Prod1xn(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_Prod1xn.SingleItemRowHolder>() {

    /**
     * Uses the default locale and always shows two decimals, so 12.5 becomes "12.50" and 1234
     * becomes "1,234.00" in an English locale.
     */
    private val priceFormat = NumberFormat.getNumberInstance().apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        val singleProduct = itemsList!![position]
        // Only the first image counts, and the value stays empty when there are no images or the
        // first source is empty.
        var image: String? = ""

        if (!singleProduct.images.isNullOrEmpty()) {
            image = if (singleProduct.images!![0].src != "") {
                singleProduct.images!![0].src
            } else {
                ""
            }
        }

        holder.productName.text = singleProduct.name
        // For variations the sale and non-sale branches pick the same price text and differ only
        // in the sale label. Both hide the original price. The bounds are compared as strings, so
        // two null bounds both read "null" and count as equal.
        if (singleProduct.product_type == "variation") {
            // Throws if onSale is null, and the same holds for the non-variation branch.
            if (singleProduct.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.GONE

                // If min is 10 and max is 25, the text is symbol + "10.00 - " + symbol + "25.00".
                // If the bounds match, price_ alone is shown. If they match and price_ is blank,
                // the text is empty.
                if (singleProduct.price_.isNullOrBlank() && singleProduct.prod_min_price_.toString() == singleProduct.prod_max_price_.toString()) {
                    holder.productSalePrice.text = ""
                } else if (singleProduct.prod_min_price_.toString() == singleProduct.prod_max_price_.toString()) {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + priceFormat.format(singleProduct.price_?.toDouble())
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + priceFormat.format(singleProduct.prod_min_price_?.toDouble()) + " - " +
                                Constants.currencySymbol + priceFormat.format(singleProduct.prod_max_price_?.toDouble())
                }
            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE

                if (singleProduct.price_.isNullOrBlank() && singleProduct.prod_min_price_.toString() == singleProduct.prod_max_price_.toString()) {
                    holder.productSalePrice.text = ""
                } else if (singleProduct.prod_min_price_.toString() == singleProduct.prod_max_price_.toString()) {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + priceFormat.format(singleProduct.price_?.toDouble())
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + priceFormat.format(singleProduct.prod_min_price_?.toDouble()) + " - " +
                                Constants.currencySymbol + priceFormat.format(singleProduct.prod_max_price_?.toDouble())
                }
            }
        } else {
            // Simple products on sale show the regular price struck through next to the sale
            // price.
            if (singleProduct.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.productOriginalPrice.text =
                    Constants.currencySymbol + priceFormat.format(singleProduct.regularPrice_?.toDouble())
                holder.productSalePrice.text =
                    Constants.currencySymbol + priceFormat.format(singleProduct.salePrice_?.toDouble())
            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                // With no price the literal "0.0" is shown, without the currency symbol.
                holder.productSalePrice.text = if (!singleProduct.price_.isNullOrBlank()) {
                    Constants.currencySymbol + priceFormat.format(singleProduct.price_?.toDouble())
                } else {
                    "0.0"
                }
            }
        }

        // Runs after every branch above and overrides its text when price_ parses to zero, such as
        // "0" or "0.00". A non-numeric, non-blank price throws here.
        if (!singleProduct.price_.isNullOrBlank() && singleProduct.price_?.toFloat() == 0f) {
            holder.productSalePrice.text = mContext.getString(R.string.callForPrice)
            holder.productOriginalPrice.visibility = View.GONE
        }

        // A recycled row with no image has any picture the previous product loaded into this
        // view cleared.
        if (!image.isNullOrBlank()) {
            // The placeholder shows while the image loads and also when loading fails.
            Glide.with(mContext)
                .load(image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.productImage)
        } else {
            Glide.with(mContext).clear(holder.productImage)
        }

        holder.productImage.setOnClickListener {
            // The flag is static on HomeFragment, so a tap in any list that checks it blocks taps
            // everywhere for the next second.
            if (HomeFragment.clickInProgress) return@setOnClickListener
            HomeFragment.clickInProgress = true

            val intent = Intent(mContext, NewProductDetailsActivity::class.java).apply {
                val bundle = Bundle().apply {
                    // The product must be Serializable for this cast to succeed. The image URL may
                    // be an empty string.
                    putSerializable(ProductsActivity.PRODUCT, singleProduct as Serializable)
                    putString(ProductsActivity.IMAGE_URL, image)
                }
                putExtra(Constants.EXTRAS, bundle)
            }
            // Throws ClassCastException unless the adapter was built with a HomeActivity context.
            Helper.closeKeyboard(mContext as HomeActivity)
            mContext.startActivity(intent)

            // Reset after 1 sec
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own background thread 1000 ms after the tap. Each
                    // accepted tap creates a new Timer.
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }
    }

    override fun getItemCount(): Int = itemsList?.size ?: 0

    /**
     * Looks up the row's views once per holder so that binding only sets their values.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productName: AppTextViewMedium = view.findViewById(R.id.productName)
        var productSalePrice: AppTextViewMedium = view.findViewById(R.id.productSalePrice)
        var productOriginalPrice: AppTextViewMedium = view.findViewById(R.id.productOriginalPrice)
        var productImage: ImageView = view.findViewById(R.id.blogImage)
        var prodRating: RatingBar = view.findViewById(R.id.prodRating)
        var saleLabel: TextView = view.findViewById(R.id.saleLabel)

        init {
            view.setOnClickListener {

            }
        }
    }
}
