/*
 * Forwards SearchView typing to the filter of AdditionalFieldsActivity's adapter and reveals the
 * result list; submitting is left to SearchView's default handling.
 */
package com.obvomex.wishapos.Home.activity

import android.view.View
import android.widget.ListView

import androidx.appcompat.widget.SearchView

class ListSearchListener(private val activity: AdditionalFieldsActivity, private val list: ListView) :
    SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false means the submit is not consumed here.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // The activity's adapter must be set before the user types, or the !! throws.
        activity.adapter!!.filter.filter(newText)
        list.visibility = View.VISIBLE
        return false
    }
}
