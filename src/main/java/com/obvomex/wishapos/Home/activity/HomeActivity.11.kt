package com.obvomex.wishapos.Home.activity

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.ScreenRemove
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

/**
 * This is the main screen. It builds its bottom navigation from the selected store's theme
 * settings saved in SharedPreference, and it falls back to a layout without a bottom bar that
 * shows the home fragment.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove{

    //<editor-fold desc="variables">
    private var navigationView: BottomNavigationView? = null
    private var navigation_line: TextView? = null
    /**
     * This is shared by all five menu slots and is reassigned for each entry before its icon is
     * loaded.
     */
    private var icon_path: String = ""
    //</editor-fold>

    private fun navigationInit() {
        navigationView= findViewById(R.id.navigation)
        navigation_line = findViewById(R.id.navigation_line)

        // The listener is set before any default item is selected, so that the initial selection
        // further down also reaches the item selected handler.
        navigationView!!.setOnNavigationItemSelectedListener(this)
        // All five slots start hidden. Only entries in the stored bottom menu list turn slots back
        // on, so a slot without an entry stays hidden.
        navigationView!!.getMenu().findItem(R.id.action_home).setVisible(false)
        navigationView!!.getMenu().findItem(R.id.action_search).setVisible(false)
        navigationView!!.getMenu().findItem(R.id.action_category).setVisible(false)
        navigationView!!.getMenu().findItem(R.id.action_cart).setVisible(false)
        navigationView!!.getMenu().findItem(R.id.action_account).setVisible(false)

        try {
            // A value of 1 shows labels under every bottom menu icon, and any other value hides
            // them. A null anywhere along this chain throws, and the catch block then hides the
            // whole bar.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_show_text == 1) {
                navigationView!!.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
            } else
                navigationView!!.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED

            // Menu building is entered whenever the bottom menu object is not equal to an empty
            // string or is not equal to null. A null object would already have thrown on the
            // dereference, so that case ends in the catch block.
            if (!SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!
                    .equals("") || !SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!
                    .equals(null)
            ) {
                // A null item list throws here and is handled by the catch block.
                val list = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                for (item in list) {

                    // Each entry is matched by its position, 0 to 4, to one fixed menu slot: home,
                    // search, category, cart, account. An entry at any other position is ignored.
                    // If two entries share a position, the later one overwrites the title and
                    // visibility the earlier one set.
                    if (item.item_position == 0) {
                        navigationView!!.getMenu().findItem(R.id.action_home).setVisible(true)
                        // The slot is made visible before the status is checked. If the status is
                        // not 1, the slot is hidden again, so only active entries stay in the bar.
                        if (item.status == 1) {
                            // Setting the selected item calls the item selected listener, which
                            // was registered above. If several entries are marked default, the
                            // last one processed is the one left selected.
                            if (item.is_default == 1) {
                                navigationView!!.selectedItemId = R.id.action_home

                            }

                            navigationView!!.menu.findItem(R.id.action_home).title = item.item_name

                            // The icon type picks a folder under the store's icon directory:
                            // light, regular or bold. For any other value, icon_path keeps
                            // whatever the previous entry set, and it starts as an empty string.
                            if (item.item_icon_type.equals("light") ){
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
                            } else if(item.item_icon_type.equals("regular")) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
                            }else if(item.item_icon_type.equals("bold"))
                            {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
                            }
                            // The bar is looked up again by id here, and its menu item is passed
                            // to the image target so the loaded icon goes onto this slot.
                            val menu1 = findViewById<BottomNavigationView>(R.id.navigation)!!.menu
                            val menuItem = menu1.findItem(R.id.action_home)
                            // The icon URL is built as aws_url/icon_path/item_icon, for example
                            // "base" + "/" + "bold" + "/" + "cart.png". The bitmap loads
                            // asynchronously, and the target object applies it to this slot's menu
                            // item later.
                            Glide.with(this@HomeActivity)
                                .asBitmap().load(SharedPreference.getInstance().selectedStore!!.aws_url + "/" + icon_path + "/" +
                                item.item_icon).into(NavigationInitTarget1(menuItem ,this@HomeActivity))

                        } else
                            navigationView!!.getMenu().findItem(R.id.action_home).setVisible(false)
                    }

                    if (item.item_position == 1) {
                        navigationView!!.getMenu().findItem(R.id.action_search).setVisible(true)
                        if (item.status == 1) {
                            if (item.is_default === 1) {
                                navigationView!!.selectedItemId = R.id.action_search
                            }

                            navigationView!!.menu.findItem(R.id.action_search).title = item.item_name
                            if (item.item_icon_type.equals("light") ) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
                            } else if(item.item_icon_type.equals("regular")) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
                            } else if(item.item_icon_type.equals("bold"))
                            {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
                            }

                            val menu1 = findViewById<BottomNavigationView>(R.id.navigation)!!.menu
                            val menuItem = menu1.findItem(R.id.action_search)
                            Glide.with(this@HomeActivity)
                                .asBitmap().load(SharedPreference.getInstance().selectedStore!!.aws_url + "/" + icon_path + "/" +
                                        item.item_icon).into(NavigationInitTarget2(menuItem ,this@HomeActivity))
                        } else
                            navigationView!!.getMenu().findItem(R.id.action_search).setVisible(false)
                    }

                    if(item.item_position==2){
                        navigationView!!.getMenu().findItem(R.id.action_category).setVisible(true)
                        if (item.status===1) {
                            if (item.is_default===1){
                                navigationView!!.selectedItemId = R.id.action_category
                            }

                            navigationView!!.menu.findItem(R.id.action_category).title= item.item_name
                            if (item.item_icon_type.equals("light") ) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
                            } else if(item.item_icon_type.equals("regular")) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
                            } else if(item.item_icon_type.equals("bold"))
                            {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
                            }

                            val menu1 = findViewById<BottomNavigationView>(R.id.navigation)!!.menu
                            val menuItem = menu1.findItem(R.id.action_category)
                            Glide.with(this@HomeActivity)
                                .asBitmap().load(SharedPreference.getInstance().selectedStore!!.aws_url + "/" + icon_path + "/" +
                                        item.item_icon).into(NavigationInitTarget3(menuItem ,this@HomeActivity))
                        }else
                            navigationView!!.getMenu().findItem(R.id.action_category).setVisible(false)

                    }


                    if(item.item_position==3){
                        navigationView!!.getMenu().findItem(R.id.action_cart).setVisible(true)
                        if (item.status===1) {
                            if (item.is_default===1){
                                navigationView!!.selectedItemId = R.id.action_cart
                            }

                            navigationView!!.menu.findItem(R.id.action_cart).title = item.item_name
                            if (item.item_icon_type.equals("light") ) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
                            } else if(item.item_icon_type.equals("regular")) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
                            } else if(item.item_icon_type.equals("bold"))
                            {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
                            }
                            val menu1 = findViewById<BottomNavigationView>(R.id.navigation)!!.menu
                            val menuItem = menu1.findItem(R.id.action_cart)
                            Glide.with(this@HomeActivity)
                                .asBitmap().load(SharedPreference.getInstance().selectedStore!!.aws_url + "/" + icon_path + "/" +
                                        item.item_icon).into(NavigationInitTarget4(menuItem ,this@HomeActivity))
                        }else
                            navigationView!!.getMenu().findItem(R.id.action_cart).setVisible(false)
                    }

                    if(item.item_position==4){
                        navigationView!!.getMenu().findItem(R.id.action_account).setVisible(true)
                        if (item.status===1){
                            if (item.is_default===1){
                                navigationView!!.selectedItemId = R.id.action_account
                            }

                            navigationView!!.menu.findItem(R.id.action_account).title= item.item_name
                            if (item.item_icon_type.equals("light") ) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
                            } else if(item.item_icon_type.equals("regular")) {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
                            } else if(item.item_icon_type.equals("bold"))
                            {
                                icon_path =  SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
                            }
                            val menu1 = findViewById<BottomNavigationView>(R.id.navigation)!!.menu
                            val menuItem = menu1.findItem(R.id.action_account)
                            Glide.with(this@HomeActivity)
                                .asBitmap().load(SharedPreference.getInstance().selectedStore!!.aws_url + "/" + icon_path + "/" +
                                        item.item_icon).into(NavigationInitTarget5(menuItem ,this@HomeActivity))

                        }else
                            navigationView!!.getMenu().findItem(R.id.action_account).setVisible(false)
                    }

                }

                // No bottom menu item is visible: hide the bar and fall back to the home screen
                if (navigationView!!.getMenu().findItem(R.id.action_home).isVisible
                    || navigationView!!.getMenu().findItem(R.id.action_cart).isVisible
                    || navigationView!!.getMenu().findItem(R.id.action_account).isVisible
                    || navigationView!!.getMenu().findItem(R.id.action_category).isVisible
                    || navigationView!!.getMenu().findItem(R.id.action_search).isVisible)
                {
                }
                else {
                    // This branch runs when the list produced no visible slot, for example an
                    // empty list or entries that all have a status other than 1.
                    navigationView!!.setVisibility(View.GONE)
                    navigation_line!!.setVisibility(View.GONE)
                    HomeFragment.getClickInProgress()
                    findViewById<RelativeLayout>(R.id.adViewTop)!!.visibility = RelativeLayout.VISIBLE
                    findViewById<AppBarLayout>(R.id.appBar)!!.setVisibility(View.VISIBLE)

                    // The home fragment is added only if none with that tag exists, so running
                    // setup again keeps the existing one. The commit runs now rather than being
                    // queued, and it is allowed after state has been saved, so any later lookup by
                    // tag sees it.
                    if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                        supportFragmentManager.beginTransaction().replace(R.id.homeContainer, HomeFragment.newInstance(),
                            Constants.homeFragment).commitNowAllowingStateLoss()
                    }
                    drawer!!.closeDrawer(Gravity.START)
                }

            } else {
                // This is the same fallback used when no items are visible and when an exception
                // is thrown. Keep the three copies in step if the no-menu layout changes.
                navigationView!!.setVisibility(View.GONE)
                navigation_line!!.setVisibility(View.GONE)
                HomeFragment.getClickInProgress()
                findViewById<RelativeLayout>(R.id.adViewTop)!!.visibility = RelativeLayout.VISIBLE
                findViewById<AppBarLayout>(R.id.appBar)!!.setVisibility(View.VISIBLE)

                if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                    supportFragmentManager.beginTransaction().replace(R.id.homeContainer, HomeFragment.newInstance(),
                        Constants.homeFragment).commitNowAllowingStateLoss()
                }
                drawer!!.closeDrawer(Gravity.START)
            }

        }catch (e:Exception)
        {
            // This catch handles any failure in the setup above, including a missing field in the
            // stored store settings. It leaves the screen in the same state as a store without a
            // bottom menu: no bar, the top ad area and app bar shown, and the home fragment in the
            // container.
            navigationView!!.setVisibility(View.GONE)
            navigation_line!!.setVisibility(View.GONE)
            HomeFragment.getClickInProgress()
            findViewById<RelativeLayout>(R.id.adViewTop)!!.visibility = RelativeLayout.VISIBLE
            findViewById<AppBarLayout>(R.id.appBar)!!.setVisibility(View.VISIBLE)

            if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                supportFragmentManager.beginTransaction().replace(R.id.homeContainer, HomeFragment.newInstance(),
                    Constants.homeFragment).commitNowAllowingStateLoss()
            }
            drawer!!.closeDrawer(Gravity.START)
        }

    }

}
