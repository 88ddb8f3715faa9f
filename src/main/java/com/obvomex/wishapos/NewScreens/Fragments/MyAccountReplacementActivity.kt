/*
 * Hosts the account screen: on first creation it loads MyAccountFragment into R.id.container and
 * sets up a toolbar whose title, colors and back controls come from the layout and the selected
 * store's theme. onCreate runs initViews before setUiColor, because the color step dereferences
 * with !! the views that initViews looks up. The back icon, a touch on the back row, the home menu
 * item and system back all end in finish(), and system back also plays a slide animation.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

class MyAccountReplacementActivity : AppCompatActivity() {


    /**
     * Toolbar views start null and are filled by initViews; later code uses !! on them, so they
     * must be looked up before setUiColor runs.
     */
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    var textRewardPoints: TextView? = null

    /**
     * Header colors of the selected store's theme; when null, setUiColor leaves every default
     * color in place.
     */
    private var baseStyle: BaseStyle? = null
    var mFragment: Fragment? = null


    private fun getFragment(): Fragment {
        return MyAccountFragment.newInstance()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account_replacement)
        initViews()
        setUiColor()
        // Skipped after recreation because the fragment manager restores the fragment already in
        // the container; adding again would place a second copy.
        if (savedInstanceState == null) addFrag()

    }


    private fun initViews() {
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text = getString(R.string._myAccount)
        iv_cart!!.visibility = View.GONE
        card_toolbar = findViewById(R.id.card_toolbar)
        card_toolbar!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
            finish()

        }

        // On ACTION_DOWN the activity finishes at once, without waiting for release; the event
        // still goes to the view's own onTouchEvent and its result is returned, or true if the
        // view is null.
        ll_back!!.setOnTouchListener { view, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            view?.onTouchEvent(motionEvent) ?: true
        }

    }

    private fun setUiColor() {
        // A missing store or theme falls back to an empty default object, so base_style is read
        // without chained null checks; base_style itself can still be null, which the next check
        // handles.
        val mSelectedStoreData = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = mSelectedStoreData.theme ?: Theme()
        baseStyle = theme.base_style

        if (baseStyle != null) {
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // SRC_IN keeps the icon's shape and replaces its pixels with the secondary header
            // color.
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
            // statusBarColor exists only from API 21, and the system paints it only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = getWindow()
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar up button takes the same path as system back, then hides the soft
            // keyboard; returning true marks the item as handled.
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)

                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    public override fun onBackPressed() {
        // finish() comes first so the slide-in-left/slide-out-right pair replaces the default exit
        // transition.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()


    }


    /**
     * The instance kept in mFragment serves only for the type check; the committed fragment is a
     * fresh newInstance(), added under the tag Constants.myAccountFragment with a back-stack
     * entry, while any other type would be added without tag or back-stack entry.
     */
    private fun addFrag() {
        // Get fragment
        mFragment = getFragment()

        // Load initial fragment
        mFragment?.let {
            if (it is MyAccountFragment) {
                val fragmentManager = supportFragmentManager.beginTransaction()
                fragmentManager.replace(R.id.container, MyAccountFragment.newInstance(), Constants.myAccountFragment)
                fragmentManager.addToBackStack(Constants.myAccountFragment)
                fragmentManager.commit()
            } else
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, it)
                    .commit()
        }

    }

}
