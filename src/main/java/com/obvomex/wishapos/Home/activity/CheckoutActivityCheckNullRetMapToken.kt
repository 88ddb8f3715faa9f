package com.obvomex.wishapos.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

/**
 * Type token for reading JSON into a HashMap<String, Any>.
 */
internal class CheckoutActivityCheckNullRetMapToken : TypeToken<HashMap<String, Any>>()
