/*
 * Sends each change in the search text to the checkout activity's billing adapter filter and shows
 * the list of matches. Submitting adds nothing further.
 */
package com.obvomex.wishapos.Home.activity

import android.view.View
import android.widget.ListView

import androidx.appcompat.widget.SearchView

internal class BillingSearchListener(
    private val activity: NewCheckoutActivity,
    private val list: ListView
) : SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String?): Boolean {
        // The activity's adapter must be set before typing starts.
        activity.adapter!!.filter.filter(newText)
        list.visibility = View.VISIBLE
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }


}
