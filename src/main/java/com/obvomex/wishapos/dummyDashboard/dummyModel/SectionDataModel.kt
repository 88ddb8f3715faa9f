package com.obvomex.wishapos.dummyDashboard.dummyModel

/**
 * One section of the demo dashboard with its title and the sample items of each kind.
 */
class SectionDataModel {
    /**
     * Every list starts null, so readers must handle a missing list of any kind.
     */
    var headerTitle: String? = null
    var catItemsSection: ArrayList<CatModel>? = null
    var saletemsSection: ArrayList<SaleModel>? = null
    var recentlytemsSection: ArrayList<RecentlyModelDb>? = null
    var featuretemsSection: ArrayList<FeatureModel>? = null
    var carttemsSection: ArrayList<CartModel>? = null
    var newlytemsSection: ArrayList<NewlyModel>? = null
}
