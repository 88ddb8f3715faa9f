/*
 * Shows the user's orders in a paged list and lets a tapped order be cancelled. NetworkCall drives
 * each request: getMyOrders or onItemClick names an API, getAPIB builds the Ion request from PAGE,
 * PER_PAGE and order_id, and the reply returns through SuccessCallBack or ErrorCallBack. Page
 * replies fill ordersArrayList, which the adapter wraps. PAGE advances after each non-empty reply,
 * and the scroll listener asks for more only while the last reply was a full PER_PAGE rows and
 * isLoading is false. Guests without a login session get a login prompt instead of a request, and
 * the toolbar and buttons take colours from the selected store's base style.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.Home.activity.ErrorActivity
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.Orders.Data
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.MyAdapter_myOrder
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Receives NetworkCall's request-building and result callbacks and the adapter's row clicks, so
 * every orders or cancel request starts and ends in this class.
 */
class MyOrdersFragment : Fragment(), NetworkCall.MyNetworkCallBack, MyAdapter_myOrder.ItemClickListener {
    private var hamburger: LinearLayout? = null
    var btn_addtoCart: TextView? = null
    private var api: API? = null
    var card_toolbar: CardView? = null
    var text_toolbar: TextView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var iv_hamburger: ImageView? = null

    private var animationUp: Animation? = null
    private var animationDown: Animation? = null
    /**
     * Created in initViews, which onViewCreated runs before getMyOrders; onDestroy reads its
     * progress dialog, so it must be set by then.
     */
    internal lateinit var nc: NetworkCall

    internal lateinit var toolbar: Toolbar
    internal lateinit var myOrdersRecyclerView: RecyclerView
    internal lateinit var orderData: Data
    var btn_login: TextView? = null
    private var noOrderLay: LinearLayout? = null
    internal var isLastPageHandled: Boolean = false
    internal var bundle: Bundle? = null
    internal lateinit var myOrdersLay: SwipeRefreshLayout

    internal var adapterMyOrders: MyAdapter_myOrder? = null
    private lateinit var layoutmanager: LinearLayoutManager

    /**
     * Owned here and handed to each new adapter, so the adapter shows the same list that
     * SuccessCallBack clears, appends to and replaces rows in.
     */
    private val ordersArrayList = ArrayList<Data>()

    private var request: String = ""
    private var requestUrl: String = ""

    private var baseStyle: BaseStyle? = null
    /**
     * Page number sent as the page query; a refresh sets it back to 1 and each non-empty reply
     * raises it by one, so it names the next page to fetch. PER_PAGE is both the requested page
     * size and the count that marks a reply as full.
     */
    internal var PAGE = 1
    internal var PER_PAGE = 20
    /**
     * True from the moment a further page is requested until its reply or error is handled; it
     * blocks both refresh and further scroll loads, and the scroll listener reads it through
     * isLoading_.
     */
    private var isLoading = false

    private var currentPage = PAGE_START
    /**
     * Read from the launching activity's "extra" bundle: bundleValue "yes" shows the back area and
     * skips the guest prompt, and status "1" makes going back open HomeActivity.
     */
    private var bundleValue: String? = ""
    private var status: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before initViews, because initViews picks between the back area and the hamburger
        // from bundleValue.
        bundle = requireActivity().getIntent().getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
            status = bundle!!.getString("status")
        }

        initViews(view)

        // A guest without a login session is never sent the orders request; such a guest sees the
        // login prompt unless the screen was opened with back shown, in which case neither
        // happens.
        if (!SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) && SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            if (!bundleValue.equals("yes")) {
                noOrderLay!!.visibility = View.VISIBLE
                btn_addtoCart!!.visibility = View.GONE
                btn_login!!.visibility = View.VISIBLE
                btn_login!!.setOnClickListener {
                    startActivity(Intent(context, LoginActivity::class.java))
                    SharedPreference.getInstance().putString("bottom", "bottom")
                    (context as Activity).finish()
                }
            }
        } else {
            getMyOrders()
        }

        // setRecyclerAdapter attaches adapterMyOrders as it is at this point; SuccessCallBack
        // later attaches the adapter it builds whenever the view holds a different one.
        setUiColor()
        setRecyclerAdapter()

    }

    /**
     * Looks up views, wires their handlers and creates api and nc; it must run before any request,
     * because getMyOrders uses nc and getAPIB uses api.
     */
    private fun initViews(v: View) {
        card_toolbar = v.findViewById(R.id.card_toolbar)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        iv_cart = v.findViewById(R.id.iv_cart)
        btn_addtoCart = v.findViewById(R.id.btn_addtoCart)
        btn_login = v.findViewById(R.id.btn_login)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)

        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener { (context as Activity).finish() }

        if (bundleValue.equals("yes")) {
            ll_back!!.visibility = View.VISIBLE
        } else {
            ll_back!!.visibility = View.GONE

            // The hamburger shows only when the store's menu type is present and not empty; a
            // missing selected store, theme, settings or menu counts as no menu type.
            if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.menu?.menu_type != "") {
                if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.menu?.menu_type != null) {
                    hamburger!!.visibility = View.VISIBLE
                } else {
                    hamburger!!.visibility = View.GONE
                }
            } else {
                hamburger!!.visibility = View.GONE
            }
        }


        // Acts on ACTION_DOWN, so the screen leaves as soon as the back area is pressed, by the
        // same status rule as onBackPressed.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                if (status.equals("1")) {
                    val intent = Intent(context, HomeActivity::class.java)
                    startActivity(intent)
                    getActivity()!!.finish()
                } else {
                    (context as Activity).finish()
                }
            }
            // Passes the event on to the view's own handling and returns its result, or true when
            // the view is null.
            v?.onTouchEvent(event) ?: true
        }
        hamburger!!.setOnClickListener { startActivity(Intent(context, SideMenuActivity::class.java)) }

        // Returns to HomeActivity, clearing the activities above it, then closes the host
        // activity.
        btn_addtoCart!!.setOnClickListener {
            val intent = Intent(context as Activity, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            (context as Activity).finish()
        }

        api = API.getInstance()
        toolbar = v.findViewById(R.id.toolbar)

        val toolbarTitle = v.findViewById<View>(R.id.toolbar_title) as AppTextViewMedium
        toolbarTitle.text = resources.getString(R.string.myOrders)

        text_toolbar!!.text = resources.getString(R.string.myOrders)

        myOrdersLay = v.findViewById(R.id.myOrdersLay)

        // A refresh restarts from page 1, which makes SuccessCallBack clear the list and build a
        // new adapter; it is skipped while a further page is loading.
        myOrdersLay.setOnRefreshListener {
            if (!isLoading) {
                PAGE = 1
                getMyOrders()
            }
            // The spinner is hidden at once in both cases, not when the reply arrives.
            myOrdersLay.isRefreshing = false
        }

        myOrdersRecyclerView = v.findViewById(R.id.myOrdersRecyclerView)
        noOrderLay = v.findViewById(R.id.noOrderLay)

        // Loaded here because every adapter built in SuccessCallBack takes both with !!, so they
        // must exist before the first reply is handled.
        animationUp = AnimationUtils.loadAnimation(context as Activity, R.anim.slide_up)
        animationDown = AnimationUtils.loadAnimation(context as Activity, R.anim.slide_down)

        nc = NetworkCall(this, context as Activity)
    }

    override fun onResume() {
        super.onResume()
        // The same guest check is run again on resume; the orders were asked for in onViewCreated.
        if (!SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) && SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            if (!bundleValue.equals("yes")) {
                noOrderLay!!.visibility = View.VISIBLE
                btn_addtoCart!!.visibility = View.GONE
                btn_login!!.visibility = View.VISIBLE
                btn_login!!.setOnClickListener {
                    startActivity(Intent(context, LoginActivity::class.java))
                    SharedPreference.getInstance().putString("bottom", "bottom")
                    (context as Activity).finish()
                }
            }
        }
    }


    /**
     * Sends an empty body; getAPIB builds the real GET from PAGE and PER_PAGE when NetworkCall
     * asks for it.
     */
    private fun getMyOrders() {
        nc.NetworkAPICall(api!!.API_GET_MY_ORDERS, true, Const.GET, JsonObject())
    }


    private fun setUiColor() {
        // A missing store or theme falls back to a new StoreData or Theme, so baseStyle is null
        // only when the theme has no base style, and then no colours are applied.
        baseStyle = ((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).base_style

        if (baseStyle != null) {
            // Only header_primary_color falls back to "#000000" when null; the other colours are
            // handed to colorcodeverify as they are.
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color ?: "#000000")))

            val btShape = GradientDrawable()
            btShape.shape = GradientDrawable.RECTANGLE
            btShape.cornerRadius = 10.0f
            // button_color goes through colorcodeverify like the other colours.
            btShape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))

            // One drawable object serves as the background of both buttons.
            btn_addtoCart!!.background = btShape
            btn_login!!.background = btShape

            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            btn_login!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), android.graphics.PorterDuff.Mode.SRC_IN)
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
        }
    }

    /**
     * Attaches the layout manager and current adapter and installs the pagination listener; the
     * listener reports the fragment's own isLoading, so loads started by scrolling and replies
     * handled in SuccessCallBack share one flag.
     */
    private fun setRecyclerAdapter() {
        layoutmanager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        myOrdersRecyclerView.layoutManager = layoutmanager
        myOrdersRecyclerView.adapter = adapterMyOrders


        this.myOrdersRecyclerView.addOnScrollListener(object : PaginationScrollListener(layoutmanager) {

            private var isLoading_ = false
            private var isLastPage = false

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            fun setLoading_(loading_: Boolean) {
                this.isLoading_ = loading_
            }

            // Returns the fragment's isLoading, which loadMoreItems sets and loadNextPage, the
            // empty-page branch and ErrorCallBack clear.
            override fun isLoading_(): Boolean {
                return isLoading
            }

            // Sets isLoading before requesting, so scroll events that arrive before the reply do
            // not send the same page again; the request uses PAGE, which the previous reply
            // already advanced.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1

                getMyOrders()
            }
        })
    }

    /**
     * Example: a first reply of 20 rows with PER_PAGE 20 adds the footer; a reply of 12 rows adds
     * none, so the list ends there.
     */
    private fun loadFirstPage() {
        myOrdersRecyclerView.visibility = View.VISIBLE
        if (retrievedOrders == PER_PAGE) adapterMyOrders!!.addLoadingFooter()
    }

    /**
     * Clears isLoading so scrolling can ask again; e.g. page 2 with 20 rows adds a fresh footer
     * and PAGE becomes 3, while 7 rows add none and retrievedOrders of 7 stops further loads.
     */
    private fun loadNextPage() {
        isLoading = false

        if (retrievedOrders == PER_PAGE) adapterMyOrders!!.addLoadingFooter()
    }

    /**
     * Reached while scrolled to the end after a short reply; it only sets isLastPageHandled once,
     * on the view's message queue.
     */
    private fun lastPage() {
        myOrdersRecyclerView.post {
            if (!isLastPageHandled) {
                isLastPageHandled = true
            }
        }
    }

    // Requests the next page once the list is scrolled to its end while a full page was returned
    abstract inner class PaginationScrollListener(internal var layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

        /**
         * The end is reached when the visible count plus the first visible position covers the
         * item count; e.g. 6 visible from position 14 of 20 items gives 20 >= 20. A position of -1
         * means no rows are laid out, and nothing happens.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // A full last reply, retrievedOrders equal to PER_PAGE, means more may exist and loads
            // the next page; a shorter one means the list is at its last page.
            if (!isLoading_() && retrievedOrders == PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems()
                }
            } else if (!isLoading_() && retrievedOrders < PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    lastPage()
                }
            }
        }

        protected abstract fun loadMoreItems()

        abstract fun isLastPage(): Boolean

        abstract fun isLoading_(): Boolean
    }

    /**
     * Builds the Ion request NetworkCall sends for the named API and records its URL, plus the
     * body for a cancel, for the Crashlytics keys set on a parse failure; any other API yields
     * null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        when (apitype) {

            // Ignores the method argument and uses GET, sending e.g. per_page=20&page=2 as query
            // parameters with a 15-second timeout.
            api!!.API_GET_MY_ORDERS -> {
                requestUrl = apitype
                return Ion.with(this)
                        .load(Const.GET, api!!.API_GET_MY_ORDERS)
                        .addQuery("per_page", PER_PAGE.toString())
                        .addQuery("page", PAGE.toString())
                        .setTimeout(15000)
            }

            // Reads order_id from the companion object, which onItemClick fills just before it
            // starts this call.
            api!!.API_CANCEL_ORDERS -> {
                val cancelOrderobject = JsonObject()
                cancelOrderobject.addProperty("order_id", order_id)
                request = cancelOrderobject.toString()
                requestUrl = apitype
                return Ion.with(this)
                        .load(method, api!!.API_CANCEL_ORDERS)
                        .setTimeout(15000)
                        .setJsonObjectBody(cancelOrderobject) as Builders.Any.B
            }

            else -> return null
        }
    }

    /**
     * Handles the reply for the API the call named: the orders branch reads rows from jsonArray,
     * while the cancel branch parses the whole jsonstring as one order.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        when (apitype) {
            api!!.API_GET_MY_ORDERS -> {
                try {
                    val gson = Helper.getGson(Data::class.java)

                    // An empty array means no orders at all on page 1, or the end of the list on a
                    // later page.
                    val length = jsonArray.length()
                    if (jsonArray.length() != 0) {
                        // retrievedOrders is set here for a non-empty response; an empty later page
                        // resets it to 0 below so the scroll listener stops asking for more.
                        retrievedOrders = length
                        // A later page takes down the previous page's loading footer before its rows are added;
                        // the first page replaces the list.
                        if (PAGE == 1) ordersArrayList.clear()
                        if (PAGE != 1) adapterMyOrders!!.removeLoadingFooter()
                        if (length > 0) {
                            for (i in 0 until length) {
                                try {
                                    // Each element is read as one Data; a single bad element ends
                                    // the whole page, so no partial page is shown.
                                    orderData = gson.fromJson(jsonArray.get(i).toString(), Data::class.java)
                                    ordersArrayList.add(orderData)
                                    Log.e("total data ", ordersArrayList.size.toString())
                                } catch (ex: JsonParseException) {
                                    ex.printStackTrace()
                                    // The Crashlytics keys carry the last recorded URL and body,
                                    // then ErrorActivity replaces this screen; the return skips
                                    // the adapter and PAGE updates.
                                    Crashlytics.setString("requestUrl", requestUrl)
                                    Crashlytics.setString("request", request)
                                    Crashlytics.setString("reason", ex.message.toString() + "---->" + ex.cause)
                                    Crashlytics.logException(ex)
                                    startErrorActivity()
                                    return
                                }

                            }
                        }
                        // A new adapter is built over the list for the first page; later pages
                        // notify the existing adapter, so rows are appended and the position stays.
                        if (PAGE == 1) {
                            adapterMyOrders = MyAdapter_myOrder(context as Activity, ordersArrayList, animationUp!!, animationDown!!, this)
                            adapterMyOrders!!.setItemClickListener(this)
                        } else adapterMyOrders!!.notifyDataSetChanged()

                        // The first page only adds a loading footer when it was full; later pages
                        // clear isLoading before deciding whether to add another.
                        if (PAGE == 1)
                            loadFirstPage()
                        else
                            loadNextPage()
                        // Advanced only after a non-empty reply, so after an error reply the next
                        // request asks for the same page again.
                        PAGE += 1

                        if (ordersArrayList.size > 0) {
                            myOrdersLay.visibility = View.VISIBLE
                        } else noOrderLay!!.visibility = View.GONE

                        myOrdersRecyclerView.layoutManager = layoutmanager
                        // Sets the adapter only when it differs, so a later page keeps the
                        // attached adapter and its scroll position, while the first page attaches
                        // the one just built.
                        if (myOrdersRecyclerView.adapter !== adapterMyOrders) myOrdersRecyclerView.adapter = adapterMyOrders
                    } else {
                        if (PAGE == 1) noOrderLay!!.visibility = View.VISIBLE
                        else {
                            adapterMyOrders!!.removeLoadingFooter()
                            retrievedOrders = 0
                            isLoading = false
                        }
                        // A non-empty server message that comes with an empty list is shown
                        // through ErrorCallBack, which also clears isLoading.
                        if (jsonstring.optString(Constants.MESSAGE)?.isNotEmpty() == true)
                            ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
                    }

                } catch (ignored: Exception) {
                }

            }
            // The cancel reply is the updated order: it replaces the row at pos, and a new adapter
            // is attached to show it.
            api!!.API_CANCEL_ORDERS -> {
                val gson = Helper.getGson(Data::class.java)
                try {
                    orderData = gson.fromJson(jsonstring.toString(), Data::class.java)
                    ordersArrayList.set(pos, orderData)
                    adapterMyOrders = MyAdapter_myOrder(context as Activity, ordersArrayList, animationUp!!, animationDown!!, this)
                    myOrdersRecyclerView.adapter = adapterMyOrders
                    // order_id is cleared only on success; after a parse failure it keeps the last
                    // id.
                    order_id = ""
                } catch (ex: JsonParseException) {
                    ex.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", ex.message.toString() + "---->" + ex.cause)
                    Crashlytics.logException(ex)
                    Toast.makeText(context, (context as Activity).resources.getString(R.string.exception_api_error_message), Toast.LENGTH_SHORT).show()
                }

            }
        }
    }


    /**
     * Opens ErrorActivity and closes the host activity, so the orders screen does not stay behind
     * it.
     */
    private fun startErrorActivity() {
        startActivity(Intent(context, ErrorActivity::class.java))
        (context as Activity).finish()
    }

    /**
     * Shows the message as a toast; for the orders API it also clears isLoading so scrolling or
     * refresh can ask again, while PAGE stays as it was.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (apitype == api!!.API_GET_MY_ORDERS) isLoading = false
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * With status "1" it opens HomeActivity before closing the host activity; otherwise it only
     * closes it, the same rule as the back area's touch handler.
     */
    fun onBackPressed() {
        if (status.equals("1")) {
            startActivity(Intent(context, HomeActivity::class.java))
            getActivity()!!.finish()
        } else {
            (context as Activity).finish()
        }
    }

    /**
     * Dismisses NetworkCall's progress dialog if it is still showing, so the dialog does not
     * outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
    }

    /**
     * Stores the tapped row's id and index in the companion object, where getAPIB and the cancel
     * reply read them; an empty id shows an error toast and sends nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        order_id = ordersArrayList[position].id!!
        pos = position
        if (order_id == "") {
            Toast.makeText(context, getString(R.string.exception_api_error_message), Toast.LENGTH_SHORT).show()
        } else {
            nc.NetworkAPICall(
                    api!!.API_CANCEL_ORDERS,
                    true,
                    Const.POST,
                    JsonObject()
            )
        }
    }

    companion object {
        private val PAGE_START = 0
        /**
         * Held in the companion, so this count, pos and order_id are shared by every instance of
         * the fragment. It starts at 0, so before any reply the scroll listener treats the list as
         * being at its last page.
         */
        internal var retrievedOrders = 0
        var pos = 0
        var order_id: String = ""

        fun newInstance(): Fragment {
            return MyOrdersFragment()
        }
    }
}
