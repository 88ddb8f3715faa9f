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
 * Screen for one product. SuccessCallBack picks its branch by comparing apitype with the endpoint
 * strings stored in the fields or exposed by api, so each request must use the same string it is
 * later matched against.
 */
class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    private var api: API? = null

    private var product: Product? = null
    private var prodDetailApi: String = ""

    private var productRelated: Product? = null

    private var productVariations: Product? = null
    private var isMatrixAvailable: Boolean = false
    private var productReviewAPi: String = ""
    private var variation_api: String = ""

    private var request: String = ""
    private var requestUrl: String = ""

    private var scrollView: ScrollView? = null
    private var progress_bar: ProgressBar? = null

    private var bottomProress: ProgressBar? = null
    private var loadingTxt: AppTextViewLight? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var product_parent_id : Int = 0


    private var productRating: ReviewsData? = null

    private var show_related_bool: Int? = null



    /**
     * JSONException can come out of getJSONArray on the frequent-products response when the data
     * key is missing, and it is not caught here.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String,jsonArray: JSONArray,apiRequest: JsonObject) {
        // update UI after success get JSON data from call api method
        if (apitype == prodDetailApi) {
            val gson = Helper.getGson(Product::class.java)
            // The view is scrolled to the top and the web view destroyed before new details are
            // bound, so a reload does not start mid-page with stale description content.
            scrollView!!.smoothScrollTo(0, 0)
            destroyWebView()



            try {
                // The list is rebuilt for every details response and ends up holding only the one
                // merged product.
                product_modelArrayList = ArrayList()
                val jsonObject = jsonstring
                val temp_product = gson.fromJson(jsonObject.toString(), Product::class.java)

                if (temp_product.parentId.toString().isEmpty() && temp_product.parentId != 0)
                {

                    product_parent_id = temp_product.parentId!!
                }


                // Fields are copied one by one into the existing product rather than replacing it,
                // so values the parsed response does not carry stay on the current object.
                product?.id = temp_product.id

                Log.e("ProductIDDDDDDD", "productDetails" + product?.id)
                // These string fields fall back to "" when the response has null, so later equals
                // checks on them never meet null.
                product?.name = temp_product.name ?: ""
                product?.slug = temp_product.slug ?: ""
                product?.permalink = temp_product.permalink ?: ""
                product?.type = temp_product.type ?: ""
                product?.status = temp_product.status ?: ""
                product?.featured = temp_product.featured

                // An empty description keeps the one already shown. A null one is not equal to "",
                // so it is still copied over.
                if (!temp_product.description.equals("")) {
                    product?.description= temp_product.description
                }

                // Same rule as the description: only an empty short description keeps the earlier
                // value.
                if (!temp_product.shortDescription.equals("")) {
                    product?.shortDescription = temp_product.shortDescription
                }


                product?.sku = temp_product.sku

                product?.price_ = temp_product.price_
                product?.regularPrice_= temp_product.regularPrice_
                product?.salePrice_= temp_product.salePrice_

                product?.priceHtml = temp_product.priceHtml

                product?.onSale = temp_product.onSale
                product?.purchasable = temp_product.purchasable
                product?.totalSales = temp_product.totalSales
                product?.virtual = temp_product.virtual
                product?.downloadable = temp_product.downloadable
                product?.downloads = temp_product.downloads
                product?.downloadLimit = temp_product.downloadLimit
                product?.downloadExpiry = temp_product.downloadExpiry
                product?.externalUrl = temp_product.externalUrl
                product?.buttonText = temp_product.buttonText
                product?.taxClass = temp_product.taxClass
                product?.taxStatus = temp_product.taxStatus
                product?.manage_stock = temp_product.manage_stock
                product?.stockQuantity = temp_product.stockQuantity
                product?.stock_status = temp_product.stock_status
                product?.backorders = temp_product.backorders
                product?.backordersAllowed = temp_product.backordersAllowed
                product?.backordered = temp_product.backordered
                product?.soldIndividually = temp_product.soldIndividually
                product?.weight = temp_product.weight
                product?.dimensions = temp_product.dimensions
                product?.shippingRequired = temp_product.shippingRequired
                product?.shippingTaxable = temp_product.shippingTaxable
                product?.shippingClass = temp_product.shippingClass
                product?.shippingClassId = temp_product.shippingClassId
                product?.reviewsAllowed = temp_product.reviewsAllowed
                product?.averageRating = temp_product.averageRating
                product?.ratingCount = temp_product.ratingCount
                product?.relatedIds = temp_product.relatedIds
                product?.upsellIds = temp_product.upsellIds
                product?.crossSellIds = temp_product.crossSellIds

                product?.parentId = temp_product.parentId

                Log.e("ProductIDDDDDDD", "productDetailsParent" + product?.parentId)
                product?.purchaseNote = temp_product.purchaseNote
                product?.categories = temp_product.categories
                product?.images = temp_product.images
                product?.groupedProducts = temp_product.groupedProducts
                // shippingClassId is assigned a second time here, with the same value as before.
                product?.shippingClassId = temp_product.shippingClassId



                product_modelArrayList.add(product!!)

            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }
            // This reads back the same object that was just added, so product keeps pointing at
            // the merged instance.
            product = product_modelArrayList[0]

            progress_bar!!.visibility = View.GONE

            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE

            // Basic info is drawn before the pager is reset and the slider, descriptions and
            // attributes are rebuilt from the new product.
            getProductBasicInfo()


            // remove previous pager
            viewPager.adapter = null
            // Old pager adapter and dot views are cleared first so the rebuilt slider does not
            // stack dots from a previous product.
            sliderDotspanel.removeAllViews()
            loadImageSlider()
            addShortDesc()
            loadselectedAttrubute()
            addFullDesc()
            // The bottom loader is shown again after the details are drawn. The variation branch
            // is the one that hides it together with the main progress bar.
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE

            // hide add to cart when the store setting resolves to 1
            if ((SharedPreference.getInstance().selectedStore ?: StoreData().theme) != null) {
                val disableLoginSignup = SharedPreference.getInstance().selectedStore!!.theme
                    ?: Theme().app_settings
                    ?: AppSettings().general_settings
                    ?: GeneralSettings().disable_login_signup_module
                    ?: 0
                // Add to cart is hidden only when the resolved setting equals exactly 1. Any other
                // value leaves its visibility as it is.
                if (disableLoginSignup == 1) {
                    addToCart.visibility = View.GONE
                }
            }

        } else if (apitype == api!!.API_PRODUCT_DETAILS_FREQUENT) {
            val gson = Helper.getGson(Product::class.java)
            // Success is a string comparison with Const.TRUE. Anything else sends the message
            // field to ErrorCallBack under the same apitype.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val array = jsonstring.getJSONArray(Const.DATA)

                val alFeatProducts = ArrayList<Product>()
                val arrayCount = array.length()
                if (arrayCount > 0) {
                    for (i in 0 until arrayCount) {
                        try {
                            val jsonObject = array.get(i).toString()


                            val productList = gson.fromJson(jsonObject, Product::class.java)
                            alFeatProducts.add(productList)
                        }catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    }
                }
                // Only the first parsed product of the frequent list is passed on. The rest are
                // parsed and then dropped.
                val product = alFeatProducts[0]


                progress_bar!!.visibility = View.GONE


                // The main progress bar is hidden before the frequent products load, while the
                // bottom loader stays visible.
                loadFrequentProducts(product)

                bottomProress!!.visibility = View.VISIBLE
                loadingTxt!!.visibility = View.VISIBLE

            } else {
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }


        }

        else if (apitype == productReviewAPi) {
            val gson = Helper.getGson(Product::class.java)
            // A fresh list per response means reviews from an earlier request are never mixed in.
            // An empty array still reaches loadReview with an empty list.
            productReviewArrayList = ArrayList()
            val arrayCount = jsonArray.length()
            if (arrayCount > 0) {
                for (i in 0 until arrayCount) {
                    // One malformed review aborts the whole list and opens the error screen, not
                    // just skips that entry.
                    try {
                        val jsonObject = jsonArray.get(i).toString()

                        val productList = gson.fromJson(jsonObject, ProductReviews::class.java)
                        productReviewArrayList.add(productList)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            }
            loadReview(productReviewArrayList)
        }

        else if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            val gson = Helper.getGson(Product::class.java)

            try {
                val jsonObject = jsonstring
                 productRating = gson.fromJson(jsonObject.toString(), ReviewsData::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }

            progress_bar!!.visibility = View.GONE
            // The review count is made clickable only once rating data has arrived.
            prodReviewCount!!.isClickable = true
            loadRating(productRating)
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
        }

        else if (apitype == api!!.API_PRODUCT_DETAILS_RELATED) {
            val gson = Helper.getGson(Product::class.java)
            // product_modelArrayList is reused here for related products, replacing the list the
            // details branch built.
            product_modelArrayList = ArrayList()
            val arrayCount = jsonArray.length()
            if (arrayCount > 0) {
                for (i in 0 until arrayCount) {
                    try {
                        val jsonObject = jsonArray.get(i).toString()
                        productRelated = gson.fromJson(jsonObject, Product::class.java)
                        product_modelArrayList.add(productRelated!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            }
            // Related products are shown when show_related_bool is null or 1 and at least one item
            // parsed. Any other value hides them.
            if (product_modelArrayList.size > 0 && ((show_related_bool !=null && show_related_bool == 1) || show_related_bool == null)) {
                loadRelatedProducts(product_modelArrayList)
            }
        }

        else if (apitype == variation_api) {
            val gson = Helper.getGson(Product::class.java)
            // Variations are replaced, not appended, on each response.
            productVariationsArrayList = ArrayList()
            val arrayCount = jsonArray.length()
            if (arrayCount > 0) {
                for (i in 0 until arrayCount) {
                    try {
                        val jsonObject = jsonArray.get(i).toString()
                        productVariations = gson.fromJson(jsonObject, Product::class.java)
                        productVariationsArrayList.add(productVariations!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }

            }
            Log.e("checkselectedID",productVariationsArrayList.size.toString())

            // isMatrixAvailable is set only after the matrix is built, and before the calls that
            // update product data, info and properties, so those calls already see it as true.
            getVariationMatrix()
            isMatrixAvailable = true
            getToChangeProductData()
            getProductBasicInfo()
            loadProductProperties()
            // The product is added to recently viewed only after its variations arrive, so a
            // failed or missing variation response never records it.
            addProductInRecentlyViews()
            // This branch hides both the main progress bar and the bottom loader, ending the
            // loading state the details branch left visible.
            progress_bar!!.visibility = View.GONE
            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE

            // Add to cart is forced visible here. The checks below are what can hide it again.
            addToCart.visibility = View.VISIBLE
            // For external products an empty externalUrl hides the button. A non-empty one shows
            // it, clickable, with the product's own buttonText.
            if (product!!.type.equals("external")) {
                if (product!!.externalUrl.equals("")) {
                    addToCart.visibility = View.GONE
                    addToCart.text = product!!.buttonText
                } else {
                    addToCart.isClickable=true
                    addToCart.visibility = View.VISIBLE
                    addToCart.text = product!!.buttonText
                }
            }

            // hide add to cart when the store setting resolves to 1
            if ((SharedPreference.getInstance().selectedStore ?: StoreData().theme) != null) {
                val disableLoginSignup = SharedPreference.getInstance().selectedStore!!.theme
                    ?: Theme().app_settings
                    ?: AppSettings().general_settings
                    ?: GeneralSettings().disable_login_signup_module
                    ?: 0
                if (disableLoginSignup == 1) {
                    addToCart.visibility = View.GONE
                }
            }
        }
    }

}
