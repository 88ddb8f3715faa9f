/*
 * Holds three nullable, settable strings for one country: an ISO code, a country name and a
 * country code.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

class CountryCodes : Serializable {
    var isO_Code: String? = null
    var Country_Name: String? = null
    var Country_Code: String? = null

    /**
     * The text labels the first value ISO_Code although the property is named isO_Code.
     */
    override fun toString(): String {
        return "ClassPojo [ISO_Code = $isO_Code, Country_Name = $Country_Name, Country_Code = $Country_Code]"
    }
}
