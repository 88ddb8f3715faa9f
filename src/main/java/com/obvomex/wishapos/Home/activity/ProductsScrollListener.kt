/*
 * Drives paging for the ProductsActivity product grid. When the base scroll listener asks for more
 * items, it marks the activity as loading, advances its currentPage and fires the next
 * NetworkAPICall. The endpoint and HTTP method are chosen from the activity's sectionName or, when
 * that is empty, from its search and filter flags. All paging state lives on the activity and on
 * ProductsActivity's companion fields, which this class reads and writes directly.
 */
package com.obvomex.wishapos.Home.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.google.gson.JsonObject

class ProductsScrollListener : ProductsActivity.PaginationScrollListener {


    private var activity: ProductsActivity? = null
    private var isLastPage = false
    private var isLoading_: Boolean = false

    override fun isLastPage(): Boolean {
        return isLastPage
    }

    constructor(activity: ProductsActivity, layoutManager: GridLayoutManager) : super(layoutManager, activity) {
        this.activity = activity
    }

    fun setLoading_(loading_: Boolean) {
        isLoading_ = loading_
    }

    /**
     * Loading is read from the activity's isLoading, the same flag that loadMoreItems sets to
     * true, not from isLoading_.
     */
    override fun isLoading_(): Boolean {
        return activity!!.isLoading
    }


    /**
     * isLoading is set and the page is advanced before the request, so the page number is already
     * the next one when the call is made; for example, 1 becomes 2.
     */
    override fun loadMoreItems() {
        activity!!.isLoading = true
        activity!!.currentPage = activity!!.currentPage + 1

        if (activity!!.sectionName != "") {

            when (activity!!.sectionName) {

                "featured_products" -> {
                    // Each section clears the shared categoryId before making its call.
                    ProductsActivity.categoryId = ""
                    activity!!.nc.NetworkAPICall(activity!!.api!!.API_SORT_FILTER_SEARCH, false, Const.GET, JsonObject())
                }

                "sale_products" -> {
                    ProductsActivity.categoryId = ""
                    ProductsActivity.order_ = ""
                    activity!!.nc.NetworkAPICall(activity!!.api!!.API_CATEGORY_PRODUCT, false, Const.GET, JsonObject())
                    // The sale and new product lists hide the filter and sort bars.
                    activity!!.findViewById<LinearLayout>(R.id.filterLay).setVisibility(View.GONE)
                    activity!!.findViewById<LinearLayout>(R.id.sortLay).setVisibility(View.GONE)

                }

                "new_products" -> {
                    ProductsActivity.categoryId = ""
                    // With no filter value, new products are ordered by date, descending.
                    // valueStat makes no difference, because both branches set the same values.
                    if (activity!!.filterValue == "") {

                        if (ProductsActivity.valueStat) {
                            ProductsActivity.orderBy = "date"
                            ProductsActivity.order_ = "desc"
                        } else {
                            ProductsActivity.orderBy = "date"
                            ProductsActivity.order_ = "desc"

                        }
                    }

                    activity!!.nc.NetworkAPICall(activity!!.api!!.API_CATEGORY_PRODUCT, false, Const.GET, JsonObject())
                    activity!!.findViewById<LinearLayout>(R.id.filterLay).setVisibility(View.GONE)
                    activity!!.findViewById<LinearLayout>(R.id.sortLay).setVisibility(View.GONE)

                }

            }

        } else {


            // Checked in order: related products use their own endpoint, and only categorySearched
            // sends GET. Searching, a sort type, or none of these all POST to
            // API_SORT_FILTER_SEARCH.
            if (activity!!.relatedProducts) {
                activity!!.nc.NetworkAPICall(activity!!.api!!.API_ALL_RELATED_PRODUCTS, false, Const.POST, JsonObject())

            } else if (ProductsActivity.categorySearched) {
                activity!!.nc.NetworkAPICall(activity!!.api!!.API_SORT_FILTER_SEARCH, false, Const.GET, JsonObject())

            } else if (activity!!.searchBegin) {
                activity!!.nc.NetworkAPICall(activity!!.api!!.API_SORT_FILTER_SEARCH, false, Const.POST, JsonObject())

            } else if (activity!!.sortType != "") {
                activity!!.nc.NetworkAPICall(activity!!.api!!.API_SORT_FILTER_SEARCH, false, Const.POST, JsonObject())

            } else {
                activity!!.nc.NetworkAPICall(activity!!.api!!.API_SORT_FILTER_SEARCH, false, Const.POST, JsonObject())

            }


        }
        val adapter = activity!!.findViewById<RecyclerView>(R.id.main_recycler).adapter
        Log.e("AdapterItems", "" + adapter!!.itemCount)
    }


}
