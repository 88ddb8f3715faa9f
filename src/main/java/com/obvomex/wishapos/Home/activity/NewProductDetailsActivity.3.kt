package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.ViewPagerAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var iv_back: ImageView? = null
    private var back: ImageView? = null
    private var card_toolbar: CardView? = null
    internal lateinit var context: Context
    private var webViewDesc: WebView? = null
    private var rv_reward: RelativeLayout? = null
    var text_rewards: TextView? = null
    var ratingId = 0
    var ll_reviewsection: LinearLayout? = null
    var prodRating: RatingBar? = null
    var ratingrectionbar: RatingBar? = null
    private var writeReview_text: TextView? = null
    var ll_uperreviewsection: LinearLayout? = null
    var rv_ratinglayout: RelativeLayout? = null
    private var ll_stockstatus: RelativeLayout? = null
    private var text_desc: TextView? = null
    private var ll_firstAdditional: LinearLayout? = null
    private var text_additional: TextView? = null
    private var tableLayout: TableLayout? = null
    private var text_ratingvalue: TextView? = null
    private var ll_writeReview: LinearLayout? = null
    internal lateinit var viewPagerAdapter: ViewPagerAdapter
    var viewPager: ViewPager? = null
    var reviews_text: TextView? = null
    private var sliderDotspanel: LinearLayout? = null
    private var ll_firstAdditionals: LinearLayout? = null
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    var ll_back: LinearLayout? = null
    private var productImage: ImageView? = null
    private var stockStatus: TextView? = null
    private var text_sku: TextView? = null
    private var additionalInfoTable: LinearLayout? = null
    private val f = NumberFormat.getNumberInstance()
    private var productPrice: TextView? = null
    private var productDiscountPrice: TextView? = null
    private var offLabel: TextView? = null
    private var saleLabel: TextView? = null
    private var saleRelate: RelativeLayout? = null
    private var poweredRel: RelativeLayout? = null
    private var webViewShortDesc: WebView? = null
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    var redirect = false
    private var currencyposition = "left"
    var rewardScreen: String? = null
    var rewardRatio: String? = null
    var wooRewardsPoints: Boolean? = false
    var first: String? = null
    var second: String? = null
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null
    lateinit var mAdView: AdView
    var cartLay: FrameLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n_activity_product_details)
        MobileAds.initialize(this) {}
        try {
            // Every step below is chained with !!, so a missing store, theme, monetization block
            // or empty ads list throws. The catch then skips ads and lets the screen still load.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_toggle == 1) {
                    // Only the first entry of product_detail_page_ads is read. Its position picks
                    // the top or bottom container, and any value other than "top" or "bottom"
                    // shows no banner.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!
                            .product_detail_page_ads!![0].ad_position == "top"
                    ) {
                        val mAdViewTop = AdView(this)
                        mAdViewTop.setAdSize(AdSize.BANNER)
                        mAdViewTop.adUnitId = SharedPreference.getInstance()!!.selectedStore!!
                            .theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_unit_id
                        val adLayoutTop = findViewById<RelativeLayout>(R.id.adViewTop)
                        adLayoutTop.addView(mAdViewTop)
                        val adRequestTop = AdRequest.Builder().build()
                        mAdViewTop.loadAd(adRequestTop)
                    } else if (SharedPreference.getInstance()!!.selectedStore!!
                            .theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_position == "bottom"
                    ) {
                        val mAdViewBottom = AdView(this)
                        mAdViewBottom.setAdSize(AdSize.BANNER)
                        mAdViewBottom.adUnitId = SharedPreference.getInstance()!!.selectedStore!!
                            .theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_unit_id
                        val adLayoutBottom = findViewById<RelativeLayout>(R.id.adViewBottom)
                        adLayoutBottom.addView(mAdViewBottom)
                        val adRequestBottom = AdRequest.Builder().build()
                        mAdViewBottom.loadAd(adRequestBottom)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // initViews has to run before getArguments, because it binds the views and reads the
        // settings that later steps rely on.
        initViews()
        getArguments()
    }

    private fun initViews() {
        context = this
        // Prices show exactly two decimals, so 12.5 is formatted as "12.50" (separators follow the
        // default locale).
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        val list = SharedPreference.getInstance().selectedStore?.active_plugins
        try {
            // If the plugin list is null, or a plugin name is null, the exception is swallowed and
            // wooRewardsPoints stays false.
            for (pl in list!!) {
                if (pl.name!! == "WooCommerce Points and Rewards") {
                    wooRewardsPoints = true
                }
            }
        } catch (ne: Exception) {
        }
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // When the key appears more than once, the last match wins. Only String values are used,
        // and they are lowercased with Locale.ROOT so comparisons don't depend on the device
        // language.
        for (wooSts in wooCommerceSettingsList) {
            if (wooSts.id == "woocommerce_currency_pos") {
                if (wooSts.value is String) {
                    currencyposition = (if (wooSts.value == null) "" else wooSts.value.toString()).lowercase(Locale.ROOT)
                }
            }
        }
        for (wooCommerceSettings in SharedPreference.getInstance().wooCommerceSettingsList) {

            // Only the exact values "yes" and "no" change redirect. Any other value leaves it at
            // its default of false.
            if (wooCommerceSettings.id == "woocommerce_cart_redirect_after_add") {
                if (wooCommerceSettings.value == "yes") {
                    redirect = true
                    Log.e("REDIRECT", "True")
                } else if (wooCommerceSettings.value == "no") {
                    redirect = false
                    Log.e("REDIRECT", "No")
                }
            }
        }


        // This is fixed placeholder text; the point figure is not computed from the product.
        rewardScreen = "Complete your order and earn <b>202 Points</b> Points for a discount on a future purchase."

        viewPager = findViewById(R.id.viewPager)
        ll_reviewsection = findViewById(R.id.ll_reviewsection)
        reviews_text = findViewById(R.id.reviews_text)
        reviews_text!!.setText(R.string.reviews)
        ratingrectionbar = findViewById(R.id.ratingrectionbar)
        cartLay = findViewById(R.id.cartLay)
        // A badge flag of 0 hides the cart container. Any other value leaves it visible.
        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                .product_settings!!.enable_cart_badge == 0) {
            cartLay!!.visibility = View.GONE
        }
        cartLay!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Any "class" extra means the caller is treated as the cart screen, so
                        // this screen is finished to return there instead of stacking another cart
                        // screen.
                        if (intent.getStringExtra("class") != null) {
                            finish()
                        } else {
                            val intent =
                                Intent(context, CartReplacementActivity::class.java)
                            val homeToCartBundle = Bundle()
                            // The "iv_back" flag is sent inside the "extra" bundle, not as a
                            // top-level extra, so the cart screen has to read it from that bundle.
                            homeToCartBundle.putString("iv_back", "yes")
                            intent.putExtra("extra", homeToCartBundle)
                            startActivity(intent)
                            Helper.closeKeyboard(this@NewProductDetailsActivity)

                        }
                    }
                }

                // Returning the view's own onTouchEvent result keeps normal press handling; with a
                // null view the event counts as consumed. The cart action runs on ACTION_DOWN
                // only, so a single tap never triggers it twice.
                return v?.onTouchEvent(event) ?: true

            }
        })
        this.prodRating = findViewById(R.id.prodRating)
        this.rv_reward = findViewById(R.id.rv_reward)
        this.text_rewards = findViewById(R.id.text_rewards)
        this.poweredRel = findViewById(R.id.poweredLin)
        this.ll_uperreviewsection = findViewById(R.id.ll_uperreviewsection)
        this.rv_ratinglayout = findViewById(R.id.rv_ratinglayout)
        this.ll_stockstatus = findViewById(R.id.ll_stockstatus)
        this.text_additional = findViewById(R.id.text_additional)
        this.tableLayout = findViewById(R.id.properties_grid)
        this.text_ratingvalue = findViewById(R.id.text_ratingvalue)
        this.ratingrectionbar = findViewById(R.id.ratingrectionbar)
        this.ll_writeReview = findViewById(R.id.ll_writeReview)
        this.writeReview_text = findViewById(R.id.writeReview_text)
        writeReview_text!!.setText(R.string.writeareview)
        this.sliderDotspanel = findViewById(R.id.SliderDots)
        this.ll_back = findViewById(R.id.ll_back)
        this.iv_back = findViewById(R.id.iv_back)
        offLabel = findViewById(R.id.offLabel)
        saleLabel = findViewById(R.id.saleLabel)
        saleRelate = findViewById(R.id.saleLabelRelate)
        this.webViewDesc = findViewById(R.id.webViewDesc)
        // The description WebView's original layout params are kept here so they can be restored
        // after its size changes.
        initLayoutParams = (this.webViewDesc)!!.layoutParams
        this.text_desc = findViewById(R.id.text_desc)
        this.ll_firstAdditionals = findViewById(R.id.ll_firstAdditionals)
        this.ll_firstAdditional = findViewById(R.id.ll_firstAdditional)
        this.productImage = findViewById(R.id.blogImage)
        this.stockStatus = findViewById(R.id.stockStatus)
        this.card_toolbar = findViewById(R.id.card_toolbar)
        this.back = findViewById(R.id.back)
        cart = findViewById(R.id.cart)
        cart.setOnClickListener(this)
        marker = findViewById(R.id.cartMarker)
        text_sku = findViewById(R.id.text_sku)
        productPrice = findViewById(R.id.productPrice)
        productDiscountPrice = findViewById(R.id.productDiscountPrice)
        webViewShortDesc = findViewById(R.id.webViewShortDesc)
        additionalInfoTable = findViewById(R.id.additionalInfoTable)
        ll_writeReview!!.setOnClickListener { view -> onWriteReviewClick(view) }
        // The variations list starts empty for each new activity instance, so data from an earlier
        // product is never carried over.
        productVariationsArrayList = ArrayList()
    }

    companion object {
        fun convertPixelsToDp(px: Float, context: Context): Float {
            // Dividing by densityDpi/160 turns pixels into dp. For example, 300 px at 480 dpi
            // gives 300 / (480/160) = 100 dp.
            return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }
}
