package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.Home.fragment.AboutFragment
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.util.Timer

import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's own page screen. Its "extra" bundle says what it shows under the title "slug": the
 * about screen ("aboutUs"); the body of a page or post ("body", with a post's "image" and "date")
 * when there is one, else the address in "link", "blogs" or "custom_post"; or an order's payment
 * page ("checkOutUrl", with "callingClass" FROM_PAYMENT_ACTIVITY and maybe "order_id"). The payment
 * page is watched: when it reaches one of the store's payment success or fail addresses, the order
 * is read back from the server and its status opens the thanks or the payment-failed screen.
 */
class WebViewActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    internal lateinit var nc: NetworkCall
    internal var api: API? = null
    private var c = Bundle()

    /** The order the payment page ended on (id, key), and whether it ended on a success address. */
    private var orderId: String? = null
    private var orderKey: String? = null
    private var paid = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        api = API.instance
        nc = NetworkCall(this, this)
        // With no "extra" bundle the empty one stays, and every key below reads as absent.
        c = intent.getBundleExtra("extra") ?: c

        val title = findViewById<TextView>(R.id.text_toolbar)
        // The title may carry HTML entities; no "slug" gives an empty title.
        title.text = Html.fromHtml(c.getString("slug") ?: "", Html.FROM_HTML_MODE_LEGACY)
        findViewById<View>(R.id.ll_back).setOnClickListener { onBackPressed() }
        val baseStyle = SharedPreference.instance.selectedStore?.theme?.base_style
        // Toolbar colours change only when the selected store has a base style.
        if (baseStyle != null) {
            findViewById<View>(R.id.card_toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            findViewById<ImageView>(R.id.iv_back).setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }

        val webView = findViewById<WebView>(R.id.webView)
        if (c.containsKey("aboutUs")) {
            title.setText(R.string.content_about_us)
            webView.visibility = View.GONE
            findViewById<View>(R.id.progressBar).visibility = View.GONE
            supportFragmentManager.beginTransaction().replace(R.id.container, AboutFragment.newInstance()).commit()
            // The about screen is the fragment alone; the web view is never set up.
            return
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = PageClient()
        val body = c.getString("body")
        // A payment page wins over a body; a body shows only when it is not empty.
        if (c.getString("checkOutUrl") == null && !body.isNullOrEmpty()) {
            // A post's picture and date go above its body.
            val image = c.getString("image")
            val head = (if (image.isNullOrEmpty()) "" else "<img src=\"$image\"/>") +
                    (c.getString("date")?.let { "<p>" + Helper.ChangeDateToString(it.replace("T", " ")) + "</p>" } ?: "")
            val html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>" +
                    "<style>img{max-width:100%;height:auto}</style></head><body>$head$body</body></html>"
            // The store's home address as base lets relative links and pictures in the body
            // resolve.
            webView.loadDataWithBaseURL(SharedPreference.instance.selectedStore?.home_url, html, "text/html", "UTF-8", null)
        } else {
            // The first of these keys that is set is opened; none of them loads an empty address.
            webView.loadUrl(c.getString("checkOutUrl") ?: c.getString("link") ?: c.getString("blogs") ?: c.getString("custom_post") ?: "")
        }
    }

    /**
     * Keeps links in the page and hides the spinner once a page is shown. On the payment page, an
     * address that ends the payment is not opened: the order is read back a second later (time for
     * the store to record the payment) by the order tasks.
     */
    inner class PageClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Any address that does not end the payment is left to the web view to load.
            val success = paymentEnded(url) ?: return false
            // A one-shot timer runs the task after 1000 ms on the timer's own thread.
            Timer().schedule(if (success) ShouldOverrideOrderTask1(this@WebViewActivity) else ShouldOverrideOrderTask2(this@WebViewActivity), 1000)
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val success = paymentEnded(request.url.toString()) ?: return false
            Timer().schedule(if (success) ShouldOverrideOrderTask3(this@WebViewActivity) else ShouldOverrideOrderTask4(this@WebViewActivity), 1000)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The spinner hides on every finished page, payment or not.
            findViewById<View>(R.id.progressBar).visibility = View.GONE
            // Also catches an ending address reached by a load that does not pass through
            // shouldOverrideUrlLoading, such as the first loadUrl.
            val success = paymentEnded(url) ?: return
            Timer().schedule(if (success) PageFinishedOrderTask1(this@WebViewActivity) else PageFinishedOrderTask2(this@WebViewActivity), 1000)
        }
    }

    /**
     * On the payment page: true when url starts with one of the store's payment success addresses,
     * false with a fail address, else null. An ending address names its order (the last part of
     * its path, unless the caller gave "order_id") and the order's key (its "key" parameter).
     */
    private fun paymentEnded(url: String): Boolean? {
        // Only a payment page can end a payment.
        if (c.getString("callingClass") != Const.FROM_PAYMENT_ACTIVITY) return null
        val store = SharedPreference.instance.selectedStore ?: return null
        // Prefix match; a missing list counts as empty. Success is tested first, so an address in
        // both lists counts as paid.
        val success = store.payment_success_callback_urls.orEmpty().any { url.startsWith(it) }
        if (!success && store.payment_fail_callback_urls.orEmpty().none { url.startsWith(it) }) return null
        val uri = Uri.parse(url)
        // The caller's "order_id" wins over the path: for "/x/123?key=k" the id is "123" and the
        // key "k".
        orderId = c.getString("order_id") ?: uri.lastPathSegment
        orderKey = uri.getQueryParameter("key")
        paid = success
        return success
    }

    /** The order tasks' request: the order by its id and key. */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        val body = JsonObject()
        body.addProperty("order_id", orderId)
        body.addProperty("order_key", orderKey)
        // api was set in onCreate, before any page could end a payment.
        val builder = Ion.with(this).load(Const.POST, api!!.API_ORDER_DETAILS)
        builder.setJsonObjectBody(body)
        return builder
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val status = jsonstring.optString("status")
        // Only processing, on-hold and completed count as paid; any other status, or none (empty
        // string), opens the failed screen.
        showResult(status == Const.PROCESSING || status == Const.ONHOLD || status == Const.COMPLETED)
    }

    /** The order could not be read back: the address the payment ended on decides. */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Falls back to whether the address was a success address.
        showResult(paid)
    }

    private fun showResult(success: Boolean) {
        startActivity(Intent(this, if (success) Activity_Thanks::class.java else Activity_paymentfail::class.java))
        // Finishing keeps the payment page off the back stack.
        finish()
    }
}
