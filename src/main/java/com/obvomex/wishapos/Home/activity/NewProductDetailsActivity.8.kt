package com.obvomex.wishapos.Home.activity

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import java.util.Locale

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,View.OnClickListener {


    private var webViewDesc: WebView? = null
    private var description: String? = null
    private var request : String = ""
    private var loadingComplete = false
    private var webViewHeight = 0f
    private var viewTreeObserver: ViewTreeObserver? = null
    private var product: Product? = null

    private var ll_firstAdditionals: LinearLayout? = null
    private var ll_firstAdditional: LinearLayout? = null

    private var additionalInfoTable: LinearLayout? = null
    private var additional_info_bool: Int? = 0


    private var text_desc: TextView? = null
    private var text_additional: TextView? = null

    private var webViewShortDesc: WebView? = null

    private fun addFullDesc() {
        if (product!!.description != "") {
            try {
                webViewDesc!!.visibility = View.VISIBLE
                text_desc!!.visibility = View.VISIBLE
                text_desc!!.setText(R.string.description)
                viewTreeObserver = webViewDesc!!.viewTreeObserver
            } catch (e: Exception) {

            }
            // Pin the WebView to its measured height once the page has finished loading
            viewTreeObserver!!.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    var webViewHeightValue: Int? = null
                    try {
                        webViewHeightValue = webViewDesc!!.measuredHeight
                    } catch (e: Exception) {
                    }
                    webViewHeight = webViewHeightValue!!.toFloat()
                    if (webViewHeightValue.toInt() != 0 && loadingComplete) {
                        try {
                            webViewDesc!!.layoutParams = RelativeLayout.LayoutParams(resources.displayMetrics.widthPixels, webViewHeight.toInt())
                            webViewDesc!!.viewTreeObserver.removeOnPreDrawListener(this)
                        } catch (e: Exception) {
                        }
                    }
                    return false
                }
            })


        }

    }

    private fun setupWebViewForShort() {

        try {
            webViewShortDesc!!.settings.javaScriptEnabled = true
            webViewShortDesc!!.settings.setTextSize(WebSettings.TextSize.SMALLER)



            val displayMetrics = DisplayMetrics()
            this@NewProductDetailsActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val widthString = (width/3 -10)
            Log.e("screen width ",widthString.toString())
            val pixels: Float = Helper.getPixelsForDp(resources, 7)
            var description = product!!.description!!

            var iframes = returnsubstring(description)

            for(iframe in iframes){
                description =  description.replace(iframe,"")

            }

            val finalData = "<html><head><style>@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}.wp-video-shortcode video{width:"+widthString+"px !important;}a{text-decoration:none !important;color: #192f6b;} video{width:"+widthString+"px !important;}td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important;height:auto}image{width:100% !important;height:auto}object{max-width:100%;height:auto}iframe{width:100% !important;}object{max-width: 100% !important;height:auto;}body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:${pixels}px !important;}ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>${product!!.shortDescription!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(),"").trim()}</body></html>"

            webViewShortDesc!!.loadDataWithBaseURL(null, finalData, "text/html", "UTF-8", null)

        } catch (e: Exception) {

        }

        SetJavaScriptEnabled()
    }

    private fun SetJavaScriptEnabled() {
        try {
            webViewDesc!!.settings.javaScriptEnabled = true
            webViewDesc!!.settings.setTextSize(WebSettings.TextSize.SMALLER)

            webViewDesc!!.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    return true
                }

                override fun onPageFinished(view: WebView, url: String) {
                    loadingComplete = true
                    super.onPageFinished(view, url)
                }
            }

            val displayMetrics = DisplayMetrics()
            this@NewProductDetailsActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val widthString = (width/3 -10)
            Log.e("screen width ",widthString.toString())
            val pixels: Float = Helper.getPixelsForDp(resources, 7)

            var description = product!!.description!!

            var iframes = returnsubstring(description)

            for(iframe in iframes){
                description =  description.replace(iframe,"")

            }
            val finalData2 ="<html><head><style>@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}.wp-video-shortcode video{width:"+widthString+"px !important;}a{text-decoration:none !important;color: #192f6b;} video{width:"+widthString+"px !important;}td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important;height:auto}image{width:100% !important;height:auto}object{max-width:100%;height:auto}iframe{width:100% !important;}object{max-width: 100% !important;height:auto;}body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:${pixels}px !important;}ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>${description}</body></html>"

            webViewDesc!!.loadDataWithBaseURL(null, finalData2, "text/html", "UTF-8", null)

            if (description == "") {
                text_desc!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
                ll_firstAdditionals!!.visibility = View.GONE
                webViewDesc!!.visibility = View.GONE
            }else {
                text_desc!!.visibility = View.VISIBLE
                webViewDesc!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                ll_firstAdditionals!!.visibility = View.VISIBLE
                text_desc!!.setText(R.string.description)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        getProductBasicInfo()


    }



    private fun addPropertyForAdditionalInfo(key: String, value: String) {


        additional_info_bool = SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.product_settings?.show_additional_information_bool!!
        Log.e("ShowRelatedBool1", additional_info_bool.toString())

        if (additional_info_bool != null && additional_info_bool == 1) {
            text_additional!!.visibility = View.VISIBLE
            text_additional!!.setText(R.string.addTxt)
        }else if(additional_info_bool != null){
            text_additional!!.visibility = View.GONE
            ll_firstAdditional!!.visibility = View.GONE
        }

        val inflater: LayoutInflater = LayoutInflater.from(this)
        val viewProductRow = inflater.inflate(R.layout.additional_info_data, null)
        viewProductRow1 = viewProductRow

        val inflater2: LayoutInflater = LayoutInflater.from(this)
        val viewProductRow2 = inflater2.inflate(R.layout.underline, null)


        if (key.uppercase(Locale.getDefault()) != "NETWORK" && key.uppercase(Locale.getDefault()) != "MERCHANT") {



            var styledText: SpannableString = SpannableString("$key: ")
            styledText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.varientDescClr
                    )
                ),
                0,
                styledText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            viewProductRow1.findViewById<TextView>(R.id.value).setText(styledText)


            styledText = SpannableString(value)
            styledText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.varientDescClr
                    )
                ),
                0,
                styledText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )


            viewProductRow1.findViewById<TextView>(R.id.value)
                .append(
                    Html.fromHtml(
                      " ${styledText.toString().replace(",", ", ")}",
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )

            additionalInfoTable!!.visibility = View.VISIBLE

            additional_info_bool = SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.product_settings?.show_additional_information_bool!!
            Log.e("ShowRelatedBool1", additional_info_bool.toString())

            if (additional_info_bool != null && additional_info_bool == 1 ) {
                additionalInfoTable!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE

                additionalInfoTable!!.addView(viewProductRow1)

            }else if(additional_info_bool != null){
                additionalInfoTable!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
            }
            if (key.equals("")) {
                ll_firstAdditional!!.visibility = View.GONE
                text_additional!!.visibility = View.GONE
            } else {
                ll_firstAdditional!!.visibility = View.VISIBLE
            }

        }
    }


}
