package com.obvomex.wishapos.breadcrumbs.model

/** One step of a KrumbsView's trail, shown by its title. */
class Krumb(val title: String)
