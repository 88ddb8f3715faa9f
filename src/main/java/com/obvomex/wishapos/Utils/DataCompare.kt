/*
 * Orders DashboardItems ascending by their position strings parsed as integers, e.g. "2" before
 * "10".
 */
package com.obvomex.wishapos.Utils

import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems

import java.util.Comparator

class DataCompare {
    companion object : Comparator<DashboardItems> {
        override fun compare(o1: DashboardItems?, o2: DashboardItems?): Int {
            // If either position is null the pair is reported as equal (0), so it keeps its
            // relative order in a stable sort.
            return if (o1!!.getPosition() != null && o2!!.getPosition() != null) {
                Integer.parseInt(o1.getPosition()!!).compareTo(Integer.parseInt(o2.getPosition()!!))
            } else 0
        }
    }
}
