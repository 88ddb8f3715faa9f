/*
 * Sends HTTP requests through Ion and turns each reply into a success or error callback on a
 * caller-supplied MyNetworkCallBack. The caller's getAPIB builds the request, and NetworkAPICall
 * adds headers, an optional progress dialog and a string-response callback that branches on the
 * HTTP status code. A 401 with a stored refresh token triggers a token refresh; a successful
 * refresh stores the new access token and repeats the whole call, while a refused one clears
 * preferences and cached tables and opens LoginActivity. A second overload sends a smaller header
 * set, has no refresh step and treats every status other than the 200 code as an error. The
 * progress dialog, the access token and the preview flag are instance state shared by every call
 * made on one NetworkCall.
 */
package com.obvomex.wishapos.Utils.Network

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.obvomex.wishapos.CustomViews.Progress
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference.Companion.instance
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Must be built with a FragmentActivity context, because init casts the context to one; any other
 * Context throws ClassCastException at construction. myCBI is both the source of every request
 * builder and the receiver of every result, including those of calls repeated after a token
 * refresh.
 */
class NetworkCall(private val myCBI: MyNetworkCallBack, context: Context) {

    /**
     * Always an Activity once construction succeeds, so every later `context is Activity` test
     * passes; it also supplies the string resources, the Ion context and the database context.
     */
    private val context: Context
    private val APPLICATION_JSON = "application/json"
    /**
     * Public var: init always sets it, so the null checks in the callbacks matter only if outside
     * code assigns null to it later.
     */
    var mprogress: Progress? = null
    /**
     * Plain-text fallback messages used by most non-200 branches; the 200 branch, the 500 range,
     * the final else and the offline path read same-named string resources instead, so the text
     * shown depends on the branch taken.
     */
    private val jsonparsing_error_message = "Something went wrong with server"
    private val exception_api_error_message = "Something went wrong kindly try again"
    /**
     * Set to true once the stored INTENT_AMS_CLIENT_ID is non-empty. No shown code sets it back to
     * false, so it stays true for every later call on this instance and adds the demo-token header
     * in non-demo builds.
     */
    private var preview=false
    /**
     * Holds the Authorization header value for the current call. Each connected call rebuilds it
     * from preferences, and the refresh handler writes the raw new token here too, but the
     * repeated call overwrites it again from preferences.
     */
    private var accessToken = ""

    init {
        this.context = context
        // Created once per instance and reused by every call, so a show from one call and a
        // dismiss or hide from another act on the same dialog; setCancelable(false) is applied
        // once here and holds for every later show.
        mprogress = Progress(context as FragmentActivity)
        mprogress!!.setCancelable(false)
    }

    /**
     * Sends one request built by myCBI.getAPIB and reports the outcome through myCBI. The dialog
     * is shown before connectivity is checked, so the offline branch has to dismiss it. For a
     * response, the status code picks a branch, bodies are parsed with org.json, and a parse
     * failure lands in that branch's JSONException catch. apiRequest is handed back to object and
     * empty success callbacks and reused when the call is repeated after a token refresh.
     */
    fun NetworkAPICall(
        apiType: String, showprogress: Boolean,
        method: String, apiRequest: JsonObject
    ) {


        if (showprogress) {
            if (mprogress != null) {
                mprogress!!.show()
            }
        }
        // Logs the method and apiType for every call before the connectivity check, so offline
        // attempts are logged as well.
        Log.e("NetworkAPI Interface", "=======RequestType--->$method========$apiType")

        // When this check fails no request is built and getAPIB is never called for this attempt.
        if (Helper.isConnected(context)) {
            // An empty stored token gives an empty Authorization value; otherwise the value is
            // Const.bearer, a space, then the stored token. After a refresh this line reads the
            // newly stored token, which is how the repeated call picks it up.
            if (instance.getString(Const.ACCESS_TOKEN)
                    .equals("")
            ) accessToken =
                "" else accessToken =
                Const.bearer + " " + instance.getString(
                    Const.ACCESS_TOKEN
                )
            // Both tests must pass to set preview; a null or empty INTENT_AMS_CLIENT_ID leaves the
            // flag as an earlier call left it.
            if (instance.getString(Constants.INTENT_AMS_CLIENT_ID)!=null
                && instance.getString(Constants.INTENT_AMS_CLIENT_ID)!="")
                preview=true
            Log.e("AMSCLIENTID", instance.getString(Constants.AMS_CLIENT_ID))
            // getAPIB must return a builder already set up for the endpoint; a null return throws
            // NullPointerException at the `!!`. setTimeout takes milliseconds, so 60 * 1000 is a
            // 60-second limit. The two demo-token addHeader calls have opposite IS_DEMO
            // conditions, so at most one of them gets a non-null name and value.
            // asString().withResponse() delivers the body as text together with the status
            // headers, so the callback can branch on the code even when the body is not JSON.
            myCBI.getAPIB(apiType, method, apiRequest)!!
                .setLogging("MyLogs", Log.VERBOSE).setTimeout(60 * 1000)
                .setHeader(Const.ACCEPT, APPLICATION_JSON)
                .setHeader(
                    Const.AMSCLIENTID,
                    instance.getString(Constants.AMS_CLIENT_ID)
                )
                .setHeader(
                    Const.AMSCLIENTSECRET,
                    instance.getString(Constants.AMS_CLIENT_SECRET)
                )
                .setHeader("Content-Type", APPLICATION_JSON)
                .addHeader(Const.AUTHORIZATION, accessToken)
                .addHeader("UDID", instance.getString("UDID"))
                .setHeader("X-App-Device-Type", "Android")
                .setHeader(
                    "X-App-Ver",
                    instance.getString(Constants.VERSIONNAME)
                )
                .setHeader("X-App-Code-Ver", Constants.APP_CODE_VERSION)
                .addHeader(
                    if (wacApp.IS_DEMO) "X-App-Demo-Token" else null,
                    if (wacApp.IS_DEMO) Constants.APP_DEMO_TOKEN else null
                )
                .addHeader(
                    if(preview && !wacApp.IS_DEMO) "X-App-Demo-Token" else null,
                    if(preview && !wacApp.IS_DEMO) Constants.APP_DEMO_TOKEN else null
                )

                .asString().withResponse()
                .setCallback { e: Exception?, response: Response<String?>? ->

                    if (response != null) {
                        // Only the CODE_200 branch parses the body into a JSONArray or JSONObject
                        // for SuccessCallBack. Within it, e is checked before the body, so an
                        // exception that arrives along with a 200 still reports the exception
                        // message.
                        if (response.headers.code() == Constants.CODE_200) {
                            val result = response.result
                            try {
                                if (e == null) {
                                    // A null or empty body with this status takes the else branch
                                    // and is reported as a parse error rather than a success.
                                    if (result != null && result.isNotEmpty()) {
                                        Log.e(
                                            "RESPONSE",
                                            result
                                        )
                                        // Dismissing before SuccessCallBack matters: if the
                                        // callback starts another call on this instance, that
                                        // call's show on the same dialog comes after this dismiss
                                        // and is not undone by it.
                                        if (showprogress)
                                            if(mprogress!=null && context is Activity && !context.isFinishing)
                                            mprogress!!.dismiss()

                                        // Only newlines are removed before the first-character
                                        // test: "\n[1]" is treated as an array, but " [1]" with a
                                        // leading space matches neither test and is reported as a
                                        // parse error. The stripped copy is used only for the
                                        // test; the parsers read the original text.
                                        if (result.replace("\n", "").startsWith("[")) {
                                            // JSONArray throws JSONException if the text only
                                            // starts like an array, such as "[1,", and the catch
                                            // below turns that into the generic exception message.
                                            val jsonArray = JSONArray(result)
                                            // For array replies the last argument is the body read
                                            // back from the sent request, cast to JsonObject,
                                            // rather than apiRequest; the cast assumes getAPIB set
                                            // a JsonObject body. With no request body an empty
                                            // JsonObject is passed.
                                            if (response.request.body != null)
                                                myCBI.SuccessCallBack(
                                                    JSONObject(),
                                                    apiType, method, jsonArray,
                                                    (response.request.body
                                                        .get() as JsonObject).asJsonObject
                                                )
                                            else
                                                myCBI.SuccessCallBack(
                                                    JSONObject(),
                                                    apiType, method, jsonArray,
                                                    JsonObject()
                                                )
                                        } else if (result.replace("\n", "").startsWith("{")) {
                                            // Object replies pass the caller's apiRequest and an
                                            // empty JSONArray. A reply of "[]" gives both an empty
                                            // object and an empty array, so an implementer can't
                                            // tell the two shapes apart by emptiness alone.
                                            val jsonObject = JSONObject(result)
                                            myCBI.SuccessCallBack(
                                                jsonObject,
                                                apiType,
                                                method,
                                                JSONArray(),
                                                apiRequest
                                            )
                                        } else {
                                            // Any 200 body that starts with neither bracket, such
                                            // as plain text, ends here; the dialog was already
                                            // dismissed above.
                                            myCBI.ErrorCallBack(
                                                context.getString(R.string.jsonparsing_error_message),
                                                apiType
                                            )

                                        }
                                    } else {
                                        if (showprogress)
                                            if(mprogress!=null&& context is Activity && !context.isFinishing)
                                                mprogress!!.dismiss()
                                        myCBI.ErrorCallBack(
                                            context.getString(R.string.jsonparsing_error_message),
                                            apiType
                                        )


                                    }
                                } else {
                                    // A response arrived but e is non-null; its text is only
                                    // logged, and the caller gets the generic exception message.
                                    if (showprogress)
                                        if(mprogress!=null && context is Activity && !context.isFinishing)
                                            mprogress!!.dismiss()

                                    Log.e(
                                        "ERROR", e
                                            .toString()
                                    )

                                    myCBI.ErrorCallBack(
                                        context.getString(R.string.exception_api_error_message),
                                        apiType
                                    )

                                }
                            } catch (e1: JSONException) {
                                // Reporting depends on the flags. With showprogress and a dialog,
                                // the error is reported whenever the context is an Activity, even
                                // a finishing one, and only the dismiss is skipped; otherwise the
                                // error is reported only when the Activity is not finishing. This
                                // catch also receives a JSONException thrown by SuccessCallBack
                                // itself, so an implementer can get an error callback after its
                                // success callback has started.
                                if (showprogress && mprogress!=null) {
                                    if (context is Activity) {
                                        if (!context.isFinishing)
                                            mprogress!!.dismiss()
                                        myCBI.ErrorCallBack(
                                            context.getString(R.string.exception_api_error_message),
                                            apiType
                                        )
                                    }
                                } else {
                                    if (context is Activity) {
                                        if (!context.isFinishing) {
                                            myCBI.ErrorCallBack(
                                                context.getString(R.string.exception_api_error_message),
                                                apiType
                                            )

                                        }
                                    }
                                }
                                e1.printStackTrace()
                            }
                        } else if (response.headers.code() == Constants.CODE_201 || response.headers.code() == Constants.CODE_403 || response.headers.code() == Constants.CODE_404 || response.headers.code() == Constants.CODE_405
                        ) {

                            // CODE_201, CODE_403, CODE_404 and CODE_405 share this branch, and
                            // each path in it reports through ErrorCallBack using the body's
                            // MESSAGE text. A body without that key throws JSONException and
                            // reports the generic message. Example: a MESSAGE of "Error: Not
                            // found[message]" reaches the caller as " Not found", the leading
                            // space kept.
                            val result = response.result
                            Log.e("RESPONSE", result ?: "")
                            try {
                                if (e == null) {
                                    if (result != null && result.isNotEmpty()) {
                                        // JSONObject throws for a body that is not a JSON object,
                                        // such as an HTML error page, which sends this branch to
                                        // its catch.
                                        val jsonObject = JSONObject(result)
                                        // Unlike the 200 branch, the non-200 branches call hide
                                        // with `!!` and no finishing-activity check, so they
                                        // depend on mprogress still being non-null.
                                        if (showprogress) mprogress!!.hide()
                                        myCBI.ErrorCallBack(
                                            jsonObject.getString(Const.MESSAGE).replace(
                                                "[message]",
                                                ""
                                            ).replace("Error:", ""),
                                            apiType
                                        )
                                    } else {
                                        if (showprogress) mprogress!!.hide()

                                        myCBI.ErrorCallBack(
                                            jsonparsing_error_message,
                                            apiType
                                        )
                                    }
                                } else {
                                    if (showprogress) mprogress!!.hide()

                                    myCBI.ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )
                                }
                            } catch (e1: JSONException) {
                                // Reached for an unparseable body or a missing MESSAGE key; either
                                // way the caller sees the generic exception text, not the
                                // server's.
                                e1.printStackTrace()
                                if (showprogress) mprogress!!.hide()

                                myCBI.ErrorCallBack(
                                    exception_api_error_message,
                                    apiType
                                )
                            }

                        } else if (response.headers.code() == Constants.CODE_400
                        ) {

                            // A 400 reply prefers the FRAGMENTERROR text and falls back to MESSAGE
                            // only when FRAGMENTERROR is present but empty. getString throws for a
                            // missing key, so a body with a MESSAGE key but no FRAGMENTERROR key
                            // reports the generic exception message instead of its MESSAGE.
                            val result = response.result
                            Log.e("RESPONSE", result ?: "")
                            try {
                                if (e == null) {
                                    if (result != null && result.isNotEmpty()) {
                                        val jsonObject = JSONObject(result)
                                        if (showprogress) mprogress!!.hide()
                                        if (jsonObject.getString(Const.FRAGMENTERROR) != "") {
                                            if (showprogress) mprogress!!.hide()

                                            myCBI.ErrorCallBack(
                                                jsonObject.getString(Const.FRAGMENTERROR).replace(
                                                    "[message]",
                                                    ""
                                                ).replace("Error:", ""),
                                                apiType
                                            )

                                        } else {
                                            if (showprogress) mprogress!!.hide()

                                            myCBI.ErrorCallBack(
                                                jsonObject.getString(Const.MESSAGE).replace(
                                                    "[message]",
                                                    ""
                                                ).replace("Error:", ""),
                                                apiType
                                            )

                                        }
                                    } else {
                                        // A 400 with an empty or null body reports the parse-error
                                        // text rather than the exception text.
                                        if (showprogress) mprogress!!.hide()

                                        myCBI.ErrorCallBack(
                                            jsonparsing_error_message,
                                            apiType
                                        )

                                    }
                                } else {
                                    if (showprogress) mprogress!!.hide()

                                    myCBI.ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )

                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                if (showprogress) mprogress!!.hide()

                                myCBI.ErrorCallBack(
                                    exception_api_error_message,
                                    apiType
                                )

                            }
                        } else if (response.headers.code() == 500) {
                            // A literal 500 is handled here: the FRAGMENTERROR text if non-empty,
                            // otherwise the string resource. Because this branch comes first, the
                            // later 500..510 range check only ever sees 501 through 510.
                            val result = response.result
                            try {
                                if (e == null) {
                                    if (result != null && result.isNotEmpty()) {
                                        val jsonObject = JSONObject(result)
                                        if (showprogress) mprogress!!.hide()
                                        // As in the 400 branch, a missing FRAGMENTERROR key throws
                                        // and reports the generic message through the catch below.
                                        if (jsonObject.getString(Const.FRAGMENTERROR) != "") {


                                            myCBI.ErrorCallBack(
                                                jsonObject.getString(Const.FRAGMENTERROR).replace(
                                                    "[message]",
                                                    ""
                                                ).replace("Error:", ""),
                                                apiType
                                            )

                                        } else {

                                            // An empty FRAGMENTERROR falls back to the resource
                                            // message, not to the body's MESSAGE as the 400 branch
                                            // does.
                                            myCBI.ErrorCallBack(
                                                context.getString(R.string.exception_api_error_message),
                                                apiType
                                            )

                                        }
                                    } else {
                                        if (showprogress) mprogress!!.hide()

                                        // A 500 with an empty body reports the parse-error text; a
                                        // 500 with an exception reports the exception text.
                                        myCBI.ErrorCallBack(
                                            jsonparsing_error_message,
                                            apiType
                                        )
                                    }
                                } else {
                                    if (showprogress) mprogress!!.hide()

                                    myCBI.ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )
                                }
                            } catch (e1: JSONException) {
                                // Like the 400 branch, this catch hides the dialog before
                                // reporting the error.
                                e1.printStackTrace()
                                if (showprogress) mprogress!!.hide()

                                myCBI.ErrorCallBack(
                                    exception_api_error_message,
                                    apiType
                                )

                            }
                        } else if (response.headers.code() == Constants.CODE_401) {
                            // A null body becomes "" so the isEmpty test and the parsers below can
                            // run on it; "" itself fails JSON parsing.
                            val result = response.result ?: ""
                            try {
                                Log.e(
                                    "RESPONSE",
                                    result
                                )
                                // A 401 from the refresh endpoint, or with no refresh token kept
                                // (a guest, a wrong password), only reports the server's "error"
                                // text. If that body isn't JSON or has no "error" key, the
                                // generic error message is reported instead.
                                if (apiType == API.instance.API_REFRESH_TOKEN || instance.getString(Const.REFRESH_TOKEN).isEmpty()) {
                                    // Report the server's error text; no token refresh here
                                    try {
                                        val jsonObject = JSONObject(result)
                                        val message = jsonObject.getString(
                                            "error"
                                        ).replace(
                                            "[message]",
                                            ""
                                        ).replace("Error:", "")
                                        // The dialog is hidden only after the message is built, so
                                        // a parse failure takes the inner catch, which hides it
                                        // there instead.
                                        if (showprogress) mprogress!!.hide()
                                        myCBI.ErrorCallBack(message, apiType)
                                    } catch (ex: JSONException) {
                                        if (showprogress) mprogress!!.hide()
                                        myCBI.ErrorCallBack(
                                            exception_api_error_message,
                                            apiType
                                        )
                                    }
                                } else if (e == null) {
                                    // An expired access token: this posts the stored refresh
                                    // token to the refresh endpoint, with only an Accept header
                                    // and none of the client or device headers.
                                    if (result.isNotEmpty()) {
                                        // Request a new access token, then repeat the original call
                                        val jsonParams =
                                            JsonObject()
                                        // The refresh body carries only the stored refresh token
                                        // under "refresh_token". This path runs only when that
                                        // token is non-empty, because the empty case took the
                                        // first branch above.
                                        jsonParams.addProperty(
                                            "refresh_token",
                                            instance.getString(
                                                Const.REFRESH_TOKEN
                                            )
                                        )

                                        (Ion.with(context)
                                            .load(API.instance.API_REFRESH_TOKEN)
                                            .setTimeout(60 * 1000)
                                            .setJsonObjectBody(jsonParams) as Builders.Any.B)
                                            .setHeader(
                                                Const.ACCEPT,
                                                APPLICATION_JSON
                                            )
                                            .asString()
                                            .withResponse().setCallback { e, response ->
                                                if (response != null) {
                                                    // Only 200 and 401 from the refresh call are
                                                    // handled specially. Any other status, or a null
                                                    // response, reports the generic error.
                                                    if (response.headers.code() == Constants.CODE_200) {
                                                        // Inside the refresh callback, e, response and
                                                        // result shadow the original call's values, so these
                                                        // checks look only at the refresh reply.
                                                        val result = response.result
                                                        // Hidden here whatever follows; the repeated call
                                                        // shows it again, because it passes true for
                                                        // showprogress even when the original call passed
                                                        // false.
                                                        if (showprogress) mprogress!!.hide()
                                                        try {
                                                            if (e == null) {
                                                                // A refresh reply with no exception but an empty or
                                                                // null body matches neither branch, so neither
                                                                // callback runs and the dialog stays hidden.
                                                                if (result != null && result.isNotEmpty()) {
                                                                    val jsonObject =
                                                                        JSONObject(result)
                                                                    // The raw token is stored without the Const.bearer
                                                                    // prefix; the repeated call adds the prefix when it
                                                                    // reads the token back. A missing access_token key
                                                                    // throws, and the empty catch below ends the attempt
                                                                    // with no callback.
                                                                    accessToken =
                                                                        jsonObject.getString(
                                                                            "access_token"
                                                                        )!!
                                                                    // Storing must come before the repeated call,
                                                                    // because the repeat rebuilds its Authorization
                                                                    // value from preferences rather than from this
                                                                    // field.
                                                                    instance.putString(
                                                                        Const.ACCESS_TOKEN,
                                                                        accessToken
                                                                    )
                                                                    // The repeat calls getAPIB again with the same
                                                                    // apiType, method and apiRequest, so the caller
                                                                    // builds a new request. A 401 on the repeat, with a
                                                                    // refresh token still stored, starts another refresh
                                                                    // in the same way.
                                                                    NetworkAPICall(
                                                                        apiType,
                                                                        true,
                                                                        method,
                                                                        apiRequest
                                                                    )
                                                                }
                                                            } else {
                                                                // An exception on the refresh reply reports the
                                                                // generic message under the original apiType.
                                                                if (showprogress) mprogress!!.hide()

                                                                myCBI.ErrorCallBack(
                                                                    exception_api_error_message,
                                                                    apiType
                                                                )

                                                            }
                                                        } catch (ex: Exception) {
                                                        }
                                                    } else if (response.headers.code() == Constants.CODE_401) {
                                                        // Refresh failed: clear local data and return to login
                                                        instance.deletePreference()
                                                        // join blocks the calling thread until all three
                                                        // table clears finish, so finishAffinity and the
                                                        // login start come only after the tables are
                                                        // emptied; the preferences were cleared just before
                                                        // the thread starts.
                                                        val thread =
                                                            Thread(Runnable {
                                                                // Each table is cleared by passing what its DAO's
                                                                // read method returns back to that DAO's delete,
                                                                // with a fresh getAppDatabase call at every step.
                                                                if (AppDataBase.getAppDatabase(
                                                                        context
                                                                    )
                                                                        .recentlyViewedDao()
                                                                        .getRecentlyViewedProducts() != null
                                                                ) {
                                                                    AppDataBase.getAppDatabase(
                                                                        context
                                                                    )
                                                                        .recentlyViewedDao()
                                                                        .delete(
                                                                            AppDataBase.getAppDatabase(
                                                                                context
                                                                            )
                                                                                .recentlyViewedDao()
                                                                                .getRecentlyViewedProducts()
                                                                        )
                                                                }
                                                                // Same pattern for the drawer items, except that the
                                                                // guard tests the DAO object itself rather than the
                                                                // result of a read.
                                                                if (AppDataBase.getAppDatabase(
                                                                        context
                                                                    )
                                                                        .drawerItemsDao() != null
                                                                ) {
                                                                    AppDataBase.getAppDatabase(
                                                                        context
                                                                    )
                                                                        .drawerItemsDao()
                                                                        .delete(
                                                                            AppDataBase.getAppDatabase(
                                                                                context
                                                                            )
                                                                                .drawerItemsDao()
                                                                                .getDrawer()
                                                                        )
                                                                }
                                                                // Same pattern for the dashboard items, again
                                                                // guarded on the DAO object.
                                                                if (AppDataBase.getAppDatabase(
                                                                        context
                                                                    )
                                                                        .dashboardItemsDao() != null
                                                                ) {
                                                                    AppDataBase.getAppDatabase(
                                                                        context
                                                                    )
                                                                        .dashboardItemsDao()
                                                                        .delete(
                                                                            AppDataBase.getAppDatabase(
                                                                                context
                                                                            )
                                                                                .dashboardItemsDao()
                                                                                .getDashboardArrayList()
                                                                        )
                                                                }
                                                            })
                                                        thread.start()
                                                        try {
                                                            thread.join()
                                                        } catch (e1: InterruptedException) {
                                                            // If the wait is interrupted, the trace is printed
                                                            // and logout continues without waiting for the
                                                            // clears to finish.
                                                            e1.printStackTrace()
                                                        }
                                                        (context as Activity).finishAffinity()
                                                        // finishAffinity finishes this activity and those
                                                        // below it in the task with the same affinity, then
                                                        // LoginActivity is started from the same context
                                                        // with no extra Intent flags. Neither callback runs
                                                        // on this path, and the dialog is not hidden.
                                                        val intent =
                                                            Intent(
                                                                context,
                                                                LoginActivity::class.java
                                                            )
                                                        context.startActivity(intent)
                                                    } else {
                                                        // Any other refresh status reports the generic
                                                        // message under the original apiType, not under the
                                                        // refresh endpoint's.
                                                        if (showprogress) mprogress!!.hide()
                                                        myCBI.ErrorCallBack(
                                                            exception_api_error_message,
                                                            apiType
                                                        )
                                                    }
                                                } else {
                                                    if (showprogress) mprogress!!.hide()
                                                    // A null refresh response reports the same generic
                                                    // message.
                                                    myCBI.ErrorCallBack(
                                                        exception_api_error_message,
                                                        apiType
                                                    )
                                                }
                                            }
                                    } else {
                                        // Only reached for an empty 401 body. JSONObject("")
                                        // throws here, and the outer catch reports the generic
                                        // error.
                                        val message = "Message: " + JSONObject(result).getString(
                                            "error"
                                        ).replace(
                                            "[message]",
                                            ""
                                        ).replace("Error:", "")
                                        if (showprogress) mprogress!!.hide()
                                        // The message text gets a "Message: " prefix that no other
                                        // branch adds.
                                        myCBI.ErrorCallBack(message, apiType)
                                    }
                                } else {
                                    // A non-null e with a stored refresh token skips the refresh
                                    // entirely and reports the exception text.
                                    if (showprogress) mprogress!!.hide()

                                    myCBI.ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )

                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                if (showprogress) mprogress!!.hide()
                                myCBI.ErrorCallBack(
                                    exception_api_error_message,
                                    apiType
                                )
                            }
                        }
                        else if (response.headers.code() == Constants.CODE_422
                        ) {

                            val result = response.result
                            Log.e("RESPONSE", result ?: "")
                            // Hidden before the try, so the catch below, which has no hide of its
                            // own, still leaves the dialog hidden.
                            if (showprogress) mprogress!!.hide()
                            try {
                                if (e == null) {
                                    if (result != null && result.isNotEmpty()) {
                                        val jsonObject = JSONObject(result)
                                        if (showprogress) mprogress!!.hide()
                                        if (jsonObject.getString(Const.FRAGMENTERROR) != "") {

                                            // Only the FRAGMENTERROR text of a 422 also has the
                                            // "[ams_same_password_error]" and "[ams_error]" tags
                                            // removed. Example: "[ams_error]Password too short"
                                            // reaches the caller as "Password too short".
                                            myCBI.ErrorCallBack(
                                                jsonObject.getString(Const.FRAGMENTERROR).replace(
                                                    "[message]",
                                                    ""
                                                ).replace("Error:", "").replace(
                                                    "[ams_same_password_error]",
                                                    ""
                                                ).replace("[ams_error]", ""),
                                                apiType
                                            )

                                        } else {

                                            // The MESSAGE fallback strips only "[message]" and
                                            // "Error:", so any ams tags in MESSAGE reach the
                                            // caller unchanged.
                                            myCBI.ErrorCallBack(
                                                jsonObject.getString(Const.MESSAGE).replace(
                                                    "[message]",
                                                    ""
                                                ).replace("Error:", ""),
                                                apiType
                                            )

                                        }
                                    } else {
                                        if (showprogress) mprogress!!.hide()

                                        myCBI.ErrorCallBack(
                                            jsonparsing_error_message,
                                            apiType
                                        )

                                    }
                                } else {
                                    if (showprogress) mprogress!!.hide()

                                    myCBI.ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )

                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                // A 422 body that is not JSON, or that lacks the FRAGMENTERROR
                                // key, reports the generic message.
                                myCBI.ErrorCallBack(
                                    exception_api_error_message,
                                    apiType
                                )
                            }
                        } else if (response.headers.code() == Constants.CODE_204) {
                            // A 204 counts as success without reading the body: SuccessCallBack
                            // gets an empty object, an empty array and the caller's apiRequest,
                            // the same arguments a reply of "{}" would give.
                            val result = response.result
                            Log.e("RESPONSE", result ?: "")
                            if (showprogress) mprogress!!.hide()
                            try {
                                if (e == null) {
                                    if (showprogress) mprogress!!.hide()
                                    myCBI.SuccessCallBack(
                                        JSONObject(),
                                        apiType,
                                        method,
                                        JSONArray(),
                                        apiRequest
                                    )


                                } else {
                                    if (showprogress) mprogress!!.hide()

                                    myCBI.ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )

                                }
                            } catch (e1: JSONException) {
                                // Reached only if SuccessCallBack throws JSONException; the trace
                                // is printed and nothing is reported to the caller.
                                e1.printStackTrace()
                            }
                        } else if (response.headers.code() in 500..510) {
                            // Only statuses 501 through 510 reach here, since 500 matched earlier;
                            // no body is read and the resource message is reported.
                            if (showprogress) mprogress!!.hide()

                            myCBI.ErrorCallBack(
                                context.getString(R.string.exception_api_error_message),
                                apiType
                            )

                        } else {

                            // Any status not matched by an earlier branch ends here with the
                            // resource message; the body is neither logged nor parsed.
                            if (showprogress)
                                if(mprogress!=null && context is Activity && !context.isFinishing)
                                    mprogress!!.dismiss()

                            myCBI.ErrorCallBack(
                                context.getString(R.string.exception_api_error_message),
                                apiType
                            )

                        }
                    } else {
                        // A null response ends here whether or not e is set; e is not logged on
                        // this path.
                        if (showprogress)
                            if(mprogress!=null && context is Activity && !context.isFinishing)
                                mprogress!!.dismiss()
                        myCBI.ErrorCallBack(
                            context.getString(R.string.exception_api_error_message),
                            apiType
                        )

                    }
                }
        } else {
            // The dialog was shown before the connectivity check, so it is dismissed here, with
            // `!!` and no finishing check, before the offline message is reported.
            if (showprogress) mprogress!!.dismiss()

            myCBI.ErrorCallBack(
                context.getString(R.string.internet_error_message),
                apiType
            )

        }
    }

    /**
     * Same flow as the four-argument call with a fixed header set: Authorization is "Bearer " plus
     * the stored Constants.authorization value, sent even when that is empty, and none of the
     * client, device, version or demo headers. No timeout is set, so Ion's default applies. The
     * final Boolean only distinguishes this overload from the other. Only the CODE_200 status is
     * parsed; every other status reports the generic message, with no token refresh.
     */
    fun NetworkAPICall(
        apiType: String, showprogress: Boolean,
        method: String, apiRequest: JsonObject,bol:Boolean) {


        if (showprogress) {
            if (mprogress != null) {
                mprogress!!.show()
            }
        }
        Log.e("NetworkAPI Interface", "=======RequestType--->$method========$apiType")

        if (Helper.isConnected(context)) {
            // getAPIB is called with the same arguments as in the other overload, so one
            // implementation serves both.
            myCBI.getAPIB(apiType, method, apiRequest)!!
                .setLogging("MyLogs", Log.VERBOSE)
                .setHeader(Const.ACCEPT, APPLICATION_JSON)
            .setHeader("Authorization","Bearer ${instance.getString(Constants.authorization)}")
                .setHeader("key","YOUR_API_KEY")
                .setHeader("Content-Type", APPLICATION_JSON)

                .asString().withResponse()
                .setCallback { e: Exception?, response: Response<String?>? ->

                    if (response != null) {
                        if (response.headers.code() == Constants.CODE_200) {
                            val result = response.result
                            try {
                                if (e == null) {
                                    if (result != null && result.isNotEmpty()) {
                                        Log.e(
                                            "RESPONSE",
                                            result
                                        )
                                        // As in the other overload, the dialog is dismissed before
                                        // SuccessCallBack so a call started from the callback
                                        // keeps its own dialog.
                                        if (showprogress)
                                            if(mprogress!=null && context is Activity && !context.isFinishing)
                                                mprogress!!.dismiss()

                                        // Unlike the other overload, no newlines are removed
                                        // first, so a body of "\n{}" matches neither test and is
                                        // reported as a parse error.
                                        if (result.startsWith("[")) {
                                            val jsonArray = JSONArray(result)
                                            // For array replies, as in the other overload, the
                                            // request body read back from the sent request
                                            // replaces apiRequest when one exists.
                                            if (response.request.body != null)
                                                myCBI.SuccessCallBack(
                                                    JSONObject(),
                                                    apiType, method, jsonArray,
                                                    (response.request.body
                                                        .get() as JsonObject).asJsonObject
                                                )
                                            else
                                                myCBI.SuccessCallBack(
                                                    JSONObject(),
                                                    apiType, method, jsonArray,
                                                    JsonObject()
                                                )
                                        } else if (result.startsWith("{")) {
                                            val jsonObject = JSONObject(result)
                                            myCBI.SuccessCallBack(
                                                jsonObject,
                                                apiType,
                                                method,
                                                JSONArray(),
                                                apiRequest
                                            )
                                        } else {
                                            // A 200 body that starts with neither bracket is
                                            // reported as a parse error; the dialog was already
                                            // dismissed.
                                            myCBI.ErrorCallBack(
                                                context.getString(R.string.jsonparsing_error_message),
                                                apiType
                                            )

                                        }
                                    } else {
                                        if (showprogress)
                                            if(mprogress!=null && context is Activity && !context.isFinishing)
                                                mprogress!!.dismiss()
                                        myCBI.ErrorCallBack(
                                            context.getString(R.string.jsonparsing_error_message),
                                            apiType
                                        )


                                    }
                                } else {
                                    if (showprogress)
                                        if(mprogress!=null && context is Activity && !context.isFinishing)
                                            mprogress!!.dismiss()

                                    Log.e(
                                        "ERROR", e
                                            .toString()
                                    )

                                    // A non-null e with a 200 reply is logged and reported as the
                                    // generic exception message.
                                    myCBI.ErrorCallBack(
                                        context.getString(R.string.exception_api_error_message),
                                        apiType
                                    )

                                }
                            } catch (e1: JSONException) {
                                // The same reporting rules as the matching catch in the
                                // four-argument call, including JSONExceptions thrown by
                                // SuccessCallBack itself.
                                if (showprogress && mprogress!=null) {
                                    if (context is Activity) {
                                        if (!context.isFinishing)
                                            mprogress!!.dismiss()
                                        myCBI.ErrorCallBack(
                                            context.getString(R.string.exception_api_error_message),
                                            apiType
                                        )
                                    }
                                } else {
                                    if (context is Activity) {
                                        if (!context.isFinishing) {
                                            myCBI.ErrorCallBack(
                                                context.getString(R.string.exception_api_error_message),
                                                apiType
                                            )

                                        }
                                    }
                                }
                                e1.printStackTrace()
                            }
                        } else {
                            // Every non-200 status, 401 included, ends here with the generic
                            // resource message; the server's body is not read.
                            if (showprogress)
                                if (mprogress != null && context is Activity && !context.isFinishing)
                                    mprogress!!.dismiss()

                            myCBI.ErrorCallBack(
                                context.getString(R.string.exception_api_error_message),
                                apiType
                            )
                        }
                    } else {
                        // A null response reports the same generic message; e is not logged.
                        if (showprogress)
                            if(mprogress!=null && context is Activity && !context.isFinishing)
                                mprogress!!.dismiss()
                        myCBI.ErrorCallBack(
                            context.getString(R.string.exception_api_error_message),
                            apiType
                        )

                    }
                }
        } else {
            // As in the other overload, the dialog shown before the connectivity check is
            // dismissed here before the offline message is reported.
            if (showprogress) mprogress!!.dismiss()

            myCBI.ErrorCallBack(
                context.getString(R.string.internet_error_message),
                apiType
            )

        }
    }

    /**
     * Implemented by callers of NetworkCall. getAPIB is called for every attempt, including each
     * repeat after a token refresh. ErrorCallBack's first argument is plain message text, not
     * JSON. In SuccessCallBack at most one of the JSONObject and JSONArray holds data; the other
     * is empty, and for 204 replies both are.
     */
    interface MyNetworkCallBack {
        fun getAPIB(
            apitype: String,
            method: String,
            apiRequest: JsonObject
        ): Builders.Any.B?

        fun ErrorCallBack(jsonstring: String, apitype: String)

        @Throws(JSONException::class)
        fun SuccessCallBack(
            jsonstring: JSONObject,
            apitype: String,
            method: String,
            jsonArray: JSONArray,
            apiRequest: JsonObject
        )
    }
}
