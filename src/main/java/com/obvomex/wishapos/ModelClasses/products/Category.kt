package com.obvomex.wishapos.ModelClasses.products

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A category a product belongs to.
 */
class Category : Serializable {
    /**
     * Only the id is kept; it stays null when the entry lacks one.
     */
    @SerializedName("id")
    @Expose
    var id: Int? = null
}
