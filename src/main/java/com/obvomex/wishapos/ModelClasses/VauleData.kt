package com.obvomex.wishapos.ModelClasses

// Sealed class to represent different types of data
sealed class VauleData {
    /**
     * A single string value; see StringArrayValue for the list form.
     */
    class StringValue(val value: String) : VauleData()
    /**
     * A list of strings; a when over VauleData needs only these two branches.
     */
    class StringArrayValue(val value: List<String>) : VauleData()

}
