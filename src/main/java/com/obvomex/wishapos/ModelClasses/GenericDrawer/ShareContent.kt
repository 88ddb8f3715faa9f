/*
 * Serializable, cloneable holder for share text plus Android and iOS links.
 */
package com.obvomex.wishapos.ModelClasses.GenericDrawer

import java.io.Serializable

class ShareContent : Serializable, Cloneable {
    var androidLink: String? = null
    var iosLink: String? = null
    var content: String? = null

    /**
     * The copy is shallow, but every field is an immutable String, so reassigning a field on the
     * copy leaves the source unchanged.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ClassPojo [androidLink = $androidLink, iosLink = $iosLink, content = $content]"
    }
}
