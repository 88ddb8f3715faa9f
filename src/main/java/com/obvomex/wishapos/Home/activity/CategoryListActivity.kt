/*
 * Shows a store's product categories as a drill-down list, with breadcrumbs, a search box, a cart
 * badge and an optional banner ad. The top-level category list comes from a Room cache, or from a
 * GET request built in getAPIB and parsed in SuccessCallBack when the cache is empty or a category
 * id was passed in. Clicking a group makes onGroupItemClicked walk an index path (paretnposition,
 * childpositon) through subCategoriesArrayList and replace the adapter's data with that group's
 * children. A breadcrumb back-click resets the list to the top level. initView must run before
 * getSubCategories and setUiColor, because it creates api and nc and binds the toolbar views they
 * use.
 */
package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.obvomex.wishapos.R
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericFilter.CategoryListData
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.breadcrumbs.krumbsview.KrumbsView
import com.obvomex.wishapos.breadcrumbs.model.Krumb
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.drawer.data.BaseItem
import com.obvomex.wishapos.drawer.data.CustomDataProvider
import com.obvomex.wishapos.drawer.views.LevelBeamView
import com.obvomex.wishapos.structure.ItemInfo
import com.obvomex.wishapos.structure.MultiLevelListAdapter
import com.obvomex.wishapos.structure.MultiLevelListView
import com.obvomex.wishapos.structure.NestType
import com.obvomex.wishapos.structure.OnItemClickListener
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack, so the NetworkCall created in initView asks getAPIB
 * for the request builder and then reports through SuccessCallBack or ErrorCallBack.
 */
class CategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    lateinit var mAdView: AdView

    private var baseStyle: BaseStyle? = null
    /**
     * Set in initView; getSubCategories, getAPIB and SuccessCallBack dereference it with !!, so
     * none of them may run before initView.
     */
    private var api: API? = null
    /**
     * Created in initView with this activity as its callback; getSubCategories uses it to start
     * the category request when no cached list is usable.
     */
    internal lateinit var nc: NetworkCall
    /**
     * A new instance is built each time a list is first shown; onGroupItemClicked and the
     * breadcrumb listener swap its data, and onDestroy drops it.
     */
    private var listAdapter: ListAdapter? = null
    var title: String? = ""
    /**
     * The last group row clicked; getViewForObject compares each expandable row against it to
     * paint the highlight background.
     */
    internal var clickedObject: Any? = null
    /**
     * Read from the "extra" bundle. When it is non-empty, the Room cache is neither read nor
     * written, and its value goes out as the "category" query parameter.
     */
    var categoryId: String? = ""
    /**
     * How many times the adapter data has been swapped for a deeper list: 0 shows the top level,
     * and it stops at 2. The breadcrumb listener resets it.
     */
    private var level = 0
    /**
     * Index into subCategoriesArrayList of the top-level group chosen on the first group click.
     * Later clicks use it as the root of the index path.
     */
    var paretnposition = 0
    /**
     * Index within the chosen parent's sub_categories, recorded on the second group click and read
     * on the third.
     */
    var childpositon = 0
    /**
     * Top-level categories from the cache or the network. Every index path in onGroupItemClicked
     * starts from this list.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    private var subCategory: Data? = null
    /**
     * Counts group clicks since the last breadcrumb reset and tells onGroupItemClicked which depth
     * itemInfo.idxInLevel refers to.
     */
    var innerlevel = 0
    var cartLay: FrameLayout? = null

    var cartMarker: TextView? = null

    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null

    /**
     * Index of the top-level group drilled into from level 0; the breadcrumb listener puts it back
     * to 0.
     */
    private var levelposition = 0

    internal var b: Bundle? = null
    internal var dashboardBundle: Bundle? = null

    /**
     * getAPIB records the request JSON here and the endpoint in requestUrl, so that a parse
     * failure in SuccessCallBack can attach both to the Crashlytics report.
     */
    private var request: String = ""
    private var requestUrl: String = ""

    /**
     * Comes from the DASHBOARD bundle and becomes the activity title shown in the toolbar.
     */
    private var sectionNameLabel: String? = ""

    /**
     * Receives row clicks from the MultiLevelListView: leaf rows go to onItemClicked and group
     * rows go to onGroupItemClicked.
     */
    private val mOnItemClickListener = object : OnItemClickListener {

        // Opens ProductsActivity with the category's title and numeric id in an "extra" bundle,
        // but only when the item's data_subCat has no sub_categories. The Intent and Bundle
        // expressions written inside the try and catch are not assigned, so the intent and bundle
        // declared above are the ones sent.
        private fun showItemDescription(obj: Any, itemInfo: ItemInfo) {
            val intent = Intent(this@CategoryListActivity, ProductsActivity::class.java)
            val bundle = Bundle()
            val item = obj as BaseItem
            val s = "" + item.name + item.cat + item.subCat
            // only leaf categories open the product list
            if (item.data_subCat!!.sub_categories!!.size == 0) {
                // If the id does not convert to an Int, the catch opens the same screen with
                // CATEGORY_ID 0. For example, id 42 sends 42, while a non-numeric id sends 0.
                try {
                    Intent(this@CategoryListActivity, WebViewActivity::class.java)
                    Bundle()
                    val id = item.data_subCat!!.id!!.toString()
                    bundle.putString(Constants.TITLE, item.data_subCat!!.title)
                    bundle.putInt(Constants.CATEGORY_ID, id.toInt())
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                } catch (e: Exception) {
                    Intent(this@CategoryListActivity, WebViewActivity::class.java)
                    Bundle()
                    bundle.putString(Constants.TITLE, item.data_subCat!!.title)
                    bundle.putInt(Constants.CATEGORY_ID, 0)
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                }
            }
        }

        // A leaf click opens the product list if the leaf has no subcategories, then hides the
        // keyboard.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
        }


        // Worked example: a click on top item 3, which has 5 children, sets innerlevel 1,
        // paretnposition 3 and lastLevel 5; level 0 then loads item 3's children and level becomes
        // 1. A click on child 2, which has 4 children, sets innerlevel 2 and childpositon 2, loads
        // the children of [3][2], and level becomes 2. A third click on index 1 loads the children
        // of [3][2][1] and leaves level at 2.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            innerlevel++

            // number of children of the clicked group
            val lastLevel: Int
            // On the first click the index is a position in the top-level list.
            if (innerlevel == 1) {
                paretnposition = itemInfo.idxInLevel
                val data_subCat = subCategoriesArrayList!![itemInfo.idxInLevel]
                val sub_categories = data_subCat.sub_categories
                lastLevel = sub_categories!!.size

            } else if (innerlevel == 2) {
                // On the second click the index is inside the remembered parent's sub_categories.
                childpositon = itemInfo.idxInLevel
                val data_subCat = subCategoriesArrayList!![paretnposition]
                val sub_categories = data_subCat.sub_categories
                val sub_categories2 = sub_categories!![itemInfo.idxInLevel].sub_categories
                lastLevel = sub_categories2!!.size

            } else if (innerlevel == 3) {
                // On the third click, both remembered indexes lead to the list that contains the
                // clicked item.
                val data_subCat = subCategoriesArrayList!![paretnposition]
                val sub_categories = data_subCat.sub_categories
                val sub_categories2 = sub_categories!![childpositon].sub_categories
                val sub_categories3 = sub_categories2!![itemInfo.idxInLevel].sub_categories
                lastLevel = sub_categories3!!.size
            } else {
                // From the fourth click on, lastLevel is 0, so none of the branches below swap the
                // list.
                lastLevel = 0
            }

            // Looks up the cart views again; setMarker assigns the same fields.
            cartMarker = findViewById(R.id.cartMarker)
            cartLay = findViewById(R.id.cartLay)
            if (lastLevel > 0 && level == 0) {
                // At level 0, itemInfo.idxInLevel is the same top-level index that was stored in
                // paretnposition.
                val data_subCat = subCategoriesArrayList!![itemInfo.idxInLevel]
                val sub_categories = data_subCat.sub_categories
                listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(applicationContext,
                    sub_categories
                ))
                level++
                levelposition = itemInfo.idxInLevel
            } else if (lastLevel > 0 && level == 1) {

                // If an index is out of range or a list is null, the exception is swallowed. The
                // list then stays as it was and level does not advance.
                try {
                    val data_subCat = subCategoriesArrayList!![paretnposition]
                    val sub_categories = data_subCat.sub_categories
                    val sub_categories2 = sub_categories!![itemInfo.idxInLevel].sub_categories
                    listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(applicationContext,
                        sub_categories2
                    ))
                    level++
                } catch (ignored: Exception) {
                }

            } else if (lastLevel > 0 && level == 2) {

                // This branch does not raise level, so the next click with children would again be
                // handled at level 2.
                try {
                    val data_subCat = subCategoriesArrayList!![paretnposition]
                    val sub_categories = data_subCat.sub_categories
                    val sub_categories2 = sub_categories!![childpositon].sub_categories
                    val sub_categories3 = sub_categories2!![itemInfo.idxInLevel].sub_categories
                    listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(applicationContext,
                        sub_categories3
                    ))
                } catch (ignored: Exception) {
                }

            }

            // Also runs for groups, but it starts ProductsActivity only when this group's
            // data_subCat lists no sub_categories.
            showItemDescription(item, itemInfo)

            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
            // Runs the closeSearch listener from initView, which hides the search field and shows
            // the normal toolbar again.
            findViewById<ImageView>(R.id.closeSearch).performClick()
        }
    }

    /**
     * Makes the breadcrumb bar visible and appends the item's name as a Krumb. It does this only
     * for an expanded row whose data_subCat is set, while the bar holds between 0 and 20 items.
     */
    fun addbreadcrumbs(item:Any,itemInfo: ItemInfo){
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setVisibility(View.VISIBLE)
        if(itemInfo.isExpanded)
        {
            if((item as BaseItem).data_subCat!= null
                && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getSize() >= 0
                && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getSize() <= 20) {

                val krumb1 = Krumb((item ).name!!)


                // islist is true when the bar has no items yet, so the first branch below applies
                // only once at least two crumbs already exist.
                var islist:Boolean = findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getItems() == null || findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getItems().isEmpty()


                // Both branches set the typeface and separator icon before adding. With two or
                // more crumbs the separator is tinted; otherwise the previous-item text colour is
                // set.
                if(!islist && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getItems().size > 1)
                {
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf")
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorTintColor(R.color.breadcrumbcolor)
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg)
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(krumb1)

                }
                else
                {
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf")

                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg)

                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setPreviousItemTextColor(R.color.breadcrumbcolor)

                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(krumb1)

                }

            }
        }

    }


    /**
     * Bridges the multi-level list to the category model: the tree shape comes from
     * CustomDataProvider, and each row is styled by its depth.
     */
    inner class ListAdapter : MultiLevelListAdapter() {


        /**
         * Children of a row come from CustomDataProvider for the BaseItem behind it.
         */
        override fun getSubObjects(obj: Any): List<*>? {
            return CustomDataProvider.getSubItems(obj as BaseItem)
        }

        /**
         * Whether the row can expand is also decided by CustomDataProvider.
         */
        override fun isExpandable(obj: Any): Boolean {
            return CustomDataProvider.isExpandable(obj as BaseItem)
        }

        /**
         * Reuses convertView through a ViewHolder kept in its tag. Because a recycled row keeps
         * its old state, the text colour and background are reset before the per-level styling is
         * applied.
         */
        override fun getViewForObject(obj: Any, convertView: View?, itemInfo: ItemInfo): View {

            var vi = convertView
            val holder: ViewHolder
            var dynamicmarginval = 0

            // Inflates with a null parent and hides the underline by default, so only the level
            // branches below change row visibility.
            if (vi == null) {

                holder = ViewHolder()
                val inflater = LayoutInflater.from(this@CategoryListActivity)
                vi = inflater.inflate(R.layout.category_list_item, null)
                holder.nameView = vi!!.findViewById<View>(R.id.dataItemName) as TextView
                holder.arrowView = vi.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.ImageView = vi.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = vi.findViewById(R.id.mainLay)
                holder.underlineLay = vi.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = LinearLayout.GONE
                holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                holder.dynamicMargin = vi.findViewById(R.id.dynamicMargin)
                holder.parentLayout = vi.findViewById(R.id.parentLayout)
                vi.tag = holder
            } else {
                holder = vi.tag as ViewHolder
            }

            // Base state for every row; the branches below override it.
            holder.nameView!!.text = (obj as BaseItem).name
            holder.nameView!!.setTextColor(
                ContextCompat.getColor(
                    this@CategoryListActivity.applicationContext,
                    R.color.innerSecondaryTxtColor
                )
            )
            vi.setBackgroundResource(R.color.innerPrimaryTxtColor)


            // Top-level rows are styled by their name. Rows not matched by name fall through to
            // the indented default branch.
            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        this@CategoryListActivity.applicationContext,
                        R.color.appThemeColor
                    )
                )
                vi.setBackgroundResource(R.color.innerPrimaryTxtColor)
                // "MY ACCOUNT" and "MY ORDERS" are hidden when the IS_GUEST preference is true.
                // Otherwise they are shown with their icon.
                if (itemInfo.level == 0 && obj.name == "MY ACCOUNT") {
                    if (SharedPreference.instance.getBoolean(Constants.IS_GUEST, false)) {

                        holder.mainLay!!.visibility = RelativeLayout.GONE
                        holder.underlineLay!!.visibility = LinearLayout.GONE
                        holder.ImageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                        holder.underlineLay!!.visibility = LinearLayout.GONE
                        holder.ImageView!!.background = ContextCompat.getDrawable(
                            this@CategoryListActivity.applicationContext,
                            R.drawable.account
                        )
                    }

                } else if (itemInfo.level == 0 && obj.name == "MY ORDERS") {
                    if (SharedPreference.instance.getBoolean(Constants.IS_GUEST, false)) {

                        holder.mainLay!!.visibility = RelativeLayout.GONE
                        holder.underlineLay!!.visibility = LinearLayout.GONE
                        holder.ImageView!!.background = null
                    } else {


                        holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                        holder.underlineLay!!.visibility = LinearLayout.GONE
                        holder.ImageView!!.background = ContextCompat.getDrawable(
                            this@CategoryListActivity.applicationContext,
                            R.drawable.order
                        )
                    }

                } else if (itemInfo.level == 0 && obj.name == "ABOUT US") {

                    // "ABOUT US", "SHARE APP" and "BLOG" hide the row content in every case.
                    holder.mainLay!!.visibility = RelativeLayout.GONE
                    holder.underlineLay!!.visibility = LinearLayout.GONE
                    holder.ImageView!!.background = null
                } else if (itemInfo.level == 0 && obj.name == "SHARE APP") {

                    holder.mainLay!!.visibility = RelativeLayout.GONE
                    holder.underlineLay!!.visibility = LinearLayout.GONE
                    holder.ImageView!!.background = null
                } else if (itemInfo.level == 0 && obj.name == "BLOG") {
                    holder.mainLay!!.visibility = RelativeLayout.GONE
                    holder.underlineLay!!.visibility = LinearLayout.GONE
                    holder.ImageView!!.background = null
                } else if (itemInfo.level == 0 && obj.name == "LOGIN/REGISTER") {
                    // Both branches of this check hide "LOGIN/REGISTER", whatever the guest flag
                    // is.
                    if (SharedPreference.instance.getBoolean(Constants.IS_GUEST, false)) {

                        holder.mainLay!!.visibility = RelativeLayout.GONE
                        holder.underlineLay!!.visibility = LinearLayout.GONE
                        holder.ImageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = RelativeLayout.GONE
                        holder.underlineLay!!.visibility = LinearLayout.GONE
                        holder.ImageView!!.background = null

                    }

                } else if (itemInfo.level == 0) {
                    // The indent is (level + 1) * 10 dp converted to pixels. At level 0 with
                    // density 2.0, that gives 1 * 10 * 2.0 = 20 px on the left.
                    dynamicmarginval = ((itemInfo.level + 1) * 10 * this@CategoryListActivity.resources.displayMetrics.density).toInt()
                    val params =
                        holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(dynamicmarginval, 0, 0, 0)
                    params.marginStart = 0
                    holder.dynamicMargin!!.layoutParams = params
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            this@CategoryListActivity.applicationContext,
                            R.color.innerSecondaryTxtColor
                        )
                    )
                    holder.ImageView!!.background = null
                    holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                    holder.underlineLay!!.visibility = LinearLayout.GONE
                }

            } else if (itemInfo.level == 1) {
                // (1 + 1) * 15 = 30 is scaled by density, so 60 px at density 2.0 goes into
                // setMargins. marginStart receives the unscaled 30.
                dynamicmarginval = (itemInfo.level + 1) * 15
                dynamicmarginval =
                    (dynamicmarginval * this@CategoryListActivity.resources.displayMetrics.density).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dynamicmarginval, 0, 0, 0)
                params.marginStart = (itemInfo.level + 1) * 15
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                holder.underlineLay!!.visibility = LinearLayout.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        this@CategoryListActivity.applicationContext,
                        R.color.appThemeColor
                    )
                )
                vi.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(
                    this@CategoryListActivity.applicationContext,
                    R.drawable.hyphen
                )
            } else if (itemInfo.level == 2) {


                // From level 2 to level 5, the value (level + 1) * 15 is used without density
                // scaling for both left and start margins: 45, 60, 75 and 90. Rows deeper than 5
                // skip these branches.
                dynamicmarginval = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dynamicmarginval, 0, 0, 0)
                params.marginStart = dynamicmarginval
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                holder.underlineLay!!.visibility = LinearLayout.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        this@CategoryListActivity.applicationContext,
                        R.color.appThemeColor
                    )
                )
                vi.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(
                    this@CategoryListActivity.applicationContext,
                    R.drawable.hyphen
                )
            } else if (itemInfo.level == 3) {

                dynamicmarginval = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dynamicmarginval, 0, 0, 0)
                params.marginStart = dynamicmarginval
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                holder.underlineLay!!.visibility = LinearLayout.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        this@CategoryListActivity.applicationContext,
                        R.color.appThemeColor
                    )
                )
                vi.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(
                    this@CategoryListActivity.applicationContext,
                    R.drawable.hyphen
                )


            } else if (itemInfo.level == 4) {
                dynamicmarginval = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dynamicmarginval, 0, 0, 0)
                params.marginStart = dynamicmarginval
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                holder.underlineLay!!.visibility = LinearLayout.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        this@CategoryListActivity.applicationContext,
                        R.color.appThemeColor
                    )
                )
                vi.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(
                    this@CategoryListActivity.applicationContext,
                    R.drawable.hyphen
                )
            } else if (itemInfo.level == 5) {
                dynamicmarginval = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dynamicmarginval, 0, 0, 0)
                params.marginStart = dynamicmarginval
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = RelativeLayout.VISIBLE
                holder.underlineLay!!.visibility = LinearLayout.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        this@CategoryListActivity.applicationContext,
                        R.color.appThemeColor
                    )
                )
                vi.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(
                    this@CategoryListActivity.applicationContext,
                    R.drawable.hyphen
                )
            }

            // Expandable rows show an arrow: a down arrow when expanded, a right chevron when
            // collapsed. The row last stored in clickedObject gets the callClr background.
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == obj) {
                    vi.setBackgroundResource(R.color.callClr)
                }

                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        this@CategoryListActivity.applicationContext,
                        R.color.innerSecondaryTxtColor
                    )
                )
                holder.arrowView!!.visibility = ImageView.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.ic_chevron_right_black_24dp)
            } else {
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            this@CategoryListActivity.applicationContext,
                            R.color.innerSecondaryTxtColor
                        )
                    )
                } else {
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            this@CategoryListActivity.applicationContext,
                            R.color.appThemeColor
                        )
                    )
                }

                holder.arrowView!!.visibility = ImageView.GONE


            }
            return vi
        }

        /**
         * Holds the row's child views so that a recycled row avoids repeated findViewById lookups.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var ImageView: ImageView? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var underlineLay: LinearLayout? = null
            internal var mainLay: RelativeLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var parentLayout: LinearLayout? = null
        }
    }

    /**
     * Order matters here: title is set before initView, initView before setMarker and
     * getSubCategories, which need nc and api, and setUiColor last, since it themes the views
     * initView binds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)

        // Initialises the Mobile Ads SDK before any AdView below loads a request.
        MobileAds.initialize(this) {}

        try {
            // Ads appear only when product_categories_page_toggle is 1. The first entry of
            // product_categories_page_ads decides the position, matched case-sensitively against
            // "top" and "bottom"; any other value adds no ad. A missing setting or an empty list
            // throws inside the try, and the screen continues without an ad.
            if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization != null && SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_toggle == 1) {
                if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_position.equals(
                        "top",
                        ignoreCase = false
                    )
                ) {
                    // Create a new ad view.
                    val adView = AdView(this)
                    adView.setAdSize(AdSize.BANNER)
                    adView.adUnitId =
                        SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_unit_id


                    findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)


                    // Start loading the ad in the background.
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)

                } else if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_position.equals(
                        "bottom",
                        ignoreCase = false
                    )
                ) {
                    // Create a new ad view.
                    val adView = AdView(this)
                    adView.setAdSize(AdSize.BANNER)
                    adView.adUnitId =
                        SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_unit_id


                    findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)


                    // Start loading the ad in the background.
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The "extra" bundle is optional; without it, categoryId stays empty and the cached
        // top-level list can be used.
        val bundleExtra = intent.getBundleExtra("extra")
        if(bundleExtra!=null)
        {
            categoryId = bundleExtra.getString(Constants.CATEGORY_ID)
        }

        dashboardBundle = intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle != null) {
            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)
        }

        title = sectionNameLabel
        initView()
        setMarker()
        getSubCategories()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()

        // Going back through the breadcrumbs returns to the full top-level list and clears the
        // trail. paretnposition and childpositon are not reset, because the first and second group
        // clicks overwrite them before they are read again.
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {


            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()


            this@CategoryListActivity.level = 0
            levelposition = 0
            listAdapter!!.setDataItems(
                CustomDataProvider.getSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )

            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setVisibility(View.GONE)
            innerlevel = 0
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems();

        }


    }

    /**
     * Themes the toolbar, icons, title and status bar from the selected store's base_style.
     * Missing store or theme objects fall back to empty defaults, so base_style is null and
     * nothing is themed. Header secondary colour goes to icons and text, and header primary colour
     * to backgrounds.
     */
    private fun setUiColor() {
        baseStyle = ((SharedPreference.instance.selectedStore
            ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            upArrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)


            val searchImage = findViewById<ImageView>(R.id.search)
            searchImage.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val cartImage = findViewById<ImageView>(R.id.cart)
            cartImage.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.text = title
            // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared, so both flags are set first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Get window reference
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Clear translucent status bar flag
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))

            }
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                ), PorterDuff.Mode.SRC_IN)

        }

    }

    /**
     * Reads cached categories from Room on a worker thread but joins it at once, so the caller
     * waits for the read. The cache holds the top level only, so a requested category, or an
     * empty or absent cache, calls the network.
     */
    private fun getSubCategories() {
        // Assigned from the worker thread; the join below makes the write visible here before it
        // is read.
        var categorylistdata: CategoryListData? = CategoryListData()
        try {
            val t: Thread = object : Thread() {
                override fun run() {
                    // Load cached categories from the database
                    categorylistdata =
                        AppDataBase.getAppDatabase(this@CategoryListActivity).categorylist().getCategorydata()

                }
            }
            t.start()
            try {
                //wait for thread to finish
                t.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }
        // The cache is used only when no categoryId was given. With an id, the list stays as
        // initialised and the request below is sent.
        if (categorylistdata != null && categoryId.isNullOrEmpty()) {
            subCategoriesArrayList = categorylistdata!!.data
        }


        // An empty list starts the network call. NetworkCall then obtains the builder from getAPIB
        // and delivers the result to SuccessCallBack, which builds the adapter. The else branch
        // builds the adapter straight from the cache.
        if (subCategoriesArrayList.isNullOrEmpty()) {
            nc.NetworkAPICall(
                api!!.API_GET_PRODUCT_CATEGORIES,
                false, Const.POST, JsonObject()
            )
        } else {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            listAdapter = ListAdapter()
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAdapter(listAdapter)
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(
                mOnItemClickListener
            )

            listAdapter!!.setDataItems(
                CustomDataProvider.getSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )
        }
    }

    /**
     * Refreshes the cart badge when returning, for example from the cart screen. The cart icon
     * stays visible unless disable_login_signup_module is non-zero; a null anywhere in that chain
     * counts as 0. INVISIBLE keeps the icon's space in the toolbar.
     */
    override fun onResume() {
        super.onResume()
        setMarker()

        if ((((((SharedPreference.instance.selectedStore
                ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings
                ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {

            cartLay!!.visibility = View.VISIBLE
        } else {
            cartLay!!.visibility = View.INVISIBLE
        }

        // Resets the toolbar to its non-search state each time the screen returns.
        findViewById<ImageView>(R.id.closeSearch).performClick()
    }

    /**
     * The badge shows the cart item count: for example, 3 products give "3", and 0 hides it. A
     * null cart list leaves the badge as it was.
     */
    private fun setMarker() {

        cartMarker = findViewById(R.id.cartMarker)
        cartLay = findViewById(R.id.cartLay)
        if (SharedPreference.instance.cartProductsArrayList != null) {
            val size = SharedPreference.instance.cartProductsArrayList!!.size

            if (size > 0) {

                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = size.toString() + ""
            } else {

                cartMarker!!.visibility = View.GONE
            }
        }
    }


    /**
     * Binds the toolbar views, wires the back, cart and search actions, and creates api and nc,
     * which the network path depends on.
     */
    private fun initView() {
        // initialise views
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)

        text_toolbar = findViewById(R.id.text_toolbar)
        // This placeholder text stays only if setUiColor finds no base_style; otherwise setUiColor
        // replaces it with title.
        text_toolbar!!.text = "Change Password"
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener { v: View? ->
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        // Finishes the activity on ACTION_DOWN, then passes the event to the view's own handling.
        // A null view reports the event as consumed.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> finish()
                }
                return v?.onTouchEvent(event) ?: true
            }

        })
        api = API.instance
        // Passes this activity as both the callback and the context, so responses come back to
        // getAPIB, SuccessCallBack and ErrorCallBack here.
        nc = NetworkCall(this as NetworkCall.MyNetworkCallBack, this@CategoryListActivity)

        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAlwaysExpanded(false)

        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setNestType(NestType.MULTIPLE)


        // Opens the cart with "iv_back" set to "yes" in its "extra" bundle.
        findViewById<ImageView>(R.id.cart).setOnClickListener {
            val intent = Intent(this, CartReplacementActivity::class.java)

            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            this.startActivity(intent)
        }
        // Swaps the toolbar for the search field, then focuses it and opens the keyboard.
        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.VISIBLE
            findViewById<EditText>(R.id.searchEditText).requestFocus()
            Helper.showKeyboard(this)

        }
        findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            Helper.closeKeyboard(this@CategoryListActivity)
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE

        }
        // Only the keyboard's search action starts a search. Other actions return false, so the
        // default editor handling still runs.
        findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                return@OnEditorActionListener true
            }

            false
        })


    }

    /**
     * Trimming removes spaces and control characters, so blank input starts nothing. Otherwise the
     * trimmed text goes to ProductsActivity as "searchKeyword".
     */
    private fun performSearch() {
        if (findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra(
                "searchKeyword",
                findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' }
            )
            Helper.closeKeyboard(this@CategoryListActivity)

            this.startActivity(intent)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }

    /**
     * For the categories endpoint, the JSON built here only feeds the log line and the Crashlytics
     * keys. The actual request is a GET with a "category" query of categoryId and a 15 000 ms
     * timeout. Other api types get a null builder.
     */
    override fun getAPIB(
        apitype: String, method: String, apiRequest: JsonObject
    ): Builders.Any.B? {
        when (apitype) {
            api!!.API_GET_PRODUCT_CATEGORIES -> {
                val json = JsonObject()
                json.addProperty("type", "subcategories")
                json.addProperty("category_id", categoryId)
                request = json.toString()
                requestUrl = apitype
                Log.e("REQUEST", json.toString())
                return Ion.with(this).load(Const.GET, api!!.API_GET_PRODUCT_CATEGORIES)
                    .addQuery("category", categoryId).setTimeout(15000)
            }
            else -> {
            }
        }
        return null
    }

    /**
     * Parses each array element into Data with Gson. On the first JsonParseException it reports
     * the request to Crashlytics, opens ErrorActivity and returns, without caching or showing
     * anything. An empty array produces an empty list that is still cached and shown.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        val gson = Helper.getGson(Data::class.java)

        when (apitype) {
            api!!.API_GET_PRODUCT_CATEGORIES -> {

                // A fresh list replaces any earlier contents, so a repeated response does not
                // duplicate rows.
                subCategoriesArrayList = ArrayList()
                val arraySize = jsonArray.length()
                if (arraySize > 0) {
                    for (i in 0 until arraySize) {
                        try {
                            subCategory = gson.fromJson(
                                jsonArray[i].toString(), Data::class.java
                            )
                            subCategoriesArrayList!!.add(subCategory!!)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    }
                }

                val categorylist = CategoryListData()
                categorylist.data = subCategoriesArrayList!!
                // Only the top-level list, requested without a categoryId, is written to the
                // cache. The join makes the UI update below wait for the insert.
                val t: Thread = object : Thread() {
                    override fun run() {
                        // Cache the top-level categories in the database
                        if (categoryId.isNullOrEmpty()) AppDataBase.getAppDatabase(this@CategoryListActivity).categorylist()
                            .insert(categorylist)
                    }
                }
                t.start()
                try {
                    //wait for thread to finish
                    t.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                setSubCategories()
            }

        }
    }

    /**
     * Finishing after starting ErrorActivity keeps this screen off the back stack.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this@CategoryListActivity, ErrorActivity::class.java))
        finish()
    }

    /**
     * Builds a new adapter for the freshly parsed list and attaches the shared click listener, as
     * the cached path in getSubCategories does.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAdapter(listAdapter)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(
            mOnItemClickListener
        )
        listAdapter!!.setDataItems(
            CustomDataProvider.getSubcategoriesForListing(
                this@CategoryListActivity,
                subCategoriesArrayList
            )
        )
    }

    /**
     * The error text from NetworkCall is shown as a toast, and the list stays empty.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(this@CategoryListActivity, jsonstring, Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar up arrow behaves like the back button and also hides the keyboard.
        if (id == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this@CategoryListActivity)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes with a slide-out animation before handing over to the default back handling.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
