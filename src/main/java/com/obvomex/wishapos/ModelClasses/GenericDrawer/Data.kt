/*
 * Serializable, cloneable node for a drawer entry, mapped from JSON through Gson annotations.
 * Several JSON keys can fill the id and the title. The children key fills sub_categories with
 * nested Data, so one instance can head a whole tree of categories or menu items.
 */
package com.obvomex.wishapos.ModelClasses.GenericDrawer

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Data : Serializable, Cloneable {

    companion object {
        @Volatile
        var serialVersionUID: Long = 1L
    }

    var guid: String = ""

    var post_content: String = ""

    /**
     * Gson fills this field from object_id, or from term_id or ID when those keys appear instead,
     * so feeds of different shapes share one id field.
     */
    @SerializedName(value = "object_id", alternate = ["term_id", "ID"])
    var id: Int? = null

    var type: String? = ""

    @SerializedName(value = "name", alternate = ["title"])
    var title: String? = ""

    /**
     * The list is recursive: each child is another Data, which may have its own children.
     */
    @SerializedName(value = "children")
    var sub_categories: ArrayList<Data>? = arrayListOf()

    var url: String? = ""

    var `object`: String? = ""

    val slug: String = ""
    /**
     * parent can be read anywhere but can only be assigned inside this class.
     */
    var parent: Int = 0
        private set

    var post_status: String? = ""
    var comment_status: String? = ""
    var type_label: String? = ""
    var db_id: Any = ""
    var post_type: String? = ""
    var post_parent: Any? = ""

    /**
     * Object.clone makes a shallow copy, so the copy and its source share the same sub_categories
     * list and the child objects in it.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "Data(post_status='$post_status'," +
                "post_content = '$post_content', " +
                "comment_status='$comment_status', " +
                "`object`='${`object`}', " +
                "type='$type', " +
                "type_label='$type_label', " +
                "title='$title', " +
                "db_id='$db_id', " +
                "id=$id, " +
                "post_type='$post_type', " +
                "post_parent='$post_parent', " +
                "url='$url', " +
                "guid='$guid', " +
                "sub_categories=$sub_categories, " +
                "parent=$parent, " +
                "slug='$slug')"
    }


}
