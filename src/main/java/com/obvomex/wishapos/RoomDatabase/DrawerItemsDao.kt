/*
 * Room access to the drawerItems table: getDrawer returns the first row, or null when the table is
 * empty, and deleteAll removes every row in one statement.
 */
package com.obvomex.wishapos.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems

@Dao
interface DrawerItemsDao {
    @Query("SELECT * FROM drawerItems")
    fun getDrawer(): DrawerItems?
    @Insert
    fun insert(vararg address: DrawerItems?)
    @Delete
    fun delete(vararg address: DrawerItems?)
    @Update
    fun update(vararg address: DrawerItems?)
    @Query("DELETE FROM drawerItems")
    fun deleteAll()
}
