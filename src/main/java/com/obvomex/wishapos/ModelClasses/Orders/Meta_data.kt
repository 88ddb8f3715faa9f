/*
 * One order metadata entry, with id, key and value as nullable text that toString prints.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

class Meta_data : Serializable {
    var id: String? = null
    var key: String? = null
    var value: String? = null

    override fun toString(): String {
        return "ClassPojo [id = $id, key = $key, value = $value]"
    }
}
