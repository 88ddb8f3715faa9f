/*
 * Hosts the order list: it loads MyOrdersFragment into R.id.container on first creation, tints the
 * status bar with the store's header color, and decides where back leads. A caller can pass a
 * bundle under "extra" whose "status" string controls that choice: "1" opens HomeActivity before
 * finishing, and any other value only finishes.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.NewScreens.SocialSignIn
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

class MyOrderReplacementActivity : AppCompatActivity() {

    /**
     * Stays "0" when no "extra" bundle is sent and becomes null when the bundle has no "status"
     * key; either way back only finishes.
     */
    private var status: String? = "0"
    internal var bundle: Bundle?= null
    private var baseStyle: BaseStyle? = null
    var mFragment: Fragment? = null

    private fun getFragment(): Fragment {
        return MyOrdersFragment.newInstance()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_replacement)
        // Any exception while reading the extras resets status to "0".
        try {
            bundle = intent.getBundleExtra("extra")
            if (bundle!=null)
                status = bundle!!.getString("status")

        }catch (e:Exception){
            status ="0"
        }

        // Skipped after recreation because the fragment manager restores the fragment already in
        // the container.
        if (savedInstanceState == null) addFrag()

        val mSelectedStoreData = SharedPreference.getInstance().selectedStore
        baseStyle = mSelectedStoreData?.theme?.base_style

        // A null or malformed header_primary_color makes Color.parseColor throw; the catch
        // swallows it, so the status bar keeps its default color instead of onCreate failing.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = getWindow()
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        }catch (e:Exception){

        }

    }


    private fun addFrag() {
        // Get fragment
        mFragment = getFragment()

        // Load initial fragment
        mFragment?.let {
            // Only a SocialSignIn instance leads to a tagged, back-stacked MyOrdersFragment;
            // otherwise the fragment from getFragment is added with no tag and no back-stack
            // entry.
            if (it is SocialSignIn) {
                val fragmentManager = supportFragmentManager.beginTransaction()
                fragmentManager.replace(R.id.container, MyOrdersFragment.newInstance(), Constants.myOrdersFragment)
                fragmentManager.addToBackStack(Constants.myOrdersFragment)
                fragmentManager.commit()
            } else
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, it)
                    .commit()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    public override fun onBackPressed() {
        // Example: opened with extra {status: "1"}, back starts HomeActivity and then finishes
        // this screen; with "0", null or no extra it only finishes.
        if (status == "1"){
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            finish()
        }
    }
}
