/*
 * Holds a user's account details and login cookie values as nullable, mutable properties that
 * start empty and are filled in after construction. Gson maps each property to the JSON key named
 * in its @SerializedName, which here always equals the property name. @Expose is on every field,
 * so all of them are also kept when Gson is set to handle only exposed fields.
 */
package com.obvomex.wishapos.ModelClasses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable, so an instance can be passed whole wherever Java serialization is used.
 */
class CookiesModel : Serializable {
    @Expose
    @SerializedName("ID")
    var ID: Int? = null

    @Expose
    @SerializedName("user_login")
    var user_login: String? = null

    @Expose
    @SerializedName("user_pass")
    var user_pass: String? = null

    @Expose
    @SerializedName("user_nicename")
    var user_nicename: String? = null

    @Expose
    @SerializedName("user_email")
    var user_email: String? = null

    @Expose
    @SerializedName("user_url")
    var user_url: String? = null

    @Expose
    @SerializedName("user_activation_key")
    var user_activation_key: String? = null

    @Expose
    @SerializedName("user_status")
    var user_status: String? = null

    @Expose
    @SerializedName("display_name")
    var display_name: String? = null

    @Expose
    @SerializedName("first_name")
    var first_name: String? = null

    @Expose
    @SerializedName("last_name")
    var last_name: String? = null

    /**
     * Unlike the other fields, expiration starts at 0 rather than null, so an object parsed from
     * JSON that lacks this key still reads 0.
     */
    @Expose
    @SerializedName("expiration")
    var expiration: Int? = 0

    @Expose
    @SerializedName("cookie_hash")
    var cookie_hash: String? = null

    /**
     * The key and the property name both end in an underscore.
     */
    @Expose
    @SerializedName("wordpress_logged_in_")
    var wordpress_logged_in_: String? = null
    @Expose
    @SerializedName("wordpress_")
    var wordpress_: String? = null

    /**
     * Puts all fifteen fields, in declaration order, into one bracketed string.
     */
    override fun toString(): String {
        return "ClassPojo [ID = $ID, user_login = $user_login, user_pass = $user_pass, user_nicename = $user_nicename, user_email = $user_email, user_url = $user_url, user_activation_key = $user_activation_key, user_status = $user_status, display_name = $display_name, first_name = $first_name, last_name = $last_name, expiration = $expiration, cookie_hash = $cookie_hash, wordpress_logged_in_ = $wordpress_logged_in_, wordpress_ = $wordpress_]"
    }
}
