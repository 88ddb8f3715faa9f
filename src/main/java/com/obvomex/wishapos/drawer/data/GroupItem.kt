/*
 * Drawer group entry that keeps its own category, level and payload fields alongside the ones it
 * passes to BaseItem.
 */
package com.obvomex.wishapos.drawer.data

import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Sub_categories

class GroupItem : BaseItem {
    var level = 0
    private var data_group: Data? = null
    private var mLevel_me = 0
    private var subCategoriesArrayList: ArrayList<Sub_categories>? = null
    override var cat = 0

    constructor(name: String, category: Int, mLevel_me: Int, data: Data) : super(name, category, mLevel_me, data) {
        this.mLevel_me = mLevel_me
        // Needed because the base constructor sets cat through this override before its backing
        // field is initialised, so that field is reset to 0 until assigned here.
        this.cat = category
        data_group = data
    }

    constructor(name: String, category: Int, sub_categoriesArrayList: ArrayList<Sub_categories>) : super(
        name,
        category,
        sub_categoriesArrayList
    ) {
        mLevel_me = mLevel_me
        this.cat = category
        data_group = data_group
    }
}
