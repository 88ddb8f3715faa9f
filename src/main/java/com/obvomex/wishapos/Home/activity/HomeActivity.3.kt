package com.obvomex.wishapos.Home.activity

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.drawerlayout.widget.DrawerLayout
import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Banners
import com.obvomex.wishapos.ModelClasses.PagesData
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.multisite_connected_stores
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.NewScreens.Fragments.CartFragment
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.presenter.ScreenRemove
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList

// The activity's state: views, layouts, search flags, settings and lists.
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
        ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    /**
     * Lateinit views and helpers must be assigned before first use; reading one earlier throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    internal lateinit var drawer: DrawerLayout
    internal lateinit var homeContainer: FrameLayout
    internal var toolbar_title: AppTextViewMedium? = null
    internal lateinit var spMain: SharedPreference
    /**
     * Eagerly built so it is never null, even before any settings are loaded.
     */
    var subscription_add_ons: SubscriptionAddOns =
            SubscriptionAddOns()
    internal lateinit var ctx: Context
    /**
     * Starts as an empty string, so code can append to or test it without a null check.
     */
    var finalapipages: String = ""
    var navigationView: BottomNavigationView? = null
    var navigation_line: TextView? = null

    /**
     * Nullable yet starts as "", so callers must handle both null and empty.
     */
    var icon_path: String? = ""
    var var_id: String? = ""
    internal lateinit var homeLay: RelativeLayout
    internal lateinit var cart: ImageView
    var userProfile: ImageView? = null
    internal lateinit var nc: NetworkCall
    internal lateinit var marker: TextView
    lateinit var searchView: SearchView

    /**
     * Null until assigned; a nullable Int lets "not yet set" be told apart from any real value, so
     * comparisons need a null check or safe call.
     */
    internal var show_product_search_bool: Int? = null


    lateinit var appTextIcon: ImageView

    internal var title: String? = null
    internal lateinit var searchProduct: AppTextViewLight
    /**
     * These Boolean flags are nullable and start null, giving three states: true, false and not
     * yet set. An `if (flag == true)` test treats the unset case as false.
     */
    var wooRewardsPoints: Boolean? = null
    var search_bottom: Boolean? = null
    var blog_search_bottom: Boolean? = null
    var postSearch: Boolean? = null
    var productSearch: Boolean? = null
    internal lateinit var searchProductsLay: LinearLayout

    internal lateinit var searchParentlay: LinearLayout
    internal lateinit var searchview: ImageView
    internal lateinit var closeSearch: ImageView
    internal lateinit var searchEditText: EditText
    var cartFragment: CartFragment? = null
    var homeFragment: HomeFragment? = null
    internal var poweredRel: RelativeLayout? = null
    internal var powered_text: TextView? = null
    var versionlayout: RelativeLayout? = null
    internal var poweredImage: ImageView? = null
    internal var my_app_layout: LinearLayout? = null
    internal var hamburger: LinearLayout? = null
    var cartLay: FrameLayout? = null
    lateinit var mProgressDialog: ProgressDialog
    internal var clickedObject: Any? = null

    /**
     * Lateinit lists have no empty default; each must be assigned before it is read, or access
     * throws. `::banners.isInitialized` can guard reads that may run first.
     */
    internal lateinit var banners: ArrayList<Banners>
    internal var dashboardItems: DashboardItems? = null
    var thread: Thread? = null
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    internal lateinit var pagedata: ArrayList<PagesData>
    lateinit var multi_site: ArrayList<multisite_connected_stores>
    /**
     * Lateinit String: reading it before assignment throws instead of yielding an empty value.
     */
    lateinit var getname: String
    var appsettings: AppSettings? = null
    var tett: ImageView? = null
    var ll_profile: RelativeLayout? = null
    var demoheader: RelativeLayout? = null
    var orignalheader: LinearLayout? = null
    var tettApp: ImageView? = null
    var versionofapp: TextView? = null
    var underLinelayversion: TextView? = null
    var tet: TextView? = null
    var tettt: TextView? = null
    /**
     * Declared as a val initialised to null, so it stays null for the activity's lifetime and
     * callers must handle the null case.
     */
    val contactLayout: RelativeLayout? = null

}
