/*
 * Serializable holder pairing DATABASE_ID 4 with a growable list of GenericDrawer Data.
 */
package com.obvomex.wishapos.ModelClasses.GenericFilter

import java.io.Serializable

class BlogCategoryListData : Serializable {
    var DATABASE_ID = 4
    var data : ArrayList<com.obvomex.wishapos.ModelClasses.GenericDrawer.Data> = ArrayList()
}
