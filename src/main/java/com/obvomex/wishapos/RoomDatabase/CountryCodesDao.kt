/*
 * Room access to the countryCodesArrayList table. Insert, delete and update each take any number
 * of rows, deleteAll empties the table, and the read returns the single row with the highest
 * themeId.
 */
package com.obvomex.wishapos.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.obvomex.wishapos.ModelClasses.CountryCodeArrayList

@Dao
interface CountryCodesDao {

    @Insert
    fun insert(vararg address: CountryCodeArrayList)

    @Delete
    fun delete(vararg address: CountryCodeArrayList)

    @Update
    fun update(vararg address: CountryCodeArrayList)

    @Query("DELETE FROM countryCodesArrayList")
    fun deleteAll()

    @Query("SELECT * FROM countryCodesArrayList order by themeId desc limit 1")
    fun getCountryCodeArrayList(): CountryCodeArrayList
}
