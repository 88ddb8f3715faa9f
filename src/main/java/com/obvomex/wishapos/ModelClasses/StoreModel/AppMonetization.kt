/*
 * Holds Android ad settings in one nullable field that defaults to null.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

data class AppMonetization(
    val android: AndroidMonetization? = null
) : Serializable
