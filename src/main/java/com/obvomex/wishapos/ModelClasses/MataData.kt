package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

// all meta data's key: value
data class MataData(
    var key: String = "",
    var value: String = ""
) : Serializable
