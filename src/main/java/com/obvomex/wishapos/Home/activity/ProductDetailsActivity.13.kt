package com.obvomex.wishapos.Home.activity

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for one product. Each request's result arrives in SuccessCallBack, which tells the
 * requests apart by the api type string.
 */
class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var api: API? = null
    private var scrollView: ScrollView? = null
    private var progress_bar: ProgressBar? = null
    private var loadingTxt: AppTextViewLight? = null
    private var bottomProress: ProgressBar? = null
    private var productReviewAPi = ""
    private var prodDetailApi = ""
    private var variation_api = ""
    private var show_related_bool: Int? = null
    private var product: Product? = null
    private var productRelated: Product? = null
    private var productVariations: Product? = null
    private var product_parent_id = 0
    private var productRating: ReviewsData? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var requestUrl = ""
    private var request = ""
    private var isMatrixAvailable = false

    // Dispatches each API response by its type and updates the product screen.
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // The details response fills the screen's main product. Each later branch adds its own
        // section.
        if (apitype == prodDetailApi) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            // Scroll to the top and drop the old web view before new content is drawn, so a newly
            // loaded product starts at its header.
            scrollView!!.smoothScrollTo(0, 0)
            destroyWebView()
            // The list is made fresh on each details response, so index 0 below is always the
            // product added at the end of this try block.
            product_modelArrayList = ArrayList()
            try {
                val product = prodGson.fromJson(jsonstring.toString(), Product::class.java)
                if (product.getParentId().toString().isEmpty()
                    && product.getParentId() != 0
                ) {
                    product_parent_id = product.getParentId()!!
                }
                // The parsed response is copied field by field into the existing product object
                // rather than replacing it. Anything not copied here, such as fields set earlier
                // on this.product, keeps its old value.
                this.product?.setId(product.getId())
                Log.e("ProductIDDDDDDD", "productDetails" + this.product?.getId())
                this.product?.setName(product.getName() ?: "")
                this.product?.setSlug(product.getSlug() ?: "")
                this.product?.setPermalink(product.getPermalink() ?: "")
                this.product?.setType(product.getType() ?: "")
                this.product?.setStatus(product.getStatus() ?: "")
                this.product?.setFeatured(product.getFeatured())
                // A description or short description equal to "" does not overwrite the one
                // already held.
                if (!product.getDescription().equals("")) {
                    this.product?.setDescription(product.getDescription())
                }
                if (!product.getShortDescription().equals("")) {
                    this.product?.setShortDescription(product.getShortDescription())
                }
                this.product?.setSku(product.getSku())
                this.product?.setPrice_(product.getPrice_())
                this.product?.setRegularPrice_(product.getRegularPrice_())
                this.product?.setSalePrice_(product.getSalePrice_())
                this.product?.setPriceHtml(product.getPriceHtml())
                this.product?.setOnSale(product.getOnSale())
                this.product?.setPurchasable(product.getPurchasable())
                this.product?.setTotalSales(product.getTotalSales())
                this.product?.setVirtual(product.getVirtual())
                this.product?.setDownloadable(product.getDownloadable())
                this.product?.setDownloads(product.getDownloads())
                this.product?.setDownloadLimit(product.getDownloadLimit())
                this.product?.setDownloadExpiry(product.getDownloadExpiry())
                this.product?.setExternalUrl(product.getExternalUrl())
                this.product?.setButtonText(product.getButtonText())
                this.product?.setTaxClass(product.getTaxClass())
                this.product?.setTaxStatus(product.getTaxStatus())
                this.product?.setManage_stock(product.getManage_stock())
                this.product?.setStockQuantity(product.getStockQuantity())
                this.product?.setStock_status(product.getStock_status())
                this.product?.setBackorders(product.getBackorders())
                this.product?.setBackordersAllowed(product.getBackordersAllowed())
                this.product?.setBackordered(product.getBackordered())
                this.product?.setSoldIndividually(product.getSoldIndividually())
                this.product?.setWeight(product.getWeight())
                this.product?.setDimensions(product.getDimensions())
                this.product?.setShippingRequired(product.getShippingRequired())
                this.product?.setShippingTaxable(product.getShippingTaxable())
                this.product?.setShippingClass(product.getShippingClass())
                this.product?.setShippingClassId(product.getShippingClassId())
                this.product?.setReviewsAllowed(product.getReviewsAllowed())
                this.product?.setAverageRating(product.getAverageRating())
                this.product?.setRatingCount(product.getRatingCount())
                this.product?.setRelatedIds(product.getRelatedIds())
                this.product?.setUpsellIds(product.getUpsellIds())
                this.product?.setCrossSellIds(product.getCrossSellIds())
                this.product?.setParentId(product.getParentId())
                Log.e("ProductIDDDDDDD", "productDetailsParent" + this.product?.getParentId())
                this.product?.setPurchaseNote(product.getPurchaseNote())
                this.product?.setCategories(product.getCategories())
                this.product?.setImages(product.getImages())
                this.product?.setGroupedProducts(product.getGroupedProducts())
                this.product?.setShippingClassId(product.getShippingClassId())
                // The !! means the screen's product must already be set before a details response
                // arrives.
                product_modelArrayList!!.add(this.product!!)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString(
                    "reason",
                    e.message + "---->" + e.cause
                )
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }
            // The product is re-read from the list so the fields below come from the merged
            // object.
            this.product = product_modelArrayList!![0]
            progress_bar!!.visibility = View.GONE
            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE
            getProductBasicInfo()

            // Clear the slider adapter and its dots before loading, so images from an earlier
            // product do not stay behind the new ones.
            viewPager!!.adapter = null
            sliderDotspanel!!.removeAllViews()
            loadImageSlider()
            addShortDesc()
            loadselectedAttrubute()
            addFullDesc()
            // The loading indicators are shown again because follow-up requests for this product
            // are still expected.
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
            // Only a selected store with a theme can turn the cart button off. A missing
            // app_settings or general_settings falls back to an empty default object, so the chain
            // never throws.
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                var loginSignupModule: Any? =
                    (((SharedPreference.getInstance().selectedStore!!.theme ?: Theme())
                        .app_settings ?: AppSettings())
                        .general_settings ?: GeneralSettings())
                        .disable_login_signup_module
                // A missing flag counts as 0, which leaves the cart button shown. Only a value
                // equal to 1 hides it.
                if (loginSignupModule == null) loginSignupModule =
                    0
                if (loginSignupModule == 1) addToCart!!.visibility = View.GONE
            }
        } else if (apitype == api!!.API_PRODUCT_DETAILS_FREQUENT) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            // This response wraps its data in a success flag. Any other value is routed to
            // ErrorCallBack with the server's message.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val data = jsonstring.getJSONArray(Const.DATA)
                val productArrayList = ArrayList<Product>()
                val length = data.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        try {
                            val product: Product = prodGson.fromJson(data[i].toString(), Product::class.java)
                            productArrayList.add(product)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString(
                                "reason",
                                e.message + "---->" + e.cause
                            )
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    }
                }
                // Only the first parsed product is passed on. This indexing needs the data array
                // to hold at least one item.
                val productData = productArrayList[0]
                progress_bar!!.visibility = View.GONE
                loadFrequentProducts(productData)

                bottomProress!!.visibility = View.VISIBLE
                loadingTxt!!.visibility = View.VISIBLE
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        } else if (apitype == productReviewAPi) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            // Reviews come back as a top-level array in jsonArray, not inside jsonstring. An empty
            // array gives an empty list, which is still passed to loadReview.
            productReviewArrayList = ArrayList()
            val length = jsonArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        val productReviews: ProductReviews = prodGson.fromJson(
                            jsonArray[i].toString(),
                            ProductReviews::class.java
                        )
                        productReviewArrayList!!.add(productReviews)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()

                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString(
                            "reason",
                            e.message + "---->" + e.cause
                        )
                        Crashlytics.logException(e)

                        startErrorActivity()
                        return
                    }
                }
            }
            progress_bar!!.visibility = View.GONE
            // The review count can only be tapped once reviews or the rating have loaded.
            prodReviewCount!!.isClickable = true
            loadReview(productReviewArrayList)
            // The related-products request starts only after reviews arrive, so related items
            // never load before the reviews section.
            getAPI_PRODUCT_DETAILS_RELATED()
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
        } else if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            try {
                // The rating is parsed as ReviewsData, even though the Gson instance was requested
                // for Product.
                productRating = prodGson.fromJson(jsonstring.toString(), ReviewsData::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString(
                    "reason",
                    e.message + "---->" + e.cause
                )
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }
            progress_bar!!.visibility = View.GONE
            prodReviewCount!!.isClickable = true
            loadRating(productRating)
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
        } else if (apitype == api!!.API_PRODUCT_DETAILS_RELATED) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            // The product list is reused here for related products. After this branch it no longer
            // holds the main product.
            `product_modelArrayList` = ArrayList()
            val length = jsonArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        productRelated = prodGson.fromJson(jsonArray[i].toString(), Product::class.java)
                        `product_modelArrayList`!!.add(productRelated!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString(
                            "reason",
                            e.message + "---->" + e.cause
                        )
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            }
            progress_bar!!.visibility = View.GONE
            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE
            // An empty related list leaves the section unloaded.
            if (`product_modelArrayList`!!.size > 0) {
                // Related products are shown when show_related_bool is 1 or was never set. Any
                // other value hides them.
                if (show_related_bool != null && show_related_bool == 1 || show_related_bool == null) loadRelatedProducts(
                    `product_modelArrayList`!!
                )
            }
        } else if (apitype == variation_api) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            // Variations come back as a top-level array. Each item is parsed as a Product.
            productVariationsArrayList = ArrayList()
            val length = jsonArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        productVariations = prodGson.fromJson(jsonArray[i].toString(), Product::class.java)
                        productVariationsArrayList!!.add(productVariations!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString(
                            "reason",
                            e.message + "---->" + e.cause
                        )
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            }
            Log.e("checkselectedID", productVariationsArrayList!!.size.toString() + "")
            // Build the variation matrix first, then set isMatrixAvailable. The steps after it
            // read the variations to update the displayed product, its properties and the recently
            // viewed list.
            getVariationMatrix()
            isMatrixAvailable = true
            getToChangeProductData()
            getProductBasicInfo()
            loadProductProperties()
            addProductInRecentlyViews()
            progress_bar!!.visibility = View.GONE
            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE
            // The cart button is shown by default once variations load. The external-product check
            // and store flag below may still hide it.
            addToCart!!.visibility = View.VISIBLE

            // An external product with no external URL keeps its button hidden. With a URL, the
            // button is made tappable and shows the product's own button text.
            if (product!!.getType().equals("external")) {
                if (product!!.getExternalUrl().equals("")) {
                    addToCart!!.visibility = View.GONE
                    addToCart!!.text = product!!.getButtonText()
                } else {
                    addToCart!!.isClickable = true
                    addToCart!!.visibility = View.VISIBLE
                    addToCart!!.text = product!!.getButtonText()
                }
            }
            // The store flag is checked again here, after the external branch may have shown the
            // button. This keeps a disabled login or signup module hiding the cart button in every
            // case.
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                //set addToCartBtn visibility.
                var loginSignupModule: Any? =
                    (((SharedPreference.getInstance().selectedStore!!.theme ?: Theme())
                        .app_settings ?: AppSettings())
                        .general_settings ?: GeneralSettings())
                        .disable_login_signup_module
                if (loginSignupModule == null) loginSignupModule =
                    0
                if (loginSignupModule == 1) addToCart!!.visibility = View.GONE
            }
        }
    }
}
