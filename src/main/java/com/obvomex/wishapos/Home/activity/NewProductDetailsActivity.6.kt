package com.obvomex.wishapos.Home.activity

import android.os.Build
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.ModelClasses.RedeemPointsSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import java.text.NumberFormat

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {

    private var product: Product? = null
    private var text_productName: TextView? = null
    private var text_sku: TextView? = null
    private var productPrice: TextView? = null
    private var productDiscountPrice: TextView? = null
    private var rv_reward: RelativeLayout? = null
    private var text_rewards: TextView? = null
    private var prodRating: RatingBar? = null
    private var first: String? = null
    private var second: String? = null
    private var webViewShortDesc: WebView? = null
    private var btn_addtoCart: Button? = null
    private var ll_reviewsection: LinearLayout? = null
    private var ll_uperreviewsection: LinearLayout? = null
    private var ratingrectionbar: RatingBar? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var wooRewardsPoints: Boolean? = false
    private var rewardRatio: String? = null
    private var ll_stockstatus: RelativeLayout? = null
    private var stockStatus: TextView? = null
    private var saleRelate: RelativeLayout? = null
    private var selectedVariationID = 0
    private var idList = ""
    private var saleLabel: TextView? = null
    private var offLabel: TextView? = null
    private var rv_ratinglayout: RelativeLayout? = null

    private var baseStyle: BaseStyle? = null

    private val numberFormat = NumberFormat.getNumberInstance()
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    private var currencyposition = "left"

    /**
     * Fills every product view from the already loaded product, in a fixed order: the variation
     * merge runs before any price, stock or button text, so those read the chosen variation's
     * values. Each !! on product and the views assumes both were set before this runs; a missing
     * one throws outside the local try blocks and ends the call.
     */
    private fun displayValue() {
        var stringvalue: String? = ""
        stringvalue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product!!.name).toString()
        }
        text_productName!!.setText(stringvalue)
        if (product!!.manage_stock == true) {
            stockStatus!!.visibility = View.VISIBLE
            ll_stockstatus!!.visibility = View.VISIBLE
        } else {
            stockStatus!!.visibility = View.GONE
            ll_stockstatus!!.visibility = View.GONE
        }
        //Product rating in top
        try {
            if (product?.averageRating!!.toFloat() <= 0) {
                prodRating!!.visibility = View.VISIBLE
                rv_ratinglayout!!.visibility = View.VISIBLE
            } else {
                prodRating!!.visibility = View.VISIBLE
                rv_ratinglayout!!.visibility = View.VISIBLE
                prodRating!!.rating = product?.averageRating!!.toFloat()

                val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
                for (wooCommerceSettings in wooCommerceSettingsList) {
                    if (wooCommerceSettings.id == "woocommerce_enable_review_rating") {
                        if (wooCommerceSettings.value!! == "yes") {
                            prodRating!!.visibility = View.VISIBLE
                            ratingrectionbar!!.visibility = View.VISIBLE
                        } else {
                            prodRating!!.visibility = View.GONE
                            ratingrectionbar!!.visibility = View.GONE
                        }
                    }
                }
                for (wooCommerceSettings in wooCommerceSettingsList) {
                    if (wooCommerceSettings.id == "woocommerce_enable_reviews") {
                        if (wooCommerceSettings.value!! == "no") {
                            rv_ratinglayout!!.visibility = View.GONE
                            ll_reviewsection!!.visibility = View.GONE
                            ll_uperreviewsection!!.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (exceptionRating: Exception) {
            exceptionRating.printStackTrace()
        }

        //Check if product is variable then find first selected variable's details
        if (product?.type == "variable") {
            Log.e("ProductIDDDDDDDTestUp","variable"+product?.parentId)
            // The merge runs only while parentId is 0, which keeps a product that already took a
            // variation's values from being merged again.
            if (product?.parentId == 0) {
                if (product!!.variations!!.size > 0) {
                    Log.e("ParentIF","if")
                    idList = selectedVariationID.toString()

                    // Matches on string forms of the ids, so selectedVariationID must equal one
                    // variation's id exactly. When nothing matches, the product keeps the parent's
                    // own price, stock and text, and only idList is updated.
                    val filteredProduct =
                        getProductVariationsArrayList().filter { it.id.toString() == selectedVariationID.toString() }
                    if (filteredProduct.size > 0) {

                        // The parent's own id is kept in parentId before id is overwritten, so the
                        // product now carries both ids. A second call would find parentId non-zero
                        // and skip the merge entirely.
                        product?.parentId = product?.id

                        Log.e("ProductIDDDDDDDTest","variable"+product?.parentId)
                        if (product?.id!=null){
                            product?.id = filteredProduct.first().id
                            Log.e("ProductIDDDDDDD","variable"+product?.id)
                            Log.e("ProductIDDDDDDD","variable1"+filteredProduct.first().id)
                        }


                        product?.price_ = filteredProduct.first().price_
                        product?.salePrice_ = filteredProduct.first().salePrice_
                        product?.regularPrice_ = filteredProduct.first().regularPrice_
                        product?.sku = filteredProduct.first().sku
                        product?.purchasable = filteredProduct.first().purchasable
                        product?.virtual = filteredProduct.first().virtual
                        product?.manage_stock = filteredProduct.first().manage_stock
                        product?.stockQuantity = filteredProduct.first().stockQuantity

                        product?.onSale = filteredProduct.first().onSale
                        product?.stock_status = filteredProduct.first().stock_status
                        Log.e("stock_status",filteredProduct.first().stock_status.toString())
                        product?.defaultAttribute = filteredProduct.first().attributes
                        try {
                            // Discount percent is 100 minus the sale-to-regular ratio, truncated
                            // by toInt. Example: sale 75, regular 100 gives 100 - 75 = 25. An
                            // empty or null sale price throws here, and the catch leaves the
                            // previous percentage in place.
                            val p = (100 - filteredProduct.first().salePrice_?.toDouble()!! /
                                    filteredProduct.first().regularPrice_?.toDouble()!! * 100).toInt()
                            product?.ams_product_discount_percentage = p.toString().replace(".0", "")
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                        if (filteredProduct.first().attributes!!.isNotEmpty()) {
                            // Only the first attribute's option is added to the selection list, so
                            // variations with several attributes record just one choice here.
                            product?.userSelectionList?.add(filteredProduct.first().attributes!![0].option!!)
                        }

                        if (filteredProduct.first().image != null) {
                            // The variation image goes at index 0 so it is shown ahead of the
                            // parent's gallery images.
                            getImageArrayList().add(0, filteredProduct.first().image!!)
                        }
                        // Description and short description are replaced only when the variation
                        // has non-empty text, otherwise the parent's text stays.
                        if (filteredProduct.first().description != null && filteredProduct.first().description != "") {
                            product?.description=filteredProduct.first().description
                        }

                        if (filteredProduct.first().shortDescription != null && filteredProduct.first().shortDescription != "") {
                            product?.shortDescription=filteredProduct.first().shortDescription
                        }
                    } else {
                        Log.e("checkselectedID","selectedID1 $selectedVariationID")
                        Log.e("checkselectedID","selectedID1 $idList")
                        idList = selectedVariationID.toString()
                    }
                } else {
                    Log.e("checkselectedID","selectedID2 $selectedVariationID")
                    Log.e("checkselectedID","selectedID2 $idList")
                    Log.e("ParentIF","else")
                    idList = selectedVariationID.toString()
                }
            } else {
                Log.e("checkselectedID","selectedID2 $selectedVariationID")
                Log.e("checkselectedID","selectedID2 $idList")
                Log.e("ParentIF","else")
                idList = selectedVariationID.toString()
            }
        }

        //Show/Hide RegularPrice and ProductSalePrice
        try {
            // With no sale price the plain price is shown, otherwise the sale price; the regular
            // price goes to the struck-through view further down. A null price falls back to "0",
            // but a non-numeric string throws and skips the rest of this try block, including the
            // strike-through setup.
            if (product!!.salePrice_.isNullOrEmpty()) {
                // currencyposition picks the symbol placement: left, right, right_space or
                // left_space; any other value is treated like left. After formatting, every comma
                // is replaced with a period, so with a locale that groups thousands by comma,
                // 1,234.5 becomes 1.234.5.
                if (currencyposition == "left") {
                    productPrice!!.text =
                        Constants.currencySymbol + numberFormat.format(
                            (product!!.price_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                } else if (currencyposition == "right") {
                    productPrice!!.text =
                        numberFormat.format((product!!.price_ ?: "0").toDouble())
                            .replace(",", ".") + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    productPrice!!.text =
                        numberFormat.format((product!!.price_ ?: "0").toDouble())
                            .replace(
                                ",",
                                "."
                            ) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    productPrice!!.text =
                        Constants.currencySymbol + " " + numberFormat.format(
                            (product!!.price_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                } else {
                    productPrice!!.text =
                        Constants.currencySymbol + numberFormat.format(
                            (product!!.price_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                }
            } else {
                if (currencyposition == "left") {
                    productPrice!!.text =
                        Constants.currencySymbol + numberFormat.format(
                            (product!!.salePrice_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                } else if (currencyposition == "right") {
                    productPrice!!.text =
                        numberFormat.format((product!!.salePrice_ ?: "0").toDouble())
                            .replace(",", ".") + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    productPrice!!.text =
                        numberFormat.format((product!!.salePrice_ ?: "0").toDouble())
                            .replace(
                                ",",
                                "."
                            ) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    productPrice!!.text =
                        Constants.currencySymbol + " " + numberFormat.format(
                            (product!!.salePrice_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                } else {
                    productPrice!!.text =
                        Constants.currencySymbol + numberFormat.format(
                            (product!!.salePrice_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                }
            }

            // A null onSale is treated the same as false, so the original price view stays hidden.
            if (product!!.onSale == false || product!!.onSale == null) {
                productDiscountPrice!!.visibility = View.GONE
            } else {
                productDiscountPrice!!.visibility = View.VISIBLE
                productDiscountPrice!!.paintFlags =
                    productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                if (!product!!.regularPrice_.isNullOrEmpty()) {
                    if (currencyposition == "left") {
                        productDiscountPrice!!.text =
                            Constants.currencySymbol + numberFormat.format(
                                (product!!.regularPrice_ ?: "0").toDouble()
                            )
                                .replace(",", ".")
                    } else if (currencyposition == "right") {
                        productDiscountPrice!!.text =
                            numberFormat.format((product!!.regularPrice_ ?: "0").toDouble())
                                .replace(",", ".") + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        productDiscountPrice!!.text =
                            numberFormat.format((product!!.regularPrice_ ?: "0").toDouble())
                                .replace(
                                    ",",
                                    "."
                                ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productDiscountPrice!!.text =
                            Constants.currencySymbol + " " + numberFormat.format(
                                (product!!.regularPrice_ ?: "0").toDouble()
                            )
                                .replace(",", ".")
                    } else {
                        productDiscountPrice!!.text =
                            Constants.currencySymbol + numberFormat.format(
                                (product!!.regularPrice_ ?: "0").toDouble()
                            )
                                .replace(",", ".")
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        //Show Rewards layout
        try {
            if (wooRewardsPoints == true) {
                rv_reward!!.visibility = View.VISIBLE
                text_rewards!!.visibility = View.VISIBLE
                redeemPointsSettings = SharedPreference.getInstance().redeemPointsSettings
                rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio
                // The earn ratio is read as "first:second", and points = price / (second / first).
                // Example: ratio "1:2" and price 30 gives 30 / 2 = 15 points. A ratio without a
                // colon throws at parts[1], and the catch leaves the reward views visible with no
                // message.
                val parts = rewardRatio!!.split(":")
                first = parts[0]
                second = parts[1]
                var messageString = Html.fromHtml(
                    redeemPointsSettings!!.wcPointsRewardsSingleProductMessage.toString(),
                    Html.FROM_HTML_MODE_LEGACY
                ).toString()
                var getPoints = (product!!.price_!!.toFloat() / (second!!.toDouble() / first!!.toDouble()))
                // Only the exact value "floor" rounds down; every other setting rounds up, so 15.2
                // points shows as 16.
                if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding == "floor") {
                    getPoints = kotlin.math.floor(getPoints)
                } else {
                    getPoints = kotlin.math.ceil(getPoints)
                }
                messageString = messageString.replace(
                    "{points}",
                    "<font color=\"#58D16C\"><b>${getPoints.toString().replace(".0", "")}</b> </font>"
                )
                messageString = messageString.replace(
                    "{points_label}",
                    "<font color=\"#58D16C\"><b>points</b></font>"
                )
                text_rewards!!.text = messageString
                // This second assignment replaces the raw string set just before it, so the font
                // tags are rendered instead of shown as text.
                text_rewards!!.text = Html.fromHtml(messageString)
            } else {
                rv_reward!!.visibility = View.GONE
                text_rewards!!.visibility = View.GONE
            }
        } catch (exceptionReward: Exception) {
            exceptionReward.printStackTrace()
        }

        // A null sku leaves the sku view as it was, while an empty sku hides it.
        if (product!!.sku != null) {
            if (product!!.sku != "") {
                text_sku!!.visibility = View.VISIBLE
                text_sku!!.text = this.getString(R.string.sku) + product!!.sku!!
            } else {
                text_sku!!.visibility = View.GONE
            }
        }

        if (product!!.onSale != null && product!!.onSale!!) {
            //Show Product discount
            val selectedStore = SharedPreference.getInstance().selectedStore
            // The badge is shown only when enable_discount_badge is exactly 1. A null store, theme
            // or settings object throws here, and nothing around this check catches it.
            if (selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge != null
                && selectedStore.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1
            ) {
                saleRelate!!.visibility = View.VISIBLE
                saleLabel!!.visibility = View.VISIBLE
            }
            try {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.OVAL
                shape.cornerRadius = 10f
                // An invalid badge colour throws inside this try, leaving the default background
                // and text colour unchanged.
                shape.setColor(Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour))
                saleRelate!!.background = shape
                saleLabel!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
            } catch (ex: Exception) {

            }
            try {
                // All three tests must be true at once, which a single string value cannot
                // satisfy, so in practice the code always moves on to the
                // show_discount_percentage_bool check.
                if (product!!.ams_product_discount_percentage!!.equals(null) && product!!.ams_product_discount_percentage == "0" && product!!.ams_product_discount_percentage == "") {
                    saleLabel!!.text = "%"
                    offLabel!!.visibility = View.GONE
                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                    try {
                        // A stored "0" percentage is worked out again from the sale and regular
                        // prices before it is displayed.
                        if (product!!.ams_product_discount_percentage == "0") {
                            val p = (100 - product!!.salePrice_?.toDouble()!! /
                                    product!!.regularPrice_?.toDouble()!! * 100).toInt()
                            product?.ams_product_discount_percentage =
                                p.toString().replace(".0", "")

                            val percentage =
                                String.format("%.0f", product!!.ams_product_discount_percentage!!.toDouble()).toDouble()
                            saleLabel!!.text = percentage.toString().replace(".0","") + "%"
                            saleLabel!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f)
                            offLabel!!.visibility = View.GONE
                            offLabel!!.setText(R.string.off)
                        } else {
                            val percentage =
                                String.format("%.0f", product!!.ams_product_discount_percentage!!.toDouble()).toDouble()
                            saleLabel!!.text = percentage.toString().replace(".0","") + "%"
                            saleLabel!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f)
                            offLabel!!.visibility = View.GONE
                            offLabel!!.setText(R.string.off)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    saleLabel!!.text = "%"
                    offLabel!!.visibility = View.GONE
                }
            } catch (exception: Exception) {
                saleLabel!!.text = "%"
                offLabel!!.visibility = View.GONE
            }
        }
        if (product!!.type == "external") {
            if (product!!.externalUrl == "") {
                btn_addtoCart!!.visibility = View.GONE
                btn_addtoCart!!.text = product!!.buttonText
            } else {
                btn_addtoCart!!.isClickable = true
                btn_addtoCart!!.isEnabled = true
                btn_addtoCart!!.visibility = View.VISIBLE
                btn_addtoCart!!.text = product!!.buttonText
            }
        }

        // This block runs for every product, on sale or not. It applies the strike-through and
        // sets the regular price text again, but it never changes visibility, so that view stays
        // hidden unless onSale set it visible above.
        productDiscountPrice!!.paintFlags =
            productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        if (!product!!.regularPrice_.isNullOrEmpty()) {
            if (currencyposition == "left") {
                productDiscountPrice!!.text =
                    Constants.currencySymbol + numberFormat.format(
                        (product!!.regularPrice_ ?: "0").toDouble()
                    )
                        .replace(",", ".")
            } else if (currencyposition == "right") {
                productDiscountPrice!!.text =
                    numberFormat.format((product!!.regularPrice_ ?: "0").toDouble())
                        .replace(",", ".") + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                productDiscountPrice!!.text =
                    numberFormat.format((product!!.regularPrice_ ?: "0").toDouble())
                        .replace(
                            ",",
                            "."
                        ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                productDiscountPrice!!.text =
                    Constants.currencySymbol + " " + numberFormat.format(
                        (product!!.regularPrice_ ?: "0").toDouble()
                    )
                        .replace(",", ".")
            } else {
                productDiscountPrice!!.text =
                    Constants.currencySymbol + numberFormat.format(
                        (product!!.regularPrice_ ?: "0").toDouble()
                    )
                        .replace(",", ".")
            }
        }
        //Stock status
        if (product?.status != "publish") {
            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = this.getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
        } else {
            if (product?.purchasable == true) {
                if (product?.stock_status == "instock") {
                    // An empty price disables the button. A price of zero still sells, and that
                    // branch leaves visibility unchanged from whatever it was before.
                    if (product!!.price_ == "") {
                        btn_addtoCart!!.visibility = View.VISIBLE
                        btn_addtoCart!!.text =
                            this.getString(R.string.product_not_unavailable)
                        btn_addtoCart!!.isClickable = false
                        btn_addtoCart!!.isEnabled = false
                    } else {
                        if (product?.price_?.toFloat() == 0.0f) {
                            val anim =
                                AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                            baseStyle =
                                ((SharedPreference.getInstance().selectedStore
                                    ?: StoreData()).theme
                                    ?: Theme()).base_style
                            val draw = GradientDrawable()
                            draw.shape =
                                GradientDrawable.RECTANGLE
                            draw.cornerRadius = 10f
                            // baseStyle comes from the stored store, or from a default StoreData
                            // or Theme when that is missing. If base_style or button_color is
                            // null, this line throws, and nothing here catches it.
                            draw.setColor(Color.parseColor(baseStyle!!.button_color))
                            btn_addtoCart!!.startAnimation(anim)
                            btn_addtoCart!!.background =
                                draw

                            btn_addtoCart!!.setTextColor(
                                Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color))
                            )
                            btn_addtoCart!!.text =
                                this.getString(R.string.add_to_cart)
                            btn_addtoCart!!.isClickable =
                                true
                            btn_addtoCart!!.isEnabled =
                                true
                        } else {
                            val anim =
                                AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                            baseStyle =
                                ((SharedPreference.getInstance().selectedStore
                                    ?: StoreData()).theme
                                    ?: Theme()).base_style
                            val draw = GradientDrawable()
                            draw.shape =
                                GradientDrawable.RECTANGLE
                            draw.cornerRadius = 10f
                            draw.setColor(Color.parseColor(baseStyle!!.button_color))
                            btn_addtoCart!!.startAnimation(anim)
                            btn_addtoCart!!.background =
                                draw

                            btn_addtoCart!!.setTextColor(
                                Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color))
                            )
                            btn_addtoCart!!.visibility = View.VISIBLE
                            btn_addtoCart!!.text =
                                this.getString(R.string.add_to_cart)
                            btn_addtoCart!!.isClickable =
                                true
                            btn_addtoCart!!.isEnabled =
                                true
                        }
                    }
                    ll_stockstatus!!.background =
                        resources.getDrawable(R.drawable.n_rectangle)
                    stockStatus!!.text = this.getString(R.string.instock)
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.stock))
                } else {
                    Log.e("Back Orders", product?.backorders.toString())
                    // Only backorders set to "notify" keeps the button active while out of stock;
                    // any other backorder value is shown as out of stock.
                    if (product?.backorders == "notify") {
                        stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.callClr))
                        btn_addtoCart!!.visibility = View.VISIBLE
                        stockStatus!!.visibility = View.VISIBLE
                        ll_stockstatus!!.visibility = View.VISIBLE
                        ll_stockstatus!!.background =
                            resources.getDrawable(R.drawable.n_rectangle)
                        stockStatus!!.text = this.getString(R.string.back_order)
                        val anim =
                            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                        baseStyle =
                            ((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).theme
                                ?: Theme()).base_style
                        val draw = GradientDrawable()
                        draw.shape =
                            GradientDrawable.RECTANGLE
                        draw.cornerRadius = 10f
                        draw.setColor(Color.parseColor(baseStyle!!.button_color))
                        btn_addtoCart!!.startAnimation(anim)
                        btn_addtoCart!!.background =
                            draw

                        btn_addtoCart!!.setTextColor(
                            Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color))
                        )

                        btn_addtoCart!!.text =
                            this.getString(R.string.add_to_cart)
                        btn_addtoCart!!.isClickable =
                            true
                        btn_addtoCart!!.isEnabled =
                            true
                    } else {
                        stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                        btn_addtoCart!!.visibility = View.VISIBLE
                        stockStatus!!.visibility = View.VISIBLE
                        ll_stockstatus!!.visibility = View.VISIBLE
                        stockStatus!!.text = this.getString(R.string.outOfStock)
                        val anim =
                            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                        // This runs before baseStyle is assigned in this branch, so it uses
                        // whatever value an earlier call left behind, or null on the very first
                        // call.
                        btn_addtoCart!!.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    baseStyle?.button_text_color
                                )
                            )
                        )
                        btn_addtoCart!!.text = this.getString(R.string.outOfStock)
                        ll_stockstatus!!.background =
                            resources.getDrawable(R.drawable.n_rectangle)
                        // The plain background colour set here is replaced a few lines later by
                        // the rounded drawable in the same colour.
                        btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))
                        baseStyle =
                            ((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).theme
                                ?: Theme()).base_style
                        val draw = GradientDrawable()
                        draw.shape =
                            GradientDrawable.RECTANGLE
                        draw.cornerRadius = 10f
                        draw.setColor(resources.getColor(R.color.callClr))
                        btn_addtoCart!!.startAnimation(anim)
                        btn_addtoCart!!.background =
                            draw
                        btn_addtoCart!!.isClickable =
                            false
                        btn_addtoCart!!.isEnabled =
                            false
                    }
                }
            } else {
                btn_addtoCart!!.visibility = View.VISIBLE
                btn_addtoCart!!.text = this.getString(R.string.product_not_unavailable)
                btn_addtoCart!!.isClickable = false
                btn_addtoCart!!.isEnabled = false
            }
        }
        try {
            // The short description web view is loaded only when there is text to show. Setup
            // still runs even if the slide animation throws.
            if (product!!.shortDescription != "" && product!!.shortDescription != null) {
                try {
                    slideToRight(webViewShortDesc!!)
                    webViewShortDesc!!.visibility = View.VISIBLE
                } catch (e: Exception) {
                }
                setupWebViewForShort()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Reviews are fetched only when the setting is exactly "yes". When the setting is absent,
        // nothing is fetched and the review views keep their earlier visibility.
        for (wooCommerceSettings in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_enable_reviews") {
                if (wooCommerceSettings.value!! == "yes") {
                    getAPI_PRODUCT_DETAILS_REVIEWS()
                } else {
                    rv_ratinglayout!!.visibility = View.GONE
                    ll_reviewsection!!.visibility = View.GONE
                    ll_uperreviewsection!!.visibility = View.GONE
                }
            }
        }
        SetJavaScriptEnabled()
    }
}
