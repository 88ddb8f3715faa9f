/*
 * Shows one post: the title comes from the launching intent's bundle, and the body is fetched from
 * the server and rendered as styled HTML in a WebView. The fetch goes through NetworkCall, with
 * this activity as its callback. getAPIB builds and records the Ion request for API_GET_POST_DATA.
 * SuccessCallBack parses the returned data into postData and passes its post_content to
 * setUpWebView. Without a bundle the activity closes straight away.
 */
package com.obvomex.wishapos.Home.activity

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.obvomex.wishapos.ModelClasses.post.Data
import com.obvomex.wishapos.ModelClasses.post.PostData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import kotlinx.android.synthetic.main.activity_post.*
import org.json.JSONArray
import org.json.JSONObject

class PostActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {


    /**
     * Set in initViews, which must run before any network call.
     */
    internal lateinit var api: API
    internal lateinit var nc: NetworkCall
    private var postData: Data? = null
    private var post_DataArrayList: ArrayList<PostData>? = null

    /**
     * Last request body and URL, kept only as Crashlytics keys for when the response fails to
     * parse.
     */
    private var request = ""
    private var requestUrl = ""

    /**
     * Read from the intent once, on first use. postTitle_ and postId assert that it is non-null,
     * so they are only read after getArgument has checked it.
     */
    private val b: Bundle? by lazy { this.intent.getBundleExtra(Const.extra) }

    private val postTitle_: String? by lazy { b!!.getString(Constants.TITLE) }
    private val postId: String? by lazy { b!!.getString(Constants.POST_ID)}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)

        // initViews must come first, because getArgument calls getPostData, which uses the
        // lateinit api and nc.
        initViews()
        getArgument()
    }

    private fun getArgument(){

        // A missing bundle means there is no post id or title, so the activity leaves instead of
        // sending a request.
        if (b == null) {

            onBackPressed()

        } else {
            getPostData()
            loadPostData()
        }
    }

    private fun getPostData(){
        // The empty JsonObject passed here is not used by getAPIB, which builds its own body.
        nc.NetworkAPICall(api.API_GET_POST_DATA, true, Const.POST, JsonObject())
    }

    private fun initViews() {
        api = API.getInstance()
        nc = NetworkCall(this, this)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * Returns a builder only for API_GET_POST_DATA and null for every other type. The body holds
     * type getPostData and the id from the intent.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        when{
            apitype == api.API_GET_POST_DATA ->{
                val jsonObject = JsonObject()
                jsonObject.addProperty("type", "getPostData")
                jsonObject.addProperty("id", postId)

                //LOG TO SERVER ON ERROR
                request = jsonObject.toString()
                requestUrl = apitype

                Log.e("REQUEST", jsonObject.toString())

                // Ion's timeout is in milliseconds, so the request gives up after 15 seconds.
                return Ion.with(this@PostActivity)
                    .load(api.API_GET_POST_DATA)
                    .setTimeout(15000)
                    .setJsonObjectBody(jsonObject) as Builders.Any.B
            }

        }

        return null

    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

        val gson = Gson()

        when{

            apitype == api.API_GET_POST_DATA ->{

                // Success means the success field, read as a string, equals Const.TRUE. Any other
                // value goes to ErrorCallBack with the server's message.
                if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                    val responseJSonObject = jsonstring.getJSONObject(Const.DATA)
                    // On a Gson parse failure, the stored request and URL are attached to the
                    // Crashlytics report, and the WebView is left untouched.
                    try {
                        postData = gson.fromJson(responseJSonObject.toString(), Data::class.java)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("request",request)
                        Crashlytics.setString("requestUrl",requestUrl)
                        Crashlytics.logException(e)
                        return
                    }
                    setUpWebView(postData?.post_content)




                } else {
                    ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
                }

            }
        }


    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {


    }

     private fun loadPostData(){
         postTitle.text = postTitle_
     }

    private fun setUpWebView(postContent: String?) {
        // Any exception while configuring or loading the WebView is printed and dropped, leaving
        // the WebView as it was.
        try {
            postWebView.settings.javaScriptEnabled = true
            val webSettings = postWebView.settings
            webSettings.textSize = WebSettings.TextSize.SMALLER

            //Calculate the size
            val resources = resources
            // 20 is passed through Helper.getPixelsForDp, and the result is written into the CSS
            // font-size as px.
            val fontSize = 20
            val fontSizePx = Helper.getPixelsForDp(resources, fontSize)

            // The stylesheet forces images, iframes, body and divs to full width and strips side
            // margins and padding from blockquotes and figures. It also makes text and links black
            // with no underline, so the post's HTML fits the screen width.
            val TEXT_HTML_START = "<html><head>" +
                    "<style>" +
                    "img{width:100%!important}" +
                    "blockquote,figure{margin-left:0px!important;padding-left:0px!important;margin-right:0px!important;padding-right:0px!important}" +
                    "a{text-decoration:none !important;color: #000000;}" +
                    "iframe{width:100% !important;}" +
                    "body,div{" +
                    "width:100% !important;" +
                    "font-size:"+
                    fontSizePx +
                    "px !important;" +
                    "color: #000000; !important" +
                    "}" +
                    "</style></head><body>"
            val TEXT_HTML_END = "</body></html>"

            val htmlText = TEXT_HTML_START + postContent + TEXT_HTML_END


            // A wide viewport with overview mode makes the WebView zoom out to fit content that is
            // wider than the screen.
            postWebView.settings.useWideViewPort = true
            postWebView.settings.loadWithOverviewMode = true

            // With a null base URL, relative links and images in the post have no host to resolve
            // against.
            postWebView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    /**
     * The WebView is paused here as well as in onPause.
     */
    override fun onStop() {

        val myWebView = findViewById<View>(R.id.postWebView) as WebView
        myWebView?.onPause()
        super.onStop()
    }

    override fun onPause() {
        val myWebView = findViewById<View>(R.id.postWebView) as WebView
        myWebView?.onPause()
        super.onPause()

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar's up arrow goes through onBackPressed, so it closes with the same slide
            // animation as the back key.
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
