/*
 * Presents a themed list of sort choices. onCreate binds the toolbar views and colors them from
 * the saved store theme. It then builds the choice list from the stored WooCommerce settings entry
 * for the default catalog order, sorts it alphabetically and hands it to MyAdapter_sortTypes.
 * setTimeSlot saves the given id under the "shortingValue" key and closes the screen.
 */
package com.obvomex.wishapos.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.MyAdapter_sortTypes
import com.obvomex.wishapos.Utils.SharedPreference
import java.util.Collections

class ActivityShorting : AppCompatActivity() {
    var rv_shortingdata: RecyclerView? = null
    internal var adapterCartItems: RecyclerView.Adapter<*>? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    /**
     * This list is filled only from the matching settings entry. If no entry matches, it stays
     * empty and the list shows no rows.
     */
    internal var sortTypeArrayList = ArrayList<String>()
    private var baseStyle: BaseStyle? = null
    var card_toolbar: CardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shorting)
        rv_shortingdata = findViewById(R.id.rv_shortingdata)
        iv_back = findViewById(R.id.iv_back)
        text_toolbar = findViewById(R.id.text_toolbar)
        ll_back = findViewById(R.id.ll_back)

        iv_cart = findViewById(R.id.iv_cart)
        // The cart icon is hidden because this screen only offers sort choices.
        iv_cart!!.setVisibility(View.GONE)

        // The back arrow is replaced by a cross icon and set to 40 by 40. Layout params take raw
        // pixels, not dp, so the icon's on-screen size changes with screen density.
        iv_back!!.setImageResource(R.drawable.n_cross)
        iv_back!!.layoutParams.height = 40
        iv_back!!.layoutParams.width = 40
        card_toolbar = findViewById(R.id.card_toolbar)
        // A missing store or theme falls back to default objects, so this line does not throw. The
        // colors below are applied only when the resulting base_style is non-null.
        val selectedStore = SharedPreference.getInstance().selectedStore ?: StoreData()
        baseStyle = (selectedStore.theme ?: Theme()).base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Helper.colorcodeverify supplies the string for Color.parseColor. parseColor throws
            // IllegalArgumentException if that string is not a color it can parse. The primary
            // header color goes to the status bar and toolbar background, and the secondary color
            // goes to the title and the back icon.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // SRC_IN replaces the icon's own color with the header color while keeping its shape.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }

        text_toolbar!!.text = getString(R.string.sortBy)
        // The whole back area closes the screen, not just the icon inside it.
        ll_back!!.setOnClickListener(View.OnClickListener { finish() })
        val openedStore = SharedPreference.getInstance().wooCommerceSettingsList
        // Each entry with this id clears the list before adding its labels. If several entries
        // match, only the last one's labels remain.
        for (i in openedStore) {
            if (i.id == "woocommerce_default_catalog_orderby") {
                sortTypeArrayList.clear()
                sortTypeArrayList.add(i.options.price)
                sortTypeArrayList.add(i.options.date)
                sortTypeArrayList.add(i.options.rating)
                sortTypeArrayList.add(i.options.popularity)
                sortTypeArrayList.add(i.options.menu_order)
                // A fixed label is added after the five option labels, so a match gives six
                // entries.
                sortTypeArrayList.add("Sort by price (desc)")
            }
        }
        val mLayoutManagerCartItems: LinearLayoutManager = LinearLayoutManager(this@ActivityShorting, LinearLayoutManager.VERTICAL, false)
        rv_shortingdata!!.layoutManager = mLayoutManagerCartItems
        var llParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            // The list is sorted case-insensitively, so rows appear in alphabetical order of their
            // labels, not in the order they were added.
            Collections.sort(sortTypeArrayList, String.CASE_INSENSITIVE_ORDER)
        adapterCartItems = MyAdapter_sortTypes(this@ActivityShorting, sortTypeArrayList)
        // The RecyclerView is set to full width, and its height wraps its rows.
        rv_shortingdata!!.layoutParams = llParams
        rv_shortingdata!!.adapter = adapterCartItems
    }

    /**
     * The type argument is not used. Only id is saved before the screen finishes.
     */
    fun setTimeSlot(type: String, id: String) {
        SharedPreference.getInstance().putString("shortingValue", id)
        finish()
    }
}
