/*
 * Lets the user pick values for one product filter and saves the choice back to the stored filter
 * list. With a "position" extra, the screen edits that entry of SharedPreference's filter list. It
 * shows the entry's cached options, or else fetches "<id>/terms" from the filter-attributes API
 * 100 at a time through NetworkCall, which calls back into getAPIB, SuccessCallBack and
 * ErrorCallBack. Without the extra, position is 999 and the screen shows a single "In Stock"
 * option, whose state comes back through the Zoom callback data(). The action button saves and
 * finishes; the back controls finish with result code 22.
 */
package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.BrandsAdapter
import com.obvomex.wishapos.CustomViews.BrandsSelectAdapter
import com.obvomex.wishapos.ModelClasses.GenericFilter.Data
import com.obvomex.wishapos.ModelClasses.GenericFilter.GenericFilterItem
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.Zoom
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the NetworkCall callback, the Zoom receiver for the in-stock adapter, and the SearchView
 * listener. Fields set in onCreate, initViews and setUiColor are read by later callbacks, so those
 * three must run first.
 */
class BrandsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack ,Zoom, SearchView. OnQueryTextListener{
    internal lateinit var nc: NetworkCall
    internal var optionsArrayList: ArrayList<Data>? = null
    internal var selectedArrayList: ArrayList<GenericFilterItem>? = null
    /**
     * Page number sent as the "page" query; it starts at 1 and SuccessCallBack advances it after
     * each page it handles.
     */
    internal var PAGE = 1
    /**
     * Page size. It matches the "per_page" query in getAPIB, and a response of exactly this many
     * items is taken to mean more may follow.
     */
    internal var PER_PAGE = 100
    internal var isLastPageHandled = false
     var rv_toolbaar: RelativeLayout? = null
     var iv_back: ImageView? = null
     var iv_cart: ImageView? = null
     var text_toolbar: TextView? = null
    var dataArrayList:ArrayList<Data>?=null
    var SearchView: SearchView? = null
    var selectedFilterItems: ArrayList<String> = ArrayList()
    var selectedFilterName: ArrayList<String> = ArrayList()
    var text_clear: TextView? = null
    private var adapter: BrandsAdapter? = null
    private var data: Data? = null
    private var adapters: BrandsSelectAdapter? = null
    private var api: API? = null
    /**
     * Full terms URL. It doubles as the request key that getAPIB and SuccessCallBack compare
     * against apitype.
     */
    private var API_FILTER_ATTRIBUTES_TERMS = ""
    private var id_2 = ""
    /**
     * Empty when no stock choice is made; "Stock" once data("1") has been received.
     */
    private var instock = ""
    var title: String? = null
    private lateinit var linearlayout: LinearLayoutManager
    private var currentPage = PAGE_START
    private var isLoading = false
    /**
     * Copy of the stored filter list; its element at position is the filter this screen edits.
     */
    private var localFilterArrayList: ArrayList<Data>? = ArrayList()
    /**
     * True when the edited filter already had options at start-up. It also stays true in stock
     * mode, where the lookup throws and is ignored. The scroll listener branches on it.
     */
    private var checklocaldata = true
    private var baseStyle:BaseStyle?=null
    var zoom: Zoom? = null

    companion object {
        /**
         * Written to currentPage, which only loadMoreItems changes; requests take their page from
         * PAGE instead.
         */
        private val PAGE_START = 0

        /**
         * Companion members are shared by every instance of this activity, so a second open screen
         * sees and overwrites the same values.
         */
        var genericFilterDataArrayList: ArrayList<Data>? = null

        var position = 0

        /**
         * Item count of the last response, e.g. 100 means a full page. Scroll paging and footer
         * handling compare it with PER_PAGE.
         */
        internal var retrievedProducts = 0
    }

    /**
     * Zoom callback. "1" marks in-stock as chosen and shows 1 in the count badge; any other value
     * clears the choice and shows 0.
     */
    override fun data(any: String) {
        if (any=="1"){
            instock="Stock"
            findViewById<AppTextViewMedium>(R.id.selectedBrandsCount)!!.setText("1")
        }else{
            instock=""
            findViewById<AppTextViewMedium>(R.id.selectedBrandsCount)!!.setText("0")


        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Returning false leaves the SearchView's default handling in place. Exceptions are dropped,
     * e.g. when no BrandsAdapter exists yet in stock mode, so typing there does nothing.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        // FILTER AS YOU TYPE
        try {
            adapter!!.filter(newText)
        } catch (e: Exception) {
        }
        return false
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.brands_listview)
        zoom=this
        rv_toolbaar = findViewById(R.id.rv_toolbaar)
        try {
            // 999 is the marker for a missing extra and selects the in-stock mode.
            position = intent.getIntExtra("position", 999)
            if (position == 999) {
                title = "Stock"
                setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
                supportActionBar!!.title = null
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)
            } else {

                // The title and id_2 must be set here before initViews writes the title and
                // getBrands builds the URL from id_2.
                localFilterArrayList = SharedPreference.getInstance().filtersArrayList
                title = localFilterArrayList?.get(position)?.name
                id_2 = localFilterArrayList?.get(position)?.id.toString()
                setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
                supportActionBar!!.title = null
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)

                // Fresh list that SuccessCallBack appends each fetched page to.
                optionsArrayList = ArrayList<Data>()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // initViews creates api and nc, which getBrands needs immediately after.
        initViews()
        getBrands()
        try {
            checklocaldata = localFilterArrayList?.get(position)?.filterAttributeOptionsList?.isEmpty()!!
            Helper.closeKeyboard(this)
        }catch (e:Exception){}
        // Must run before the clear listener below, because text_clear is first looked up inside
        // setUiColor.
        setUiColor()

        text_clear!!.setOnClickListener {
            selectedFilterItems.clear()
            // Clearing empties the chosen ids, drops the loaded terms and fetches them again
            // starting from the first page.
            optionsArrayList = ArrayList<Data>()
            PAGE = 1
            API_FILTER_ATTRIBUTES_TERMS = api!!.API_FILTER_ATTRIBUTES_TERMS + id_2 + "/terms"
            nc.NetworkAPICall(API_FILTER_ATTRIBUTES_TERMS, true, Const.GET, JsonObject())

        }

    }
    /**
     * Styles the header, back icon, action button and status bar from the selected store's base
     * style. It does nothing without a style. If a colour string fails to parse, the outer catch
     * skips every step after it.
     */
    private fun setUiColor() {
        try {
            text_clear = findViewById(R.id.text_clear)
            text_clear!!.text = getString(R.string.clear)
            text_clear!!.visibility = View.VISIBLE

            baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
            if (baseStyle != null) {
                var backIcon: Drawable? = ContextCompat.getDrawable(applicationContext, R.mipmap.back)

                backIcon!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                supportActionBar!!.setHomeAsUpIndicator(backIcon)
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius =10F
                drawable.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
                findViewById<Button>(R.id.brandAction).background=drawable
                findViewById<Button>(R.id.brandAction).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                text_clear!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                rv_toolbaar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN);
                // statusBarColor only exists from API 21; drawing system bar backgrounds and
                // dropping the translucent flag are needed for the colour to show.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        val window: Window = this.window
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        ))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Chooses the data source. Stock mode gets the fixed one-row list. A filter with no cached
     * options triggers a network fetch, and its adapter is built when the response arrives.
     * Otherwise the adapter is built at once from the cache.
     */
    private fun getBrands() {
        if (position == 999) {
            setRecyclerAdapters()
        } else {
            if (localFilterArrayList?.get(position)?.filterAttributeOptionsList?.isEmpty()!!) {
                API_FILTER_ATTRIBUTES_TERMS = api!!.API_FILTER_ATTRIBUTES_TERMS + id_2 + "/terms"
                nc.NetworkAPICall(API_FILTER_ATTRIBUTES_TERMS, true, Const.GET, JsonObject())
            } else {
                setRecyclerAdapter()
            }
        }
    }


    /**
     * Creates the API and NetworkCall helpers, fills both title views, hooks the search box and
     * wires the action and back buttons.
     */
    private fun initViews() {
        api = API.getInstance()
        nc = NetworkCall(this, this)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text = title

        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
        // Replaced when setRecyclerAdapter reads the cached options.
        genericFilterDataArrayList = ArrayList<Data>()
        SearchView = findViewById(R.id.SearchView)
        SearchView!!.queryHint="Search"
        SearchView!!.setOnQueryTextListener(this)
        // On an empty stock choice, the selection is written back to preferences and the screen
        // finishes with result code 2. If stock was chosen, "1" is stored under stockStatus and
        // the screen finishes with no result set.
        findViewById<Button>(R.id.brandAction).setOnClickListener {
            if (instock==""){
                if (position == 999) {
                    // In stock mode, confirming with nothing chosen resets the stored stock
                    // status.
                    SharedPreference.getInstance().putString(Constants.stockStatus, "")
                }
                checkeddatafilter()



                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("brandsData", selectedArrayList as Serializable?)
                intent.putExtras(bundle)
                setResult(2, intent)
                finish()
            }else{
                val intent = Intent()
                SharedPreference.getInstance().putString(Constants.stockStatus, "1")
                finish()
            }

            rv_toolbaar = findViewById(R.id.rv_toolbaar)
            iv_back = findViewById(R.id.iv_back)
            iv_back!!.setOnClickListener {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("brandsData", selectedArrayList as Serializable?)
                intent.putExtras(bundle)
                setResult(22, intent)
                finish()
            }
            iv_cart = findViewById(R.id.iv_cart)
            iv_cart!!.visibility = View.GONE

            text_clear = findViewById(R.id.text_clear)
            text_clear!!.visibility = View.VISIBLE
        }
        // Back arrow returns result code 22 and plays a left-to-right slide.
        rv_toolbaar = findViewById(R.id.rv_toolbaar)
        iv_back = findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("brandsData", selectedArrayList as Serializable?)
            intent.putExtras(bundle)
            setResult(22, intent)
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * Rebuilds the stored filter list with this filter's selection. It reloads the list, takes the
     * entry at position out and puts the updated entry back at the same index, so the order is
     * kept. The list is only saved when an adapter exists. Any exception, e.g. the index 999 in
     * stock mode, is ignored.
     */
    fun checkeddatafilter(){
        try {
            dataArrayList=SharedPreference.getInstance().getFiltersArrayList()
            val data = localFilterArrayList?.get(position)
            dataArrayList!!.removeAt(position)
            if (adapter != null) {
                // Resets the adapter's search text to empty before its brandist is read for
                // selections.
                adapter!!.filter("");
                for (brand in (adapter as BrandsAdapter).brandist) {
                    if (brand.isSelected) {
                        // Appends without clearing first, so names gathered by earlier calls stay
                        // in the list.
                        selectedFilterItems.add(brand.name)
                    }
                }
                data?.selectedItems = selectedFilterItems
                data?.selectedCount=(adapter as BrandsAdapter).selectedBrandsCount
                dataArrayList!!.add(position, data!!)
                SharedPreference.getInstance().setFiltersArrayList(dataArrayList)
            }
        }catch (e:Exception){}
    }
    /**
     * Called for page 1. A full page of 100 adds a loading footer to hint that more rows may
     * follow.
     */
    private fun loadFirstPage() {
        findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
        if (retrievedProducts == PER_PAGE) {
            adapter!!.addLoadingFooter()
        }
    }

    /**
     * Swaps the previous page's footer out, clears the loading flag and adds a footer again only
     * if this page was full.
     */
    private fun loadNextPage() {

        adapter!!.removeLoadingFooter()
        isLoading = false
        if (retrievedProducts == PER_PAGE) {
            adapter!!.addLoadingFooter()
        }
    }

    /**
     * Posted so the adapter's item count is read after the pending layout. The isLastPageHandled
     * flag limits the log to once per activity.
     */
    private fun lastPage() {
        findViewById<RecyclerView>(R.id.recycler).post(Runnable {
            if (!isLastPageHandled) {
                val adapter =
                    findViewById<RecyclerView>(R.id.recycler).adapter
                Log.e("AdapterItems", "" + adapter!!.itemCount)
                isLastPageHandled = true
            }
        })

    }

    /**
     * Builds a new BrandsAdapter over the whole option list each time, so every page load rebinds
     * the list from the start.
     */
    private fun setRecyclerAdapter() {
        genericFilterDataArrayList = localFilterArrayList?.get(position)?.filterAttributeOptionsList
        adapter =
            BrandsAdapter(this,
                genericFilterDataArrayList!!
            )
        findViewById<RecyclerView>(R.id.recycler)!!.adapter = adapter

        linearlayout = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler)!!.layoutManager = linearlayout

        // The listener of the previous page goes, so one scroll asks for one page.
        findViewById<RecyclerView>(R.id.recycler)!!.clearOnScrollListeners()
        findViewById<RecyclerView>(R.id.recycler)!!.addOnScrollListener(object :
            PaginationScrollListener(linearlayout) {
            // Never updated: this listener reports neither a last page nor a load in progress
            private var isLastPage = false
            private var isLoadingPage = false

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading_(): Boolean {
                return isLoadingPage
            }
            // Sets the activity's isLoading, not the listener's isLoadingPage, so isLoading_ stays
            // false. The request reuses the current terms URL, and getAPIB adds the page from
            // PAGE.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                if (id_2 != null) {
                    nc.NetworkAPICall(
                        API_FILTER_ATTRIBUTES_TERMS,
                        true,
                        Const.GET,
                        JsonObject()
                    )
                }
            }
        })
        // Jumps to the first row of the newest page of 100, e.g. 200 options scroll to index 100,
        // so the user stays where the new page begins.
        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(genericFilterDataArrayList!!.size-100)
    }
    /**
     * Stock mode: one fixed row; zoom is passed so that choosing it reports back through data().
     */
    private fun setRecyclerAdapters() {
        var instockBrandst:Array<String> = arrayOf("In Stock")
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = BrandsSelectAdapter(this,instockBrandst,zoom!!)
    }

    /**
     * Builds the Ion request only for the terms URL, adding per_page=100, the current PAGE and a
     * 15-second timeout. Any other key gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return if (apitype.equals(API_FILTER_ATTRIBUTES_TERMS)) {
            Ion.with(this).load(Const.GET, API_FILTER_ATTRIBUTES_TERMS)
                .addQuery("per_page", "100").addQuery("page", "" + PAGE).setTimeout(15000)
        } else null
    }

    /**
     * Handles a terms page. It stores the item count, parses each element into Data and skips any
     * that fail. The results are appended to optionsArrayList and set as the filter's options. It
     * then rebuilds the adapter and saves the selection before touching the footer, which needs
     * the new adapter. Example: a first response with 100 items runs loadFirstPage, adds a footer
     * and leaves PAGE at 2.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject,apitype:String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype.equals(API_FILTER_ATTRIBUTES_TERMS)) {
            var gson =Helper.getGson(Data::class.java)
            Log.d("RESPONSE",jsonstring.toString())
            // Read later by the footer logic and the scroll listener to decide whether another
            // page may exist.
            retrievedProducts = jsonArray.length()

            for (i in 0 until jsonArray.length()) {
                try {
                    data = gson.fromJson(
                        jsonArray[i].toString(),
                        Data::class.java
                    )

                    optionsArrayList!!.add(data!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            localFilterArrayList?.get(position)?.filterAttributeOptionsList = optionsArrayList as ArrayList<Data>
            val data = localFilterArrayList?.get(position)

            val options = data?.filterAttributeOptionsList
            if (options != null) {
                for (items in options){
                }
            }
            setRecyclerAdapter()
            checkeddatafilter()
            if (PAGE == 1) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
            PAGE++;
        }
    }

    /**
     * On failure, hides the list when it has no rows. After the first page it drops the loading
     * footer that the previous page added.
     */
    override fun ErrorCallBack(jsonstring: String,apitype:String) {
        if (findViewById<RecyclerView>(R.id.recycler).adapter != null) {
            if (findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount <= 0) {
                findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            }
            if (PAGE > 1) {
                adapter!!.removeLoadingFooter();
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("brandsData", selectedArrayList as Serializable?)
                intent.putExtras(bundle)
                setResult(22, intent)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A dialog still showing when its activity is destroyed leaks its window, so an open progress
     * dialog is closed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    /**
     * Shows the given number in the selected-count badge.
     */
    fun setSelectedCount(count: Int) {
        findViewById<AppTextViewMedium>(R.id.selectedBrandsCount).text="" + count
    }

    /**
     * Base scroll listener that decides when to ask for the next page. Subclasses supply the fetch
     * and the two state checks. It is an inner class because it reads the activity's SearchView,
     * checklocaldata and retrievedProducts.
     */
    abstract inner class PaginationScrollListener(internal var layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

        /**
         * The last row is on screen when visible plus first visible reaches the total. For
         * example, 10 visible rows starting at 90 out of 100 gives 100 >= 100. Nothing loads while
         * a search query is typed. Otherwise a full last page of 100 asks for more, and in the
         * cached case a short page logs the last page instead.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            Log.d("getproducts size", retrievedProducts.toString())
            if (SearchView!!.query.isNotEmpty()){

            }else{
                if (!checklocaldata && !isLoading_()) {
                    if(retrievedProducts >= PER_PAGE) {
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                        ) {
                            loadMoreItems()
                        } else if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                        ) {
                            lastPage()
                        }

                    }
                } else if (!isLoading_() && retrievedProducts == PER_PAGE) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                    ) {
                        loadMoreItems();
                    }
                } else if (!isLoading_() && retrievedProducts < PER_PAGE) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                    ) {
                        lastPage();
                    }
                }
            }

        }

        protected abstract fun loadMoreItems()
        abstract fun isLastPage(): Boolean
        abstract fun isLoading_(): Boolean
    }

    /**
     * Turns touches on list rows into click and long-click callbacks with the row's adapter
     * position.
     */
    class RecyclerTouchListener// constructor
    (context: Context, recyclerView: RecyclerView, private val clickListener: ClickListener?) :
        RecyclerView.OnItemTouchListener {

        // onSingleTapUp returns true, so onTouchEvent reports true only for the event that ends a
        // tap. That result is what triggers onClick.
        private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            // A long press looks up the row under the finger and reports it through onLongClick.
            override fun onLongPress(e: MotionEvent) {
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null && clickListener != null) {
                    clickListener!!.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                }
            }
        })

        // Always returns false, so the RecyclerView keeps scrolling and its rows still get their
        // own touches.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener!!.onClick(child, rv.getChildAdapterPosition(child))
            }

            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * Receiver for the row taps and long presses that RecyclerTouchListener detects.
     */
    interface ClickListener {
        fun onClick(view: View, position: Int)
        fun onLongClick(view: View, position: Int)
    }
}
