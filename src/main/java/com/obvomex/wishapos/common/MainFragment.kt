/*
 * Sends JSON API requests from a base fragment and routes each reply to one of two abstract
 * callbacks. A subclass builds the request in getAPIB. NetworkAPICall checks connectivity, may
 * show the Progress dialog, adds headers read from SharedPreference and sends the request. The
 * response callback then sorts the reply by HTTP status into SuccessCallBack, with a parsed object
 * or array, or into ErrorCallBack, with a message. The apiType string is passed back unchanged, so
 * one subclass can tell several concurrent requests apart, and onCreate must run first because it
 * creates the dialog that both the request path and onDestroy use.
 */
package com.obvomex.wishapos.common

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obvomex.wishapos.CustomViews.Progress
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Subclasses implement the three abstract methods: NetworkAPICall asks getAPIB for a request
 * builder each time and reports the reply through SuccessCallBack or ErrorCallBack.
 */
abstract class MainFragment : Fragment() {

    /**
     * Set in onCreate to the same host that lifecycleActivity returns at that moment.
     */
    private var activity: Activity? = null
    /** The activity this fragment is attached to, for subclasses that reach their host. */
    val lifecycleActivity: FragmentActivity? get() = getActivity()
    /**
     * lateinit and created in onCreate, so NetworkAPICall with showprogress true, or onDestroy,
     * throws UninitializedPropertyAccessException if either runs before onCreate.
     */
    lateinit var mprogress: Progress
    var progressBar: ProgressBar? = null
    /**
     * Holds the body text of the latest reply with status Constants.CODE_200; the response
     * callback writes it and then reads it back, so it is state shared by every request this
     * fragment sends.
     */
    var jsonString: String? = null
    /**
     * Reported when a reply body is empty, both for the success status and for the error statuses
     * that carry a message.
     */
    private val jsonparsing_error_message = "Something went wrong with server"
    /**
     * Reported when the transport hands back an exception, when a body fails JSON parsing, and for
     * statuses that have no branch of their own.
     */
    private val exception_api_error_message = "Something went wrong kindly try again"
    /**
     * Reported at once, with nothing sent, when Helper.isConnected returns false.
     */
    private val internet_error_message = "No internet connection"
    private val APPLICATION_JSON = "application/json"
    /**
     * Both client values are read again from SharedPreference on every call, so a newly stored
     * value is used by the next request.
     */
    private var AMS_CLIENT_SECRET: String? = ""
    private var AMS_CLIENT_ID: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is built on the host activity and made non-cancelable, so the user can't
        // close it while a request runs; the response branches and onDestroy close it.
        mprogress = Progress(lifecycleActivity)
        mprogress.setCancelable(false)
        activity = lifecycleActivity
    }

    /**
     * For an object body, jsonstring holds it and jsonArray is empty; for an array body,
     * jsonstring is an empty object; for a Constants.CODE_204 reply, both are empty. A
     * JSONException thrown here on the success status is caught and followed by ErrorCallBack with
     * the generic message; on the Constants.CODE_204 status it is only printed.
     */
    @Throws(JSONException::class)
    abstract fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    )

    /**
     * Receives a readable message and the apiType of the call that failed.
     */
    abstract fun ErrorCallBack(jsonstring: String, apitype: String)
    /**
     * Returning null skips every later step of the ?. chain, so no headers are set, nothing is
     * sent and no callback fires.
     */
    abstract fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B?

    private var accessToken = ""
    /**
     * Returns at once; the outcome arrives later through the callbacks. apiRequest is handed back
     * to SuccessCallBack for object bodies and Constants.CODE_204 replies.
     */
    fun NetworkAPICall(
        apiType: String, showprogress: Boolean,
        method: String, apiRequest: JsonObject
    ) {
        //method specifies the type of API request ("POST","GET","DELETE")
        //apiType(String) is the name used as "tag" to know the API when receiving callback.
        if (Helper.isConnected(requireActivity())) {

            // if showprogress is true then show progress bar else not.
            if (showprogress) {
                mprogress.show()
            }
            // An empty stored token gives an empty Authorization value; otherwise the value is
            // Const.bearer, a space and the token, so a stored token abc gives Const.bearer
            // followed by " abc".
            if (SharedPreference.getInstance().getString(Const.ACCESS_TOKEN)

                    .equals("")
            ) {
                accessToken = ""

            } else {
                accessToken =
                    (Const.bearer
                            + " " + SharedPreference.getInstance()
                        .getString(Const.ACCESS_TOKEN))

            }
            AMS_CLIENT_SECRET = SharedPreference.getInstance()
                .getString(Constants.AMS_CLIENT_SECRET)
            AMS_CLIENT_ID = SharedPreference.getInstance()
                .getString(Constants.AMS_CLIENT_ID)
            // The demo header's name and value are both chosen by wacApp.IS_DEMO.
            // asString().withResponse() makes the callback receive the body as text together with
            // the status headers and the sent request.
            getAPIB(apiType, method, apiRequest)
                ?.setLogging("MyLogs", 2)
                ?.setHeader(
                    Const.ACCEPT,
                    APPLICATION_JSON
                )
                ?.setHeader(
                    Const.AMSCLIENTID,
                    AMS_CLIENT_ID
                )
                ?.setHeader(
                    Const.AMSCLIENTSECRET,
                    AMS_CLIENT_SECRET
                )
                ?.setHeader(
                    "Content-Type",
                    APPLICATION_JSON
                )
                ?.setHeader(
                "UDID",
                SharedPreference.getInstance().getString("UDID")
            )?.setHeader("X-App-Device-Type", "Android")
                ?.setHeader("X-App-Ver", SharedPreference.getInstance().getString(Constants.VERSIONNAME))
                ?.setHeader("X-App-Code-Ver", Constants.APP_CODE_VERSION)
                ?. addHeader(if(wacApp.IS_DEMO) "X-App-Demo-Token" else null,
                    if(wacApp.IS_DEMO)Constants.APP_DEMO_TOKEN else null)
                ?.setHeader(Const.AUTHORIZATION, accessToken)
                ?.asString()?.withResponse()
                ?.setCallback { e, response ->
                    if (response != null) {

                        // Success path: the body text is copied into jsonString, checked as JSON,
                        // then dispatched by its first character.
                        if (response.headers.code() == Constants.CODE_200) {
                            try {
                                jsonString = response.result as String
                            } catch (e: Exception) {
                            }
                            // This outer catch prints and swallows anything else thrown below,
                            // including exceptions from a subclass callback and from
                            // requireContext.
                            try {
                                if (showprogress) {
                                    // Hiding before parsing closes the dialog even if parsing or a
                                    // callback throws; the later hide calls in this branch repeat
                                    // it.
                                    mprogress.hide()
                                }
                                try {

                                    // e is the transport exception; when it is set, the generic
                                    // message is reported even though the status matched.
                                    if (e == null) {
                                        if (jsonString == null || jsonString!!.length == 0) {
                                            if (showprogress) {
                                                mprogress.hide()
                                            }
                                            ErrorCallBack(
                                                jsonparsing_error_message,
                                                apiType
                                            )
                                        } else {
                                            // The body is parsed as a JSON value, object or array,
                                            // before branching. A body that fails this throws
                                            // JSONException, and the catch below reports an error.
                                            JSONTokener(
                                                jsonString.toString()
                                            ).nextValue()
                                            if (showprogress) {
                                                mprogress.hide()
                                            }
                                            // Dispatch looks at the raw first character, so a body
                                            // that parsed above but begins with whitespace, such
                                            // as " {}", goes to the final else and reports the
                                            // string resource.
                                            if (jsonString!!.startsWith("[")) {
                                                val jsonArray =
                                                    JSONArray(
                                                        jsonString
                                                    )
                                                // For arrays, the payload passed back is read from
                                                // the sent request's body and cast to JsonObject,
                                                // not taken from apiRequest; with no body an empty
                                                // JsonObject is passed.
                                                if (response.request.body != null) {
                                                    SuccessCallBack(
                                                        JSONObject(),
                                                        apiType,
                                                        method,
                                                        jsonArray,
                                                        (response.request.body.get() as JsonObject).asJsonObject
                                                    )
                                                } else {
                                                    SuccessCallBack(
                                                        JSONObject(),
                                                        apiType,
                                                        method,
                                                        jsonArray,
                                                        JsonObject()
                                                    )
                                                }
                                            } else if (jsonString!!.startsWith("{")) {
                                                // Object bodies get the parsed object, an empty
                                                // array and the caller's apiRequest as given.
                                                SuccessCallBack(
                                                    JSONObject(
                                                        jsonString
                                                    ), apiType,
                                                    method, JSONArray(),
                                                    apiRequest
                                                )
                                            } else {
                                                // Reached for a non-empty body that is valid JSON
                                                // but starts with neither bracket, such as a bare
                                                // number or quoted string; requireContext throws
                                                // IllegalStateException if the fragment has detached
                                                // by then.
                                                ErrorCallBack(
                                                    requireContext().getString(
                                                        R.string.jsonparsing_error_message
                                                    ), apiType

                                                )
                                            }
                                        }
                                    } else {
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        ErrorCallBack(
                                            exception_api_error_message,
                                            apiType
                                        )
                                    }


                                } catch (e1: JSONException) {
                                    e1.printStackTrace()
                                    ErrorCallBack(exception_api_error_message, apiType)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (response.headers.code() == Constants.CODE_201 ||
                            response.headers.code() == Constants.CODE_400 ||
                            response.headers.code() == Constants.CODE_401 ||
                            response.headers.code() == Constants.CODE_403 ||
                            response.headers.code() == Constants.CODE_404 ||
                            response.headers.code() == Constants.CODE_405
                        ) {
                            // Constants.CODE_201 and the listed client-error constants are all
                            // handled as failures whose body carries the message to show.
                            val data = response.result as String
                            var errorMessage = ""
                            Log.e("RESPONSE", data)

                            if (showprogress) {
                                mprogress.hide()
                            }
                            try {
                                if (e == null) {
                                    // An empty body reports jsonparsing_error_message instead of a
                                    // server message.
                                    if (data.length == 0) {
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        ErrorCallBack(
                                            jsonparsing_error_message,
                                            apiType
                                        )
                                    } else {
                                        // JSONObject throws for a body that is not a JSON object,
                                        // such as an HTML page, and that also leads to the generic
                                        // message.
                                        val jsonObject = JSONObject(data)
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        // Both Const.FRAGMENTERROR and "error" must be present. If
                                        // either key is missing, getString throws, the
                                        // JSONException is caught, and the generic error is reported.
                                        errorMessage =
                                            "Message: " + jsonObject.getString(Const.FRAGMENTERROR)
                                        // Worked example: an error value of "Error: bad input
                                        // [message]" loses "[message]" and then "Error:", leaving
                                        // " bad input " with its spaces kept. The text built from
                                        // Const.FRAGMENTERROR just above is replaced, so only the
                                        // "error" value reaches ErrorCallBack.
                                        val errorResponse = jsonObject.getString("error")
                                        errorMessage =
                                            errorResponse.replace("[message]", "").replace("Error:", "")
                                        ErrorCallBack(
                                            errorMessage,
                                            apiType
                                        )

                                    }
                                } else {
                                    if (showprogress) {
                                        mprogress.hide()
                                    }
                                    ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )
                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                ErrorCallBack(exception_api_error_message, apiType)
                            }
                        } else if (response.headers.code() == Constants.CODE_422) {
                            // Same handling as above, except the message key is Const.MESSAGE. It
                            // too must exist, or the generic error is reported.
                            val data = response.result as String
                            var errorMessage = ""
                            Log.e("RESPONSE", data)

                            if (showprogress) {
                                mprogress.hide()
                            }
                            try {
                                if (e == null) {
                                    if (data.length == 0) {
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        ErrorCallBack(
                                            jsonparsing_error_message,
                                            apiType
                                        )
                                    } else {
                                        // A body that is not a JSON object throws here as well,
                                        // and the generic message is reported.
                                        val jsonObject = JSONObject(data)
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        errorMessage =
                                            "Message: " + jsonObject.getString(Const.MESSAGE)
                                        val errorResponse = jsonObject.getString("error")
                                        errorMessage =
                                            errorResponse.replace("[message]", "").replace("Error:", "")
                                        ErrorCallBack(
                                            errorMessage,
                                            apiType
                                        )

                                    }
                                } else {
                                    if (showprogress) {
                                        mprogress.hide()
                                    }
                                    ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )
                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                ErrorCallBack(exception_api_error_message, apiType)
                            }
                        } else if (response.headers.code() == Constants.CODE_204) {
                            // A Constants.CODE_204 reply counts as success without content: the
                            // body is only logged, never parsed, and SuccessCallBack gets an empty
                            // object, an empty array and the caller's apiRequest.
                            Log.e("RESPONSE", response.result ?: "")

                            if (showprogress) {
                                mprogress.hide()
                            }
                            try {
                                if (e == null) {
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        SuccessCallBack(
                                            JSONObject(),
                                            apiType,
                                            method, JSONArray(),
                                            apiRequest
                                        )

                                } else {
                                    if (showprogress) {
                                        mprogress.hide()
                                    }
                                    ErrorCallBack(
                                        exception_api_error_message,
                                        apiType
                                    )
                                }
                            } catch (e1: JSONException) {
                                // A JSONException from SuccessCallBack in this branch is only
                                // printed, so no ErrorCallBack follows it.
                                e1.printStackTrace()
                            }
                        } else if (response.headers.code() in 500..505) {
                            try {
                                if (showprogress) {
                                    mprogress.hide()
                                }
                                ErrorCallBack(
                                    response.result.toString(), apiType
                                )
                            } catch (e: Exception) {
                            }
                        } else {
                            // Any other status, such as 409 or 302, reports the generic failure.
                            if (showprogress) {
                                mprogress.hide()
                            }
                            ErrorCallBack(exception_api_error_message, apiType)
                        }
                    } else {
                        // No response object means no status to check; resources, like
                        // requireContext, throws IllegalStateException if the fragment is no
                        // longer attached when this runs.
                        if (showprogress) {
                            mprogress.hide()
                        }
                        ErrorCallBack(
                            resources.getString(R.string.exception_api_error_message),
                            apiType
                        )
                    }
                }
        } else {
            // Offline path: getAPIB is never called and nothing is sent, but ErrorCallBack still
            // fires synchronously, before NetworkAPICall returns.
            if (showprogress) {
                mprogress.hide()
            }
            ErrorCallBack(internet_error_message, apiType)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog when the fragment is destroyed while it is still showing, so its
        // window does not outlive the fragment.
        if (mprogress.isShowing) {
            mprogress.dismiss()
        }
    }
}
