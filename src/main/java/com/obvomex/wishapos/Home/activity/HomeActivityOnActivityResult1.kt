/*
 * A no-op lambda: invoking it does nothing and returns Unit.
 */
package com.obvomex.wishapos.Home.activity

internal val HomeActivityOnActivityResult1: () -> Unit = {}
