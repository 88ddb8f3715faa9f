package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.ScreenRemove
import com.obvomex.wishapos.structure.ItemInfo
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    private var drawerItems: DrawerItems? = null
    private var fetchingMenu = false
    private var initial_launch: Boolean = false

    companion object {

        //For generic Nav Items
        private fun successCallBack18(activity: HomeActivity) {
            // Runs off the main thread because it touches the database; drawerItems must already
            // be set, or the !! throws.
            AppDataBase.getAppDatabase(activity).drawerItemsDao()
                .insert(activity.drawerItems!!)
            val cartItems =
                AppDataBase.getAppDatabase(activity).drawerItemsDao()
                    .getDrawer()
            // The UI update is posted to the main thread because this callback runs on a
            // background thread.
            activity.runOnUiThread {
                successCallBack18Ui()
            }
        }

        private fun successCallBack20(activity: HomeActivity) {
            AppDataBase.getAppDatabase(activity).drawerItemsDao()
                .insert(activity.drawerItems!!)
            val cartItems =
                AppDataBase.getAppDatabase(activity).drawerItemsDao()
                    .getDrawer()
            activity.runOnUiThread {
                successCallBack20Ui()
            }
        }

        //for get dashboardItems
        private fun successCallBack21(activity: HomeActivity) {
            try {
                // The list is read twice, once for the null check and again for the delete, so
                // both reads go to the database.
                if (AppDataBase.getAppDatabase(activity.ctx).dashboardItemsDao()
                        .dashboardArrayList != null
                ) {
                    AppDataBase.getAppDatabase(activity.ctx).dashboardItemsDao()
                        .delete(
                            AppDataBase.getAppDatabase(activity.ctx).dashboardItemsDao()
                                .dashboardArrayList
                        )
                }
            } catch (e: Exception) {
            }
        }

        private fun successCallBack22(activity: HomeActivity) {
            AppDataBase.getAppDatabase(activity)
                .dashboardItemsDao().insert(
                    activity.dashboardItems!!
                )
        }

        private fun successCallBack23(activity: HomeActivity) {
            AppDataBase.getAppDatabase(activity)
                .dashboardItemsDao().insert(
                    activity.dashboardItems!!
                )
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Resetting the flag lets a new menu request start after a failed one.
        fetchingMenu = false
        Log.e("errorcallback :", jsonstring + " apitype : " + apitype)
    }

    private fun noStoreFound() {
        Log.d("HomeActivity", "Going to Nostore")
        val explicit = Intent(this, NoStoreFoundActivity::class.java)
        startActivity(explicit)
        // Finishing removes the home screen from the back stack, so Back does not return to it.
        this.finish()
    }

    private fun setupHome() {
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(Runnable {
            drawerItems = AppDataBase.getAppDatabase(this).drawerItemsDao().drawer
        })
        executor.shutdown()
        try {
            // wait at most 800 ms for the drawer to load
            val result = executor.awaitTermination(800, TimeUnit.MILLISECONDS)
            if (!result) {
                // Interrupts the read if it is still running after the timeout, so the worker
                // thread does not outlive this call.
                executor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            // If this thread is interrupted while waiting, the read is cancelled as well rather
            // than left running.
            executor.shutdownNow()
        }
        // Set before the menu and dashboard requests start, so their callbacks can tell this first
        // load apart from a later refresh.
        initial_launch = true
        getGenericNavItems()
        getDashboardItems()
        InitSearchView()
        setMarker()
    }

    private fun setDashboardRecyclerview() {
        try {
            val fr12 =
                supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            fr12.disableShimmer()
            fr12.setRecyclerAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Disable SwipeLayout
    private fun disableSwipe() {
        try {
            val fr12 =
                supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            // Does nothing when the fragment is missing, is not a HomeFragment, or has no refresh
            // layout yet.
            if (fr12.swipRefreshLay != null) {
                fr12.swipRefreshLay.isRefreshing = false
            }
        } catch (e: Exception) {
        }
    }

    private fun updateRecyclerview() {
        // Unlike setDashboardRecyclerview, a missing or different fragment throws here instead of
        // being caught.
        val fr12 =
            supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
        fr12.disableShimmer()
        fr12.setRecyclerAdapter()
    }

     fun setDashboard() {
        val fragm = supportFragmentManager.findFragmentByTag(Constants.homeFragment)
        var thread: Thread? = null
        // Unlike setupHome there is no timeout: join blocks the calling thread until the drawer
        // query finishes.
        thread = Thread {
            drawerItems = AppDataBase.getAppDatabase(this).drawerItemsDao().drawer
        }
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

     fun sendToLoginScreen() {
        val return_intent_orderlist = Intent(this, LoginActivity::class.java)
        startActivity(return_intent_orderlist)
        finish()
    }

    private fun getItemInfoDsc(itemInfo: ItemInfo): String {
        val sb = StringBuilder()
        // Level and index are stored zero-based and shown one-based, e.g. level 0, index 2 of 5
        // prints "level[1], idx in level[3/5]".
        val s = String.format(
            "level[%d], idx in level[%d/%d]",
            itemInfo.level + 1, itemInfo.idxInLevel + 1, itemInfo.levelSize
        )
        sb.append(s)

        if (itemInfo.isExpandable) {
            val s1 = String.format(", expanded[%b]", itemInfo.isExpanded)
            sb.append(s1)
        }

        return sb.toString()
    }
}
