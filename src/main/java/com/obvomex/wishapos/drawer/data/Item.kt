/*
 * Drawer entry that adds nothing to BaseItem; each constructor forwards its arguments unchanged to
 * the matching base constructor, so the fields set are exactly those of that constructor.
 */
package com.obvomex.wishapos.drawer.data

import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Sub_categories

class Item : BaseItem {
    constructor(name: String, cat: Int, mLevel_me: Int, data: Data) : super(
        name,
        cat,
        mLevel_me,
        data
    )

    constructor(mName: String, cat: Int, subCat: String, mLevel_me: Int, data: Data) : super(
        mName,
        cat,
        subCat,
        mLevel_me,
        data
    )

    constructor(mName: String, cat: Int, sub_categoriesArrayList: ArrayList<Sub_categories>) : super(
        mName,
        cat,
        sub_categoriesArrayList
    )
}
