package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.NewScreens.Fragments.AllPagesFragment
import com.obvomex.wishapos.NewScreens.Fragments.BlogCategoryFragment
import com.obvomex.wishapos.NewScreens.Fragments.BlogSearchFragment
import com.obvomex.wishapos.NewScreens.Fragments.CartFragment
import com.obvomex.wishapos.NewScreens.Fragments.CustomeWebviewFragment
import com.obvomex.wishapos.NewScreens.Fragments.MyAccountFragment
import com.obvomex.wishapos.NewScreens.Fragments.MyOrdersFragment
import com.obvomex.wishapos.NewScreens.Fragments.ProductCategoryFragment
import com.obvomex.wishapos.NewScreens.Fragments.SearchFragment
import com.obvomex.wishapos.NewScreens.Fragments.SettingsFragment
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.drawer.data.BaseItem
import com.obvomex.wishapos.drawer.data.CustomDataProvider
import com.obvomex.wishapos.presenter.ScreenRemove
import com.obvomex.wishapos.structure.MultiLevelListAdapter
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    companion object

    private fun successCallBackLambda19() {
    }
    private fun successCallBackLambda17() {
    }


    private fun getUserDetails() {
    }

    override fun screenValue(any: String) {
    }

    // Each bottom menu button stands for a position (0-4); the store's menu item at that
    // position decides which fragment is shown and whether the ads and app bar are visible.
    @SuppressLint("SuspiciousIndentation")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_home -> {
                // The whole chain of stored settings is force-unwrapped: if no store is selected,
                // or any level down to bottom_menu_items is null, this throws NullPointerException
                // instead of ignoring the tap.
                for (items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    // Every configured item at position 0 is handled, not just the first. Two
                    // entries for the same position run two transactions, and the later one ends
                    // up on top. If no entry has this position, nothing changes.
                    if (items.item_position == 0) {
                        // An item_type outside the listed values falls through to the empty else
                        // branch, so the screen stays as it was. The method still returns true, so
                        // the tapped button shows as selected.
                        when (items.item_type) {
                            "home" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.VISIBLE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.VISIBLE
                                // findViewById returns null when appBar is absent from the current
                                // layout, and the !! then throws.
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.VISIBLE
                                // Only the home screen shows the top and bottom ad containers and
                                // the app bar. Every other item type hides all three, so the
                                // visibility set here must match the branch that is shown.
                                supportFragmentManager.beginTransaction()
                                        .add(R.id.homeContainer, HomeFragment(), "").commit()
                                // The log tag and message record the position and type of each
                                // transaction at error level.
                                Log.e("Transaction","0-home")
                            }
                            "cart" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                // replace() removes every fragment currently in homeContainer
                                // before adding this one.
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                CartFragment()
                                        ).commit()
                                Log.e("Transaction","0-cart")
                            }
                            "pages" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                AllPagesFragment()
                                        ).commit()
                                Log.e("Transaction","0-pages")
                            }
                            "settings" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                // add() places this fragment over the existing container content,
                                // so earlier fragments stay attached beneath it.
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                SettingsFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","0-settings")
                            }
                            "profile" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                MyAccountFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","0-profile")
                            }
                            "product_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                // The apply block is empty, so the fragment starts with no
                                // arguments.
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        ProductCategoryFragment().apply {
                                        },
                                        ""
                                ).commit()
                                Log.e("Transaction","0-product_category")
                            }
                            "product_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                SearchFragment()
                                        ).commit()
                                Log.e("Transaction","0-product_search")
                            }
                            "post_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        BlogCategoryFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","0-blog_category")
                            }

                            "post_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                BlogSearchFragment()
                                        ).commit()
                                Log.e("Transaction","0-blog_search")

                            }

                            "orders" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        MyOrdersFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","0-orders")
                            }

                            "web_view" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                // The Bundle is built before the transaction because it must be
                                // set as arguments before the fragment is committed.
                                val data = Bundle().apply {
                                    if (items.web_view_protocol == 0)
                                        putString("url", "http://" + items.web_view_url)
                                    else
                                        putString("url", "https://" + items.web_view_url)
                                }
                                // At position 0 the web view is added on top of the current
                                // container content. Positions 1 to 4 replace the content instead.
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        CustomeWebviewFragment().apply {
                                            // The fragment reads its target from the "url" key of
                                            // these arguments.
                                            arguments = data
                                        },
                                        ""
                                ).commit()
                                Log.e("Transaction","0-web_view")
                            }
                            else -> {

                            }


                        }
                    }
                }
            }
            R.id.action_search -> {
                for (items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (items.item_position == 1) {
                        when (items.item_type) {
                            "home" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.VISIBLE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.VISIBLE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.VISIBLE
                                // This is the same handling as position 0, but keyed on position
                                // 1.
                                supportFragmentManager.beginTransaction()
                                        .add(R.id.homeContainer, HomeFragment(), "").commit()
                                Log.e("Transaction","1-home")
                            }
                            "cart" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                CartFragment()
                                        ).commit()
                                Log.e("Transaction","1-cart")
                            }
                            "pages" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                AllPagesFragment()
                                        ).commit()
                                Log.e("Transaction","1-pages")
                            }
                            "settings" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                SettingsFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","1-settings")
                            }
                            "profile" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                MyAccountFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","1-profile")
                            }
                            "product_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        ProductCategoryFragment().apply {

                                        },
                                        ""
                                ).commit()
                                Log.e("Transaction","1-product_category")
                            }
                            "product_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                SearchFragment()
                                        ).commit()
                                Log.e("Transaction","1-product_search")
                            }
                            "post_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        BlogCategoryFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","1-blog_category")
                            }

                            "post_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                BlogSearchFragment()
                                        ).commit()
                                Log.e("Transaction","1-blog_search")
                            }

                            "orders" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        MyOrdersFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","1-orders")
                            }

                            "web_view" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                val data = Bundle().apply {
                                    // A protocol of 0 gives http and anything else gives https,
                                    // with the scheme prefixed to the stored url.
                                    if (items.web_view_protocol == 0)
                                        putString("url", "http://" + items.web_view_url)
                                    else
                                        putString("url", "https://" + items.web_view_url)
                                }
                                // Replace removes the fragments currently in homeContainer before
                                // showing the web view.
                                supportFragmentManager.beginTransaction().replace(
                                        R.id.homeContainer,
                                        CustomeWebviewFragment().apply {
                                            arguments = data
                                        }
                                ).commit()
                                Log.e("Transaction","1-web_view")
                            }
                            else -> {

                            }


                        }
                    }
                }
            }
            R.id.action_category -> {
                for (items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (items.item_position == 2) {
                        when (items.item_type) {
                            "home" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.VISIBLE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.VISIBLE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.VISIBLE
                                // This is the same handling as position 0, but keyed on position
                                // 2.
                                supportFragmentManager.beginTransaction()
                                        .add(R.id.homeContainer, HomeFragment(), "").commit()
                                Log.e("Transaction","2-home")
                            }
                            "cart" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                CartFragment()
                                        ).commit()
                                Log.e("Transaction","2-cart")
                            }
                            "pages" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                // This branch logs nothing, unlike the other branches.
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                AllPagesFragment()
                                        ).commit()
                            }
                            "settings" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                SettingsFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","2-settings")
                            }
                            "profile" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                MyAccountFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","2-profile")
                            }
                            "product_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        ProductCategoryFragment().apply {

                                        },
                                        ""
                                ).commit()
                                Log.e("Transaction","2-product_category")
                            }
                            "product_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                SearchFragment()
                                        ).commit()
                                Log.e("Transaction","2-product_search")
                            }
                            "post_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        BlogCategoryFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","2-blog_category")
                            }

                            "post_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                BlogSearchFragment()
                                        ).commit()
                                Log.e("Transaction","2-blog_search")
                            }

                            "orders" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        MyOrdersFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","2-orders")
                            }

                            "web_view" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                val data = Bundle().apply {
                                    // A protocol of 0 gives http and anything else gives https.
                                    if (items.web_view_protocol == 0)
                                        putString("url", "http://" + items.web_view_url)
                                    else
                                        putString("url", "https://" + items.web_view_url)
                                }
                                supportFragmentManager.beginTransaction().replace(
                                        R.id.homeContainer,
                                        CustomeWebviewFragment().apply {
                                            arguments = data
                                        }
                                ).commit()
                                Log.e("Transaction","2-web_view")
                            }
                            else -> {

                            }

                        }
                    }
                }
            }
            R.id.action_cart -> {
                for (items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (items.item_position == 3) {
                        when (items.item_type) {
                            "home" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.VISIBLE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.VISIBLE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.VISIBLE
                                // This is the same handling as position 0, but keyed on position
                                // 3.
                                supportFragmentManager.beginTransaction()
                                        .add(R.id.homeContainer, HomeFragment(), "").commit()
                                Log.e("Transaction","3-home")
                            }
                            "cart" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                CartFragment()
                                        ).commit()
                                Log.e("Transaction","3-cart")
                            }
                            "pages" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                AllPagesFragment()
                                        ).commit()
                                Log.e("Transaction","3-pages")
                            }
                            "settings" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                SettingsFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","3-settings")
                            }
                            "profile" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                MyAccountFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","3-profile")
                            }
                            "product_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        ProductCategoryFragment().apply {

                                        },
                                        ""
                                ).commit()
                                Log.e("Transaction","3-product_category")
                            }
                            "product_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                SearchFragment()
                                        ).commit()
                                Log.e("Transaction","3-product_search")
                            }
                            "post_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        BlogCategoryFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","3-blog_category")
                            }

                            "post_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                BlogSearchFragment()
                                        ).commit()
                                Log.e("Transaction","3-blog_search")
                            }

                            "orders" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        MyOrdersFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","3-orders")
                            }

                            "web_view" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                val data = Bundle().apply {
                                    // A protocol of 0 gives http and anything else gives https.
                                    if (items.web_view_protocol == 0)
                                        putString("url", "http://" + items.web_view_url)
                                    else
                                        putString("url", "https://" + items.web_view_url)
                                }
                                supportFragmentManager.beginTransaction().replace(
                                        R.id.homeContainer,
                                        CustomeWebviewFragment().apply {
                                            arguments = data
                                        }
                                ).commit()
                                Log.e("Transaction","3-web_view")
                            }
                            else -> {
                            }

                        }
                    }
                }
            }
            R.id.action_account -> {
                for (items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (items.item_position == 4) {
                        when (items.item_type) {
                            "home" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.VISIBLE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.VISIBLE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.VISIBLE
                                // This is the same handling as position 0, but keyed on position
                                // 4.
                                supportFragmentManager.beginTransaction()
                                        .add(R.id.homeContainer, HomeFragment(), "").commit()
                                Log.e("Transaction","4-home")
                            }
                            "cart" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                CartFragment()
                                        ).commit()
                                Log.e("Transaction","4-cart")
                            }
                            "pages" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                AllPagesFragment()
                                        ).commit()
                                Log.e("Transaction","4-pages")
                            }
                            "settings" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                SettingsFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","4-settings")
                            }
                            "profile" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .add(
                                                R.id.homeContainer,
                                                MyAccountFragment(),
                                                ""
                                        )
                                        .commit()
                                Log.e("Transaction","4-profile")
                            }
                            "product_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        ProductCategoryFragment().apply {

                                        },
                                        ""
                                ).commit()
                                Log.e("Transaction","4-product_category")
                            }
                            "product_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                SearchFragment()
                                        ).commit()
                                Log.e("Transaction","4-product_search")
                            }
                            "post_categories" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        BlogCategoryFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","4-blog_category")
                            }

                            "post_search" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction()
                                        .replace(
                                                R.id.homeContainer,
                                                BlogSearchFragment()
                                        ).commit()
                                Log.e("Transaction","4-blog_search")
                            }

                            "orders" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                supportFragmentManager.beginTransaction().add(
                                        R.id.homeContainer,
                                        MyOrdersFragment(),
                                        ""
                                ).commit()
                                Log.e("Transaction","4-orders")
                            }

                            "web_view" -> {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility =
                                        View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility =
                                        View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility =
                                        View.GONE
                                val data = Bundle().apply {
                                    // A protocol of 0 gives http and anything else gives https.
                                    if (items.web_view_protocol == 0)
                                        putString("url", "http://" + items.web_view_url)
                                    else
                                        putString("url", "https://" + items.web_view_url)
                                }
                                supportFragmentManager.beginTransaction().replace(
                                        R.id.homeContainer,
                                        CustomeWebviewFragment().apply {
                                            arguments = data
                                        }
                                ).commit()
                                Log.e("Transaction","4-web_view")
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
        // True is returned for every id, including ones that matched no stored item, so the bottom
        // bar always marks the tapped button as selected.
        return true
    }

    private fun onCreateLambda1(status: InitializationStatus) = Unit


    /*class to get adapter for side drawer list*/
    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): List<Any> {
            // Every object must be a BaseItem, or the cast throws ClassCastException. A null
            // sub-item list from CustomDataProvider throws at the !! instead of being treated as
            // empty.
            return CustomDataProvider.getSubItems(`object` as BaseItem)!!
        }

        override fun isExpandable(`object`: Any): Boolean {
            // The same BaseItem cast rule applies here as in getSubObjects.
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }
    }

}
