package com.obvomex.wishapos.Home.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import java.text.NumberFormat

/**
 * Product detail screen that sets the add-to-cart button, stock label, rating and variation
 * description from the current product, and keeps the frequently-bought-together total.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener{

    private var baseStyle: BaseStyle? = null
    private var btn_addtoCart: Button? = null
    private var product: Product? = null
    private var totalAmount = 0f

    private var prodRating: RatingBar? = null
    private var webViewvarientDesc: WebView? = null

    // Manage Stock
    private var ll_stockstatus: RelativeLayout? = null
    private var stockStatus: TextView? = null

    //Frequently Bought Together
    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null

    private var productRating: ReviewsData? = null
    private val numberFormat = NumberFormat.getNumberInstance()
    private var totalAmountForFrequentSection: Double = 0.toDouble()

    private fun getProductBasicInfo() {
        try {
            // A null or non-numeric averageRating throws here and the catch below swallows it. The
            // bar is shown in every case, but the rating is only set when it is above zero.
            if (product?.averageRating?.toFloat()!! <= 0f) {
                prodRating!!.visibility = View.VISIBLE
            } else {
                prodRating!!.visibility = View.VISIBLE
                prodRating!!.rating = product?.averageRating?.toFloat()!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product!!.name).toString()
        }

        // Manage Stock

        if (product!!.manage_stock == true) {

            stockStatus!!.visibility = View.VISIBLE

            ll_stockstatus!!.visibility = View.VISIBLE


        } else {

            stockStatus!!.visibility = View.GONE

            ll_stockstatus!!.visibility = View.GONE

        }

        // Stock available

        if (!product?.status.equals("publish")) {

            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false

        } else {
            // A missing purchasable flag is handled the same as false: the button stays disabled.
            if (product != null && product?.purchasable != null) {
                if (product?.purchasable!!) {


                    if (product!!.stock_status.equals("instock")) {
                        // An empty price string disables the button even when the product is in
                        // stock, so toFloat below only runs on a non-empty price.
                        if (product!!.price_.equals("")) {

                            btn_addtoCart!!.visibility = View.VISIBLE
                            btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
                            btn_addtoCart!!.isClickable = false
                            btn_addtoCart!!.isEnabled = false
                        } else {

                            // Both branches enable the button, so a zero price can still be added
                            // to the cart.
                            if (product?.price_?.toFloat() == 0f) {
                                btn_addtoCart!!.text = getString(R.string.add_to_cart)
                                btn_addtoCart!!.isClickable = true
                                btn_addtoCart!!.isEnabled = true
                            } else {

                                btn_addtoCart!!.visibility = View.VISIBLE
                                btn_addtoCart!!.text = getString(R.string.add_to_cart)
                                btn_addtoCart!!.isClickable = true
                                btn_addtoCart!!.isEnabled = true
                            }

                        }
                        // The in-stock label text and colour are set while the label stays hidden.
                        stockStatus!!.visibility = View.GONE
                        stockStatus!!.text = getString(R.string.instock)
                        stockStatus!!.setTextColor(
                            ContextCompat.getColor(
                                getApplicationContext(),
                                R.color.stock
                            )
                        )

                        btn_addtoCart!!.text = getString(R.string.add_to_cart)

                    } else {

                        // Backorders set to "notify" shows a back-order label and leaves the
                        // button's enabled state as it already was.
                        if (product?.backorders.equals("notify")) {
                            stockStatus!!.setTextColor(
                                ContextCompat.getColor(
                                    getApplicationContext(),
                                    R.color.callClr
                                )
                            )

                            stockStatus!!.visibility = View.VISIBLE
                            stockStatus!!.text = getString(R.string.back_order)

                            ll_stockstatus!!.visibility = View.VISIBLE

                            btn_addtoCart!!.text = getString(R.string.add_to_cart)

                            ll_stockstatus!!.setBackground(
                                resources.getDrawable(R.drawable.n_rectangle))
                            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                            btn_addtoCart!!.visibility = View.VISIBLE
                            btn_addtoCart!!.text = getString(R.string.add_to_cart)


                        } else {

                            //Hardcoded OutOfStock in Else Condition
                            stockStatus!!.setTextColor(
                                ContextCompat.getColor(
                                    getApplicationContext(),
                                    R.color.red
                                )
                            )
                            btn_addtoCart!!.visibility = View.VISIBLE
                            stockStatus!!.visibility = View.VISIBLE
                            ll_stockstatus!!.visibility = View.VISIBLE
                            stockStatus!!.text = getString(R.string.outOfStock)
                            // This runs before baseStyle is reloaded below, so the text colour
                            // comes from the baseStyle the activity already held.
                            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                            btn_addtoCart!!.text = getString(R.string.outOfStock)
                            ll_stockstatus!!.setBackground(resources.getDrawable(R.drawable.n_rectangle))
                            btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))

                            val slideUp = AnimationUtils.loadAnimation(
                                this,
                                R.anim.add_to_cart_slide_up
                            )

                            val selectedStore = SharedPreference.getInstance().selectedStore
                            // The empty StoreData and Theme fallbacks keep this chain from failing
                            // when no store is selected. The base_style they yield may still be
                            // null.
                            baseStyle =
                                ((selectedStore ?: StoreData()).theme ?: Theme()).base_style
                            val shape = GradientDrawable()
                            shape.shape = GradientDrawable.RECTANGLE
                            shape.cornerRadius = 10F
                            shape.setColor(resources.getColor(R.color.callClr))
                            btn_addtoCart!!.startAnimation(slideUp)
                            btn_addtoCart!!.background = shape
                            btn_addtoCart!!.isClickable = false
                            btn_addtoCart!!.isEnabled = false


                            //End Hardcoded OutOfStock in Else Condition

                        }

                    }
                } else {

                    btn_addtoCart!!.visibility = View.VISIBLE
                    btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
                    btn_addtoCart!!.isClickable = false
                    btn_addtoCart!!.isEnabled = false

                }
            } else {

                btn_addtoCart!!.visibility = View.VISIBLE
                btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
                btn_addtoCart!!.isClickable = false
                btn_addtoCart!!.isEnabled = false

            }
        }

        // This comes after the stock checks so an external product's button text and visibility
        // override them. An empty externalUrl hides the button.
        if (product!!.type.equals("external")) {

            if (product!!.externalUrl.equals("")) {
                btn_addtoCart!!.visibility = View.GONE
                btn_addtoCart!!.text = (product!!.buttonText)
            } else {

                btn_addtoCart!!.isClickable = true
                btn_addtoCart!!.isEnabled = true

                btn_addtoCart!!.visibility = View.VISIBLE

                btn_addtoCart!!.text = (product!!.buttonText)


            }
        }


        if (productRating?.total_star_ratings != null && productRating?.total_star_ratings == 0) {

        }
        try {
            if (product!!.variation_description != null) {
                if (product!!.variation_description != "") {
                    webViewvarientDesc!!.visibility = View.VISIBLE
                    webViewvarientDesc!!.settings
                    webViewvarientDesc!!.settings.javaScriptEnabled = true
                    webViewvarientDesc!!.settings.textSize = WebSettings.TextSize.SMALLER

                    // The description is wrapped in a page whose styles cap media and tables at
                    // 100% width and size body text from 7dp converted to pixels.
                    val text =
                        "<html><head><style>@font-face{font-family: Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}a{text-decoration:none !important;color: #192f6b;}iframe{width:100% !important; height:auto;}td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important; height:auto}image{max-width: 100%;height:auto}video{max-width: 100% !important;height:auto;}object{max-width: 100% !important;height:auto;}body{ font-family:Poppins-Light!important!important;font-weight: Light;color: #333333;font-size:" + Helper.getPixelsForDp(
                            resources,7
                        ) + "px !important;}ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>" + product!!.variation_description + "</body></html>"
                    // A null base URL means relative links in the description do not resolve
                    // against any site. The font is loaded from an absolute asset URL.
                    webViewvarientDesc!!.loadDataWithBaseURL(
                        null,
                        text,
                        "text/html",
                        "UTF-8",
                        null
                    )
                    // This is read right after loading, before the page has laid out, so the
                    // logged height does not reflect the description.
                    Log.d("webviewHeight", "" + webViewvarientDesc!!.height)


                } else {
                    // Loading an empty page clears content left from an earlier product.
                    webViewvarientDesc!!.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        if (product?.price_.isNullOrBlank())
        {

        }
        else
        {

        }

    }


    private fun addFreqToCart() {
        var boughtItemList = frequentProdListAdapter.frequently_bought_togetherList
        // The adapter's current selection is attached to the product so proceedToCart sends it
        // with the main item.
        product!!.frequently_bought_together = boughtItemList
        proceedToCart()
    }





    //Calculate Frequently Bought Together Total Price Here..
    fun showTotalFrequent(total: Double) {

        // The total is the product price plus the selected extras. For example, price "20" with
        // extras of 15.5 gives 35.5, shown with the currency symbol and locale grouping. A null or
        // non-numeric price throws here.
        totalAmountForFrequentSection = product!!.price_!!.toFloat() + total
        frequentlyBoughtTotalPrice!!.text = "${Constants.currencySymbol}${numberFormat.format(totalAmountForFrequentSection)}"
    }

    fun showRemovedFreq(total: Double) {
        // Unlike showTotalFrequent, this adds to totalAmount, which is never assigned in this
        // class and so stays 0.
        totalAmountForFrequentSection = totalAmount + total
        frequentlyBoughtTotalPrice!!.text = "${Constants.currencySymbol}${numberFormat.format(totalAmountForFrequentSection)}"
    }

}
