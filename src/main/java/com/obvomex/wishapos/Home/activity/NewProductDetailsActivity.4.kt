package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.newactivity.Activity_WriteAReview
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.Locale

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var back: ImageView? = null
    private var btn_addtoCart: Button? = null
    private var card_toolbar: CardView? = null
    private var poweredRel: RelativeLayout? = null
    internal var product: Product? = null
    private var rv_ratinglayout: RelativeLayout? = null
    private var ll_reviewsection: LinearLayout? = null
    private var ll_uperreviewsection: LinearLayout? = null
    private var ll_writeReview: LinearLayout? = null
    private var api: API? = null
    private var variation_api = ""
    private var selectedVariationID = 0
    private var product_parent_id = 0
    private var baseStyle: BaseStyle? = null
    private var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    private var text_recently_viewpoduct: TextView? = null
    private var relatedProdRV: RecyclerView? = null
    private var show_related_bool: Int? = null
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()

    private fun openWriteReview(view: View) {
        val pro_id = when {
            // A null parentId or any non-zero parentId lands here; only parentId == 0 falls to the
            // else branch. A non-null, non-zero parent is used so reviews attach to the parent
            // product, otherwise the product's own id is sent.
            product!!.parentId == null || product!!.parentId != 0 -> {
                if (product!!.parentId != null) {
                    product!!.parentId.toString()
                } else {
                    product!!.id.toString()
                }
            }
            else -> {
                product!!.id.toString()
            }
        }
        val intent = Intent(this@NewProductDetailsActivity, Activity_WriteAReview::class.java)
        // This runs before startActivity, so it applies to whatever transition is pending at that
        // moment rather than to the launch below.
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
        val bundle = Bundle()
        bundle.putString("product_id", pro_id)
        // The id travels inside a nested Bundle under "extra", so the receiving screen must read
        // getBundleExtra("extra") and then "product_id".
        intent.putExtra("extra", bundle)
        startActivity(intent)
    }

    private fun applyLanguage(context: Activity?, lang: String?) {
        val locale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val config = res.configuration
        Locale.setDefault(locale)
        config.setLocale(locale)
        // The locale change is applied to this activity's resources in place; views are built
        // again afterwards so their text is loaded in the new language.
        res.updateConfiguration(config, dm)
        initViews()
    }

    private fun setUiColor() {
        try {
            // Each missing level (store, theme, add-ons) falls back to a default object, so this
            // assignment itself never yields null.
            subscription_add_ons =
                ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                    ?: SubscriptionAddOns()
            // A white-label status of 0 shows the powered-by strip; any other value, including a
            // missing feature, hides it.
            if (subscription_add_ons.white_label_feature?.status == 0) poweredRel?.visibility =
                View.VISIBLE else poweredRel?.visibility = View.GONE
            // The !! throws when any level is missing, which jumps to the empty catch and skips
            // all later styling and the review settings below.
            show_related_bool =
                SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_related_products_bool!!
            text_recently_viewpoduct = findViewById(R.id.text_recently_viewpoduct) as TextView
            text_recently_viewpoduct!!.setText(R.string.realateTxt)
            relatedProdRV = findViewById<View>(R.id.relatedProdRV) as RecyclerView

            // The related-products request is only made when the setting is exactly 1.
            if (show_related_bool == 1) {
                text_recently_viewpoduct!!.visibility = View.VISIBLE
                relatedProdRV!!.visibility = View.VISIBLE
                getAPI_PRODUCT_DETAILS_RELATED()
            } else {
                text_recently_viewpoduct!!.visibility = View.GONE
                relatedProdRV!!.visibility = View.GONE
            }

            Log.e("ShowRelatedBool", show_related_bool.toString())
            subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
            if (baseStyle != null) {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                // Color.parseColor throws on a null or malformed value; unlike the later calls,
                // this one is not passed through Helper.colorcodeverify first.
                shape.setColor(Color.parseColor(baseStyle!!.button_color))
                val slide_up = AnimationUtils.loadAnimation(
                    this@NewProductDetailsActivity,
                    R.anim.add_to_cart_slide_up
                )
                btn_addtoCart!!.startAnimation(slide_up)
                btn_addtoCart!!.background = shape
                btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                cart!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // The badge colours are optional: a missing setting or bad colour only leaves the
                // badge unstyled instead of aborting the rest of setUiColor.
                try {
                    val bg = marker.background
                    DrawableCompat.setTint(
                        DrawableCompat.wrap(bg),
                        Color.parseColor(SharedPreference.getInstance().selectedStore!!
                            .theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour)
                    )
                    marker.setTextColor(Color.parseColor(
                        Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                            .product_settings!!.cart_badge_counter_text_colour)))
                } catch (ignored: Exception) {

                }
            }
            val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
            for (obj in wooCommerceSettingsList) {
                if (obj.id == "woocommerce_enable_reviews") {
                    // When reviews are disabled, the rating, both review sections and the
                    // write-review entry are all hidden, whatever the verification setting.
                    if (obj.value!! == "no") {
                        rv_ratinglayout!!.visibility = View.GONE
                        ll_reviewsection!!.visibility = View.GONE
                        ll_uperreviewsection!!.visibility = View.GONE
                        ll_writeReview!!.visibility = View.GONE
                    } else {
                        // Only looked up when reviews are enabled: "yes" hides the write-review
                        // entry, any other value shows it.
                        for (wooCommerceSettings in wooCommerceSettingsList) {
                            if (wooCommerceSettings.id == "woocommerce_review_rating_verification_required") {
                                if (wooCommerceSettings.value!! == "yes") {
                                    ll_writeReview!!.visibility = View.GONE
                                } else {
                                    ll_writeReview!!.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {

        }
    }

    private fun getAPI_PRODUCT_DETAILS_RATING() {
        try {
            nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_RATING, false, Const.GET, JsonObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callProductVariationApi() {
        try {
            // The variations request goes to the parent when this product has a non-zero parentId,
            // otherwise to the product itself.
            var productDetailsParent = product?.id
            product_parent_id = product!!.id!!
            Log.e("ProductIDDDDDDDMAin", "productDetailsParent" + product?.parentId)
            if (product?.parentId != null) {
                // A non-zero parentId marks this product as a variation: it becomes the
                // preselected variation and its parent is queried. With parentId 0 or null the
                // default variation is preselected, or 0 when none is set.
                if (product == null || product?.parentId != 0) {
                    productDetailsParent = product?.parentId
                    product_parent_id = product!!.parentId!!
                    selectedVariationID = product!!.id!!
                } else {
                    selectedVariationID = product!!.ams_default_variation_id ?: 0
                }
            } else {
                selectedVariationID = product!!.ams_default_variation_id ?: 0
            }
            variation_api =
                api!!.API_PRODUCT_VARIATION + productDetailsParent + "/" + "variations"
            nc.NetworkAPICall(variation_api, false, Const.GET, JsonObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Returns every "[...]" segment of bodydata, pairing the n-th '[' with the n-th ']'.
    fun returnsubstring(bodydata: String): ArrayList<String> {
        var openIndexes = ArrayList<Int>()
        var closeIndexes = ArrayList<Int>()
        var orders = ArrayList<String>()
        try {
            for ((i, element) in bodydata.withIndex()){
                if (element.toString() == "[") {
                    try {
                        openIndexes.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (element.toString() == "]") {
                    try {
                        closeIndexes.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // A '[' without a matching ']' makes closeIndexes[i] go out of range; the catch then
            // returns only the segments collected so far. Nested brackets are paired by position,
            // not by nesting, so "[a[b]]" yields "[a[b]" and "[b]]".
            if (openIndexes.size > 0) {
                for (i in openIndexes.indices) {
                    orders.add(bodydata.substring(openIndexes[i], closeIndexes[i] + 1))
                }
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
        return orders
    }

}
