/*
 * Shows a paged list of blog posts in a RecyclerView, with an optional progress row at the end.
 * Callers append posts through addModel or addAllProducts. addLoadingFooter appends a blank
 * BlogProduct and sets isLoadingAdded, so getItemViewType reports the last position as LOADING
 * until removeLoadingFooter or removeAll clears it. Binding strips HTML from the title, formats
 * the date and picks an image according to a stored preference. It also wires clicks that open
 * CustomWebviewActivity or WebViewActivity, depending on the selected store's post settings.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.activity.BlogActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.ModelClasses.Movie
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.products.BlogImages
import com.obvomex.wishapos.ModelClasses.products.BlogProduct
import com.obvomex.wishapos.ModelClasses.products.Content
import com.obvomex.wishapos.ModelClasses.products.Excerpt
import com.obvomex.wishapos.ModelClasses.products.Guid
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.Title
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

/**
 * title is replaced by addAllProducts and sent as Constants.TITLE by ProductVH.onClick; titles
 * only chooses the row layout in getViewHolder.
 */
class BlogAdapter(private val context: Context, title: String?, titles: String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, the last entry of product_modelArrayList is the blank footer placeholder rather
     * than a real post.
     */
    private var isLoadingAdded = false
    private val product_modelArrayList = ArrayList<BlogProduct>()
    var movies: MutableList<Movie>? = null
    private var title = title
    private var titles = titles
    private val numberFormat: NumberFormat
    /**
     * Shared by every bind and overwritten each time an ITEM row is bound, so it only holds the
     * image URL of the most recently bound post.
     */
    internal var mImage: String? = ""

    /**
     * Holds the same values as the companion ITEM and LOADING constants, which are what the
     * adapter itself compares against.
     */
    interface VIEW_TYPES {
        companion object {
            val product = 0
            val progress = 1
        }
    }



    /**
     * Counts the footer placeholder, so this is false while only a loading row is present.
     */
    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * viewType comes from getItemViewType; any value other than ITEM or LOADING leaves viewHolder
     * null, and the !! then throws NullPointerException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ITEM -> {
                viewHolder = getViewHolder(parent, inflater)
            }
            LOADING -> {
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(v2)
            }
        }
        return viewHolder!!
    }

    /**
     * Kotlin's equals on a nullable String is null-safe: a null titles or any value other than
     * "list" selects blog_item. Both layouts must contain the four ids that ProductVH looks up.
     */
    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val item: View
        if (titles.equals("list")) {
            item = inflater.inflate(R.layout.blog_itemgrid, parent, false)
        } else {
            item = inflater.inflate(R.layout.blog_item, parent, false)
        }
        return ProductVH(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read before the type check; for the footer position this returns the placeholder entry,
        // which exists, so the lookup stays in range.
        val product = product_modelArrayList[position]
        when (getItemViewType(position)) {
            ITEM -> {
                val productVH: ProductVH = holder as ProductVH
                val titleName: String
                // API 24+ uses the flagged overload and older devices use the single-argument one.
                // A null title becomes an empty string, and entities such as "&amp;" come out as
                // "&".
                titleName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml((product.title ?: Title("")).rendered, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml((product.title ?: Title("")).rendered).toString()
            }
                productVH.blogName.setText(titleName)
                // The 'T' between the date and time parts is replaced by a space before
                // Helper.ChangeDateToString; a null date passes an empty string.
                productVH.blogDate.setText(Helper.ChangeDateToString((product.date ?: "").replace("T"," ")))
                // Falls back to "" when either blog_images or its large field is null, which
                // routes the bind to the placeholder branch below.
                mImage =
                    if (product.blog_images!=null){
                        if (product.blog_images!!.large!=null){
                            product.blog_images!!.large!!
                        }else{
                            ""
                        }
                    }else{
                        ""
                    }
                // A stored "Image_src" of "1" loads featured_image_src and ignores mImage; any
                // other value, including a missing one, uses the large blog image.
                if (SharedPreference.getInstance().getString("Image_src").equals("1")) {
                    Glide.with(context)
                        .load(product.featured_image_src)
                        .optionalCenterCrop()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(productVH.productImage)
                } else {
                    // With no large image, any earlier request on the recycled view is cleared
                    // and the placeholder is shown.
                    if (mImage != null && mImage!!.isNotEmpty()) {
                        Glide.with(context)
                            .load(mImage)
                            .optionalCenterCrop()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(productVH.productImage)
                    } else {
                        Glide.with(context).clear(productVH.productImage)
                        productVH.productImage.setImageResource(R.drawable.placeholder)
                    }
                }
                Log.e("BlogsLink", product.link.toString())


                productVH.productImage.setOnClickListener {

                    // A missing selected store is replaced by a default StoreData, and any null in
                    // the settings chain counts as 0. Only exactly 1 chooses the custom web view,
                    // which receives just the link.
                    if (((SharedPreference.getInstance().selectedStore?: StoreData()).theme?.app_settings?.post_settings?.enable_web_view_interface_bool ?: 0) == 1){
                        try {
                            val intent = Intent(context, CustomWebviewActivity::class.java)
                            val b = Bundle()
                            b.putString("link",product.link)
                            intent.putExtra("extra", b)
                            // The same bundle is sent both as the "extra" extra and as the options
                            // argument of startActivity.
                            ContextCompat.startActivity(context,Intent(intent),b)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }else{
                        try {
                            // WebViewActivity gets the link, the content HTML, the raw title HTML
                            // under "slug", the large image URL and the date.
                            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity
                            // context.
                            val intent = Intent(context, WebViewActivity::class.java)
                            val b = Bundle()
                            b.putString("blogs",product.link)
                            b.putString("type","Blog")
                            b.putString("body",product.content?.rendered?:"")
                            b.putString("slug",product.title?.rendered?:"")
                            b.putString("image",product.blog_images?.large?:"")
                            b.putString("date",product.date)
                            intent.putExtra("extra", b)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            ContextCompat.startActivity(context,intent,b)
                            // One second after the launch, a Timer background thread resets
                            // BlogActivity.clickInProgress to false.
                            Timer().schedule(object : TimerTask() {
                                override fun run() {
                                    BlogActivity.clickInProgress = false
                                }
                            }, 1000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Behaves like the image click; here, though, the WebViewActivity branch is not
                // wrapped in try/catch, so a failed start propagates.
                productVH.ll_mainlayout.setOnClickListener {
                    if (((SharedPreference.getInstance().selectedStore?: StoreData()).theme?.app_settings?.post_settings?.enable_web_view_interface_bool ?: 0) == 1){
                        try {
                            val intent = Intent(context, CustomWebviewActivity::class.java)
                            val b = Bundle()
                            b.putString("link",product.link)
                            intent.putExtra("extra", b)
                            ContextCompat.startActivity(context,Intent(intent),b)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }else {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val b = Bundle()
                        b.putString("blogs",product.link)
                        b.putString("type","Blog")
                        b.putString("body",product.content?.rendered?:"")
                        b.putString("slug",product.title?.rendered?:"")
                        b.putString("image",product.blog_images?.large?:"")
                        b.putString("date",product.date)
                        intent.putExtra("extra", b)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextCompat.startActivity(context, intent, b)
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                BlogActivity.clickInProgress = false
                            }
                        }, 1000)
                    }

                }
            }

            // The footer needs no binding; item_progress displays its progress view as inflated.
            LOADING -> {
                Log.e("Loading", "")
            }
            else -> {
            }
        }
    }

    override fun getItemCount(): Int = product_modelArrayList.size

    override fun getItemViewType(position: Int): Int {
        // Example: with five entries and isLoadingAdded true, position 4 is LOADING and positions
        // 0–3 are ITEM. With the flag false, every position is ITEM.
        return if (position == product_modelArrayList.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    fun addModel(model: BlogProduct) {
        product_modelArrayList.add(model)
        // Notifies with the new last index, so only the appended row is bound.
        notifyItemInserted(product_modelArrayList.size - 1)
    }

    /**
     * Existing entries are kept, and each post fires its own insert notification. Call
     * removeLoadingFooter first; otherwise new posts land after the placeholder, and while the
     * flag stays set the last real post is typed as LOADING.
     */
    fun addAllProducts(product_modelArrayList: ArrayList<BlogProduct>, title: String) {
        this.title = title
        for (product in product_modelArrayList) {
            addModel(product)
        }
    }

    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * onBindViewHolder later sets its own listener on productImage, replacing the one from
     * setImageListener. onClick reads the lateinit model, which throws
     * UninitializedPropertyAccessException if setImageListener never ran. The cast of context to
     * ProductsActivity throws ClassCastException for any other context.
     */
    protected inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        var blogName: TextView = itemView.findViewById(R.id.blogName)
        var ll_mainlayout: LinearLayout = itemView.findViewById(R.id.ll_mainlayout)
        var blogDate: TextView = itemView.findViewById(R.id.blogDate)
        var productImage: ImageView = itemView.findViewById(R.id.blogImage)
        internal lateinit var model: Product

        fun setImageListener(model: Product) {
            productImage.setOnClickListener(this)
            this.model = model
        }
        override fun onClick(view: View) {
            when (view.id) {

                R.id.blogImage -> {
                    val intent = Intent(context, NewProductDetailsActivity::class.java)
                    val b = Bundle()
                    b.putString(Constants.TITLE, title)
                    // The product id is passed as a string under Constants.PRODUCT_ID.
                    b.putString(Constants.PRODUCT_ID, model.id.toString())
                    intent.putExtra("extra", b)
                    Helper.closeKeyboard(context as ProductsActivity)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Looks up city in movies by equality; when it is absent, indexOf gives -1 and nothing is
     * removed or notified.
     */
    fun remove(city: Movie) {
        val position = movies!!.indexOf(city)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Resets the footer flag along with the list, so the next load starts without a loading row.
     */
    fun removeAll() {
        isLoadingAdded = false
        product_modelArrayList.clear()
        notifyDataSetChanged()
    }

    fun addLoadingFooter() {
        // The flag is set before the insert, so when RecyclerView binds the new last position,
        // getItemViewType already reports LOADING.
        isLoadingAdded = true
        val product: BlogProduct
        // Placeholder data only: empty strings, zeros and empty lists. It is never shown as a
        // post.
        product = BlogProduct(
            0, BlogImages(), ArrayList<Int>(), "",
            Content(false, ""),
            "",
            "", Excerpt(false, ""), "", 0, "",
            Guid(""),
            0,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            false,
            ArrayList(),
            "",
            Title(""),
            ""
        )
        addModel(product)
    }

    /**
     * Removes whatever entry is last, so it assumes the footer is still at the end; on an empty
     * list the position is -1 and getProduct throws IndexOutOfBoundsException.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = product_modelArrayList.size - 1
        val product = getProduct(position)
        if (product != null) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * No bounds check: an index outside 0 until itemCount throws IndexOutOfBoundsException.
     */
    fun getProduct(position: Int): BlogProduct {
        return product_modelArrayList[position]
    }

    init {
        // Runs after the property initializers and assigns the val numberFormat. It fixes output
        // at two fraction digits, so 3 formats as "3.00" in a locale using a point separator.
        numberFormat = NumberFormat.getNumberInstance()
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
    }

    companion object {
        /**
         * These are the values returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private const val ITEM = 0
        private const val LOADING = 1
    }
}
