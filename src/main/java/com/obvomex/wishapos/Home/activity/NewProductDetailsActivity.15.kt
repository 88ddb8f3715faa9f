package com.obvomex.wishapos.Home.activity

import android.text.Html
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import java.net.URLDecoder

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {

    var prodDetailApi = ""
    var productReviewAPi = ""

    var selectedValue:View? = null
    /**
     * The popup lists the decoded entries of valueList only when v has the same id as
     * selectedValue; otherwise only the items from R.menu.comment_menu appear.
     */
    fun showPopMenu(v: View) {
        selectedView = v
        val wrapper = ContextThemeWrapper(this, R.style.popupMenuStyle)
        val popup = PopupMenu(wrapper, v)
        if(selectedValue != null){

            if(v.id == selectedValue!!.id){
                if(valueList.size > 0){
                    for (i in 0..valueList.size-1) {
                        Log.e("Checkk", valueList.toString())
                        val afterValueScapeSequence = URLDecoder.decode(valueList.get(i).toString(), "UTF-8")

                        Log.e("Checkk", afterValueScapeSequence.toString())

                        val afterConvertHTMLToPlainText = Html.fromHtml(valueList.get(i), Html.FROM_HTML_MODE_LEGACY).toString()


                        // Each entry is URL-decoded as UTF-8 before it becomes a menu item, so
                        // "%20" shows as a space and "+" as a space too.
                        popup.menu.add(URLDecoder.decode(valueList.get(i).toString(), "UTF-8"))

                    }
                }
            }
        }



        popup.setOnMenuItemClickListener { item -> true }
        // The menu resource is inflated after the decoded values are added, so its items come
        // after them in the popup.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }
    /**
     * The error message is shown to the user only for the product detail request; every other
     * failure is only logged.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        try {
            if (apitype == prodDetailApi) {
                Toast.makeText(this, jsonstring.toString(), Toast.LENGTH_SHORT).show()
            }
            Log.e("ERROR", jsonstring)
            jsonstring.equals("No internet connection")
            // When the review request fails, the rating and related-product requests are still
            // made, so the screen goes on loading.
            if (apitype == productReviewAPi) {
                getAPI_PRODUCT_DETAILS_RATING()
                getAPI_PRODUCT_DETAILS_RELATED()
            }
            // A missing store, theme or settings level falls back to an empty default object
            // instead of throwing.
            if ((SharedPreference.getInstance().getSelectedStore()?:StoreData()).theme != null) {
                val isLoginSignupDisabled =
                    ((((SharedPreference.getInstance().getSelectedStore()?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).general_settings?:GeneralSettings()).disable_login_signup_module
                if (isLoginSignupDisabled != null) {
                    isLoginSignupDisabled == 1
                }
            }

        } catch (e: Exception) {
        }
    }

}
