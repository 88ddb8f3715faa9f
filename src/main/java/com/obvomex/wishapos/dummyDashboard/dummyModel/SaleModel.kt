package com.obvomex.wishapos.dummyDashboard.dummyModel

/**
 * A sample item of the demo dashboard: a name and an image address.
 */
class SaleModel(var name: String?, var url: String?)
