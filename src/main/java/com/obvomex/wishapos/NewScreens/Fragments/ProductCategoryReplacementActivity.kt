/*
 * Hosts a product category listing: it reads a category id from the "extra" bundle and a section
 * label from the Constants.DASHBOARD bundle, uses the label as the toolbar title, and loads
 * ProductCategoryFragment into R.id.container on first creation. onCreate must set title before
 * setUiColor, which copies it into the toolbar, and initView must run before setUiColor, which
 * uses the toolbar views with !!. Back actions finish the activity, some with a slide animation,
 * and the cart icon opens CartReplacementActivity.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.content.Intent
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

class ProductCategoryReplacementActivity : AppCompatActivity() {

  var card_toolbar: CardView? = null
  var iv_back: ImageView? = null
  var ll_back: LinearLayout? = null
  var text_toolbar: TextView? = null
  var iv_cart: ImageView? = null
  private var baseStyle: BaseStyle? = null
  var mFragment: Fragment? = null
  /**
   * Receives the dashboard section label: empty when no dashboard bundle arrives, null when the
   * bundle lacks the label key.
   */
  var title: String? = ""
  var categoryId: String? = ""
  private var sectionNameLabel: String? = ""
  internal var dashboardBundle: Bundle?=null


  private fun getFragment(): Fragment {
    return ProductCategoryFragment.newInstance()
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_product_category_replacement)
    // Both bundles are optional; a missing one leaves categoryId or sectionNameLabel at its empty
    // default.
    val extra = intent.getBundleExtra("extra")
    if (extra != null) {
      categoryId = extra.getString(Constants.CATEGORY_ID)
    }
    dashboardBundle = intent.getBundleExtra(Constants.DASHBOARD)
    if (dashboardBundle != null) {
      sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)
    }
    title = sectionNameLabel
    initView()
    setUiColor()
    // Skipped after recreation because the fragment manager restores the fragment already in the
    // container.
    if (savedInstanceState == null) addFrag()
  }


  private fun initView() {
    card_toolbar = findViewById(R.id.card_toolbar)
    card_toolbar!!.visibility = View.GONE
    iv_back = findViewById(R.id.iv_back)
    ll_back = findViewById(R.id.ll_back)
    iv_cart = findViewById(R.id.iv_cart)
    text_toolbar = findViewById(R.id.text_toolbar)
    // This text stays only when baseStyle is null, because setUiColor otherwise replaces it with
    // title.
    text_toolbar!!.text = "Change Password"
    iv_cart!!.visibility = View.GONE
    // The back icon finishes with the slide animation, while the back row below finishes on
    // ACTION_DOWN without it.
    iv_back!!.setOnClickListener {
      finish()
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    ll_back!!.setOnTouchListener { view, motionEvent ->
      if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
        finish()
      }
      // The event still reaches the view's own onTouchEvent and its result is returned, or true
      // when the view is null.
      view?.onTouchEvent(motionEvent) ?: true
    }


    // The cart sends an "extra" bundle whose "iv_back" is "yes" and does not finish, so this
    // screen stays underneath the cart.
    val cart = findViewById<ImageView>(R.id.cart)
    cart.setOnClickListener(View.OnClickListener {
      val intent = Intent(this@ProductCategoryReplacementActivity, CartReplacementActivity::class.java)
      val cartextra = Bundle()
      cartextra.putString("iv_back","yes")
      intent.putExtra("extra", cartextra)
      startActivity(intent)
    })

  }

  private fun setUiColor() {
    val mSelectedStoreData = SharedPreference.getInstance().selectedStore ?: StoreData()
    val theme = mSelectedStoreData.theme ?: Theme()
    baseStyle = theme.base_style

    // Title, colors and status bar are all applied only when the store theme has a base style.
    if (baseStyle != null) {
      text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
      card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
      text_toolbar!!.text = title
      // statusBarColor exists only from API 21, and the system paints it only with
      // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val window: Window = getWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
      }
      iv_back!!.setColorFilter(
        Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
        android.graphics.PorterDuff.Mode.SRC_IN
      )
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {

    when (item.itemId) {
      android.R.id.home -> {
        // The toolbar up button takes the same path as system back, then hides the soft keyboard;
        // returning true marks the item as handled.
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


  private fun addFrag() {
    // Get fragment
    mFragment = getFragment()

    // Load initial fragment
    mFragment?.let {
      // The instance from getFragment serves only for this check; a fresh newInstance() is
      // committed under the tag Constants.productCategoryFragment with a back-stack entry.
      if (it is ProductCategoryFragment) {
        val fragmentManager = supportFragmentManager.beginTransaction()
        fragmentManager.replace(R.id.container, ProductCategoryFragment.newInstance(), Constants.productCategoryFragment)
        fragmentManager.addToBackStack(Constants.productCategoryFragment)
        fragmentManager.commit()
      } else
        supportFragmentManager.beginTransaction()
          .replace(R.id.container, it)
          .commit()
    }

  }
}
