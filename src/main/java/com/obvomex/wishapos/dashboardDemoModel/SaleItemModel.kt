/*
 * Has the same three fields as RecentlyModel; the dashboard horizontal holder reads only text from
 * it.
 */
package com.obvomex.wishapos.dashboardDemoModel

class SaleItemModel {
    var text=""
    var drawable= 0
    var color =""

    constructor(text: String, drawable: Int, color: String) {
        this.text = text
        this.drawable = drawable
        this.color = color
    }

}
