/*
 * Hosts a WebView that opens a URL passed in the fragment arguments, with a toolbar for refresh,
 * back, forward and a popup menu, and colors that toolbar from the selected store's base style.
 * onCreateView reads the start URL and the store's home URL. onViewCreated then runs initViews,
 * which configures the WebView, seeds a login cookie for the home URL's host and attaches the
 * clients, followed by setUiColor. The anonymous WebChromeClient gates file upload, geolocation,
 * microphone and contacts on per-store flags, parking pending callbacks in fields that
 * onActivityResult and onRequestPermissionsResult complete later. CustomWebViewClient keeps
 * navigation to the start URL inside this WebView and sends other links to another activity or to
 * system apps.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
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

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.CheckConnection
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.RemoveItem
import com.google.android.material.bottomsheet.BottomSheetDialog

import okhttp3.Cookie

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class CustomeWebviewFragment : Fragment() {
    var iv_refresh: ImageView? = null
    var iv_elipse: ImageView? = null
    var iv_back_arrow: ImageView? = null
    var iv_forward_arrow: ImageView? = null
    var progress: ProgressBar? = null
    var customWebview: WebView? = null
    /**
     * Pending upload callback from the WebView's file chooser. It is answered with Uris or null
     * and then cleared in onActivityResult, in the bottom sheet's cancel listener, or when a newer
     * chooser request replaces it.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private val PERMISSIONS_REQUEST_READ_CONTACTS = 5
    private val INPUT_FILE_REQUEST_CODE = 1
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Read by onActivityResult as a fallback Uri string when a result comes back without data; it
     * is only used when non-null.
     */
    private var mCameraPhotoPath: String? = null
    private var mCapturedImageURI: Uri? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    var customViewContainer: FrameLayout? = null
    /**
     * Request code for the camera intent; onActivityResult matches it with RESULT_OK to take the
     * thumbnail Bitmap from the result extras.
     */
    val REQUEST_IMAGE_CAPTURE = 1
    /**
     * Request code for the document picker opened from the upload sheet; onActivityResult takes
     * the picked Uri from the result data for it.
     */
    val REQUEST_CODE = 3
    var removeItem: RemoveItem? = null
    private lateinit var mContext: Context
    var card_toolbar: CardView? = null
    private var mRootView: View? = null
    /**
     * Start URL from the fragment arguments. It is also the page the refresh button reloads and
     * the link the popup menu opens, copies or shares, and CustomWebViewClient may append a
     * trailing slash to it.
     */
    var myValue: String? = null
    /**
     * Home URL of the selected store; its host becomes the cookie domain, and the full URL is also
     * a cookie target in initViews.
     */
    var home_url: String? = null
    internal var c: Bundle? = null
    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var hamburger: LinearLayout? = null
    var ll_back: LinearLayout? = null
    var ll_back_arrow: LinearLayout? = null
    /**
     * Origin and callback of a geolocation prompt that is waiting on the location permission;
     * onRequestPermissionsResult answers the callback for request code 112.
     */
    var mGeoLocationRequestOrigin: String? = null
    var mGeoLocationCallback: GeolocationPermissions.Callback? = null
    /**
     * WebView permission request (microphone or contacts) waiting on a runtime permission;
     * askForPermission and onRequestPermissionsResult grant all its resources once permission is
     * held.
     */
    private var mPermissionRequest: PermissionRequest? = null
    private var baseStyle: BaseStyle? = null
    var no_internet_linear: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val manager = requireActivity().supportFragmentManager
        manager.findFragmentByTag("testtag")

        try {
            // A missing argument bundle throws here and is swallowed, leaving myValue null.
            myValue = arguments!!.getString("url")
        } catch (e: Exception) {
        }

        // Safe calls leave home_url null when no store is selected; URI(null) in initViews then
        // throws, and its catch skips the cookie setup.
        home_url = SharedPreference.getInstance().getSelectedStore()?.home_url

        try {
            val inputMethodManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                mRootView!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The inflated view is kept in mRootView and returned; onViewCreated receives it and wires
        // it up.
        mRootView = inflater.inflate(R.layout.fragment_custome_webview, container, false)
        return mRootView
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before setUiColor, which dereferences the toolbar views that
        // initViews looks up.
        initViews(view)
        setUiColor()
    }


    /**
     * Looks up every toolbar and content view. Only when a connection is available does it
     * configure the WebView, seed the login cookie, load myValue and attach the clients and
     * listeners. When offline, the no-internet layout is shown instead and that whole block is
     * skipped, so refresh, the popup menu, file upload and permission handling are not wired. The
     * back, hamburger and history arrow setup after the block runs either way.
     */
    @SuppressLint("RestrictedApi", "SetJavaScriptEnabled")
    private fun initViews(v: View) {

        mContext = requireContext()
        customViewContainer = v!!.findViewById(R.id.customViewContainer)
        card_toolbar = v!!.findViewById(R.id.parent_toolbar)
        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        ll_back_arrow = v.findViewById(R.id.ll_back_arrow)
        hamburger = v.findViewById((R.id.hamburger))
        no_internet_linear = v.findViewById((R.id.no_internet_linear))

        text_toolbar = v.findViewById(R.id.text_toolbar)
        iv_refresh = v.findViewById(R.id.iv_refresh)
        iv_elipse = v.findViewById(R.id.iv_elipse)
        iv_back_arrow = v.findViewById(R.id.iv_back_arrow)
        iv_forward_arrow = v.findViewById(R.id.iv_forward_arrow)
        progress = v.findViewById(R.id.progressBar)

        customWebview = v.findViewById(R.id.fragmentwebView)


        // The back button closes the hosting activity, not just this fragment.
        ll_back!!.setOnClickListener { (context as Activity).finish() }

        // Connectivity is checked once, at view creation; losing the connection later does not
        // switch to the offline layout.
        if (!CheckConnection.isConnection(mContext)) {
            no_internet_linear!!.visibility = View.VISIBLE
            customWebview!!.visibility = View.GONE
        } else {
            // Wide viewport plus overview mode lay the page out at its declared width and zoom out
            // to fit the screen.
            customWebview!!.settings.setLoadWithOverviewMode(true)
            customWebview!!.settings.setSupportMultipleWindows(true)
            customWebview!!.settings.setJavaScriptEnabled(true)
            customWebview!!.settings.setDomStorageEnabled(true)
            customWebview!!.settings.setLoadsImagesAutomatically(true)
            customWebview!!.setWebViewClient(WebViewClient())
            // Pages loaded over HTTPS will not load HTTP subresources.
            customWebview!!.settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            customWebview!!.settings.setJavaScriptCanOpenWindowsAutomatically(true)
            customWebview!!.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // Replaces the whole default user agent string with this fixed value.
            customWebview!!.settings.userAgentString = "Android"
            customWebview!!.requestLayout()
            customWebview!!.settings.setDefaultTextEncodingName("utf-8");
            customWebview!!.isVerticalScrollBarEnabled = true
            customWebview!!.isHorizontalScrollBarEnabled = true
            customWebview!!.getSettings().setPluginState(WebSettings.PluginState.ON)
            customWebview!!.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND)
            // Serves cached responses whenever present, even expired ones, and goes to the network
            // only on a cache miss.
            customWebview!!.settings?.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
            customWebview!!.getSettings().setUseWideViewPort(true)
            // Scale 0 leaves the initial zoom to the WebView's default, which together with
            // overview mode fits the page to the screen width.
            customWebview!!.setInitialScale(0)

            try {


                // The cookie domain is the host of the store's home URL; a null or malformed
                // home_url throws here and skips all cookie setup.
                val url: URI = URI(home_url)
                val domain: String = url.host


                var cookieManager: Cookie?
                var cookie: Cookie?

                val USER_COOKIE =
                    Cookie.Builder().domain(domain).name("wordpress_logged_in_" + SharedPreference.getInstance().getString(Const.cookie_hash)).path("/")
                        .value(
                            SharedPreference.getInstance().getString(
                                Const.wordpress_logged_in_
                            )
                        ).build()

                // The login cookie's name is a fixed prefix followed by the stored cookie hash,
                // and its value is the string stored under Const.wordpress_logged_in_, scoped to
                // the home host and path /.
                cookieManager = USER_COOKIE
                cookie = cookieManager


                val WordpressCookie =
                    Cookie.Builder().domain(domain).name("wordpress_" + SharedPreference.getInstance().getString(Const.wordpress_)).path("/").value(
                        SharedPreference.getInstance().getString(
                            Const.wordpress_
                        )
                    )
                        .build()


                // createInstance must come before CookieSyncManager.getInstance() below, which
                // throws if no instance exists.
                val cookieSyncManager = CookieSyncManager.createInstance(requireContext())
                val cookieManagerr = CookieManager.getInstance()
                // On Lollipop and later, third-party cookies are accepted for this WebView; older
                // versions only enable cookies in general.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManagerr.setAcceptThirdPartyCookies(customWebview, true)
                } else {
                    cookieManagerr.setAcceptCookie(true)
                }

                // All existing WebView cookies are cleared first, so only the cookie written below
                // is present before the first load.
                cookieManagerr.removeAllCookie()

                val cookieString: String
                if (cookie != null) {
                    // Serialized as name=value; domain=host, which setCookie parses like a
                    // Set-Cookie header for the bare host.
                    cookieString = cookie.name() + "=" + cookie.value() + "; domain=" + cookie.domain()
                    cookieManagerr.setCookie(cookie.domain(), cookieString)
                    CookieSyncManager.getInstance().sync()
                } else {
                    cookieString = ""
                }


                val cookieSyncMngr = CookieManager.getInstance()
                // The same cookie string is also stored against the full home URL, in addition to
                // the bare host above.
                cookieSyncMngr.setCookie(
                    home_url,
                    cookieString
                )

                CookieManager.getInstance().setAcceptThirdPartyCookies(customWebview, true)
            } catch (except: Exception) {
                except.printStackTrace()
            }


            customWebview!!.loadUrl(myValue!!)
            customWebview!!.setWebChromeClient(WebChromeClient())
            customWebview!!.getSettings().setLoadsImagesAutomatically(true)
            // The custom client replaces the default WebViewClient set earlier, so link clicks on
            // the loaded page go through its shouldOverrideUrlLoading.
            customWebview!!.setWebViewClient(CustomWebViewClient())




            // Extra request header carrying the stored app version name. It is sent only with this
            // explicit load, not with the refresh reload or with navigations inside the page.
            val extraHeaders: MutableMap<String, String> = HashMap()
            extraHeaders["Ams-App-Ver"] =
                SharedPreference.getInstance().getString(Constants.VERSIONNAME).toString()

            customWebview!!.loadUrl(myValue!!, extraHeaders)
            customWebview!!.visibility = View.VISIBLE
            iv_refresh!!.setOnClickListener {
                // The progress bar shown here is hidden again by onPageFinished in
                // CustomWebViewClient.
                progress!!.visibility = View.VISIBLE
                customWebview!!.loadUrl(myValue!!)
            }
            iv_elipse!!.setOnClickListener {
                // Every menu action works on myValue, the start URL, not on whatever page the
                // WebView currently shows.
                val popup = PopupMenu(mContext, it)
                popup.inflate(R.menu.web_menu)
                popup.setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.browser -> {
                            val webpage: Uri = Uri.parse(myValue!!)
                            val intent = Intent(Intent.ACTION_VIEW, webpage)
                            startActivity(intent)
                        }
                        R.id.link -> {
                            val clipboard =
                                mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip =
                                android.content.ClipData.newPlainText("Copied Text", myValue!!)
                            clipboard.setPrimaryClip(clip)
                            Toast.makeText(mContext, "Link copied to clipboard.",
                                Toast.LENGTH_SHORT).show()
                        }
                        R.id.share -> {
                            val sharingIntent = Intent(Intent.ACTION_SEND)
                            // FLAG_ACTIVITY_NEW_DOCUMENT on the inner intent asks for the share
                            // target to open as its own task entry.
                            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                            sharingIntent.type = "text/plain"
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, myValue!!)
                            try {
                                startActivity(Intent.createChooser(sharingIntent, "Share via"))
                            } catch (ex: ActivityNotFoundException) {
                                startActivity(Intent.createChooser(sharingIntent, "Share via"))
                            }
                        }
                        else -> return@setOnMenuItemClickListener false
                    }
                    // Returning true marks the item as handled; unknown ids return false from the
                    // else branch above.
                    true
                }
                popup.show()
            }

            // Replaces the plain WebChromeClient set above; all later chrome callbacks come to
            // this object.
            customWebview!!.webChromeClient = object : WebChromeClient() {
                override fun onShowCustomView(
                    view: View,
                    callback: CustomViewCallback
                ) {
                    super.onShowCustomView(view, callback)
                    // Fullscreen content such as HTML5 video is shown in customViewContainer while
                    // the WebView is hidden; onHideCustomView reverses the visibility.
                    customWebview!!.visibility = View.GONE
                    customViewContainer!!.visibility = View.VISIBLE
                    customViewContainer!!.addView(view)
                }

                override fun onHideCustomView() {
                    super.onHideCustomView()
                    customWebview!!.visibility = View.VISIBLE
                    customViewContainer!!.visibility = View.GONE
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {

                    // Upload is offered only when the store's camera flag is 1. A null or other
                    // value skips the dialog, and the return below then gives false.
                    if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_camera_permission != null) {
                        if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_camera_permission == 1) {
                            // The WebView keeps one outstanding chooser callback; an older one
                            // still pending is answered with null before the new one is stored.
                            if (mFilePathCallback != null) {
                                mFilePathCallback?.onReceiveValue(null)
                                mFilePathCallback = null
                            }
                            mFilePathCallback = filePathCallback

                            var permissions: Array<String> = arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            )

                            // Asks for camera and storage permissions as the sheet appears; the
                            // sheet does not wait for the answer.
                            setupPermissions()


                            val mBottomSheetDialog = BottomSheetDialog(requireContext())
                            mBottomSheetDialog.setContentView(R.layout.dialog_permission)
                            var ll_takephoto = mBottomSheetDialog.findViewById<LinearLayout>(R.id.ll_takephoto)
                            var iv_cross = mBottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                            // Camera choice uses REQUEST_IMAGE_CAPTURE (1). A missing camera app
                            // is swallowed and the sheet is dismissed rather than cancelled, so
                            // the cancel listener does not run.
                            ll_takephoto!!.setOnClickListener {

                                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                try {
                                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
                                } catch (e: ActivityNotFoundException) {
                                }
                                mBottomSheetDialog.dismiss()
                            }
                            var ll_choosephoto =
                                mBottomSheetDialog.findViewById<LinearLayout>(R.id.ll_choosephoto)
                            var ll_choosefile =
                                mBottomSheetDialog.findViewById<LinearLayout>(R.id.ll_choosefile)
                            // Gallery choice uses request code 2, which onActivityResult handles
                            // in its generic branch that reads data.data.
                            ll_choosephoto!!.setOnClickListener {
                                val intent =
                                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                startActivityForResult(
                                    intent,
                                    2
                                )
                                mBottomSheetDialog.dismiss()
                            }

                            // Any openable document of any MIME type, returned under REQUEST_CODE
                            // (3).
                            ll_choosefile!!.setOnClickListener {
                                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                startActivityForResult(intent, REQUEST_CODE)
                                mBottomSheetDialog.dismiss()
                            }
                            iv_cross!!.setOnClickListener {
                                mBottomSheetDialog.cancel()
                            }
                            // Cancelling the sheet by the cross, back press or outside tap answers
                            // the WebView with null, so a later upload can start.
                            mBottomSheetDialog.setOnCancelListener {
                                mFilePathCallback?.onReceiveValue(null)
                                mFilePathCallback = null
                            }


                            mBottomSheetDialog.show()
                        }
                    }
                    // True is returned only when camera permission is enabled in the store
                    // settings and the dialog is shown; otherwise the WebView cancels the request.
                    return SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_camera_permission == 1
                }

                override fun onGeolocationPermissionsShowPrompt(
                    origin: String?,
                    callback: GeolocationPermissions.Callback?
                ) {
                    super.onGeolocationPermissionsShowPrompt(origin, callback)
                    // Location is handled only when the store's location flag is 1; otherwise only
                    // the super call above runs.
                    if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_location_permission != null) {
                        if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_location_permission == 1) {

                            // Any earlier saved prompt is dropped before this one is handled.
                            mGeoLocationCallback = null
                            mGeoLocationRequestOrigin = null

                            if (ContextCompat.checkSelfPermission(
                                    mContext,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                )
                                != PackageManager.PERMISSION_GRANTED) {

                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        mContext as Activity,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                    )) {
                                    // Permission is not granted
                                    mGeoLocationRequestOrigin = origin
                                    mGeoLocationCallback = callback

                                    // Both branches store the prompt and request the permission
                                    // with code 112; onRequestPermissionsResult answers the saved
                                    // callback for that code. Passing false as the retain flag
                                    // there means the WebView asks again on the next prompt.
                                    ActivityCompat.requestPermissions(mContext as Activity,
                                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                        112)



                                } else {

                                    // Permission is not granted

                                    // No explanation needed, we can request the permission.
                                    mGeoLocationRequestOrigin = origin
                                    mGeoLocationCallback = callback
                                    ActivityCompat.requestPermissions(mContext as Activity,
                                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                        112)
                                }
                            } else {
                                // Permission has already been granted
                                callback!!.invoke(origin, true, false)
                            }
                        }
                    }
                }


                override fun onPermissionRequest(request: PermissionRequest?) {

                    // check for microphone
                    if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_microphone_permission != null) {

                        // With the microphone flag set, the request is stored, and each
                        // AUDIO_CAPTURE resource triggers askForPermission with code 113. Other
                        // resource types in the same request get no separate check.
                        if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_microphone_permission == 1) {
                            mPermissionRequest = request

                            for (permission: String? in request!!.resources) {

                                when (permission) {
                                    "android.webkit.resource.AUDIO_CAPTURE" ->
                                        askForPermission(
                                            request.origin.toString(),
                                            Manifest.permission.RECORD_AUDIO,
                                            113)
                                }
                            }
                        }
                    }
                    // end microphone


                    // check for contacts
                    if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_contacts_permission != null) {
                        if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.android_permissions!!.is_enable_contacts_permission == 1) {

                            // Stores the request and asks for READ_CONTACTS under code 5 when it
                            // is not yet held; the grant then happens in
                            // onRequestPermissionsResult.
                            mPermissionRequest = request


                            if (ContextCompat.checkSelfPermission(
                                    mContext,
                                    Manifest.permission.READ_CONTACTS
                                )
                                != PackageManager.PERMISSION_GRANTED) {

                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        mContext as Activity,
                                        Manifest.permission.READ_CONTACTS
                                    )) {
                                    // Permission is not granted
                                    requestPermissions(
                                        arrayOf(Manifest.permission.READ_CONTACTS),
                                        PERMISSIONS_REQUEST_READ_CONTACTS
                                    )

                                } else {
                                    // Permission is not granted
                                    ActivityCompat.requestPermissions(mContext as Activity,
                                        arrayOf(Manifest.permission.READ_CONTACTS),
                                        PERMISSIONS_REQUEST_READ_CONTACTS)

                                }
                            }
                        }
                    }
                    // end contacts
                    if (mPermissionRequest !== request) {
                        // A request that neither flag stored is passed to the default handler,
                        // which denies it. Stored requests stay pending until a grant.
                        super.onPermissionRequest(request)
                    }
                }
            }



            // Downloads are handed to the system as a view intent for the file URL; nothing is
            // downloaded inside the app.
            customWebview!!.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLenght ->
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                )
            }
        }

        // A freshly configured WebView has no history, so this normally dims the back arrow to
        // half opacity; onPageFinished keeps it in sync afterwards.
        if (customWebview != null && customWebview!!.canGoBack()) {
            ll_back_arrow!!.setAlpha(1f)
        } else {
            ll_back_arrow!!.setAlpha(0.5f)
        }

        // The hamburger shows only when menu_type is neither empty nor null; for example, "" and
        // null both hide it.
        if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.menu?.menu_type != "") {
            if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.menu?.menu_type != null) {
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            }
        } else {
            hamburger!!.visibility = View.GONE
        }
        hamburger!!.setOnClickListener {
            startActivity(Intent(context, SideMenuActivity::class.java))
        }


        // Back and forward walk the WebView history; onPageFinished hides the progress bar shown
        // here.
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
     * Requests a runtime permission for a WebView resource. When the permission is already held,
     * it grants every resource in mPermissionRequest, not only the one checked. Both rationale
     * branches make the same request, so whichever runs, the result comes back under requestCode.
     * mPermissionRequest must be set before the call, as onPermissionRequest does.
     */
    fun askForPermission(origin: String, permission: String, requestCode: Int) {
        Log.d("WebView", "inside askForPermission for" + origin + "with" + permission)


        if (ContextCompat.checkSelfPermission(mContext, permission)
            != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity,
                    permission)) {
                ActivityCompat.requestPermissions(context as Activity, arrayOf(permission),
                    requestCode)

            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(context as Activity, arrayOf(permission),
                    requestCode)
            }
        } else {
            // Permission has already been granted
            mPermissionRequest!!.grant(mPermissionRequest!!.resources)


        }


    }

    /**
     * Creates an empty temporary file in the public Pictures folder. Its name is JPEG_ plus a
     * yyyyMMdd_HHmmss timestamp and an underscore, to which createTempFile adds random digits and
     * the .jpg suffix. Throws IOException when the folder cannot be written.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * Turns the result of the camera, gallery or document activity into the Uri array the pending
     * chooser callback expects, then answers and clears it. Code 1 with RESULT_OK stores the
     * thumbnail through getImageUri and uses its MediaStore Uri. Code 2 or 3 with data yields
     * [data.data]. A result with null data falls back to mCameraPhotoPath, or stays null if that
     * is null. A null array tells the WebView the upload was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var results: Array<Uri>? = null

        // Check that the response is a good one
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // ACTION_IMAGE_CAPTURE without an output Uri returns only a small thumbnail Bitmap
            // under the "data" extra.
            val img = data!!.extras!!.get("data")
            val img2 = img as Bitmap
            val str: Uri = getImageUri(requireContext(), img2)

            Log.d("str", str.toString())
            results = arrayOf(Uri.parse(str.toString()))
        } else {
            results = null
        }

        // This check is not chained to the camera branch with else, so a camera result with data
        // still runs this block. For code 1 the else branch below runs only when no camera Uri
        // was built above.
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                if (mCameraPhotoPath != null) {
                    results = arrayOf(Uri.parse(mCameraPhotoPath))
                }
            } else {
                val str: String = data.data!!.toString();


                results = arrayOf(Uri.parse(str))
            }
        } else if (results == null) {
            if (data == null) {
                if (mCameraPhotoPath != null) {
                    results = arrayOf(Uri.parse(mCameraPhotoPath))
                }
            } else {
                val str: String = data.data!!.toString();

                results = arrayOf(Uri.parse(str))
            }
        }

        // Answering with null is how a cancelled or empty pick reaches the page; clearing the
        // field lets the next chooser request proceed.
        mFilePathCallback?.onReceiveValue(results)
        mFilePathCallback = null;

    }


    /**
     * Returns false at the first permission not granted to mContext, and true when all are granted
     * or none are passed.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {

        for (permission: String in permissions) {
            if (ActivityCompat.checkSelfPermission(mContext, permission)
                != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }


    /**
     * Completes pending WebView requests by request code. Code 112 answers the saved geolocation
     * callback with allow or deny. Codes 113 and PERMISSIONS_REQUEST_READ_CONTACTS (5) grant every
     * resource of mPermissionRequest when the first result is granted. Code 111, from
     * setupPermissions, takes no action. Only grantResults[0] is read, matching the
     * single-permission requests made for 112, 113 and 5.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


        if (requestCode === 111) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode === 112) {
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // user has allowed this permission
                mGeoLocationCallback?.invoke(mGeoLocationRequestOrigin, true, false)
            } else {
                // user has not allowed this permission
                mGeoLocationCallback?.invoke(mGeoLocationRequestOrigin, false, false)
            }
        } else if (requestCode === 113) {
            Log.d("WebView", "PERMISSION FOR AUDIO")
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // user has allowed this permission
                mPermissionRequest!!.grant(mPermissionRequest!!.resources)
            }
        } else if (requestCode === PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // user has allowed this permission
                mPermissionRequest!!.grant(mPermissionRequest!!.resources)
            }

        }

    }

    /**
     * Reads the selected store's base style. When present, it colors the toolbar background with
     * header_primary_color, and the title and every toolbar icon with header_secondary_color. Each
     * color string passes through Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style




        if (baseStyle != null) {
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            iv_refresh!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            iv_back_arrow!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            iv_forward_arrow!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            iv_elipse!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)

            // The hamburger icon is looked up from the fragment's root view and tinted through its
            // drawable instead of a color filter.
            var test = view?.findViewById<View>(R.id.iv_hamburger)
            val unwrappedDrawable: Drawable = (test!! as ImageView).getDrawable()


            unwrappedDrawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))


        }
    }


    override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }

    /**
     * Decides for each navigation whether to reload the start page, open another activity, or hand
     * the link to a system app.
     */
    inner class CustomWebViewClient : WebViewClient() {


        /**
         * Always returns true, so the WebView never continues a navigation by itself; in-place
         * loads happen only through the explicit loadUrl calls below. For example, a myValue
         * ending in /shop becomes /shop/. A click to that same URL reloads it here, while any
         * other http or https link opens CustomWebviewActivity with the link in a bundle.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            webview: WebView,
            request: WebResourceRequest
        ): Boolean {
            Log.e("URL_OVERRIDE2", "Request" + request.url)

            // Any URL containing youtube.com goes to the system viewer instead, and the start URL
            // check below is skipped.
            if (request.url.toString().contains("youtube.com")) {
                val webpage: Uri = Uri.parse(request.url.toString())
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                startActivity(intent);
            } else {

                // Normalizes the start URL to end in a slash, so it can match request URLs that
                // carry one.
                if (myValue.toString().last() != '/') {
                    myValue = myValue + "/";
                }

                if (myValue!! == request.url.toString()) {

                    Log.e("cheange", "Not Change")
                    customWebview!!.loadUrl(myValue!!)

                } else {
                    if (request.url.toString().startsWith("http")) {
                        customWebview!!.stopLoading();
                        val intent = Intent(context as Activity, CustomWebviewActivity::class.java)

                        val bundle = Bundle()
                        bundle.putString("link", request.url.toString())
                        intent.putExtra("extra", bundle)
                        // The bundle goes in as the "extra" extra and is also passed as the start
                        // options.
                        ContextCompat.startActivity(context as Activity, Intent(intent), bundle)
                        // True keeps the WebView from continuing its own load after the new
                        // activity starts.
                        return true

                    }
                }

                // Only non-http schemes reach this point. An intent: URL with browser_fallback_url
                // loads that fallback in place. Without one, or on a parse error, it falls through
                // and nothing is opened.
                if (request.url.toString().startsWith("intent:")) {
                    try {
                        val intent = Intent.parseUri(request.url.toString(),
                            Intent.URI_INTENT_SCHEME)
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        if (fallbackUrl != null) {
                            webview.loadUrl(fallbackUrl)
                            return true
                        }
                    } catch (e: URISyntaxException) {
                        //not an intent uri
                    }
                }

                if (request.url.toString().startsWith("tel:")) {
                    try {
                        val intent =
                            Intent(Intent.ACTION_DIAL)
                        // The number is kept as is, so tel:123 dials 123; the host activity then
                        // finishes, closing this screen.
                        intent.data = Uri.parse("tel:" + request.url.toString().replace("tel:",""))
                        startActivity(intent)
                        activity!!.finish()
                    } catch (anfe: ActivityNotFoundException) {
                        anfe.printStackTrace()
                    }
                }

                if (request.url.toString().startsWith("sms:")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // Same pattern for sms: links, which open the messaging app and then
                        // finish the host activity.
                        intent.data = Uri.parse("sms:" + request.url.toString().replace("sms:",""))
                        startActivity(intent)
                        activity!!.finish()
                    } catch (anfe: ActivityNotFoundException) {
                        anfe.printStackTrace()
                    }
                }


            }
            //do not return true if you want your links to open inside the webview


            return true
        }


        /**
         * Returning false for every URL on the old string overload lets links load inside the
         * WebView on platform versions that use it.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            return  false;
        }


        /**
         * Runs after each page load. It dims the back arrow to 0.5 alpha when there is no history,
         * and enables each arrow only when the WebView can move that way. It also hides the
         * progress bar and sets ShowOrHideWebViewInitialUse to hide.
         */
        override fun onPageFinished(view_: WebView, url: String) {
            if (customWebview != null && customWebview!!.canGoBack()) {
                ll_back_arrow!!.setAlpha(1f)
            } else {
                ll_back_arrow!!.setAlpha(0.5f)
            }
            iv_back_arrow!!.setEnabled(view_.canGoBack())
            iv_forward_arrow!!.setEnabled(view_.canGoForward())

            view_.visibility = View.VISIBLE
            ShowOrHideWebViewInitialUse = "hide"
            progress!!.visibility = View.GONE
            super.onPageFinished(view_, url)
        }

    }

    /**
     * Starts as show and is set to hide after the first finished page load.
     */
    internal var ShowOrHideWebViewInitialUse = "show"


    override fun onResume() {
        super.onResume()


    }

    /**
     * Called only when the host activity handles orientation changes itself. The toolbar is hidden
     * in landscape and shown in portrait; other orientations leave it unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            card_toolbar!!.visibility = View.VISIBLE
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            card_toolbar!!.visibility = View.GONE
        }

    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the WebView's back and forward list in the outgoing bundle.
        customWebview!!.saveState(outState)
    }

    /**
     * Inserts the bitmap into the MediaStore images collection with the title Title, and returns
     * the Uri parsed from the path string that insertImage yields.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val outputStream = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val path: String =
            MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }

    /**
     * Requests camera and storage permissions under code 111 on Android 6.0 and later. Earlier
     * versions grant them at install, so no request is made there.
     */
    fun setupPermissions() {
        val permission: Array<String> = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                permission,
                111
            )
        }
    }
}
