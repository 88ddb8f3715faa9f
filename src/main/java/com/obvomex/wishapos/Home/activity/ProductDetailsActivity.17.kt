package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import java.io.Serializable
import java.util.ArrayList
import java.util.Timer
import org.xml.sax.XMLReader

class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    companion object {
        var IMAGE_URL: String = "image_url"
        val VIEW_NAME_HEADER_IMAGE: String = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE: String = "detail:header:title"

        fun convertPixelsToDp(px: Float, context: Context): Float {
            // Divides by densityDpi/160, so at 320 dpi, 100 px gives 50 dp.
            return px / (context.resources.displayMetrics.densityDpi.toFloat() / 160)
        }
    }

    private var api: API? = null
    private var isreviewsenable:Boolean = false
    internal var product: Product? = null
    private var timer: Timer? = null
    private var webViewDesc:WebView? = null
    private var productReviewAPi: String = "";
    internal lateinit var context: Context

    // Returns the product to the caller unless the cart already holds it as a sold-individually item.
    private fun validateProductFromCart(savedCartProductsList: ArrayList<Product>) {
        if (product?.manage_stock == true) {
            if (savedCartProductsList.isNotEmpty()) {
                var soldIndividually = false
                var inStock = false
                for (cartProduct in savedCartProductsList) {
                    if (cartProduct.id == product?.id) {
                        if (cartProduct.soldIndividually == true) {
                            soldIndividually = true
                            // A sold-individually match blocks the return even if another cart
                            // entry with the same id has enough stock, because this flag is
                            // checked first below.
                            continue
                        }
                        // For a stock-managed product, the result is returned only when the cart
                        // copy's stockQuantity is strictly greater than this product's; an equal
                        // or lower count shows "Not in stock" instead. Either stockQuantity being
                        // null throws here.
                        if (cartProduct.stockQuantity!! > product?.stockQuantity!!) {
                            inStock = true
                            continue
                        }
                        Toast.makeText(context, "Not in stock", Toast.LENGTH_SHORT).show()
                    }
                }
                // If a matching cart item exists but is neither sold individually nor in stock,
                // the activity stays open and only the toast is shown.
                if (soldIndividually) {
                    addToCart.isClickable = false
                    Toast.makeText(context, getString(R.string.allowed_subs), Toast.LENGTH_SHORT).show()
                } else if (inStock) {
                    setResult(Activity.RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product as Serializable?))
                    finish()
                }
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product as Serializable?))
                finish()
            }
        } else if (savedCartProductsList.isNotEmpty()) {
            var soldIndividually = false
            for (cartProduct in savedCartProductsList) {
                if (cartProduct.id == product?.id && cartProduct.soldIndividually == true) {
                    soldIndividually = true
                }
            }
            // When stock is not managed, quantity is ignored and only a sold-individually match
            // keeps the product from being returned.
            if (soldIndividually) {
                addToCart.isClickable = false
                Toast.makeText(context, getString(R.string.allowed_subs), Toast.LENGTH_SHORT).show()
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product as Serializable?))
                finish()
            }
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product as Serializable?))
            finish()
        }
    }

    @SuppressLint("LongLogTag")
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Log.e("ERROR", jsonstring);

        if((jsonstring.equals("No internet connection"))){
        }
        // A failed rating request still moves on to reviews, and a failed review request to
        // related products, so one error does not stop the rest of the loading chain.
        if(apitype == api!!.API_PRODUCT_DETAILS_RATING && isreviewsenable){
            getAPI_PRODUCT_DETAILS_REVIEWS()
        }
        if(apitype == productReviewAPi){
            getAPI_PRODUCT_DETAILS_RELATED()
        }

        var storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        if(storeData.theme != null){
            // A missing theme or setting counts as 0, so addToCart is hidden only when the store
            // explicitly sets the flag to 1.
            if(storeData.theme?.app_settings?.general_settings?.disable_login_signup_module?:0 == 1){
                addToCart.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
        // If webViewDesc is null, the !! throws before super.onDestroy() runs, and the catch
        // swallows that exception.
        try {
            webViewDesc!!.destroy()
            super.onDestroy()
        }catch (e:Exception){

        }

    }

    private fun getKeyParam(): String {
        return "include"
    }

    private fun loadFullSizeImage() {
    }

    inner class UlTagHandler : Html.TagHandler {
        override fun handleTag(opening: Boolean, tag: String, output: Editable,
                               xmlReader: XMLReader) {
            val bullet: String = "<b> \n\t\u2022 </b>"
            val style: StyleSpan = StyleSpan(Typeface.BOLD)

            // A closing ul adds a line break, and each opening li adds a bold tab-indented bullet
            // on a new line.
            if (tag.equals("ul") && !opening) {
                output.append("\n")
            }
            if(tag.equals("li") && opening){
                output.append(bullet)
            }

        }

    }
}
