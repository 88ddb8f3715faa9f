/*
 * Room access to the recentlyViewed table, read as one RecentlyViewedProducts row (the first, or
 * null when empty). Insert, delete and update match rows by primary key, and deleteAll clears the
 * table.
 */
package com.obvomex.wishapos.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts

@Dao
interface RecentlyViewedDao {
    @Query("SELECT * FROM recentlyViewed")
    fun getRecentlyViewedProducts(): RecentlyViewedProducts?
    @Insert
    fun insert(vararg address: RecentlyViewedProducts?)
    @Delete
    fun delete(vararg address: RecentlyViewedProducts?)
    @Update
    fun update(vararg address: RecentlyViewedProducts?)
    @Query("DELETE FROM recentlyViewed")
    fun deleteAll()
}
