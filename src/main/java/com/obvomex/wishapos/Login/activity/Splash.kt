/*
 * Splash screen that prepares app-wide settings and then opens the next screen. onCreate records
 * the screen height, device id, version name and signing hashes, and sets the guest flag from the
 * saved session flags. getStore then picks the AMS client credentials and either uses the store
 * already cached in SharedPreference or requests it through NetworkCall. When the request answers,
 * SuccessCallBack or ErrorCallBack continues. Both paths apply the currency symbol, the
 * login-first setting and the language, then call checkLoginPreferences, which chooses the next
 * activity from the saved session flags after a one-second delay. The activity's fields and the
 * SharedPreference singleton carry this state from one step to the next.
 */
package com.obvomex.wishapos.Login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.util.Base64
import android.util.Log
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.Home.activity.AgeValidateActivity
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.Utils
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack so that the store request made in getStore reports back
 * through getAPIB, SuccessCallBack and ErrorCallBack on this activity.
 */
class Splash : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Set to this activity in onCreate before nc is built, because the NetworkCall constructor
     * receives it.
     */
    internal lateinit var ctx: Context
    internal lateinit var spMain: SharedPreference
    /**
     * Created in onCreate before getStore runs, since getStore calls nc.NetworkAPICall when no
     * store is cached.
     */
    internal lateinit var nc: NetworkCall
    /**
     * Filled by API.getInstance() in onCreate. getStore and every callback dereference it with !!,
     * so they must not run before that assignment.
     */
    private var api: API? = null
    /**
     * The store in use. It is either the cached selectedStore or the one parsed from the store
     * response, and it is read to derive IS_WP_SKIP_LOGIN.
     */
    private var store: StoreData? = null
    /**
     * Replaced in onCreate with the add-ons of the store cached at that moment. Its
     * language_support_feature status decides whether the store's language may seed the saved
     * language code.
     */
    var subscription_add_ons = SubscriptionAddOns()
    internal lateinit var storedatafromjson: StoreData
    /**
     * Copied from the store's is_login_first_screen, falling back to 0. The value 0 selects the
     * non-demo routing that opens HomeActivity as a guest on first launch.
     */
    private var IS_WP_SKIP_LOGIN:Int? = 0
    private var gifImageView: WebView? = null
    /**
     * Language part of the code being applied, for example "en" from "en-US". lan holds the whole
     * code and second holds the region part.
     */
    var first : String?= null
    var second : String? = null
    var lan : String? = null

    /**
     * The order matters: api and nc must be assigned before getStore, which uses both and may
     * route away or start the network request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Any failure to initialise ads is swallowed so the splash flow continues.
        try {
            MobileAds.initialize(this)
        } catch (e: Exception) {
        }
        // Stores the screen height under Constants.screenSize for use elsewhere.
        SharedPreference.getInstance().putInt(Constants.screenSize, Utils.getScreenHeight(this))
        SharedPreference.getInstance().getInt(Constants.screenSize, 0)
        Log.e(
            "language : ",
            getCurrentLocal(this).country.toString()
        )
         ctx  = this
        spMain = SharedPreference.getInstance()
        // Falls back to empty model objects so a missing store or theme still yields a
        // SubscriptionAddOns instance instead of null.
        val s = spMain.selectedStore ?: StoreData()
        val theme = s.theme ?: Theme()
        this.subscription_add_ons = theme.subscription_add_ons ?: SubscriptionAddOns()
        // The ANDROID_ID value is logged and saved under the key "UDID".
        Log.e("UDID", Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID).toString())
       SharedPreference.getInstance().putString("UDID",Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID).toString())
        // Requests the Firebase instance id asynchronously. The token is only logged, and a failed
        // task logs its exception and returns.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.e("InstanceIdGeneration", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }
                val result = task.result
                val token = result?.token!!
                Log.e("This is the token ", token)
            })

        getVersionInfo()
        hashFromSHA1()

        // api must be set here, before NetworkCall and getStore, because both depend on it.
        api = API.getInstance()
        nc = NetworkCall(this, ctx)
        getStore()
        generateKeyHash(ctx)

        // Derives IS_GUEST from the saved flags. A portal session with a login means not a guest,
        // and a portal session without a login means a guest. A login without a portal session
        // means not a guest, and when neither flag is set IS_GUEST is left as stored.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION) && SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)   ){
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
        }else if(SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION) && SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)== false){
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        }else if( SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)){
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
        }
        // Stays 0 if the package lookup fails. The version code is only logged.
        var installed = 0;
        try {
            installed = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        Log.e("VersionShared",installed.toString())

    }
    /**
     * Changes the process default Locale and this activity's resource configuration to the bare
     * language code. For example, "fr" becomes Locale("fr") with no country.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        // An empty code would make the root locale the default, so it keeps the device's.
        if (language.isEmpty()) return
        val locale = Locale(language)
        val resources = resources
        val displayMetrics = resources.displayMetrics

        // The default Locale is changed for the whole process, not only for this screen.
        Locale.setDefault(locale)

        val configuration = resources.configuration
        configuration.setLocale(locale)
        // updateConfiguration applies the locale to the existing resources, so strings loaded
        // after this call come from the matching locale folder.
        resources.updateConfiguration(configuration, displayMetrics)
    }
    /**
     * Returns the first configured locale on Android N and later, or the single legacy locale
     * before that. It is used here only for the country written to the log in onCreate.
     */
    private fun getCurrentLocal(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //use the getLocales() method on the configuration
            context.resources.configuration.locales[0]
        } else { //use the deprecated locale property on the configuration
            context.resources.configuration.locale
        }
    }
    /**
     * Saves the app's versionName under Constants.VERSIONNAME. If the package lookup fails, an
     * empty string is stored instead.
     */
    private fun getVersionInfo() {
        var versionName: String
        try {
            versionName = this.packageManager.getPackageInfo(this.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionName = ""
        }
        SharedPreference.getInstance().putString(Constants.VERSIONNAME, versionName);

    }


    /**
     * Turns a colon-separated hex fingerprint into raw bytes and logs their Base64 form. Nothing
     * is returned or stored.
     */
    fun hashFromSHA1() {

        var sMySHAHash = "0D:28:1B:07:F3:99:AD:7D:DB:36:62:77:C0:B1:57:06:BB:14:DB:EC";

        // Splitting on ':' yields one two-digit hex string per byte. dropLastWhile removes an
        // empty piece that a trailing colon would leave.
        val hexArray = sMySHAHash.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Parse each hex pair of the fingerprint into a byte
        val byteArray = ByteArray(hexArray.size)
        // Integer.decode reads the "0x"-prefixed pair as an int, and toByte keeps its low 8 bits.
        // For example, "FF" gives 255, which becomes the byte -1.
        for (i in hexArray.indices)
            byteArray[i] = Integer.decode("0x" + hexArray[i])!!.toByte()


        // NO_WRAP keeps the Base64 output on one line with no trailing newline.
        val shaHash = Base64.encodeToString(byteArray, Base64.NO_WRAP)

        Log.e("shacode  : ", shaHash)
    }

    // Routes from the splash screen to the next screen after a short delay
    internal fun checkLoginPreferences() {

        // This read is for logging only. Each branch below re-reads form_bool when the delayed
        // block runs.
        val formBool: Int? = SharedPreference.getInstance()
            .selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
        Log.e("ISvalue", formBool.toString())

        // Runs the routing one second (1000 ms) after posting. Whichever activity a branch starts,
        // the finish() at the end of the block closes this splash.
        Handler().postDelayed({
            var subscribeOn: Int?

            //for demo app
            if (wacApp.IS_DEMO) {
                // Demo app with no portal session: the next screen depends on the login session
                // and the skip-portal flag.
                if (!SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                        // When the portal is skipped, a form_bool of 1 shows AgeValidateActivity
                        // until IsChecked is saved, and any other value, including null, opens
                        // HomeActivity.
                        if(SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)){
                            subscribeOn =
                                SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
                            if (subscribeOn == 1) {
                                if (!SharedPreference.getInstance()
                                        .getBoolean(Constants.IsChecked)
                                ) {
                                    startActivity(
                                        Intent(
                                            this,
                                            AgeValidateActivity::class.java
                                        )
                                    )
                                    finish()
                                } else {
                                    startActivity(
                                        Intent(
                                            this,
                                            HomeActivity::class.java
                                        )
                                    )
                                    finish()
                                }

                            } else {
                                startActivity(
                                    Intent(
                                        this,
                                        HomeActivity::class.java
                                    )
                                )
                                finish()
                            }
                        }else if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                            // A logged-in demo user who has not skipped the portal goes to
                            // LoginActivityTestApp.
                            startActivity(Intent(this, LoginActivityTestApp::class.java))
                            finish()
                        }
                        else {
                        subscribeOn =
                            SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
                        if (subscribeOn == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                startActivity(Intent(this, AgeValidateActivity::class.java))
                                finish()

                            } else {
                                startActivity(Intent(this, HomeActivity::class.java))
                                finish()
                            }

                        } else {
                            startActivity(Intent(this, HomeActivity::class.java))
                            finish()
                        }

                        }
                    }
                    else if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {
                        // Not logged in but portal skipped: the same consent check applies. For
                        // example, form_bool 1 with IsChecked false opens AgeValidateActivity, and
                        // form_bool null opens HomeActivity.
                        subscribeOn =
                            SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
                        if (subscribeOn == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                startActivity(Intent(this, AgeValidateActivity::class.java))
                                finish()
                            } else {
                                startActivity(Intent(this, HomeActivity::class.java))
                                finish()
                            }
                        } else {
                            startActivity(Intent(this, HomeActivity::class.java))
                            finish()
                        }
                    }
                    else {
                        // Not logged in and portal not skipped: the demo login screen opens.
                        startActivity(Intent(this, LoginActivityTestApp::class.java))
                        finish()
                    }
                } else if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {
                    // A portal session with a login opens HomeActivity directly, with no consent
                    // check.
                    startActivity(Intent(ctx, HomeActivity::class.java))
                } else if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    // A portal session without a login runs the consent check before HomeActivity.
                    subscribeOn =
                        SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
                    if (subscribeOn == 1) {
                        if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                            startActivity(Intent(this, AgeValidateActivity::class.java))
                            finish()
                        } else {
                            startActivity(Intent(this, HomeActivity::class.java))
                            finish()
                        }
                    } else {
                        startActivity(Intent(this, HomeActivity::class.java))
                        finish()
                    }
                } else if (wacApp.IS_DEMO) {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                } else {
                    val intent = Intent(this, LoginActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("header", "yes")
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                    finish()
                }
            }
            else
            {
                // Non-demo app with login-first off. The very first launch opens HomeActivity and
                // saves the guest state, and the IS_NOT_FIRSTITME flag sends every later launch to
                // the else branch.
                if (IS_WP_SKIP_LOGIN == 0) {  // Login with skip
                    // This branch never shows the consent screen, so the first launch skips the
                    // age check even when form_bool is 1.
                    if (!SharedPreference.getInstance().getBoolean(Constants.IS_NOT_FIRSTITME)) {
                        startActivity(Intent(this, HomeActivity::class.java))
                        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                        SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)


                    }
                    else {
                        // Collapses form_bool to 1 or 0. For example, a null feature chain gives
                        // false and then 0, so HomeActivity opens.
                        var is_age_dialog = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool?.equals(1) ?: false
                        subscribeOn =   if (is_age_dialog) 1 else 0
                        if (subscribeOn == 1) {
                            if (!SharedPreference.getInstance()
                                    .getBoolean(Constants.IsChecked)
                            ) {
                                startActivity(Intent(this, AgeValidateActivity::class.java))
                                finish()
                            } else {
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                startActivity(Intent(this, HomeActivity::class.java))

                                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)

                            }

                        } else {
                            // Without the consent screen, IS_GUEST follows the login session:
                            // logged in means false, otherwise true. IS_PORTAL is then cleared.
                            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION))
                            {
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
                            } else {
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)

                            }
                            startActivity(Intent(this, HomeActivity::class.java))
                            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                        }
                    }
                }
                else if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false))
                {
                    // Login-first on and a login session exists: the consent check is done, then
                    // HomeActivity opens. IS_GUEST is left as stored.
                    subscribeOn =
                        SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
                    if (subscribeOn == 1) {
                        if (!SharedPreference.getInstance()
                                .getBoolean(Constants.IsChecked)
                        ) {
                            startActivity(Intent(this, AgeValidateActivity::class.java))
                            finish()
                        } else {
                            startActivity(Intent(this, HomeActivity::class.java))
                        }

                    } else {
                        startActivity(Intent(this, HomeActivity::class.java))
                    }

                } else if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST))
                {
                    // No login session but marked as guest: the consent check is done, and
                    // IS_GUEST is written as true again before HomeActivity opens.
                    subscribeOn =
                        SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
                    if (subscribeOn == 1) {
                        if (!SharedPreference.getInstance()
                                .getBoolean(Constants.IsChecked)
                        ) {
                            startActivity(Intent(this, AgeValidateActivity::class.java))
                            finish()
                        } else {
                            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                            startActivity(Intent(this, HomeActivity::class.java))
                        }

                    } else {
                        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                        startActivity(Intent(this, HomeActivity::class.java))
                    }
                }

                else {
                    // Neither logged in nor a guest: after the consent check, LoginActivity opens
                    // with the "header" flag inside the "extra" bundle.
                    subscribeOn =
                        SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
                    if (subscribeOn == 1) {
                        if (!SharedPreference.getInstance()
                                .getBoolean(Constants.IsChecked)
                        ) {
                            startActivity(Intent(this, AgeValidateActivity::class.java))
                            finish()
                        } else {
                            val intent = Intent(this, LoginActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("header", "yes")
                            intent.putExtra("extra", bundle)
                            startActivity(intent)
                            finish()
                        }

                    } else {
                        val intent = Intent(this, LoginActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("header", "yes")
                        intent.putExtra("extra", bundle)
                        startActivity(intent)
                        finish()
                    }

                }
            }

            // Closes the splash after every branch, including the ones above that do not call
            // finish() themselves.
            finish()
        },(1000L))
    }

    /**
     * Chooses the AMS client credentials, then either applies the cached store and routes or
     * requests the store from the network. When it requests the store, routing waits for
     * SuccessCallBack or ErrorCallBack.
     */
    private fun getStore() {
        if (!wacApp.IS_DEMO) {
            Log.e("Condition","MainIf")

            // The secret defaults to an empty string, so it is non-null whenever the client id is
            // usable. If reading the extras throws, the id is reset to an empty string and the
            // stored defaults are used.
            var ams_clientid : String?= ""
            var ams_clsec : String?= ""
            try {
                ams_clientid = intent.getStringExtra("AmsClientID")
                ams_clsec =  intent.getStringExtra("AmsClientSecret") ?: ""
            }
            catch (ex:Exception){
                ams_clientid = ""
            }
            Log.e("ASC",ams_clientid.toString())
            // Credentials passed in the launching intent win. They are saved both as the active
            // AMS keys and under the INTENT_ keys.
            if (ams_clientid != null && ams_clientid != "") {
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_ID, ams_clientid!!)
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_SECRET, ams_clsec!!)
                SharedPreference.getInstance()
                    .putString(Constants.INTENT_AMS_CLIENT_ID, ams_clientid!!)
                SharedPreference.getInstance()
                    .putString(Constants.INTENT_AMS_CLIENT_SECRET, ams_clsec!!)
            } else {
                Log.e("Condition","If")

                // With no client id in the intent, the defaults from API are saved as the active
                // credentials.
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_ID, api!!.AMS_CLIENT_ID)
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_SECRET, api!!.AMS_CLIENT_SECRET)
            }
            
        }
       else  if (wacApp.IS_DEMO && !SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
           // A demo app with no portal session always uses API's default credentials. A demo with
           // a portal session keeps whatever credentials were saved earlier.
           Log.e("Condition","MainElse")

           SharedPreference.getInstance()
                .putString(Constants.AMS_CLIENT_ID, api!!.AMS_CLIENT_ID)
            SharedPreference.getInstance()
                .putString(Constants.AMS_CLIENT_SECRET, api!!.AMS_CLIENT_SECRET)
        }
        // A cached store skips the network request. The same settings steps as SuccessCallBack run
        // on it, and then routing starts.
        if (SharedPreference.getInstance().selectedStore != null) {
            store = SharedPreference.getInstance().selectedStore
            try {
                val currency_symbol = SharedPreference.getInstance().selectedStore!!.currency_symbol
                SharedPreference.getInstance()
                    .putString(Constants.currencySymbolKey, currency_symbol.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // fromHtml turns an entity-encoded symbol into its character, e.g. "&#36;" becomes
            // "$".
            Constants.currencySymbol = Html.fromHtml(
                SharedPreference.getInstance().getString(Constants.currencySymbolKey)
            ).toString()


            // Shipping is switched on for any loaded store.
            SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE,true)

            // Elvis binds tighter than !=, so this test is true whenever store is set. The elvis
            // chain then supplies a default at each missing level, so a store with no theme gives
            // a login-first value of 0.
            if (store ?: StoreData().theme != null) {
                val settings = ((((store ?: StoreData()).theme ?: Theme()).app_settings
                    ?: AppSettings()).general_settings ?: GeneralSettings()).is_login_first_screen
                IS_WP_SKIP_LOGIN  = settings ?: 0 }

            //Language Check
            if (subscription_add_ons.language_support_feature?.status == 1) {
                // With the language feature on and no code saved yet, the store's language seeds
                // the saved code.
                if (SharedPreference.getInstance().getString(Constants.languageCode).isEmpty()) {
                    Log.e("Language-If",SharedPreference.getInstance().getString(Constants.languageCode))

                    // Underscores become dashes, so "en_US" is saved as "en-US" and split into
                    // first "en" and second "US".
                    try {
                         lan = SharedPreference.getInstance().selectedStore!!.language!!
                        lan = lan!!.replace("_","-")

                        // "zh-TW" is saved and applied as the code "ab". Every other code is saved
                        // as received.
                        if(lan == "zh-TW"){
                            SharedPreference.getInstance().putString(Constants.languageCode,"ab")
                            first  = "ab"
                        }
                        else {
                            SharedPreference.getInstance().putString(Constants.languageCode, lan!!)
                            val local = lan!!.split("-")
                            first = local[0]
                            second = local[1]
                        }
                    } catch (e: Exception) {
                        // A code without a region, such as "en", makes local[1] throw. The catch
                        // keeps the whole code, and the code was already saved just before the
                        // split.
                        first = lan
                    }
                    applyLanguage(this,first!!)
                } else {
                    Log.e("Language-else",SharedPreference.getInstance().getString(Constants.languageCode))

                    // A code saved earlier is split the same way. For example, the saved "ab" has
                    // no dash, so first becomes "ab".
                    try {
                        lan = SharedPreference.getInstance().getString(Constants.languageCode)!!
                        val local = lan!!.split("-")
                        first = local[0]
                        second = local[1]

                    } catch (e: Exception) {
                        first = lan
                    }
                    applyLanguage(this,first!!)
                }
            } else {

            // With the language feature off, only a code saved earlier is applied. An empty saved
            // code ends in applyLanguage, which returns without changing the locale.
            try {
                lan = SharedPreference.getInstance().getString(Constants.languageCode)!!
                val local = lan!!.split("-")
                first = local[0]
                second = local[1]

            } catch (e: Exception) {
                first = lan
            }
            applyLanguage(this, first!!)
        }
            // Hands over to the delayed routing in checkLoginPreferences.
            setupHome()
        } else {
            // No cached store: a GET request for API_STORE with an empty body is made. Its result
            // arrives in SuccessCallBack or ErrorCallBack, which do the routing instead.
            nc.NetworkAPICall(api!!.API_STORE, false, Const.GET, JsonObject())
        }
    }

    //store api call

    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // Builds the GET request for the store endpoint with a 15-second (15 * 1000 ms) timeout.
        // Any other apitype yields null.
        return if (apitype == api!!.API_STORE) {
            Ion.with(this).load(Const.GET, api!!.API_STORE).setTimeout(15 * 1000)
        } else null
    }

    //store api response
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        val builder = GsonBuilder()
        val gson = builder.create()
        // Only the store response is handled. Any other apitype is ignored and leaves the splash
        // where it is.
        if (apitype == api!!.API_STORE) {

            val gSon = Helper.getGson(StoreData::class.java)
            try {
                // A failure while parsing or storing is logged, and processing goes on with
                // whatever store holds.
                try {
                    store = gSon.fromJson<StoreData>(
                        jsonstring.toString(),
                        StoreData::class.java
                    )
                    // selectedStore is saved before the multisite list. A response without
                    // multisite_connected_stores still caches the store, but it throws on the !!
                    // before multiStore is updated.
                    SharedPreference.getInstance().selectedStore = store
                    SharedPreference.getInstance()
                        .multiStore = store!!.multisite_connected_stores!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // From here the steps match the cached-store path in getStore: currency symbol,
                // shipping flag, login-first value and language.
                try {
                    val currency_symbol = SharedPreference.getInstance().selectedStore!!.currency_symbol
                    SharedPreference.getInstance()
                        .putString(Constants.currencySymbolKey, currency_symbol.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                Constants.currencySymbol = Html.fromHtml(
                    SharedPreference.getInstance().getString(Constants.currencySymbolKey)
                ).toString()


                SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE,true)

                // As in getStore, a set store makes this true, and missing levels below it give a
                // login-first value of 0.
                if (store ?: StoreData().theme != null) {
                    val settings = ((((store ?: StoreData()).theme ?: Theme()).app_settings
                        ?: AppSettings()).general_settings ?: GeneralSettings()).is_login_first_screen
                    IS_WP_SKIP_LOGIN  = settings ?: 0 }

                //Language Check
                if (subscription_add_ons.language_support_feature?.status == 1) {
                    // The feature check uses subscription_add_ons captured in onCreate from the
                    // store cached at launch, not from the store just parsed.
                    if (SharedPreference.getInstance().getString(Constants.languageCode).isEmpty()) {
                        Log.e("Language-If",SharedPreference.getInstance().getString(Constants.languageCode))

                        try {
                            lan = SharedPreference.getInstance().selectedStore!!.language!!
                            lan = lan!!.replace("_","-")

                            if(lan == "zh-TW"){
                                SharedPreference.getInstance().putString(Constants.languageCode,"ab")
                                first  = "ab"
                            }
                            else {
                                SharedPreference.getInstance().putString(Constants.languageCode, lan!!)
                                val local = lan!!.split("-")
                                first = local[0]
                                second = local[1]
                            }
                        } catch (e: Exception) {
                            first = lan
                        }
                        applyLanguage(this,first!!)
                    } else {
                        Log.e("Language-else",SharedPreference.getInstance().getString(Constants.languageCode))

                        try {
                            lan = SharedPreference.getInstance().getString(Constants.languageCode)!!
                            val local = lan!!.split("-")
                            first = local[0]
                            second = local[1]

                        } catch (e: Exception) {
                            first = lan
                        }
                        applyLanguage(this,first!!)
                    }
                } else {

                    try {
                        lan = SharedPreference.getInstance().getString(Constants.languageCode)!!
                        val local = lan!!.split("-")
                        first = local[0]
                        second = local[1]

                    } catch (e: Exception) {
                        first = lan
                    }
                    applyLanguage(this, first!!)
                }
                // Routing starts only after the store settings and language have been applied.
                setupHome()

            } catch (je: JsonParseException) {

                // The raw response text is attached to the crash report as the "data" key before
                // the exception is logged.
                FirebaseCrashlytics.getInstance().setCustomKey("data", jsonstring.toString())

                je.printStackTrace()
                Crashlytics.setString("reason", je.message + "---->" + je.cause)
                Crashlytics.logException(je)
                // Even when the response cannot be parsed, routing still goes on with the flags
                // already saved.
                checkLoginPreferences()

            }


        }

   }

    /**
     * Starts a thread whose body is empty and blocks the caller until that thread ends.
     */
    private fun backgroundThread() {

        val thread = Thread(Runnable {
        })
        thread.start()
        try {
            thread.join() // wait for it to complete before we're done.
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entry point into the routing once the store settings are in place.
     */
    private fun setupHome() {
        checkLoginPreferences()

    }
    /**
     * Shows a dialog that cannot be dismissed by tapping outside or pressing back. Its only
     * button, OK, closes the activity.
     */
    fun invalidclient()
    {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.invalid_ams_client)).setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { dialog, id ->

                finish()

            }
        val alertDialog = builder.create()
        alertDialog.setTitle(getString(R.string.invalid));
        alertDialog.show()
    }
    //store api error
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Error handling differs only for a non-demo app with no cached store. In demo mode, or
        // when a store is already cached, routing goes on as usual.
        if (!wacApp.IS_DEMO && SharedPreference.getInstance().selectedStore==null){

            // An error text containing "Invalid AMS" shows the invalid-client dialog along with
            // the raw error text as a toast. Any other error opens LoginActivity with the "header"
            // flag.
            if (jsonstring.contains("Invalid AMS")){
                invalidclient()
                Toast.makeText(applicationContext,jsonstring,Toast.LENGTH_SHORT).show()
            }else{
                        val intent = Intent(this, LoginActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("header", "yes")
                        intent.putExtra("extra", bundle)
                        startActivity(intent)
                        finish()
            }
        }else{
            checkLoginPreferences()
        }
    }


  companion object {

        // Logs the SHA key hash of each signing certificate
        fun generateKeyHash(ctx: Context) {

            // Logs a Base64 SHA digest of each certificate the app is signed with. A missing
            // package or digest algorithm is only printed.
            try {
                val info = ctx.packageManager.getPackageInfo(ctx.packageName,
                    PackageManager.GET_SIGNATURES)
                for (signature in info.signatures) {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    // Base64.DEFAULT wraps the output and adds a trailing newline, unlike the
                    // NO_WRAP output in hashFromSHA1.
                    Log.e("TAG_KEY_HASH", Base64.encodeToString(md.digest(), Base64.DEFAULT))
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

        }
    }

    override fun onResume() {
        super.onResume()
    }

}
