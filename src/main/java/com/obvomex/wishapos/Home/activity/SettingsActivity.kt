/*
 * Hosts the settings screens in one fragment container and controls movement between them. The
 * Settings fragment is placed on first creation, and the back key is mapped by hand. The store and
 * currency pickers return to StoreAndCurrency. StoreAndCurrency returns to Settings after clearing
 * the temporary store and currency selections, and Settings closes the activity. The toolbar
 * heading can be changed through setToolbarTitle.
 */
package com.obvomex.wishapos.Home.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.Home.fragment.CurrencyFragment
import com.obvomex.wishapos.Home.fragment.Settings
import com.obvomex.wishapos.Home.fragment.StoreAndCurrency
import com.obvomex.wishapos.Home.fragment.StoreFragment
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

class SettingsActivity : AppCompatActivity() {

    var mFragment: Fragment? = null

    /**
     * Each read creates a new Settings instance.
     */
    private val fragment: Fragment?
        get() = Settings.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        initviews()
        // Runs only on first creation. After recreation the fragment manager restores the
        // container itself, and adding again would stack a second Settings.
        if (savedInstanceState == null) addFrag()

        // Runs after initviews, because the support action bar exists only once the toolbar has
        // been set.
        val img = resources.getDrawable(R.mipmap.back)
        supportActionBar!!.setHomeAsUpIndicator(img)


    }

    private fun initviews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    private fun addFrag() {

        mFragment = fragment
        if (mFragment != null) {
            if (mFragment is Settings) {
                // A new Settings instance is committed with the settings tag and pushed onto the
                // back stack.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, Settings.newInstance(), Constants.settings)
                        .addToBackStack(Constants.settings)
                        .commit()
            } else {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.container, mFragment!!).commit()
            }
        }
    }


    override fun onBackPressed() {

        // Chooses by the fragment now shown in the container, not by the back stack, so each
        // screen's parent is fixed here.
        val f = supportFragmentManager.findFragmentById(R.id.container)

        if (f is Settings) {
            finish()
        } else if (f is StoreFragment) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, StoreAndCurrency.newInstance(), Constants.storeAndCurrency)
                    .addToBackStack(Constants.storeAndCurrency)
                    .commit()
        } else if (f is StoreAndCurrency) {
            // The temporary store and currency choices are cleared before going back to Settings,
            // so they do not carry over.
            SharedPreference.getInstance()!!.tempSelectedStore = null
            SharedPreference.getInstance()!!.tempSelectedCurrency = null

            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, Settings.newInstance(), Constants.settings)
                    .addToBackStack(Constants.settings)
                    .commit()
        } else if (f is CurrencyFragment) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, StoreAndCurrency.newInstance(), Constants.storeAndCurrency)
                    .addToBackStack(Constants.storeAndCurrency)
                    .commit()
        } else {
            // Any other fragment, or none at all, falls back to the default back handling.
            super.onBackPressed()
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setToolbarTitle(title: String) {

        // Sets the custom toolbar_title view, not the action bar's own title.
        val toolbarTitle = findViewById<AppTextViewMedium>(R.id.toolbar_title)
        toolbarTitle.text = title
    }
}
