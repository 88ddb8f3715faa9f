/*
 * Mutable holder for one menu entry's display name, null until assigned.
 */
package com.obvomex.wishapos.ModelClasses.DashboardModel

class MenuListModel {
    var itemName: String? = null
}
