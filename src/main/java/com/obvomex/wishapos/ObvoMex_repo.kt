/*
 * Wraps the Room DrawerItemsDao taken from AppDataBase. The drawer record is read once, when the
 * repository is built, and then cached. Inserts run on an AsyncTask background thread.
 */
package com.obvomex.wishapos

import android.app.Application
import android.os.AsyncTask

import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.RoomDatabase.DrawerItemsDao

class ObvoMex_repo(application: Application) {

    private val drawerItemsDao: DrawerItemsDao = AppDataBase.getAppDatabase(application).
        drawerItemsDao()
    private val drawer: DrawerItems?


    init {
        // Runs the query synchronously on the constructing thread. getDrawer returns this
        // snapshot, so later inserts do not change what it returns.
        drawer = drawerItemsDao.getDrawer()
    }

    fun getDrawer(): DrawerItems? {

        return drawer
    }

    fun insert(drawerItems: DrawerItems) {
        insertAsyncTask(drawerItemsDao).execute(drawerItems)
    }

    private class insertAsyncTask constructor(
        private val mAsyncTaskDao: DrawerItemsDao
    ) : AsyncTask<DrawerItems, Void?, Void?>() {
        override fun doInBackground(vararg params: DrawerItems): Void? {
            // Only the first argument passed to execute is inserted.
            mAsyncTaskDao.insert(params[0])
            return null
        }
    }

    private class getAsyncTask constructor(private val mAsyncTaskDao: DrawerItemsDao) :
        AsyncTask<Void, Void, DrawerItems?>() {
        override fun doInBackground(vararg params: Void?): DrawerItems? {
            return mAsyncTaskDao.getDrawer()
        }
    }

}
