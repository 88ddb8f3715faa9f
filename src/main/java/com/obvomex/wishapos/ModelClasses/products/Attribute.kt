/*
 * Mutable, Serializable attribute record whose fields each carry SerializedName and Expose, so
 * Gson maps them even when it serializes only Expose-marked fields.
 */
package com.obvomex.wishapos.ModelClasses.products

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class Attribute
: Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    // name alone defaults to an empty string rather than null.
    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("position")
    @Expose
    var position: Int? = null

    @SerializedName("visible")
    @Expose
    var visible: Boolean? = null

    @SerializedName("variation")
    @Expose
    var variation: Boolean? = null

    // slug is a fixed array, while options is a growable ArrayList.
    @SerializedName("slug")
    @Expose
    var slug: Array<String>? = null

    @SerializedName("option")
    @Expose
    var option: String? = null


    @SerializedName("options")
    @Expose
    var options: ArrayList<String>? = null

}
