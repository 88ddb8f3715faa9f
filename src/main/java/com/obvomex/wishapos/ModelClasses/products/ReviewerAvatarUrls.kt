/*
 * Maps the numeric JSON keys 24, 48 and 96, which cannot be Kotlin property names, onto three
 * string properties that default to empty.
 */
package com.obvomex.wishapos.ModelClasses.products

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReviewerAvatarUrls(
    @SerializedName("24")
    val twoFour: String = "",
    @SerializedName("48")
    val fourEight: String = "",
    @SerializedName("96")
    val nineSix: String = ""
) : Serializable
