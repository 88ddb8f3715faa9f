/*
 * Shows a terms-and-conditions screen and colours its header to match the selected store. onCreate
 * inflates the layout, then initViews binds the toolbar views, sets the title, hides the cart icon
 * and makes the back icon close the screen. setUiColor then reads the selected store from
 * SharedPreference and applies its header colours to the status bar, toolbar, title and back icon.
 * setUiColor uses the bound views with !!, so it must run after initViews.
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

class Activity_termsandcondition : AppCompatActivity() {
    private var baseStyle: BaseStyle? = null
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_termsandcondition)
        // Runs first so that setUiColor finds the toolbar views already bound and non-null.
        initViews()
        setUiColor()
    }

    private fun initViews() {
        card_toolbar = this.findViewById(R.id.card_toolbar)
        iv_back = this.findViewById(R.id.iv_back)
        iv_cart = this.findViewById(R.id.iv_cart)
        text_toolbar = this.findViewById(R.id.text_toolbar)
        text_toolbar!!.text = "Terms & Conditions"
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener { finish() }
    }

    private fun setUiColor() {
        // Falls back to a default StoreData and then a default Theme, so the lookup chain never
        // dereferences null; if base_style is still null, the whole colour block is skipped and
        // the layout's own colours stay.
        val store =
            SharedPreference.getInstance().getSelectedStore() ?: StoreData()
        val theme = store.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(
                this,
                R.anim.add_to_cart_slide_up
            )
            val window = window
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // finally change the color
            window.statusBarColor = Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle?.header_primary_color
                )
            )

            // The status bar and the toolbar card share header_primary_color, while the title and
            // back icon below share header_secondary_color.
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            // SRC_IN keeps the icon's alpha shape and replaces its visible pixels with the tint
            // colour.
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }
}
