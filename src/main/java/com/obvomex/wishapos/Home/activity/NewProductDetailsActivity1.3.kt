package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.Locale

class NewProductDetailsActivity1 : AppCompatActivity(),
    NetworkCall.MyNetworkCallBack, View.OnClickListener {

    private var api: API? = null
    private var title: String? = null
    private var product: Product? = null
    private var btn_addtoCart: Button? = null
    private var text_recently_viewpoduct: TextView? = null
    private var baseStyle: BaseStyle? = null
    private var variation_api: String = ""
    private var product_parent_id: Int = 0
    private var selectedVariationID: Int = 0
    private var categoryId: String? = ""
    private var imageUrl: String? = ""
    private var show_related_bool: Int? = null
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var productDataLay: LinearLayout? = null
    private var webViewDesc: WebView? = null
    private var intentedClass: String? = ""
    private var intentedVari: String? = ""
    private var relatedProdRV: RecyclerView? = null

    /**
     * Also changes the process-wide default Locale, not only this activity's resources.
     */
    private fun applyLanguage(context: Context, language: String) {
        val locale = Locale(language)
        val resources = resources
        val dm = resources.displayMetrics
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, dm)
    }

    private fun setUiColor() {

        // The !! throws if any step of the store theme chain is null, which stops the rest of the
        // UI setup in this method.
        show_related_bool =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_related_products_bool!!
        text_recently_viewpoduct = findViewById(R.id.text_recently_viewpoduct)
        relatedProdRV = findViewById(R.id.relatedProdRV)

        // Only a value of exactly 1 shows the related section and requests related products; any
        // other value hides both views.
        if (show_related_bool!! == 1) {
            text_recently_viewpoduct!!.visibility = View.VISIBLE
            relatedProdRV!!.visibility = View.VISIBLE
            getAPI_PRODUCT_DETAILS_RELATED()
        } else {
            text_recently_viewpoduct!!.visibility = View.GONE
            relatedProdRV!!.visibility = View.GONE
        }

        Log.e("ShowRelatedBool", show_related_bool.toString())

        subscription_add_ons = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons ?: SubscriptionAddOns()


        // The add-to-cart button is animated and recoloured only when a base style exists;
        // otherwise it keeps its layout styling.
        baseStyle= SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            val anim = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            btn_addtoCart!!.startAnimation(anim)
            btn_addtoCart!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))

            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        }

        // Reviews are requested on every call, whether or not related products are shown.
        getAPI_PRODUCT_DETAILS_REVIEWS()
    }

    private fun getAPI_PRODUCT_DETAILS_RATING() {
        try {

            val url = api!!.API_PRODUCT_DETAILS_RATING
            nc.NetworkAPICall(url, false, Const.GET, JsonObject())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    private fun callProductVariationApi() {
        try {
            var productId = product?.id
            // Throws when product or its id is null; the catch below then skips the variation
            // request entirely.
            product_parent_id = product?.id!!

            Log.e("ProductIDDDDDDDMAin", "productDetailsParent" + product?.parentId.toString())

            // A parentId of null or 0 means this product is itself the parent, so variations are
            // fetched for its own id and the default variation is preselected. Otherwise the
            // product is a variation: variations are fetched for the parent and this product's own
            // id becomes the selected one.
            if (product?.parentId == null || product?.parentId == 0) {
                //No Parent ID
                selectedVariationID = product!!.ams_default_variation_id ?: 0

            } else {
                //Parent ID
                productId = product?.parentId
                product_parent_id = product!!.parentId!!
                selectedVariationID = product!!.id!!
            }

            // The id is appended between the base variation URL and "/variations", e.g. base + 42
            // + "/variations".
            variation_api = api!!.API_PRODUCT_VARIATION + productId + "/variations"
            nc.NetworkAPICall(variation_api, false, Const.GET, JsonObject())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Pairs the Nth "[" with the Nth "]" by position, not by nesting, so nested brackets yield
     * substrings that cut across each other. If there are more "[" than "]", indexing the close
     * list throws and the outer catch returns the substrings gathered so far.
     */
    fun returnsubstring(bodydata: String): java.util.ArrayList<String> {
        var bodylistopen = java.util.ArrayList<Int>()
        var bodylistcolse = java.util.ArrayList<Int>()
        var responseSubstring = java.util.ArrayList<String>()
        try {
            var i: Int = 0
            for (bodydatas in bodydata) {
                if ((bodydatas.toString()).equals("[")) {
                    try {
                        bodylistopen.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if ((bodydatas.toString()).equals("]")) {
                    try {
                        bodylistcolse.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                i++
            }
            if (bodylistopen.size > 0) {
                // Each substring runs from an open index through its matching close index
                // inclusive, hence the + 1; a "]" that comes before its "[" makes substring throw.
                for (responseData in 0 until bodylistopen.size) {
                    val response =
                        bodydata.substring(bodylistopen[responseData], bodylistcolse[responseData] + 1)
                    responseSubstring.add(response)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseSubstring
    }

    override fun onResume() {
        super.onResume()
        // Any exception here is swallowed, so a failure in setMarker also skips the checks below.
        try {
            setMarker()

            // When login/signup is disabled, add-to-cart is hidden and the cart area is made
            // invisible rather than gone, so it keeps its space in the layout.
            if(SharedPreference.getInstance().selectedStore?.theme!=null){
                if(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.disable_login_signup_module==1){
                    addToCart.visibility = View.GONE
                    cartLay.visibility= View.INVISIBLE
                }
            }

            if (webViewDesc!=null)
            webViewDesc!!.onResume()
        } catch (exp: Exception) {
        }
    }

    private fun setMarker() {
        if(SharedPreference.getInstance().cartProductsArrayList!=null){
            val data = SharedPreference.getInstance().cartProductsArrayList
            val quantity = data.size
            // The badge shows the number of cart entries, not the summed item quantities. A list
            // with 3 entries shows "3" and an empty list hides the badge.
            if (quantity > 0) {
                marker.visibility = View.VISIBLE
                marker.text = "" + quantity
            } else
                marker.visibility = View.GONE
        }
    }

    /**
     * btn_addtoCart and nc are assigned here before setUiColor runs, because setUiColor and the
     * API calls it makes dereference them.
     */
    private fun getArguments() {

        api = API.getInstance()
        nc = NetworkCall(this, this)
        btn_addtoCart = findViewById(R.id.btn_addtoCart)

        val intent = this@NewProductDetailsActivity1.getIntent()
        val bundle = intent.getBundleExtra(Constants.EXTRAS)
        intentedClass = intent.getStringExtra("class")
        intentedVari = intent.getStringExtra("vari")
        Log.e("WhatIsClassVari", intentedVari.toString())
        if (bundle != null) {
            title = bundle.getString(Constants.TITLE)
            // The cast throws if the bundle holds no product under this key.
            product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
            Log.e("ProductIDDDDDDDBundle", "productDetailsParent" + product?.parentId.toString())
            categoryId = bundle.getString(Constants.CATEGORY_ID)

            imageUrl = bundle.getString(ProductsActivity.IMAGE_URL)
        }

        // Starts each opened product with an empty attribute selection.
        product?.selected_attributes = ArrayList()
        setUiColor()
    }

    override fun onBackPressed() {
        // A non-null imageUrl takes the shared-element exit. The product data is hidden first, and
        // the transition finishes 200 ms later. super.onBackPressed is not called on this path.
        if(imageUrl!=null){
            productDataLay!!.visibility=View.GONE
            Handler().postDelayed({
                supportFinishAfterTransition()
            }, 200)
        }
        else {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            Helper.closeKeyboard(this)
            super.onBackPressed()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
