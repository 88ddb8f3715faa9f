/*
 * Shows one product's reviews: a summary of the average rating with per-star counts and bars, and
 * a list of reviews loaded from the server one page at a time. onCreate binds the views, applies
 * the store theme, reads the intent extras (which also sends the first request) and then fills the
 * rating summary. Requests go through NetworkCall, which asks this activity for the Ion request in
 * getAPIB and reports back through SuccessCallBack or ErrorCallBack. PAGE, retrievedReviews and
 * isLoading are shared by those callbacks and the scroll listener, and together they decide when
 * the next page is fetched or when the end of the list has been reached. onResume applies the
 * saved language and binds the views again.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AllReviewAdapter
import com.obvomex.wishapos.CustomViews.CustomSpanSize
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.newactivity.Activity_WriteAReview
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own network callback, so every response for productReviewAPi comes back into
 * SuccessCallBack on this instance.
 */
class AllReviewsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Per-star count labels; loadRatingSection writes the counts here and then reads them back as
     * integers to work out the bar percentages.
     */
    var fiveStarReviewCount: TextView? = null

    var text_toolbar: TextView? = null

    var fourStarReviewCount: TextView? = null

    var threeStarReviewCount: TextView? = null

    var twoStarReviewCount: TextView? = null

    var oneStarReviewCount: TextView? = null

    /**
     * Each bar is filled with calculateRating of its star's count and tinted with that star's
     * color.
     */
    var fiveStarProgressBar: ProgressBar? = null

    var fourStarProgressBar: ProgressBar? = null

    var threeStarProgressBar: ProgressBar? = null

    var twoStarProgressBar: ProgressBar? = null

    var oneStarProgressBar: ProgressBar? = null

    var ll_back: LinearLayout? = null

    /**
     * Hidden together with rv_bottom when the store settings turn reviews off or require
     * verification (see initView).
     */
    var ll_writeReview: LinearLayout? = null

    /**
     * These labels get their text from string resources in initView, so they follow the language
     * set in onResume.
     */
    var excellent: TextView? = null

    var good: TextView? = null

    var average: TextView? = null

    var below_average: TextView? = null

    var poor: TextView? = null

    var writeareview: TextView? = null

    internal lateinit var toolbar: Toolbar
    var reviewallListView: RecyclerView? = null
    var rv_bottom: CardView? = null
    var card_toolbar: CardView? = null
    var text_ratingvalue: TextView? = null
    var ratingrectionbars: RatingBar? = null
    var text_totalreview: TextView? = null
    var totalreview: TextView? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    private var baseStyle: BaseStyle? = null
    internal var allReviewlArrayList: ArrayList<ReviewsData>? = null
    /**
     * Created by setRecyclerAdapter; SuccessCallBack checks isInitialized so that an empty first
     * page still has an adapter before loadFirstPage uses it.
     */
    internal lateinit var allReviewAdapter: AllReviewAdapter
    private var ctx: Context? = null
    /**
     * Replaced by a new list on each response, so it holds only the latest page before it is
     * appended to the adapter.
     */
    internal lateinit var reviews_modelArrayList: ArrayList<ProductReviews>
    internal lateinit var reviewsData: ProductReviews
    var api: API? = null
    /**
     * Created in initView, which runs before getArguments sends the first request.
     */
    internal lateinit var nc: NetworkCall
    private var averageRating: String? = ""
    /**
     * Starts at PAGE_START and goes up on each scroll-triggered load; the page that is actually
     * requested comes from PAGE.
     */
    var currentPage = PAGE_START
    /**
     * Page number sent by getAPIB; starts at 1 and SuccessCallBack increments it after each parsed
     * response, so a failed parse leaves it unchanged.
     */
    internal var PAGE = 1
    /**
     * Page size sent to the server and also the test for more data: a response with exactly 20
     * items gets a loading footer and allows another load, while fewer means the end was reached.
     */
    internal var PER_PAGE = 20
    internal lateinit var gridLayoutManager: GridLayoutManager
    private var request: String? = ""
    /**
     * Set by getAPIB and reported to Crashlytics when a review fails to parse.
     */
    private var requestUrl: String? = ""
    /**
     * Endpoint string that also serves as the apitype key matched in getAPIB and SuccessCallBack;
     * it is set before each request.
     */
    var productReviewAPi: String = ""
    var productId: String? = ""
    /**
     * Per-star counts passed in the intent extras and read by loadRatingSection.
     */
    private var productRating: ReviewsData? = null
    private var totalReviews: String? = ""
    private val ratingFormat = NumberFormat.getNumberInstance()
    private val numberFormat = NumberFormat.getNumberInstance()
    /**
     * Set by loadMoreItems and cleared by loadNextPage; while it is true the scroll listener
     * neither loads more nor runs lastPage.
     */
    var isLoading = false
    private var isLastPage = false
    /**
     * Makes the body of lastPage run once, however often the list is scrolled to the bottom after
     * that.
     */
    internal var isLastPageHandled = false


    /**
     * Order matters: initView binds the views and creates nc, setUiColor ends by calling
     * getArguments, which sends the first request and fills productRating and totalReviews, and
     * only after that can loadRatingSection show the counts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n_all_reviews_activity)
        initView()
        setUiColor()
        loadRatingSection()
    }



    private fun setUiColor() {
        // Theming runs only when the selected store has a theme; a missing base_style falls back
        // to a default BaseStyle.
        if (SharedPreference.instance.selectedStore?.theme != null) {
            baseStyle = ((SharedPreference.instance.selectedStore
                ?: StoreData()).theme ?: Theme()).base_style
                ?: BaseStyle()

            if (baseStyle!=null){
                card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                val window: Window = this@AllReviewsActivity.window
                // Drawing the system bar background and clearing the translucent status flag are
                // needed for statusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            }
        }
        // Called outside the theme check, so the extras are read and the first request is sent
        // even for a store without a theme.
        getArguments()
    }

    private fun getArguments() {
        val intent = intent
        // All extras arrive in one Bundle under Constants.EXTRAS; without it no request is sent
        // and the rating summary stays empty.
        val bundle = intent.getBundleExtra(Constants.EXTRAS)
        if (bundle != null) {
            productId = bundle.getString(Constants.PRODUCT_ID)
            // loadAllReviews comes after productId is read because getAPIB sends it as product_id.
            productRating = bundle.getSerializable(Constants.PRODUCT_RATING) as ReviewsData?
            loadAllReviews()

            // Ratings Info.
            averageRating = bundle.getString(Constants.AVERAGE_RATING)
            totalReviews = bundle.getString(Constants.totalReviews)
            text_totalreview!!.text = totalReviews!!.toString()
            text_ratingvalue!!.text = numberFormat.format(averageRating!!.toDouble()) + ".0"

            // Rebuilds the text: the formatted value has any comma turned into a dot and is passed
            // through Double, so "3" shows 3.0 and "4.25" shows 4.25. If parsing fails, the text
            // set just above stays.
            try {
                val avg: String = numberFormat.format(averageRating!!.toDouble())
                text_ratingvalue!!.text = avg.replace(",", ".").toDouble().toString()
                ratingrectionbars!!.rating = averageRating?.toFloat()!!

            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Denominator used by calculateRating; assigned in loadRatingSection.
     */
    private var totalReview_ = 0

    private fun loadRatingSection() {
        // Any failure, such as a null productRating, is caught silently and leaves the remaining
        // labels and bars as they were.
        try {
            text_totalreview!!.text = totalReviews
            fiveStarReviewCount!!.text = productRating!!.rating5.toString()
            fourStarReviewCount!!.text = productRating!!.rating4.toString()
            threeStarReviewCount!!.text = productRating!!.rating3.toString()
            twoStarReviewCount!!.text = productRating!!.rating2.toString()
            oneStarReviewCount!!.text = productRating!!.rating1.toString()

            // Sorting in descending order puts the highest star count at index 0.
            val reviews_highest = ArrayList<Int>()
            reviews_highest.add(productRating?.rating5!!)
            reviews_highest.add(productRating?.rating4!!)
            reviews_highest.add(productRating?.rating3!!)
            reviews_highest.add(productRating?.rating2!!)
            reviews_highest.add(productRating?.rating1!!)
            Collections.sort(reviews_highest, Collections.reverseOrder())
            totalReview_ = reviews_highest[0]


            // The five-star count, read back from its label, replaces that maximum, so every bar
            // is scaled against the five-star count.
            totalReview_ = fiveStarReviewCount!!.text.toString().toInt()
            fiveStarProgressBar!!.progress = calculateRating(
                fiveStarReviewCount!!.text.toString().toInt()
            )
            // Tint is set after the progress value; each star level uses its own color resource.
            fiveStarProgressBar!!.progressTintList= ColorStateList.valueOf(ContextCompat.getColor(applicationContext,  R.color.star_5));

            fourStarProgressBar!!.progress = calculateRating(
                fourStarReviewCount!!.text.toString().toInt()
            )
            fourStarProgressBar!!.progressTintList= ColorStateList.valueOf(ContextCompat.getColor(applicationContext,  R.color.star_4));

            threeStarProgressBar!!.progress = calculateRating(
                threeStarReviewCount!!.text.toString().toInt()
            )
            threeStarProgressBar!!.progressTintList= ColorStateList.valueOf(ContextCompat.getColor(applicationContext,  R.color.star_3));

            twoStarProgressBar!!.progress = calculateRating(
                twoStarReviewCount!!.text.toString().toInt()
            )
            twoStarProgressBar!!.progressTintList= ColorStateList.valueOf(ContextCompat.getColor(applicationContext,  R.color.star_2));

            oneStarProgressBar!!.progress = calculateRating(
                oneStarReviewCount!!.text.toString().toInt()
            )
            oneStarProgressBar!!.progressTintList= ColorStateList.valueOf(ContextCompat.getColor(applicationContext,  R.color.star_1));

        } catch (ignored: Exception) {
        }
    }

    /**
     * Truncates toward zero: with totalReview_ 8 and count 3, 3/8*100 = 37.5 gives 37. A zero
     * denominator gives NaN (0) for a zero count and Infinity (Int.MAX_VALUE) otherwise.
     */
    private fun calculateRating(count: Int): Int {
        return (count.toDouble() / totalReview_.toDouble() * 100).toInt()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the slide-down exit animation after the activity has finished.
        overridePendingTransition(R.anim.stay, R.anim.slide_downn)
    }


    /**
     * Sets the shared morereview flag that lets the scroll listener fetch later pages.
     */
    private fun loadAllReviews() {
        morereview = true
        productReviewAPi =
            api!!.API_PRODUCT_DETAILS_REVIEWS


        // Only the key, method and empty body are handed over; getAPIB builds the actual request.
        nc.NetworkAPICall(productReviewAPi, false, Const.GET, JsonObject())
    }

    /**
     * Runs from onCreate and again from applyLanguage on every onResume, so views, listeners,
     * strings and nc are set up again each time.
     */
    private fun initView() {
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text = resources.getString(R.string.reviews)
        text_totalreview = findViewById(R.id.text_totalreview)
        totalreview = findViewById(R.id.totalreview)
        totalreview!!.setText(getString(R.string._reviews))
        text_ratingvalue = findViewById(R.id.text_ratingvalue)
        ratingrectionbars = findViewById(R.id.ratingrectionbars)
        rv_bottom = findViewById(R.id.rv_bottom)
        reviewallListView = findViewById(R.id.reviewallListView)
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_cart = findViewById(R.id.iv_cart)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        ll_writeReview = findViewById(R.id.ll_writeReview)



        fiveStarReviewCount = findViewById(R.id.fiveStarReviewCount)
        fourStarReviewCount = findViewById(R.id.fourStarReviewCount)
        threeStarReviewCount = findViewById(R.id.threeStarReviewCount)
        twoStarReviewCount = findViewById(R.id.twoStarReviewCount)
        oneStarReviewCount = findViewById(R.id.oneStarReviewCount)

        fiveStarProgressBar = findViewById(R.id.fiveStarProgressBar)
        fourStarProgressBar = findViewById(R.id.fourStarProgressBar)
        threeStarProgressBar = findViewById(R.id.threeStarProgressBar)
        twoStarProgressBar = findViewById(R.id.twoStarProgressBar)
        oneStarProgressBar = findViewById(R.id.oneStarProgressBar)

        excellent = findViewById(R.id.excellent)
        good = findViewById(R.id.good)
        average = findViewById(R.id.average)
        below_average = findViewById(R.id.below_average)
        poor = findViewById(R.id.poor)
        writeareview = findViewById(R.id.writeareview)

        excellent!!.setText(getString(R.string.excellent))
        good!!.setText(getString(R.string.good))
        average!!.setText(getString(R.string.average))
        below_average!!.setText(getString(R.string.below_average))
        poor!!.setText(getString(R.string.poor))
        writeareview!!.setText(getString(R.string.writeareview))


        ll_writeReview!!.setOnClickListener(View.OnClickListener {
            val intent = Intent(
                this@AllReviewsActivity,
                Activity_WriteAReview::class.java
            )
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            val bundle = Bundle()
            // The product id is passed under the "product_id" key inside an "extra" bundle.
            bundle.putString("product_id", productId!!.toString())
            intent.putExtra("extra", bundle)
            startActivity(intent)
        })


        // gone cart
        iv_cart!!.visibility = View.GONE

        // go back
        iv_back!!.setOnClickListener { onBackPressed() }
        ll_back!!.setOnClickListener { onBackPressed() }

        ctx = this@AllReviewsActivity
        api = API.getInstance()
        nc = NetworkCall(this, ctx!!)

        ratingFormat.minimumFractionDigits = 1
        ratingFormat.maximumFractionDigits = 1
        //Woocommerce Settings
        val wooCommerceSettingsList = SharedPreference.instance.wooCommerceSettingsList
        // If woocommerce_enable_reviews is "no", the summary card and write button are hidden.
        // Otherwise woocommerce_review_rating_verification_required decides: "yes" hides both, and
        // any other value shows both.
        for (settings in wooCommerceSettingsList) {
            if (settings.id == "woocommerce_enable_reviews") {
                if (settings.value!!.equals("no")) {
                    rv_bottom!!.visibility = View.GONE
                    ll_writeReview!!.visibility = View.GONE
                } else {
                    // If no verification setting is present, visibility stays as the layout set
                    // it.
                    for (settings1 in wooCommerceSettingsList) {
                        if (settings1.id == "woocommerce_review_rating_verification_required") {
                            if (settings1.value!!.equals("yes")) {
                                rv_bottom!!.visibility = View.GONE
                                ll_writeReview!!.visibility = View.GONE
                            }else{
                                ll_writeReview!!.visibility = View.VISIBLE
                                rv_bottom!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }

            }
        }


    }


    /**
     * Builds the request for NetworkCall; only productReviewAPi is handled, and any other key
     * returns null.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        when (apitype) {
            productReviewAPi -> {
                // Kept so that a parse failure can be reported with the URL.
                requestUrl = apitype
                // The per_page and page query values added here come from PER_PAGE and PAGE.
                return Ion.with(this@AllReviewsActivity)
                        .load(Const.GET, productReviewAPi)
                        .addQuery("per_page", PER_PAGE.toString())
                    .addQuery("page", PAGE.toString()).addQuery("product_id", productId!!).setTimeout(45000)
            }

        }
        return null
    }

    override fun onResume() {
        super.onResume()

        // Splits a stored code such as "en-US" into "en" and "US".
        try {
            lan = SharedPreference.instance.getString(Constants.languageCode)
            val localeList = lan!!.split("-")
            first_ = localeList[0]
            second_ = localeList[1]
        } catch (e: Exception) {

            // A code without "-", such as "fr", fails on index 1 and lands here, so the whole code
            // becomes the language.
            first_ = lan
        }
        applyLanguage(this@AllReviewsActivity, first_!!)
    }


    /**
     * Locale.setDefault changes the default locale for the whole process, not only this screen.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val config: Configuration
        val resources: Resources = this.resources
        val dm: DisplayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, dm)
        // Binding the views again makes the labels read their strings in the new locale.
        initView()
    }


    //Success Response
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // Responses for any other key are ignored here.
        if (apitype == productReviewAPi) {
            val gson = Helper.getGson(Product::class.java)
            // Kept for loadFirstPage, loadNextPage and the scroll listener, which compare it with
            // PER_PAGE to decide whether more pages exist.
            retrievedReviews = jsonArray.length()
            reviews_modelArrayList = ArrayList<ProductReviews>()
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        reviewsData = gson.fromJson(
                            jsonArray[i].toString(),
                            ProductReviews::class.java
                        )
                        reviews_modelArrayList.add(reviewsData)
                        if (PAGE == 1) setRecyclerAdapter()
                    } catch (je: JsonParseException) {
                        je.printStackTrace()
                        // Records the request details, opens ErrorActivity and returns before PAGE
                        // is incremented.
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", je.message + "---->" + je.cause)
                        Crashlytics.logException(je)
                        startErrorActivity()
                        return
                    }
                }
            }
            if (PAGE == 1) {
                // An empty first page skips the loop, so the adapter is created here instead.
                if (!this::allReviewAdapter.isInitialized) setRecyclerAdapter()
                loadFirstPage()
            } else {
                loadNextPage()
            }
            // Moves to the next page only after a response has been handled.
            PAGE++
        }
    }

    internal var retrievedReviews = 0
    /**
     * Removes the footer added for the previous page before appending, so only one footer is ever
     * at the end.
     */
    private fun loadNextPage() {
        allReviewAdapter.removeLoadingFooter()
        isLoading = false
        allReviewAdapter.addAllProducts(reviews_modelArrayList)

        // Only a full page of 20 suggests there may be more, so only then is a footer added.
        if (retrievedReviews == PER_PAGE){
            allReviewAdapter.addLoadingFooter()
        }
    }

    /**
     * Hides the initial spinner, then appends and adds a footer under the same full-page rule.
     */
    private fun loadFirstPage() {
        val progressBar: ProgressBar = findViewById(R.id.main_progress)
        progressBar.visibility = View.GONE
        allReviewAdapter.addAllProducts(reviews_modelArrayList)
        if (retrievedReviews == PER_PAGE){
            allReviewAdapter.addLoadingFooter()
        }
    }

    /**
     * Creates the adapter, a single-column grid using CustomSpanSize, and the scroll listener that
     * loads later pages.
     */
    private fun setRecyclerAdapter() {
        allReviewAdapter = AllReviewAdapter(this@AllReviewsActivity)
        gridLayoutManager = GridLayoutManager(this@AllReviewsActivity, 1)
        gridLayoutManager.spanSizeLookup = CustomSpanSize()
        reviewallListView!!.layoutManager = gridLayoutManager
        reviewallListView!!.itemAnimator = DefaultItemAnimator()
        reviewallListView!!.adapter = allReviewAdapter
        reviewallListView!!.addOnScrollListener(object :
            PaginationScrollListener(gridLayoutManager) {
            // Reads the activity's loading flag; the setter only stores a local copy.
            override var isLoading_: Boolean = false
                get() = isLoading


            override val isLastPage: Boolean
                get() = isLastPage

            override fun loadMoreItems() {
                // Blocks further triggers until loadNextPage clears the flag.
                isLoading = true
                currentPage += 1

                // getAPIB loads it with GET whatever method is passed, adding per_page, page (from
                // PAGE) and product_id.
                if (morereview) {
                    productReviewAPi =
                        api!!.API_PRODUCT_DETAILS_REVIEWS
                    nc.NetworkAPICall(
                        productReviewAPi, false,
                        Const.POST, JsonObject()
                    )
                }


            }

        })
    }


    //Error Callback
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // The list is hidden only for the API_ALL_REVIEWS key; for every key the spinner is hidden
        // and the raw error string is shown in a toast.
        if (apitype == api!!.API_ALL_REVIEWS) {
            isLoading = false
            val progressBar: ProgressBar = findViewById(R.id.main_progress)
            progressBar.visibility = View.GONE
            if (reviewallListView!!.adapter!!.itemCount <= 0) {
                reviewallListView!!.visibility = View.GONE
            }
        }
        val progressBar: ProgressBar = findViewById(R.id.main_progress)
        progressBar.visibility = View.GONE
        Toast.makeText(ctx, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * Posted to the list's message queue, so it runs after the current scroll callback, and it
     * runs once because of isLastPageHandled.
     */
    private fun lastPage() {
        reviewallListView!!.post {
            if (!isLastPageHandled) {
                Log.e("AdapterItems", reviewallListView!!.adapter!!.itemCount.toString() + "")
                val progressBar: ProgressBar = findViewById(R.id.main_progress)
                progressBar.visibility = View.GONE
                isLastPageHandled = true
            }
        }
    }

    /**
     * Finishing means Back from the error screen does not return here.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this@AllReviewsActivity, ErrorActivity::class.java))
        finish()
    }

    /**
     * Inner so it can read retrievedReviews and PER_PAGE from the activity.
     */
    abstract inner class PaginationScrollListener(
        internal var layoutManager: LinearLayoutManager
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // Example: with 20 items, first visible 14 and 6 visible, 14 + 6 >= 20 so the end is
            // reached; after a full page this loads more, after a short page it calls lastPage.
            // The >= 0 check skips an empty list, where the first position is -1.
            if (!isLoading_ && retrievedReviews == PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) loadMoreItems()
            } else if (!isLoading_ && retrievedReviews < PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) lastPage()
            }
        }

        abstract val isLastPage: Boolean
        abstract val isLoading_: Boolean
        protected abstract fun loadMoreItems()
    }

    /**
     * morereview lives in the companion object, so its value is shared by every instance of this
     * activity.
     */
    companion object {
        private const val PAGE_START = 0
        var morereview = false
    }

    /**
     * Language and region parts of the stored language code, set in onResume.
     */
    var first_: String? = null
    var second_: String? = null
    var lan: String? = null
}
