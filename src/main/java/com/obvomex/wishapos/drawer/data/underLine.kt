/*
 * Drawer entry whose constructors pass a freshly created Data instead of taking one from the
 * caller, so data starts non-null.
 */
package com.obvomex.wishapos.drawer.data

import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data

class underLine : BaseItem {
    constructor(name: String, cat: Int, mLevel_me: Int) : super(name, cat, mLevel_me, Data())
    constructor(mName: String, cat: Int, subCat: String, mLevel_me: Int) : super(
        mName,
        cat,
        subCat,
        mLevel_me,
        Data()
    )
}
