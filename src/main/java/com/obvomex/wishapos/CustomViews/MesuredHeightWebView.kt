/*
 * Declares a class with no body, members or explicit supertype.
 */
package com.obvomex.wishapos.CustomViews

class MesuredHeightWebView
