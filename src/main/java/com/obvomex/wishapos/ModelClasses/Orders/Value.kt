/*
 * Holds one priced option or add-on value as ten nullable strings, with price and price_original
 * kept side by side. Amounts and flags such as sold_individually stay as text, so callers must
 * parse them. clone copies each string reference, which gives fully independent field values
 * because every field is an immutable string.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

class Value : Serializable, Cloneable {
    var price_type: String? = null
    var price: String? = null
    var price_original: String? = null
    var name: String? = null
    var option_value: String? = null
    var calculate_quantity_sum: String? = null
    var add_on_type: String? = null
    var original_value: String? = null
    var type_id: String? = null
    var sold_individually: String? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ClassPojo [price_type = $price_type, price_ = $price, price_original = $price_original, name = $name, option_value = $option_value, calculate_quantity_sum = $calculate_quantity_sum, add_on_type = $add_on_type, original_value = $original_value, type_id = $type_id, sold_individually = $sold_individually]"
    }
}
