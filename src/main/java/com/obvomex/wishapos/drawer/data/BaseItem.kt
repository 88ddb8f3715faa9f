/*
 * Holds the shared fields of drawer entries: a display name, an integer category, a sub-category
 * string, a level, an id and a Data payload. Each constructor fills a different subset and leaves
 * the rest at their defaults, so which fields a caller can rely on depends on the constructor
 * used.
 */
package com.obvomex.wishapos.drawer.data

import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Sub_categories

//Base class for Item en GrupItem
open class BaseItem {
    /**
     * Open so subclasses can override it; the constructors below assign it through this, which
     * calls an override's setter.
     */
    open var cat = 0
    var data_subCat: Data? = null
    private var sub_categoriesArrayList: ArrayList<Sub_categories>? = null


    val children: List<Children>? = null

    data class Children(
        val children: List<Any>,
        val count: Int,
        val depth: Int,
        val description: String,
        val filter: String,
        val name: String,
        val parent: Int,
        val slug: String,
        val taxonomy: String,
        val term_group: Int,
        val term_id: Int,
        val term_taxonomy_id: Int
    )

    var name = ""
        private set
    var subCat = ""

    fun getmName(): String {
        return name
    }

    fun setmName(mName: String) {
        name = mName
    }

    var id = ""
    private var mLevel_me = 0

    fun getmLevel_me(): Int {
        return mLevel_me
    }

    fun setmLevel_me(mLevel_me: Int) {
        this.mLevel_me = mLevel_me
    }

    /**
     * Reads and writes data_subCat, so both names always see the same payload.
     */
    var data : Data?
        get() = data_subCat
        set (data) {
            data_subCat = data
        }


    /**
     * Leaves data null and subCat empty.
     */
    constructor(mName: String, cat: Int, mLevel_me: Int) {
        name = mName
        this.cat = cat
        this.mLevel_me =mLevel_me
    }

    constructor(mName: String, cat: Int, subCat: String, mLevel_me: Int, data: Data) {
        name = mName

        this.cat = cat
        this.subCat = subCat
        this.mLevel_me =mLevel_me
        this.data_subCat = data
    }

    /**
     * Level stays 0 and data stays null here.
     */
    constructor(mName: String, cat: Int, sub_categoriesArrayList: ArrayList<Sub_categories>) {
        this.sub_categoriesArrayList = sub_categoriesArrayList
        name = mName
        this.cat = cat
    }

    constructor(name: String, cat: Int, mLevel_me: Int, data: Data) {
        this.name = name
        this.cat = cat
        this.mLevel_me =mLevel_me
        id = id
        data_subCat = data
    }
}
