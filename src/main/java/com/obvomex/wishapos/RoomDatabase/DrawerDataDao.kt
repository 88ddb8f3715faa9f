/*
 * Room generates this access to the drawer table: one read that returns the first row or null,
 * plus blocking insert, delete and update by primary key.
 */
package com.obvomex.wishapos.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data

@Dao
interface DrawerDataDao {
    @Query("SELECT * FROM drawer")
    fun getDrawer(): Data?
    @Insert
    fun insert(vararg address: Data?)
    @Delete
    fun delete(vararg address: Data?)
    @Update
    fun update(vararg address: Data?)
}
