/*
 * Hosts the cart screen: it places a CartFragment in the container, colours the header and status
 * bar from the selected store's theme, and shows a sign-in label only when the store's checkout
 * login reminder is on and the user is a guest. onCreate runs initViews, addFrag and setUiColor in
 * that order, because setUiColor dereferences views that initViews looks up. Cart rows and the
 * fragment share state through this activity: discount, the coupon getter, setTotalForCart and the
 * companion fields.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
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

import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.CartProductVerify
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.NewScreens.SocialSignIn
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

class CartReplacementActivity : AppCompatActivity(), View.OnClickListener {

    private var back: ImageView? = null
    private var title: TextView? = null
    private var signIn: TextView? = null
    private var baseStyle: BaseStyle? = null
    private var ll_back: LinearLayout? = null
    private var toolbar: CardView? = null
    var mFragment: Fragment? = null
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Each flag starts false and is set only by initViews from the store's account settings. It
     * stays false when the setting is missing or its value is not a String.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false
    // read and set by the cart rows of MyAdapter_cartItems: the coupon's share of the total, the
    // applied coupon, and the totals drawn by the cart fragment
    var discount = 0f
    /**
     * Read from SharedPreference on every access, so it always gives the currently stored result.
     */
    val applyCouponResult get() = SharedPreference.getInstance().couponAppliedResult
    /**
     * Unchecked cast: this works because getFragment only returns a CartFragment. It throws if
     * mFragment is still null, or holds any other type.
     */
    fun setTotalForCart(total: Double) = (mFragment as CartFragment).setTotalForCart(total)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_replacement)
        initViews()
        addFrag()
        setUiColor()
        // Read again after setUiColor set it, here without the theme fallbacks. A null colour
        // makes Color.parseColor throw, the empty catch swallows it, and the status bar keeps
        // setUiColor's colour.
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                val window: Window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        } catch (e: Exception) {
        }
    }

    private fun initViews() {
        ll_back = findViewById(R.id.ll_back)
        toolbar = findViewById(R.id.CartToolbar)
        toolbar!!.visibility = View.GONE
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        title!!.setText(R.string.cart)
        signIn = findViewById(R.id.signIn)
        signIn!!.setText(R.string._signin)
        signIn!!.setOnClickListener(this)
        try {
            // A null settings list makes the !! below throw; the catch logs it and all three flags
            // stay false.
            var settttings = SharedPreference.getInstance().selectedStore?.account_settings
            // Each loop scans the whole list for one id, so with duplicate ids the last String
            // value wins. Example: "yes" sets the flag true, while "no" or "YES" sets it false; a
            // non-String value leaves it unchanged.
            for (setttingss in settttings!!) {
                if (setttingss.id == "woocommerce_enable_signup_and_login_from_checkout") {
                    if (setttingss.value is String) {
                        if (setttingss.value == "yes") {
                            woocommerce_enable_myaccount_registration = true
                        } else {
                            woocommerce_enable_myaccount_registration = false

                        }

                    }
                }
            }
            for (setttingss in settttings!!) {
                if (setttingss.id == "woocommerce_enable_guest_checkout") {

                    if (setttingss.value is String) {
                        if (setttingss.value == "yes") {
                            woocommerce_enable_guest_checkout = true
                        } else {
                            woocommerce_enable_guest_checkout = false

                        }

                    }
                }
            }
            for (setttingss in settttings!!) {
                if (setttingss.id == "woocommerce_enable_checkout_login_reminder") {

                    if (setttingss.value is String) {
                        if (setttingss.value == "yes") {
                            woocommerce_enable_checkout_login_reminder = true
                        } else {
                            woocommerce_enable_checkout_login_reminder = false

                        }

                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()

        }

        // The three flags are never null here, so exactly one branch runs. The eight cases reduce
        // to one rule: the label is VISIBLE only when the login reminder is on and IS_GUEST is
        // true; guest checkout and registration never change the result. Example: reminder true,
        // guest checkout false, registration true and a guest user give VISIBLE.
        if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {

            val isGuest = SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
            if (isGuest) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
            }

        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {
            val isGuest = SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
            if (isGuest) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {
            val isGuest = SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
            if (isGuest) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {
            val isGuest = SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
            if (isGuest) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
            val isGuest = SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
            if (isGuest) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            val isGuest = SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
            if (isGuest) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
            val isGuest = SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
            if (isGuest) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            val isGuest = SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
            if (isGuest) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
            }
        }
        // Finishes on the first finger-down rather than on a click, then hands the event to the
        // view's own handling; a null view reports it as consumed.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            v?.onTouchEvent(event) ?: true
        }
    }

    private fun setUiColor() {
        // Defaults avoid a null dereference when no store or theme is saved; header colours are
        // applied only when the theme has a base style.
        val store = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = store.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            // Colours pass through Helper.colorcodeverify before Color.parseColor, which throws on
            // a string it cannot parse. back, title, signIn and toolbar must already be found by
            // initViews, or the !! fails.
            back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            signIn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
        }
        // On API 21 and up the window draws its own system bar background and translucent status
        // is cleared, so statusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
        }
    }

    /**
     * Always builds a new CartFragment; addFrag and setTotalForCart both depend on that type.
     */
    private fun getFragment(): Fragment? {
        return CartFragment.newInstance()
    }

    private fun addFrag() {

        mFragment = getFragment()
        if (mFragment != null) {

            // This branch commits a fresh CartFragment under the cart tag and adds it to the back
            // stack, so the fragment shown is not the one held in mFragment. The other branch
            // shows mFragment itself, with no back stack entry.
            if (mFragment is SocialSignIn) {

                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, CartFragment.newInstance(), Constants.cartFragment)
                    .addToBackStack(Constants.cartFragment).commit()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!)
                    .commit()
            }

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.signIn -> {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                // Saves "cart" under Constants.location. Because the login screen is started
                // before finish, the cart is not left on the activity stack.
                SharedPreference.getInstance().putString(Constants.location, "cart")
                finish()
                Helper.closeKeyboard(this)
            }
        }
    }

    /**
     * Shared by every instance and kept for the life of the process; they start empty and null.
     */
    companion object {
        var shipping_Amount = ""
        var cartproductverify: CartProductVerify? = null

    }
}
