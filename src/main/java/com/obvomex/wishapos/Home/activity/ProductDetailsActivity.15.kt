package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Network.NetworkCall
import java.util.Locale

class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    companion object {
        fun convertPixelsToDp(px: Float, context: Context): Float {
            // 160 dpi is the baseline density, so 320 px at 320 dpi gives 160 dp.
            return px / (context.resources.displayMetrics.densityDpi.toFloat() / 160)
        }
    }

    internal var product: Product? = null

    private var product_parent_id: Int = 0
    private var defValue_: String = ""
    private var selectedVariationID: Int = 0
    private var idList: String = ""


    private fun loadselectedAttrubute() {
        // Selections are built only once. A non-empty selected_attributes list is left as it is.
        if (product!!.selected_attributes == null || product!!.selected_attributes!!.size == 0) {
            product!!.selected_attributes = ArrayList<Attribute>()
            selected_attribute = ArrayList<Attribute>()
            if (product?.attributes!!.size != 0) {
                // Only the first attribute's variation flag decides whether any selection is built
                // at all.
                if (product?.attributes!![0].variation == true) {
                    product?.attributes?.filter { it.variation == true }?.forEach { product_attributes ->
                        var attributes_values = Attribute()

                        // Both branches add the same attributes_values object, preset to the first
                        // option, once for each default attribute.
                        product?.defaultAttribute?.forEach { default_attributes ->

                            if (product_attributes.name!!.lowercase(Locale.getDefault()) == default_attributes.name!!.lowercase(Locale.getDefault())) {
                                attributes_values.name = product_attributes.name
                                attributes_values.option = product_attributes.options!![0]
                                attributes_values.slug = product_attributes.slug
                                attributes_values.options = product_attributes.options
                                selected_attribute.add(attributes_values)

                            } else {

                                attributes_values.name = product_attributes.name
                                attributes_values.option = product_attributes.options!![0]
                                attributes_values.slug = product_attributes.slug
                                attributes_values.options = product_attributes.options
                                selected_attribute.add(attributes_values)

                            }
                        }

                        // With no default attributes, every variation attribute still gets its
                        // first option, but without slug or options.
                        if (product!!.defaultAttribute.isNullOrEmpty()) {

                            attributes_values.name = product_attributes.name
                            attributes_values.option = product_attributes.options!![0]
                            selected_attribute.add(attributes_values)

                        }
                    }
                    for (product_attributes in product!!.attributes!!) {
                        var attributes_values = Attribute()

                        if (product?.defaultAttribute != null) {
                            // Only the first default attribute whose name matches, ignoring case,
                            // is used for this attribute.
                            for (default_attributes in product!!.defaultAttribute!!) {

                                if (product_attributes.name!!.lowercase(Locale.getDefault()) == default_attributes.name!!.lowercase(Locale.getDefault())) {
                                    attributes_values.name = product_attributes.name
                                    attributes_values.option = product_attributes.options!![0]
                                    attributes_values.slug = product_attributes.slug
                                    attributes_values.options = product_attributes.options
                                    selected_attribute.add(attributes_values)
                                    break

                                }
                            }



                            // An empty default list gives each attribute its first option when it
                            // has one, and no option otherwise.
                            if (product!!.defaultAttribute!!.size == 0) {
                                attributes_values.name = product_attributes.name
                                if (!product_attributes.options.isNullOrEmpty())
                                    attributes_values.option = product_attributes.options!![0]
                                selected_attribute.add(attributes_values)
                            }
                        }
                    }

                    product!!.selected_attributes = selected_attribute
                }
            }

        }
    }

    private fun addProductInRecentlyViews() {
        if (product != null) {
            // Runs off the main thread for the database work, but join below makes the caller wait
            // until the list has been written.
            val recentViewProductThread = Thread(Runnable {

                // The recently viewed list is kept as a single stored row holding the whole
                // product list.
                var recentView: RecentlyViewedProducts? =
                    AppDataBase.getAppDatabase(context).recentlyViewedDao()
                        .getRecentlyViewedProducts()
                if (recentView != null) {
                    run {
                        // The old row is deleted before the edited list is inserted again. If its
                        // product list is null, nothing is written back and the row stays removed.
                        AppDataBase.getAppDatabase(context).recentlyViewedDao()
                            .delete(recentView)

                        val products: ArrayList<Product>? = recentView.recentlyViewedProducts
                        if (products != null) {
                            var j = 0
                            var i = 0
                            val length = products.size
                            while (i < length) {

                                // An existing entry with the same id is dropped, so a product seen
                                // again moves to the front instead of appearing twice.
                                if (products.get(j).id == product!!.id) {
                                    products.removeAt(j)
                                    break
                                }
                                j++
                                ++i
                            }

                            // Keep at most 10 products, newest first
                            if (products.size < 10) {
                                products.add(0, product!!)
                            } else {

                                // With 10 entries already, the last one (index 9) is dropped
                                // before the insert, so the size stays at 10.
                                products.removeAt(9)
                                products.add(0, product!!)
                            }


                            var recentlyViewedProducts = RecentlyViewedProducts()
                            recentlyViewedProducts.recentlyViewedProducts = products
                            AppDataBase.getAppDatabase(context).recentlyViewedDao()
                                .insert(recentlyViewedProducts)

                        }


                    }


                } else {

                    // No stored row yet, so a new one is started that holds only this product.
                    var recentlyViewedProducts = RecentlyViewedProducts()
                    val products: ArrayList<Product> = ArrayList()
                    products.add(product!!)
                    recentlyViewedProducts.recentlyViewedProducts = products
                    AppDataBase.getAppDatabase(context).recentlyViewedDao()
                        .insert(recentlyViewedProducts)
                }


            })
            recentViewProductThread.start()

            try {
                recentViewProductThread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }


        }


    }

    private fun startErrorActivity() {
        startActivity(
            Intent(
                this@ProductDetailsActivity, ErrorActivity::class.java
            )
        )
        finish()
    }

    private fun proceedToCart() {

        Log.e("WhatisText", defValue_)
        // This placeholder text means some attribute has no chosen value, so adding to the cart is
        // blocked.
        if (defValue_ == "Choose an option") {
            Toast.makeText(context, getString(R.string.choose_option), Toast.LENGTH_SHORT).show()
        } else {
            if (product?.type.equals("variable")) {
                // Only a parent product is rewritten here. One that already carries a parentId
                // goes straight to validation.
                if (product?.parentId == 0 || product?.parentId == null) {
                    Log.e("IfMai", "yes")
                    idList = "$selectedVariationID"
                    // The selected variation id is compared as text against each variation's id.
                    val idTexts = productVariationsArrayList.filter {
                        it.id.toString() == idList

                    } as ArrayList<Product>
                    if (idTexts.size > 0) {


                        // From here on the product stands for the chosen variation: parentId keeps
                        // the parent and id becomes the variation's id.
                        product?.parentId = product_parent_id

                        product?.id = idTexts.first().id
                        Log.e("ProductIDDDDDDD", "proceedToCart" + idTexts.first().id)
                        product?.price_ = idTexts.first().price_
                        product?.salePrice_ = idTexts.first().salePrice_
                        product?.regularPrice_ = idTexts.first().regularPrice_
                        product?.sku = idTexts.first().sku
                        product?.purchasable = idTexts.first().purchasable
                        product?.virtual = idTexts.first().virtual
                        product?.manage_stock = idTexts.first().manage_stock
                        product?.stockQuantity = idTexts.first().stockQuantity
                        product?.onSale = idTexts.first().onSale
                        product?.stock_status = idTexts.first().stock_status

                        // The variation's own attributes become the defaults, so a later
                        // loadselectedAttrubute call reflects this variation.
                        product?.defaultAttribute = idTexts.first().attributes

                        try {
                            // Discount is 100 minus sale/regular as a percent, e.g. sale 75 and
                            // regular 100 give 25.0, stored as "25". A null or non-numeric price
                            // throws and leaves the old percentage in place.
                            var discount_percentage = 100.toDouble() - (((idTexts.first().salePrice_!!.toDouble() / idTexts.first().regularPrice_!!.toDouble()) * 100).toDouble())

                            product?.ams_product_discount_percentage = discount_percentage.toString().removeSuffix(".0")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Images are replaced by the single variation image only when the
                        // variation has one. Otherwise the parent images stay.
                        if (idTexts.first().image != null) {
                            product?.images?.clear()
                            product?.images?.add(idTexts.first().image!!)
                        }
                        // The parent's descriptions are kept unless the variation supplies a
                        // non-empty one.
                        if (idTexts.first().description != null && idTexts.first().description != "") {
                            product?.description = idTexts.first().description
                        }
                        if (idTexts.first().shortDescription != null && idTexts.first().shortDescription != "") {
                            product?.shortDescription = idTexts.first().shortDescription
                        }
                    }
                }
            }
            // Validation runs whether or not a matching variation was found.
            validateProduct()

        }
    }
}
