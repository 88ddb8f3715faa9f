/*
 * Shows the shopping cart in a fragment: the products stored in SharedPreference, a subtotal,
 * optional coupon and rewards discounts, an order total, the points the order would earn, and a
 * checkout button. onViewCreated places an optional banner ad, then runs initViews and setUiColor.
 * onResume re-applies the stored language, which runs initViews again, recomputes the subtotal as
 * price_ times quantity, and posts the cart to the verify endpoint with checkout disabled until
 * the reply arrives. Requests go through NetworkAPICall: getAPIB builds each request and
 * SuccessCallBack or ErrorCallBack takes the reply. setTotalForCart and cartSetTotal read the
 * coupon and reward amounts from SharedPreference and fill the same labels, and the checkout
 * listener checks each product's status against the last verify response before opening a checkout
 * screen.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Home.activity.CartActivity
import com.obvomex.wishapos.Home.activity.CheckoutActivity
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Home.activity.NewCheckoutActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.CartProductVerify
import com.obvomex.wishapos.ModelClasses.RedeemPointsSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.CartQtyClick
import com.obvomex.wishapos.NewScreens.CouponActivity
import com.obvomex.wishapos.NewScreens.NewCartAdapter
import com.obvomex.wishapos.NewScreens.RedeemRewardsActivity
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.common.MainFragment
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.text.NumberFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements View.OnClickListener for the sign-in label, and CartQtyClick and CartSetTotal so that
 * NewCartAdapter can call back into it. initViews hands this fragment to the adapter for both
 * roles, which reaches cartClick and cartSetTotal below. Most view fields are nullable and are
 * filled by findViewById in initViews. Until initViews runs they are null, and the !! accesses
 * below throw.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal {
    internal var ctx: Context? = null


    private var couponText: LinearLayout? = null
    private var redeemText: LinearLayout? = null
    private var orderPoints: TextView? = null
    private var checkout: TextView? = null
    private var shopNow: Button? = null
    private var ll_back: LinearLayout? = null
    private var signIn: TextView? = null
    private var back: ImageView? = null
    private var title: TextView? = null
    private var rewardsAmount: TextView? = null
    private var subTotal: TextView? = null
    private var removeRewards: TextView? = null
    private var discountAmount: TextView? = null
    private var removeDiscount: TextView? = null
    private var totalAmount: TextView? = null
    private var redeem_rewards_text: TextView? = null
    private var apply_coupon_text: TextView? = null
    private var subtotal_text: TextView? = null
    private var rewards_text: TextView? = null
    private var coupon_discount_text: TextView? = null
    private var total_text: TextView? = null
    /**
     * lateinit: made visible in onResume while the verify request runs, and hidden again by
     * SuccessCallBack or ErrorCallBack.
     */
    internal lateinit var progress: ProgressBar
    private var couponRedeemLinear: LinearLayout? = null
    private var coupon_discount: LinearLayout? = null
    private var rewards_linear: LinearLayout? = null
    private var subTotal_linear: LinearLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var hamburger: LinearLayout? = null
    private var iv_hamburger: ImageView? = null
    var poweredRel: RelativeLayout? = null
    internal var powered_text: TextView? = null

    internal lateinit var cartItemsRecyclerView: RecyclerView
    /**
     * Replaced by a new NewCartAdapter every time initViews runs, so it is rebuilt on each
     * onResume as well.
     */
    internal lateinit var adapterCartItems: RecyclerView.Adapter<*>


    internal lateinit var spMain: SharedPreference
    /**
     * Read from SharedPreference in initViews and given to the adapter. getAPIB and
     * getObjectForRedeemPoints build request bodies from this list. The totals and the checkout
     * check instead read cartProductsArrayList from SharedPreference again each time.
     */
    internal lateinit var cartProducts: ArrayList<Product>
    /**
     * Optional product passed in the activity's extras under ProductsActivity.PRODUCT. It is
     * forwarded unchanged to whichever checkout activity opens, and may be null.
     */
    internal var product: Product? = null
    internal var bundle: Bundle? = null
    /**
     * Holds the "iv_back" value from the "extra" bundle. Only "yes" shows the back arrow and lets
     * the shop-now button act.
     */
    private var bundleValue: String? = ""
    private var toolbar: CardView? = null
    private var card_toolbar: CardView? = null
    private var recyclerRelative: RelativeLayout? = null

    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Lower-cased woocommerce_currency_pos value. The total methods recognise "left", "right",
     * "right_space" and "left_space", and any other value takes their final else branch. It stays
     * "left" when the setting is missing or its value is not a string.
     */
    internal var currencyposition = "left"
    private var redeemPointsSettings: RedeemPointsSettings? = null
    var redeemPointsRedemption: String? = null
    var maxPointsDiscount: String? = null
    var minPointsDiscount: String? = null
    var productMaxDiscount: String? = null
    /**
     * Points earn ratio in the form "first:second", for example "1:2". initViews splits it into
     * first and second.
     */
    var rewardRatio: String? = null
    var customerId: String? = null
    private var api: API? = null
    private var balance: String? = null
    /**
     * Total after coupon and reward discounts, set by whichever total method ran last. The
     * checkout listener stores it as TOTAL_PRICE_OF_CART, and rewardPoints turns it into earned
     * points.
     */
    private var finalcartvalue = 0f
    var subscription_add_ons = SubscriptionAddOns()
    /**
     * Running subtotal, rebuilt from zero as the sum of price_ times quantity before each
     * recompute.
     */
    private var cTotal = 0f
    /**
     * Coupon and reward amounts as read from SharedPreference with commas removed. An empty string
     * means that discount is not applied.
     */
    var couponDiscount: String? = null
    var rewardDiscount: String? = null

    lateinit var mAdView: AdView
    private var baseStyle: BaseStyle? = null
    /**
     * English-locale formatter. initViews fixes it to exactly two decimals, so 1234.5 prints as
     * "1,234.50", with a comma as grouping separator.
     */
    private val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var total_quantity: Int? = 0
    var cartQtyClick: CartQtyClick? = null
    var cartSetTotal: CartSetTotal? = null
    /**
     * The two sides of rewardRatio. rewardPoints divides the total by second divided by first.
     */
    var first: String? = null
    var second: String? = null
    /**
     * Language and region parts of the stored language code, e.g. "en" and "US" from "en-US".
     */
    var first_: String? = null
    var second_: String? = null
    var lan: String? = null
    var rewardBalance: String? = null
    /**
     * Body and URL of the last user-details or redeem request. They are only reported to
     * Crashlytics when parsing a verify reply fails.
     */
    private var request = ""
    private var requestUrl = ""
    /**
     * Set to true when the checkout field editor plugin is active, which sends checkout to
     * NewCheckoutActivity. Nothing here sets it back to false.
     */
    var wooCheckout: Boolean? = false
    var wooRewardsPoints: Boolean? = false
    /**
     * Reset to true on every checkout tap, and set to false when any cart product's status differs
     * from the last verify response.
     */
    var verifyproduct: Boolean = true
    /**
     * Filled in initViews from the store's account_settings values of "yes" or otherwise. Together
     * they decide whether guests see the sign-in label and how checkout treats guests.
     */
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false


    companion object {
        var shipping_Amount: String = ""
        var cartproductverify: CartProductVerify? = null

        fun newInstance(): Fragment {
            return CartFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only inflates the layout. All lookups and listeners are set up in initViews, which
        // onViewCreated calls.
        return inflater.inflate(R.layout.activity_new_cart, container, false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Also set again in onActivityCreated. Either call keeps this instance across
        // configuration changes.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The completion callback is empty, so the ad set up below is requested without waiting
        // for initialization to finish.
        MobileAds.initialize(context) { }
        try {
            // An ad is placed only when cart_page_toggle equals 1. Only the first entry of
            // cart_page_ads is read. A null anywhere in the chain, or an empty ad list, throws and
            // is caught below, leaving the page without an ad.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_toggle != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_toggle == 1) {
                    if (SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!!.get(0).ad_position.equals("top")
                    ) {
                        // A banner built in code and added to the adViewTop container. Any
                        // ad_position other than "top" or "bottom" adds no view.
                        val adView = AdView(context)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!!.get(0).ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!!.get(0).ad_position.equals(
                            "bottom"
                        )
                    ) {
                        // Same banner setup, added to the adViewBottom container instead.
                        val adView = AdView(context)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!!.get(
                                0
                            ).ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)

                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        // The "extra" bundle is optional. Without it, bundleValue keeps its default of "" and the
        // back arrow is hidden in initViews.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null)
            bundleValue = bundle!!.getString("iv_back")
        if (requireActivity().intent != null && requireActivity().intent.extras != null) {

            try {
                val bundle = requireActivity().intent.extras
                // The cast accepts a missing extra as null. Any exception in this block is
                // swallowed, so a bad or absent extra only leaves product unset.
                product = bundle!!.getSerializable(ProductsActivity.PRODUCT) as Product?
                if (!product!!.equals("") || product != null) {
                    ll_back!!.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
            }

        }
        // initViews must run before setUiColor, because setUiColor tints and colours views that
        // initViews looks up.
        initViews(view)
        setUiColor()
    }


    /**
     * Looks up every view, sets texts from string resources, reads store settings from
     * SharedPreference, and attaches all click listeners. It runs once from onViewCreated and
     * again from applyLanguage on every onResume, so the texts pick up the current locale and the
     * adapter is rebuilt. Anything it does must therefore be safe to repeat.
     */
    private fun initViews(v:View) {
        api = API.getInstance()

        // Totals are always shown with two decimals: 85 shows as "85.00" and 12.345 as "12.35"
        // under the formatter's default rounding.
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        // The fragment is its own CartQtyClick and CartSetTotal. These must be set before the
        // adapter is built, because it receives them with !!.
        cartQtyClick = this
        cartSetTotal= this
        cartItemsRecyclerView = v.findViewById(R.id.cartItemsRecyclerView)
        poweredRel = v.findViewById(R.id.poweredLin)
        powered_text = v.findViewById(R.id.powered_text)
        // The adapter gets the list instance that SharedPreference returns here.
        cartProducts = SharedPreference.getInstance().cartProductsArrayList

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        cartItemsRecyclerView.setLayoutManager(manager)
        adapterCartItems = NewCartAdapter(requireContext(), cartProducts, cartQtyClick!!, cartSetTotal!!)
        cartItemsRecyclerView.setAdapter(adapterCartItems)

        couponText = v.findViewById(R.id.applyCoupon)
        redeemText = v.findViewById(R.id.redeem)
        orderPoints = v.findViewById(R.id.orderPoints)
        ll_back = v.findViewById(R.id.ll_back)
        card_toolbar = v.findViewById(R.id.toolbar)
        toolbar = v.findViewById(R.id.toolbar)
        back = v.findViewById(R.id.back)
        title = v.findViewById(R.id.title)
        // Texts are set in code instead of only in the layout, so that re-running after
        // applyLanguage shows them in the new locale.
        title!!.setText(R.string.cart)
        signIn = v.findViewById(R.id.signIn)
        signIn!!.setText(R.string._signin)

        subTotal = v.findViewById(R.id.subTotalAmount)
        removeRewards = v.findViewById(R.id.removeRewards)
        removeRewards!!.setText(R.string.remove)
        rewardsAmount = v.findViewById(R.id.rewardsAmount)
        removeDiscount = v.findViewById(R.id.removeDiscount)
        removeDiscount!!.setText(R.string.remove)
        discountAmount = v.findViewById(R.id.discountAmount)
        redeem_rewards_text = v.findViewById<TextView>(R.id.redeem_rewards_text)
        apply_coupon_text = v.findViewById<TextView>(R.id.apply_coupon_text)
        subtotal_text = v.findViewById<TextView>(R.id.subtotal_text)
        rewards_text = v.findViewById<TextView>(R.id.rewards_text)
        coupon_discount_text = v.findViewById<TextView>(R.id.coupon_discount_text)
        total_text = v.findViewById<TextView>(R.id.total_text)
        redeem_rewards_text!!.setText(R.string.redeem_rewards)
        apply_coupon_text!!.setText(R.string.apply_coupon)
        subtotal_text!!.setText(R.string.subtotal)
        rewards_text!!.setText(R.string.rewards)
        coupon_discount_text!!.setText(R.string.coupon_discount)
        total_text!!.setText(R.string.order_total)
        totalAmount = v.findViewById<TextView>(R.id.totalAmount)
        signIn!!.setOnClickListener(this)
        checkout = v.findViewById<TextView>(R.id.checkOut)
        checkout!!.setText(R.string.checkout)
        shopNow = v.findViewById<Button>(R.id.shopNow)
        progress = v.findViewById<ProgressBar>(R.id.progressbar)
        couponRedeemLinear = v.findViewById<LinearLayout>(R.id.coupon_redeem_layout)
        coupon_discount = v.findViewById<LinearLayout>(R.id.coupon_discount)
        rewards_linear = v.findViewById<LinearLayout>(R.id.rewards)
        subTotal_linear = v.findViewById<LinearLayout>(R.id.subtotal)
        recyclerRelative = v.findViewById<RelativeLayout>(R.id.recycler_relate)
        emptyLinear = v.findViewById<LinearLayout>(R.id.empty_linear)
        hamburger = v.findViewById<LinearLayout>(R.id.hamburger)
        iv_hamburger = v.findViewById<ImageView>(R.id.iv_hamburger)





        try {
            // Matches the plugin by its display name. A null active_plugins list or a null name
            // throws and is caught, leaving wooRewardsPoints as it was. Once true, it stays true
            // for this fragment.
            for (plugin in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                if (plugin.name!! == "WooCommerce Points and Rewards") {
                    wooRewardsPoints = true
                }
            }
        } catch (e: Exception) {

        }


        if (wooRewardsPoints == true) {
            try {
                // Only signed-in users see the redeem row. For guests it keeps whatever visibility
                // it already had.
                if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                    redeemText!!.visibility = View.VISIBLE
                }
            } catch (e: Exception) {

            }
            orderPoints!!.visibility = (View.VISIBLE)
            try {
                // A null settings object throws on the first !! and is caught. first and second
                // then keep their earlier values, and rewardPoints later fails quietly.
                redeemPointsSettings = SharedPreference.getInstance().redeemPointsSettings
                redeemPointsRedemption = redeemPointsSettings!!.wcPointsRewardsPartialRedemptionEnabled
                maxPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMaxDiscount
                minPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMinDiscount
                productMaxDiscount = redeemPointsSettings!!.wcPointsRewardsMaxDiscount
                rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio
                // For "1:2" this gives first "1" and second "2". A ratio without ":" sets first
                // and then throws on ratio[1], which the catch swallows.
                val ratio = rewardRatio!!.split(":")
                first = ratio[0]
                second = ratio[1]
                Log.e("FIRSTSECIND", first + second)
                Log.e("RedeemRatio", rewardRatio!!)
            } catch (e: Exception) {

            }
        } else {
            redeemText!!.visibility = View.GONE
            orderPoints!!.visibility = (View.GONE)
        }
        // CouponActivity gets the displayed total text, currency symbol included, e.g. "$85.00",
        // not a bare number.
        couponText!!.setOnClickListener{
            val couponIntent = Intent(context, CouponActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Amount",totalAmount!!.text.toString() )
            couponIntent.putExtra("extra", bundle)
            couponIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(couponIntent)
        }
        redeemText!!.setOnClickListener {
            // Guests are sent to login instead of the rewards screen. Login reads the stored
            // location, "cart" when the back arrow is visible, and the hosting activity is closed.
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                startActivity(Intent(context, LoginActivity::class.java))
                if (ll_back!!.visibility == View.VISIBLE) SharedPreference.getInstance().putString(Constants.location, "cart") else SharedPreference.getInstance().putString(
                    "bottom",
                    "bottom"
                )
                (context as Activity).finish()
                Helper.closeKeyboard(context as Activity)
            } else {
                // Signed-in users go to RedeemRewardsActivity with the displayed total text and
                // total_quantity in the "extra" bundle.
                val redeemIntent = Intent(context, RedeemRewardsActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Amount",totalAmount!!.text.toString() )
                bundle.putString("quantity",total_quantity.toString() )
                redeemIntent.putExtra("extra", bundle)
                redeemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(redeemIntent)

            }
        }

        // With "yes", the back arrow shows and shopNow keeps its layout visibility. Otherwise both
        // are hidden, and the hamburger menu appears only when the store's menu_type is neither
        // null nor empty.
        if (bundleValue.equals("yes")) {
            ll_back!!.visibility = View.VISIBLE
        } else {
            shopNow!!.visibility = View.GONE
            ll_back!!.visibility = View.GONE
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type!="" && (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type)!= null )
            {
                hamburger!!.visibility = View.VISIBLE
            }else{
                hamburger!!.visibility = View.GONE
            }
        }
        // Finishing on ACTION_DOWN closes the screen at the first touch, without waiting for the
        // finger to lift.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                (context as Activity).finish()
            }
            // Returns the view's own touch handling result, or true when the view is null.
            v?.onTouchEvent(event) ?: true
        }

        // The hamburger is visible only in the no-back-arrow case above, so this opens the side
        // menu from the top-level cart.
        hamburger!!.setOnClickListener {
            startActivity(Intent(context, SideMenuActivity::class.java))
        }

        // Acts only when opened with the back arrow. It reopens HomeActivity with CLEAR_TOP and
        // closes the hosting activity.
        shopNow!!.setOnClickListener {
            if (bundleValue.equals("yes")) {
                val intent = Intent(context, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                (context as Activity).finish()
            }
        }
        // After confirmation it clears both reward keys in SharedPreference, then recomputes the
        // subtotal and redisplays it. With an empty reward amount, setTotalForCart picks a branch
        // without the rewards row.
        removeRewards!!.setOnClickListener {
            AlertDialog.Builder(context)
                .setMessage(resources.getString(R.string.want_remove_points))
                .setPositiveButton(
                    resources.getString(R.string.yes)
                )
                { dialog, which ->
                    SharedPreference.getInstance()
                        .putString(Constants.rewardDiscountAmount, "")
                    SharedPreference.getInstance()
                        .putString(Constants.rewardPointsToCalculate, "")
                    // setTotalForCart is called once per product with the running sum, so the last
                    // call, holding the full subtotal, decides the final display. With an empty
                    // cart no call is made.
                    cTotal = 0f
                    for (product in SharedPreference.getInstance().cartProductsArrayList) {
                        cTotal += product.price_!!.toFloat() * product.quantity!!
                        setTotalForCart(cTotal.toDouble())
                    }
                }
                .setNegativeButton(
                    resources.getString(R.string.no), null
                ).show()
        }
        // After confirmation it drops the coupons and clears COUPON_SUM, then recomputes as above,
        // so the coupon row and its deduction disappear.
        removeDiscount!!.setOnClickListener {
            AlertDialog.Builder(context)
                .setMessage(resources.getString(R.string.want_remove_coupon))
                .setPositiveButton(
                    resources.getString(R.string.yes)
                )
                { dialog, which ->
                    SharedPreference.getInstance().removeCoupon()
                    SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
                    cTotal = 0f
                    for (product in SharedPreference.getInstance().cartProductsArrayList) {
                        cTotal += product.price_!!.toFloat() * product.quantity!!
                        setTotalForCart(cTotal.toDouble())
                    }
                }
                .setNegativeButton(
                    resources.getString(R.string.no), null
                ).show()
        }
        // Scanned for two settings only. Every other id is ignored.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_enable_coupons") {
                Log.e("default key value ", wooCommerceSettings.default.toString())
                // Writes back into the shared settings object: a non-string value becomes "",
                // which hides the coupon row like any value other than "yes".
                wooCommerceSettings.value = if (wooCommerceSettings.value is String) wooCommerceSettings.value as String else ""
                if (wooCommerceSettings.value == "yes") {
                    couponText!!.visibility = View.VISIBLE
                } else
                    couponText!!.visibility = View.GONE

            }
            // Stored lower-cased, so "Left" and "left" give the same layout.
            if (wooCommerceSettings.id == "woocommerce_currency_pos") {
                if (wooCommerceSettings.value is String) {
                    currencyposition = (wooCommerceSettings.value as String).lowercase(Locale.ROOT)

                }
            }

        }
        try {
            // A null account_settings throws here and is caught, so all three flags keep their
            // current values, false by default.
            val accountSettings = SharedPreference.getInstance().selectedStore?.account_settings!!
            // If a settings id appears more than once, the last entry with a string value decides.
            // Entries whose value is not a string are skipped.
            for (setttings in accountSettings) {
                if (setttings.id == "woocommerce_enable_signup_and_login_from_checkout" && setttings.value is String) {
                    val str = setttings.value as String
                    if (str == "yes") {
                        woocommerce_enable_myaccount_registration = true
                    } else {
                        woocommerce_enable_myaccount_registration = false
                    }
                }
            }
            for (setttings in accountSettings) {
                if (setttings.id == "woocommerce_enable_guest_checkout" && setttings.value is String) {
                    val str = setttings.value as String
                    if (str == "yes") {
                        woocommerce_enable_guest_checkout = true
                    } else {
                        woocommerce_enable_guest_checkout = false
                    }
                }
            }
            for (setttings in accountSettings) {
                if (setttings.id == "woocommerce_enable_checkout_login_reminder" && setttings.value is String) {
                    val str = setttings.value as String
                    if (str == "yes") {
                        woocommerce_enable_checkout_login_reminder = true
                    } else {
                        woocommerce_enable_checkout_login_reminder = false
                    }
                }
            }
        } catch (e: Exception) {

        }
        // The eight branches cover every true/false combination of the three flags. The sign-in
        // label shows only for guests and only when the login reminder is on. Signed-in users
        // always have it hidden, and their details are fetched from the server.
        if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }
        // A product fails verification when its status differs from the status in the last verify
        // response. Each tap starts again with verifyproduct true.
        checkout!!.setOnClickListener {
            verifyproduct = true
            // the cart total the order summary asks the server's totals and taxes for
            SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, finalcartvalue.toString())
            // Each cart product is matched by id against line_items of the stored verify response.
            // Products with no matching line item pass. If CartActivity.cartproductverify is null,
            // the !! throws, the catch prints the trace, and verifyproduct stays true for that
            // product.
            for (cartproducts in SharedPreference.getInstance().cartProductsArrayList) {
                try {
                    for (cartproduct in CartActivity.cartproductverify!!.line_items) {
                        if (cartproduct.product_id == cartproducts.id) {
                            if (cartproduct.status == cartproducts.status) {

                            } else {
                                verifyproduct = false
                                // Leaves only the inner loop. The outer loop goes on, but
                                // verifyproduct stays false.
                                break
                            }
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // With all three account flags off, guests only get a toast. Signed-in users go
            // straight to checkout without looking at verifyproduct.
            if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
                if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST))
                    Toast.makeText(context, getString(R.string.must_be_login), Toast.LENGTH_SHORT)
                        .show() else {
                    if (SharedPreference.getInstance().cartProductsArrayList.size > 0) {
                        // The checkout field editor plugin, matched by its plugin path, selects
                        // NewCheckoutActivity. Otherwise CheckoutActivity opens. Both get the same
                        // optional product.
                        for (plugin in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                            if (plugin.plugin!! == "woocommerce-checkout-field-editor/woocommerce-checkout-field-editor.php") {
                                wooCheckout = true
                            }
                        }

                        if (wooCheckout == true) {
                            val intent = Intent(context, NewCheckoutActivity::class.java)
                            intent.putExtra(ProductsActivity.PRODUCT, product)
                            startActivity(intent)
                        } else {
                            val intent = Intent(context, CheckoutActivity::class.java)
                            intent.putExtra(ProductsActivity.PRODUCT, product)
                            startActivity(intent)
                        }
                    }
                }
            } else {
                // In every other flag combination, checkout opens only when all products passed
                // the status check, and an empty cart opens nothing. A failed check ends the tap
                // with no message.
                if (verifyproduct) {
                    if (SharedPreference.getInstance().cartProductsArrayList.size > 0) {
                        for (plugin in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                            if (plugin.plugin!! == "woocommerce-checkout-field-editor/woocommerce-checkout-field-editor.php") {
                                wooCheckout = true
                            }
                        }
                        if (wooCheckout == true) {
                            val intent = Intent(context, NewCheckoutActivity::class.java)
                            intent.putExtra(ProductsActivity.PRODUCT, product)
                            startActivity(intent)
                        } else {
                            val intent = Intent(context, CheckoutActivity::class.java)
                            intent.putExtra(ProductsActivity.PRODUCT, product)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }



    /**
     * Sent with an empty body. getAPIB matches API_USER_DETAILS with Const.GET, and
     * SuccessCallBack stores the returned profile fields.
     */
    private fun getUserDetails() {
        val params = JsonObject()
        NetworkAPICall( api!!.API_USER_DETAILS, false, Const.GET,params)
    }



    /**
     * Builds the redeem request body: one line item per cart product plus customer_id and the
     * reward discount amount. For example, an item with id 57, parentId 12 and quantity 2 gives
     * {"product_id":12,"variation_id":57,"quantity":2}. customerId is filled in onResume.
     */
    private fun getObjectForRedeemPoints(): JsonObject {
        val finalobj = JsonObject()
        val jsonArray = JsonArray()

        for (product in cartProducts) {
            val obj = JsonObject()
            // As in the verify-cart body, a null or zero parentId sends the item's own id as
            // product_id.
            if (product.parentId != null && product.parentId != 0) {
                obj.addProperty("product_id", product.parentId)
                obj.addProperty("variation_id", product.id)
            } else {
                obj.addProperty("product_id", product.id)
            }
            obj.addProperty("quantity", product.quantity)
            jsonArray.add(obj)
        }
        finalobj.add("line_items", jsonArray)
        finalobj.addProperty("customer_id", customerId)
        finalobj.addProperty("wc_points_rewards_discount_amount", rewardBalance)

        return finalobj
    }
    /**
     * Applies the store theme. Missing store, theme, add-ons or base style objects are replaced
     * with empty defaults, so the null checks below see objects whose colour fields may be null.
     * Each colour string goes through Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {
        subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
        // Only a white_label_feature status of 0 shows the "powered by" strip. Any other status,
        // or a null one, hides it.
        if (subscription_add_ons.white_label_feature?.status == 0) {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        } else {
            poweredRel?.visibility = View.GONE
        }

        if (SharedPreference.getInstance().selectedStore?.theme != null) {
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style ?: BaseStyle()
            if (baseStyle != null) {
                // The back arrow and hamburger icons are tinted with the header secondary colour,
                // the same colour used for the title and sign-in texts.
                val myBackDrawable: Drawable = back!!.getDrawable()
                myBackDrawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                val myMenuDrawable: Drawable = iv_hamburger!!.getDrawable()
                myMenuDrawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                title!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                signIn!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )

                //-----------Check-Out-Btn-Color---------------//
                val btn_check_out = GradientDrawable()
                btn_check_out.shape = GradientDrawable.RECTANGLE
                // The corner radius is in pixels, so it looks smaller on denser screens.
                btn_check_out.cornerRadius = 10f
                // The button colour goes through colorcodeverify like the other colours.
                btn_check_out.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                // The checkout button gets a rounded rectangle in the theme button colour, with
                // text in the button text colour.
                checkout!!.background = btn_check_out
                checkout!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.button_text_color
                        )
                    )
                )
                toolbar!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                hamburger!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                // The same GradientDrawable object backs both checkout and shopNow, so any later
                // change to its colour or shape shows on both.
                shopNow!!.background = btn_check_out
                shopNow!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.button_text_color
                        )
                    )
                )
            }
        }
    }
    /**
     * Runs on every return to the screen. It re-applies the language, which rebuilds the views
     * through initViews, then either shows the empty-cart state or recomputes the totals and
     * starts a new verify request.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // For "en-US", first_ becomes "en" and second_ "US". A code without "-" throws on
            // lan_data[1], and the catch uses the whole code, e.g. "fr", as first_.
            val lan_data = lan!!.split("-")
            first_ = lan_data[0]
            second_ = lan_data[1]
        } catch (e: Exception) {
            first_ = lan
        }

        // Needs a non-null first_. A null stored language code leaves first_ null, and the !! here
        // throws.
        applyLanguage(context as Activity, first_!!)

        // With no products, the list, coupon/redeem rows and checkout are hidden, the empty-cart
        // view is shown, and any applied coupon is dropped.
        if (SharedPreference.getInstance().cartProductsArrayList.size == 0) {
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
        } else {

            // Kept for the redeem request body built in getObjectForRedeemPoints.
            customerId = SharedPreference.getInstance().getString(Constants.customerId)

            // Example: prices "10.5" × 2 and "4" × 1 give 25.0. A null price_ or quantity, or a
            // price_ that cannot be parsed, throws here.
            cTotal = 0f
            for (product in SharedPreference.getInstance().cartProductsArrayList) {
                cTotal += product.price_!!.toFloat() * product.quantity!!
            }

            balance = SharedPreference.getInstance().getString(Constants.rewardPoints)
            // Shows the local totals at once. Checkout then stays disabled until the verify reply
            // arrives.
            setTotalForCart(cTotal.toDouble())
            progress.visibility = View.VISIBLE
            checkout!!.isEnabled=false
            checkout!!.isClickable=false


            // The empty JsonObject is not the body sent: getAPIB builds the verify body itself
            // from cartProducts.
            NetworkAPICall( api!!.API_VERIFY_CART_ITEMS, false, Const.POST,JsonObject())
        }

    }


    /**
     * Makes lang the default locale and updates the resources configuration, then runs initViews
     * on the existing view so that texts set from string resources use the new locale. It needs
     * the fragment's view, so it may only be called after onCreateView has returned one.
     */
    private fun applyLanguage(activity: Activity, lang: String) {
        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        Locale.setDefault(myLocale)
        conf.setLocale(myLocale)
        res.updateConfiguration(conf, dm)
        val rr = requireView()
        initViews(rr)
    }

    /**
     * Shows subtotal, discounts and order total for a given subtotal and sets finalcartvalue. Four
     * cases are chosen from the stored coupon sum, the multi-coupon list and the reward amount:
     * coupon and reward, coupon only, reward only, or neither. Example: total 100, coupon "10",
     * reward "5" gives a total of 85, shown as "$85.00" with "left". cartSetTotal repeats this
     * logic without sharing code, so a change in one does not reach the other.
     */
    fun setTotalForCart(total: Double) {
        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",", "")
        rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount).replace(",", "")
        // The empty state is entered only when the cart is empty and the total is zero.
        // couponDiscount and rewardDiscount were read before this clearing, so the branches below
        // still see the earlier values.
        if (SharedPreference.getInstance().cartProductsArrayList.size == 0 && total == 0.0) {
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        }
        // Coupon and reward both applied: a coupon sum, at least one entry in the multi-coupon
        // list, and a non-empty reward amount. All three rows are shown.
        if (couponDiscount!!.length > 0 && !SharedPreference.getInstance().multiCouponArrayList.isEmpty() && !rewardDiscount.equals(
                ""
            )
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                // In this branch only "left" formats the subtotal with two decimals. The other
                // positions print the raw float, so 100.0 with "right" shows as "100.0" followed
                // by the symbol.
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(total)
            } else if (currencyposition == "right") {
                subTotal!!.text =
                    total.toFloat().toString() + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                subTotal!!.text =
                    total.toFloat().toString() + " " + Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                subTotal!!.text =
                    Constants.currencySymbol + " " + total.toFloat()
            }else {
                subTotal!!.text =
                    Constants.currencySymbol + " " + total.toFloat()
            }
            // A reward amount that cannot be parsed prints the stack trace and leaves the label's
            // old text. The same applies to the coupon label below.
            try {
                if (currencyposition == "left") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(rewardDiscount!!.toDouble())
                } else if (currencyposition == "right") {
                    rewardsAmount!!.text =
                        "-" + numberFormat.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol
                } else if(currencyposition == "right_space"){
                    rewardsAmount!!.text =
                        "-" + numberFormat.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol
                }else if(currencyposition == "left_space"){
                    rewardsAmount!!.text =
                        "-" + Constants.currencySymbol + " " + numberFormat.format(rewardDiscount!!.toDouble())
                }else {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(rewardDiscount!!.toDouble())
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                if (currencyposition == "left") {
                    discountAmount!!.text = "-" + Constants.currencySymbol+ numberFormat.format(couponDiscount!!.toDouble())
                } else if (currencyposition == "right") {
                    discountAmount!!.text = "-" + numberFormat.format(couponDiscount!!.toDouble()) + Constants.currencySymbol

                } else if(currencyposition == "right_space"){
                    discountAmount!!.text = "-" + numberFormat.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol

                }else if(currencyposition == "left_space"){
                    discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(couponDiscount!!.toDouble())

                }else {
                    discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(couponDiscount!!.toDouble())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Example: total 100, coupon "10", reward "5" gives 85.0. Here an amount that cannot
            // be parsed is not caught and throws out of the method.
            finalcartvalue = (total.toFloat() - couponDiscount!!.toFloat()) - rewardDiscount!!.toFloat()
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(finalcartvalue) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                totalAmount!!.text = numberFormat.format(finalcartvalue) +" "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                totalAmount!!.text = Constants.currencySymbol +" "+ numberFormat.format(finalcartvalue)
            }else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            }
            // Asks for a new layout pass so the total label can resize to the new text.
            totalAmount!!.requestLayout()
            // Earned points are based on the total after discounts, not the subtotal.
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length > 0 && !SharedPreference.getInstance().multiCouponArrayList.isEmpty() && rewardDiscount.equals("")) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(total)
            } else if (currencyposition == "right") {
                subTotal!!.text = numberFormat.format(total) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                subTotal!!.text = numberFormat.format(total) + " " +Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(total)
            }else {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(total)
            }

            if (currencyposition == "left") {
                discountAmount!!.text = "-" + Constants.currencySymbol+ numberFormat.format(couponDiscount!!.toDouble())
            } else if (currencyposition == "right") {
                discountAmount!!.text = "-" + numberFormat.format(couponDiscount!!.toDouble()) + Constants.currencySymbol

            } else if(currencyposition == "right_space"){
                discountAmount!!.text = "-" + numberFormat.format(couponDiscount!!.toDouble()) + " "  + Constants.currencySymbol
            }else if(currencyposition == "left_space "){
                discountAmount!!.text = "-" + Constants.currencySymbol + " "+ numberFormat.format(couponDiscount!!.toDouble())
            }else {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(couponDiscount!!.toDouble())
            }


            // Example: total 100 and coupon "10" give 90.0, shown as "$90.00" with "left".
            finalcartvalue = total.toFloat() - couponDiscount!!.toFloat()
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(finalcartvalue) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                totalAmount!!.text = numberFormat.format(finalcartvalue) + " " +Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                totalAmount!!.text = Constants.currencySymbol +" "+ numberFormat.format(finalcartvalue)
            }else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            }

            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length == 0 && SharedPreference.getInstance().multiCouponArrayList.isEmpty() && !rewardDiscount!!.equals(
                ""
            )
        ) {
            rewards_linear!!.visibility = View.VISIBLE
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(total)
            } else if (currencyposition == "right") {
                subTotal!!.text = numberFormat.format(total) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                subTotal!!.text = numberFormat.format(total) +" "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                subTotal!!.text = Constants.currencySymbol +" "+ numberFormat.format(total)
            }else {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(total)
            }
            if (currencyposition == "left") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(rewardDiscount!!.toDouble())
            } else if (currencyposition == "right") {
                rewardsAmount!!.text = "-" + numberFormat.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                rewardsAmount!!.text = "-" + numberFormat.format(rewardDiscount!!.toDouble()) +" "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                rewardsAmount!!.text = "-" +Constants.currencySymbol+" " + numberFormat.format(rewardDiscount!!.toDouble())
            }else {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(rewardDiscount!!.toDouble())
            }


            // Example: total 100 and reward "5" give 95.0.
            finalcartvalue = total.toFloat() - rewardDiscount!!.toFloat()
            if (currencyposition == "left") {
                totalAmount!!.text =
                    Constants.currencySymbol + numberFormat.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text =
                    numberFormat.format(finalcartvalue) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                totalAmount!!.text =
                    numberFormat.format(finalcartvalue) + " "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                totalAmount!!.text =
                    Constants.currencySymbol +" "+ numberFormat.format(finalcartvalue)
            }else {
                totalAmount!!.text =
                    Constants.currencySymbol + numberFormat.format(finalcartvalue)
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else {
            finalcartvalue = total.toFloat()
            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.GONE

            if (currencyposition == "left") {
                totalAmount!!.text =
                    Constants.currencySymbol + numberFormat.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(finalcartvalue) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                totalAmount!!.text = numberFormat.format(finalcartvalue) +" "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                totalAmount!!.text = Constants.currencySymbol +" "+ numberFormat.format(finalcartvalue)
            }else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            }
            rewardPoints(finalcartvalue)
        }
    }
    /**
     * Builds the "you will earn" message from the store's template. It replaces {points} and
     * {points_label} with bold black HTML and shows the result in orderPoints. Any failure, such
     * as missing settings, a null ratio part or an empty template, is swallowed and leaves the
     * label unchanged.
     */
    fun rewardPoints(amount: Float) {
        try {
            // The stored template is first run through Html.fromHtml and turned back into plain
            // text, which strips any markup it had before the new tags are inserted.
            var s:String =
                Html.fromHtml(redeemPointsSettings!!.wcPointsRewardsEarnPointsMessage.toString(), Html.FROM_HTML_MODE_LEGACY)
                    .toString()
            // With ratio "1:2", points = amount / (2 / 1). So a total of 45.5 gives 22.75, which
            // "floor" rounding shows as 22 and any other rounding value shows as 23.
            val points: Double = amount / (second!!.toDouble() / first!!.toDouble())
            // Math.floor and Math.ceil return doubles such as "22.0". Removing ".0" leaves "22"
            // before it is wrapped in the bold tags.
            s=   s.replace("{points}", "<font color=\"#000000\"><b>" + (if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor")) Math.floor(points).toString() else Math.ceil(points)
                .toString()).toString()
                .replace(".0", "") + "</b> </font>")
                .replace("{points_label}", "<font color=\"#000000\"><b>points</b> </font>")
            // The raw string is shown first and then immediately replaced by its parsed HTML form,
            // so the user sees the styled text.
            orderPoints!!.text = (s)
            orderPoints!!.text = Html.fromHtml(s)
        } catch (e: Exception) {
        }
    }
    /**
     * Builds the Ion request for each API type passed to NetworkAPICall: verify cart items (15 s
     * timeout), user details as GET, and redeem points as POST (30 s timeout each). Any other type
     * or method combination returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            val finalobj = JsonObject()
            val jsonArray = JsonArray()



            for (product in cartProducts) {
                val obj = JsonObject()
                // Only a parentId that is non-null and non-zero sends the parent as product_id and
                // the item's id as variation_id. A null or zero parentId sends the item's own id
                // as product_id.
                if ((product.parentId == null || product.parentId != 0) && product.parentId != null) {
                    obj.addProperty("product_id", product.parentId)
                    obj.addProperty("variation_id", product.id)
                }else {
                    obj.addProperty("product_id", product.id)
                }
                obj.addProperty("quantity", product.quantity)
                jsonArray.add(obj)
            }
            finalobj.add("line_items", jsonArray)
            Log.e("final objcet ",finalobj.toString())
            // The body is built from cartProducts, the list taken in initViews, rather than from
            // the JsonObject passed in.
            return Ion.with(this).load(api!!.API_VERIFY_CART_ITEMS).setTimeout(15000).setJsonObjectBody(finalobj) as Builders.Any.B
        }else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            // The user-details branch records only the URL. request keeps whatever the last redeem
            // call stored.
            requestUrl= apitype
            return Ion.with(this)
                .load(Const.GET, api!!.API_USER_DETAILS)
                .setTimeout(30000)
        }else if (apitype == api!!.REDEEM_POINTS && method == Const.POST) {
            // getObjectForRedeemPoints is called three times here. Each call builds a new object
            // from the current cart and fields, so the logged body and the sent body match only
            // while nothing changes in between.
            request=getObjectForRedeemPoints().toString()
            requestUrl= apitype
            Log.e("REQUEST",getObjectForRedeemPoints().toString())
            return Ion.with(this)
                .load(Const.POST, api!!.REDEEM_POINTS)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForRedeemPoints()) as Builders.Any.B
        }
        return null
    }

    /**
     * Handles replies by API type. A verify reply is parsed and re-enables checkout. A
     * user-details reply stores the profile fields in SharedPreference. A redeem reply is accepted
     * without any action.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            try {

                // The parsed verify response is stored on CartReplacementActivity's companion. The
                // checkout listener reads the one on CartActivity.
                CartReplacementActivity.cartproductverify = Helper.getGson(CartProductVerify::class.java)
                    .fromJson(jsonstring.toString(), CartProductVerify::class.java)
                // Checkout becomes usable again only here. If parsing throws, the catch below
                // reports it and checkout stays disabled with the progress bar showing.
                checkout!!.isEnabled=true
                checkout!!.isClickable=true
                progress.visibility = View.GONE
                // Redraws the product list after each successful verify reply.
                adapterCartItems.notifyDataSetChanged()


            } catch (e: Exception) {
                e.printStackTrace()
                // Attaches the last recorded request URL, the body and the failure message to the
                // Crashlytics report before logging the exception.
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
            }
        }else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            // These four getString calls are outside any try, so a reply missing any of these keys
            // throws out of this method. Only the rewards balance below may be absent.
            SharedPreference.getInstance().putString(Constants.email, jsonstring.getString("email"))
            SharedPreference.getInstance().putString(Constants.customerId, jsonstring.getString("id"))
            SharedPreference.getInstance().putString(Constants.name, jsonstring.getString("first_name"))
            SharedPreference.getInstance().putString(Constants.lname, jsonstring.getString("last_name"))
            try {
                // The points balance key is optional. When it is missing, the exception is printed
                // and the stored balance is left as it was.
                SharedPreference.getInstance().putString(Constants.rewardPoints, jsonstring.getString("ams-rewards-points-balance"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if (apitype == api!!.REDEEM_POINTS) {
        }
    }

    /**
     * Shows the error text as a toast and hides the progress bar. If the failed call was the
     * verify request, checkout stays disabled until the next onResume succeeds.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
        progress.visibility = View.GONE

    }

    /**
     * Only the sign-in label is registered with this listener. Like the guest redeem path, it
     * opens login, records where to return, and closes the hosting activity.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.signIn -> {
                startActivity(Intent(context, LoginActivity::class.java))
                if (ll_back!!.visibility == View.VISIBLE) SharedPreference.getInstance()
                    .putString(Constants.location, "cart") else SharedPreference.getInstance()
                    .putString("bottom", "bottom")
                (context as Activity).finish()
                Helper.closeKeyboard(context as Activity)
            }
        }
    }

    /**
     * Shows a bottom sheet explaining that a quantity change drops applied discounts. qty "1"
     * names the coupon, "2" the rewards, and "3" both; any other value keeps the layout's own
     * text. "Got it" clears coupons and rewards and recomputes the totals, while the cross only
     * closes the sheet.
     */
    override fun cartClick(qty: String) {
       var bottomSheetDialog =   BottomSheetDialog(
            requireContext())
        bottomSheetDialog.setContentView(R.layout.cart_bottom_dialog)
        val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
        val gotIt = bottomSheetDialog.findViewById<Button>(R.id.gotIt)
        val alert_text = bottomSheetDialog.findViewById<TextView>(R.id.alert_text)
        when (qty) {
            "1" -> {
                alert_text!!.setText(getString(R.string.applied_coupon_remove))
            }
            "2" -> {
                alert_text!!.setText(getString(R.string.applied_rewards_remove))
            }
            "3" -> {
                alert_text!!.setText(getString(R.string.applied_coupon_rewards_remove))
            }
        }

        // Uses baseStyle as set by setUiColor. If it is still null, the colour fields passed to
        // colorcodeverify are null.
        gotIt!!.setBackgroundColor(
            Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle?.button_color
                )
            )
        )
        gotIt.setTextColor(
            Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle?.button_text_color
                )
            )
        )
        // Clears both reward keys, the coupons and COUPON_SUM together, then recomputes from
        // price_ times quantity. This ends in setTotalForCart's no-discount branch unless the
        // coupon list is still non-empty.
        gotIt.setOnClickListener {
            SharedPreference.getInstance()
                .putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance()
                .putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
            cTotal = 0f
            // As in the remove listeners, one setTotalForCart call per product with the running
            // sum. The last call shows the full subtotal.
            for (product in SharedPreference.getInstance().cartProductsArrayList) {
                cTotal += product.price_!!.toFloat() * product.quantity!!
                setTotalForCart(cTotal.toDouble())
            }
            bottomSheetDialog.dismiss()

        }

        iv_cross!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Called back with a subtotal through the CartSetTotal interface that the adapter receives. It
     * applies the same four-case discount logic and currency formatting as setTotalForCart to db
     * and sets finalcartvalue. Example: db 60, coupon "1,000" stripped to "1000" and no reward
     * gives a total of -940, which prints as "-940.00".
     */
    override fun cartSetTotal(db: Double) {
        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",", "")
        rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount).replace(",", "")
        // An empty cart with a zero subtotal switches to the empty-cart view and clears the stored
        // coupons and rewards. The branch below still uses the amounts read just before.
        if (SharedPreference.getInstance().cartProductsArrayList.size == 0 && db == 0.0) {
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        }
        if (couponDiscount!!.length > 0 && !SharedPreference.getInstance().multiCouponArrayList.isEmpty() && !rewardDiscount.equals(
                ""
            )
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                // As in setTotalForCart's first branch, only "left" formats the subtotal with two
                // decimals. The other positions print db as a raw float.
                subTotal!!.text =
                    db.toFloat().toString() + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                subTotal!!.text =
                    db.toFloat().toString() + " " + Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                subTotal!!.text =
                    Constants.currencySymbol + " " + db.toFloat()
            }else {
                subTotal!!.text =
                    Constants.currencySymbol + " " + db.toFloat()
            }
            try {
                if (currencyposition == "left") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(rewardDiscount!!.toDouble())
                } else if (currencyposition == "right") {
                    rewardsAmount!!.text =
                        "-" + numberFormat.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol
                } else if(currencyposition == "right_space"){
                    rewardsAmount!!.text =
                        "-" + numberFormat.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol
                }else if(currencyposition == "left_space"){
                    rewardsAmount!!.text =
                        "-" + Constants.currencySymbol + " " + numberFormat.format(rewardDiscount!!.toDouble())
                }else {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(rewardDiscount!!.toDouble())
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                if (currencyposition == "left") {
                    discountAmount!!.text = "-" + Constants.currencySymbol+ numberFormat.format(couponDiscount!!.toDouble())
                } else if (currencyposition == "right") {
                    discountAmount!!.text = "-" + numberFormat.format(couponDiscount!!.toDouble()) + Constants.currencySymbol

                } else if(currencyposition == "right_space"){
                    discountAmount!!.text = "-" + numberFormat.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol

                }else if(currencyposition == "left_space"){
                    discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(couponDiscount!!.toDouble())

                }else {
                    discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(couponDiscount!!.toDouble())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Example: db 100, coupon "10", reward "5" gives 85.0. An amount that cannot be parsed
            // is not caught here and throws out of the method.
            finalcartvalue = (db.toFloat() - couponDiscount!!.toFloat()) - rewardDiscount!!.toFloat()
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(finalcartvalue) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                totalAmount!!.text = numberFormat.format(finalcartvalue) +" "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                totalAmount!!.text = Constants.currencySymbol +" "+ numberFormat.format(finalcartvalue)
            }else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length > 0 && !SharedPreference.getInstance().multiCouponArrayList.isEmpty() && rewardDiscount.equals("")) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                subTotal!!.text = numberFormat.format(db) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                subTotal!!.text = numberFormat.format(db) + " " +Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            }else {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            }

            if (currencyposition == "left") {
                discountAmount!!.text = "-" + Constants.currencySymbol+ numberFormat.format(couponDiscount!!.toDouble())
            } else if (currencyposition == "right") {
                discountAmount!!.text = "-" + numberFormat.format(couponDiscount!!.toDouble()) + Constants.currencySymbol

            } else if(currencyposition == "right_space"){
                discountAmount!!.text = "-" + numberFormat.format(couponDiscount!!.toDouble()) + " "  + Constants.currencySymbol
            }else if(currencyposition == "left_space "){
                discountAmount!!.text = "-" + Constants.currencySymbol + " "+ numberFormat.format(couponDiscount!!.toDouble())
            }else {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(couponDiscount!!.toDouble())
            }


            finalcartvalue = db.toFloat() - couponDiscount!!.toFloat()
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(finalcartvalue) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                totalAmount!!.text = numberFormat.format(finalcartvalue) + " " +Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                totalAmount!!.text = Constants.currencySymbol +" "+ numberFormat.format(finalcartvalue)
            }else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            }

            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length == 0 && SharedPreference.getInstance().multiCouponArrayList.isEmpty() && !rewardDiscount!!.equals(
                ""
            )
        ) {
            rewards_linear!!.visibility = View.VISIBLE
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                subTotal!!.text = numberFormat.format(db) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                subTotal!!.text = numberFormat.format(db) +" "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                subTotal!!.text = Constants.currencySymbol +" "+ numberFormat.format(db)
            }else {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            }
            if (currencyposition == "left") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(rewardDiscount!!.toDouble())
            } else if (currencyposition == "right") {
                rewardsAmount!!.text = "-" + numberFormat.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                rewardsAmount!!.text = "-" + numberFormat.format(rewardDiscount!!.toDouble()) +" "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                rewardsAmount!!.text = "-" +Constants.currencySymbol+" " + numberFormat.format(rewardDiscount!!.toDouble())
            }else {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(rewardDiscount!!.toDouble())
            }


            // Example: db 100 and reward "5" give 95.0.
            finalcartvalue = db.toFloat() - rewardDiscount!!.toFloat()
            if (currencyposition == "left") {
                totalAmount!!.text =
                    Constants.currencySymbol + numberFormat.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text =
                    numberFormat.format(finalcartvalue) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                totalAmount!!.text =
                    numberFormat.format(finalcartvalue) + " "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                totalAmount!!.text =
                    Constants.currencySymbol +" "+ numberFormat.format(finalcartvalue)
            }else {
                totalAmount!!.text =
                    Constants.currencySymbol + numberFormat.format(finalcartvalue)
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else {
            finalcartvalue = db.toFloat()
            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.GONE

            if (currencyposition == "left") {
                totalAmount!!.text =
                    Constants.currencySymbol + numberFormat.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(finalcartvalue) + Constants.currencySymbol
            } else if(currencyposition == "right_space"){
                totalAmount!!.text = numberFormat.format(finalcartvalue) +" "+ Constants.currencySymbol
            }else if(currencyposition == "left_space"){
                totalAmount!!.text = Constants.currencySymbol +" "+ numberFormat.format(finalcartvalue)
            }else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(finalcartvalue)
            }
            rewardPoints(finalcartvalue)
        }
    }

}
