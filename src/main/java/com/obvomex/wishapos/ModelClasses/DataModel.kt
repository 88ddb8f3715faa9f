/*
 * Holds four constructor strings; each property is readable everywhere but reassignable only
 * within this module.
 */
package com.obvomex.wishapos.ModelClasses

class DataModel(name: String, type: String, version_number: String, feature: String) {
    var name: String = name
        internal set
    var type: String = type
        internal set
    var version_number: String = version_number
        internal set
    var feature: String = feature
        internal set
}
