/*
 * Holds a nullable CountryCodes list and a DATABASE_ID that starts at 0; toString shows only the
 * list.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable
import java.util.ArrayList

class CountryCodeArrayList : Serializable {
    var DATABASE_ID: Int = 0
    var countryCodes: ArrayList<CountryCodes>? = null

    override fun toString(): String {
        return "ClassPojo [countryCodes = $countryCodes]"
    }
}
