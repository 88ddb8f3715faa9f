/*
 * Builds a fixed set of sample dashboard sections and prepares a vertical list to show them.
 * onCreate sets the layout, starts with an empty allSampleData, fills it through createDummyData,
 * and then sets up the RecyclerView's sizing and layout manager. Each section holds six typed item
 * lists filled with placeholder "Item n" and "URL n" pairs.
 */
package com.obvomex.wishapos.dummyDashboard

import android.os.Bundle
import android.view.View
import android.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R
import com.obvomex.wishapos.dummyDashboard.dummyModel.CartModel
import com.obvomex.wishapos.dummyDashboard.dummyModel.CatModel
import com.obvomex.wishapos.dummyDashboard.dummyModel.FeatureModel
import com.obvomex.wishapos.dummyDashboard.dummyModel.NewlyModel
import com.obvomex.wishapos.dummyDashboard.dummyModel.RecentlyModelDb
import com.obvomex.wishapos.dummyDashboard.dummyModel.SaleModel
import com.obvomex.wishapos.dummyDashboard.dummyModel.SectionDataModel

class DummyDashboardActivity : AppCompatActivity() {
    /**
     * Holds one SectionDataModel per generated section. It is lateinit, so it must be assigned in
     * onCreate before createDummyData touches it.
     */
    internal lateinit var allSampleData: ArrayList<SectionDataModel>
    private var toolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dummy_dashboard_activity)
        // Must come before createDummyData. Reading the lateinit list before this assignment
        // throws UninitializedPropertyAccessException.
        allSampleData = ArrayList()
       createDummyData()
        val my_recycler_view = findViewById<View>(R.id.my_recycler_view) as RecyclerView
        // Fixed size lets the RecyclerView skip relayout of its own bounds when the adapter
        // contents change.
        my_recycler_view.setHasFixedSize(true)
        my_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Appends seven sections titled "Section 1" to "Section 7". It adds to the list rather than
     * replacing it, so a second call doubles the contents.
     */
    fun createDummyData() {
        for (i in 1..7) {
            val dm = SectionDataModel()
            dm.headerTitle = "Section " + i
            val singleItem = ArrayList<CatModel>()
            // Kotlin ranges include both ends, so 0..5 gives six items. Each section gets 6
            // category, 4 sale, 6 recent, 4 feature, 6 cart and 3 new items.
            for (j in 0..5) {
                singleItem.add(CatModel("Item $j", "URL $j"))
            }

            val singleItem1 = ArrayList<SaleModel>()
            for (j in 0..3) {
                singleItem1.add(SaleModel("Item $j", "URL $j"))
            }

            val singleItem2 = ArrayList<RecentlyModelDb>()
            for (j in 0..5) {
                singleItem2.add(RecentlyModelDb("Item $j", "URL $j"))
            }

            val singleItem3 = ArrayList<FeatureModel>()
            for (j in 0..3) {
                singleItem3.add(FeatureModel("Item $j", "URL $j"))
            }

            val singleItem4 = ArrayList<CartModel>()
            for (j in 0..5) {
                singleItem4.add(CartModel("Item $j", "URL $j"))
            }

            val singleItem5 = ArrayList<NewlyModel>()
            for (j in 0..2) {
                singleItem5.add(NewlyModel("Item $j", "URL $j"))
            }

            dm.catItemsSection = singleItem
            dm.saletemsSection = singleItem1
            dm.recentlytemsSection = singleItem2
            dm.featuretemsSection = singleItem3
            dm.carttemsSection = singleItem4
            dm.newlytemsSection = singleItem5
            allSampleData.add(dm)
        }
    }
}
