/*
 * Feeds product reviews into a RecyclerView, with an optional spinner row at the end for paging.
 * Callers append reviews through addModel or addAllProducts. addLoadingFooter and
 * removeLoadingFooter push or pop an empty review as the last row and set or clear isLoadingAdded.
 * getItemViewType reads that flag and the row position to pick the layout for each row. Binding
 * fills in the reviewer, date, HTML body, rating and verified badge, and it shows or hides the
 * rating bar according to the saved settings list. A separate movies list is held beside the
 * reviews and is touched only by getMovies, setMovies and remove(Movie).
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.ModelClasses.Movie
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import java.text.NumberFormat

class AllReviewAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val reviews_modelArrayList: ArrayList<ProductReviews>
    private var movies: MutableList<Movie>? = null
    private var isLoadingAdded = false
    /**
     * Uses the default locale's number format fixed at exactly two decimals, so 3 would format as
     * 3.00 in a locale with a dot separator.
     */
    private val numberFormat: NumberFormat
    private var title: String? = null

    interface VIEW_TYPES {
        companion object {
            val Product = 0
            val Progress = 1
        }
    }

    init {
        numberFormat = NumberFormat.getNumberInstance()
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        reviews_modelArrayList = ArrayList<ProductReviews>()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun getMovies(): MutableList<Movie>? {
        return movies
    }

    fun setMovies(movies: MutableList<Movie>) {
        this.movies = movies
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null
        // A viewType other than ITEM or LOADING leaves viewHolder null, and the !! below then
        // throws.
        if (viewType == ITEM) {
            viewHolder = getViewHolder(parent, inflater)
        } else if (viewType == LOADING) {
            val v2 = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = LoadingVH(v2)
        }
        return viewHolder!!
    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val v2 = inflater.inflate(R.layout.n_infulate_products_reviewlist, parent, false)
        return ProductVH(v2)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The model is fetched before the type check; for the footer row this is the empty
        // placeholder review, which is never bound.
        val model: ProductReviews = reviews_modelArrayList[position]
        val viewType = getItemViewType(position)
        if (viewType == ITEM) {
            setViewHolder(holder, model)
        } else if (viewType == LOADING) {
            loadingView(holder)
        }
    }

    private fun loadingView(holder: RecyclerView.ViewHolder) {
        Log.e("Loading", "")
    }

    private fun setViewHolder(holder: RecyclerView.ViewHolder, model: ProductReviews) {
        val viewHolder: ProductVH
        viewHolder = holder as ProductVH
        viewHolder.text_username!!.setText(model.reviewer)
        var avatar_url: String = ""
        // Picks the first non-empty value of nineSix, fourEight and twoFour; if all three are
        // empty, avatar_url stays empty.
        if (!model.reviewer_avatar_urls.nineSix.equals("")) {
            avatar_url = model.reviewer_avatar_urls.nineSix
        } else if (!model.reviewer_avatar_urls.fourEight.equals("")) {
            avatar_url = model.reviewer_avatar_urls.fourEight
        } else if (!model.reviewer_avatar_urls.twoFour.equals("")) {
            avatar_url = model.reviewer_avatar_urls.twoFour
        }
        // Swapping the T separator for a space turns the ISO-style timestamp into the form that is
        // handed to Helper.ChangeDateToString.
        viewHolder.text_userReviewDate.setText(Helper.ChangeDateToString(model.date_created.replace("T", " ")))
        // A rating of 4 becomes 4.0f. If the rating can't be read as a float, the exception is
        // swallowed and a recycled bar keeps its previous rating.
        try {
            viewHolder.userRating.setRating(model.rating.toString().toFloat())
        } catch (e: Exception) {
        }
        // API 24 and above takes the mode flag, while older releases only offer the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewHolder._text_userReviewContent!!.setText(Html.fromHtml(model.review, Html.FROM_HTML_MODE_LEGACY))
        } else {
            viewHolder._text_userReviewContent!!.setText(Html.fromHtml(model.review))
        }
        // Only an entry with this id changes the bar's visibility, and the last matching entry
        // wins. With no match, a recycled row keeps whatever visibility it had before, and a null
        // value on the matching entry throws at the !!.
        val reviewSettings: List<WooCommerceSettings> = SharedPreference.getInstance().getWooCommerceSettingsList()
        for (woocommerceSettings in reviewSettings) {
            if (woocommerceSettings.id == "woocommerce_enable_review_rating") {
                val isEnable = woocommerceSettings.value!!
                if (isEnable.equals("yes")) {
                    viewHolder.userRating.setVisibility(View.VISIBLE)
                } else {
                    viewHolder.userRating.setVisibility(View.GONE)
                }
            }
        }
        if (model.verified) {
            viewHolder.ll_verified.setVisibility(View.VISIBLE)
            viewHolder.text_verified.setText(context.getString(R.string.verified))
        } else {
            viewHolder.ll_verified.setVisibility(View.GONE)
        }
    }

    override fun getItemCount(): Int {
        return reviews_modelArrayList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position counts as the footer, and only while the flag is set. With 10
        // rows and a footer added, position 9 is LOADING and positions 0 to 8 are ITEM.
        return if (position == reviews_modelArrayList.size - 1 && isLoadingAdded) {
            LOADING
        } else ITEM

    }

    fun addModel(model: ProductReviews) {
        reviews_modelArrayList.add(model)
        // The new row sits at size - 1, so a list that grows from 2 to 3 reports an insertion at
        // index 2.
        notifyItemInserted(reviews_modelArrayList.size - 1)
    }

    fun addAllProducts(reviews_modelArrayList: ArrayList<ProductReviews>) {
        title = title
        // Each review is added and notified one at a time rather than as a single range.
        for (model in reviews_modelArrayList) {
            addModel(model)
        }
    }

    fun remove(city: Movie) {
        // Needs setMovies to have run first, because movies!! throws while the list is null.
        // indexOf compares by equals and returns -1 when nothing is found, in which case nothing
        // changes.
        val position = movies!!.indexOf(city)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun remove(reviewsData: ProductReviews) {
        // Removes only the first element equal to reviewsData, and an absent review leaves the
        // list untouched.
        val position = reviews_modelArrayList.indexOf(reviewsData)
        if (position > -1) {
            reviews_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeAll() {
        // Clearing the flag along with the list keeps getItemViewType from treating a later last
        // row as the footer.
        isLoadingAdded = false
        reviews_modelArrayList.clear()
        notifyDataSetChanged()
    }

    /**
     * The footer gets a row of its own (an empty review), shown as a spinner while it is last.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(ProductReviews())
    }

    /**
     * Clears the flag and then removes the last row, the footer's own. On an empty list,
     * getReviewData(-1) throws before the null check runs.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = reviews_modelArrayList.size - 1
        val item = getReviewData(position)
        if (item != null) {
            reviews_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getReviewData(position: Int): ProductReviews {
        return reviews_modelArrayList[position]
    }

    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Looks up its six views once in init, so binding doesn't search the layout again. model is
     * lateinit and throws if it is read before setImageListener has run.
     */
    protected inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var text_username: TextView
        internal var text_userReviewDate: TextView
        internal var _text_userReviewContent: TextView
        internal var userRating: RatingBar
        internal var ll_verified: LinearLayout
        internal var text_verified: TextView
        internal lateinit var model: Product
        fun setImageListener(model: Product) {
            this.model = model
        }

        override fun onClick(view: View) {
            val itemId = view.id
        }

        init {
            text_username = itemView.findViewById(R.id.text_username)
            text_userReviewDate = itemView.findViewById(R.id.text_userReviewDate)
            _text_userReviewContent = itemView.findViewById(R.id._text_userReviewContent)
            userRating = itemView.findViewById(R.id.userRating)
            ll_verified = itemView.findViewById(R.id.ll_verified)
            text_verified = itemView.findViewById(R.id.text_verified)
        }
    }

    companion object {
        private const val ITEM = 0
        private const val LOADING = 1
    }
}
