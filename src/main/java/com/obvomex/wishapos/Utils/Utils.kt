package com.obvomex.wishapos.Utils

import android.content.Context

/**
 * These are stateless helpers that read only from the context they are given.
 */
object Utils {

    /** Height of the device screen in pixels. */
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
