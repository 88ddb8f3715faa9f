/*
 * Declares the app's Room database over six cached entity tables at schema version 1, with
 * DataConverter converting field types that Room cannot store directly. It exposes one DAO per
 * table. Callers obtain it through getAppDatabase, which builds the database file obvomex_db on
 * first use and returns the same object afterwards.
 */
package com.obvomex.wishapos.RoomDatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.obvomex.wishapos.ModelClasses.CountryCodeArrayList
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems
import com.obvomex.wishapos.ModelClasses.GenericFilter.BlogCategoryListData
import com.obvomex.wishapos.ModelClasses.GenericFilter.CategoryListData
import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts

@Database(
    entities = [DrawerItems::class, DashboardItems::class, RecentlyViewedProducts::class, CountryCodeArrayList::class, CategoryListData::class, BlogCategoryListData::class],
    version = 1, exportSchema = false
)
@TypeConverters(DataConverter::class)
abstract class AppDataBase : RoomDatabase() {

    abstract fun categorylist(): CategoryListDao
    abstract fun drawerItemsDao(): DrawerItemsDao
    abstract fun dashboardItemsDao(): DashboardItemsDao
    abstract fun recentlyViewedDao(): RecentlyViewedDao
    abstract fun countryCodesDao(): CountryCodesDao
    abstract fun blogcategorylist(): BlogCategoryListDao

    companion object {
        private var instance: AppDataBase? = null

        // Builds the shared database on first use and reuses it afterwards
        fun getAppDatabase(context: Context): AppDataBase {
            if (instance == null) {
                synchronized(AppDataBase::class) {
                    // The application context is used so that the database does not keep the
                    // Activity, or any other short-lived context passed in, alive.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDataBase::class.java,
                        "obvomex_db"
                    ).build()
                }
            }
            // instance is only ever assigned a built database, so it is non-null at this point.
            return instance!!
        }
    }
}
