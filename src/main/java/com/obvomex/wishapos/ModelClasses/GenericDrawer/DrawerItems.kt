/*
 * Serializable response wrapper for the drawer: status texts, main categories, Data entries,
 * banners and share content.
 */
package com.obvomex.wishapos.ModelClasses.GenericDrawer

import java.io.Serializable

class DrawerItems : Serializable {

    var msg: String? = ""
    var isImagesAttached:Boolean = false
    var DATABASE_ID = 1
    var error: String? = ""
    var success: String? = ""
    var mainCategory: ArrayList<MainCategory>? = arrayListOf()
    /**
     * Unlike the list fields, data starts as null.
     */
    var data: Array<Data>? = null
    var banners: ArrayList<Banners>? = arrayListOf()
    var shareAppData: ArrayList<ShareContent>? = arrayListOf()

    /**
     * isImagesAttached, DATABASE_ID and shareAppData are left out of this text.
     */
    override fun toString(): String {
        return "ClassPojo [error = $error, mainCategory = $mainCategory, data_ = $data, msg = $msg, success = $success, banners = $banners]"
    }
}
