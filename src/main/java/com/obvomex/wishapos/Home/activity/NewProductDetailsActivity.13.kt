package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Network.NetworkCall

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {

    internal var product: Product? = null
    private var product_parent_id: Int = 0
    var selectedVariationID: Int = 0

    private var defValue_: String = ""
    private var defKey: String = ""
    private var idList: String = ""

    private fun proceedToCart() {

        Log.e("WhatisText", defValue_)
        Log.e("WhatisTextKey", defKey)
        // While the default value still equals the "choose an option" text, no attribute has been
        // picked, so a toast names the attribute key and nothing goes to the cart.
        if (defValue_ == getString(R.string.choose_an_option)) {
            Log.e("Stringsssss", defValue_.toString())
            Toast.makeText(this, getString(R.string.choose_option) + " " + defKey, Toast.LENGTH_SHORT).show()
        } else {
            if (product?.type == "variable") {
                // only a parent product (no parent id yet) is resolved into the chosen variation
                if (product?.parentId == 0 || product?.parentId == null) {
                    Log.e("IfMai", "yes")

            idList = selectedVariationID.toString()
                    // The ids are compared as strings against the selected variation id; a
                    // selection that matches no variation falls through to the product's own id.
                    var result_m = getProductVariationsArrayList().filter { it.id.toString() == idList } as ArrayList
                    if (result_m.size > 0) {

                        // parentId is set before id is overwritten, so after this call the product
                        // is no longer treated as a parent and this branch is skipped on a later
                        // call.
                        product?.parentId = product_parent_id
                        product?.id = result_m.first().id
                        Log.e("ProductIDDDDDDD", "proceedToCart"+result_m.first().id)

                        product?.price_ = result_m.first().price_
                        product?.salePrice_ = result_m.first().salePrice_
                        product?.regularPrice_ = result_m.first().regularPrice_
                        product?.sku = result_m.first().sku

                        product?.purchasable = result_m.first().purchasable
                        product?.virtual = result_m.first().virtual

                        product?.manage_stock = result_m.first().manage_stock
                        product?.stockQuantity = result_m.first().stockQuantity
                        product?.onSale = result_m.first().onSale
                        product?.stock_status = result_m.first().stock_status
                        product?.defaultAttribute = result_m.first().attributes

                        try {
                            // The discount is the whole percent below the regular price, cut
                            // toward zero: sale 75 and regular 100 give 100 - 75 = 25. A null or
                            // non-numeric price throws and is caught, leaving the previous
                            // percentage unchanged.
                            val discountPrice_ = (100 - (result_m.first().salePrice_!!.toDouble() / result_m.first().regularPrice_!!.toDouble() * 100)).toInt()
                            product?.ams_product_discount_percentage =
                                discountPrice_.toString().replace(".0", "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    // The parent's images are replaced only when the variation has its own image;
                    // otherwise they are kept.
                    if (result_m.first().image != null) {
                        product?.images?.clear()
                        result_m.first().image?.let { product?.images?.add(it) }
                    }

                        // An empty or null variation description never overwrites the parent's.
                        if (result_m.first().description != null && result_m.first().description != "") {
                            product?.description = result_m.first().description
                        }

                        if (result_m.first().shortDescription != null && result_m.first().shortDescription != "") {
                            product?.shortDescription =
                                result_m.first().shortDescription
                        }
                    } else {// selected product id not there in object then assingin default product value
                        // Without a matching selection, the product's own id is looked up among
                        // the variations; first() throws if the list does not contain it.
                        idList = product?.id.toString()
                        var result = getProductVariationsArrayList().filter { it.id.toString() == idList } as ArrayList

                        product?.parentId = product_parent_id
                        product?.id = result.first().id
                        Log.e("ProductIDDDDDDD", "proceedToCart"+result.first().id)

                        product?.price_ = result.first().price_
                    product?.salePrice_ = result.first().salePrice_
                    product?.regularPrice_ = result.first().regularPrice_
                    product?.sku = result.first().sku

                    product?.purchasable = result.first().purchasable
                    product?.virtual = result.first().virtual

                    product?.manage_stock = result.first().manage_stock
                    product?.stockQuantity = result.first().stockQuantity
                    product?.onSale = result.first().onSale
                    product?.stock_status = result.first().stock_status
                    product?.defaultAttribute = result.first().attributes
                        try {
                            // This uses the same whole-percent rule as the selected-variation
                            // branch.
                            val discountPrice_ = (100 - (result.first().salePrice_!!.toDouble() / result.first().regularPrice_!!.toDouble() * 100)).toInt()
                            product?.ams_product_discount_percentage =
                                discountPrice_.toString().replace(".0", "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    if (result.first().image != null) {
                        product?.images?.clear()
                        result.first().image?.let { product?.images?.add(it) }
                    }

                    if (result.first().description != null && result.first().description != "") {
                        product?.description = result.first().description
                    }

                    if (result.first().shortDescription != null && result.first().shortDescription != "") {
                        product?.shortDescription = result.first().shortDescription
                    }
                    }


                }
            }


            // Validation runs for every product type once an option is chosen, whether or not it
            // was resolved to a variation.
            validateProduct()
        }





    }

    private fun addProductInRecentlyViews(activity: NewProductDetailsActivity) {

        // Room access runs off the main thread
        Thread {
            // The recently viewed list is read and written on this worker thread.
            val searchData = AppDataBase.getAppDatabase(context).recentlyViewedDao()
                .recentlyViewedProducts
            if (searchData != null) {
                // The stored row is deleted and then inserted again with the rebuilt list, so one
                // row holds the whole list.
                AppDataBase.getAppDatabase(context).recentlyViewedDao().delete(searchData)

                val previousList =
                    searchData.recentlyViewedProducts

                if (previousList != null) {
                    // An earlier entry for the same id is removed first, so a product viewed again
                    // moves to the front instead of appearing twice.
                    var i = 0
                    while (i < previousList.size) {
                        if (previousList[i].id == product!!.id) {
                            previousList.removeAt(i)
                            break
                        }
                        i++
                    }

                    // keep at most ten entries, newest first
                    if (previousList.size < 10) {
                        previousList.add(0, product!!)
                    } else {
                        // A full list of ten drops its entry at index 9 before the new one is put
                        // at index 0, so the size stays at ten.
                        previousList.removeAt(9)
                        previousList.add(0, product!!)
                    }
                    val result = RecentlyViewedProducts()
                    result.recentlyViewedProducts = previousList
                    AppDataBase.getAppDatabase(context).recentlyViewedDao()
                        .insert(result)
                }
            } else {
                // With no stored row, the list starts with only this product.
                val previousList =
                    ArrayList<Product>()
                val result = RecentlyViewedProducts()
                previousList.add(product!!)
                result.recentlyViewedProducts = previousList
                AppDataBase.getAppDatabase(context).recentlyViewedDao()
                    .insert(result)
            }
        }.start()
    }

    companion object {

        var IMAGE_URL = ""
        val VIEW_NAME_HEADER_IMAGE = "detail:header:pro_image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"

        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            // Pixels are divided by the density relative to 160 dpi: at 320 dpi the factor is 2,
            // so 100 px gives 50 dp.
            return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

    }
}
