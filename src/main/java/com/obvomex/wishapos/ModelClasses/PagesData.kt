package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

/**
 * A page of the store's site; every field stays null when the payload leaves it out.
 */
class PagesData : Serializable {
    /**
     * id is a nullable Int, so a missing id stays null rather than 0.
     */
    var id: Int? = null
    var date: String? = null
    var link: String? = null
    var title: Title? = null
    var content: Content? = null

    override fun toString(): String {
        return "ClassPojo [id = $id, date = $date, link = $link, title = $title, content = $content]"
    }
}
