/*
 * Sends each change in the search text to the checkout activity's shipping adapter filter and
 * shows the list of matches. Submitting adds nothing further.
 */
package com.obvomex.wishapos.Home.activity

import android.view.View
import android.widget.ListView

import androidx.appcompat.widget.SearchView

internal class ShippingSearchListener(
    private val activity: NewCheckoutActivity,
    private val list: ListView
) : SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String?): Boolean {
        // shippingAdapter must be set on the activity before typing starts.
        activity.shippingAdapter!!.filter.filter(newText)
        list.visibility = View.VISIBLE
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }
}
