/*
 * Describes one product image as Gson-mapped fields, most of them nullable. The two resolution
 * sources are non-null and default to empty strings. Fields tagged FieldRequired are picked out by
 * the JsonDeserializerWithOptions family of deserializers, and img_src carries the tag for all
 * five variants.
 */
package com.obvomex.wishapos.ModelClasses.products

import com.obvomex.wishapos.Utils.JsonDeserializerWithOptions
import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsCategories
import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsFeatured
import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsNewly
import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsSaleItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Image : Serializable {

    @SerializedName("date_created")
    @Expose
    var dateCreated: String? = null
    @SerializedName("date_modified")
    @Expose
    var dateModified: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @JsonDeserializerWithOptions.FieldRequired
    @SerializedName("src")
    @Expose
    var src: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("alt")
    @Expose
    var alt: String? = null
    @SerializedName("position")
    @Expose
    var position: Int? = null

    /**
     * Non-null with an empty default, unlike src and img_src.
     */
    @JsonDeserializerWithOptions.FieldRequired
    @SerializedName("medium_resolution_img_src")
    @Expose
    var medium_resolution_img_src: String =""

    @JsonDeserializerWithOptions.FieldRequired
    @SerializedName("large_resolution_img_src")
    @Expose
    var large_resolution_img_src: String =""


    @JsonDeserializerWithOptions.FieldRequired
    @SerializedName("img_src")
    @Expose
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    @JsonDeserializerWithOptionsCategories.FieldRequiredCategories
    var img_src: String? = null


    /**
     * Sets only src; every other field keeps its declared default.
     */
    constructor(src: String) {
        this.src = src
    }

    /**
     * Leaves every field at its declared default.
     */
    constructor() {
    }

}
