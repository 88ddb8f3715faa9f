/*
 * Holds one post record with content, local and GMT timestamps, link, status and featured image
 * source; only the title and the three taxonomy lists are nullable.
 */
package com.obvomex.wishapos.ModelClasses

data class CustomPosts(
    val content: Content_,
    val date: String,
    val date_gmt: String,
    val featured_media: Int,
    val id: Int,
    val link: String,
    val modified: String,
    val modified_gmt: String,
    val slug: String,
    val status: String,
    val template: String,
    var title: Title_?,
    val type: String,
    val featured_image_src: String,
    val course_cat: List<String>?=ArrayList(),
    val topic: List<String>? =ArrayList(),
    val course_topic: List<String>? =ArrayList()
)
