/*
 * Holds three required string fields, with no defaults and no Serializable marker.
 */
package com.obvomex.wishapos.ModelClasses

data class Meta(
    val _et_pb_old_content: String,
    val _et_pb_use_builder: String,
    val spay_email: String
)
