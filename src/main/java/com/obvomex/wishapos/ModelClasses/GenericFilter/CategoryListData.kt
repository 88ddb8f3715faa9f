/*
 * Serializable holder pairing DATABASE_ID 3 with a growable list of GenericDrawer Data.
 */
package com.obvomex.wishapos.ModelClasses.GenericFilter

import java.io.Serializable

class CategoryListData : Serializable {
    var DATABASE_ID = 3
    var data : ArrayList<com.obvomex.wishapos.ModelClasses.GenericDrawer.Data> = ArrayList()
}
