/*
 * Holds up to four image source strings for a product variation, each possibly null. It is
 * Serializable so it can travel inside Data's image list.
 */
package com.obvomex.wishapos.ModelClasses.ProductVariationPrice

import java.io.Serializable

class Images : Serializable {
    var img_src: String? = null
    var large_resolution_img_src: String? = null
    var medium_resolution_img_src: String? = null
    var src: String? = null

    override fun toString(): String {
        return "ClassPojo [img_src = $img_src, large_resolution_img_src = $large_resolution_img_src, medium_resolution_img_src = $medium_resolution_img_src, src = $src]"
    }
}
