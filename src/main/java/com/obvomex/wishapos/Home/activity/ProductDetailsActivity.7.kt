package com.obvomex.wishapos.Home.activity

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.ExpandableTextView
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference

class ProductDetailsActivity :AppCompatActivity(),
        NetworkCall.MyNetworkCallBack,
        View.OnClickListener{

    private var defValue: String         = ""
    private var defValue_: String        = ""

    private var defKey: String           = ""
    private var fadedLayForAdditionalInfo: LinearLayout?=null



    private var description:String?=null
    private var request: String           = ""

    private var webViewDesc      : WebView?=null
    private var webViewShortDesc : WebView?=null

    private var loadingComplete   = false
    private var product           : Product?=null

    private var additional_info_bool: Int?=0


    private fun setupWebViewForShort() {
        try {

            webViewShortDesc!!.settings.javaScriptEnabled = true
            webViewShortDesc!!.settings.textSize = WebSettings.TextSize.SMALLER


            val pixelsForDp = Helper.getPixelsForDp(resources, 6)
            val unencodedHtml =
                    "<html><head><style>@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                            "a{text-decoration:none !important;color: #192f6b;}iframe{width:100% !important;height:auto;}td{max-width: 100% !important; height:auto;}" +
                            "table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{width:100% !important;height:auto;}" +
                            "image{width:100% !important;height:auto;}video{max-width: 100% !important;height:auto;}" +
                            "object{max-width: 100% !important;height:auto;}body{font-size:"+pixelsForDp+"px !important;" +
                            "font-family:Montserrat-Light !important;font-weight: Light;color: #192f6b;}video{width:100px !important;}" +
                            "ul{padding-left:15px!important}div{max-width: 100%;height: auto;}" +
                            "</style></head><body>"+product!!.shortDescription!!.replace(Regex("href"),"h")+"</body></html>"

            webViewShortDesc!!.loadDataWithBaseURL(null, unencodedHtml, "text/html", "UTF-8", null)

        } catch (e: Exception) {

        }
    }

    private fun setupWebView() {
        try {
            webViewDesc!!.settings.javaScriptEnabled = true
            webViewDesc!!.settings.textSize = WebSettings.TextSize.SMALLER
            webViewDesc!!.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    loadingComplete = true
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return true
                }
            }


           val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels/3
            // Video width: a third of the screen width, minus a small margin
val calne=width-10
            Log.e("screen width ",calne.toString())


          var description=product!!.description!!

            for (i in  returnsubstring(description)){
                description=description.replace(i, "")
            }


            val pixelsForDp = Helper.getPixelsForDp(resources, 6)
            description= "<html><head><style>@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                    ".wp-video-shortcode video{width:"+calne+"px !important;}" +
                    "a{text-decoration:none !important;color: #192f6b;} video{width:"+calne+"px !important;}" +
                    "td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}" +
                    "tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important;height:auto}" +
                    "image{width:100% !important;height:auto}" +
                    "object{max-width:100%;height:auto}iframe{width:100% !important;}" +
                    "object{max-width: 100% !important;height:auto;}body{font-family:Montserrat-Light !important;" +
                    "font-weight: Light;color: #192f6b;font-size:"+pixelsForDp+"px !important;}" +
                    "ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head>" +
                    "<body>"+description+"</body></html>"

            webViewDesc!!.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null)

        } catch (e: Exception) {
        }
    }

    private fun updateWebView() {
        webViewDesc!!.visibility = View.VISIBLE

    }

    @JavascriptInterface
    fun resize(height: Float) {
        try {
            runOnUiThread {
                webViewDesc!!.layoutParams = LinearLayout.LayoutParams(
                        resources.displayMetrics.widthPixels,
                        (height * resources.displayMetrics.density).toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun addPropertyForAdditionalInfo(key:String,value:String){

        additional_info_bool=SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_additional_information_bool!!
        Log.e("ShowRelatedBool1", additional_info_bool.toString())
        if (additional_info_bool==1||additional_info_bool==null){
            additionalLay.visibility=View.VISIBLE

        }else{
            additionalLay.visibility=View.GONE

        }
        fadedLayForAdditionalInfo!!.visibility=View.GONE
        viewProductRow = LayoutInflater.from(this).inflate(R.layout.additional_info_data, null)
        var underlineRow: View = LayoutInflater.from(this).inflate(R.layout.underline, null)
        when (key.toUpperCase()) {
            "MERCHANT", "NETWORK" -> {
                // these entries are not shown
            }
            else -> {

                val keyText=key+":\n"
                val spannable = SpannableString(keyText)
                spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.initialPriceColor)),
                        0,
                        spannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                viewProductRow.findViewById<ExpandableTextView>(R.id.value)
                        .setText(spannable)


                val spannable_venue = SpannableString(value)
                spannable_venue.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.varientDescClr)),
                        0,
                        spannable_venue.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                viewProductRow.findViewById<ExpandableTextView>(R.id.value).append( Html.fromHtml(spannable_venue.toString(), Html.FROM_HTML_MODE_LEGACY).toString())

                additionalInfoTable.addView(viewProductRow)

            }
        }




        }



    private fun addProperty(key: String, value: String) {
        attributeConsLay.visibility=View.VISIBLE
        viewProductRow = LayoutInflater.from(this).inflate(R.layout.product_row, null)
        var underlineRow: View = LayoutInflater.from(this).inflate(R.layout.underline, null)
        when (key.toUpperCase()) {
            "MERCHANT", "NETWORK" -> {
                // these entries are not shown
            }
            else -> {

                defKey = key
                defValue = value
                defValue_ = value

                viewProductRow.findViewById<AppTextViewMedium>(R.id.key)
                        .setText(key)


                viewProductRow.findViewById<AppTextViewMedium>(R.id.value)
                        .setText(value)
                if (!product!!.defaultAttribute.isNullOrEmpty()) {
                    for (attribute in product!!.defaultAttribute ?: ArrayList()) {
                        viewProductRow.findViewById<AppTextViewMedium>(R.id.value)
                                .setOnClickListener {
                                }
                    }
                }else{
                    val options = product!!.attributes!!.get(0).options
                    if (!options.isNullOrEmpty()) {
                        for (itemObj in product!!.attributes!!.get(0).options!!) {
                            viewProductRow.findViewById<AppTextViewMedium>(R.id.value)
                                    .setOnClickListener {
                                    }
                        }

                    }
                }
                try {
                    tableLayout.addView(viewProductRow)
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }
    }

}
