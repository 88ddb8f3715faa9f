/*
 * Holds a currency's symbol and currency text from the store, plus a local selection flag that
 * starts false.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import com.obvomex.wishapos.Utils.JsonDeserializerWithOptions
import java.io.Serializable

class Currency : Serializable {
    @JsonDeserializerWithOptions.FieldRequired
    var currency_symbol: String? = null
    @JsonDeserializerWithOptions.FieldRequired
    var currency: String? = null
    /** The currency ticked in the currency list. */
    var isSelected: Boolean = false
    /**
     * The text leaves out isSelected.
     */
    override fun toString(): String {
        return "ClassPojo [currency_symbol = " + currency_symbol + ", currency = " + currency + "]"
    }
}
