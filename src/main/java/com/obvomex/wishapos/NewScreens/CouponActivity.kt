/*
 * Lets the user enter a coupon code, fetches that coupon's terms from the server, checks them
 * against the cart held in SharedPreference and, when the coupon fits, computes a discount and
 * adds it to an on-screen list. initView wires the views and listeners. Tapping Apply sends a GET
 * through NetworkCall, which asks getAPIB for the request builder and later calls SuccessCallBack
 * or ErrorCallBack. SuccessCallBack parses the first array element into applyCouponResult and runs
 * checkvalidproductforcoupon, which also leaves errormessage and checkSecondCoditionForCoupon
 * behind as side outputs. It then picks a discount formula by discount_type. The multiCoupons list
 * is written back to SharedPreference on back navigation and in onResume, so the list survives
 * this screen.
 */
package com.obvomex.wishapos.NewScreens

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.ModelClasses.CouponResult
import com.obvomex.wishapos.ModelClasses.MultipleCoupons
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Category
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack, so NetworkCall gets its request builder from getAPIB
 * and reports results back through SuccessCallBack and ErrorCallBack.
 */
class CouponActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Snapshot of the cart read in initView; checkvalidproductforcoupon filters it to the products
     * a coupon applies to.
     */
    internal lateinit var cartProducts: ArrayList<Product>
    lateinit var nc: NetworkCall
    /**
     * Full URL of the latest coupon request. getAPIB and SuccessCallBack compare apitype against
     * it to recognise their own call, so it must be set before NetworkAPICall runs.
     */
    var API_COUPON_TERMS = ""
    private var api: API? = null
    internal lateinit var adapterCouponItems: RecyclerView.Adapter<*>
    internal lateinit var couponItemsRecyclerView: RecyclerView
    private lateinit var couponEditext: EditText
    private lateinit var back: ImageView
    private lateinit var title: TextView
    private lateinit var toolbar: CardView
    /**
     * Coupons shown in the list. initView seeds it from SharedPreference, and it is written back
     * there before this screen is left.
     */
    internal lateinit var multiCoupons: ArrayList<MultipleCoupons>
    private lateinit var cancel: ImageView
    private lateinit var invalid: TextView
    private lateinit var applied: TextView
    private lateinit var applyCoupon: TextView
    private lateinit var mainText: TextView
    /**
     * Parsed terms of the most recent coupon. SuccessCallBack sets it before calling
     * checkvalidproductforcoupon, which dereferences it with !! throughout.
     */
    var applyCouponResult: CouponResult? = null
    /**
     * Cart total from the intent with the currency symbol removed. SuccessCallBack also trims it
     * and strips commas before toFloat, so "1,250.00" becomes 1250.0.
     */
    var cartAmount: String = ""
    var discount: Float = 0f
    var coupounamout: String = ""
    var emailid: String = ""
    /**
     * Reason text set by checkvalidproductforcoupon whenever it returns an empty list;
     * SuccessCallBack shows it in the invalid label.
     */
    internal var errormessage = ""
    /**
     * Reset to empty on each eligibility check and set to "1" only when the email restriction
     * rejects the user.
     */
    private var checkSecondCoditionForCoupon = ""
    /**
     * Wildcard made of "*@" followed by the text after the first @ in the stored email, compared
     * against email_restrictions.
     */
    var finaltest: String = ""
    var couponhashMap: HashMap<String, String> = HashMap()
    /**
     * True when the fetched coupon's code already appears in multiCoupons.
     */
    var verify_code: Boolean = false
    private var request: String = ""
    /**
     * Set in getAPIB and attached to Crashlytics reports when parsing the response fails.
     */
    private var requestUrl: String = ""
    private var baseStyle: BaseStyle? = null
    private lateinit var ll_back: LinearLayout

    /**
     * The language code from preferences, split on "-" in onResume; first_ picks the text
     * direction and the locale.
     */
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null


    /**
     * initView must run before setUiColor, because setUiColor reads lateinit views that initView
     * assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        initView()
        setUiColor()
    }

    /**
     * Also runs again from applyLanguage on every onResume, so views, listeners and multiCoupons
     * are rebuilt each time. The whole body sits in one try whose catch is empty, so an exception
     * stops the remaining setup without any message.
     */
    private fun initView() {
        try {
            api = API.getInstance()
            nc = NetworkCall(this, this)
            // A fresh list on each call; earlier entries return only through SharedPreference,
            // which onResume updates just before this runs.
            multiCoupons = ArrayList()
            couponItemsRecyclerView = findViewById(R.id.multicouponRecycler)
            couponEditext = findViewById(R.id.couponEditext)
            couponEditext.hint = getString(R.string.entercouponHint)
            cancel = findViewById(R.id.clearSerach)
            invalid = findViewById(R.id.invalid)
            invalid.setText(R.string.invalid_promo)
            applied = findViewById(R.id.applied)
            applyCoupon = findViewById(R.id.applyCouponButton)
            applyCoupon.text = getString(R.string.onlyApplyCoupon)
            mainText = findViewById(R.id.mainText)
            toolbar = findViewById(R.id.toolbar)
            back = findViewById(R.id.back)
            ll_back = findViewById(R.id.ll_back)
            title = findViewById(R.id.title)
            title.setText(R.string.add_coupon)
            mainText.setText(R.string.once_applied)
            cartProducts = SharedPreference.getInstance().cartProductsArrayList
            // Copies each stored coupon into a new MultipleCoupons. The layout manager and adapter
            // are recreated on every pass, and the last pass leaves the adapter bound to the full
            // list.
            if (SharedPreference.getInstance().multiCouponArrayList.size > 0) {
                for (coupons in SharedPreference.getInstance().multiCouponArrayList) {
                    try {
                        val coupons1 =
                            MultipleCoupons(
                                coupons.code,
                                coupons.amount,
                                coupons.id,
                                coupons.discount,
                                coupons.description
                            )
                        multiCoupons.add(coupons1)
                        val manager: RecyclerView.LayoutManager =
                            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        couponItemsRecyclerView.layoutManager = manager
                        adapterCouponItems = MultiCouponAdapter(this, multiCoupons)
                        couponItemsRecyclerView.adapter = adapterCouponItems
                    } catch (e: Exception) {
                    }
                }
            }
            // The caller must pass an "extra" bundle holding "Amount". Otherwise !! throws, and
            // the outer catch skips every listener set up below.
            val data = intent.getBundleExtra("extra")!!
            cartAmount = data.getString("Amount")!!.replace(Constants.currencySymbol, "")
            Log.e("CartAmount", cartAmount)
            back.setOnClickListener {
                // Saves the list before finishing, so the stored copy matches what this screen
                // showed.
                SharedPreference.getInstance().multiCouponArrayList = multiCoupons
                finish()
            }
            ll_back.setOnClickListener {
                SharedPreference.getInstance().multiCouponArrayList = multiCoupons
                finish()
            }

            couponEditext.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Shows the clear icon while there is text. Typing also hides both result labels,
                // so an old verdict doesn't stay next to a new code.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s!!.isNotEmpty()) {
                        cancel.visibility = VISIBLE
                        applied.visibility = GONE
                        invalid.visibility = GONE
                    } else {
                        cancel.visibility = GONE
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

            })

            // Clearing the text also runs onTextChanged with an empty value, which hides the clear
            // icon.
            cancel.setOnClickListener {
                couponEditext.setText("")
                if (invalid.visibility == VISIBLE) {
                    invalid.visibility = GONE
                }
            }

            // Empty input is ignored. discount is reset here because the percent branch of
            // SuccessCallBack adds to it.
            applyCoupon.setOnClickListener {
                if (couponEditext.text.toString() != "") {
                    discount = 0.0f
                    val api_APPLY_COUPON = api!!.API_APPLY_COUPON
                    // The request URL is API_APPLY_COUPON, then "/", then the typed code. It is
                    // stored before the call so the callbacks can match it.
                    API_COUPON_TERMS = api_APPLY_COUPON + "/" + couponEditext.text
                    nc.NetworkAPICall(
                        API_COUPON_TERMS, true,
                        Const.GET, JsonObject()
                    )
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Runs only when the selected store has a theme. A missing base_style falls back to a default
     * BaseStyle, and every color passes through Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {
        if (SharedPreference.getInstance().selectedStore?.theme != null) {
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData())
                .theme ?: Theme()).base_style

            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }
            if (baseStyle != null) {
                back.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // Rounded rectangle with a 10 px corner radius, used as the Apply button
                // background.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                // Like the other colors, button_color is checked with colorcodeverify before
                // parsing.
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
                applyCoupon.background = shape
                applyCoupon.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                // statusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
                // FLAG_TRANSLUCENT_STATUS cleared, hence the two flag calls first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * Returns an Ion GET builder with a 15-second timeout, and only for the coupon URL; any other
     * apitype gets null. It also records requestUrl for crash reports.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == API_COUPON_TERMS) {
            requestUrl = apitype
            return Ion.with(this).load(API_COUPON_TERMS).setTimeout(15000)
        }
        return null
    }

    /**
     * Returns the cart products that applyCouponResult covers, or an empty list with errormessage
     * set. The checks run in this order: order-total range, sale exclusion, product whitelist and
     * blacklist, category whitelist and blacklist, usage limits, then email restrictions. Any
     * exception is printed and ends in an empty list, with errormessage left as before.
     */
    private fun checkvalidproductforcoupon(Ordertotal: Float): ArrayList<Product> {
        val ValidCat = ArrayList<Int?>()
        val ValidPID = ArrayList<Int>()
        val validproduct = ArrayList<Product>()
        val remove_product_ids = ArrayList<Int>()
        emailid = SharedPreference.getInstance().getString(Constants.email)
        checkSecondCoditionForCoupon = ""

        try {
            // With no @ in the email, email[1] throws. The catch then leaves finaltest as it was.
            val email: List<String> = emailid.split("@")
            val last: String = email[1]
            finaltest = ("*@$last")

        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A bound of 0 counts as no limit on that side. With min 50, max 0 and a total of 80,
            // the fourth clause passes. With min 50, max 100 and a total of 120, every clause
            // fails, so the subtotal message is set. Non-numeric amounts throw inside toFloat.
            if ((applyCouponResult!!
                    .minimum_amount
                    .toFloat() <= Ordertotal &&
                        (applyCouponResult!!.maximum_amount
                            .toFloat() >= Ordertotal)) || (applyCouponResult!!.minimum_amount.toFloat() == 0f &&
                        applyCouponResult!!.maximum_amount.toFloat() == 0f) || (applyCouponResult!!.minimum_amount.toFloat() == 0f &&
                        (applyCouponResult!!.maximum_amount.toFloat() >= Ordertotal)) || (applyCouponResult!!.minimum_amount.toFloat() <= Ordertotal &&
                        applyCouponResult!!.maximum_amount.toFloat() == 0f)
            ) {
            } else {
                errormessage = getString(R.string.subtotal_lower_higher)
                return ArrayList()
            }
            if (cartProducts.size > 0) {
                for (cartproduct in cartProducts) {
                    // With exclude_sale_items set, only products whose onSale is exactly false
                    // stay candidates.
                    if (applyCouponResult!!.exclude_sale_items) {
                        if (cartproduct.onSale == false) {
                            ValidPID.add(cartproduct.id!!)
                        }
                    } else {
                        ValidPID.add(cartproduct.id!!)
                    }
                }

                // A non-empty product_ids list acts as a whitelist; an empty one allows every
                // product.
                if (applyCouponResult!!.product_ids.size > 0) {
                    ValidPID.retainAll(applyCouponResult!!.product_ids)
                }
                if (applyCouponResult!!.excluded_product_ids
                        .size > 0
                ) {
                    val excluded_product_ids: List<Int> = applyCouponResult!!.excluded_product_ids
                    ValidPID.removeAll(excluded_product_ids)
                }


                // Gathers the distinct category ids of every product still in ValidPID. A null
                // category id throws at !!.
                for (obj: Product in cartProducts) {
                    for (id: Int in ValidPID) {
                        if (obj.id == id) {
                            for (category: Category in obj.categories!!) {
                                if (!ValidCat.contains(category.id)) {
                                    ValidCat.add(category.id!!)
                                }
                            }
                        }
                    }
                }
                // When no category survives, the coupon is rejected with cannot_applied.
                if (ValidCat.size > 0) {
                    // As with product ids, a non-empty product_categories list is a whitelist and
                    // excluded_product_categories is a blacklist.
                    if (applyCouponResult!!.product_categories.size > 0) {
                        ValidCat.retainAll(applyCouponResult!!.product_categories)
                    }
                    if (applyCouponResult!!.excluded_product_categories
                            .size > 0
                    ) {
                        ValidCat.removeAll(applyCouponResult!!.excluded_product_categories)
                    }


                    if (!ValidCat.isNullOrEmpty()) {
                        for (obj: Product in cartProducts) {
                            for (id: Int in ValidPID) {
                                if (obj.id == id) {
                                    validproduct.add(obj)
                                }
                            }
                        }

                        // A product is dropped if any one of its categories is outside ValidCat.
                        // Example: with categories 3 and 7 and a coupon allowing only 3, ValidCat
                        // is {3}, so that product is dropped. distinct stops a product with
                        // several bad categories from being removed twice.
                        for (product: Product in validproduct) {
                            for (category: Category in product.categories!!) {
                                if (!ValidCat.contains(category.id)) {
                                    remove_product_ids.add(validproduct.indexOf(product))
                                }
                            }
                        }
                        // remove from the highest index down so earlier indices stay valid
                        for (pIndex: Int in remove_product_ids.distinct().sortedDescending()) {
                            validproduct.removeAt(pIndex)
                        }
                        Log.e(
                            "not",
                            applyCouponResult!!.email_restrictions.toString()
                        )
                        Log.e("emailid", emailid)
                        // Each limit applies only when it is above 0. The item limit is compared
                        // with the number of cart lines, not quantities. Per-user usage counts
                        // used_by entries equal to the stored email or user_id; with
                        // usage_limit_per_user 2 and two matching entries, the coupon is rejected.
                        if (applyCouponResult!!
                                .usage_count >= applyCouponResult!!.usage_limit && applyCouponResult!!.usage_limit >
                            0
                        ) {
                            errormessage = getString(R.string.cannot_applied)
                            return ArrayList()
                        } else if (applyCouponResult!!
                                .limit_usage_to_x_items < cartProducts.size && applyCouponResult!!
                                .limit_usage_to_x_items > 0
                        ) {
                            errormessage = getString(R.string.cannot_applied)
                            return ArrayList()
                        } else if (applyCouponResult!!.usage_limit_per_user <=
                            applyCouponResult!!.used_by.count { it == emailid || it == SharedPreference.getInstance().getString("user_id") } && applyCouponResult!!.usage_limit_per_user >
                            0) {
                            errormessage = getString(R.string.cannot_applied)
                            return ArrayList()
                        }
                        // Guests get the sign-in message here, but nothing returns. The next check
                        // can replace the message, and if it passes, validproduct is returned
                        // anyway.
                        if (applyCouponResult!!.email_restrictions
                                .isNotEmpty() && SharedPreference.getInstance()
                                .getBoolean(Constants.IS_GUEST)
                        ) {
                            errormessage = getString(R.string.signorsignup)

                        }
                        // The email check passes when the restriction list holds either the exact
                        // stored email or the finaltest domain wildcard.
                        if ((applyCouponResult!!.email_restrictions
                                .isNotEmpty()) && (!applyCouponResult!!
                                .email_restrictions
                                .contains(
                                    emailid
                                )) && (!applyCouponResult!!.email_restrictions.contains(finaltest))
                        ) {
                            errormessage = getString(R.string.cannot_applied)
                            // This flag tells SuccessCallBack that neither the exact email nor
                            // the domain wildcard in finaltest matched the restriction.
                            checkSecondCoditionForCoupon = "1"
                            return ArrayList()
                        }
                        // Only the eligible products, in cart order, reach the discount formulas
                        // in SuccessCallBack.
                        return validproduct
                    } else {
                        errormessage = getString(R.string.cannot_applied)
                        return ArrayList()
                    }
                } else {
                    errormessage = getString(R.string.cannot_applied)
                    return ArrayList()
                }
            } else {
                errormessage = getString(R.string.no_product_cart)
                return ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    /**
     * A code such as "en-US" yields first_ "en". A code with no "-" makes sep[1] throw, and the
     * catch sets first_ to the whole code, so "fr" gives "fr".
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val sep = lan!!.split("-")
            first_ = sep[0]
            second_ = sep[1]
        } catch (e: Exception) {
            first_ = lan

        }

        // Arabic and Persian codes switch the input to right-to-left.
        when (first_!!) {
            "ar", "fa" -> couponEditext.textDirection = View.TEXT_DIRECTION_RTL
            else -> couponEditext.textDirection = View.TEXT_DIRECTION_LTR
        }


        // The list is saved before applyLanguage reruns initView, which reloads multiCoupons from
        // SharedPreference. Saving first keeps the coupons added during this visit.
        if (::multiCoupons.isInitialized) {
            SharedPreference.getInstance().multiCouponArrayList = multiCoupons
        }
        applyLanguage(this, first_!!)

    }

    /**
     * Sets the default locale and updates the resources configuration. It then reruns initView so
     * the texts set through getString and setText load in the new language.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = resources
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initView()

    }

    /**
     * Handles only the coupon request. The first element of jsonArray carries the coupon terms; an
     * empty array goes to ErrorCallBack with the MESSAGES field of jsonstring.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

        if (apitype == API_COUPON_TERMS) {
            val gson = Helper.getGson(
                CouponResult::class.java
            )
            if (jsonArray.length() > 0) {
                val jsonObject = jsonArray.getJSONObject(0).toString()
                try {
                    applyCouponResult = gson.fromJson(jsonObject, CouponResult::class.java)
                    // The parsed result is stored right after parsing, before any eligibility
                    // check.
                    SharedPreference.getInstance()
                        .couponAppliedResult = applyCouponResult
                    // Clearing the input runs the TextWatcher, which hides the clear icon but
                    // leaves the result labels alone.
                    couponEditext.setText("")
                    val ordertotal = cartAmount.toString().trim { it <= ' ' }.replace(",", "").toFloat()

                    // This call must come before reading errormessage and
                    // checkSecondCoditionForCoupon, because it sets both.
                    val validcouponproductarraylist = checkvalidproductforcoupon(ordertotal)
                    coupounamout = applyCouponResult!!.amount ?: "0"

                    // The duplicate check comes after the eligibility check. A code already listed
                    // is rejected with cannot_applied, and nothing is added.
                    verify_code = multiCoupons.any { it.code == applyCouponResult!!.code }
                    if (verify_code) {

                        invalid.visibility = VISIBLE
                        invalid.setText(R.string.cannot_applied)
                        return
                    }

                    if (validcouponproductarraylist.size > 0) {
                        // discount_type is compared with the fixed_product, fixed_cart and percent
                        // string resources.
                        if (applyCouponResult!!.discount_type == getString(R.string.fixed_product)) {
                            var count = 0
                            for (product: Product in validcouponproductarraylist) {
                                count += product.quantity!!
                            }
                            // For fixed_product, the discount is the total quantity of every eligible
                            // product times the coupon amount. For example, quantities 2 and 1 with
                            // amount 5 give 15.
                            discount =
                                count * (applyCouponResult!!.amount ?: "0").toFloat()
                            Log.e("DiscountAmount", discount.toString())
                        } else if (applyCouponResult!!.discount_type == getString(R.string.fixed_cart)) {
                            // For fixed_cart, the discount is the coupon amount capped at the
                            // order total. With amount 30, a total of 20 gives 20 and a total of
                            // 50 gives 30. An amount of exactly "0.00" gives 0.
                            if (applyCouponResult!!.amount == "0.00") {
                                discount =
                                    applyCouponResult!!.amount!!.toFloat()
                            } else {
                                discount =
                                    if (ordertotal < applyCouponResult!!
                                            .amount!!.toFloat()
                                    ) {
                                        ordertotal
                                    } else {
                                        (applyCouponResult!!.amount ?: "0").toFloat()
                                    }
                            }
                            Log.e("DiscountAmount", discount.toString())
                        } else if (applyCouponResult!!.discount_type == getString(R.string.percent)) {

                            for (product: Product in validcouponproductarraylist) {
                                // For percent, the discount is the sum over eligible products of price ×
                                // quantity × amount / 100. For example, price 20, quantity 2 and
                                // amount 10 add 4. This accumulates on top of the value reset to 0
                                // when Apply is tapped.
                                discount += ((product.getPrice() * product.quantity!!)*(applyCouponResult!!.amount ?: "0").toFloat()) / 100
                            }
                            Log.e("DiscountAmount", discount.toString())
                        } else {
                            // For any other discount_type, discount is the order total minus the
                            // amount; a total of 100 and an amount of 15 give 85.
                            discount =
                                ordertotal - (applyCouponResult!!.amount ?: "0").toFloat()
                            Log.e("DiscountAmount", discount.toString())
                        }
                        emailid = SharedPreference.getInstance().getString(Constants.email)
                        applied.visibility = VISIBLE
                        applied.setText(R.string.applicable)
                        // The new entry stores the discount as Double text, so 15.0f becomes
                        // "15.0".
                        val coupons = MultipleCoupons(
                            applyCouponResult!!.code,
                            applyCouponResult!!.amount!!,
                            applyCouponResult!!.id,
                            discount.toDouble().toString(),
                            applyCouponResult!!.description
                        )

                        // The adapter is rebuilt around the whole list instead of being notified
                        // of one insertion.
                        multiCoupons.add(coupons)
                        val manager: RecyclerView.LayoutManager =
                            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        couponItemsRecyclerView.layoutManager = manager
                        adapterCouponItems = MultiCouponAdapter(this, multiCoupons)
                        couponItemsRecyclerView.adapter = adapterCouponItems

                    } else if (checkSecondCoditionForCoupon == "1") {
                        if (applyCouponResult!!.email_restrictions
                                .isNotEmpty() && (applyCouponResult!!.email_restrictions
                                .contains(finaltest))
                        ) {
                            applied.visibility = VISIBLE
                            applied.setText(R.string.applicable)
                        } else {
                            invalid.visibility = VISIBLE
                            invalid.text = errormessage
                        }
                    } else {
                        // Every other rejection shows the reason left in errormessage by
                        // checkvalidproductforcoupon.
                        invalid.visibility = VISIBLE
                        invalid.text = errormessage

                    }
                } catch (exception: JsonParseException) {
                    exception.printStackTrace()
                    // Parse failures are logged to Crashlytics with the request URL, the request
                    // text and the reason as custom keys.
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString(
                        "reason",
                        exception.message + "---->" + exception.cause
                    )
                    Crashlytics.logException(exception)

                }
            } else {
                ErrorCallBack(jsonstring[Constants.MESSAGES].toString(), apitype)
            }
        }
    }

    /**
     * The server text "Invalid Coupon Code!" is replaced with the localized please_enter_coupon
     * string; any other message is shown as received.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        invalid.visibility = VISIBLE
        if (jsonstring == "Invalid Coupon Code!") {
            invalid.setText(R.string.please_enter_coupon)

        } else {
            invalid.text = jsonstring
        }
    }

    /**
     * Saves the list to SharedPreference on back navigation, as the back and ll_back buttons do.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        SharedPreference.getInstance().multiCouponArrayList = multiCoupons
        finish()
    }

}
