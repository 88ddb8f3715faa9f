/*
 * Shows an external page in a WebView under a toolbar tinted with the selected store's theme
 * colors. onCreate first looks up the toolbar views, then setUiColor paints them, then the URL
 * stored as "link" in the intent's "extra" bundle is loaded with JavaScript on. The toolbar's up
 * arrow and the custom back button both end in onBackPressed, which closes the screen with a slide
 * animation.
 */
package com.obvomex.wishapos.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference

class ExternalPRoductsWevView : AppCompatActivity() {
    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    var ll_back: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    /**
     * Bundle read from the intent's "extra" entry; onCreate dereferences it with !!, so launching
     * without that extra crashes.
     */
    internal var c: Bundle? = null
    /**
     * Assigned only inside setUiColor, so touching it before onCreate calls that method throws.
     */
    internal lateinit var toolbar: Toolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_web_view)

        text_toolbar = findViewById<View>(R.id.text_toolbar) as TextView?
        iv_back = findViewById<View>(R.id.iv_back) as ImageView?
        card_toolbar = findViewById<View>(R.id.card_toolbar) as CardView?
        ll_back = findViewById<View>(R.id.ll_back) as LinearLayout?
        ll_back!!.setOnClickListener { onBackPressed() }

        // Must run after the lookups above, because setUiColor dereferences text_toolbar,
        // card_toolbar and iv_back with !!.
        setUiColor()

        c = intent.getBundleExtra("extra")
        val webView = findViewById<View>(R.id.webView) as WebView
        val progressBar = findViewById<View>(R.id.progressBar1) as ProgressBar
        // Hidden up front; nothing in this screen shows it again while pages load.
        progressBar.visibility = View.GONE

        webView.settings.javaScriptEnabled = true

        // Keeps every followed link inside this WebView
        webView.webViewClient = object : WebViewClient() {
            // Returning true tells the WebView the app handled the URL itself, so the explicit
            // loadUrl above does the navigation instead of an outside app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url.toString())
                return true
            }
        }

        webView.visibility = View.VISIBLE
        webView.loadUrl(c!!.getString("link").toString())

    }

    private fun setUiColor() {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val textView = findViewById<View>(R.id.text_toolbar) as AppTextViewMedium

        // With no selected store, theme or base_style, the block below is skipped and the layout's
        // own colors stay.
        val configData = SharedPreference.getInstance().selectedStore
        baseStyle = configData?.theme?.base_style

        if (baseStyle != null) {
            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            // Secondary header color goes to foreground items, primary to backgrounds;
            // Color.parseColor throws IllegalArgumentException if the string it gets is not a
            // valid color.
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            getSupportActionBar()!!.setHomeAsUpIndicator(upArrow)

            textView.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)


            // Window.statusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color));

            }
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The action bar's up arrow takes the same exit path as the ll_back button.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is set right after finish so the slide pair replaces the default exit
        // animation.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

    }
}
