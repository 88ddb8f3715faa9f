package com.obvomex.wishapos.Home.activity

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.Menu
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.ScreenRemove
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    lateinit var appTextIcon: ImageView
    private var iv_right: ImageView? = null
    private var poweredRel: RelativeLayout? = null
    private var powered_text: TextView? = null
    private var baseStyle: BaseStyle? = null
    private var subscription_add_ons= SubscriptionAddOns()
    var versionofapp: TextView? = null
    private var appsettings: AppSettings? = null
    var tett: ImageView? = null
    var tettt: TextView? = null
    var tettApp: ImageView? = null
    var tet: TextView? = null
    var underLinelayversion: TextView? = null
    internal var hamburger: LinearLayout? = null
    var navigationView: BottomNavigationView? = null
    var navigation_line: TextView? = null
    var userProfile: ImageView? = null

    /**
     * Applies the selected store's theme colours to the header, search bar,
     * drawer, cart badge and bottom navigation.
     */
    private fun setUiColors() {
        // The version label and the "version" preference both take the same APP_CODE_VERSION
        // value. With a version of "1.2.0", the label shows "v1.2.0".
        versionofapp!!.text = "v" + Constants.APP_CODE_VERSION
        SharedPreference.getInstance().putString("version", Constants.APP_CODE_VERSION)
        // Each missing level of the selected store, theme and app_settings is replaced by a
        // default object, so appsettings is never null after this line.
        appsettings = ((SharedPreference.getInstance().selectedStore
            ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()
        if (appsettings != null) {
            // Both a null menu_type and an empty menu_type take the else branch. The hamburger is
            // made visible only when the menu type is non-empty.
            if ((appsettings!!.menu ?: Menu()).menu_type ?: "" != "") {
                (appsettings!!.menu ?: Menu()).menu_type
                // Both branches keep the drawer locked closed, so it cannot be swiped open in
                // either case.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                hamburger!!.visibility = View.VISIBLE
            } else {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                // The safe cast gives null when the app name's params are not MarginLayoutParams.
                // In that case no margins are set.
                val layoutParams = findViewById<TextView>(R.id.appnametext)
                    .layoutParams as? ViewGroup.MarginLayoutParams
                layoutParams?.let {
                    // These margins are raw pixels (40 left and 40 top), not dp, so the visible
                    // offset changes with screen density.
                    it.setMargins(40,40,0,0)
                }
                findViewById<TextView>(R.id.appnametext).layoutParams = layoutParams
            }
        }

        // Only an explicit status of 0 shows the "powered by" row. A null add-on, feature or
        // status compares unequal to 0 and hides the row.
        if (subscription_add_ons?.white_label_feature?.status == 0 ) {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        }else{
            poweredRel?.visibility = View.GONE
            // This hard cast throws if versionlayout is not inside a RelativeLayout. The exception
            // is not caught here.
            val layoutParams =
                findViewById<RelativeLayout>(R.id.versionlayout).layoutParams as RelativeLayout.LayoutParams
            // With the powered-by row gone, the version layout is pinned to the parent's bottom to
            // take its place.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }

        // When baseStyle is null, none of the header, badge, status bar or bottom menu colours are
        // applied, and the layout's own colours remain.
        if (baseStyle != null) {
            // Color.parseColor throws on a malformed string. Any failure here skips every later
            // step, so views styled before the bad value keep their new colours and the rest keep
            // their layout colours.
            try {
                userProfile!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<TextView>(R.id.appnametext).text = baseStyle?.header_app_name
                appTextIcon.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<RelativeLayout>(R.id.searchLay).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                searchParentlay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                findViewById<ImageView>(R.id.iv_hamburger).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchEditText.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // One GradientDrawable instance is set on both search layouts below. Any later
                // change to its state shows on both.
                val gd = GradientDrawable()
                // The stroke width of 2 is in pixels, and so is the 5f corner radius.
                gd.setStroke(2, Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                gd.cornerRadius = 5f
                gd.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val searchbarbackground = resources.getDrawable(R.drawable.search_view_background)
                searchbarbackground.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProductsLay.background = gd
                searchParentlay.background = gd
                tettt!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                findViewById<NavigationView>(R.id.nav_view).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                closeSearch!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                val drawable = resources.getDrawable(R.drawable.my_apps_icon)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                tettApp!!.background = drawable
                versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                homeLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                // This single tinted drawable backs both tett and tett_orignal, so retinting it
                // affects both views.
                val drawableone = resources.getDrawable(R.drawable.dashboard)
                drawableone.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                tett!!.background = drawableone
                findViewById<ImageView>(R.id.tett_orignal).background = drawableone
                findViewById<ImageView>(R.id.searchIcon).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                tet!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<AppTextViewRegular>(R.id.tet_orignal).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                iv_right!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<TextView>(R.id.appnametext).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                //Badge Counter Colors
                try {
                    val background = marker!!.background
                    val counterbadge = DrawableCompat.wrap(background)
                    // Any null in the selectedStore to product_settings chain throws here and is
                    // swallowed by the empty catch.
                    DrawableCompat.setTint(counterbadge, Color.parseColor((SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour)))
                    marker!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))
                } catch (e: Exception) {
                }


                // The status bar colour, the repeated header tints and the bottom menu colours are
                // applied only on API 21 and above. On older devices the bottom navigation keeps
                // its layout colours.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = window
                    // The status bar uses the header primary colour so it matches the toolbar.
                    window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                    // Set the color for user profile and cart.
                    userProfile!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<TextView>(R.id.appnametext).text = baseStyle?.header_app_name
                    appTextIcon.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<RelativeLayout>(R.id.searchLay).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    searchParentlay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    findViewById<ImageView>(R.id.iv_hamburger).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchEditText.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    val gd = GradientDrawable()
                    gd.setStroke(2, Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    gd.cornerRadius = 5f
                    gd.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    val drawable = resources.getDrawable(R.drawable.search_view_background)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProductsLay.background = gd
                    searchParentlay.background = gd
                    tettt!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    findViewById<NavigationView>(R.id.nav_view).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    closeSearch!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    // The apps icon is loaded again here and given the secondary tint before being
                    // set as tett_app's background.
                    val searchDrawable = resources.getDrawable(R.drawable.my_apps_icon)
                    searchDrawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    tettApp!!.background = searchDrawable
                    versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    homeLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    //Badge Counter Colors
                    try {
                        val background = marker!!.background
                        val counterbadge = DrawableCompat.wrap(background)
                        DrawableCompat.setTint(counterbadge, Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour))
                        marker!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))
                    } catch (e: Exception) {
                    }

                    // The dashboard drawable is loaded again and shared by tett and tett_orignal,
                    // as in the block above.
                    val d = resources.getDrawable(R.drawable.dashboard)
                    d.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    tett!!.background = d
                    findViewById<ImageView>(R.id.tett_orignal).background = d
                    findViewById<ImageView>(R.id.searchIcon).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    tet!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<TextView>(R.id.appnametext).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    //Bottom Menu Colors
                    val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
                    // The first colour tints unselected items and the second tints the selected
                    // item. A null anywhere in the app_bottom_menu chain throws and ends the outer
                    // try, so the bottom menu keeps its default look.
                    val colors = intArrayOf(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_icon_and_text_colour)), Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_selected_item_colour)))

                    // The same list drives both icons and labels, so an item's icon and text
                    // always change colour together.
                    val myList = ColorStateList(states, colors)
                    navigationView!!.itemIconTintList = myList
                    navigationView!!.itemTextColor = myList
                    navigationView!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_bg_colour)))
                    // The line view above the bottom navigation is coloured with the bottom menu
                    // border colour.
                    navigation_line!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_border_colour)))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                    }
                }

            } catch (e: Exception) {
                // Failures are only logged. The screen still opens, partly styled.
                e.printStackTrace()
            }

        }
    }

}
