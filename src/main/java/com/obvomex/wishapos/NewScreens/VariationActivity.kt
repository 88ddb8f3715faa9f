/*
 * Shows a picker screen listing the distinct variation strings passed in through the
 * "Variation_Value" intent extra, styled with the selected store's header colors. onCreate reads
 * the extra and then calls initview, which binds the toolbar views and fills the list through
 * setRecyclerData; setUiColor runs next and tints the status bar and toolbar. setUiColor has to
 * follow initview because it dereferences the toolbar views with !!. The activity passes itself to
 * NewVariationAdapter as the RemoveItem callback.
 */
package com.obvomex.wishapos.NewScreens

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.Adapters.NewVariationAdapter
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.presenter.RemoveItem

class VariationActivity : AppCompatActivity(), RemoveItem {
    internal lateinit var arrayList: ArrayList<String>
    internal lateinit var variationList: ArrayList<String>
    internal lateinit var variationRecycler: RecyclerView
    internal lateinit var adapterVariation: RecyclerView.Adapter<*>
    var iv_back: ImageView? =null
    var iv_cart: ImageView? =null
    var text_toolbar: TextView? =null
    var card_toolbar: CardView? =null
    var recycler_variation: RecyclerView? =null
    private var baseStyle: BaseStyle? = null
    var clickVariant: RemoveItem? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_variation)
        clickVariant = this
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
        arrayList = ArrayList<String>()
        variationList = ArrayList<String>()
        // This replaces the empty list made just above, so the caller must always put this extra;
        // otherwise the non-null cast of a null result throws.
        arrayList = intent.getSerializableExtra("Variation_Value") as ArrayList<String>
        initview()
        setUiColor()
    }

    private fun initview() {
        card_toolbar =findViewById(R.id.card_toolbar)
        recycler_variation =findViewById(R.id.recycler_variation)
        iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back!!.setImageResource(R.drawable.coupon_cancel_icon)
        // These sizes are raw pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        iv_back!!.layoutParams.height = 40
        iv_back!!.layoutParams.width = 40
        iv_cart = findViewById<ImageView>(R.id.iv_cart)
        text_toolbar = findViewById<TextView>(R.id.text_toolbar)
        text_toolbar!!.text = getString(R.string.select)
        iv_cart!!.visibility = View.GONE
        // Plays the same transition used on entry before finishing, so the screen leaves the way
        // it opened.
        iv_back!!.setOnClickListener{
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            finish()
        }

        variationRecycler = findViewById(R.id.recycler_variation)
        setRecyclerData()


    }

    private fun setUiColor() {
        val selectedStore = SharedPreference.getInstance().selectedStore
        // Fall back to default store and theme values when nothing is selected
        val theme = (selectedStore ?: StoreData()).theme
        // A missing store or theme is replaced by a default object, but base_style can still be
        // null; in that case the block below is skipped and the default window colors stay.
        baseStyle = (theme ?: Theme()).base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Color.parseColor throws IllegalArgumentException if the verified code is not a valid
            // color string, which would crash the screen while it is being created.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)),PorterDuff.Mode.SRC_IN)
        }
    }

    private fun setRecyclerData() {
        arrayList.distinct()
        // Duplicates are removed by hashing, so the original order is lost; for example
        // ["Red","Blue","Red"] gives two rows in no guaranteed order.
        val distinct = ArrayList(HashSet(arrayList))
        val adapter = NewVariationAdapter(distinct, this)
        val layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // This is the same view as variationRecycler; the adapter is attached through the nullable
        // field.
        recycler_variation!!.layoutManager = layoutManager
        recycler_variation!!.adapter = adapter
    }

    /**
     * RemoveItem callback with an empty body, so any value passed in is ignored here.
     */
    override fun value(any: String) {

    }
}
