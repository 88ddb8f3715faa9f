package com.obvomex.wishapos.Home.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth

class MyProfileActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    //clear the all tables
    private fun clearLocalTables(activity: MyProfileActivity) {
        try
        {
            // Each table is read once for the null check and again for the delete. Rows added
            // between the two reads survive, and a null result skips that table.
            if(AppDataBase.getAppDatabase(activity.context)
                    .recentlyViewedDao().recentlyViewedProducts!=null) {
                AppDataBase.getAppDatabase(activity.context).recentlyViewedDao()
                    .delete(
                        AppDataBase.getAppDatabase(activity.context).recentlyViewedDao()
                            .getRecentlyViewedProducts()
                    )
            }
            if(AppDataBase.getAppDatabase(activity.context)
                    .drawerItemsDao().drawer!=null){
                AppDataBase.getAppDatabase(activity.context)
                    .drawerItemsDao().delete(
                        AppDataBase.getAppDatabase(activity.context)
                            .drawerItemsDao().drawer
                    )
            }
            if(AppDataBase.getAppDatabase(activity.context).dashboardItemsDao().dashboardArrayList
                !=null) {
                AppDataBase.getAppDatabase(activity.context).dashboardItemsDao()
                    .delete(
                        AppDataBase.getAppDatabase(activity.context).dashboardItemsDao()
                            .dashboardArrayList
                    )
            }
            // The last two tables are opened with applicationContext, not activity.context, so
            // they may go through a different database handle than the first three.
            if(AppDataBase.getAppDatabase(activity.applicationContext).categorylist().
                    categorydata!=null) {
                AppDataBase.getAppDatabase(activity.applicationContext)
                    .categorylist().delete(
                        AppDataBase.getAppDatabase(activity.applicationContext)
                            .categorylist().categorydata
                    )
            }
            if(AppDataBase.getAppDatabase(activity.applicationContext).blogcategorylist().
                    categorydata!=null) {
                AppDataBase.getAppDatabase(activity.applicationContext)
                    .blogcategorylist().delete(
                        AppDataBase.getAppDatabase(activity.applicationContext)
                            .blogcategorylist().categorydata
                    )
            }
        }
        catch (ex: Exception)
        {
            // If any fetch or delete in the try throws, every table is emptied with deleteAll
            // instead, in a different order; an exception here is not caught and reaches the
            // caller.
            AppDataBase.getAppDatabase(activity.applicationContext).dashboardItemsDao().deleteAll()
            AppDataBase.getAppDatabase(activity.applicationContext).recentlyViewedDao().deleteAll()
            AppDataBase.getAppDatabase(activity.applicationContext).drawerItemsDao().deleteAll()
            AppDataBase.getAppDatabase(activity.applicationContext).categorylist().deleteAll()
            AppDataBase.getAppDatabase(activity.applicationContext).blogcategorylist().deleteAll()
        }
    }

    /**
     * The response is not read; logout runs the same way whatever the Graph request returned.
     */
    private fun logOutOnResponse(response: GraphResponse) {
        // The session is signed out of both Facebook and Firebase so that neither one stays logged
        // in alone.
        LoginManager.getInstance().logOut()
        FirebaseAuth.getInstance().signOut()
    }


}
