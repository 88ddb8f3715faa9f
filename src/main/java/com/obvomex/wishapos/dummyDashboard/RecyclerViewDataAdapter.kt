/*
 * Fills the dashboard list from data loaded once, when the adapter is built. The constructor
 * blocks its caller while a worker thread reads the sections and the recently viewed products from
 * Room. onBindViewHolder chooses each row's items and child adapter from the section name, and
 * collapses rows that get none. For the rest it sets the title, the "view all" link and a layout
 * manager chosen by view_type. viewAll builds the intent behind that link, and BannerAdapter turns
 * banner taps into product or category screens.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvomex.wishapos.Home.activity.BlogActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.Fragments.ProductCategoryReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.dashboardViewHolder.BannerSectionView
import com.obvomex.wishapos.presenter.ScreenRemove

/**
 * The dashboard: one row per section that the store's dashboard answer saved in the database, in
 * the order of their positions. A row shows the section's title, a "view all" link where its style
 * asks for one, and its items laid out as its style says (grid, list, else a horizontal strip) by
 * the section's own adapter. Recently viewed products and the cart come from the device. A
 * section with nothing to show takes no room, and screenRemove is told its name.
 */
class RecyclerViewDataAdapter(private val mContext: Context, private val screenRemove: ScreenRemove) :
    RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder>() {

    /**
     * The section list is sorted once, with position parsed as a number and null or non-numeric
     * values counted as 0. For positions "10", null and "2", the order is null, "2", then "10".
     * sortedBy is stable, so ties keep the order the DAO returned them in.
     */
    private var sections: List<DashboardItems> = emptyList()
    /**
     * This stays null when the DAO has no recently viewed record; the bind then falls back to an
     * empty list.
     */
    private var recentlyViewed: ArrayList<Product>? = null

    init {
        // Room does not answer on the main thread: read on a worker and wait for it
        val background = Thread {
            val db = AppDataBase.getAppDatabase(mContext)
            sections = db.dashboardItemsDao().getDashboardArrayList().sortedBy { it.position?.toIntOrNull() ?: 0 }
            recentlyViewed = db.recentlyViewedDao().getRecentlyViewedProducts()?.recentlyViewedProducts
        }
        background.start()
        // join makes the caller wait until both fields are written, so no bind sees a half-loaded
        // state.
        background.join()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemRowHolder =
        ItemRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_section, parent, false))

    override fun getItemCount(): Int = sections.size

    override fun onBindViewHolder(holder: ItemRowHolder, position: Int) {
        val section = sections[position]
        // A null name becomes "", which matches no branch, so that section gets no adapter and is
        // hidden.
        val name = section.name ?: ""
        val style = section.style
        // The cart is read from SharedPreference on every bind, so it shows the current cart.
        // Recently viewed products come from the construction-time read.
        val items = when (name) {
            "recently_viewed_products" -> recentlyViewed
            "cart" -> SharedPreference.getInstance().cartProductsArrayList
            else -> section.value
        } ?: ArrayList()
        // Any name not listed here gets no adapter, and its row is hidden below.
        val adapter: RecyclerView.Adapter<*>? = when (name) {
            "main_banner", "blog_banner" -> BannerAdapter(items)
            "product_categories" -> SectionListDataAdapter_Categories(
                mContext, items, name, style?.product_categories_shape ?: "", style?.product_categories_columns ?: 0,
                style?.product_categories_type ?: 0, style?.show_product_category_name ?: 0
            )
            "featured_products" -> SectionListDataAdapter_Featured_products(mContext, items)
            "sale_products" -> SectionListDataAdapter_SaleItem(mContext, items)
            "new_products" -> SectionListDataAdapter_Prod1xn(mContext, items)
            "recently_viewed_products" -> SectionListDataAdapter_RecentlyViewed(mContext, items)
            "cart" -> SectionListDataAdapter_YourCart(mContext, items)
            "new_blogs", "sticky_blogs" -> when (style?.view_type) {
                "grid" -> SectionListDataAdapter_2x2_Blog(mContext, items)
                "horizontal" -> SectionListDataAdapter_4x1_Blog(mContext, items)
                else -> SectioListDataAdapter_Prod1xn_Blog(mContext, items)
            }
            "new_pages" -> SectionListDataAdapter_BottomMenu_list(mContext, items)
            else -> null
        }
        // The height is also set to 0 so the hidden row takes no room. screenRemove hears the name
        // on every bind of such a row, so it may hear the same name again after a rebind.
        if (adapter == null || items.isEmpty()) {
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            screenRemove.screenValue(name)
            return
        }
        // Holders are recycled, so a holder that was hidden earlier must get its visibility and
        // WRAP_CONTENT height back here.
        holder.itemView.visibility = View.VISIBLE
        holder.itemView.layoutParams =
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.title.text = section.label
        holder.title.visibility = if (section.label.isNullOrEmpty()) View.GONE else View.VISIBLE
        val viewAll = viewAll(name, section.label)
        // The link appears only when view_more is true and viewAll returns an intent. Banners, the
        // cart, recently viewed products and pages therefore never show it.
        holder.viewAll.visibility = if (style?.view_more == true && viewAll != null) View.VISIBLE else View.GONE
        // When viewAll returned null, the listener is still set, but a tap does nothing.
        holder.viewAll.setOnClickListener { viewAll?.let(mContext::startActivity) }
        val columns = style?.product_categories_columns ?: 0
        // For example, product_categories with 3 columns in grid style gets 3 columns. Other grid
        // sections, or a column count of 0, get 2. A null or unknown view_type gives the
        // horizontal strip.
        holder.list.layoutManager = when (style?.view_type) {
            "grid" -> GridLayoutManager(mContext, if (name == "product_categories" && columns > 0) columns else 2)
            "list" -> LinearLayoutManager(mContext)
            else -> LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        }
        // With nested scrolling off, vertical drags on an inner list are left to the outer
        // dashboard list.
        holder.list.isNestedScrollingEnabled = false
        holder.list.adapter = adapter
    }

    /** The screen that lists a whole section, for the sections that have one. */
    private fun viewAll(name: String, label: String?): Intent? {
        val bundle = Bundle()
        bundle.putString(Constants.SECTION_NAME, name)
        bundle.putString(Constants.SECTION_NAME_LABEL, label)
        return when (name) {
            "featured_products", "sale_products", "new_products" ->
                Intent(mContext, ProductsActivity::class.java).putExtra(Constants.DASHBOARD, bundle)
            "product_categories" ->
                Intent(mContext, ProductCategoryReplacementActivity::class.java).putExtra(Constants.DASHBOARD, bundle)
            "new_blogs", "sticky_blogs" -> {
                // The blog screen takes its bundle under "blogs", not Constants.DASHBOARD. STICKY
                // is true only for sticky_blogs.
                bundle.putBoolean(Constants.STICKY, name == "sticky_blogs")
                Intent(mContext, BlogActivity::class.java).putExtra("blogs", bundle)
            }
            else -> null
        }
    }

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.dashboardItemType)
        val viewAll: TextView = view.findViewById(R.id.dashboardItemTypeBtn)
        val list: RecyclerView = view.findViewById(R.id.dashboard_horizontal_RecyclerView)
    }

    /** The banners: each opens the product or the category it links to. */
    private inner class BannerAdapter(private val banners: ArrayList<Product>) : RecyclerView.Adapter<BannerSectionView>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerSectionView =
            BannerSectionView(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_banner_item, parent, false))

        override fun getItemCount(): Int = banners.size

        override fun onBindViewHolder(holder: BannerSectionView, position: Int) {
            val banner = banners[position]
            Glide.with(mContext).load(banner.img_src).placeholder(R.drawable.placeholder).into(holder.kidss)
            holder.kidss.setOnClickListener {
                // Banners whose type is neither "product" nor "category" do nothing when tapped.
                if (banner.type == "product") {
                    mContext.startActivity(
                        Intent(mContext, NewProductDetailsActivity::class.java)
                            .putExtra("var_id", banner.type_id).putExtra("type", "menu")
                    )
                } else if (banner.type == "category") {
                    val bundle = Bundle()
                    bundle.putString(Constants.TITLE, "")
                    // A null or non-numeric type_id opens category 0, with an empty title.
                    bundle.putInt(Constants.CATEGORY_ID, banner.type_id?.toIntOrNull() ?: 0)
                    mContext.startActivity(Intent(mContext, ProductsActivity::class.java).putExtra("extra", bundle))
                }
            }
        }
    }
}
