/*
 * Holds a label, a drawable Int and a color string, all three set by the constructor.
 */
package com.obvomex.wishapos.dashboardDemoModel

class RecentlyModel {
    var text=""
    var drawable= 0
    var color =""

    constructor(text: String, drawable: Int, color: String) {
        this.text = text
        this.drawable = drawable
        this.color = color
    }

}
