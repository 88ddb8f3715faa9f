/*
 * Holds one product record as a mutable, serializable set of nullable properties: plain strings,
 * arrays of strings, and nested objects or arrays of the types _links, Images, Meta_data, Brands,
 * Dimensions and Attributes. Every property starts as null and is filled by assignment after
 * construction. Values such as price, weight and in_stock are kept as text, so any arithmetic or
 * true/false test needs parsing by the caller. The only behaviour is a toString that renders the
 * properties on one line.
 */
package com.obvomex.wishapos.ModelClasses.ProductModelMain

import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if every non-null nested value is itself
 * Serializable. Without equals or hashCode overrides, two instances compare by identity even when
 * all their properties match.
 */
class Product_Model : Serializable{

    var _links: _links? =null

    var featured: String? =null

    var type: String? =null

    /**
     * Arrays here are fixed-size once assigned, so adding an entry means assigning a new array.
     */
    var variations: Array<String>? =null

    var description: String? =null

    var external_url: String? =null

    var parent_id: String? =null

    var sale_price: String? =null

    var status: String? =null

    var tax_status: String? =null

    var download_limit: String? =null

    var sku: String? =null

    var total_sales: String? =null

    /**
     * Price, regular_price and sale_price are independent strings, and nothing in this class keeps
     * them consistent with on_sale.
     */
    var price: String? =null

    var menu_order: String? =null

    var permalink: String? =null

    var images: Array<Images>? =null

    var slug: String? =null

    var grouped_products: Array<String>? =null

    var sold_individually: String? =null

    var virtual: String? =null

    var weight: String? =null

    var purchasable: String? =null

    var in_stock: String? =null

    var date_created: String? =null

    var meta_data: Array<Meta_data>? =null

    var downloadable: String? =null

    var shipping_class: String? =null

    var id: String? =null

    var brands: Array<Brands>? =null

    var shipping_taxable: String? =null

    var short_description: String? =null

    var date_modified_gmt: String? =null

    var regular_price: String? =null

    var name: String? =null

    var shipping_required: String? =null

    /**
     * This is a single nested object, not an array, unlike images or brands.
     */
    var dimensions: Dimensions? =null

    var purchase_note: String? =null

    var button_text: String? =null

    var backorders_allowed: String? =null

    var date_modified: String? =null

    var catalog_visibility: String? =null

    var manage_stock: String? =null

    var reviews_allowed: String? =null

    var average_rating: String? =null

    var on_sale: String? =null

    var price_html: String? =null

    var download_expiry: String? =null

    var backorders: String? =null

    var rating_count: String? =null

    var date_created_gmt: String? =null

    var tax_class: String? =null

    var shipping_class_id: String? =null

    var default_attributes: Array<String>? =null

    var backordered: String? =null

    var related_ids: Array<String>? =null

    var attributes: Array<Attributes>? =null

    /**
     * Gives a readable dump for logging while the class keeps its default identity-based equality.
     */
    override fun toString(): String
    {
        // Null properties print as "null". Array properties print through Array.toString, which
        // shows a type tag and hash code instead of the elements, so images or related_ids show no
        // contents here. The price property appears under the label price_.
        return "ClassPojo [_links = $_links, featured = $featured, type = $type, variations = $variations, description = $description, external_url = $external_url, parent_id = $parent_id, sale_price = $sale_price, status = $status, tax_status = $tax_status, download_limit = $download_limit, sku = $sku, total_sales = $total_sales, price_ = $price, menu_order = $menu_order, permalink = $permalink, images = $images, slug = $slug, grouped_products = $grouped_products, sold_individually = $sold_individually, virtual = $virtual, weight = $weight, purchasable = $purchasable, in_stock = $in_stock, date_created = $date_created, meta_data = $meta_data, downloadable = $downloadable, shipping_class = $shipping_class, id = $id, brands = $brands, shipping_taxable = $shipping_taxable, short_description = $short_description, date_modified_gmt = $date_modified_gmt, regular_price = $regular_price, name = $name, shipping_required = $shipping_required, dimensions = $dimensions, purchase_note = $purchase_note, button_text = $button_text, backorders_allowed = $backorders_allowed, date_modified = $date_modified, catalog_visibility = $catalog_visibility, manage_stock = $manage_stock, reviews_allowed = $reviews_allowed, average_rating = $average_rating, on_sale = $on_sale, price_html = $price_html, download_expiry = $download_expiry, backorders = $backorders, rating_count = $rating_count, date_created_gmt = $date_created_gmt, tax_class = $tax_class, shipping_class_id = $shipping_class_id, default_attributes = $default_attributes, backordered = $backordered, related_ids = $related_ids, attributes = $attributes]"
    }
}
