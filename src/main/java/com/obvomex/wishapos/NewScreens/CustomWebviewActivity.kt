/*
 * Shows a store-related link in an in-app WebView whose toolbar and status bar use the selected
 * store's theme colours. initViews reads the "link" from the launching intent, seeds the WebView
 * cookie store with login cookies for the store's home_url host, and installs the page, chrome and
 * download clients. Page file pickers, geolocation prompts and audio or contacts requests are
 * allowed only when the matching store setting equals 1. Each of these is held in a field while a
 * system screen or permission dialog is open. onActivityResult and onRequestPermissionsResult then
 * complete the held callback or request by matching request codes.
 */
package com.obvomex.wishapos.NewScreens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.CheckConnection
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI
import java.net.URISyntaxException

import okhttp3.Cookie

/**
 * onCreate must run initViews before setUiColor, because setUiColor tints the views that initViews
 * looks up.
 */
class CustomWebviewActivity : AppCompatActivity() {

    var customWebview: WebView? = null
    var value: String? = null
    internal var c: Bundle? = null
    var progress: ProgressBar? = null
    var no_internet_linear: RelativeLayout? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var home_url: String? = null
    var iv_refresh: ImageView? = null
    var iv_elipse: ImageView? = null
    var iv_back_arrow: ImageView? = null
    var iv_forward_arrow: ImageView? = null
    var ll_back_arrow: LinearLayout? = null
    var card_toolbar: CardView? = null
    /**
     * Request code passed by takePhotoFromCamera; onActivityResult has no branch for it, so a
     * result with this code takes the generic else path.
     */
    var CAMERA = 2
    private lateinit var mContext: Context
    /**
     * Camera capture from the chooser dialog uses 1, gallery pick uses the literal 2 and document
     * pick uses REQUEST_CODE (3); onActivityResult decides how to read each result by this code.
     */
    val REQUEST_IMAGE_CAPTURE = 1
    val REQUEST_CODE = 3
    private var mCapturedImageURI: Uri? = null
    private val IMAGE_DIRECTORY = "/directory"

    /**
     * Stays "show" until the first onPageFinished sets it to "hide", so only the first
     * onPageStarted forces the WebView visible.
     */
    internal var showOrHideWebViewInitialUse = "show"

    private val INPUT_FILE_REQUEST_CODE = 1
    var customViewContainer: FrameLayout? = null
    var file: File? = null
    var fileUri: Uri? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    var iv_back: ImageView? = null
    /**
     * Pending answer to the page's file input; set in onShowFileChooser and answered once (with
     * URIs or null) in onActivityResult or the dialog's cancel listener, then cleared.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mCameraPhotoPath: String? = null
    private val PERMISSIONS_REQUEST_READ_CONTACTS = 5
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * The WebView media/contacts request currently waiting on a runtime permission; granted later
     * by askForPermission or onRequestPermissionsResult with codes 113 or 5.
     */
    private var mPermissionRequest: PermissionRequest? = null
    /**
     * Origin and callback from a geolocation prompt, kept until the code-112 permission result
     * answers them.
     */
    var mGeoLocationRequestOrigin: String? = null
    var mGeoLocationCallback: GeolocationPermissions.Callback? = null
    val RC_TAKE_PHOTO = 1

    private var baseStyle: BaseStyle? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_webview)

        // home_url is read here and read again in setUiColor; initViews needs it for the cookie
        // domain.
        home_url = SharedPreference.getInstance().getSelectedStore()?.home_url;

        initViews()

        setUiColor()

    }


    /**
     * Applies the store's header colours: the secondary colour tints the title text and every
     * toolbar icon, and the primary colour fills the toolbar card and the status bar. With no
     * base_style, the default layout colours stay in place.
     */
    private fun setUiColor() {

        baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style
        home_url = SharedPreference.getInstance().getSelectedStore()?.home_url;
        if (baseStyle != null) {

            text_toolbar!!.setTextColor(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color))
            )
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
            iv_refresh!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
            iv_elipse!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
            iv_back_arrow!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )

            iv_forward_arrow!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )


            // Status-bar colour can only be set from Lollipop on, and it needs the
            // system-bar-background flag with translucency cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = getWindow()

                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

                // finally change the color
                window.statusBarColor =
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
            }


        }


    }

    /**
     * Looks up the views and reads the target link from the "extra" bundle. With no connection, it
     * shows the offline panel and skips all WebView setup. Otherwise it configures settings,
     * cookies, clients and toolbar actions, then loads the link. The back and forward arrows are
     * wired in both cases.
     */
    private fun initViews() {
        mContext = this@CustomWebviewActivity
        customViewContainer = findViewById(R.id.customViewContainer)
        no_internet_linear = findViewById(R.id.no_internet_linear)
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        text_toolbar = findViewById(R.id.text_toolbar)
        iv_refresh = findViewById(R.id.iv_refresh)
        iv_elipse = findViewById(R.id.iv_elipse)
        ll_back_arrow = findViewById(R.id.ll_back_arrow)
        iv_back_arrow = findViewById(R.id.iv_back_arrow)
        iv_forward_arrow = findViewById(R.id.iv_forward_arrow)
        progress = findViewById(R.id.progressBar)
        customWebview = findViewById(R.id.webViewcustom)

        // A fully transparent background, so the layout behind shows through until the page
        // paints.
        customWebview!!.setBackgroundColor(0x00000000);

        ll_back!!.setOnClickListener {
            finish()
        }


        // The launching intent must carry a bundle under "extra" with a "link" string; without it
        // the !! calls below throw. The link is both the toolbar title and the page to load.
        c = intent.getBundleExtra("extra")
        text_toolbar!!.setText(c!!.getString("link"))
        value = c!!.getString("link")
        Log.e("abc", value!!)
        if (!CheckConnection.isConnection(mContext)) {
            no_internet_linear!!.visibility = View.VISIBLE
            customWebview!!.visibility = View.GONE
        } else {

            // Clearing the cache before loading, including disk files, means each open of the
            // screen fetches fresh content.
            customWebview!!.clearCache(true)

            customWebview!!.getSettings().setDomStorageEnabled(true)

            customWebview!!.getSettings().setAppCacheEnabled(true)


            customWebview!!.getSettings().setLoadsImagesAutomatically(true)

            // HTTPS pages may not load HTTP sub-resources.
            customWebview!!.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)

            customWebview!!.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)

            customWebview!!.getSettings().setJavaScriptEnabled(true)

            // Navigation decisions and the toolbar arrow state are handled by CustomWebViewClient.
            customWebview!!.setWebViewClient(CustomWebViewClient())

            customWebview!!.getSettings().setLoadsImagesAutomatically(true)
            customWebview!!.setOverScrollMode(View.OVER_SCROLL_NEVER);

            try {
                var domainName: String = ""
                var cookielogIn: Cookie? = null
                var cookiePass: Cookie? = null
                var sessionStringCookie: String? = null


                domainName = URI(home_url).host
                cookielogIn = Cookie.Builder()
                    .domain(
                        domainName
                            .toString()
                    )
                    .name("wordpress_logged_in_" + SharedPreference.getInstance().getString(Const.cookie_hash))
                    .path("/")
                    .value(SharedPreference.getInstance().getString(Const.wordpress_logged_in_))
                    .build()
                cookiePass = Cookie.Builder()
                    .domain(
                        domainName
                            .toString()
                    )
                    .name("wordpress_" + SharedPreference.getInstance().getString(Const.wordpress_))
                    .path("/")
                    .value(SharedPreference.getInstance().getString(Const.wordpress_))
                    .build()


                // The sync manager is only needed on older platforms, where cookies reach the
                // WebView through sync().
                CookieSyncManager.createInstance(this)
                val instance1: CookieManager = CookieManager.getInstance()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    instance1.setAcceptThirdPartyCookies(customWebview, true);
                } else {
                    instance1.setAcceptCookie(true);
                }

                // Old cookies are wiped before the fresh login cookie is written, so a previous
                // store's session is not sent.
                instance1.removeAllCookie()
                sessionStringCookie = ""
                // The cookie header string takes the form "name=value; domain=host", for example
                // "<name>=<value>; domain=shop.example.com", and it is stored under the cookie's
                // domain.
                if (cookielogIn != null) {
                    sessionStringCookie = cookielogIn!!.name() + "=" +
                            cookielogIn!!.value() + "; domain=" + cookielogIn!!.domain()
                    instance1.setCookie(cookielogIn!!.domain(), sessionStringCookie)
                    CookieSyncManager.getInstance().sync()
                }


                val cookieManager: CookieManager = CookieManager.getInstance()
                // The same string is also stored against the full home_url, so a lookup by the
                // page URL finds it.
                cookieManager.setCookie(home_url, sessionStringCookie!!)
                CookieManager.getInstance().setAcceptThirdPartyCookies(customWebview, true);
                customWebview!!.loadUrl(value!!)
            } catch (e: Exception) {
                e.printStackTrace();
            }


            // Every initial load sends an "Ams-App-Ver" header holding the stored app version
            // name. This call runs even when the cookie block above failed, and it replaces any
            // navigation begun there.
            var header: MutableMap<String, String> = HashMap()
            header.put(
                "Ams-App-Ver",
                SharedPreference.getInstance().getString(Constants.VERSIONNAME)
            )
            customWebview!!.loadUrl(value!!, header)

            Log.e("abc", value!!)
            customWebview!!.visibility = View.VISIBLE


            // Refresh reloads the original link from the bundle, not the page currently shown, and
            // shows the spinner until onPageFinished hides it.
            iv_refresh!!.setOnClickListener(View.OnClickListener {
                progress!!.visibility = View.VISIBLE
                customWebview!!.loadUrl(c?.getString("link").toString())
            })

            // The overflow menu offers share, open in browser and copy link. Each acts on value,
            // the original link. Unknown items return false so the menu reports them as unhandled.
            iv_elipse!!.setOnClickListener {

                var popup = PopupMenu(this, it)
                //inflating menu from xml resource
                popup.inflate(R.menu.web_menu)
                //adding click listener


                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.share -> {


                            val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, value!!)
                            }
                            try {
                                startActivity(Intent.createChooser(sendIntent, "Share via"))
                            } catch (e: ActivityNotFoundException) {
                                startActivity(Intent.createChooser(sendIntent, "Share via"))
                            }

                        }

                        // Hands the link to whatever app handles ACTION_VIEW for its scheme,
                        // usually a browser.
                        R.id.browser -> {

                            val uri = Uri.parse(value!!)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        }
                        // Copies the original link as plain text under the clip label "Copied
                        // Text".
                        R.id.link -> {

                            val clipboard =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clip =
                                ClipData.newPlainText("Copied Text", value!!)
                            clipboard.setPrimaryClip(clip)

                            Toast.makeText(
                                getApplicationContext(),
                                "Link copied to clipboard.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }

                        else -> return@setOnMenuItemClickListener false

                    }
                    true
                }

                //displaying the popup
                popup.show()


            }


            // Handles full-screen content, file inputs, geolocation prompts and media/contacts
            // requests, each gated by a store permission flag.
            customWebview!!.setWebChromeClient(object : WebChromeClient() {

                // Full-screen content (for example, video) replaces the WebView inside
                // customViewContainer until onHideCustomView swaps visibility back.
                override fun onShowCustomView(
                    view: View,
                    callback: CustomViewCallback
                ) {
                    super.onShowCustomView(view, callback)
                    customWebview!!.visibility = View.GONE
                    customViewContainer!!.visibility = View.VISIBLE
                    customViewContainer!!.addView(view)
                }

                override fun onHideCustomView() {
                    super.onHideCustomView()
                    customWebview!!.visibility = View.VISIBLE
                    customViewContainer!!.visibility = View.GONE
                }


                // Returns true only when is_enable_camera_permission is 1. In that case the bottom
                // sheet takes over and mFilePathCallback must later get an answer. Otherwise it
                // returns false and the WebView handles the input with its default behaviour. The
                // chain of !! needs a selected store with theme, app_settings and
                // android_permissions present.
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {


                    var enable_camera_permission =
                        SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_camera_permission;

                    if (enable_camera_permission != null && enable_camera_permission == 1) {


                        // A chooser still waiting from an earlier tap gets a null answer before it
                        // is replaced, so no callback is left unanswered.
                        if (mFilePathCallback != null) {
                            mFilePathCallback!!.onReceiveValue(null)
                        }
                        mFilePathCallback = filePathCallback

                        var permission = arrayOf(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA
                        )

                        // Asks for camera and storage permissions (code 111) each time the chooser
                        // opens; already granted permissions come back without showing a dialog.
                        setupPermissions()


                        val dialog = BottomSheetDialog(this@CustomWebviewActivity)

                        dialog.setContentView(R.layout.dialog_permission)
                        val ll_photo = dialog.findViewById<LinearLayout>(R.id.ll_takephoto)
                        val iv_cross = dialog.findViewById<ImageView>(R.id.iv_cross)

                        // Picking an option calls dismiss(), not cancel(), so the cancel listener
                        // does not fire and the callback stays pending until onActivityResult
                        // answers it.
                        ll_photo!!.setOnClickListener {

                            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                            try {
                                startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE)
                            } catch (e: ActivityNotFoundException) {
                            }
                            dialog!!.dismiss()
                        }

                        val ll_choose_photo = dialog.findViewById<LinearLayout>(R.id.ll_choosephoto)
                        val ll_choose_file = dialog.findViewById<LinearLayout>(R.id.ll_choosefile)
                        // Gallery pick uses request code 2, which onActivityResult handles in its
                        // generic branch by reading data.data.
                        ll_choose_photo!!.setOnClickListener {
                            val SelectedImageIntent =
                                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            startActivityForResult(SelectedImageIntent, 2)
                            dialog!!.dismiss()
                        }

                        ll_choose_file!!.setOnClickListener {
                            val intent5 = Intent(Intent.ACTION_OPEN_DOCUMENT)
                            intent5.addCategory(Intent.CATEGORY_OPENABLE)
                            intent5.type = "*/*"
                            startActivityForResult(intent5, REQUEST_CODE)
                            dialog!!.dismiss()
                        }
                        iv_cross!!.setOnClickListener {
                            dialog!!.cancel()
                        }
                        // Reached through the cross button or by dismissing the sheet by back or
                        // outside touch; the page is told no file was chosen.
                        dialog.setOnCancelListener {
                            mFilePathCallback?.onReceiveValue(null)
                            mFilePathCallback = null
                        }


                        dialog.show()



                    }

                    // Must match the branch above: true only when the sheet was shown and will
                    // answer the callback.
                    return enable_camera_permission != null && enable_camera_permission == 1


                }


                //for Geolocation permissions
                override fun onGeolocationPermissionsShowPrompt(
                    origin: String?,
                    callback: GeolocationPermissions.Callback?
                ) {
                    // Acts only when is_enable_location_permission is 1. If ACCESS_FINE_LOCATION
                    // is already granted, the origin is allowed at once. Otherwise origin and
                    // callback are stored and code 112 is requested. Both rationale branches do
                    // the same thing.
                    super.onGeolocationPermissionsShowPrompt(origin, callback)


                    var enable_location_permission =
                        SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_location_permission;

                    if (enable_location_permission != null && enable_location_permission == 1) {


                        // Clears any earlier stored prompt, so a later 112 result answers only
                        // this origin.
                        mGeoLocationRequestOrigin = null
                        mGeoLocationCallback = null

                        if (ContextCompat.checkSelfPermission(
                                this@CustomWebviewActivity,
                                android.Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {


                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this@CustomWebviewActivity,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION
                                )) {

                                mGeoLocationRequestOrigin = origin
                                mGeoLocationCallback = callback
                                ActivityCompat.requestPermissions(this@CustomWebviewActivity,
                                    arrayOf(
                                        android.Manifest.permission.ACCESS_FINE_LOCATION
                                    ), 112)
                            } else {

                                mGeoLocationRequestOrigin = origin
                                mGeoLocationCallback = callback
                                ActivityCompat.requestPermissions(this@CustomWebviewActivity,
                                    arrayOf(
                                        android.Manifest.permission.ACCESS_FINE_LOCATION
                                    ), 112)
                            }
                        } else {

                            // The arguments are origin, allow = true, retain = false, so the grant
                            // is not remembered and the page is asked again next time.
                            callback!!.invoke(origin, true, false)
                        }


                    }


                }

                // A request can be held for audio (flag is_enable_microphone_permission) and for
                // contacts (flag is_enable_contacts_permission). When either flag is 1 it is
                // stored in mPermissionRequest and granted later. When neither flag is 1, the
                // stored field differs from this request and the request is denied at the end.
                override fun onPermissionRequest(request: PermissionRequest?) {

                    var enable_microphone_permission =
                        SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_microphone_permission;

                    if (enable_microphone_permission != null && enable_microphone_permission == 1) {

                        // askForPermission grants straight away if RECORD_AUDIO is already held;
                        // otherwise it asks with code 113 and onRequestPermissionsResult grants.
                        mPermissionRequest = request
                        val requestedResources: Array<String> = request!!.getResources()

                        for (r in requestedResources) {
                            if (r == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                                askForPermission(
                                    request.getOrigin().toString(),
                                    android.Manifest.permission.RECORD_AUDIO,
                                    113
                                )
                            }
                        }


                    }

                    // Contacts uses request code PERMISSIONS_REQUEST_READ_CONTACTS (5). If
                    // READ_CONTACTS is already granted nothing is asked here, and the stored
                    // request is not granted in this method.
                    var enable_contacts_permission =
                        SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_contacts_permission;

                    if (enable_contacts_permission != null && enable_contacts_permission == 1) {
                        mPermissionRequest = request
                        val permissionCheck = ContextCompat.checkSelfPermission(
                            mContext,
                            android.Manifest.permission.READ_CONTACTS
                        )
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    mContext as CustomWebviewActivity,
                                    android.Manifest.permission.READ_CONTACTS
                                )

                            ) {

                                requestPermissions(
                                    arrayOf(
                                        android.Manifest.permission.READ_CONTACTS
                                    ), PERMISSIONS_REQUEST_READ_CONTACTS
                                )

                            } else {
                                ActivityCompat.requestPermissions(
                                    mContext as CustomWebviewActivity,
                                    arrayOf(
                                        android.Manifest.permission.READ_CONTACTS
                                    ),
                                    PERMISSIONS_REQUEST_READ_CONTACTS
                                )
                            }
                        }
                    }

                    // Reference comparison: the request is denied only if neither flag stored it,
                    // for example when both settings are 0 and the field still holds an older
                    // request or null.
                    if (mPermissionRequest !== request) {
                        request?.deny()
                    }


                }


            })


            /* This segment of code handles downloads */
            customWebview!!.setDownloadListener(object : DownloadListener {
                // Downloads are not saved in-app; the URL goes to an external ACTION_VIEW handler.
                override fun onDownloadStart(
                    url: String?,
                    userAgent: String?,
                    contentDisposition: String?,
                    mimeType: String?,
                    contentLength: Long
                ) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }

            })





        }

        // A dimmed back arrow (alpha 0.5) means there is no history; full opacity (1.0) means
        // goBack will work. onPageFinished refreshes this after each load.
        if (customWebview != null) {
            if (customWebview!!.canGoBack()) {
                ll_back_arrow!!.alpha = 1.0f

            } else {
                ll_back_arrow!!.alpha = 0.5f

            }
        } else {
            ll_back_arrow!!.alpha = 0.5f

        }


        // The spinner is shown even if there is nothing to go back to; it stays visible until the
        // next onPageFinished.
        iv_back_arrow!!.setOnClickListener {
            progress!!.visibility = View.VISIBLE
            if (customWebview!!.canGoBack()) {
                customWebview!!.goBack()
            }
        }


        iv_forward_arrow!!.setOnClickListener {
            progress!!.visibility = View.VISIBLE
            if (customWebview!!.canGoForward()) {
                customWebview!!.goForward()
            }
        }


    }

    /**
     * Grants every resource of the stored WebView request when the Android permission is already
     * held. Otherwise it requests the permission with requestCode, and onRequestPermissionsResult
     * grants on success. mPermissionRequest must be set first.
     */
    fun askForPermission(origin: String, permission: String, requestCode: Int) {
        Log.d("WebView", "inside askForPermission for" + origin + "with" + permission)

        if (ContextCompat.checkSelfPermission(
                applicationContext,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permission
                )
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            } else {

                ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            }
        } else {

            // Grants every resource the page asked for, not only the one that triggered this call.
            mPermissionRequest!!.grant(mPermissionRequest!!.resources)

        }

    }

    /**
     * Turns a picker or camera result into the URI array for the pending file input. A camera
     * capture (code 1 with RESULT_OK) saves the thumbnail to the media store and passes its URI.
     * Codes 3 and 2 use data.data. For example, a camera capture cancelled with code 1 and no data
     * falls to the last branch, mCameraPhotoPath is null, and the page receives null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        var results: Array<Uri>? = null


        // The "data" extra is only the small thumbnail bitmap that ACTION_IMAGE_CAPTURE returns
        // when no output URI is given.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            val extras = data!!.extras
            val propic = extras!!["data"] as Bitmap
            val tempUri = getImageUri(this, propic)
            val str = tempUri.toString()
            Log.d("str", str)
            results = arrayOf(Uri.parse(tempUri.toString()))

        } else if (requestCode == REQUEST_CODE) {
            // With no returned intent, the stored camera path is used when present; otherwise
            // results stays null.
            if (data == null) {
                if (mCameraPhotoPath != null) {
                    results = arrayOf(Uri.parse(mCameraPhotoPath))
                }
            } else {
                val str = data.data!!.toString()
                results = arrayOf(Uri.parse(str))
            }
        } else {
            if (data == null) {
                if (mCameraPhotoPath != null) {
                    results = arrayOf(Uri.parse(mCameraPhotoPath))
                }
            } else {
                val str = data.data!!.toString()
                results = arrayOf(Uri.parse(str))
            }
        }

        // The callback is answered once and cleared, so a later result for another request code
        // cannot reach a stale callback.
        mFilePathCallback?.onReceiveValue(results)
        mFilePathCallback = null

    }


    /**
     * Keeps the toolbar arrows in step with history and routes navigations. Every link other than
     * the current one is opened outside this WebView instance.
     */
    inner class CustomWebViewClient : WebViewClient() {
        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            Log.e("URL_STARTED", url)
            // Only the first page start forces visibility, because onPageFinished flips the flag
            // to "hide".
            if (showOrHideWebViewInitialUse == "show") {
                // Do anything when the link is open for the first time
                customWebview!!.visibility = View.VISIBLE
            }
        }

        /**
         * After each load, this dims or undims the back arrow, enables each arrow only when
         * history allows, shows the WebView and hides the spinner started by refresh or the
         * arrows.
         */
        override fun onPageFinished(view: WebView, url: String) {

            if (customWebview != null) {
                if (customWebview!!.canGoBack()) {
                    ll_back_arrow!!.alpha = 1.0f
                } else {
                    ll_back_arrow!!.alpha = 0.5f
                }
            } else {
                ll_back_arrow!!.alpha = 0.5f
            }


            iv_back_arrow!!.setEnabled(view.canGoBack())

            iv_forward_arrow!!.setEnabled(view.canGoForward())

            view.visibility = View.VISIBLE
            showOrHideWebViewInitialUse = "hide"
            progress!!.visibility = View.GONE
            super.onPageFinished(view, url)
        }

        /**
         * The legacy string overload lets the WebView load every URL itself; newer platforms call
         * the request overload below instead.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Log.e("URL_OVERRIDE", "String" + url)
            return false
        }

        override fun shouldOverrideUrlLoading(
            webview: WebView,
            request: WebResourceRequest
        ): Boolean {

            val url = request.url
            Log.e("URL_OVERRIDE", "Request" + url)

            if (request.url.toString().contains("youtube.com")) {

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString())))
            } else {
                // A navigation to the exact current link is only logged and then swallowed by the
                // final return true.
                if (value!!.equals(request.url.toString())) {
                    Log.e("cheange", "Not Change")
                } else if (request.url.toString().startsWith("http")) {
                    val intent = Intent(
                        this@CustomWebviewActivity,
                        CustomWebviewActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putString("link", request.url.toString())
                    intent.putExtra("extra", bundle)
                    // The new screen receives the URL under "link" in the "extra" bundle, matching
                    // what initViews reads. startsWith("http") matches https too.
                    ContextCompat.startActivity(this@CustomWebviewActivity, Intent(intent), bundle)

                    return true
                }
                // For intent: URLs, only a browser_fallback_url extra is used, loaded in this same
                // WebView. A parse failure or a missing fallback falls through to the final return
                // true.
                if (request.url.toString().startsWith("intent:")) {
                    try {
                        val intent: Intent =
                            Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        if (fallbackUrl != null) {
                            webview.loadUrl(fallbackUrl)
                            return true
                        }
                    } catch (e: URISyntaxException) {
                    }
                }
                // Dialer and SMS links open the system app and then close this screen.
                if (request.url.toString().startsWith("tel:")) {
                    try {
                        val intent2 = Intent(Intent.ACTION_DIAL)
                        intent2.data = Uri.parse("tel:" + request.url.toString().replace("tel:", ""))
                        startActivity(intent2)
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
                if (request.url.toString().startsWith("sms:")) {
                    try {
                        val intent3 = Intent(Intent.ACTION_VIEW)
                        intent3.data = Uri.parse("sms:" + request.url.toString().replace("sms:", ""))
                        startActivity(intent3)
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
            return true
        }

    }


    /**
     * Returns false at the first permission not granted and true when all are granted; an empty
     * list gives true. The context must be non-null.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(
                    context!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }


    /**
     * Routes results by request code: 111 from setupPermissions, 112 for geolocation, 113 for
     * audio and 5 for contacts. Only the first grant result is checked in each case.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 111) {

            var CameraPermission: Int? = null

            if (grantResults.size > 0) {
                CameraPermission = grantResults[0]

            }


        } else if (requestCode == 112) {
            // The stored geolocation callback gets allow = true or false, always with retain =
            // false; it is skipped if no prompt was stored.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mGeoLocationCallback?.invoke(
                    mGeoLocationRequestOrigin,
                    true,
                    false
                )
            } else {
                mGeoLocationCallback?.invoke(
                    mGeoLocationRequestOrigin,
                    false,
                    false
                )
            }
        } else if (requestCode == 113) {

            Log.d("WebView", "PERMISSION FOR AUDIO")
            // Grants the stored WebView request only on success. On denial it gets no answer here.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                mPermissionRequest!!.grant(mPermissionRequest!!.resources)
            }
        } else if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                mPermissionRequest!!.grant(mPermissionRequest!!.resources)
            }
        }


    }


    /**
     * Writes the WebView's back/forward history into the saved state bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        customWebview!!.saveState(outState)
    }


    /**
     * The toolbar is hidden in landscape to give the page full height and shown again in portrait;
     * other orientation values leave it as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            card_toolbar!!.visibility = View.VISIBLE
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            card_toolbar!!.visibility = View.GONE
        }

    }


    fun takePhotoFromCamera() {

        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA)
    }

    /**
     * Saves the bitmap into the shared image collection with the title "Title" and returns the
     * content URI string that insertImage gives back.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path =
            MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }

    /**
     * Requests camera and storage permissions together under code 111 on API 23 and above; older
     * platforms grant them at install, so nothing is requested there.
     */
    fun setupPermissions() {

        val permissions =
            arrayOf(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 111)
        }

    }

}
