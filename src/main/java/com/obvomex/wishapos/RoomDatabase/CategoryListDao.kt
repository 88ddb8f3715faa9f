package com.obvomex.wishapos.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.obvomex.wishapos.ModelClasses.GenericFilter.CategoryListData

@Dao
interface CategoryListDao {

    /**
     * Default conflict strategy is ABORT, so inserting an existing primary key throws.
     */
    @Insert
    fun insert(vararg address: CategoryListData)

    @Delete
    fun delete(vararg address: CategoryListData)

    @Update
    fun update(vararg address: CategoryListData)

    @Query("DELETE FROM categoryListData")
    fun deleteAll()

    /**
     * Returns the single row with the highest themeId, or null when the table is empty.
     */
    @Query("SELECT * FROM categoryListData order by themeId desc limit 1")
    fun getCategorydata(): CategoryListData?
}
