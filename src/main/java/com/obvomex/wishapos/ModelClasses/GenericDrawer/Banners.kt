/*
 * Serializable holder for one banner's image source string, null until set.
 */
package com.obvomex.wishapos.ModelClasses.GenericDrawer

import java.io.Serializable

class Banners : Serializable {
    var img_src: String? = null

    override fun toString(): String {
        return "ClassPojo [img_src = $img_src]"
    }
}
