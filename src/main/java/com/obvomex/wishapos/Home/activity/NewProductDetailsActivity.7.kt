package com.obvomex.wishapos.Home.activity

import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.ViewPagerAdapter
import com.bumptech.glide.Glide
import com.google.gson.JsonObject

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {


    private lateinit var api: API


    private lateinit var viewPager: ViewPager
    private var product: Product? = null
    private lateinit var productImage: ImageView
    private var sliderDotspanel: LinearLayout? = null
    private var dotscount: Int = 0
    lateinit var dots: Array<ImageView?>
    private var selectedViewPagerPosition: Int = 0
    private var variationimageenable: Boolean = false
    private var variationimageposition: Int = 0
    private var prodDetailApi: String = ""

    private var intentedClass: String = ""
    private var intentedVari: String = ""
    private lateinit var webViewShortDesc: WebView
    private lateinit var expandCollapseShortDesc: AppTextViewMedium

    /**
     * The slide animation has to be set after super.onBackPressed() and before the activity
     * closes, so that it replaces the default exit transition.
     */
    override fun onBackPressed() {

        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    private fun productDetailsapi(Id: String) {
        // The product id is appended straight to the details endpoint with no encoding, so an id
        // with URL characters changes the request.
        prodDetailApi = api.API_PRODUCT_DETAILS + Id

        nc.NetworkAPICall(prodDetailApi, false, Const.GET, JsonObject())
    }

    private fun loadImage() {
        // Glide gets the URL of the first image, or "" when there are no images or the first src
        // is empty. Both cases fall back to the placeholder through error().
        val productimage: String? = if (product?.images == null || product?.images!!.isEmpty()) {
            ""
        } else {
            if (product?.images!!.size > 0) {
                if (product?.images!![0].src == "") {
                    ""
                } else {
                    product?.images!![0].src
                }
            } else {
                ""
            }
        }

        Glide.with(this)
            .load(productimage)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage)
    }

    fun slideToTop(view: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom_to_top)
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    fun slideToRight(view: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.right)
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    private fun loadImageSlider() {
        try {
            viewPager.visibility = View.VISIBLE
            imageArrayList = product!!.images ?: ArrayList()
            imageUrls = ArrayList()

            // An image whose src is empty gets no URL, so imageUrls can be shorter than
            // imageArrayList; both lists go to the adapter.
            for (image in imageArrayList) {
                if (image.src != "") {
                    imageUrls.add(image.src!!)
                } else if (image.src != "") {
                    imageUrls.add(image.src!!)
                } else if (image.src != "") {
                    imageUrls.add(image.src!!)
                }
            }

            viewPagerAdapter =
                ViewPagerAdapter(this, imageUrls, imageArrayList)


            viewPager.adapter = viewPagerAdapter
            viewPager.currentItem = variationimageposition

            // The dot strip is hidden for zero or one URL, but dots are still built from the
            // adapter count below.
            if (imageUrls.size <= 1) {
                sliderDotspanel!!.visibility = View.GONE
            } else {
                sliderDotspanel!!.visibility = View.VISIBLE
            }

            // The dot count comes from the adapter, not from imageUrls, so dots and pages stay one
            // to one as long as the adapter counts pages.
            dotscount = viewPagerAdapter.count
            dots = arrayOfNulls(dotscount)

            // A failure while building one dot leaves later entries of dots null; the null-safe
            // calls below skip those entries.
            try {
                if (dotscount > 0) {
                    (0 until dotscount).forEach { i ->
                        dots[i] = ImageView(this)
                        dots[i]!!.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.non_active_dot
                            )
                        )
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(0, 0, 0, 0)
                        // Each dot is padded by 4 horizontally, so neighbouring dots sit 8 apart.
                        dots[i]!!.setPadding(4, 0, 4, 0)
                        sliderDotspanel!!.addView(dots[i], params)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The first dot is active unless a variation image was requested;
            // variationimageposition must then be below dotscount, or the outer catch ends setup
            // before the page listener is added.
            if (dots.isNotEmpty()) {
                if (variationimageenable) {
                    dots[variationimageposition]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.active_dot
                        )
                    )
                } else {
                    dots[0]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.active_dot
                        )
                    )
                }

            }


            // Each call adds another listener without removing earlier ones, so calling this more
            // than once repaints the dots once per listener.
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageSelected(position: Int) {

                    try {
                        selectedViewPagerPosition = position

                        // Every dot is reset to inactive before the selected one is lit, so
                        // exactly one dot shows as active after a swipe.
                        for (j in 0 until dotscount) {
                            dots[j]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.non_active_dot
                                )
                            )
                        }
                        dots[position]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.active_dot
                            )
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * variableProperties is reset both at the start and at the end, so once this returns it is
     * always empty whatever addProperty did with it.
     */
    fun loadProductProperties() {

        variableProperties = ArrayList()

        if (product!!.attributes != null && !product!!.attributes!!.isEmpty()) {
            // Any type other than "simple" goes down the variation path; simple products only list
            // their visible attributes.
            if (product!!.type != "simple") {

                // Both filters keep attributes with variation == true, so nonVariationAttribute
                // and variationAttribute hold the same items.
                val nonVariationAttribute =
                    product!!.attributes!!.filter { it.variation == true }

                val variationAttribute = product!!.attributes!!.filter { it.variation == true }

                // Variations match when their id, as a string, equals intentedVari; no match
                // leaves the list empty.
                val filteredArrayList =
                    productVariationsArrayList.filter { it.id.toString() == intentedVari }


                // From the cart only the first attribute of the matched variation is shown; a null
                // attribute list, name or option is caught and nothing is added.
                if (intentedClass == "cart") {
                    if (filteredArrayList.isNotEmpty()) {
                        try {
                            val name = filteredArrayList.first().attributes!![0].name!!
                            val option =
                                filteredArrayList.first().attributes!![0].option!!

                            addProperty(name, option)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                } else {
                    if (nonVariationAttribute.isNotEmpty()) {
                        for (attribute in nonVariationAttribute) {

                            // With default attributes, each attribute shows its default option, or
                            // "-" when no default shares its name. Without them it shows the
                            // choose-an-option text.
                            if ((product?.defaultAttribute != null) && product?.defaultAttribute!!.isNotEmpty()) {
                                val variroOptions = product!!.defaultAttribute!!.firstOrNull {
                                    it.name == attribute.name
                                }
                                addProperty(
                                    attribute.name!!,
                                    if (variroOptions == null) "-" else variroOptions.option!!
                                )
                            } else {
                                try {
                                    addProperty(
                                        attribute.name!!,
                                        getString(R.string.choose_an_option)
                                    )
                                } catch (e: Exception) {
                                }
                            }
                        }


                    }

                }

                // These two branches cover opposite cases of defaultAttribute, so at most one of
                // them runs. With no defaults, visible attributes are listed only when some
                // attribute is a variation.
                if ((product?.defaultAttribute == null || product?.defaultAttribute!!.isEmpty()) && variationAttribute.isNotEmpty()) {
                    for (attribute in product!!.attributes!!) {
                        if (attribute.visible == true) {
                            addPropertyForAdditionalInfo(
                                attribute.name!!,
                                if (attribute.options == null) ""
                                else TextUtils.join(",", attribute.options!!)
                            )

                        }
                    }
                }

                if ((product?.defaultAttribute != null && product?.defaultAttribute!!.isNotEmpty())) {
                    for (attribute in product!!.attributes!!) {
                        if (attribute.visible == true) {
                            addPropertyForAdditionalInfo(
                                attribute.name!!,
                                if (attribute.options == null) ""
                                else TextUtils.join(",", attribute.options!!)
                            )
                        }
                    }

                }

            } else {
                try {
                    if (product?.attributes != null && product?.attributes!!.isNotEmpty()) {
                        for (attribute in product!!.attributes!!) {
                            if (attribute.visible == true) {
                                addPropertyForAdditionalInfo(
                                    attribute.name!!,
                                    if (attribute.options == null) ""
                                    else TextUtils.join(",", attribute.options!!)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                }

            }
        }
        // This second reset clears whatever the calls above added to variableProperties.
        variableProperties = ArrayList()

    }

    private fun addShortDesc() {
        try {
            // A null or empty short description hides both the container and the expand/collapse
            // control. Any other text shows the container and loads the WebView.
            if (product!!.shortDescription == "" || product!!.shortDescription == null) {
                descCnsLay.visibility = View.GONE
                expandCollapseShortDesc.visibility = View.GONE

            } else {
                try {
                    descCnsLay.visibility = View.VISIBLE
                    slideToRight(descCnsLay)
                    webViewShortDesc.visibility = View.VISIBLE

                } catch (e: Exception) {
                }
                // setupWebViewForShort runs even when the visibility changes above fail, because
                // that inner catch is empty.
                setupWebViewForShort()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
