package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.drawer.data.BaseItem
import com.obvomex.wishapos.drawer.views.LevelBeamView
import com.obvomex.wishapos.presenter.ScreenRemove
import com.obvomex.wishapos.structure.ItemInfo
import com.obvomex.wishapos.structure.MultiLevelListAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    internal var clickedObject: Any? = null
    internal var model_counter = Model_counter()
    internal var cartsize: Int = 0
    internal var storeData: StoreData? = null
    internal lateinit var presenter: Logincontract.loginPresenter
    private lateinit var context: Context
    private var baseStyle :BaseStyle ?=null

    private lateinit var nav_mail: ImageView
    var first: String? = null

    /**
     * Compares the locally saved store version with the selected store's version id. When the
     * saved one is newer, it records a force-update flag and routes to onb_fragment. A missing
     * store or version throws NullPointerException, which is caught and only logged, so no
     * navigation happens.
     */
    private fun checkforcerefresh() {
        try {
            val target = Helper.formatFromString(SharedPreference.getInstance().getString(Constants.user_last_store_version))
            val current = Helper.formatFromString(SharedPreference.getInstance().selectedStore!!.store_version_id.toString())

            if (Helper.isTargetDateGreater(target, current)) {
                val bpref = SharedPreference.getInstance()
                bpref.save(Constants.APPUpdateString, "forceUpdate")
                NavHostFragment.findNavController(this@HomeActivity.nav_host_fragment).navigate(R.id.onb_fragment)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }



    /**
     * Rebuilt on every read, so each access re-walks the menu and may mutate the cached menu by
     * removing "All" children.
     */
    private val data: BaseData
        get() {
            val wholeData = BaseData()
            val main = ArrayList<BaseItem>()
            try {
                main.add(BaseItem("Menu", false))
                val menusize = SharedPreference.getInstance().menuResponse!!.itemList.size
                for (i in 0 until menusize) {
                    val cate_count: Int
                    val temp: Int
                    // `!==` compares identity, not value. A category whose itemCount differs from
                    // its child count gets a page count. Otherwise it is treated as a single page.
                    if (SharedPreference.getInstance().menuResponse!!.itemList[i].itemCount !== SharedPreference.getInstance().menuResponse!!.itemList[i].children!!.size) {
                        // This is ceiling division of itemCount by the page size. With page size
                        // 10, itemCount 25 gives 2 + 1 = 3 pages, while 20 gives exactly 2.
                        temp = SharedPreference.getInstance().menuResponse!!.itemList[i].itemCount / Constants.products_page_size
                        val temp2 = SharedPreference.getInstance().menuResponse!!.itemList[i].itemCount % Constants.products_page_size
                        if (temp2 != 0) {
                            cate_count = temp + 1
                        } else {
                            cate_count = temp
                        }

                    } else {
                        cate_count = 1
                    }

                    main.add(
                        BaseItem(
                            SharedPreference.getInstance().menuResponse!!.itemList[i].text,
                            cate_count,
                            SharedPreference.getInstance().menuResponse!!.itemList[i].itemId,
                            SharedPreference.getInstance().menuResponse!!.itemList[i].children!!.isEmpty(),
                            0
                        )
                    )
                    try {
                        // If the first grandchild is not flagged as a parent category and the
                        // first child is titled "All" (any case), that synthetic child is dropped.
                        // Any missing level in the chain throws, and the empty catch leaves the
                        // list untouched.
                        if (SharedPreference.getInstance().menuResponse!!.itemList[i].children!![0].subChildren!![0].parent_categories_boolean == false) {
                            if (SharedPreference.getInstance().menuResponse!!.itemList[i].children!![0].text.equals(
                                    "All",
                                    ignoreCase = true
                                )
                            ) {
                                SharedPreference.getInstance().menuResponse!!.itemList[i].children!![0].isallType =
                                    false
                                SharedPreference.getInstance().menuResponse!!.itemList[i].children!!.removeAt(
                                    0
                                )
                            }
                        }
                    } catch (e: Exception) {
                    }

                    // A fresh BaseData is passed down, so tmp.hierarchy.size inside addHierarchy
                    // reflects that empty object rather than the shared `main` list.
                    val bdata = BaseData()
                    addHierarchy(
                        main,
                        bdata,
                        SharedPreference.getInstance().menuResponse!!.itemList[i]
                    )
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            // Key 0 always maps to the "Menu" header, whether the items map already existed or
            // not.
            var ht: HashMap<Long, BaseItem>
            if (wholeData.items != null) {
                ht = wholeData.items
                ht[0L] = BaseItem("Menu", false)
            } else {
                ht = hashMapOf(0L to BaseItem("Menu", false))
            }
            wholeData.items = ht


            wholeData.hierarchy = main
            return wholeData
        }
    private inner class

    /**
     * Drawer adapter that styles each row by tree level and by matching the row name against fixed
     * string resources. Colors come from baseStyle, which falls back to a default BaseStyle when
     * unset.
     */
    ListAdapter : MultiLevelListAdapter() {
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var ImageView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null
            internal var ll_sideline: LinearLayout? = null
        }


        // Rows are recycled through convertView. Every branch must set visibility and background
        // explicitly, or a reused view keeps the state of the row it last showed.
        override fun getViewForObject(
            obj: Any,
            convertView: View?,
            itemInfo: ItemInfo
        ): View? {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(this@HomeActivity).inflate(R.layout.data_item, null)
                holder.nameView = convertView.findViewById<View>(R.id.dataItemName) as TextView



                // The "ar" and "fa" values force right-to-left text on the name. This is fixed
                // when the view is inflated, so reused views keep the direction chosen at
                // creation. `first` must be set before the first row is built.
                if (first!!.equals("ar") || first!!.equals("fa")) {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_RTL

                } else {

                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_INHERIT

                }
                holder.arrowView = convertView.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.ImageView = convertView.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = convertView.findViewById<View>(R.id.mainLay) as RelativeLayout?
                holder.underlineLay = convertView.findViewById<View>(R.id.underLinelay) as LinearLayout?
                holder.upperPartitionLineLay =
                    convertView.findViewById<View>(R.id.upperPartitionLineLay) as LinearLayout?
                holder.ll_sideline = convertView.findViewById<View>(R.id.ll_sideline) as LinearLayout?


                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE

                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val `object` = obj as BaseItem
            holder!!.nameView!!.text = `object`.name

            holder.nameView!!.setTextColor(
                ContextCompat.getColor(applicationContext, R.color.innerPrimaryTxtColor)
            )
            // A default style is created lazily so the color lookups below never receive a missing
            // style object.
            if(baseStyle == null)
            {
                baseStyle = BaseStyle()
        }
            convertView!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))


            // FROM_HTML_MODE_LEGACY is only available from API 24. Older devices use the
            // deprecated single-argument overload.
            val strname: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                strname = Html.fromHtml(getGetname(), Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                strname = Html.fromHtml(getGetname()).toString()
            }

            //set primary color to parent cat
            if (itemInfo.level == 0) {
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            }
            //set icon to call

            if (itemInfo.level == 0 && `object`.name == context.resources.getString(R.string.call)) {


                holder.nameView!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color)))

                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                try {
                    // a missing phone number throws here and keeps the row visible
                    val isPhoneEmpty = SharedPreference.getInstance().selectedStore?.theme?.app_settings
                        ?.app_business_details?.business_contact_phone?.equals("")
                    // If the phone is null anywhere along the chain, `!!` throws. The catch then
                    // shows the row instead of hiding it.
                    if (isPhoneEmpty!!) {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    holder.mainLay!!.visibility = View.VISIBLE
                }
                val d = resources.getDrawable(R.drawable.nav_headphones)
                d.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = d

            } else if (itemInfo.level == 0 && `object`.name == context.resources.getString(R.string.userEmail)) {


                holder.nameView!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color)))

                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                // Unlike the phone case, a null email does not equal "", so the row stays visible.
                // Only an explicitly empty email hides it.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings
                        ?.app_business_details?.business_contact_email.equals("")
                ) {
                    holder.mainLay!!.visibility = View.GONE
                } else {
                    holder.mainLay!!.visibility = View.VISIBLE
                }
                val d = resources.getDrawable(R.drawable.nav_mail)
                d.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = d
            } else if (itemInfo.level == 0 && `object`.name.equals(strname)) {




                holder.nameView!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color)))

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 0 && `object`.name == context.resources.getString(R.string.share)) {




                holder.nameView!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color)))

                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                // The share row is hidden only when sharing is explicitly 0. A null setting keeps
                // it visible.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings
                        ?.general_settings?.app_share_allowed_bool == 0
                ) {
                    holder.mainLay!!.visibility = View.GONE
                } else {
                    holder.mainLay!!.visibility = View.VISIBLE
                }
                val d = resources.getDrawable(R.drawable.nav_heart)
                d.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = d
            } else if (itemInfo.level == 0 && `object`.name == context.resources.getString(R.string.Blogs)) {


                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE

                holder.ImageView!!.background = null
                holder.ImageView!!.visibility = View.GONE

            } else if (itemInfo.level == 0 && `object`.name == context.resources.getString(R.string.Login)) {

                // The login row is hidden in both the guest and non-guest branches. The branches
                // differ only in whether the icon is cleared.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {


                    holder.nameView!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color)))

                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                } else {


                    holder.nameView!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color)))

                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE


                    holder.ImageView!!.background = null
                    holder.ImageView!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                }


            } else {

                if (itemInfo.level == 0) {

                    holder.nameView!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color)))
                    holder.ImageView!!.background = null
                    holder.ImageView!!.visibility = View.GONE
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                }
            }



            // Child levels reserve icon space with an INVISIBLE drawable so names stay aligned.
            // Levels 4 and 5 get this treatment only when they are not expandable.
            if (itemInfo.level == 1) {


                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE

                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

                holder.upperPartitionLineLay!!.visibility = View.GONE

                val d = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.ImageView!!.background = d
                holder.ImageView!!.visibility = View.INVISIBLE

            } else if (itemInfo.level == 2) {


                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

                val d = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.ImageView!!.background = d
                holder.ImageView!!.visibility = View.INVISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {


                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

                holder.upperPartitionLineLay!!.visibility = View.GONE

                val d = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                d.setTint(ContextCompat.getColor(this@HomeActivity,R.color.white))

                holder.ImageView!!.background = d
                holder.ImageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 4 && !itemInfo.isExpandable) {


                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE

                val d = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                d.setTint(ContextCompat.getColor(this@HomeActivity,R.color.white))

                holder.ImageView!!.background = d
                holder.ImageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 5 && !itemInfo.isExpandable) {


                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE

                val d = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                d.setTint(ContextCompat.getColor(this@HomeActivity,R.color.white))
                holder.ImageView!!.background = d
                holder.ImageView!!.visibility = View.INVISIBLE
            }


            // A cat value above 14 hides the icon, and 0 forces it visible, overriding the
            // level-based choice made above. Values 1–14 keep that earlier choice.
            if (`object`.cat > 14) {
                holder.ImageView!!.visibility = View.GONE
            } else if (`object`.cat == 0) {
                holder.ImageView!!.visibility = View.VISIBLE
            }
            if (itemInfo.isExpandable) {
                // The clicked parent gets the primary color. Since non-clicked rows also use the
                // primary color, this currently looks the same as any other row.
                if (clickedObject != null && clickedObject == obj) {



                    convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                }

                holder.nameView!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color)))
                holder.arrowView!!.visibility = View.VISIBLE
                // The arrow points up when the row is expanded and down when collapsed, tinted
                // with the secondary color.
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.upppp else R.drawable.ic_keyboard_arrow_down_black_24dp)
                holder.arrowView!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                if (itemInfo.level == 0) {

                    holder.nameView!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color)))

                } else {

                    holder.nameView!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color)))

                }

                holder.arrowView!!.visibility = View.GONE
            }

            // The side line marks an expanded row and is hidden otherwise, so recycled views do
            // not keep it.
            if (itemInfo.isExpanded) {
                holder.ll_sideline!!.visibility = View.VISIBLE
                holder.ll_sideline!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color)))

            } else {
                holder.ll_sideline!!.visibility = View.GONE
            }

            return convertView
        }

    }


    /**
     * Appends item's descendants depth-first into `main`, directly after their parent. An item
     * with itemCount 0 adds nothing. A leaf item is appended itself, with itemCount / 20 as its
     * count, so 45 gives 2 with the remainder discarded.
     */
    fun addHierarchy(main: ArrayList<BaseItem>, tmp: BaseData, item: Entity) {
        if (item.itemCount == 0) {

        } else if (item.children!!.isEmpty()) {

            main.add(
                BaseItem(
                    item.text,
                    item.itemCount / 20,
                    item.itemId,
                    item.children!!.isEmpty(),
                    tmp.hierarchy.size
                )
            )
            return
        } else if (item.children!!.size != 0) {
            for (i in item.children!!.indices) {
                if (item.itemCount !== item.children!![i].entity!!.size) {
                    // Same ceiling page count as the top level. With page size 10, a child
                    // itemCount of 31 gives 4.
                    val temp = item.children!![i].itemCount / Constants.products_page_size
                    val temp2 = item.children!![i].itemCount % Constants.products_page_size
                    if (temp2 != 0) {
                        item.itemCount = temp + 1
                    } else {
                        item.itemCount = temp
                    }
                }

                try {
                    // The check always inspects children[0], never child i, so the first
                    // grandchild titled "All" is removed at most once per parent. The removal
                    // happens on the first pass through the loop.
                    if (item.children!![0].children!![0].subChildren!![0].parent_categories_boolean == false) {
                        if (item.children!![0].children!![0].text.equals(
                                "All",
                                ignoreCase = true
                            )
                        ) {
                            item.children!![0].children!![0].isallType = false
                            item.children!![0].children!!.removeAt(0)
                        }
                    }
                } catch (e: Exception) {
                }

                // Each child row carries the parent's itemId, not its own, and its raw itemCount
                // rather than a page count.
                main.add(
                    BaseItem(
                        item.children!![i].text,
                        item.children!![i].itemCount,
                        item.itemId,
                        item.children!![i].children!!.isEmpty(),
                        tmp.hierarchy.size
                    )
                )

                val bdata = BaseData()
                // Recursion descends into the child, so a null children list on any descendant
                // throws from this call.
                addHierarchy(main, bdata, item.children!![i])
            }
        }
    }

    /**
     * Returns the R.string.id resource. This is compared against top-level row names after HTML
     * entities are decoded.
     */
    fun getGetname(): String {
        return getString(R.string.id)
    }

    override fun onUpdateNeeded(updateUrl: String?) {

    }

    override fun getScreenTypeToRemove(screentype: Int) {
    }

    companion object {
        /**
         * Shared mutable name held on the companion, visible to any caller.
         */
        var serviceAccountJsonFileName = "MarketPlaceJson"

        /**
         * Callbacks for showing and hiding a progress spinner and for reporting that the network
         * is unavailable, with an optional message.
         */
        interface ReachabilityAlerter {
            fun showSpinner()

            fun hideSpinner()

            fun showNeworkUnavailable(message: String?)
        }
    }
}
