/*
 * Holds one catalogue record decoded from JSON with Gson. Each @SerializedName maps a JSON key
 * onto a field. The same type also carries category fields (cat_ID, term_id and others) and banner
 * fields (img_src, link_url, type_id), so an instance fills only some of them. Fields are tagged
 * with marker annotations from five JsonDeserializerWithOptions classes, and many carry none.
 * Prices, ratings and min/max bounds arrive as strings and are turned into Float by get methods:
 * some fall back to 0f on empty text, while others need a numeric value.
 */
package com.obvomex.wishapos.ModelClasses.products

import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsBanner
import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsCategories
import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsFeatured
import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsNewly
import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsSaleItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The constructor takes name and price_ as properties directly. The images argument only seeds the
 * images property declared further down. The class implements java.io.Serializable, so every field
 * value it holds must itself be serializable for Java serialization to succeed.
 */
class Product(

    images: ArrayList<Image>,

    @Expose
    @SerializedName("name")
    @JsonDeserializerWithOptionsCategories.FieldRequiredCategories
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    var name: String?,

    @Expose
    @SerializedName("price")
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    var price_: String?


) : Serializable{

    val author: Int? = null
    val blog_categories: List<Int>? = null
    val blog_images: BlogImages? = null

    /**
     * Non-null String vals default to the empty string rather than null.
     */
    val comment_status: String = ""
    val content: Content? = null
    val date: String = ""
    val date_gmt: String = ""

    @SerializedName("date_created")
    @Expose
    var dateCreated: String? = null

    @SerializedName("date_modified")
    @Expose
    var dateModified: String? = null

    @SerializedName("date_on_sale_from")
    @Expose
    var dateOnSaleFrom: String? = null

    @SerializedName("date_on_sale_to")
    @Expose
    var dateOnSaleTo: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("dimensions")
    @Expose
    var dimensions: Dimensions? = null

    @SerializedName("download_expiry")
    @Expose
    var downloadExpiry: Int? = null

    @SerializedName("download_limit")
    @Expose
    var downloadLimit: Int? = null

    @SerializedName("download_type")
    @Expose
    var downloadType: String? = null

    @SerializedName("downloadable")
    @Expose
    var downloadable: Boolean? = null

    val excerpt: Excerpt? = null

    @SerializedName("external_url")
    @Expose
    var externalUrl: String? = null

    @SerializedName("featured")
    @Expose
    var featured: Boolean? = null

    val featured_media: Int? = null

    val format: String = ""

    /**
     * Nested Product lists make the model recursive: each element is a full Product decoded by the
     * same rules and may hold further lists.
     */
    @SerializedName("frequently_bought_together")
    @Expose
    var frequently_bought_together: ArrayList<Product>? = null


    val guid: Guid? = null

    val jetpack_featured_media_url: String = ""


    val link: String = ""



    /**
     * Typed Any? so any JSON type fits. Gson's object adapter gives a Boolean, String, Double, Map
     * or List depending on the value.
     */
    var manage_stock: Any? = null

    @SerializedName("menu_order")
    @Expose
    var menuOrder: Int? = null

    val modified: String = ""
    val modified_gmt: String = ""

    @SerializedName("on_sale")
    @Expose
    var onSale: Boolean? = null

    @SerializedName("permalink")
    @Expose
    var permalink: String? = null

    val ping_status: String = ""

    @SerializedName("price_html")
    @Expose
    var priceHtml: String? = null

    @SerializedName("purchasable")
    @Expose
    var purchasable: Any? = null

    @SerializedName("purchase_note")
    @Expose
    var purchaseNote: String? = null
    


    @SerializedName("rating_count")
    @Expose
    var ratingCount: Int? = null

    /**
     * Raw text for the regular price, read as a number only through getRegularPrice.
     */
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    @SerializedName("regular_price")
    @Expose
    var regularPrice_: String? = null

    @SerializedName("related_product")
    @Expose
    var related_product: ArrayList<Product>? = null

    @SerializedName("reviews_allowed")
    @Expose
    var reviewsAllowed: Boolean? = null

    @SerializedName("reviews_data")
    @Expose
    var reviewsData: ReviewsData? = null

    @SerializedName("sale_price")
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    @Expose
    var salePrice_: String? = null

    @SerializedName("shipping_class")
    @Expose
    var shippingClass: String? = null

    @SerializedName("shipping_class_id")
    @Expose
    var shippingClassId: Int? = null

    @SerializedName("shipping_required")
    @Expose
    var shippingRequired: Boolean? = null

    @SerializedName("shipping_taxable")
    @Expose
    var shippingTaxable: Boolean? = null

    @SerializedName("short_description")
    @Expose
    var shortDescription: String? = null

    @SerializedName("sku")
    @Expose
    var sku: String? = null

    @SerializedName("slug")
    @Expose
    var slug: String? = null

    @SerializedName("sold_individually")
    @Expose
    var soldIndividually: Boolean? = null

    @SerializedName("status")
    @Expose
    var status: String? = null


    @SerializedName("tax_class")
    @Expose
    var taxClass: String? = null

    @SerializedName("tax_status")
    @Expose
    var taxStatus: String? = null

    @SerializedName("total_sales")
    @Expose
    var totalSales: Int? = null

    /**
     * Nullable, yet it starts as false rather than null.
     */
    val sticky: Boolean? = false

    val template: String = ""

    val title: Title = Title("")




    @SerializedName("weight")
    @Expose
    var weight: String? = null

    /**
     * From cat_ID through term_taxonomy_id the fields describe a category or term record. cat_ID,
     * cat_name, image_url and src carry the Categories marker, the others none.
     */
    @JsonDeserializerWithOptionsCategories.FieldRequiredCategories
    var cat_ID: Int? = null
    var category_count: Int? = null
    var category_description: String? = null
    @JsonDeserializerWithOptionsCategories.FieldRequiredCategories
    var cat_name: String? = null

    @JsonDeserializerWithOptionsCategories.FieldRequiredCategories
    var image_url: String? = null

    @JsonDeserializerWithOptionsCategories.FieldRequiredCategories
    var src: String? = null

    var category_nicename: String? = null
    var category_parent: Int? = null
    var count: Int? = null
    var filter: String? = null
    var parent: Int? = null
    var subcategory_count: Int? = null
    var taxonomy: String? = null
    var term_group: Int? = null
    var term_id: Int? = null
    var term_taxonomy_id: Int? = null




    /*Banner */
    @JsonDeserializerWithOptionsBanner.FieldRequiredBanner
    var img_src: String? = null

    /**
     * img_src, link_url, type_id and type carry the Banner marker; target_url and image_src do
     * not.
     */
    @JsonDeserializerWithOptionsBanner.FieldRequiredBanner
    var link_url: String? = null

    var target_url: String? = null

    @JsonDeserializerWithOptionsBanner.FieldRequiredBanner
    var type_id: String? = null

    var image_src: String? = null

    var quantity: Int? = null

    /**
     * Every property has a default, so Kotlin also generates a no-argument constructor. Gson can
     * then build these objects with the defaults in place.
     */
    data class BlogImages(
        val large: String = "",
        val medium: String = ""
    )

    /**
     * A missing id reads as 0 and missing strings as empty, because every constructor parameter
     * has a default.
     */
    data class Image_(
        val alt: String = "",
        val date_created: String = "",
        val date_created_gmt: String = "",
        val date_modified: String = "",
        val date_modified_gmt: String = "",
        val id: Int = 0,
        val name: String = "",
        val src: String = ""
    )

    var product_option: Product_option? = null

    /**
     * The max price is kept as text and carries the SaleItem, Featured and Newly markers, like
     * prod_min_price_ below.
     */
    @Expose
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly

    @SerializedName("prod_max_price")
    var prod_max_price_: String? = null

    /**
     * Uses !! then toFloat with no fallback. A null value throws NullPointerException, text such
     * as "" or "abc" throws NumberFormatException, and "120.00" returns 120.0f.
     */
    fun getProd_max_price(): Float {
        return prod_max_price_!!.toFloat()
    }

    /**
     * Stores the text unparsed, so bad input shows up only when getProd_max_price runs.
     */
    fun setProd_max_price(prod_max_price: String) {
        this.prod_max_price_ = prod_max_price
    }
    @Expose
    @SerializedName("prod_min_price")
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    var prod_min_price_: String? = null

    /**
     * Same rule as getProd_max_price: "9.5" gives 9.5f and null throws.
     */
    fun getProd_min_price(): Float {
        return prod_min_price_!!.toFloat()
    }

    fun setProd_min_price(prod_min_price: String) {
        this.prod_min_price_ = prod_min_price
    }

    /**
     * Keeps the raw text in rating_, which getRating parses on each call.
     */
    fun setRating(rating: String) {
        rating_ = rating
    }

    /**
     * Returns 0f only when rating_ is null or exactly empty, and parses any other text, so "4.5"
     * gives 4.5f. It checks isEmpty rather than isNullOrBlank as getPrice does, so text of spaces
     * still reaches toFloat.
     */
    fun getRating(): Float {
        if (rating_ == null||rating_!!.isEmpty()) return 0.0f else
            return rating_!!.toFloat()
    }



    /**
     * Separate from averageRating; getRating reads only this field.
     */
    @SerializedName("rating")
    @Expose
    var rating_: String? = null

    /**
     * The review count stays a String and is never parsed here.
     */
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @SerializedName("total_reviews")
    @Expose
    var total_reviews: String? = null

    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @SerializedName("product_type")
    @Expose
    var product_type: String? = null

    /**
     * isNullOrBlank covers null, "" and "   ", all giving 0f, while "19.99" gives 19.99f.
     * Non-numeric text such as "N/A" still reaches toFloat and throws NumberFormatException.
     */
    fun getPrice(): Float {

        return if (price_.isNullOrBlank()) 0.0f else
            price_!!.toFloat()
    }

    /**
     * Takes non-null text only; null can still be stored through the price_ property itself.
     */
    fun setPrice(price: String) {
        this.price_ = price
    }

    /**
     * Null and blank text fall back to 0f, as in getPrice. Stores often send an empty string for
     * products with no regular price.
     */
    fun getRegularPrice(): Float {

        return if (regularPrice_.isNullOrBlank()) 0.0f else regularPrice_!!.toFloat()
    }

    fun setRegularPrice(regularPrice: String) {
        this.regularPrice_ = regularPrice
    }

    /**
     * As with getRegularPrice, null and blank text give 0f. Products not on sale commonly carry an
     * empty sale_price.
     */
    fun getSalePrice(): Float {

        // "0" also gives 0f, so this value alone cannot tell a missing sale price from a zero one.
        return if (salePrice_.isNullOrBlank()) 0.0f else salePrice_!!.toFloat()
    }

    fun setSalePrice(salePrice: String) {
        this.salePrice_ = salePrice
    }

    @Expose
    @SerializedName("currency")
    var currency: String? = null

    @Expose
    @SerializedName("currency_symbol")
    var currency_symbol: String? = null

    /**
     * Three states: null, true and false. Callers must treat null apart from false.
     */
    @Expose
    @SerializedName("in_stock")
    var inStock: Boolean ?= null

    /**
     * Average rating as text, separate from rating_.
     */
    @Expose
    @SerializedName("average_rating")
    var averageRating: String ?= null

    @Expose
    @SerializedName("button_text")
    var buttonText: String ?= null

    @Expose
    @SerializedName("variation_description")
    var variation_description: String ?= null

    @Expose
    @SerializedName("catalog_visibility")
    var catalogVisibility: String ?= null

    @JsonDeserializerWithOptionsBanner.FieldRequiredBanner
    @Expose
    @SerializedName("type")
    var type: String ?= null

    @Expose
    @SerializedName("backorders_allowed")
    var backordersAllowed: Boolean ?= null

    @Expose
    @SerializedName("backordered")
    var backordered: Boolean ? = null

    @Expose
    @SerializedName("backorders")
    var backorders: String ? = null

    /**
     * Nullable but starts at 0.
     */
    @Expose
    @SerializedName("id")
    var id: Int? = 0

    /**
     * Takes a primitive Int, so on the JVM it compiles to setId(int) beside the property's
     * setId(Integer). It cannot set the id to null.
     */
    fun setId(id: Int){
        this.id  = id
    }

    /**
     * Elements are Any?, so each holds whatever JSON type the entry had.
     */
    @Expose
    @SerializedName("downloads")
    var downloads: List<Any?>? = ArrayList()

    /**
     * Any? with an empty-string start, so callers must check the runtime type before use.
     */
    var featured_image_src: Any? = ""

    /**
     * Starts at 3 rather than null, so an unassigned quantity reads as 3.
     */
    @Expose
    @SerializedName("stock_quantity")
    var stockQuantity: Int? = 3

    /**
     * Stock status text carrying the Featured, Newly and SaleItem markers; it starts as the empty
     * string.
     */
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    @Expose
    @SerializedName("stock_status")
    var stock_status:String? = ""

    /**
     * A Kotlin property named isNewUpload gets the getter isNewUpload() and the setter
     * setNewUpload().
     */
    @Expose
    @SerializedName("new_upload")
    var isNewUpload:Boolean = false

    /**
     * relatedIds, upsellIds and crossSellIds hold only Int ids, whereas related_product holds full
     * Product objects.
     */
    @Expose
    @SerializedName("related_ids")
    var relatedIds: List<Int>? = ArrayList()

    @Expose
    @SerializedName("upsell_ids")
    var upsellIds: List<Int>? = ArrayList()

    @Expose
    @SerializedName("cross_sell_ids")
    var crossSellIds: List<Int>? = ArrayList()

    @Expose
    @SerializedName("virtual")
    var virtual:Boolean ?= null

    @Expose
    @SerializedName("parent_id")
    var parentId: Int? = 0

    @Expose
    @SerializedName("categories")
    var categories: List<Category>? = ArrayList()

    /**
     * Starts as the images list passed to the constructor and carries all four non-banner markers.
     */
    @Expose
    @SerializedName("images")
    @JsonDeserializerWithOptionsCategories.FieldRequiredCategories
    @JsonDeserializerWithOptionsFeatured.FieldRequiredFeatured
    @JsonDeserializerWithOptionsNewly.FieldRequiredNewly
    @JsonDeserializerWithOptionsSaleItem.FieldRequiredSaleItem
    var images: ArrayList<Image>? = images

    /**
     * A single image under the key "image", kept apart from the images list.
     */
    @Expose
    @SerializedName("image")
    var image: Image? = null



    @Expose
    @SerializedName("attributes")
    var attributes: List<Attribute>? = ArrayList()

    /**
     * selected_attributes, attributes and defaultAttribute are three independent lists of the same
     * Attribute type.
     */
    @Expose
    @SerializedName("selected_attributes")
    var selected_attributes: List<Attribute>? = ArrayList()

    /**
     * Not mapped to a JSON key by annotation; it starts as an empty list.
     */
    var userSelectionList : ArrayList<String>? = ArrayList()

    /**
     * Non-null with an empty-string default, like categoryId below.
     */
    @Expose
    @SerializedName("requirement")
    var requirement: String = ""

    @Expose
    @SerializedName("categoryId")
    var categoryId: String = ""

    @Expose
    @SerializedName("default_attributes")
    var defaultAttribute: List<Attribute>? = ArrayList()

    /**
     * Variation ids as Int, in contrast to variationId further down.
     */
    @Expose
    @SerializedName("variations")
    var variations: ArrayList<Int>? = ArrayList()

    /**
     * Entries are untyped, as in downloads.
     */
    @Expose
    @SerializedName("grouped_products")
    var groupedProducts: List<Any?>? = ArrayList()




    /**
     * Starts at 0 rather than null.
     */
    @Expose
    @SerializedName("ams_default_variation_id")
    var ams_default_variation_id: Int ?= 0

    /**
     * The discount percentage is text, starting empty.
     */
    @Expose
    @SerializedName("ams_product_discount_percentage")
    var ams_product_discount_percentage:String? = ""

    var size: String =""

    /**
     * Kept as text while variations holds Int ids. Comparing "42" with 42 needs a conversion
     * first.
     */
    @Expose
    @SerializedName("variation_id")
    var variationId: String =""

    /**
     * Named with an is prefix, so Kotlin exposes the getter isFrequentBought() and the setter
     * setFrequentBought().
     */
    var isFrequentBought:Boolean ?= false



}
