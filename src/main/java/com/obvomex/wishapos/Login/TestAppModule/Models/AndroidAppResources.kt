/*
 * Holds one string for each of five Android app icon sizes, from 48x48 to 192x192.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class AndroidAppResources(
    val android_app_icon_144x144: String,
    val android_app_icon_192x192: String,
    val android_app_icon_48x48: String,
    val android_app_icon_72x72: String,
    val android_app_icon_96x96: String
)
