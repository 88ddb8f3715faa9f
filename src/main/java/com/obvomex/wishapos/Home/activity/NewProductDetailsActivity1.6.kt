package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.ExpandableTextView
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference

/**
 * Product details screen that renders the short and full descriptions in WebViews and lists the
 * variation and additional-information properties.
 */
class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    private var additional_info_bool: Int? = 0
    private var fullDescConsLay: CardView? = null
    private var webViewDesc: WebView? = null
    internal lateinit var viewTreeObserver: ViewTreeObserver
    private var expandCollapseFullDesc: AppTextViewMedium? = null
    private var loadingComplete: Boolean = false
    private var fadedLayForAdditionalInfo: LinearLayout? = null
    private var description: String? = null
    private var webViewShortDesc: WebView? = null
    private var expandCollapseShortDesc: AppTextViewMedium? = null
    private var webViewHeight: Float = 0.toFloat()
    private var product: Product? = null
    private var request = ""



    fun loadProductProperties_() {
        setVariableProperties(ArrayList())

        if (null != product!!.attributes && product!!.attributes!!.isNotEmpty()) {
            slideToRight(attributeConsLay)
            slideToRight(additionalLay)
            // Only attributes marked as variations become properties; each one takes its option
            // from the default attribute with the same name.
            product?.attributes!!.filter { it.variation == true }
                    .forEach { attrib ->
                        val attributeValue = product!!.defaultAttribute!!.filter { it.name == attrib.name }.first()
                        // An empty string is passed when no default attribute value is found.
                        addProperty(attrib.name!!, if (attributeValue == null) "" else attributeValue.option!!)
                    }
        }

    }


    private fun addShortDesc() {
        try {

            // Both an empty and a null short description hide the section and its expand control.
            if (product!!.shortDescription != "" && product!!.shortDescription != null) {
                try {
                    descCnsLay.visibility = View.VISIBLE
                    slideToRight(descCnsLay)
                    webViewShortDesc!!.visibility = View.VISIBLE
                } catch (e: Exception) {
                }
                setupWebViewForShort()
            } else {
                descCnsLay.visibility = View.GONE
                expandCollapseShortDesc!!.visibility = View.GONE

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun addFullDesc() {
        val addOnPreDrawListener: ViewTreeObserver.OnPreDrawListener

        // Only an empty string hides the full description; any other value, including markup with
        // no text, is rendered.
        if (product!!.description == "") {
            cart.isClickable = true
            fullDescConsLay!!.visibility = View.GONE
            expandCollapseFullDesc!!.visibility = View.GONE
        } else {
            fullDescConsLay!!.visibility = View.VISIBLE
            slideToRight(fullDescConsLay!!)
            try {
                webViewDesc!!.visibility = View.VISIBLE
                // The observer of the description WebView is kept so the pre-draw listener below
                // can be attached to it.
                viewTreeObserver = webViewDesc!!.viewTreeObserver
            } catch (e: Exception) {
            }

            addOnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    var contentHeight: Int? = null
                    try {
                        contentHeight = webViewDesc!!.measuredHeight

                    } catch (se: java.lang.Exception) {
                    }
                    // The measured height is stored before the zero check, so webViewHeight can
                    // hold 0 while the WebView has not been measured yet.
                    webViewHeight = contentHeight!!.toFloat()
                    if (contentHeight != 0) {
                        // loadingComplete is set in onPageFinished, so the height is fixed only
                        // after the content has loaded and the view has a non-zero measured
                        // height.
                        if (loadingComplete) {
                            try {
                                // Fixes the WebView to the full screen width and its measured
                                // height, for example 1080 x 640 px on a 1080 px wide screen.
                                webViewDesc!!.layoutParams = RelativeLayout.LayoutParams(resources.displayMetrics.widthPixels, webViewHeight.toInt())
                                // The listener is removed after the first successful resize, so
                                // later layout passes do not resize the view again.
                                webViewDesc!!.viewTreeObserver.removeOnPreDrawListener(this)
                                // Cart is made clickable only once the full description has been
                                // sized, or at once when there is no description.
                                cart.isClickable = true
                                // Resetting the flag means a later page load has to finish again
                                // before any further resize.
                                loadingComplete = false
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // Returning false cancels every draw pass while this listener is attached, so
                    // the view does not draw until the page has finished loading and the listener
                    // removes itself.
                    return false
                }
            }
            // The listener is attached before the page starts loading, so the first measurements
            // after onPageFinished are seen.
            viewTreeObserver.addOnPreDrawListener(addOnPreDrawListener)
            setupWebView()
        }
        expandCollapseFullDesc!!.setOnClickListener {
        }

    }

    override fun onStop() {
        try {
            webViewDesc!!.onPause()
            // super.onStop runs after the WebView is paused, inside the same try block as the
            // pause.
            super.onStop()
        } catch (se: java.lang.Exception) {

        }

    }

    override fun onPause() {
        try {
            webViewDesc!!.onPause()
            // super.onPause runs after the WebView is paused, inside the same try block as the
            // pause.
            super.onPause()
        } catch (se: java.lang.Exception) {

        }
    }

    private fun showFullDescription() {
        try {
            webViewDesc!!.getSettings().setJavaScriptEnabled(true)
            webViewDesc!!.getSettings().domStorageEnabled = true
            webViewDesc!!.overScrollMode = View.OVER_SCROLL_NEVER
            // The full-description page built here uses 3 dp for the body font, not the 6 dp used
            // in setupWebView.
            val applyWebViewModification: Float = Helper.getPixelsForDp(resources, 3)
            val descriptionData = "<html><head><style>" +
                    "a{text-decoration:none !important;color: #192F6B;}" +
                    "iframe{" +
                    "width:100% !important;" +
                    "}" +
                    "body{ !important;" +
                    "font-size:" + applyWebViewModification + "px !important;" +
                    "color: #192F6B;" +
                    "}" +
                    "div{" +
                    "max-width: 100%;" +
                    "height: auto;" +
                    "}" +
                    "</style></head>" +
                    "<body>" + product!!.description + "</body>" + "</html>"
            webViewDesc!!.loadData(descriptionData, "text/html", "UTF-8")

        } catch (se: java.lang.Exception) {

        }

    }


    private fun setupWebViewForShort() {
        try {

            webViewShortDesc!!.getSettings().setJavaScriptEnabled(true)
            webViewShortDesc!!.getSettings().textSize = WebSettings.TextSize.SMALLER
            val pixel = Helper.getPixelsForDp(resources, 6)

            var shortDescrip = product!!.shortDescription!!
            val regex = Regex("href")
            // Every "href" becomes "h", so links in the short description keep their text but have
            // no target; for example <a href="x"> becomes <a h="x">.
            shortDescrip = shortDescrip.replace(regex, "h")
            val descriptionData = "<html><head><style>" +
                    "@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                    "a{" +
                    "text-decoration:none !important;" +
                    "color: #192f6b;" +
                    "}" +
                    "iframe{" +
                    "width:100% !important;height:auto;" +
                    "}" +
                    "td{" +
                    "max-width: 100% !important; height:auto;" +
                    "}" +
                    "table{" +
                    "max-width: 100% !important; height:auto;" +
                    "}" +
                    "tbody{" +
                    "max-width: 100% !important; height:auto; " +
                    "}" +
                    "img{" +
                    "width:100% !important;" +
                    "height:auto;" +
                    "}" +
                    "image{" +
                    "width:100% !important;height:auto;" +
                    "}" +
                    "video{" +
                    "max-width: 100% !important;height:auto;" +
                    "}" +
                    "object{" +
                    "max-width: 100% !important;height:auto;" +
                    "}" +
                    "body{" +
                    "font-size:" + pixel + "px !important;" +
                    "font-family:Montserrat-Light !important;" +
                    "font-weight: Light;" +
                    "color: #192f6b;" +
                    "}" +
                    "video{" +
                    "width:100px !important;" +
                    "}" +
                    "ul{" +
                    "padding-left:15px!important" +
                    "}" +
                    "div{" +
                    "max-width: 100%;" +
                    "height: auto;" +
                    "}" +
                    "</style></head><body>" +
                    shortDescrip +
                    "</body>" + "</html>"
            // A null base URL means relative paths in the description have no page address to
            // resolve against.
            webViewShortDesc!!.loadDataWithBaseURL(null, descriptionData, "text/html", "UTF-8", null)
        } catch (se: java.lang.Exception) {

        }

    }

    private fun setupWebView() {
        try {
            webViewDesc!!.getSettings().setJavaScriptEnabled(true)
            webViewDesc!!.getSettings().textSize = WebSettings.TextSize.SMALLER;
            webViewDesc!!.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // This flag is read by the pre-draw listener in addFullDesc.
                    loadingComplete = true
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    // Returning true cancels every navigation inside the description WebView, so
                    // tapping a link never leaves the rendered content.
                    return true
                }
            })

            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            // Videos get a third of the screen width minus 10 px; a 1080 px wide screen gives 1080
            // / 3 - 10 = 350 px.
            val width = (metrics.widthPixels / 3) - 10
            Log.e("screen width ", width.toString())

            // The body font size is 6 dp converted to pixels and written into the CSS as a px
            // value.
            val applyWebViewModification: Float = Helper.getPixelsForDp(resources, 6)

            var description = product!!.description
            // Each substring returned by returnsubstring is removed from the description before it
            // is wrapped in the HTML page.
            for (tableData in returnsubstring(description!!)) {
                description = description.replace(tableData, "")
            }

            val descriptionData = "<html><head><style>" +
                    "@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                    ".wp-video-shortcode video{width:" + width + "px !important;}" +
                    "a{" +
                    "text-decoration:none !important;" +
                    "color: #192f6b;" +
                    "}" +
                    " video{" +
                    "width:" + width + "px !important;" +
                    "}" +
                    "td{" +
                    "max-width: 100% !important; height:auto;" +
                    "}" +
                    "table{" +
                    "max-width: 100% !important; height:auto;" +
                    "}" +
                    "tbody{" +
                    "max-width: 100% !important; height:auto; " +
                    "}" +
                    "img{" +
                    "max-width:100% !important;" +
                    "height:auto" +
                    "}" +
                    "image{" +
                    "width:100% !important;height:auto" +
                    "}" +
                    "object{" +
                    "max-width:100%;height:auto" +
                    "}" +
                    "iframe{" +
                    "width:100% !important;" +
                    "}" +
                    "object{" +
                    "max-width: 100% !important;height:auto;" +
                    "}" +
                    "body{" +
                    "font-family:Montserrat-Light !important;" +
                    "font-weight: Light;" +
                    "color: #192f6b;" +
                    "font-size:" + applyWebViewModification + "px !important;" +
                    "}" +
                    "ul{" +
                    "padding-left:15px!important" +
                    "}" +
                    "div{" +
                    "max-width: 100%;" +
                    "height: auto;" +
                    "}" +
                    "</style></head>" +
                    "<body>" + description + "</body>" + "</html>"
            webViewDesc!!.loadDataWithBaseURL(null, descriptionData, "text/html", "UTF-8", null)

        } catch (se: java.lang.Exception) {

        }

    }

    private fun updateWebView() {

        webViewDesc!!.visibility = View.VISIBLE
    }


    /**
     * JavaScript in the page calls this on a background thread, so the layout change is posted to
     * the UI thread.
     */
    @JavascriptInterface
    fun resize(height: Float) {
        try {
            //invoked from js code
            this@NewProductDetailsActivity1.runOnUiThread(Runnable {


                // The height arrives in CSS pixels and is scaled by the screen density; 200 at
                // density 2.75 gives 550 px.
                webViewDesc!!.layoutParams = LinearLayout.LayoutParams(resources.displayMetrics.widthPixels,
                        (height * resources.displayMetrics.density).toInt()
                )


            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("InflateParams")
    private fun addPropertyForAdditionalInfo(propertyTitle: String, propertyValue: String) {
        var showRelatedFromConfigLocally = SharedPreference.getInstance().selectedStore
        // The !! throws when the store, theme or any settings level is null, so
        // additional_info_bool is non-null after this line.
        var additional_info_text = showRelatedFromConfigLocally?.theme?.app_settings?.product_settings?.show_additional_information_bool!!
        additional_info_bool = additional_info_text
        Log.e("ShowRelatedBool1", showRelatedFromConfigLocally?.theme?.app_settings?.product_settings?.show_additional_information_bool.toString())
        // A value of 1 shows the additional information section; any other value hides it.
        if (additional_info_bool == null || additional_info_bool == 1) {

            additionalLay.visibility = View.VISIBLE
        } else if (additional_info_bool != 1) {
            additionalLay.visibility = View.GONE
        }
        fadedLayForAdditionalInfo!!.visibility = View.GONE
        val inflator = LayoutInflater.from(this@NewProductDetailsActivity1)
        viewProductRow = inflator.inflate(R.layout.additional_info_data, null)
        val viewLine = inflator.inflate(R.layout.underline, null)

        // Titles NETWORK and MERCHANT are skipped in any letter case, so those rows are never
        // added to the table.
        if (propertyTitle.toUpperCase() != "NETWORK" && propertyTitle.toUpperCase() != "MERCHANT") {


            val spannable = SpannableString("$propertyTitle:\n")
            spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.initialPriceColor)),
                    0,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            viewProductRow.findViewById<ExpandableTextView>(R.id.value).text = spannable;

            val spannable2 = SpannableString(propertyValue)
            spannable2.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.varientDescClr)),
                    0,
                    spannable2.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Html.fromHtml decodes entities and tags in the value, and toString keeps only the
            // plain text.
            viewProductRow.findViewById<ExpandableTextView>(R.id.value).append(Html.fromHtml(spannable2.toString(), Html.FROM_HTML_MODE_LEGACY).toString())

            // Rows are appended, so each call adds one more row to additionalInfoTable.
            additionalInfoTable.addView(viewProductRow)
        }
    }


}
