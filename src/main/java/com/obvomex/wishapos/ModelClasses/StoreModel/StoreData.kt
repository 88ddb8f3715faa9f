/*
 * Holds one store's settings, links, pages, plugins, theme and storage details; every property is
 * nullable with a default, so an instance can be built with no arguments.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

/**
 * Defaults differ by field: countryname and the three ArrayList fields start null, the other lists
 * start empty, and store_authorization starts at 1; isSelected counts in equality.
 */
data class StoreData(
    var ams_url: String? = "",
    var api_enabled: Boolean? = true,
    var currency: String? = "",
    var language: String? = "",
    var active_plugins: List<ActivePlugins>? = emptyList(),
    var currency_symbol: String? = "",
    var home_url: String? = "",
    var pages: List<Page>? = emptyList(),
    val payment_fail_callback_urls: List<String>?= arrayListOf(),
    val payment_success_callback_urls: List<String>?= arrayListOf(),
    var site_url: String? = "",
    var store_id: String? = "",
    var taxonomies: Taxonomies? = Taxonomies(),
    var isSelected: Boolean? = false,
    var countryname: String? = null,
    var flag: String? = "",
    var domain: String? = "",
    var theme: Theme? = Theme(),
    val aws_url: String? = "",
    val service_type: Int? = 0,
    val service: Int? = 0,
    val aws_directory: AwsDirectory? = AwsDirectory(),
    val account_settings: ArrayList<AccountSetttings>? = null,
    val multisite_connected_stores: ArrayList<multisite_connected_stores>? = null,
    val store_authorization: Int? = 1,
    val post_types: ArrayList<PostTypes>? = null

    )
