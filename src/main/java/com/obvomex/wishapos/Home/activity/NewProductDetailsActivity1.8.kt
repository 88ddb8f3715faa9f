package com.obvomex.wishapos.Home.activity

import android.graphics.Paint
import android.os.Build
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import java.text.NumberFormat

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {

    private var productName: TextView? = null
    private var productPrice: TextView? = null
    private var productDiscountPrice: TextView? = null
    private var productSku: AppTextViewMedium? = null
    private var stockStatus: TextView? = null
    private var prodRating: RatingBar? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var rating_reviewLay:RelativeLayout? = null
    private var priceLay:RelativeLayout? = null
    private var webViewvarientDesc:WebView? = null
    /**
     * This uses the default locale's grouping and decimal symbols, so the formatted prices depend
     * on the device locale.
     */
    val f = NumberFormat.getNumberInstance()
    var product:Product? = null
    var firstInit = true
    var productRating: ReviewsData? = null
    private var isreviewsenable: Boolean = false

    // Fills the product details on screen: rating, name, price, stock status, sale labels,
    // SKU and variation description.
    private fun getProductBasicInfo() {
        try {
            // A rating of zero or below leaves the rating bar as it was. A null or non-numeric
            // rating throws and is caught, so the rest of the screen still fills.
            if (product!!.averageRating!!.toFloat() <= 0.0) {
            } else {
                prodRating!!.visibility = View.VISIBLE
                prodRating!!.rating = product!!.averageRating!!.toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val productTitle: String
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the single-argument
        // overload. Both strip entities and tags from the product name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            productTitle = Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            productTitle = Html.fromHtml(product!!.name).toString()
        }
        productName!!.text = productTitle
        priceLay!!.visibility = View.VISIBLE
        rating_reviewLay!!.visibility = View.VISIBLE
        if (product!!.manage_stock == true) {
            stockStatus!!.visibility = View.VISIBLE
        } else {
            stockStatus!!.visibility = View.GONE
        }

        // Any status other than the published value overrides the stock state, and the button
        // shows as unavailable and not clickable.
        if (product?.status != getString(R.string.publish)) {
            addToCart.setVisibility(View.VISIBLE)
            addToCart.setText(getString(R.string.product_not_unavailable))
            addToCart.setClickable(false)
        } else {
            if (product?.purchasable == true) {
                if (product?.stock_status.equals(getString(R.string.in_stock), false)) {
                    // An empty price string counts as unavailable even when the product is in
                    // stock. A non-numeric price would throw in toFloat below.
                    if (product?.price_.equals("", false)) {
                        addToCart.setVisibility(View.VISIBLE)
                        addToCart.setText(getString(R.string.product_not_unavailable))
                        addToCart.setClickable(false)
                    } else if (product?.price_?.toFloat() == 0.0f) {
                        addToCart.text = getString(R.string.addToCart)
                        addToCart.setClickable(true)
                    } else {
                        addToCart.setVisibility(View.VISIBLE)
                        addToCart.setText(getString(R.string.addToCart))
                        addToCart.setClickable(true)
                    }
                    // When the product is in stock, the status label is hidden, but its text and
                    // colour are still set for later toggles.
                    stockStatus!!.visibility = View.GONE
                    stockStatus!!.text = resources.getString(R.string.instock)
                    stockStatus!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext, R.color.stock
                        )
                    )
                } else if (product?.backorders.equals("notify", false)) {
                    stockStatus!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.callClr
                        )
                    )
                    addToCart.setVisibility(View.VISIBLE)
                    stockStatus!!.visibility = View.VISIBLE
                    stockStatus!!.text = "Back Order"
                    addToCart.setText(getString(R.string.addToCart))
                    addToCart.setClickable(true)
                } else if (product?.backorders.equals("yes", false)) {
                    stockStatus!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.callClr
                        )
                    )
                    addToCart.setVisibility(View.VISIBLE)
                    stockStatus!!.visibility = View.VISIBLE
                    addToCart.setText(getString(R.string.addToCart))
                    addToCart.setClickable(true)
                } else {
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                    addToCart.setVisibility(View.VISIBLE)
                    stockStatus!!.visibility = View.VISIBLE
                    stockStatus!!.text = resources.getString(R.string.outOfStock)
                    addToCart.setText(getString(R.string.outOfStock))
                    // Only the out-of-stock branches change the button background.
                    addToCart.setBackgroundColor(resources.getColor(R.color.callClr))
                    addToCart.setClickable(false)
                }
            } else {
                addToCart.setVisibility(View.VISIBLE)
                addToCart.setText(getString(R.string.unpurchasable))
                addToCart.setClickable(false)
            }
        }
        // External products take their button text from the product after the stock checks. An
        // empty external URL hides the button entirely.
        if (product!!.type.equals("external", false)) {
            if (product!!.externalUrl.equals("", false)) {
                addToCart.setVisibility(View.GONE)
                addToCart.setText(product!!.buttonText)
            } else {
                addToCart.setClickable(true)
                addToCart.setVisibility(View.VISIBLE)
                addToCart.setText(product!!.buttonText)
            }
        }
        // When total_star_ratings is null, the review count view is left untouched. A count of
        // zero or disabled reviews hides it.
        if (productRating?.total_star_ratings != null) {
            if (productRating?.total_star_ratings != 0) {
                if (isreviewsenable) {
                    prodReviewCount!!.text =
                        "${(if (product!!.ratingCount != null) product!!.ratingCount else 0)} reviews"

                } else {
                    prodReviewCount!!.visibility = View.GONE
                }
            } else {
                prodReviewCount!!.visibility = View.GONE
            }
        }
        // When onSale is null, the sale label, strike-through price and main price are all left
        // unchanged.
        if (product!!.onSale != null) {
            if (product!!.onSale!!) {
                saleRelate.visibility = View.VISIBLE
                saleLabel.visibility = View.VISIBLE
                // Rounded discount percentage when the store enables it, a plain sale label otherwise
                try {
                    val discountPercentage = product!!.ams_product_discount_percentage
                    // A null, "0" or empty percentage always falls back to the plain sale label,
                    // whatever the store setting is.
                    if (discountPercentage == null || discountPercentage == "0" || discountPercentage == "") {
                        saleLabel.text = getString(R.string.sale)
                        saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f)
                        offLabel.visibility = View.GONE
                    } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                        try {
                            // A value that cannot be parsed is swallowed here, and the label keeps
                            // the "sale" text and the visibility set above.
                            val discount = product!!.ams_product_discount_percentage!!.toDouble()
                            // Formatting with "%.0f" rounds to a whole number before converting
                            // back, e.g. "12.6" gives "13" and then 13.0. Removing ".0" then
                            // leaves "13% \n OFF".
                            val roundedDiscount = String.format("%.0f", discount).toDouble()
                            saleLabel.text = roundedDiscount.toString().replace(".0", "") + "% \n OFF"
                            saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
                            offLabel.visibility = View.VISIBLE
                        } catch (e: Exception) {
                        }
                    } else {
                        saleLabel.text = getString(R.string.sale)
                        saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f)
                        offLabel.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    saleLabel.text = getString(R.string.sale)
                    saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f)
                    offLabel.visibility = View.GONE
                }
                productDiscountPrice!!.visibility = View.VISIBLE
                // The flag is OR-ed into the existing paint flags, so calling this again keeps the
                // strike-through without clearing other flags.
                productDiscountPrice!!.paintFlags =
                    productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                if (!product!!.regularPrice_.isNullOrEmpty()) {
                    productDiscountPrice!!.text =
                        Constants.getCurrencySymbol() + f.format((product!!.regularPrice_ ?: "0").toDouble())
                }
                // The sale price is preferred. The plain price is used when no sale price is set.
                if (!product!!.salePrice_.isNullOrEmpty()) {
                    val salePrice = f.format((product!!.salePrice_ ?: "0").toDouble())
                    // Any comma produced by the locale's number format is turned into a dot. For
                    // example, "12,5" from a comma-decimal locale shows as "12.5".
                    productPrice!!.text = Constants.getCurrencySymbol() + salePrice.replace(",", ".")
                } else {
                    val price = f.format((product!!.price_ ?: "0").toDouble())
                    productPrice!!.text = Constants.getCurrencySymbol() + price.replace(",", ".")
                }
            } else {
                saleLabel.visibility = View.GONE
                productDiscountPrice!!.visibility = View.GONE
                // A blank price shows no amount and disables the button. A price that parses to
                // zero is shown as the fixed text "0.00" rather than going through the formatter.
                if (product?.price_.isNullOrBlank()) {
                    productPrice!!.text = ""
                    productDiscountPrice!!.visibility = View.GONE
                    addToCart.setClickable(false)
                } else if (product?.price_?.toFloat() == 0.0f) {
                    productPrice!!.text = Constants.getCurrencySymbol() + "0.00"
                    productDiscountPrice!!.visibility = View.GONE
                    addToCart.setClickable(true)
                } else {
                    if (!product?.price_.isNullOrBlank()) {
                        val price = f.format((product!!.price_ ?: "0").toDouble())
                        productPrice!!.text = Constants.getCurrencySymbol() + price.replace(",", ".")
                        // Out-of-stock status is compared case-insensitively, and for non-sale
                        // items it greys out the button.
                        if (product?.stock_status.equals("outofstock", false)) {
                            addToCart.setClickable(false)
                            addToCart.setBackgroundColor(resources.getColor(R.color.callClr))
                        } else {
                            addToCart.setClickable(true)
                        }
                    } else {
                        productPrice!!.text = ""
                        addToCart.setClickable(false)
                    }
                }
            }
        }
        Log.e("SKU", product!!.sku.toString())
        // The SKU row is shown only for a non-empty SKU. An empty or null SKU leaves its previous
        // visibility.
        if (product!!.sku != null && product!!.sku != "") {
            productSku!!.visibility = View.VISIBLE
            productSku!!.text = "SKU: " + product!!.sku!!
        }
        // On the first call the button is always hidden, whatever the stock and price checks
        // decided above. Later calls keep the visibility those checks computed.
        if (firstInit) {
            addToCart.setVisibility(View.GONE)
            firstInit = false
        }
        try {
            if (product!!.variation_description != null) {
                if (product!!.variation_description != "") {
                    webViewvarientDesc!!.visibility = View.VISIBLE
                    val settings = webViewvarientDesc!!.settings
                    webViewvarientDesc!!.settings.javaScriptEnabled = true
                    settings.textSize = WebSettings.TextSize.SMALLER
                    // The body font size is 5dp converted to pixels for the current screen
                    // density.
                    val pixelsForDp = Helper.getPixelsForDp(resources, 5)
                    val html = "<html><head><style>@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}a{text-decoration:none !important;color: #192f6b;}iframe{width:100% !important; height:auto;}td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important; height:auto}image{max-width: 100%;height:auto}video{max-width: 100% !important;height:auto;}object{max-width: 100% !important;height:auto;}body{ font-family:Montserrat-Light!important!important;font-weight: Light;color: #192f6b;font-size:" +
                            pixelsForDp +
                            "px !important;}ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>" +
                            product!!.variation_description + "</body></html>"
                    // A null base URL loads the HTML as inline data. The font is referenced from
                    // the app assets by a file URL.
                    webViewvarientDesc!!.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                    Log.d("webviewHeight", webViewvarientDesc!!.height.toString())
                } else {
                    // An empty description clears the web view but does not hide it. A null
                    // description leaves it unchanged.
                    webViewvarientDesc!!.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs last, so a null or blank price hides the button even where an earlier branch
        // made it visible, including external products.
        if (product?.price_.isNullOrBlank()) {
            addToCart.setVisibility(View.GONE)
        }
    }
}
