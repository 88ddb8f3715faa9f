/*
 * Binds a list of products into grid cells showing name, image, rating, stock state, a discount
 * badge and prices, and opens a product page or a web view when the image is tapped. The
 * constructor reads the store's currency position once. Every bind then formats prices with one
 * shared two-decimal formatter placed by that position. onBindViewHolder picks one of four price
 * layouts from two switches: whether product_type is "variation" and whether the product is on
 * sale. It then applies a final price override, the rating and the image. Theme settings are read
 * from the SharedPreference singleton on each bind, and taps share HomeFragment.clickInProgress as
 * a debounce flag.
 */
package com.obvomex.wishapos.dummyDashboard

import android.annotation.SuppressLint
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
import java.io.Serializable
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter over a possibly null product list. The list is only read here, and its size drives
 * getItemCount, so a null list shows an empty grid.
 */
class SectionListDataAdapter_SaleItem(
    private val mContext: Context, 
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_SaleItem.SingleItemRowHolder>() {

    /**
     * Settings list copied from the SharedPreference singleton at construction; it is scanned only
     * once, in init, for the currency position.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Where the currency symbol goes relative to the number. The binder recognises "left",
     * "right", "left_space" and "right_space"; any other value is laid out like "left".
     */
    internal var currencyposition = "left"

    /**
     * English locale fixes the separators, so 1234.5 always renders as "1,234.50", whatever the
     * device language.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)

    init {
        // Minimum and maximum both at 2 force exactly two decimals: 5 becomes "5.00" and 3.456
        // becomes "3.46".
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        // The position is read once here, so a change to the stored settings only shows up in a
        // newly built adapter.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (wooCommerceSettings in wooCommerceSettingsList) {
            // Only a String value is taken, lowercased so "Right_Space" matches "right_space". If
            // several entries share this id, the last one wins.
            if (wooCommerceSettings.id.equals("woocommerce_currency_pos") && wooCommerceSettings.value is String) {
                currencyposition = (wooCommerceSettings.value as? String ?: "").lowercase()
            }
        }
    }

    /**
     * Every row uses the same sale-item layout; viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.prod_2xn_saleitem, parent, false)
        return SingleItemRowHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // itemsList is non-null whenever this runs, since getItemCount reports 0 for a null list
        // and no row is then bound.
        val product = itemsList!![i]
        // Starts empty. It becomes the first image's src when that is not "", and stays empty when
        // there are no images. A null src is copied as null and is treated like blank at the image
        // step.
        var imageUrl: String? = ""
        if (product.images != null && product.images!!.isNotEmpty()) {
            if (product.images!![0].src != "") {
                imageUrl = product.images!![0].src
            } else {
                imageUrl = ""
            }
        }

        // fromHtml decodes entities and drops tags, so a name such as "Tea &amp; Cake" shows as
        // "Tea & Cake"; toString discards any styling spans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.productName.text = Html.fromHtml(product.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            holder.productName.text = Html.fromHtml(product.name).toString()
        }

        // Because 1 is also non-null, this block runs whenever show_out_of_stock_bool is non-null,
        // whatever its value. When it is null, the label and image alpha keep whatever a previous
        // binding left on the recycled view.
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1 ||
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool != null
        ) {
            // Out-of-stock products show the label and fade the image to 20% opacity. Every other
            // status restores full opacity, which matters because views are recycled.
            if (product.stock_status.equals("outofstock")) {
                holder.outofstock.visibility = View.VISIBLE
                holder.imagelayout.alpha = 0.2f
            } else {
                holder.outofstock.visibility = View.GONE
                holder.imagelayout.alpha = 1.0f
            }
        }

        // Variations get no struck-through regular price. They show either one price or a min–max
        // range.
        if (product.product_type == "variation") {
            // onSale must be non-null here, as must every link of the selectedStore settings chain
            // below, or the bind throws.
            if (product.onSale!!) {
                // The badge is only made visible when enabled and is never hidden in this branch,
                // so a recycled view keeps its earlier badge visibility when the flag is off.
                if (SharedPreference.getInstance().selectedStore!!.theme!!
                        .app_settings!!.product_settings!!.enable_discount_badge == 1) {
                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                // Parsing both badge colours can throw on a malformed colour string. The empty
                // catch then leaves the previous background and text colour in place.
                try {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.OVAL
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!
                            .app_settings!!.product_settings!!.discount_badge_bg_colour))
                    holder.saleRelate.background = shape
                    holder.saleLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                } catch (e: Exception) {
                }
                // Only "simple" products can show a numeric percentage; every other type gets a
                // bare "%".
                if(product.type == "simple"){
                    try {
                        // A null percentage throws at the first !! and lands in the outer catch,
                        // which shows "%". Values "0" and "" also fall to the "%" branch, as does
                        // a show_discount_percentage_bool other than 1.
                        if(!(product.ams_product_discount_percentage!!.equals(null) || product.ams_product_discount_percentage!!.equals("0") || product.ams_product_discount_percentage!!.equals("")) && SharedPreference.getInstance()
                                .selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1){
                            try {
                                var disval = ""
                                var z = product.ams_product_discount_percentage!!.toDouble()

                                // Rounds to a whole number before display. For example, "12.6"
                                // parses to 12.6, formats as "13", parses back to 13.0, prints
                                // "13.0" and loses ".0" to give "13%".
                                disval = String.format("%.0f", z)
                                z = disval.toDouble()

                                holder.saleLabel.text = z.toString().replace(".0","")+"%"
                                // The percentage text is shrunk to 6 dip so it fits inside the
                                // small round badge.
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,6f)
                                holder.offLabels.visibility = View.GONE
                                holder.saleLabel.visibility = View.VISIBLE
                                
                                // The "off" text is assigned even though offLabels was just
                                // hidden, so it only matters if other code shows that view.
                                holder.offLabels.text = mContext.getString(R.string.off)

                            } catch (e: Exception) {}
                        }else{
                            // Fallback badge when no percentage can be shown.
                            holder.saleLabel.text = "%"
                            holder.offLabels.visibility = View.GONE
                            holder.saleLabel.visibility = View.VISIBLE

                        }
                    } catch (e: Exception) {
                        holder.saleLabel.text = "%"
                        holder.offLabels.visibility = View.GONE
                        holder.saleLabel.visibility = View.VISIBLE
                    }
                }else{
                    holder.saleLabel.text = "%"
                    holder.offLabels.visibility = View.GONE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                // On-sale variations show only the current price, never a struck-through original.
                holder.productOriginalPrice.visibility = View.GONE
                // min and max are compared through toString, so two nulls both read "null" and
                // count as equal. With a blank price_ as well, nothing is shown.
                if (product.price_.isNullOrBlank() && product.prod_min_price_.toString() == product.prod_max_price_.toString()) {
                    holder.productSalePrice.text = ""
                } else if (product.prod_min_price_.toString() == product.prod_max_price_.toString()) {
                    if (currencyposition == "left") {
                        // A blank price_ is handled above, so only a price is formatted here.
                        holder.productSalePrice.text = Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                    } else {
                        holder.productSalePrice.text = Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    }
                } else {
                    // Differing bounds show a range with the symbol placed on both ends. For
                    // example, min 10 and max 25 with "left_space" give symbol, space, "10.00", "
                    // - ", symbol, space, "25.00".
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.prod_min_price_?.toDouble()) + Constants.currencySymbol + " - " + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            ) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + " " + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            )
                    }
                }
            } else {
                // Not on sale, so both badge views are hidden to clear any state left by a
                // recycled sale row.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                // Same three-way price choice as the on-sale variation branch: empty, single
                // price_, or a min–max range.
                if (product.price_.isNullOrBlank() && product.prod_min_price_.toString() == product.prod_max_price_.toString()) {
                    holder.productSalePrice.text = ""
                } else if (product.prod_min_price_.toString() == product.prod_max_price_.toString()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text = Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                    } else {
                        holder.productSalePrice.text = Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    }
                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.prod_min_price_?.toDouble()) + Constants.currencySymbol + " - " + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            ) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + " " + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + numberFormat.format(
                                product.prod_max_price_?.toDouble()
                            )
                    }
                }
            }
        } else {
            // Non-variation products show the struck-through regular price next to the sale price
            // when on sale, and only price_ otherwise.
            if (product.onSale!!) {
                // Same badge rule as for variations: shown when enabled, otherwise left as it was.
                if (SharedPreference.getInstance().selectedStore!!.theme!!
                        .app_settings!!.product_settings!!.enable_discount_badge == 1
                ) {
                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                // Same colour parsing as above; a bad colour string is swallowed.
                try {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.OVAL
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!
                            .app_settings!!.product_settings!!.discount_badge_bg_colour))
                    holder.saleRelate.background = shape
                    holder.saleLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                } catch (e: Exception) {
                }

                // Same percentage rules as the variation branch, including the "%" fallback for
                // null, "0", blank or non-simple cases.
                if(product.type == "simple"){
                    try {
                        if(!(product.ams_product_discount_percentage!!.equals(null) || product.ams_product_discount_percentage!!.equals("0") || product.ams_product_discount_percentage!!.equals("")) && SharedPreference.getInstance()
                                .selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1){
                            try {
                                var disval = ""
                                // Rounded to a whole percent through "%.0f" in the same way as
                                // above.
                                var z = product.ams_product_discount_percentage!!.toDouble()

                                disval = String.format("%.0f", z)
                                z = disval.toDouble()

                                   holder.saleLabel.text = z.toString().replace(".0","")+"%"
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,6f)
                                holder.offLabels.visibility = View.GONE
                                holder.saleLabel.visibility = View.VISIBLE
                                
                                holder.offLabels.text = mContext.getString(R.string.off)

                            } catch (e: Exception) {}
                        }else{
                            holder.saleLabel.text = "%"
                            holder.offLabels.visibility = View.GONE
                            holder.saleLabel.visibility = View.VISIBLE

                        }
                    } catch (e: Exception) {
                        holder.saleLabel.text = "%"
                        holder.offLabels.visibility = View.GONE
                        holder.saleLabel.visibility = View.VISIBLE
                    }
                }else{
                    holder.saleLabel.text = "%"
                    holder.offLabels.visibility = View.GONE
                    holder.saleLabel.visibility = View.VISIBLE
                }

                // The strike-through bit is ORed in, so other paint flags survive. The bit is not
                // cleared elsewhere here, so the view keeps it when recycled.
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // A blank regular price leaves the original-price text from any earlier binding
                // while the view stays visible.
                if (!product.regularPrice_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + numberFormat.format(product.regularPrice_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productOriginalPrice.text =
                            numberFormat.format(product.regularPrice_?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productOriginalPrice.text =
                            numberFormat.format(product.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(
                                product.regularPrice_?.toDouble()
                            )
                    } else {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + numberFormat.format(product.regularPrice_?.toDouble())
                    }
                }
                // The sale price is preferred; if it is blank, the general price_ is shown in its
                // place.
                if (!product.salePrice_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.salePrice_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.salePrice_?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(
                                product.salePrice_?.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + numberFormat.format(product.salePrice_?.toDouble())
                    }
                } else {
                    // The price_ fallback is guarded, so a failure to format it is printed and
                    // leaves the sale-price text unchanged.
                    try {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text =
                                numberFormat.format(product.price_?.toDouble()) + Constants.currencySymbol
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice.text =
                                numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + numberFormat.format(
                                    product.price_?.toDouble()
                                )
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Not on sale: badge and struck-through price are hidden, and only price_ is
                // shown.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                // A blank price_ clears the text instead of showing only a currency symbol.
                if (!product.price_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text = Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            numberFormat.format(product.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + numberFormat.format(product.price_?.toDouble())
                    } else {
                        holder.productSalePrice.text = Constants.currencySymbol + numberFormat.format(product.price_?.toDouble())
                    }
                } else {
                    holder.productSalePrice.text = ""
                }
            }
        }

        // Runs after every branch above and overrides them. A price_ equal to zero shows "0.00"
        // with no symbol and hides the original price, and a blank price_ empties the price even
        // if a sale price was set above.
        if (!product.price_.isNullOrBlank()) {
            // A non-blank price_ must parse as a float here, or the bind throws.
            if (product.price_?.toFloat() == 0f) {
                holder.productSalePrice.text = "0.00"
                holder.productOriginalPrice.visibility = View.GONE
            }
        } else {
            holder.productSalePrice.text = ""
        }

        // A null or blank averageRating hides the bar. A non-blank value must parse as a float.
        if (!product.averageRating.isNullOrBlank()) {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = product.averageRating!!.toFloat()
        } else {
            holder.prodRating.visibility = View.GONE
        }

        // With no URL, no load is started, and a previous binding's picture is cleared.
        if (!imageUrl.isNullOrBlank()) {
            // The same default drawable is used while loading and on failure.
            Glide.with(mContext).load(imageUrl).placeholder(R.drawable.saledefault).error(R.drawable.saledefault).into(holder.productImage)
        } else {
            // Clearing cancels any pending load for this view, so a slow request from an earlier
            // row cannot land on this one.
            Glide.with(mContext).clear(holder.productImage)
        }
        // Only the image is tappable. The settings chain is read at tap time and must be non-null
        // then.
        holder.productImage.setOnClickListener {
            // With the web view flag set to 1, the product's permalink opens in the in-app web
            // view instead of the native details page.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!
                    .enable_web_view_interface_bool == 1
            ) {
                try {
                    val intent = Intent(mContext, CustomWebviewActivity::class.java)
                    val bundle = Bundle()
                    // The link travels inside a bundle stored under the key "extra", and the same
                    // bundle is also passed as the start options.
                    bundle.putString("link", product.permalink)
                    intent.putExtra("extra", bundle)
                    ContextCompat.startActivity(mContext, Intent(intent), bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Debounce shared across every adapter and screen that uses this static flag. A
                // second tap while it is set is dropped.
                if (HomeFragment.clickInProgress) return@setOnClickListener
                HomeFragment.clickInProgress = true

                val mBundle = Bundle()
                // Product is cast to Serializable, so it must implement it or the tap throws
                // ClassCastException.
                mBundle.putSerializable(ProductsActivity.PRODUCT, product as Serializable)
                mBundle.putString(ProductsActivity.IMAGE_URL, imageUrl)
                val intent = Intent(mContext, NewProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, mBundle)

                // The product name is the shared element, matched by the transition name that
                // NewProductDetailsActivity declares, so the title animates across screens.
                val pair = Pair<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
                // mContext must be a HomeActivity here; any other context throws
                // ClassCastException on tap.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation((mContext as HomeActivity), pair)
                Helper.closeKeyboard((mContext as Activity))
                ActivityCompat.startActivity(mContext, intent, options.toBundle())

                // The flag is reset after 1000 ms on the timer's own thread, so taps are ignored
                // for one second after a launch.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list yields 0 rows instead of throwing.
        return itemsList?.size ?: 0
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. Views are looked up once per
     * inflated row and reused on every bind.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productName: TextView
        var saleamt: TextView
        var productSalePrice: TextView
        var productOriginalPrice: TextView
        var productImage: ImageView
        var saleLabel: TextView
        var prodRating: RatingBar
        var outofstock: TextView
        var productmainlayout: LinearLayout
        var imagelayout: RelativeLayout
        var saleRelate: RelativeLayout
        var offLabels : TextView

        init {
            // this.itemView and view are the same root view, so all lookups search one row.
            saleRelate = this.itemView.findViewById(R.id.saleLabelRelate)
            offLabels = this.itemView.findViewById(R.id.offLabels)
            productName = view.findViewById(R.id.productName)
            saleamt = view.findViewById(R.id.saleamt)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            // The product image lives under the blogImage id in this layout.
            productImage = view.findViewById(R.id.blogImage)
            saleLabel = view.findViewById(R.id.saleLabel)
            prodRating = view.findViewById(R.id.prodRating)
            outofstock = view.findViewById(R.id.outofstock)
            productmainlayout = view.findViewById(R.id.productmainlayout)
            imagelayout = view.findViewById(R.id.imagelayout)

            // An empty listener makes the row clickable but does nothing, so only the image
            // listener set in onBindViewHolder reacts to taps.
            view.setOnClickListener { }
        }
    }
}
