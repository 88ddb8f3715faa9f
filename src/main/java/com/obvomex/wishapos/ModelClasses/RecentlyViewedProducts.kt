package com.obvomex.wishapos.ModelClasses

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obvomex.wishapos.ModelClasses.products.Product
import java.io.Serializable

/**
 * The one row of recently viewed products; the list is stored as JSON text.
 */
@Entity(tableName = "recently_viewed_products")
class RecentlyViewedProducts : Serializable {
    /**
     * Room replaces the id 0 of a new row with a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @JvmField
    var recentlyViewedProducts: ArrayList<Product>? = null
}
