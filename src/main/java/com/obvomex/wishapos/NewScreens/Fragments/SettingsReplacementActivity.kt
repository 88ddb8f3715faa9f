/*
 * Hosts the settings screen in a single container. On first creation it places SettingsFragment in
 * R.id.container and colours the status bar from the selected store's theme. The toolbar home
 * button and the back key both finish the activity with a left-to-right slide. The fragment getter
 * returns a new instance on every read, and addFrag stores that instance in mFragment.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.NewScreens.SocialSignIn
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

class SettingsReplacementActivity : AppCompatActivity() {

    var mFragment: Fragment? = null
    private var baseStyle: BaseStyle? = null

    private val fragment: Fragment?
        get() = SettingsFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_replacement)

        // Skipped when state is restored, because the FragmentManager already reattaches the
        // previous fragment and a second replace would rebuild it needlessly.
        if (savedInstanceState == null) addFrag()

        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style

        // Tint the status bar with the store's header colour; a missing colour is ignored
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // Drawing system bar backgrounds must be enabled and translucent status cleared
                // before the window honours statusBarColor.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        } catch (e: Exception) {
        }
    }

    private fun addFrag() {
        mFragment = fragment
        // If the built fragment is a SocialSignIn, a new SettingsFragment goes in under the
        // settings tag with a back-stack entry. Otherwise the built fragment replaces the
        // container directly and is not added to the back stack.
        mFragment?.let {
            if (it is SocialSignIn)
                supportFragmentManager!!.beginTransaction()
                    .replace(
                        R.id.container,
                        SettingsFragment.newInstance(),
                        Constants.settingsFragment
                    )
                    .addToBackStack(Constants.settingsFragment)
                    .commit()
            else
                supportFragmentManager!!.beginTransaction().replace(
                    R.id.container,
                    mFragment!!
                ).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up navigation is routed through onBackPressed, then the keyboard is closed; true
            // stops further handling of the item.
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
