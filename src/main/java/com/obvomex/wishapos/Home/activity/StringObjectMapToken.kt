/*
 * Captures HashMap<String, Any> as a type token for Gson deserialization.
 */
package com.obvomex.wishapos.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class StringObjectMapToken : TypeToken<HashMap<String, Any>>() {

}
