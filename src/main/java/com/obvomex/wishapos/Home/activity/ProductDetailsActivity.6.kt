package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall

class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {

    private var product: Product? = null
    private var loadingComplete = false
    private var webViewHeight = 0f
    private var intentedClass = ""
    private var intentedVari = ""
    internal lateinit var viewTreeObserver: ViewTreeObserver

    /*Containers*/
    private var fullDescConsLay: CardView? = null

    /*Custom*/
    private var expandCollapseFullDesc: AppTextViewMedium? = null
    private var expandCollapseShortDesc: AppTextViewMedium? = null

    /*WebView*/
    private var webViewDesc: WebView? = null
    private var webViewShortDesc: WebView? = null

    @SuppressLint("SetTextI18n")
    fun loadProductProperties() {
        setVariableProperties(ArrayList())

        if (product!!.attributes != null) {

            if (product!!.attributes!!.isNotEmpty() && product!!.type != "simple") {
                slideToRight(attributeConsLay)
                slideToRight(additionalLay)

                val productProperties = product!!.attributes!!.filter {
                    it.variation == true
                } as ArrayList<Attribute>

                val productOpation = product!!.attributes!!.filter {
                    it.variation == true
                }

                // Matches the variation whose id equals intentedVari by string comparison, so a
                // non-numeric or empty intentedVari leaves the filter empty and nothing is added.
                val filter = productVariationsArrayList.filter { product -> product.id.toString() == intentedVari } as ArrayList<Product>

                // When opened from the cart, only the first attribute of the matched variation is
                // shown; its missing name or option throws and is swallowed, leaving no property
                // row.
                if (intentedClass.equals("cart", false)) {
                    if (filter.isNotEmpty()){
                        try {
                            addProperty(
                                filter.first().attributes!![0].name!!,
                                filter.first().attributes!![0].option!!
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }else {

                for (attribute in productProperties) {


                    if (!product?.defaultAttribute.isNullOrEmpty()) {
                        var actual_opation: Attribute? = null
                        // A default attribute is matched to a variation attribute by name; with no
                        // match the row shows "-" instead of "Choose an option", which is used
                        // only when there are no defaults at all.
                        actual_opation = if (product!!.defaultAttribute!!.filter { it.name == attribute.name }.size > 0) {
                            product!!.defaultAttribute!!.filter { it.name == attribute.name }.first()
                        } else {
                            null
                        }
                        addProperty(
                            attribute.name!!,
                            if (actual_opation == null) "-" else actual_opation.option!!
                        )
                    } else {
                        addProperty(attribute.name!!, "Choose an option")
                    }
                }
                }

                // The two blocks below are mutually exclusive on defaultAttribute being empty. The
                // first one also requires at least one variation attribute, so a variable product
                // with no variation attributes and no defaults lists no additional info.
                if (product?.defaultAttribute.isNullOrEmpty() && (productOpation.isNotEmpty()))
                    product!!.attributes!!.forEach {
                        if (it.visible == true) addPropertyForAdditionalInfo(
                            it.name!!,
                            if (it.options == null) "" else TextUtils.join(
                                ",",
                                it.options!!
                            )
                        )
                    }

                if (!product?.defaultAttribute.isNullOrEmpty())
                    product!!.attributes!!.forEach {
                        if (it.visible == true)
                            addPropertyForAdditionalInfo(
                                it.name!!,
                                if (it.options == null) "" else TextUtils.join(",", it.options!!)
                            )
                    }
            } else {
                if (!product?.attributes.isNullOrEmpty())
                    product!!.attributes!!.forEach {
                        if (it.visible == true)
                            addPropertyForAdditionalInfo(
                                it.name!!,
                                if (it.options == null) "" else TextUtils.join(",", it.options!!)
                            )
                    }
            }
        }

        // Called both before and after the attribute rows are built, with an empty list each time.
        setVariableProperties(ArrayList())
    }

    fun loadProductProperties_() {
        setVariableProperties(ArrayList())

        if ((product!!.attributes != null) &&
            product!!.attributes!!.isNotEmpty()
        ) {
            slideToRight(attributeConsLay)
            slideToRight(additionalLay)

            val productProperties = product!!.attributes!!.filter {
                it.variation == true
            } as ArrayList<Attribute>
            for (attribute in productProperties) {
                // first() throws when no default attribute shares this name, and the !! throws
                // when defaultAttribute is null, so this variant needs a default for every
                // variation attribute.
                val actual_opation =
                    product!!.defaultAttribute!!.filter { it.name == attribute.name }.first()
                addProperty(
                    attribute.name!!,
                    if (actual_opation == null) "" else actual_opation.option!!
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addShortDesc() {
        try {

        // Both null and empty short descriptions hide the section; the full description below
        // checks only for the empty string.
        if (product!!.shortDescription == "" || product!!.shortDescription == null) {
            descCnsLay.visibility = View.GONE
            expandCollapseShortDesc!!.visibility = View.GONE
        } else {
            try {
                descCnsLay.visibility = View.VISIBLE
                slideToRight(descCnsLay)
                webViewShortDesc!!.visibility = View.VISIBLE
            } catch (e: Exception) {

            }
            setupWebViewForShort()
        }

        }catch (e:Exception){
            e.printStackTrace()


        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun addFullDesc() {
        if (product!!.description == "") {
            // With no full description the cart is made clickable at once; otherwise that waits
            // for the pre-draw listener to pin the web view height.
            cart.isClickable = true
            fullDescConsLay!!.visibility = View.GONE
            expandCollapseFullDesc!!.visibility = View.GONE
        } else {
            fullDescConsLay!!.visibility = View.VISIBLE
            slideToRight(fullDescConsLay!!)

            try {
                webViewDesc!!.visibility = View.VISIBLE
                // If this assignment fails, viewTreeObserver stays uninitialised and the next line
                // throws for a lateinit property.
                viewTreeObserver = webViewDesc!!.viewTreeObserver
            } catch (e: Exception) {

            }

            // Fixes the web view's height to its measured height once the page has finished loading
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    var contentHeight: Int? = null
                    try {
                        contentHeight = webViewDesc!!.measuredHeight
                    } catch (e: Exception) {
                    }

                    // A failed measurement leaves contentHeight null and this !! throws inside the
                    // draw pass.
                    webViewHeight = contentHeight!!.toFloat()

                    // The height is pinned only once the page has loaded and measured non-zero;
                    // until then every pre-draw repeats the measurement.
                    if (contentHeight != 0 && loadingComplete) {
                        try {

                            // The new params replace the existing ones with full screen width and
                            // the measured height, dropping any layout rules the view had.
                            webViewDesc!!.layoutParams = RelativeLayout.LayoutParams(
                                resources.displayMetrics.widthPixels,
                                webViewHeight.toInt()
                            )

                            webViewDesc!!.viewTreeObserver
                                .removeOnPreDrawListener(this)

                            cart.isClickable = true
                            // Reset so that a later load has to set loadingComplete again before
                            // anything reacts to it.
                            loadingComplete = false
                        } catch (e: Exception) {
                        }
                    }

                    // Returning false cancels each frame's drawing while the listener stays
                    // registered, so nothing is drawn until it is removed above.
                    return false

                }
            })

            setupWebView()

        }
        expandCollapseFullDesc!!.setOnClickListener { view -> addFullDescClick(view) }
    }

    override fun onStop() {
        try {
            // A null webViewDesc throws before super.onStop(), and the exception is swallowed, so
            // the superclass call is skipped.
            webViewDesc!!.onPause()
            super.onStop()
        } catch (e: Exception) {

        }
    }

    override fun onPause() {
        try {
            webViewDesc!!.onPause()
            super.onPause()
        } catch (e: Exception) {

        }
    }


    private fun showFullDescription() {
        try {
            webViewDesc!!.settings.javaScriptEnabled = true
            webViewDesc!!.settings.domStorageEnabled = true
            webViewDesc!!.overScrollMode = WebView.OVER_SCROLL_NEVER
            // The font size is 3 dp converted to pixels and written as a px value in the CSS.
            val pixelsForDp = Helper.getPixelsForDp(resources, 3)
            val html = "<html><head><style>a{text-decoration:none !important;color: #192F6B;}iframe{width:100% !important;}body{ !important;font-size:${pixelsForDp}px !important;color: #192F6B;}div{max-width: 100%;height: auto;}</style></head><body>" + product!!.description + "</body></html>"
            // loadData takes the HTML as given; characters such as '#' inside the description or
            // the style block can change how the page is read unless the content is encoded.
            webViewDesc!!.loadData(html, "text/html", "UTF-8")
        } catch (e: Exception) {

        }
    }


}
