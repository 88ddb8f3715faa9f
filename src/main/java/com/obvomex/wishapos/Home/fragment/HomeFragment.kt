/*
 * Shows the home dashboard as a vertical RecyclerView inside a pull-to-refresh layout, with a
 * shimmer placeholder in its place while no data is shown. When the view is created, the fragment
 * reads cached dashboard rows from the Room database on a worker thread and waits for that thread
 * to finish. Cached rows lead to setRecyclerAdapter, and a null or empty list leads to
 * enableShimmer. Pulling to refresh asks the hosting HomeActivity for new data, and a scroll
 * listener keeps that gesture enabled only while the list sits at its top.
 */
package com.obvomex.wishapos.Home.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Banners
import com.obvomex.wishapos.ModelClasses.GenericDrawer.MainCategory
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.dummyDashboard.RecyclerViewDataAdapter
import com.obvomex.wishapos.presenter.ScreenRemove
import com.facebook.shimmer.ShimmerFrameLayout
import java.util.Timer

class HomeFragment : Fragment(), View.OnClickListener, ScreenRemove  {
    var screenRemove: ScreenRemove? = null
    internal  var ctx: Context? = null
    internal var categoryMen: ImageView? = null
    internal var categoryWomen: ImageView? = null
    internal var categorySports: ImageView? = null
    internal var categoryTech: ImageView? = null
    internal var categoryHome: ImageView? = null
    internal var categoryTravel: ImageView? = null
    internal var categoryKids: ImageView? = null
    internal var mainCategoryArrayList: ArrayList<MainCategory>? = null
    internal var gridLayoutManager: GridLayoutManager? = null
    internal var bannersArrayList: ArrayList<Banners>? = null

    lateinit var rv: RecyclerView
    lateinit var adapter: RecyclerViewDataAdapter
    internal lateinit var mShimmerFrameLayout: ShimmerFrameLayout
    internal lateinit var linearLayoutManager: LinearLayoutManager

    internal var isLastPageHandled: Boolean = false
    internal lateinit var viewPager: ViewPager
    internal var imageUrls: ArrayList<String>? = null
    internal var timer: Timer?=null
    lateinit var swipRefreshLay: SwipeRefreshLayout

    private val cores = Runtime.getRuntime().availableProcessors()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        return view
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        clickInProgress = false
        // Assigned before initViews because initViews builds an adapter with screenRemove!!. The
        // host activity must implement ScreenRemove, or this cast throws.
        screenRemove = this.requireActivity() as ScreenRemove

        initViews(v)
        // Check the cached dashboard items on a worker thread and wait for it
        val t = Thread(Runnable {
            try {

                // ctx was set from the activity inside initViews just above, so the !! holds while
                // the fragment is attached.
                val dashboardArrayList =
                    AppDataBase.getAppDatabase(ctx!!)
                        .dashboardItemsDao().getDashboardArrayList()
                // A null list or a size of 0 means nothing is cached, so the placeholder is shown.
                // Any exception is swallowed below, which leaves the views as initViews set them,
                // with the shimmer running.
                if (dashboardArrayList != null && dashboardArrayList.size > 0) {
                    setRecyclerAdapter()

                } else {
                    enableShimmer()
                }
            } catch (ex: Exception) {
            }


        })
        t.start()
        try {
            // join makes onViewCreated wait for the query, so the choice between list and
            // placeholder is made before super.onViewCreated runs.
            t.join()

        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        super.onViewCreated(v, savedInstanceState)
    }
    override fun onResume() {
        clickInProgress = false
        super.onResume()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance and its fields across configuration changes; only the views are
        // rebuilt through onCreateView.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }

    fun setBannerVisible() {
        viewPager.visibility = View.VISIBLE

    }

    /**
     * Each call builds a fresh adapter and layout manager, replacing the adapter made in
     * initViews. It shows the list and refresh layout and hides the shimmer without calling
     * stopShimmer.
     */
    fun setRecyclerAdapter(){
        adapter =
            RecyclerViewDataAdapter(this.requireActivity(), screenRemove!!)
        // This is the only place linearLayoutManager is assigned, and the scroll listener reads
        // it.
        linearLayoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        rv.layoutManager = linearLayoutManager
        swipRefreshLay.visibility = View.VISIBLE
        rv.isNestedScrollingEnabled = true
        rv.visibility = View.VISIBLE
        mShimmerFrameLayout.visibility = View.GONE
        rv.adapter = adapter
    }

    private fun initViews(v: View) {
        clickInProgress = false
        // activity is the host activity; the refresh listener below casts it to
        // HomeActivity, so hosting in any other activity throws on refresh.
        ctx = activity
        swipRefreshLay = v.findViewById(R.id.swipRefreshLay)
        swipRefreshLay.setColorSchemeResources(R.color.appThemeColor)
        rv = v.findViewById(R.id.rv)
        mShimmerFrameLayout = v.findViewById(R.id.shimmer_view_container)
        // The animation starts at once; whether the shimmer stays visible is decided after
        // initViews returns.
        mShimmerFrameLayout.startShimmer()

        swipRefreshLay.setOnRefreshListener {
            (ctx as HomeActivity).getUpdatedData()
        }
        rv.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                try

                {
                    // The position is 0 at the top and -1 when no item is fully visible, so both
                    // cases allow refresh, while 1 or more disables it. Before setRecyclerAdapter
                    // runs, linearLayoutManager is unset, and the catch below absorbs the error.
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        swipRefreshLay.isEnabled = false
                    } else {
                        swipRefreshLay.isEnabled = true
                        // A drag that starts while a refresh is running is stopped.
                        if (rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                            if (swipRefreshLay.isRefreshing)
                                rv.stopScroll()
                        }
                    }
                } catch (ex: Exception) {

                }

            }
        })
        adapter = RecyclerViewDataAdapter(this.requireActivity(), screenRemove!!)

    }

    /**
     * The reverse of disableShimmer: it hides the list and the refresh layout and restarts the
     * placeholder animation.
     */
    fun enableShimmer() {
        swipRefreshLay.visibility = View.GONE
        rv.visibility = View.GONE
        mShimmerFrameLayout.visibility = View.VISIBLE
        mShimmerFrameLayout.startShimmer()
    }

    fun disableShimmer() {
        swipRefreshLay.visibility = View.VISIBLE
        rv.visibility = View.VISIBLE
        mShimmerFrameLayout.visibility = View.GONE
        mShimmerFrameLayout.stopShimmer()
    }

    override fun onClick(v: View) {
        if (mainCategoryArrayList != null) {
            if (mainCategoryArrayList!!.size != 0) {
                when (v.getId()) {
                    R.id.categoryMen -> {
                    }
                    R.id.categoryWomen -> {
                    }
                    R.id.categorySports -> {
                    }
                    R.id.categoryTech -> {
                    }
                    R.id.categoryHome -> {
                    }
                    R.id.categoryKids -> {
                    }
                    R.id.categoryTravel -> {
                    }

                }
            }


        }

    }


    companion object {


        /**
         * Kept in the companion, so every HomeFragment shares it. onViewCreated, initViews and
         * onResume each reset it to false.
         */
        var clickInProgress: Boolean = false



        fun newInstance(): androidx.fragment.app.Fragment {
            return HomeFragment()
        }
    }

    fun setDashboard(bitmaps: ArrayList<Bitmap>) {
    }

    override fun screenValue(any: String) {
    }


}
