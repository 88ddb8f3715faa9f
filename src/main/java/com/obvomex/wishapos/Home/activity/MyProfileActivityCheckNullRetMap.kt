/*
 * Gson type token for deserializing JSON into HashMap<String, Any>.
 */
package com.obvomex.wishapos.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class MyProfileActivityCheckNullRetMap : TypeToken<HashMap<String, Any>>()
