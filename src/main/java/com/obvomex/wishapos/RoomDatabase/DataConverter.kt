/*
 * Lets Room keep model objects and lists in single text columns by turning each value into a JSON
 * string with Gson and parsing it back. Methods come in pairs for one Kotlin type. Room calls the
 * from method when writing a column and the to method when reading it, and picks the pair by the
 * column's declared type. The class keeps no state: each non-null call builds its own Gson
 * instance, and a null value stays null in both directions.
 */
package com.obvomex.wishapos.RoomDatabase

import androidx.room.TypeConverter
import com.obvomex.wishapos.ModelClasses.CountryCodes
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.DashboardModel.Style
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Banners
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericDrawer.MainCategory
import com.obvomex.wishapos.ModelClasses.GenericDrawer.ShareContent
import com.obvomex.wishapos.ModelClasses.GenericDrawer._links
import com.obvomex.wishapos.ModelClasses.products.Product
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import java.util.ArrayList

/**
 * Both methods of a pair must use the same TypeToken, or a value read back may not decode into the
 * type it was written as.
 */
class DataConverter {

    //Main Categories...
    @TypeConverter
    fun fromMainCategoriesArraylist(mainCategoriesArrayList: ArrayList<MainCategory?>?): String? {
        // A null list returns before Gson is touched, so Room stores SQL NULL rather than any JSON
        // text.
        if (mainCategoriesArrayList == null) {
            return null
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the element type MainCategory at runtime despite
        // erasure. With a raw ArrayList, Gson would build the elements as generic maps instead.
        val type: Type = object : TypeToken<ArrayList<MainCategory?>?>() {}.type
        return gson.toJson(mainCategoriesArrayList, type)
    }

    @TypeConverter
    fun toMainCategoriesArrayList(mainCategoryString: String?): ArrayList<MainCategory>? {
        if (mainCategoryString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<MainCategory?>?>() {}.type
        // Parses the stored JSON array into a new list. Text that is not valid JSON for this type
        // makes Gson throw JsonSyntaxException out of the Room read.
        return gson.fromJson(mainCategoryString, type)
    }

    //Generic Drawer...
    @TypeConverter
    fun fromDataArray(data: Array<Data?>?): String? {
        if (data == null) {
            return null
        }
        val gson = Gson()
        // For an Array type the token carries the component type Data, so Gson writes a JSON array
        // and on reading builds a typed Data array rather than a list.
        val type: Type = object : TypeToken<Array<Data?>?>() {}.type
        return gson.toJson(data, type)
    }

    /**
     * To Room, Array<Data> here and ArrayList<Data> in toDataContent are different column types,
     * so each has its own pair even though both hold Data.
     */
    @TypeConverter
    fun toDataArray(dataString: String?): Array<Data>? {
        if (dataString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<Array<Data?>?>() {}.type
        return gson.fromJson(dataString, type)
    }

    //Links...
    @TypeConverter
    fun fromLinks(links: _links?): String? {
        if (links == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<_links?>() {}.type
        return gson.toJson(links, type)
    }

    @TypeConverter
    fun tolinks(dataString: String?): _links? {
        if (dataString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<_links?>() {}.type
        return gson.fromJson(dataString, type)
    }

    //CountryCodes...
    @TypeConverter
    fun fromCountryCodes(countryCodeArrayList: ArrayList<CountryCodes?>?): String? {
        if (countryCodeArrayList == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<CountryCodes?>?>() {}.type
        // For example, a list holding two CountryCodes becomes a JSON array of two objects in one
        // column, and toCountryCodeArrayList later returns a new two-element list built from that
        // text.
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toCountryCodeArrayList(countryCodeArrayListString: String?): ArrayList<CountryCodes>? {
        if (countryCodeArrayListString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<CountryCodes?>?>() {}.type
        return gson.fromJson(countryCodeArrayListString, type)
    }

    //Banners...
    @TypeConverter
    fun fromBanners(countryCodeArrayList: ArrayList<Banners?>?): String? {
        if (countryCodeArrayList == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Banners?>?>() {}.type
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toBanners(bannersString: String?): ArrayList<Banners>? {
        if (bannersString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Banners?>?>() {}.type
        return gson.fromJson(bannersString, type)
    }

    //Dashboard Items...
    @TypeConverter
    fun fromDashboardItems(countryCodeArrayList: ArrayList<DashboardItems?>?): String? {
        if (countryCodeArrayList == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<DashboardItems?>?>() {}.type
        // An empty list is not null, so it is written as an empty JSON array and read back as an
        // empty list, while a null list stays null.
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toDashboardItems(bannersString: String?): ArrayList<DashboardItems>? {
        if (bannersString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<DashboardItems?>?>() {}.type
        return gson.fromJson(bannersString, type)
    }

    //Dashboard Style...
    @TypeConverter
    fun fromStyle(style: Style?): String? {
        if (style == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<Style?>() {}.type
        return gson.toJson(style, type)
    }

    @TypeConverter
    fun toStyle(style: String?): Style? {
        if (style == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<Style?>() {}.type
        // Reading returns a new Style built from the stored text, and changes to that object reach
        // the database only when the row is written again.
        return gson.fromJson(style, type)
    }

    //Products...
    @TypeConverter
    fun fromValue(value: ArrayList<Product>?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        // Each product is written in full as nested JSON inside this one column, not as a
        // reference to a separate row.
        val type: Type = object : TypeToken<ArrayList<Product>?>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toValue(value: String?): ArrayList<Product>? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Product>?>() {}.type
        return gson.fromJson(value, type)
    }


    @TypeConverter
    fun fromShareContent(shareContent: ArrayList<ShareContent>?): String? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        // A null list maps to a null column, as in the Product pair; otherwise the whole list
        // becomes one JSON array string.
        val type: Type = object : TypeToken<ArrayList<ShareContent>?>() {}.type
        return gson.toJson(shareContent, type)
    }

    @TypeConverter
    fun toShareContent(shareContent: String?): ArrayList<ShareContent>? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<ShareContent>?>() {}.type
        return gson.fromJson(shareContent, type)
    }

    @TypeConverter
    fun fromDataContent(shareContent: ArrayList<Data?>?): String? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        // toDataContent reads with the identical token, so the element type on both sides stays
        // Data.
        val type: Type = object : TypeToken<ArrayList<Data?>?>() {}.type
        return gson.toJson(shareContent, type)
    }

    @TypeConverter
    fun toDataContent(shareContent: String?): ArrayList<Data>? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Data?>?>() {}.type
        return gson.fromJson(shareContent, type)
    }
}
