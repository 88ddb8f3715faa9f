/*
 * Describes one active plugin, including its installed and latest versions, as a
 * java.io.Serializable data class.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Every property is mutable and nullable, defaulting to an empty string or false, so an instance
 * can be built without arguments.
 */
data class ActivePlugins(
    var plugin: String? = "",
    var name: String? = "",
    var version: String? = "",
    var version_latest: String? = "",
    var url: String? = "",
    var author_name: String? = "",
    var author_url: String? = "",
    var network_activated: Boolean? = false

): Serializable
