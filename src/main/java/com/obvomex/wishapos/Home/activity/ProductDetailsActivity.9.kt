package com.obvomex.wishapos.Home.activity

import android.content.res.Resources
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

class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var product: Product? = null
    private var productRating: ReviewsData? = null

    private val priceFormat = NumberFormat.getNumberInstance()

    private var firstInit = true

    private var prodRating: RatingBar? = null
    private var priceLay: RelativeLayout? = null
    private var rating_reviewLay: RelativeLayout? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var productSku: AppTextViewMedium? = null
    private var webViewvarientDesc: WebView? = null

    var isreviewsenable:Boolean=false

    // Fills in the rating, name, price, stock, sale, SKU and variation description views.
    private fun getProductBasicInfo() {
        try {
            if (product?.averageRating?.toFloat()!! > 0.0) {
                prodRating!!.visibility = View.VISIBLE
                prodRating!!.rating = product?.averageRating?.toFloat()!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            productName.text = Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            productName.text = Html.fromHtml(product!!.name).toString()
        }

        priceLay!!.visibility = View.VISIBLE
        rating_reviewLay!!.visibility = View.VISIBLE

        if (product!!.manage_stock==true) {
            stockStatus.visibility = View.VISIBLE
        }
        else{
            stockStatus.visibility = View.GONE
        }

        if (product?.status != getString(R.string.publish)) {
            addToCart.visibility = View.VISIBLE
            addToCart.text = getString(R.string.product_not_unavailable)
            addToCart.isClickable = false
        } else if (product?.purchasable==true) {
            if (product?.stock_status == getString(R.string.in_stock)) {
                if (product!!.price_ == "") {
                    addToCart.visibility = View.VISIBLE
                    addToCart.text = getString(R.string.product_not_unavailable)
                    addToCart.isClickable = false
                } else {
                    if (product?.price_?.toFloat() == 0.0f) {
                        addToCart.text = getString(R.string.addToCart)
                        addToCart.isClickable = true
                    } else {
                        addToCart.visibility = View.VISIBLE
                        addToCart.text = getString(R.string.addToCart)
                        addToCart.isClickable = true
                    }
                }
                stockStatus.visibility = View.GONE
                stockStatus.text = getString(R.string.instock)
                stockStatus.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.stock
                    )
                )
            } else {
                if (product?.backorders == "notify") {
                    stockStatus.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.callClr
                        )
                    )
                    addToCart.visibility = View.VISIBLE
                    stockStatus.visibility = View.VISIBLE
                    stockStatus.text = "Back Order"
                    addToCart.text = getString(R.string.addToCart)
                    addToCart.isClickable = true
                } else if (product?.backorders.equals("yes")) {
                    stockStatus.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.callClr
                        )
                    )
                    addToCart.visibility = View.VISIBLE
                    stockStatus.visibility = View.VISIBLE
                    addToCart.text = getString(R.string.addToCart)
                    addToCart.isClickable = true
                }
                else {
                    stockStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                    addToCart.visibility = View.VISIBLE
                    stockStatus.visibility = View.VISIBLE
                    stockStatus.text = getString(R.string.outOfStock)
                    addToCart.text = getString(R.string.outOfStock)
                    addToCart.setBackgroundColor(resources.getColor(R.color.callClr))
                    addToCart.isClickable = false
                }
            }
        } else {
            addToCart.visibility = View.VISIBLE
            addToCart.text = getString(R.string.unpurchasable)
            addToCart.isClickable = false
        }

        if (product!!.type == "external") {
            if (product!!.externalUrl == "") {
                addToCart.visibility = View.GONE
                addToCart.text = product!!.buttonText
            } else {
                addToCart.isClickable = true
                addToCart.visibility = View.VISIBLE
                addToCart.text = product!!.buttonText
            }
        }
        if (productRating?.total_star_ratings != null) {
            if (productRating?.total_star_ratings != 0) {
                if (isreviewsenable == true) {
                    prodReviewCount!!.text = StringBuilder().append(product!!.ratingCount ?: 0).append(" reviews").toString()
                } else {
                    prodReviewCount!!.visibility = View.GONE
                }
            } else {
                prodReviewCount!!.visibility = View.GONE
            }
        }
        if (product!!.onSale != null) {
            if (product!!.onSale!!) {
                saleRelate.visibility = View.VISIBLE
                saleLabel.visibility = View.VISIBLE
                try {
                    if (product!!.ams_product_discount_percentage!!.equals(null) || product!!.ams_product_discount_percentage!!.equals(
                            "0"
                        )
                        || product!!.ams_product_discount_percentage!!.equals("")
                        || (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1))
                    {
                        saleLabel.text = getString(R.string.sale)
                        saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                        offLabel.visibility = View.GONE
                    }
                    else {
                        try {
                            val value = product!!.ams_product_discount_percentage!!.toDouble()
                            val result = String.format("%.0f", value).toDouble()

                            saleLabel.text = result.toString().replace(".0", "") + "% \n OFF"
                            saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
                            offLabel.visibility = View.VISIBLE
                        }
                        catch (error: Exception){

                        }

                    }

                } catch (e: Exception) {
                    saleLabel.text = getString(R.string.sale)
                    saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                    offLabel.visibility = View.GONE
                }
                productDiscountPrice.visibility = View.VISIBLE
                productDiscountPrice.paintFlags =
                    productDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                if(product!!.regularPrice_?.isEmpty() == false)
                {
                    productDiscountPrice.text =
                        Constants.currencySymbol + priceFormat.format(product!!.regularPrice_?.toDouble() ?: "0".toDouble())
                }
                if(product!!.salePrice_?.isEmpty() == false)
                {
                    productPrice.text =
                        Constants.currencySymbol + priceFormat.format(
                            product!!.salePrice_?.toDouble() ?: "0".toDouble()
                        ).replace(
                            ",",
                            "."
                        )
                }
                else{
                    productPrice.text =
                        Constants.currencySymbol + priceFormat.format(product!!.price_?.toDouble() ?: "0".toDouble())
                            .replace(",", ".")
                }


            } else {
                saleLabel.visibility = View.GONE
                productDiscountPrice.visibility = View.GONE
                if(product?.price_.isNullOrBlank())
                {
                    productPrice.text = ""
                    productDiscountPrice.visibility = View.GONE
                    addToCart.isClickable = false
                }
                else{
                    if(product?.price_?.toFloat()  == 0.0f)
                    {
                        productPrice.text = Constants.currencySymbol + "0.00"
                        productDiscountPrice.visibility = View.GONE
                        addToCart.isClickable = true
                    }
                    else {
                        if (product?.price_.isNullOrBlank()) {
                            productPrice.text = ""
                            addToCart.isClickable = false
                        } else {
                            productPrice.text =
                                Constants.currencySymbol + priceFormat.format(
                                    product!!.price_?.toDouble() ?: "0".toDouble()
                                ).replace(",", ".")
                            if (product?.stock_status == "outofstock"){
                                addToCart.isClickable = false
                                addToCart.setBackgroundColor(resources.getColor(R.color.callClr))
                            }
                            else {
                                addToCart.isClickable = true
                            }
                        }
                    }
                }
            }
        }
        Log.e("SKU", product!!.sku.toString())
        if (product!!.sku != null && product!!.sku != "") {
            productSku!!.visibility = View.VISIBLE
            productSku!!.text = "SKU: ${product!!.sku!!}"
        }
        if (firstInit) {
            addToCart.visibility = View.GONE
            firstInit = false
        }
        try {
            if (product!!.variation_description != null) {
                if (product!!.variation_description != "") {
                    webViewvarientDesc!!.visibility = View.VISIBLE
                    val webViewSetting = webViewvarientDesc!!.settings
                    webViewvarientDesc!!.settings.javaScriptEnabled = true
                    webViewSetting.setTextSize(WebSettings.TextSize.SMALLER)
                    val fontSize: Resources = resources
                    val fontFloat = Helper.getPixelsForDp(fontSize, 5)

                    val htmlData = "<html><head>" +
                            "<style>@font-face{" +
                            "font-family: Montserrat-Light; " +
                            "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                            "a{text-decoration:none !important;color: #192f6b;}" +
                            "iframe{width:100% !important; height:auto;}" +
                            "td{max-width: 100% !important; height:auto;}" +
                            "table{max-width: 100% !important; height:auto;}" +
                            "tbody{max-width: 100% !important; height:auto; }" +
                            "img{max-width:100% !important; height:auto}" +
                            "image{max-width: 100%;height:auto}" +
                            "video{max-width: 100% !important;height:auto;}" +
                            "object{max-width: 100% !important;height:auto;}" +
                            "body{ font-family:Montserrat-Light!important!important;font-weight: Light;color: #192f6b;font-size:" + fontFloat + "px !important;}" +
                            "ul{padding-left:15px!important}" +
                            "div{max-width: 100%;height: auto;}</style></head><body>" + product!!.variation_description + "</body></html>"

                    webViewvarientDesc!!.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
                    Log.d("webviewHeight", "${webViewvarientDesc!!.height}")
                }
                else{
                    webViewvarientDesc!!.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (product?.price_.isNullOrBlank()) {
            addToCart.visibility = View.GONE
        }
    }
}
