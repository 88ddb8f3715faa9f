/*
 * Room access to the dashboardItems table. Here delete takes a List rather than varargs, and the
 * read returns every row.
 */
package com.obvomex.wishapos.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems

@Dao
interface DashboardItemsDao {

    @Insert
    fun insert(vararg address: DashboardItems)

    @Delete
    fun delete(address: List<DashboardItems>)

    @Update
    fun update(vararg address: DashboardItems)

    @Query("DELETE FROM dashboardItems")
    fun deleteAll()

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite yields.
     */
    @Query("SELECT * FROM dashboardItems")
    fun getDashboardArrayList(): List<DashboardItems>
}
