package com.obvomex.wishapos.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.obvomex.wishapos.ModelClasses.GenericFilter.BlogCategoryListData

@Dao
interface BlogCategoryListDao {

    /**
     * Default conflict strategy is ABORT, so inserting an existing primary key throws.
     */
    @Insert
    fun insert(vararg address: BlogCategoryListData)

    @Delete
    fun delete(vararg address: BlogCategoryListData)

    @Update
    fun update(vararg address: BlogCategoryListData)

    @Query("DELETE FROM blogCategoryListData")
    fun deleteAll()

    /**
     * Returns the single row with the highest themeId, or null when the table is empty.
     */
    @Query("SELECT * FROM blogCategoryListData order by themeId desc limit 1")
    fun getCategorydata(): BlogCategoryListData?
}
