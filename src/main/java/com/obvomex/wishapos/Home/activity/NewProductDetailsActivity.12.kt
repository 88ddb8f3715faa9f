package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import org.json.JSONArray
import org.json.JSONObject

class NewProductDetailsActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack {

    private var product: Product? = null
    private var productRelated: Product? = null
    private var productVariations: Product? = null
    private var productRating: ReviewsData? = null

    private var progress_bar: ProgressBar? = null
    private var viewPager: ViewPager? = null
    private var bottomProress: ProgressBar? = null
    private var loadingTxt: AppTextViewLight? = null
    private var sliderDotspanel: LinearLayout? = null

    private var api: API? = null
    private var productReviewAPi: String = ""
    private var prodDetailApi: String = ""
    private var variation_api: String = ""
    private var isMatrixAvailable = false
    private var ratingId: Int = 0

    private var request: String = ""
    private var requestUrl: String = ""
    private var id_var: String = ""
    private var type_var: String = ""
    private var show_related_bool: Int? = null

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // Responses are routed by the URL string they were requested with, so the stored URL
        // fields must match exactly what was passed to NetworkAPICall.
        if (apitype.equals(prodDetailApi)) {

            // The detail response is parsed twice: pd is kept as the first entry of the variation
            // list and product is the copy shown on screen; the field copy below then overwrites
            // product from pd.
            val gson = Helper.getGson(Product::class.java)
            val pd = gson.fromJson(jsonstring.toString(), Product::class.java)
            product = gson.fromJson(
                jsonstring.toString(),
                Product::class.java
            )

            product_modelArrayList = ArrayList()
            productVariationsArrayList = ArrayList()
            productVariationsArrayList!!.add(pd)

            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        // Only the last element parsed here survives in productVariations; none of
                        // these are added to productVariationsArrayList, which holds just pd at
                        // this point.
                        productVariations = gson.fromJson(
                            jsonArray.get(i).toString(), Product::class.java
                        )

                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                }
            }

            product?.id = pd.id
            Log.e("ProductIDDDDDDD", "productDetails" + product?.id)
            product?.name = pd.name ?: ""
            product?.slug = pd.slug ?: ""
            product?.permalink = pd.permalink ?: ""
            product?.type = pd.type ?: ""
            product?.status = pd.status ?: ""
            product?.featured = pd.featured
            // An empty description or short description from pd does not replace the value already
            // in product.
            if (!pd.description.equals(""))
                product?.description = pd.description

            if (!pd.shortDescription.equals(""))
                product?.shortDescription = pd.shortDescription
            product?.sku = pd.sku
            product?.price_ = pd.price_
            product?.regularPrice_ = pd.regularPrice_
            product?.salePrice_ = pd.salePrice_
            product?.priceHtml = pd.priceHtml
            product?.onSale = pd.onSale
            product?.purchasable = pd.purchasable
            product?.totalSales = pd.totalSales
            product?.virtual = pd.virtual
            product?.downloadable = pd.downloadable
            product?.downloads = pd.downloads
            product?.downloadLimit = pd.downloadLimit
            product?.downloadExpiry = pd.downloadExpiry
            product?.externalUrl = pd.externalUrl
            product?.buttonText = pd.buttonText
            product?.taxClass = pd.taxClass
            product?.taxStatus = pd.taxStatus
            product?.manage_stock = pd.manage_stock
            product?.stockQuantity = pd.stockQuantity
            product?.stock_status = pd.stock_status
            product?.backorders = pd.backorders
            product?.backordersAllowed = pd.backordersAllowed
            product?.backordered = pd.backordered
            product?.soldIndividually = pd.soldIndividually
            product?.weight = pd.weight
            product?.dimensions = pd.dimensions
            product?.shippingRequired = pd.shippingRequired
            product?.shippingTaxable = pd.shippingTaxable
            product?.shippingClass = pd.shippingClass
            product?.shippingClassId = pd.shippingClassId
            product?.reviewsAllowed = pd.reviewsAllowed
            product?.averageRating = pd.averageRating
            product?.ratingCount = pd.ratingCount
            product?.relatedIds = pd.relatedIds
            product?.upsellIds = pd.upsellIds
            product?.crossSellIds = pd.crossSellIds
            product?.parentId = pd.parentId
            Log.e("ProductIDDDDDDD", "productDetailsParent" + product?.parentId)
            product?.purchaseNote = pd.purchaseNote
            product?.categories = pd.categories
            product?.images = pd.images
            product?.groupedProducts = pd.groupedProducts
            // shippingClassId is copied a second time here with the same value.
            product?.shippingClassId = pd.shippingClassId

            product_modelArrayList!!.add(product!!)
            Log.e(
                "checkselectedID",
                productVariationsArrayList!!.size.toString()
            )

            // Display and property loading run before the variation and related requests go out,
            // so the screen first shows the base product; the variation response later redraws it.
            displayValue()
            loadProductProperties()
            getVariationMatrix()
            callProductVariationApi()
            getAPI_PRODUCT_DETAILS_RELATED()

            isMatrixAvailable = true

            // The adapter and slider dots are cleared before loadImageSlider so images and dots
            // from an earlier response are not kept.
            viewPager!!.adapter = null
            sliderDotspanel!!.removeAllViews()
            loadImageSlider()

        } else if (apitype == api!!.API_PRODUCT_DETAILS_FREQUENT) {

            val gson = Helper.getGson(Product::class.java)
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val product_details_list = arrayListOf<Product>()
                val productsArray = jsonstring.getJSONArray(Const.DATA)

                if (productsArray.length() > 0) {
                    for (i in 0 until productsArray.length()) {
                        try {
                            val tempProduct = gson.fromJson(
                                productsArray.get(i).toString(), Product::class.java
                            )

                            product_details_list.add(tempProduct)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }

                    }
                }

                // Throws IndexOutOfBoundsException when the response reports success but DATA is
                // an empty array.
                val productResponse = product_details_list[0]

                progress_bar!!.visibility = View.GONE
                bottomProress!!.visibility = View.VISIBLE
                loadingTxt!!.visibility = View.VISIBLE
            } else {
                // A response whose SUCCESS value is not TRUE is passed to ErrorCallBack with its
                // MESSAGE field.
                ErrorCallBack(
                    jsonstring.optString(Constants.MESSAGE), apitype
                )
            }

        } else if (apitype == productReviewAPi) {

            val gson = Helper.getGson(Product::class.java)
            productReviewArrayList = ArrayList()

            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        val reviewProduct = gson.fromJson(
                            jsonArray.get(i).toString(), ProductReviews::class.java
                        )
                        productReviewArrayList!!.add(reviewProduct)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                }
            }

            loadReview(
                productReviewArrayList!!
            )

            // The rating request is sent only after the reviews response arrives, so rating
            // loading always follows review loading.
            getAPI_PRODUCT_DETAILS_RATING()

        } else if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            val gson = Helper.getGson(Product::class.java)

            try {
                productRating = gson.fromJson(
                    jsonstring.toString(), ReviewsData::class.java
                )
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }

            loadRating(
                productRating!!
            )
        } else if (apitype == api!!.API_PRODUCT_DETAILS_RELATED) {

            val gson = Helper.getGson(Product::class.java)
            // Replaces the list that held the current product, so after this response
            // product_modelArrayList holds only related products.
            product_modelArrayList = ArrayList()

            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        productRelated = gson.fromJson(
                            jsonArray.get(i).toString(), Product::class.java
                        )

                        product_modelArrayList!!.add(productRelated!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                }
            }
            if (product_modelArrayList!!.size > 0) {
                // A null show_related_bool is treated like 1, so related products are shown unless
                // it is set to some other value.
                if (show_related_bool == 1 || show_related_bool == null)
                    loadRelatedProducts(
                        product_modelArrayList!!
                    )
            }

        } else if (apitype == variation_api) {
            val gson = Helper.getGson(Product::class.java)

            // Variations are appended to the list begun in the detail branch, which already holds
            // the base product at index 0; if this response arrived first, the !! would throw.
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        productVariations = gson.fromJson(
                            jsonArray.get(i).toString(), Product::class.java
                        )
                        productVariationsArrayList!!.add(productVariations!!)

                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                }
            }

            Log.e(
                "checkselectedID",
                productVariationsArrayList!!.size.toString()
            )

            // Redraws the product and rebuilds the matrix with the full variation list, using the
            // same steps as the detail branch but without sending the requests again.
            displayValue()
            loadProductProperties()
            getVariationMatrix()
            isMatrixAvailable = true

            viewPager!!.adapter = null
            sliderDotspanel!!.removeAllViews()
            loadImageSlider()
        }
    }

    private fun getAPI_PRODUCT_DETAILS_REVIEWS() {

        try {
            // Reviews and ratings are keyed by the parent id for a variation and by the product's
            // own id when parentId is 0.
            ratingId = if (product?.parentId!! == 0) product?.id!! else product?.parentId!!

            // Opened from the menu, the passed-in id_var is used instead of ratingId; per_page=4
            // limits the request to four reviews.
            productReviewAPi = if (type_var.equals("menu")) {
                api!!.API_PRODUCT_DETAILS_REVIEWS + "?per_page=4&product_id=" + id_var
            } else {
                api!!.API_PRODUCT_DETAILS_REVIEWS + "?per_page=4&product_id=" + ratingId
            }

            nc.NetworkAPICall(
                productReviewAPi,
                false,
                Const.GET,
                JsonObject()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getAPI_PRODUCT_DETAILS_RELATED() {
        nc.NetworkAPICall(
            api!!.API_PRODUCT_DETAILS_RELATED,
            false,
            Const.GET,
            JsonObject()
        )
    }

    /**
     * The error screen replaces this one; finish() removes it from the back stack so Back does not
     * return to a half-loaded screen.
     */
    private fun startErrorActivity() {
        val myIntent = Intent(
            this,
            ErrorActivity::class.java
        )
        startActivity(myIntent)
        finish()
    }

    private fun addProductInRecentlyViews() {
        if (null == product) return
        // The list is read, changed and serialized on a worker thread, but the join below blocks
        // the calling thread until it finishes, so the caller sees the updated list and the
        // preference write has completed on return.
        val thread = Thread {
            // Captured after the null check above; product can still be replaced before this runs,
            // and p!! then throws inside the thread rather than in the caller.
            val p = product

            for (i in DaoClass.locaProductList.indices) {
                if (p!!.id == DaoClass.locaProductList[i].id) {
                    DaoClass.locaProductList.removeAt(i)
                    break
                }
            }

            // Insert at the front so the list runs most recent first; any earlier entry with the
            // same id was removed by the loop above, so a product appears at most once.
            DaoClass.locaProductList.add(0, p!!)

            // The list can only grow by one per call, so dropping the single entry at index 20
            // keeps it capped at 20 items, evicting the oldest.
            if (DaoClass.locaProductList.size > 20)
                DaoClass.locaProductList.removeAt(20) //remove last product

            val jsonArray = JSONArray()
            for (i in DaoClass.locaProductList.indices) {
                val jsonObject = JSONObject()
                jsonObject.put("id", DaoClass.locaProductList[i].id)
                jsonObject.put("name", DaoClass.locaProductList[i].name)
                jsonObject.put("description", DaoClass.locaProductList[i].description)
                jsonObject.put("regular_price", DaoClass.locaProductList[i].price?.regularPrice)
                jsonObject.put("sale_price", DaoClass.locaProductList[i].price?.salePrice)
                jsonObject.put("current_price", DaoClass.locaProductList[i].price?.currentPrice)
                jsonObject.put("stockQuantity", DaoClass.locaProductList[i].stockQuantity)
                jsonObject.put("stock_status", DaoClass.locaProductList[i].stock_status)

                val location = JSONArray()
                if (DaoClass.locaProductList[i].images!!.isNotEmpty()) {
                    for (j in 0 until DaoClass.locaProductList[i].images!!.size) {
                        val location_object = JSONObject()
                        location_object.put("id", DaoClass.locaProductList[i].images!![j].id)
                        location_object.put("src", DaoClass.locaProductList[i].images!![j].src)
                        location_object.put("alt", DaoClass.locaProductList[i].images!![j].alt)
                        location.put(location_object)
                    }
                } else {
                    val location_object = JSONObject()
                    location_object.put("id", 0)
                    location_object.put("src", "")
                    location_object.put("alt", "")
                    location.put(location_object)
                }
                jsonObject.put("images", location)

                val attributeArray = JSONArray()
                // One attributeObject is reused for every attribute, so every entry put into
                // attributeArray refers to the same object and ends up holding the id, name and
                // options of the last attribute.
                val attributeObject = JSONObject()
                attributeObject.put("position", 0)
                attributeObject.put("visible", true)
                attributeObject.put("variation", false)
                attributeObject.put(Const.OPTIONS, JSONArray())

                for (j in 0 until DaoClass.locaProductList[i].attributes!!.size) {
                    // Starts empty for each attribute; when the attribute has no options, this
                    // empty array is what gets stored under OPTIONS.
                    var options = JSONArray()

                    attributeObject.put("id", DaoClass.locaProductList[i].attributes!![j].id)
                    attributeObject.put(
                        "name",
                        DaoClass.locaProductList[i].attributes!![j].name
                    )


                    if (DaoClass.locaProductList[i].attributes!![j].options != null && DaoClass.locaProductList[i].attributes!![j].options!!.size > 0
                    ) {
                        var selectedPosition = -1

                        if (DaoClass.locaProductList[i].attributes!![j].options!!.size > 0) {

                            for (k in 0 until DaoClass.locaProductList[i].attributes!![j].options!!.size) {

                                val optionsObject = JSONObject()
                                optionsObject.put(
                                    "term_id",
                                    DaoClass.locaProductList[i].attributes!![j].options!!.get(k).term_id
                                )
                                optionsObject.put(
                                    "source_id",
                                    DaoClass.locaProductList[i].attributes!![j].options!!.get(k).source_id
                                )
                                optionsObject.put(
                                    "slug",
                                    DaoClass.locaProductList[i].attributes!![j].options!!.get(k).slug
                                )
                                optionsObject.put(
                                    "name",
                                    DaoClass.locaProductList[i].attributes!![j].options!!.get(k).name
                                )
                                optionsObject.put(
                                    "product_id",
                                    DaoClass.locaProductList[i].attributes!![j].options!!.get(k).product_id
                                )
                                optionsObject.put(
                                    "added_by_user",
                                    DaoClass.locaProductList[i].attributes!![j].options!!.get(k).added_by_user
                                )
                                // Each option whose swatchItemInStock is true is marked
                                // is_selected, and selectedPosition ends at the last such option.
                                if (DaoClass.locaProductList[i].attributes!![j].options!!.get(
                                        k
                                    ).swatchItemInStock == true
                                ) {
                                    optionsObject.put("is_selected", true)
                                    selectedPosition = k
                                }


                                options.put(optionsObject)
                            }

                            // When no option is in stock, position 0 is used, so shiftIndex always
                            // receives a valid index into options.
                            if (selectedPosition == -1)
                                selectedPosition = 0

                            options = shiftIndex(options, selectedPosition)
                        }


                    }

                    attributeObject.put(Const.OPTIONS, options)
                    attributeArray.put(attributeObject)
                }
                // The empty array written first is replaced at once by attributeArray on the next
                // line.
                jsonObject.put(Const.ATTRIBUTES, JSONArray())
                jsonObject.put(Const.ATTRIBUTES, attributeArray)

                jsonArray.put(jsonObject)
            }
            SharedPref(this).setLocaRecentlyViewProduct(jsonArray.toString())
        }
        thread.start()
        try {
            thread.join()

        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

}
