/*
 * Sets up a host with a single fragment. It adds the fragment on a fresh start and then tints the
 * status bar. On back it closes with a slide transition.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference

/**
 * Hosts the store's pages (AllPagesFragment), which reads this screen's "all_pages" bundle ("iv_back":
 * "yes" shows its back button).
 */
class AllPagesReplacementActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pages_replacement)
        // After recreation, the fragment manager restores the fragment already in the container.
        // Only a fresh start adds one, so no second copy is stacked.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container, AllPagesFragment.newInstance()).commit()

        // The status bar takes the store's header colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore?.theme?.base_style?.header_primary_color))
    }

    override fun onBackPressed() {
        finish()
        // The slide animation is set right after finish so that it applies to this closing.
        // super.onBackPressed then acts on an activity that is already finishing.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
