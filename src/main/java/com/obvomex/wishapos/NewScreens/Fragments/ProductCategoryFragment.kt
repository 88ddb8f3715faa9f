package com.obvomex.wishapos.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.Home.activity.ErrorActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericFilter.CategoryListData
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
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
import com.obvomex.wishapos.structure.ItemInfo
import com.obvomex.wishapos.structure.MultiLevelListAdapter
import com.obvomex.wishapos.structure.MultiLevelListView
import com.obvomex.wishapos.structure.NestType
import com.obvomex.wishapos.structure.OnItemClickListener
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * The store's product categories as a tree: the fragment form of CategoryListActivity, shown by
 * ProductCategoryReplacementActivity and by the home screen's bottom menu. The tree comes from the
 * database cache, or else from the server and is then cached; a leaf opens its products.
 */
class ProductCategoryFragment : Fragment(), NetworkCall.MyNetworkCallBack {

    internal lateinit var nc: NetworkCall
    private var api: API? = null
    private var listAdapter: ListAdapter? = null
    /**
     * Starts empty rather than null; getSubCategories asks the server whenever this is still empty
     * after the cache read.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    /**
     * Empty means the top level, the only tree that is read from or written to the cache.
     */
    private var categoryId: String? = ""
    private var title: String? = ""

    companion object {
        fun newInstance(): Fragment {
            return ProductCategoryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.category_list_activity, container, false)
    }

    /**
     * The host's "extra" bundle gives the category whose tree is asked for, and its dashboard
     * bundle the title, as ProductCategoryReplacementActivity reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host's intent is read, not fragment arguments, so newInstance takes none; a host
        // without "extra" gets the top level.
        val extra = requireActivity().intent.getBundleExtra("extra")
        if (extra != null) {
            categoryId = extra.getString(Constants.CATEGORY_ID, "")
        }
        val dashboardBundle = requireActivity().intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle != null) {
            title = dashboardBundle.getString(Constants.SECTION_NAME_LABEL)
        }
        initView(view)
        setUiColor(view)
        getSubCategories()
    }

    override fun onResume() {
        super.onResume()
        // Recounted on every resume, so the badge is current after coming back from the cart or a
        // product.
        setMarker(requireView())
    }

    private fun initView(v: View) {
        api = API.getInstance()
        // This fragment is the callback: getAPIB builds the request and SuccessCallBack or
        // ErrorCallBack takes the answer.
        nc = NetworkCall(this, requireActivity())
        v.findViewById<TextView>(R.id.text_toolbar).text = title
        v.findViewById<TextView>(R.id.toolbar_title).text = title
        v.findViewById<ImageView>(R.id.iv_cart).visibility = View.GONE

        // The replacement screen hides its own toolbar, so there this one offers the way back;
        // on the home screen the side menu takes its place when the store has one.
        if (requireActivity() is ProductCategoryReplacementActivity) {
            v.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { requireActivity().finish() }
        } else {
            v.findViewById<LinearLayout>(R.id.ll_back).visibility = View.GONE
            // The button shows only when the store sets a menu type; the listener below is
            // attached either way.
            if (!SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type.isNullOrEmpty()) {
                v.findViewById<LinearLayout>(R.id.hamburger).visibility = View.VISIBLE
            }
            v.findViewById<LinearLayout>(R.id.hamburger).setOnClickListener {
                startActivity(Intent(context, SideMenuActivity::class.java))
            }
        }

        v.findViewById<ImageView>(R.id.cart).setOnClickListener {
            val intent = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }
        v.findViewById<ImageView>(R.id.search).setOnClickListener {
            v.findViewById<View>(R.id.mainToolLay).visibility = View.GONE
            v.findViewById<View>(R.id.searchEditTextLay).visibility = View.VISIBLE
            v.findViewById<EditText>(R.id.searchEditText).requestFocus()
        }
        v.findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            Helper.closeKeyboard(requireActivity())
            v.findViewById<View>(R.id.searchEditTextLay).visibility = View.GONE
            v.findViewById<View>(R.id.mainToolLay).visibility = View.VISIBLE
        }
        // As on the category screen, the keyboard's search action looks the words up; blank
        // input does nothing.
        v.findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener { field, actionId, _ ->
            val keyword = field.text.toString().trim { it <= ' ' }
            if (actionId == EditorInfo.IME_ACTION_SEARCH && keyword != "") {
                val intent = Intent(context, ProductsActivity::class.java)
                intent.putExtra("searchKeyword", keyword)
                Helper.closeKeyboard(requireActivity())
                startActivity(intent)
            }
            // The search action counts as handled even when the input is blank.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }

        val menu = v.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)
        menu.setAlwaysExpanded(false)
        menu.setNestType(NestType.MULTIPLE)

        // A crumb before the last takes the list back to the top categories.
        val crumbs = v.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)
        crumbs.setOnPreviousItemClickListener {
            crumbs.removeAllItems()
            crumbs.visibility = View.GONE
            // Crumbs appear only after a group click, so the adapter exists by then; the list last
            // loaded is shown again.
            listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subCategoriesArrayList))
        }
    }

    private fun setUiColor(v: View) {
        // Without a base style the layout's own colours stay.
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style ?: return
        val primary = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
        val secondary = Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color))
        v.findViewById<CardView>(R.id.card_toolbar).setCardBackgroundColor(primary)
        v.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(primary)
        v.findViewById<TextView>(R.id.text_toolbar).setTextColor(secondary)
        v.findViewById<TextView>(R.id.toolbar_title).setTextColor(secondary)
        for (id in intArrayOf(R.id.iv_back, R.id.iv_hamburger, R.id.search, R.id.cart)) {
            v.findViewById<ImageView>(id).drawable.setTint(secondary)
        }
    }

    /**
     * The cart badge shows the number of cart entries and is hidden when the cart is empty.
     */
    private fun setMarker(v: View) {
        // A missing cart counts as 0, which hides the badge.
        val count = SharedPreference.getInstance().cartProductsArrayList?.size ?: 0
        val cartMarker = v.findViewById<TextView>(R.id.cartMarker)
        cartMarker.visibility = if (count > 0) View.VISIBLE else View.GONE
        cartMarker.text = "" + count
    }

    /**
     * The cached tree is read on a worker thread (Room refuses the main thread) and waited for;
     * it holds the top level only, so a requested category or an empty or missing cache asks the server.
     */
    private fun getSubCategories() {
        var categorylistdata: CategoryListData? = null
        val thread = Thread {
            categorylistdata = AppDataBase.getAppDatabase(requireContext()).categorylist().getCategorydata()
        }
        thread.start()
        thread.join()
        // A cached tree is used only for the top level; with a category id the list stays empty
        // and the server is asked.
        if (categorylistdata != null && categoryId.isNullOrEmpty()) {
            subCategoriesArrayList = categorylistdata!!.data
        }
        if (subCategoriesArrayList.isNullOrEmpty()) {
            // The body is empty; the category goes as a query in getAPIB.
            nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.GET, JsonObject())
        } else {
            setSubCategories()
        }
    }

    private fun setSubCategories() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // A new adapter on every load, so the item listener is attached once per adapter.
        listAdapter = ListAdapter()
        val menu = requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)
        menu.setAdapter(listAdapter)
        menu.setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subCategoriesArrayList))
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            // categoryId goes as "category", empty for the top level; the request gives up after
            // 15000 ms.
            return Ion.with(this).load(Const.GET, api!!.API_GET_PRODUCT_CATEGORIES)
                .addQuery("category", categoryId).setTimeout(15000)
        }
        // No other request is made from here.
        return null
    }

    /**
     * The answer replaces the list, and for the top level the cache; an entry that does not parse opens the error
     * screen instead.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val gson = Helper.getGson(Data::class.java)
            // The answer replaces the list rather than adding to it.
            subCategoriesArrayList = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    subCategoriesArrayList!!.add(gson.fromJson(jsonArray[i].toString(), Data::class.java))
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    startActivity(Intent(context, ErrorActivity::class.java))
                    requireActivity().finish()
                    // Returning here means a partly read list is neither cached nor shown.
                    return
                }
            }
            val categorylist = CategoryListData()
            categorylist.data = subCategoriesArrayList!!
            val thread = Thread {
                // Only the top level is cached, matching the read in getSubCategories.
                if (categoryId.isNullOrEmpty()) AppDataBase.getAppDatabase(requireContext()).categorylist().insert(categorylist)
            }
            thread.start()
            // The insert finishes before the list is shown.
            thread.join()
            setSubCategories()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // The list stays as it was, empty on a first load.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
    }

    private val mOnItemClickListener = object : OnItemClickListener {

        // A leaf opens its products, with its title and id in the "extra" bundle.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            // A leaf must carry its category data.
            val data = (item as BaseItem).data_subCat!!
            val bundle = Bundle()
            bundle.putString(Constants.TITLE, data.title)
            // A missing id is sent as 0.
            bundle.putInt(Constants.CATEGORY_ID, data.id ?: 0)
            val intent = Intent(context, ProductsActivity::class.java)
            intent.putExtra("extra", bundle)
            Helper.closeKeyboard(requireActivity())
            startActivity(intent)
        }

        // The list opens one level below the top by itself; a group deeper than that replaces
        // the list with its sub-categories, behind a crumb back to the top.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            // Level 0 groups open in place through the list itself.
            if (itemInfo.level > 0) {
                val crumbs = requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)
                if (crumbs.size == 0) {
                    // The first crumb is the top, so there is always an earlier crumb to tap back
                    // to.
                    crumbs.addItem(Krumb(getString(R.string.catalogue_categories)))
                }
                crumbs.addItem(Krumb((item as BaseItem).name))
                crumbs.visibility = View.VISIBLE
                // The list now holds only this group's sub-categories.
                listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, item.data_subCat!!.sub_categories))
            }
        }
    }

    /**
     * Rows of the tree: each level is indented further, and a group shows an arrow that turns
     * down while it is open.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(obj: Any): List<*>? {
            return CustomDataProvider.getSubItems(obj as BaseItem)
        }

        override fun isExpandable(obj: Any): Boolean {
            return CustomDataProvider.isExpandable(obj as BaseItem)
        }

        override fun getViewForObject(obj: Any, convertView: View?, itemInfo: ItemInfo): View {
            // Rows are reused, so every part below is set again on each call.
            val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.category_list_item, null)
            row.findViewById<TextView>(R.id.dataItemName).text = (obj as BaseItem).name
            val margin = row.findViewById<TextView>(R.id.dynamicMargin)
            val params = margin.layoutParams as LinearLayout.LayoutParams
            // (level + 1) × 15 dp, e.g. level 2 at density 2.0 gives 3 × 15 × 2 = 90 px.
            params.marginStart = ((itemInfo.level + 1) * 15 * resources.displayMetrics.density).toInt()
            margin.layoutParams = params
            // Resource 0 clears the image, so a reused row at the top level loses its hyphen.
            row.findViewById<ImageView>(R.id.dataItemImage).setImageResource(if (itemInfo.level > 0) R.drawable.hyphen else 0)
            val arrow = row.findViewById<ImageView>(R.id.dataItemArrow)
            arrow.visibility = if (itemInfo.isExpandable) View.VISIBLE else View.GONE
            arrow.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.ic_chevron_right_black_24dp)
            return row
        }
    }
}
