package com.obvomex.wishapos.ModelClasses

/**
 * A rendered title, the same shape as Title_.
 */
typealias Title = Title_
