package com.obvomex.wishapos.Home.activity

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.obvomex.wishapos.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.CustomMenuCategories
import com.obvomex.wishapos.ModelClasses.StoreModel.CustomMenuPages
import com.obvomex.wishapos.ModelClasses.StoreModel.Menu
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.Fragments.BlogSearchReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.SearchReplacementActivity
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.drawer.data.CustomDataProvider
import com.obvomex.wishapos.presenter.ScreenRemove
import com.obvomex.wishapos.structure.MultiLevelListAdapter
import com.obvomex.wishapos.structure.MultiLevelListView
import com.obvomex.wishapos.structure.NestType
import com.obvomex.wishapos.structure.OnItemClickListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject

// Excerpt of HomeActivity: the search view setup, the side menu loading
// and building, and the click handling for the toolbar and search controls.
// Members declared in other parts that this part uses:
//   val homeLay: RelativeLayout
//   val nc: NetworkCall
//   val marker: TextView
//   var searchView: SearchView
//   val searchProduct: AppTextViewLight
//   val searchProductsLay: LinearLayout
//   val searchParentlay: LinearLayout
//   var searchview: ImageView
//   val searchEditText: EditText
//   private inner class ListAdapter : MultiLevelListAdapter
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    private lateinit var context: Context
    private var userProfile: ImageView? = null
    private var postSearch: Boolean?=null
    private var productSearch: Boolean?=null
    private var packagesArray: Array<Data>? = null
    private var drawerItems: DrawerItems? = null
    private var multiLevelListView: MultiLevelListView? = null
    private val mOnItemClickListener = ItemClickListener()
    private var finalapipages: String = ""
    private var service_type : String? = null

    private var appsettings : AppSettings? = null
    private var api: API? = null

    companion object

    private fun setProfileIcon() {
        userProfile!!.visibility = View.VISIBLE
    }

    fun InitSearchView() {
        searchView = findViewById<View>(R.id.searchSV) as SearchView
        searchView.isIconified = true
        searchView.setVisibility(View.VISIBLE)
        // Closing shows the search label and layout again and re-iconifies the view. Returning
        // false lets SearchView run its own close handling too.
        searchView.setOnCloseListener(SearchView.OnCloseListener {
            searchProduct.visibility = View.VISIBLE
            searchProductsLay.visibility = View.VISIBLE
            searchView.isFocusable = false
            searchView.isIconified = true
            false
        })
        // Opening the search hides only the label; searchProductsLay stays visible until the close
        // listener or a click on it changes it.
        searchView.setOnSearchClickListener(View.OnClickListener {
            searchView.isFocusable = true
            searchProduct.visibility = View.GONE


        })

        // The search plate is made transparent so the view has no default underline or background.
        val searchEditPlate = searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)

        // Getting the search view magnifying glass
        searchview =searchView.findViewById<View>(androidx.appcompat.R.id.search_button) as ImageView

        searchEditPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))

        searchView.queryHint = ""

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The query is saved to preferences before the keyboard is closed. Returning false
            // leaves the submit to SearchView, which hands it to the searchable activity set
            // below.
            override fun onQueryTextSubmit(query: String): Boolean {
                SharedPreference.getInstance().putString(Const.SEARCHED_QUERY, query)
                Helper.closeKeyboard(this@HomeActivity)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        // Submitted queries go to the searchable activity the system lists for this component.
        val manager = getSystemService(SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(manager.getSearchableInfo(componentName))

    }

    /**
     * The badge only changes when the saved cart list exists; with a null list it keeps its
     * previous state.
     */
    private fun setMarker() {
        val products = SharedPreference.getInstance().cartProductsArrayList
        if (products != null) {
            val i = products.size
            if (i > 0) {
                marker.visibility = View.VISIBLE
                marker.text = "" + i
            } else {
                marker.visibility = View.GONE
            }
        }
    }

    private fun checkMenuUpdate() {
        getGenericNavItems()
    }

    private fun setGenericNavItems() {
       SharedPreference.getInstance().drawerItems
    }

    private fun getDashboardItems() {
        nc.NetworkAPICall(api!!.API_DASHBOARD, false, Const.GET, JsonObject())
    }

    private fun getGenericNavItems(){


        // Every level of the stored store settings falls back to a default object, so a missing
        // store, theme or settings block reads as "not custom" and takes the API_MENU branch.
        appsettings = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()
        appsettings?.let {
            if(((it.menu ?: Menu()).menu_type ?: "") == "custom"){

                // Categories and pages are checked separately, so both requests can go out for one
                // refresh, each with its own callback.
                if(((appsettings!!.menu ?: Menu()).custom_menu_categories ?: CustomMenuCategories()).enable ?: false){
                    // Categories are only requested for a service_type of 3 or below; a missing
                    // service_type counts as 0 and passes.
                    if(((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3){
                        nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.GET, JsonObject())
                    }
                }

                if(((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).enable ?: false){

                    var apipages = ""

                    if (((appsettings!!.menu ?: Menu())
                            .custom_menu_pages ?: CustomMenuPages()).include.isNullOrEmpty()
                    ) {
                        // With an empty or null include list the query still carries a bare
                        // "include[]" key rather than being left off.
                        apipages += "include[]"
                    } else {
                        // The include list is joined into one query string, e.g. ids 5 and 9 give
                        // "include[]=5&include[]=9"; no "&" is added after the last entry.
                        var i = 0
                        (((appsettings!!.menu ?: Menu())
                                .custom_menu_pages ?: CustomMenuPages()).include ?: ArrayList()).forEach { it ->
                                apipages += "include[]=$it"
                                if (i < (((appsettings!!.menu ?: Menu())
                                        .custom_menu_pages ?: CustomMenuPages()).include ?: ArrayList()).size - 1) apipages += "&"
                                i++
                            }
                    }

                    // The joined query is kept in finalapipages so it stays available after this
                    // method returns.
                    finalapipages = "${api!!.API_GET_PAGES}?$apipages"
                    nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())

                }

                // With neither custom pages nor custom categories enabled, no request is made and
                // the drawer is built at once from packagesArray, which may still be null here.
                if(!(((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).enable ?: false) && !(((appsettings!!.menu ?: Menu()).custom_menu_categories ?: CustomMenuCategories()).enable ?: false)){
                    drawerItems = DrawerItems()
                    drawerItems!!.data = packagesArray
                    confMenu()
                }
            } else {
                nc.NetworkAPICall(api!!.API_MENU, false, Const.GET, JsonObject())
            }
        }
    }

    /**
     * The home tab is opened by simulating a click on homeLay, so it runs through the same click
     * handling as a real tap.
     */
    private fun addFrag() {
        homeLay.performClick()
    }

    /**
     * The when result is discarded and the super call decides the return value, so the home button
     * gets no handling of its own.
     */
    override fun onOptionsItemSelected(item: MenuItem):Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                true
            }
            else -> false
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The menu starts collapsed, lets several branches stay open at once, and always loads its
     * rows from CustomDataProvider. The drawerItems set above is not read here.
     */
    private fun confMenu(){
        multiLevelListView = findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView
        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adapter = ListAdapter()
        multiLevelListView!!.setAdapter(adapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        val items = CustomDataProvider.getInitialItems(this)
        adapter.setDataItems(items)
    }



    /**
     * The two touch-mark controls share a flow that depends on IS_PORTAL_SESSION. ivTouchMark does
     * not finish this activity on the portal path, so Home stays on the back stack there, while
     * my_app_layout always finishes.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.my_app_layout -> {
                val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                v.vibrate(80)
                HomeFragment.clickInProgress
                if(SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)){
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this@HomeActivity)
                    finish()
                }else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }
            }

            R.id.ivTouchMark-> {
                val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                v.vibrate(80)
                HomeFragment.clickInProgress
                if(SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)){
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this@HomeActivity)
                }else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }
            }
            R.id.hamburger -> {
                startActivity(Intent(context, SideMenuActivity::class.java))

            }
            R.id.userProfile -> {
               // Every level of the selected store's settings is unwrapped with !!, so a missing
               // store, theme or dashboard_screen throws here. Product search wins when both
               // product and post search are enabled; with neither enabled, the tap does nothing.
               var is_enable_products_search =  SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_products_search
                if(is_enable_products_search == 1){
                    productSearch = true
                    val intent = Intent(this, SearchReplacementActivity::class.java)
                    val bundle = Bundle()
                    // Each screen opened here gets "iv_back" = "yes" inside the "extra" bundle
                    // rather than as a top-level extra.
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                    Helper.closeKeyboard(this@HomeActivity)
                }else {
                    var is_enable_posts_search =  SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_posts_search
                    if(is_enable_posts_search == 1){
                        postSearch = true
                        val intent = Intent(this, BlogSearchReplacementActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("iv_back", "yes")
                        intent.putExtra("extra", bundle)
                        startActivity(intent)
                        Helper.closeKeyboard(this@HomeActivity)
                    }
                }
            }

            R.id.ivCart -> {
                HomeFragment.clickInProgress
                val intent = Intent(this, CartReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
                Helper.closeKeyboard(this@HomeActivity)
            }

            // Both search layouts are hidden before searchEditText takes focus, then the keyboard
            // is shown for it.
            R.id.searchProductsLay -> {
                HomeFragment.clickInProgress
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.requestFocus()
                Helper.showKeyboard(this@HomeActivity)
            }

            // The back control clears the typed text as well as hiding the layouts, so reopening
            // starts with an empty field.
            R.id.ivBack -> {
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.setText("")
                Helper.closeKeyboard(this@HomeActivity)
            }
        }
    }


}
