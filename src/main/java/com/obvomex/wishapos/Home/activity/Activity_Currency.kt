/*
 * Shows a currency screen. Its toolbar is titled for currency, the cart icon is hidden and the
 * back icon closes the screen. The status bar and toolbar are then recolored from the saved store
 * theme. onCreate must call initViews before setUiColor, because setUiColor uses the view fields
 * that initViews assigns. Reversing the order would throw a NullPointerException.
 */
package com.obvomex.wishapos.Home.activity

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
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference

class Activity_Currency : AppCompatActivity() {

    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    var card_toolbar: CardView? = null
    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency)
        initViews()
        setUiColor()
    }

    private fun initViews() {
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text=getString(R.string._currency)

        // The cart icon is hidden since this screen has nothing to do with the cart.
        iv_cart!!.visibility=View.GONE

        // Only the back icon itself closes the screen.
        iv_back!!.setOnClickListener {
            finish()
        }
    }

    private fun setUiColor() {
        // If nothing is saved, empty StoreData and Theme objects stand in, so reading the theme
        // cannot throw here.
        val selectedStore = SharedPreference.getInstance().selectedStore ?: StoreData()
        baseStyle = (selectedStore.theme ?: Theme()).base_style
        // When there is no base style, the layout keeps its own colors.
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The primary header color sets the status bar and toolbar background, and the
            // secondary color sets the title text and back icon tint. parseColor throws if
            // colorcodeverify returns a string it cannot parse.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))

            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
    }

}
