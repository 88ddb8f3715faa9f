/*
 * Binds a list of Product objects into cards that show an image, a title, a rating, the stock
 * state, a sale badge and formatted prices. Tapping the image opens the product details screen
 * with a shared-element transition. The constructor reads the stored WooCommerce settings once to
 * fix where the currency symbol goes. Each bind then takes one of two price paths: items whose
 * product_type is "variation" show a single price or a min–max range, and all other items show a
 * struck-through regular price beside the sale price. At the end of each bind the settings list is
 * read again to decide whether the rating bar is visible, so that step overrides the earlier
 * averageRating check.
 */
package com.obvomex.wishapos.CustomViews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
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

/**
 * itemsList may be null. getItemCount then reports 0, so onBindViewHolder only runs when the list
 * exists. mContext must be an Activity, and for image taps it must be a NewProductDetailsActivity,
 * because the click handler casts it to both.
 */
class RelatedProductAdapter(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<RelatedProductAdapter.SingleItemRowHolder>() {

    /**
     * Uses the default locale, so the decimal separator can be a comma. Some branches below
     * replace it with a dot and others keep it.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
    /**
     * Filled from SharedPreference in init and used only there to find the currency position.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = arrayListOf()
    /**
     * Holds one of "left", "right", "left_space" or "right_space" from the store settings. It
     * stays "left" when no matching setting exists. Any other value falls into the final else
     * branches, which format like "left".
     */
    internal var currencyposition: String = "left"

    init {
        // Prices always show exactly two decimals, for example 5 becomes 5.00, with no grouping.
        // The decimal separator follows the default locale.
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        numberFormat.isGroupingUsed = false
        // Read once per adapter, so a currency-position change made later is not seen until a new
        // adapter is built.
        wooCommerceSettingsList = SharedPreference.getInstance().getWooCommerceSettingsList()
        for (wooCommerceSettings in wooCommerceSettingsList) {
            // Only a String value is used, and entries with other value types are skipped. If
            // several entries carry this id, the last one wins.
            if (wooCommerceSettings.id.equals("woocommerce_currency_pos") && wooCommerceSettings.value is String) {
                val value = wooCommerceSettings.value as String? ?: ""
                // Lowercased with Locale.ROOT, so "Right_Space" matches the "right_space" checks
                // below. The later lowercase(Locale.getDefault()) calls therefore receive an
                // already-lowercase value.
                currencyposition = value.lowercase(Locale.ROOT)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // Inflating with a null parent means the item root's layout_width and layout_height are
        // not resolved against the RecyclerView.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.n_infulate_recent_product_, null)
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // The !! holds because getItemCount returns 0 for a null list.
        val product = itemsList!![i]
        // Stays "" when the product has no images, and then the Glide load below is skipped.
        var image: String? = ""
        // Only the first image is used for the card and for the details screen.
        if (!product.images.isNullOrEmpty()) {
            image = if (product.images!![0].src != "") {
                product.images!![0].src
            } else if (product.images!![0].src != "") {
                product.images!![0].src
            } else {
                ""
            }
        }
        // Html.fromHtml decodes entities and drops tags, so "Shirt &amp; Tie" becomes "Shirt &
        // Tie". The flag overload exists only from API 24, so older devices use the one-argument
        // form.
        val title: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product.name).toString()
        }

        // Kotlin's equals on a nullable String returns false for null, so a missing stock_status
        // is shown as in stock.
        if (product.stock_status.equals("outofstock")) {
            holder.outofstock.visibility = View.VISIBLE
            // Fades the image area for out-of-stock items. The else branch restores 1.0 because
            // holders are reused for other products.
            holder.imagelayout.alpha = 0.2f
        } else {
            holder.outofstock.visibility = View.GONE
            holder.imagelayout.alpha = 1.0f
        }

        holder.productName.text = title
        // A null or blank averageRating hides the bar, and text that is not numeric throws
        // NumberFormatException at toFloat.
        if (product.averageRating.isNullOrBlank()) {
            holder.prodRating.visibility = View.GONE
        } else {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = product.averageRating?.toFloat()!!
        }

        // product_type is a separate field from type, which is checked inside. Variation items
        // never show a struck-through original price, only price_ or a min–max range.
        if (product.product_type.equals("variation")) {
            // Keeps this holder out of the recycled pool, so it is not rebound to another position
            // after holding a variation.
            holder.setIsRecyclable(false)

            // onSale must be non-null. A null throws NullPointerException here, outside any try.
            if (product.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
                try {
                    // Only type "simple" can show a numeric percentage. Every other type gets a
                    // plain "%" badge with offLabel hidden.
                    if (product!!.type.equals("simple")) {
                        // A percentage of "0" or "" takes this branch. The !! throws on a null
                        // percentage, and the outer catch then shows "%" instead.
                        if (product.ams_product_discount_percentage!!.equals(
                                null
                            ) || product.ams_product_discount_percentage!!.equals("0") || product.ams_product_discount_percentage!!.equals(
                                ""
                            )
                        ) {

                            holder.saleLabel.text = "%"
                            holder.offLabel.visibility = View.GONE

                        } else if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {

                            try {


                                // A percentage that is not numeric throws here. The empty catch
                                // then leaves saleLabel and offLabel as they were before this
                                // bind.
                                val number: Double =
                                    product.ams_product_discount_percentage!!.toDouble()
                                val number_value = "%.0f".format(number).toDouble()

                                // 34.0 prints as "34.0", and removing ".0" gives the label "34%".
                                // 100.0 likewise becomes "100%".
                                holder.saleLabel.text =
                                    "${number_value.toString()!!.replace(".0", "")}%"
                                // Shrinks the badge text to 6dp so the number fits alongside
                                // offLabel.
                                holder.saleLabel.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    6F
                                )
                                holder.offLabel.visibility = View.VISIBLE


                            } catch (ex: Exception) {
                            }

                        } else {
                            holder.saleLabel.text = "%"
                            holder.offLabel.visibility = View.GONE
                        }


                    } else {
                        holder.saleLabel.text = "%"
                        holder.offLabel.visibility = View.GONE
                    }
                } catch (ex: Exception) {
                    holder.saleLabel.text = "%"
                    holder.offLabel.visibility = View.GONE
                }
                // The variation path always hides the original price, whether or not the item is
                // on sale.
                holder.productOriginalPrice.visibility = View.GONE

                // The comparison is on string forms, so two nulls compare equal ("null" ==
                // "null"), and "10" and "10.00" count as different and produce a range.
                if (product.prod_min_price_.toString() == product.prod_max_price_.toString()) {
                    if (currencyposition == "left") {
                        // This path has no try, so price_ must hold a parseable number. A null
                        // reaches NumberFormat.format as a null Object and throws, and text that
                        // is not numeric throws NumberFormatException.
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    }
                } else {
                    // With a min of 10 and a max of 25, "left" shows "$10.00 - $25.00".
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.prod_min_price_?.toDouble()) +
                                    " - " + Constants.currencySymbol + numberFormat.format(product.prod_max_price_?.toDouble())
                    } else if (currencyposition == "right") {
                        // For "right", the same values show as "10.00 $ - 25.00 $".
                        holder.productSalePrice.text =
                            numberFormat.format(product.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " +
                                    numberFormat.format(product.prod_max_price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.prod_min_price_?.toDouble()) +
                                    " - " + Constants.currencySymbol + numberFormat.format(product.prod_max_price_?.toDouble())
                    }
                }
            } else {
                // Not on sale, so the badge and the original price are both hidden.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE

                if (product.prod_min_price_.toString() == product.prod_max_price_.toString()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        // Unlike the on-sale branch, "right" here adds no space, so 12 shows as
                        // "12.00$".
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    }
                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.prod_min_price_?.toDouble()) +
                                    " - " + Constants.currencySymbol + numberFormat.format(product.prod_max_price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " +
                                    numberFormat.format(product.prod_max_price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.prod_min_price_?.toDouble()) +
                                    " - " + Constants.currencySymbol + numberFormat.format(product.prod_max_price_?.toDouble())
                    }
                }
            }

        } else {
            // Every non-variation item takes this path. onSale must again be non-null, since the
            // !! sits outside any try.
            if (product.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
                try {
                    if (product!!.type.equals("simple")) {
                        // Same badge rules as the variation path. A null percentage throws, and
                        // the outer catch shows "%".
                        if (product.ams_product_discount_percentage!!.equals(
                                null
                            ) || product.ams_product_discount_percentage!!.equals("0") || product.ams_product_discount_percentage!!.equals(
                                ""
                            )
                        ) {

                            holder.saleLabel.text = "%"
                            holder.offLabel.visibility = View.GONE

                        } else if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {

                            try {


                                val number: Double =
                                    product.ams_product_discount_percentage!!.toDouble()
                                // 19.5 rounds to "20", so the badge reads "20%".
                                val number_value = "%.0f".format(number).toDouble()

                                holder.saleLabel.text =
                                    "${number_value.toString()!!.replace(".0", "")}%"
                                holder.saleLabel.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    6F
                                )
                                holder.offLabel.visibility = View.VISIBLE


                            } catch (ex: Exception) {
                            }

                        } else {
                            holder.saleLabel.text = "%"
                            holder.offLabel.visibility = View.GONE
                        }


                    } else {
                        holder.saleLabel.text = "%"
                        holder.offLabel.visibility = View.GONE
                    }
                } catch (ex: Exception) {
                    holder.saleLabel.text = "%"
                    holder.offLabel.visibility = View.GONE
                }
                // The OR adds the strike-through flag while keeping the view's other paint flags.
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // An empty or null regularPrice_ skips this block. Otherwise it must be numeric,
                // since no try surrounds it and a bad value throws out of onBindViewHolder.
                if (!product.regularPrice_.isNullOrEmpty()) {
                    if (currencyposition == "left") {
                        var price = numberFormat.format(product.regularPrice_?.toDouble())
                        // A decimal comma is turned into a dot, so 12,50 in a German locale
                        // becomes "12.50". The space variants skip this step.
                        price = price.replace(",", ".")
                        holder.productOriginalPrice.text = Constants.currencySymbol + price
                    } else if (currencyposition == "right") {
                        var price = numberFormat.format(product.regularPrice_?.toDouble())
                        price = price.replace(",", ".")
                        holder.productOriginalPrice.text = price + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                        // right_space and left_space format regularPrice_ without the comma
                        // replacement.
                        holder.productOriginalPrice.text =
                            numberFormat.format(product.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.regularPrice_?.toDouble())
                    } else {
                        var price = numberFormat.format(product.regularPrice_?.toDouble())
                        price = price.replace(",", ".")
                        holder.productOriginalPrice.text = Constants.currencySymbol + price
                    }
                }

                // salePrice_ is preferred when present. Otherwise the current price_ from the else
                // branch is shown as the sale figure.
                if (!product.salePrice_.isNullOrEmpty()) {
                    try {
                        if (currencyposition == "left") {
                            var price = numberFormat.format(product.salePrice_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = Constants.currencySymbol + price
                        } else if (currencyposition == "right") {
                            var price = numberFormat.format(product.salePrice_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = price + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                            // The space variants take their number from price_ rather than
                            // salePrice_.
                            holder.productSalePrice.text =
                                numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                        } else {
                            var price = numberFormat.format(product.salePrice_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = Constants.currencySymbol + price
                        }

                    } catch (e: Exception) {
                        // A parse failure is only logged, and productSalePrice keeps whatever text
                        // it already had.
                        e.printStackTrace()
                    }

                } else {
                    // Reached when salePrice_ is empty. price_ is formatted with the same position
                    // rules.
                    try {
                        if (currencyposition == "left") {
                            var price = numberFormat.format(product.price_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = Constants.currencySymbol + price
                        } else if (currencyposition == "right") {
                            var price = numberFormat.format(product.price_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = price + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                            holder.productSalePrice.text =
                                numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                        } else {
                            var price = numberFormat.format(product.price_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = Constants.currencySymbol + price
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {
                // Not on sale, so only productSalePrice is shown and the badge and original price
                // are hidden.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                try {
                    // A blank price_ shows the literal "0.0", without a currency symbol and with
                    // one decimal, unlike the formatted prices.
                    if (!product.price_.isNullOrBlank()) {
                        if (currencyposition == "left") {
                            var price = numberFormat.format(product.price_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = Constants.currencySymbol + price
                        } else if (currencyposition == "right") {
                            var price = numberFormat.format(product.price_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = price + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                            holder.productSalePrice.text =
                                numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                        } else {
                            var price = numberFormat.format(product.price_?.toDouble())
                            price = price.replace(",", ".")
                            holder.productSalePrice.text = Constants.currencySymbol + price
                        }

                    } else {
                        holder.productSalePrice.text = "0.0"
                    }
                } catch (e: Exception) {
                    // A price_ that fails to parse also shows "0.0".
                    holder.productSalePrice.text = "0.0"
                }
            }

        }
        // The placeholder shows while loading and on failure, and a blank URL skips the load
        // entirely.
        if (!image.isNullOrBlank()) Glide.with(mContext)
            .load(image)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)
        // Only the image opens the details screen. A tap elsewhere on the row reaches the row
        // listener set in SingleItemRowHolder.
        holder.productImage.setOnClickListener {
            var bundle = Bundle()
            // Product must implement Serializable, or this cast throws ClassCastException on tap.
            bundle.putSerializable(ProductsActivity.PRODUCT, product as Serializable)
            // The URL can be "" when the product has no usable image.
            bundle.putString(ProductsActivity.IMAGE_URL, image)
            val productDetails = Intent(mContext, NewProductDetailsActivity::class.java)
            // The bundle is nested under Constants.EXTRAS, so the receiver must read that extra as
            // a Bundle before taking PRODUCT and IMAGE_URL.
            productDetails.putExtra(Constants.EXTRAS, bundle)

            // These pairs tie the card's image and title to the transition names used as shared
            // elements by the details screen.
            val p1 = Pair<View, String>(
                holder.productImage,
                NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE
            )
            val p2 = Pair<View, String>(
                holder.productName,
                NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
            )

            // The cast ties this adapter to NewProductDetailsActivity. Any other context throws
            // ClassCastException when the image is tapped.
            val options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mContext as NewProductDetailsActivity, p1, p2
                )
            // The keyboard is closed before the new screen starts.
            Helper.closeKeyboard(mContext as Activity)
            ActivityCompat.startActivity(mContext, productDetails, options.toBundle())
        }

        // Runs after the averageRating check, so when the "woocommerce_enable_review_rating"
        // setting exists it decides the bar's visibility. Without that setting the earlier choice
        // stands.
        for (wooCommerceSettings in SharedPreference.getInstance().getWooCommerceSettingsList()) {
            if (wooCommerceSettings.id.equals("woocommerce_enable_review_rating")) {
                // The value must be non-null, since the !! throws otherwise. Any value other than
                // "yes" hides the bar.
                if (wooCommerceSettings.value!!.equals("yes")) {
                    holder.prodRating.visibility = View.VISIBLE
                } else {
                    holder.prodRating.visibility = View.GONE
                }
            }
        }
    }


    /**
     * The view lookups happen once per holder and are reused on every bind.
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
        var saleLabel: TextView
        var prodRating: RatingBar

        init {
            saleRelate = itemView.findViewById(R.id.saleLabelRelate)
            offLabel = itemView.findViewById(R.id.offLabel)
            // itemView and view are the same object, so mixing them here makes no difference.
            productName = view.findViewById(R.id.productName)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            outofstock = view.findViewById(R.id.outofstock)
            imagelayout = view.findViewById(R.id.imagelayout)
            // The card image is looked up by the id blogImage.
            productImage = view.findViewById(R.id.blogImage)
            saleLabel = view.findViewById(R.id.saleLabel)

            prodRating = view.findViewById(R.id.prodRating)


            // Tapping the row outside the image shows the product name as a short Toast, reading
            // productName at the time of the tap so it matches the current bind.
            view.setOnClickListener { v ->
                Toast.makeText(
                    v.context,
                    productName.text,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * A null list reports zero items, which keeps onBindViewHolder from running with a null
     * itemsList.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }
}
