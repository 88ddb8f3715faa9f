/*
 * Shows a screen that lists the store's "new_pages" dashboard entries in a vertical RecyclerView,
 * under a toolbar whose buttons, colours and optional banner ad come from the selected store's
 * theme held by SharedPreference. onViewCreated does all setup in order: it places the ad, reads
 * the host activity's "all_pages" bundle to choose between back-button mode and hamburger mode,
 * and decides whether the cart icon shows. It then loads dashboard items from the Room database
 * and finally calls setMarker and setUiColor. The cart badge count is refreshed again in onResume,
 * and the back button, the back area and the android.R.id.home item all finish the host activity.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.dummyDashboard.SectionListDataAdapter_BottomMenu_list
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import java.util.ArrayList

/**
 * The view fields are looked up in onViewCreated, so setMarker, setUiColor and the click handlers,
 * which dereference them with !!, depend on that having run first.
 */
class AllPagesFragment : Fragment() {
    var cartMarker : TextView? = null
    var cartLay : FrameLayout? = null
    var iv_hamburger : ImageView? = null
    private var hamburger : LinearLayout? = null
    private var ll_back : LinearLayout? = null

    /**
     * Holds the "iv_back" string from the host's "all_pages" bundle; only the exact value "yes"
     * switches the screen to back-button mode, and null or any other value gives hamburger mode.
     */
    private var bundleValue: String? =""

    var text_toolbar : TextView? = null
    var card_toolbar : CardView? = null
    var iv_back: ImageView? = null
    var cart_image: ImageView? = null
    /**
     * Set by setUiColor from the theme's base_style; when it is null no header colours are
     * applied.
     */
    private var baseStyle: BaseStyle? = null
    lateinit var recycler: RecyclerView
    internal lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: SectionListDataAdapter_BottomMenu_list



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    companion object {
        /**
         * Takes no arguments, because the screen's mode comes from the host activity's intent
         * rather than from fragment arguments.
         */
        fun newInstance(): Fragment{
            return AllPagesFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; all lookups and wiring wait for onViewCreated, once the view
        // exists.
        return inflater.inflate(R.layout.activity_all_pages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A banner is added only when page_lists_toggle is 1, and only the first entry of
        // page_lists_ads is used: its ad_position picks the top or bottom container, and any other
        // position adds nothing. A missing level in the chain, such as a null android block or an
        // empty ads list, throws and is caught here, so the screen continues without an ad.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!
                    .app_monetization != null
            ) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!
                        .app_monetization!!.android!!.page_lists_toggle == 1
                ) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!
                            .app_monetization!!.android!!.page_lists_ads!!.get(0)
                            .ad_position.equals("top")
                    ) {
                        // The AdView gets its size and unit id before loadAd is called, and it is
                        // attached to its container before the request is made.
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!
                                .app_monetization!!.android!!
                                .page_lists_ads!!.get(0).ad_unit_id

                        (view.findViewById<View>(R.id.adViewTop) as RelativeLayout).addView(adView)
                        adView.loadAd(AdRequest.Builder().build())
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!
                            .app_monetization!!.android!!.page_lists_ads!!.get(0)
                            .ad_position.equals("bottom")
                    ) {
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!
                                .app_monetization!!.android!!
                                .page_lists_ads!!.get(0).ad_unit_id

                        (view.findViewById<View>(R.id.adViewBottom) as RelativeLayout).addView(adView)
                        adView.loadAd(AdRequest.Builder().build())
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The bundle is read from the activity's intent, so the same fragment behaves differently
        // depending on how its host was started: a bundle with iv_back set to "yes" shows the back
        // area, while no bundle keeps bundleValue at its initial value and shows the hamburger.
        val bundle = requireActivity().intent.getBundleExtra("all_pages")
        if (bundle != null) {
            bundleValue = bundle.getString("iv_back")
        }

        recycler=view.findViewById(R.id.allPagesRecycler)
        ll_back = view.findViewById(R.id.ll_back)
        iv_back =view.findViewById(R.id.iv_back)

        // Tapping the back arrow goes through onBackPressed, which closes the keyboard and
        // finishes the host activity.
        iv_back!!.setOnClickListener {
            onBackPressed()

        }

        hamburger=view.findViewById(R.id.hamburger)
        iv_hamburger=view.findViewById(R.id.iv_hamburger)

        cart_image=view.findViewById(R.id.cart_image)
        text_toolbar=view.findViewById(R.id.text_toolbar)
        card_toolbar=view.findViewById(R.id.card_toolbar)
        cartLay = view.findViewById(R.id.cartLay)
        cartMarker = view.findViewById(R.id.cartMarker)

        text_toolbar!!.setText(resources.getString(R.string.all_pages))

        // Back-button mode: the cart icon shows only when enable_cart_badge is non-zero and
        // disable_login_signup_module is 0. The first check needs theme, app_settings and
        // product_settings present, while the second substitutes default objects for missing
        // levels, so a missing flag counts as 0.
        if (bundleValue.equals("yes")) {
            ll_back!!.visibility = View.VISIBLE
            if (SharedPreference.getInstance().selectedStore!!.theme!!
                    .app_settings!!.product_settings!!.enable_cart_badge != 0
            ) {
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                        .app_settings ?: AppSettings()).general_settings ?: GeneralSettings())
                        .disable_login_signup_module ?: 0) == 0
                ) {
                    cartLay!!.visibility = View.VISIBLE
                } else {
                    cartLay!!.visibility = View.GONE
                }
            } else {
                cartLay!!.visibility = View.GONE
            }

        } else {
            // Hamburger mode: the side-menu button shows only when menu_type is neither empty nor
            // null.
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != ""  &&
                SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != null){

                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            }

            // Every bottom-menu item whose item_type contains "cart" is checked. Status 1 hides
            // the toolbar cart; any other status applies the same badge and login checks as
            // back-button mode. With two cart items, say status 1 then status 0, the second
            // decides. If no item matches, cartLay keeps its layout visibility, and if the chain
            // to bottom_menu_items is missing, the catch applies the badge and login checks
            // instead.
            try {
                for (bottom_menu_items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (bottom_menu_items.item_type.contains("cart")) {
                        if (bottom_menu_items.status == 1) {
                            cartLay!!.visibility = View.GONE
                        } else {
                            if (SharedPreference.getInstance().selectedStore!!.theme!!
                                    .app_settings!!.product_settings!!
                                    .enable_cart_badge != 0
                            ) {
                                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                                        .app_settings ?: AppSettings()).general_settings ?: GeneralSettings())
                                        .disable_login_signup_module ?: 0) == 0
                                ) {
                                    cartLay!!.visibility = View.VISIBLE
                                } else {
                                    cartLay!!.visibility = View.GONE
                                }
                            } else {
                                cartLay!!.visibility = View.GONE

                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!
                        .app_settings!!.product_settings!!
                        .enable_cart_badge != 0) {
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                            .app_settings ?: AppSettings()).general_settings ?: GeneralSettings())
                            .disable_login_signup_module ?: 0) == 0
                    ) {
                        cartLay!!.visibility = View.VISIBLE
                    } else {
                        cartLay!!.visibility = View.GONE
                    }
                } else {
                    cartLay!!.visibility = View.GONE
                }
            }
            // The back area is hidden in this mode, though the touch listener below is still
            // attached to it.
            ll_back!!.visibility = View.GONE
        }

        // Finishes the activity on ACTION_DOWN, before the gesture completes, then passes the
        // event to the view's own handling and returns that result, or true when v is null.
        ll_back!!.setOnTouchListener { v, event -> if (event?.action == MotionEvent.ACTION_DOWN) { (context as Activity).finish() }; v?.onTouchEvent(event) ?: true }

        // Each tap starts SideMenuActivity on top of the current activity.
        hamburger!!.setOnClickListener(View.OnClickListener {
            startActivity(Intent(context, SideMenuActivity::class.java))
        })

        // Dashboard items are read from the database on a worker thread; wait for it to finish
        var DashboardItems: ArrayList<DashboardItems>? = null
        // Besides waiting, join makes the worker's write to DashboardItems visible to this thread,
        // so the code below sees either the loaded list or null.
        val thread = Thread(Runnable { DashboardItems = AppDataBase.getAppDatabase(context as Activity).dashboardItemsDao().getDashboardArrayList() as ArrayList<DashboardItems>? })
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        try {
            var product_list = ArrayList<Product>()
            // If several items are named "new_pages", the last one's value is used, and if none
            // is, the adapter gets an empty list. A null DashboardItems or a null value throws,
            // and the catch below leaves the recycler without an adapter.
            for (items in DashboardItems!!){
                if (items.name == "new_pages"){
                    product_list = items.value!!
                }
            }


            val adapter = SectionListDataAdapter_BottomMenu_list(context as Activity, product_list)
            // Entries are laid out top to bottom with a vertical, non-reversed
            // LinearLayoutManager.
            linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recycler.layoutManager = linearLayoutManager
            recycler.adapter = adapter


        } catch (ignored: Exception) {
        }


        // Both calls come after every view lookup, since each dereferences the view fields with
        // !!.
        setMarker()
        setUiColor()

        // Opens the cart screen with "iv_back" = "yes" in a bundle under the "extra" key, the same
        // flag shape this screen reads from "all_pages".
        cartLay!!.setOnClickListener {
            val intent = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)

        }


    }

    /**
     * The toolbar home item behaves like the back arrow; every other item falls through to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Puts the size of SharedPreference's cart list on the badge, so 3 products show "3". An empty
     * list hides the badge, and a null list leaves the badge as it was.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val cartProducts = SharedPreference.getInstance().cartProductsArrayList.size
            if (cartProducts > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = cartProducts.toString() + ""
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Runs again on every resume so the count reflects changes made on another screen, such as the
     * cart opened from this one.
     */
    override fun onResume() {
        super.onResume()
        setMarker()
    }

    /**
     * Falls back to default StoreData and Theme objects when those levels are missing, so a
     * missing base_style skips all tinting. Each colour string passes through
     * Helper.colorcodeverify before Color.parseColor. The header primary colour paints
     * backgrounds, and the secondary colour tints icons and text.
     */
    private fun setUiColor() {
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            (view?.findViewById<View>(R.id.search) as ImageView).drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                )
            )
            (view?.findViewById<View>(R.id.cart) as ImageView).drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                )
            )

            (view?.findViewById<View>(R.id.toolbar) as Toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            (view?.findViewById<View>(R.id.toolbar_title) as AppTextViewMedium).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))


            // The badge colours sit in their own try, so a missing setting or an unparseable
            // colour leaves the badge's default look without undoing the tinting above. The
            // background colour is parsed directly, without Helper.colorcodeverify.
            try {
                DrawableCompat.setTint(
                    DrawableCompat.wrap(cartMarker!!.background),
                    Color.parseColor(
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour
                    )
                )
                cartMarker!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)
                    )
                )
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Closes the soft keyboard through Helper, then finishes the host activity. It is a plain
     * method rather than an override, reached from iv_back and the home menu item.
     */
    fun onBackPressed() {
        Helper.closeKeyboard(context as Activity)
        (context as Activity).finish()
    }
}
