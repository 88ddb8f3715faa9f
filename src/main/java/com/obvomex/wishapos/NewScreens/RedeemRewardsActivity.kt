/*
 * Lets a shopper turn reward points into a cart discount. It reads the cart total from the
 * launching intent, and the points balance, redeem ratio and discount limits from
 * SharedPreference, then shows what the typed points are worth in the store's currency layout.
 * When partial redemption is off, partialRedemption picks the amount itself and locks the field.
 * The apply button checks the amount against the shown balance and asks NetworkCall for the
 * redeem-points call; NetworkCall then calls getAPIB for the POST body and later SuccessCallBack
 * or ErrorCallBack. A success stores the discount and the points used in SharedPreference and
 * swaps the entry form for an applied card, which the remove dialog undoes. initViews must run
 * before the ratio, limits or views are used, and onResume runs it again after switching the
 * locale.
 */
package com.obvomex.wishapos.NewScreens

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.obvomex.wishapos.ModelClasses.RedeemPointsSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.text.NumberFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own NetworkCall callback and as the click listener for the apply button, so requests
 * and their results stay within this class; all shared state lives in the fields below and is set
 * up by initViews.
 */
class RedeemRewardsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    internal lateinit var progress: ProgressBar
    private lateinit var back: ImageView
    private lateinit var title: TextView
    private lateinit var points: TextView
    private lateinit var pointsField: EditText
    private lateinit var remove: ImageView
    private lateinit var cancel: ImageView
    private lateinit var applySuccess: LinearLayout
    private lateinit var ll_back: LinearLayout
    private lateinit var applyRedeem: TextView
    private lateinit var worthPoint: TextView
    private lateinit var invalid: TextView
    private lateinit var alertRelate: RelativeLayout
    private lateinit var pointsRelate: RelativeLayout
    private lateinit var minimum: TextView
    /**
     * Same cart list whose quantities onCreate sums; getObjectForRedeemPoints turns each entry
     * into one line item of the request body.
     */
    internal lateinit var cartProducts: ArrayList<Product>
    var customerId: String? = null
    lateinit var nc: NetworkCall
    private lateinit var afterRedeem: TextView
    private lateinit var itemWorthPoints: TextView
    private lateinit var your_balance: TextView
    private lateinit var pts: TextView
    private lateinit var toolbar: CardView
    private lateinit var pointsCard: CardView
    /**
     * Redeem ratio as two colon-separated numbers, split in initViews into first and second.
     */
    lateinit var rewardRatio: String
    private var redeemPointsSettings: RedeemPointsSettings? = null
    /**
     * Points side of the ratio. Every conversion divides by it, so money = points × second ÷
     * first; with "100:1", 250 points are worth 2.5.
     */
    lateinit var first: String
    lateinit var second: String
    internal var product: Product? = null
    /**
     * Read from the same preference key as balance. It feeds the shown balance, the zero check in
     * onCreate and the remaining points after a redeem, while balance feeds partialRedemption.
     */
    lateinit var rewardBalance: String
    lateinit var maxPointsDiscount: String
    /**
     * Cart minimum discount in currency. partialRedemption turns it into points with first and
     * second and treats an empty value as 0.
     */
    lateinit var minPointsDiscount: String
    /**
     * Per-item cap, which partialRedemption multiplies by the total cart quantity before comparing
     * it with the other limits.
     */
    lateinit var productMaxDiscount: String
    private lateinit var balance: String
    var multi: String? = null
    /**
     * Language part before the dash of the stored language code, e.g. "en" from "en-US"; second_
     * holds the part after it.
     */
    var first_: String = ""
    var second_: String = ""
    /**
     * Partial-redemption flag from the settings. Only the exact value "no" makes onCreate pre-fill
     * and lock the field.
     */
    var redeemPointsRedemption: String? = null
    var final_points: String? = null
    var rewardDiscountAmount: String? = null
    private lateinit var text_pointworth: TextView
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    lateinit var lan: String
    private var baseStyle: BaseStyle? = null
    private var total: String = ""
    /**
     * Sum of quantities over all cart products, used to scale productMaxDiscount into a cap for
     * the whole cart.
     */
    private var quantity: Int = 0
    internal lateinit var spMain: SharedPreference
    /**
     * Copy of the last redeem body built in getAPIB; requestUrl holds the matching api type.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    private lateinit var api: API
    /**
     * English-locale formatter, so amounts use a dot for decimals and commas for grouping whatever
     * the app language; initViews fixes it to exactly two decimals.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * After initViews lowercases the store setting, every amount display branches on "left",
     * "right", "left_space" or "right_space"; any other value leaves the amount text untouched.
     */
    internal var currencyposition: String = "left"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_rewards)
        overridePendingTransition(R.anim.enter, R.anim.exit)

        // The caller must pass a bundle "extra" holding an "Amount" string; if either is missing,
        // the !! throws a NullPointerException.
        val bundle = intent.getBundleExtra("extra")
        val total = bundle!!.getString("Amount")
        // Strips the currency symbol, then the commas. Example: with symbol "$", "$1,250.50"
        // becomes "1250.50".
        var total_str = total!!.replace(Constants.currencySymbol, "")
        this.total = total_str.replace(",", "")
        Log.e("Total_amount", this.total)

        // quantity starts at 0 and only grows here, so each cart line's quantity is added once per
        // onCreate; a line with a null quantity throws.
        for (product in SharedPreference.getInstance().cartProductsArrayList) {
            this.quantity += product.quantity!!
        }

        Log.e("Total_quantity", this.quantity.toString())

        // Kept as a string. partialRedemption parses it with toInt, so a balance with decimals
        // takes that method's outer catch path.
        balance = SharedPreference.getInstance().getString(Constants.rewardPoints)
        Log.e("Total_balance", balance)


        // Must come before the branch below, which reads redeemPointsRedemption and rewardBalance,
        // both set inside initViews.
        initViews()

        // With partial redemption off, the amount is chosen for the shopper; otherwise the shopper
        // types it, and a zero balance blocks both typing and the apply button.
        if (this.redeemPointsRedemption == "no") {
            partialRedemption(this.total.toDouble(), quantity)
        } else {
            // Compared as text, so only the exact string "0" disables entry here.
            if (rewardBalance == "0") {
                pointsField.hint = getString(R.string.zero_points_message)
                pointsField.isEnabled = false
                applyRedeem.isEnabled = false
            }
        }

        // Converts the typed points into money on each change and shows the result next to the
        // field.
        pointsField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text shows the clear icon and the worth row and hides any earlier
                // error; empty text hides all three.
                if (s?.length ?: 0 > 0) {
                    cancel.visibility = View.VISIBLE
                    applySuccess.visibility = View.VISIBLE
                    invalid.visibility = View.GONE
                    // Example with ratio "100:1": typing 250 gives 250 × 1 ÷ 100 = 2.5, shown as
                    // "2.50" after the symbol when the position is left. Unlike partialRedemption,
                    // nothing is rounded up here.
                    val enteredPoint = pointsField.text.toString().toDouble()
                    val res = enteredPoint * second.toDouble()
                    val fina = res / first.toDouble()
                    // This four-way currency layout is used for every amount in this class; the
                    // "_space" variants put one space between amount and symbol.
                    if (currencyposition == "left") {
                        worthPoint.text =
                            Constants.currencySymbol + f.format(fina.toString().toDouble())
                    } else if (currencyposition == "right") {
                        worthPoint.text =
                            f.format(fina.toString().toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        worthPoint.text =
                            f.format(fina.toString().toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        worthPoint.text =
                            Constants.currencySymbol + " " + f.format(fina.toString().toDouble())
                    }
                } else {
                    applySuccess.visibility = View.GONE
                    cancel.visibility = View.GONE
                    invalid.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Clearing the text fires the watcher, which already hides the worth row and the error;
        // the checks below hide any of them still shown.
        cancel.setOnClickListener {
            pointsField.setText("")
            if (invalid.visibility == View.VISIBLE) {
                invalid.visibility = View.GONE
            }
            if (applySuccess.visibility == View.VISIBLE) {
                applySuccess.visibility = View.GONE
            }
        }

        // Undoes an applied redeem once the shopper answers yes; no closes the dialog and changes
        // nothing.
        remove.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.want_remove_points))
                .setPositiveButton(
                    resources.getString(R.string.yes)
                ) { _, _ ->
                    points.text = rewardBalance
                    // Restores the full balance text, then blanks both stored values that
                    // SuccessCallBack wrote.
                    SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
                    SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
                    // Brings back the entry form and hides the applied card, the reverse of the
                    // five visibility changes in SuccessCallBack.
                    pointsRelate.visibility = View.VISIBLE
                    alertRelate.visibility = View.VISIBLE
                    applyRedeem.visibility = View.VISIBLE
                    minimum.visibility = View.VISIBLE
                    pointsCard.visibility = View.GONE
                    // Clearing the field also resets the worth row through the watcher. A field
                    // that partialRedemption disabled stays disabled.
                    pointsField.setText("")
                }
                .setNegativeButton(resources.getString(R.string.no), null)
                .show()
        }

        // The back icon and its wider container both just close the screen.
        back.setOnClickListener {
            finish()
        }

        ll_back.setOnClickListener {
            finish()
        }

        // Runs last, because it needs the views bound by initViews.
        setUiColor()
    }

    /**
     * Reads the settings from SharedPreference, binds every view and sets their texts. onCreate
     * calls it, and applyLanguage calls it again on each resume, so views and texts are rebound
     * under the current locale and the shown balance is reset to rewardBalance each time.
     */
    private fun initViews() {
        api = API.getInstance()
        // Two fixed decimals for every amount: 2.5 prints as 2.50 and 3 as 3.00.
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        // This activity gets the callbacks: getAPIB for the request, then SuccessCallBack or
        // ErrorCallBack.
        nc = NetworkCall(this, this)
        wooCommerceSettingsList =
            SharedPreference.getInstance().wooCommerceSettingsList
        redeemPointsSettings = SharedPreference.getInstance().redeemPointsSettings
        // redeemPointsSettings must be stored before this screen opens; a null value throws at
        // this !!.
        rewardRatio = redeemPointsSettings!!.wcPointsRewardsRedeemPointsRatio
        redeemPointsRedemption = redeemPointsSettings!!.wcPointsRewardsPartialRedemptionEnabled
        maxPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMaxDiscount
        minPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMinDiscount
        productMaxDiscount = redeemPointsSettings!!.wcPointsRewardsMaxDiscount
        // The ratio must contain a colon: "100:1" gives first "100" and second "1". Without a
        // colon, rto[1] throws IndexOutOfBoundsException.
        var rto = rewardRatio.split(":")
        first = rto[0]
        second = rto[1]

        Log.e("FIRSTSECIND", first + second)

        Log.e("RedeemRatio", rewardRatio)
        // Looks for the store's currency position setting. A missing or non-string value keeps the
        // default "left"; if the id appears more than once, the last string wins.
        for (obj in wooCommerceSettingsList) {
            if (obj.id == "woocommerce_currency_pos") {
                if (obj.value is String) {
                    currencyposition = ((obj.value ?: "") as String).lowercase(Locale.ROOT)
                }
            }
        }

        title = findViewById<View>(R.id.title) as TextView
        back = findViewById<View>(R.id.back) as ImageView
        ll_back = findViewById<View>(R.id.ll_back) as LinearLayout
        applySuccess = findViewById<View>(R.id.applied) as LinearLayout
        // The ids cross over: the clearSerach view is the clear icon held in cancel, and the
        // cancel view is the remove icon held in remove.
        cancel = findViewById<View>(R.id.clearSerach) as ImageView
        remove = findViewById<View>(R.id.cancel) as ImageView

        your_balance = findViewById<View>(R.id.your_balance) as TextView
        pts = findViewById<View>(R.id.pts) as TextView
        title.setText(R.string.redeem_rewards)
        your_balance.setText(R.string.your_balance)
        pts.setText(R.string.pts)

        points = findViewById<View>(R.id.points) as TextView
        invalid = findViewById<View>(R.id.invalid) as TextView
        worthPoint = findViewById<View>(R.id.worthAmount) as TextView
        applyRedeem = findViewById<View>(R.id.applyRedeem) as TextView
        applyRedeem.text = getString(R.string.redeemPoints)
        minimum = findViewById<View>(R.id.minimum) as TextView
        minimum.text = getString(R.string.minimum_pointsto_redeem)

        // An empty cart minimum hides the label. Otherwise the label shows the minimum converted
        // into points.
        when(redeemPointsSettings!!.wcPointsRewardsCartMinDiscount.toString().length == 0){
            true -> {
                minimum.visibility=View.GONE
            }

            else -> {
                minimum.visibility=View.VISIBLE
                val id=getString(R.string.minimum_pointsto_redeem)
                val n=redeemPointsSettings!!.wcPointsRewardsCartMinDiscount
                // Example: minimum "5" with ratio "100:1" gives 5 × 100 ÷ 1 = 500.0.
                var j: Float = n.toFloat()*first.toFloat()
                val k: Double = second.toDouble()
                val l = (j/k)
                // Dropping ".0" turns "500.0" into "500", which follows the
                // minimum_pointsto_redeem text and a space.
                minimum.text = "$id ${l.toString().replace(".0","")}"
            }
        }

        afterRedeem = findViewById<View>(R.id.afterRedeem) as TextView
        itemWorthPoints = findViewById<View>(R.id.itemWorthPoints) as TextView
        toolbar = findViewById<View>(R.id.toolbar) as CardView
        pointsCard = findViewById<View>(R.id.pointsCard) as CardView
        pointsRelate = findViewById<View>(R.id.pointsRelate) as RelativeLayout
        alertRelate = findViewById<View>(R.id.alertRelate) as RelativeLayout
        pointsField = findViewById<View>(R.id.pointsEditext) as EditText
        pointsField.setHint(R.string.enterpointHint)
        progress = findViewById<ProgressBar>(R.id.progressbar)

        applyRedeem.setOnClickListener(this)
        // Cart, customer id and balance are read fresh from SharedPreference on every call.
        cartProducts = SharedPreference.getInstance().cartProductsArrayList
        customerId = SharedPreference.getInstance().getString(Constants.customerId)
        rewardBalance = SharedPreference.getInstance().getString(Constants.rewardPoints)
        // The shown balance is what onClick checks the entered points against.
        points.text = rewardBalance

    }

    /**
     * Reapplies the stored language on each resume: it sets the text direction of the points
     * field, then updates the locale and rebinds the views.
     */
    override fun onResume() {
        super.onResume()
        // A code without a dash makes el[1] throw, and the catch then uses the whole code as the
        // language, so "ar" stays "ar".
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            var el = lan.split("-")
            first_ = el[0]
            second_ = el[1]
        } catch (e: Exception) {
            first_ = lan
        }
        // Arabic and Persian get right-to-left entry; every other language gets left-to-right.
        if (first_ != "ar") {
            if (first_ != "fa") {
                pointsField.textDirection = View.TEXT_DIRECTION_LTR
            } else {
                pointsField.textDirection = View.TEXT_DIRECTION_RTL
            }
        } else {
            pointsField.textDirection = View.TEXT_DIRECTION_RTL
        }

        applyLanguage(this, first_)
    }

    /**
     * Sets the process default locale and this activity's resource configuration, then calls
     * initViews so the texts it sets from string resources come out in the new language.
     */
    private fun applyLanguage(context: Activity, languageToLoad: String?) {
        val locale = Locale(languageToLoad)
        val res = resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)
        val conf: Configuration = res.getConfiguration()
        conf.setLocale(locale)
        // updateConfiguration changes the resources in place and nothing is recreated, so views
        // that were already inflated keep their texts unless initViews sets them again.
        res.updateConfiguration(conf, dm)
        initViews()
    }

    // Pre-fills the points to redeem, bounded by the balance, the cart total and the discount limits
    fun partialRedemption(total: Double, quantity: Int) {
        // Outer try: a parse failure in the minimum check, such as a balance with decimals, goes
        // to the final catch, which pre-fills the whole balance.
        try {
            // Minimum points needed = cart minimum × first ÷ second, with an empty minimum counted
            // as 0. Example: minimum "5" at "100:1" needs 500 points, so a balance of 400 fails
            // and entry is disabled.
            if (balance.toInt() >= minPointsDiscount.ifEmpty { "0" }.toDouble() * first.toDouble() / second.toDouble()) {
                // Inner try: a failure in the cap branches below is only logged, and the views
                // keep whatever state was set before it.
                try {
                    // The limits are compared as strings: "10" counts as set, while "" sorts below
                    // "0" and counts as no limit. In this branch the per-item total,
                    // productMaxDiscount × quantity, can cap the fill as well.
                    if (productMaxDiscount.compareTo("0") > 0) {
                        // Both the per-item cap and the cart cap are set here.
                        if (maxPointsDiscount.compareTo("0") > 0) {
                            // Balance strictly above the cart cap: the fill is one of the cart
                            // cap, the per-item total or the points for the cart total, never the
                            // balance itself.
                            if (balance.toInt() > maxPointsDiscount.toInt()) {
                                // The cart total is truncated to an integer and compared directly
                                // with the cart cap, e.g. 49.99 becomes 49.
                                if (total.toInt() >= maxPointsDiscount.toInt()) {
                                    // Per-item total, e.g. "10" × 3 items = 30. If it reaches the
                                    // cart cap, the cart cap is the fill; otherwise the per-item
                                    // total is.
                                    if ((productMaxDiscount.toInt() * quantity) >= maxPointsDiscount.toInt()) {
                                        // setText fires the watcher, which fills the worth row
                                        // with the unrounded value; the lines below then overwrite
                                        // it with the rounded-up worth. Disabling the field stops
                                        // the shopper from changing the amount.
                                        pointsField.setText(maxPointsDiscount)
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        val v = maxPointsDiscount
                                            .toDouble() * second.toDouble()
                                        val res = v / first.toDouble()
                                        // Rounds the worth up to a whole currency unit: 250 points
                                        // at "100:1" is 2.5, shown as 3.00.
                                        val final = Math.ceil(res)
                                        if (currencyposition == "left") {
                                            worthPoint.text =
                                                Constants.currencySymbol + f.format(
                                                    final.toString().toDouble()
                                                )
                                        } else if (currencyposition == "right") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + Constants.currencySymbol
                                        } else if (currencyposition == "right_space") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                        } else if (currencyposition == "left_space") {
                                            worthPoint.text =
                                                Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                        }
                                    } else {
                                        // The per-item total is below the cart cap here, so it
                                        // becomes the fill.
                                        val t = (productMaxDiscount.toInt() * quantity)
                                        pointsField.setText(t.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        val v = t.toDouble() * second.toDouble()
                                        val res =
                                            v / first.toDouble()
                                        val final = Math.ceil(res)
                                        if (currencyposition == "left") {
                                            worthPoint.text =
                                                Constants.currencySymbol + f.format(
                                                    final.toString().toDouble()
                                                )
                                        } else if (currencyposition == "right") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + Constants.currencySymbol
                                        } else if (currencyposition == "right_space") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                        } else if (currencyposition == "left_space") {
                                            worthPoint.text =
                                                Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                        }
                                    }
                                } else {
                                    // Truncated cart total below the cart cap: the fill is the
                                    // points for the cart total, unless the per-item total is
                                    // lower than that truncated total.
                                    if ((productMaxDiscount.toInt() * quantity) >= total.toInt()) {
                                        // Points for the cart total = total ÷ (second ÷ first).
                                        // Example: total 50 at "100:1" gives 50 ÷ 0.01 = 5000.0,
                                        // and the Double text "5000.0" goes into the field, which
                                        // onClick and SuccessCallBack both parse as a Double.
                                        val res = (total / (second.toDouble() / first.toDouble()))
                                        pointsField.setText(res.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        val v =
                                            total.toString().toDouble() * second.toDouble()
                                        val res1 =
                                            v / first.toDouble()
                                        val final = Math.ceil(res1)
                                        if (currencyposition == "left") {
                                            worthPoint.text =
                                                Constants.currencySymbol + f.format(
                                                    final.toString().toDouble()
                                                )
                                        } else if (currencyposition == "right") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + Constants.currencySymbol
                                        } else if (currencyposition == "right_space") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                        } else if (currencyposition == "left_space") {
                                            worthPoint.text =
                                                Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                        }

                                    } else {
                                        // The per-item total is below the truncated cart total, so
                                        // it is the fill.
                                        val t = (productMaxDiscount.toInt() * quantity)
                                        pointsField.setText(t.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        val v =
                                            t.toDouble() * second.toDouble()
                                        val res =
                                            v / first.toDouble()
                                        val final = Math.ceil(res)
                                        if (currencyposition == "left") {
                                            worthPoint.text =
                                                Constants.currencySymbol + f.format(
                                                    final.toString().toDouble()
                                                )
                                        } else if (currencyposition == "right") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + Constants.currencySymbol
                                        } else if (currencyposition == "right_space") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                        } else if (currencyposition == "left_space") {
                                            worthPoint.text =
                                                Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                        }
                                    }
                                }
                            } else {
                                // Balance at or below the cart cap: if the points for the cart
                                // total reach the balance, the balance limits the fill; otherwise
                                // the cart total does.
                                if (total / (second.toDouble() / first.toDouble()) >= balance.toDouble()) {
                                    // Even then, a per-item total below the balance becomes the
                                    // fill.
                                    if (productMaxDiscount.toInt() * quantity >= balance.toInt()) {
                                        pointsField.setText(balance)
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        val final =
                                            balance.toDouble() * second.toDouble() / first.toDouble()
                                        val finalcount = Math.ceil(final)
                                        if (currencyposition == "left") {
                                            worthPoint.text =
                                                Constants.currencySymbol + f.format(
                                                    finalcount.toString().toDouble()
                                                )
                                        } else if (currencyposition == "right") {
                                            worthPoint.text =
                                                f.format(finalcount.toString().toDouble()) + Constants.currencySymbol
                                        } else if (currencyposition == "right_space") {
                                            worthPoint.text =
                                                f.format(finalcount.toString().toDouble()) + " " + Constants.currencySymbol
                                        } else if (currencyposition == "left_space") {
                                            worthPoint.text =
                                                Constants.currencySymbol + " " + f.format(finalcount.toString().toDouble())
                                        }

                                    } else {
                                        val t = (productMaxDiscount.toInt() * quantity)
                                        pointsField.setText(t.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        val v =
                                            t.toDouble() * second.toDouble()
                                        val res =
                                            v / first.toDouble()
                                        val final = Math.ceil(res)
                                        if (currencyposition == "left") {
                                            worthPoint.text =
                                                Constants.currencySymbol + f.format(
                                                    final.toString().toDouble()
                                                )
                                        } else if (currencyposition == "right") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + Constants.currencySymbol
                                        } else if (currencyposition == "right_space") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                        } else if (currencyposition == "left_space") {
                                            worthPoint.text =
                                                Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                        }
                                    }
                                } else {
                                    // The points for the cart total are below the balance: the
                                    // fill is those points, or the per-item total if it is under
                                    // the truncated cart total.
                                    if ((productMaxDiscount.toInt() * quantity) >= total.toInt()) {
                                        val res = (total / (second.toDouble() / first.toDouble()))
                                        pointsField.setText(res.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        val v =
                                            total.toString().toDouble() * second.toDouble()
                                        val res1 =
                                            v / first.toDouble()
                                        val final = Math.ceil(res1)
                                        if (currencyposition == "left") {
                                            worthPoint.text =
                                                Constants.currencySymbol + f.format(
                                                    final.toString().toDouble()
                                                )
                                        } else if (currencyposition == "right") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + Constants.currencySymbol
                                        } else if (currencyposition == "right_space") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                        } else if (currencyposition == "left_space") {
                                            worthPoint.text =
                                                Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                        }
                                    } else {
                                        val t = (productMaxDiscount.toInt() * quantity)
                                        pointsField.setText(t.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        val v =
                                            t.toDouble() * second.toDouble()
                                        val res =
                                            v / first.toDouble()
                                        val final = Math.ceil(res)
                                        if (currencyposition == "left") {
                                            worthPoint.text =
                                                Constants.currencySymbol + f.format(
                                                    final.toString().toDouble()
                                                )
                                        } else if (currencyposition == "right") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + Constants.currencySymbol
                                        } else if (currencyposition == "right_space") {
                                            worthPoint.text =
                                                f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                        } else if (currencyposition == "left_space") {
                                            worthPoint.text =
                                                Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                        }
                                    }
                                }
                            }
                        } else {
                            // Per-item cap set but no cart cap: the same choice as the branch
                            // above, between the balance, the points for the cart total and the
                            // per-item total.
                            if (total / (second.toDouble() / first.toDouble()) >= balance.toDouble()) {
                                if (productMaxDiscount.toInt() * quantity >= balance.toInt()) {
                                    pointsField.setText(balance)
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    val final =
                                        balance.toDouble() * second.toDouble() / first.toDouble()
                                    val finalcount = Math.ceil(final)
                                    if (currencyposition == "left") {
                                        worthPoint.text = Constants.currencySymbol + f.format(
                                            finalcount.toString().toDouble()
                                        )
                                    } else if (currencyposition == "right") {
                                        worthPoint.text =
                                            f.format(finalcount.toString().toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        worthPoint.text =
                                            f.format(finalcount.toString().toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        worthPoint.text =
                                            Constants.currencySymbol + " " + f.format(finalcount.toString().toDouble())
                                    }
                                } else {
                                    val t = (productMaxDiscount.toInt() * quantity)
                                    pointsField.setText(t.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    val v =
                                        t.toDouble() * second.toDouble()
                                    val res =
                                        v / first.toDouble()
                                    val final = Math.ceil(res)
                                    if (currencyposition == "left") {
                                        worthPoint.text =
                                            Constants.currencySymbol + f.format(
                                                final.toString().toDouble()
                                            )
                                    } else if (currencyposition == "right") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        worthPoint.text =
                                            Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                    }
                                }
                            } else {
                                if ((productMaxDiscount.toInt() * quantity) >= total.toInt()) {
                                    val res = (total / (second.toDouble() / first.toDouble()))
                                    pointsField.setText(res.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    val v =
                                        total.toString().toDouble() * second.toDouble()
                                    val res1 =
                                        v / first.toDouble()
                                    val final = Math.ceil(res1)
                                    if (currencyposition == "left") {
                                        worthPoint.text =
                                            Constants.currencySymbol + f.format(
                                                final.toString().toDouble()
                                            )
                                    } else if (currencyposition == "right") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        worthPoint.text =
                                            Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                    }
                                } else {
                                    val t = (productMaxDiscount.toInt() * quantity)
                                    pointsField.setText(t.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    val v =
                                        t.toDouble() * second.toDouble()
                                    val res =
                                        v / first.toDouble()
                                    val final = Math.ceil(res)
                                    if (currencyposition == "left") {
                                        worthPoint.text =
                                            Constants.currencySymbol + f.format(
                                                final.toString().toDouble()
                                            )
                                    } else if (currencyposition == "right") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        worthPoint.text =
                                            Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                    }
                                }
                            }
                        }
                    } else {
                        // No per-item cap: only the cart cap, the balance and the cart total can
                        // limit the fill.
                        if (maxPointsDiscount.compareTo("0") > 0) {
                            // Here a balance equal to the cart cap also takes the cart-cap path.
                            if (balance.toInt() >= maxPointsDiscount.toInt()) {
                                // If the truncated total reaches the cart cap, the cap is the
                                // fill; otherwise the points for the cart total are.
                                if (total.toInt() >= maxPointsDiscount.toInt()) {
                                    pointsField.setText(maxPointsDiscount)
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    val v = maxPointsDiscount
                                        .toDouble() * second.toDouble()
                                    val res =
                                        v / first.toDouble()
                                    val final = Math.ceil(res)
                                    if (currencyposition == "left") {
                                        worthPoint.text = Constants.currencySymbol + f.format(
                                            final.toString().toDouble()
                                        )
                                    } else if (currencyposition == "right") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        worthPoint.text =
                                            Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                    }
                                } else {
                                    val res = (total / (second.toDouble() / first.toDouble()))
                                    pointsField.setText(res.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    val v =
                                        total.toString().toDouble() * second.toDouble()
                                    val res1 =
                                        v / first.toDouble()
                                    val final = Math.ceil(res1)
                                    if (currencyposition == "left") {
                                        worthPoint.text =
                                            Constants.currencySymbol + f.format(
                                                final.toString().toDouble()
                                            )
                                    } else if (currencyposition == "right") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        worthPoint.text =
                                            Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                    }
                                }
                            } else {
                                // Balance below the cart cap: the fill is whichever is smaller,
                                // the balance or the points for the cart total.
                                if (total / (second.toDouble() / first.toDouble()) >= balance.toDouble()) {
                                    pointsField.setText(balance)
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    val v =
                                        balance.toDouble() * second.toDouble()
                                    val res =
                                        v / first.toDouble()
                                    val final = Math.ceil(res)
                                    if (currencyposition == "left") {
                                        worthPoint.text = Constants.currencySymbol + f.format(
                                            final.toString().toDouble()
                                        )
                                    } else if (currencyposition == "right") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        worthPoint.text =
                                            Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                    }
                                } else {
                                    val res = (total / (second.toDouble() / first.toDouble()))
                                    pointsField.setText(res.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    val v =
                                        total.toString().toDouble() * second.toDouble()
                                    val res1 =
                                        v / first.toDouble()
                                    val final = Math.ceil(res1)
                                    if (currencyposition == "left") {
                                        worthPoint.text =
                                            Constants.currencySymbol + f.format(
                                                final.toString().toDouble()
                                            )
                                    } else if (currencyposition == "right") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        worthPoint.text =
                                            f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        worthPoint.text =
                                            Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                    }
                                }
                            }
                        } else {
                            // No caps at all: the fill is the balance when the cart total's points
                            // cover it, otherwise those points. Example at "100:1": total 50 gives
                            // 5000 points, so a balance of 3000 fills "3000".
                            if (total / (second.toDouble() / first.toDouble()) >= balance.toDouble()) {
                                pointsField.setText(balance)
                                pointsField.isEnabled = false
                                applySuccess.visibility = View.VISIBLE
                                invalid.visibility = View.GONE
                                val v =
                                    balance.toDouble() * second.toDouble()
                                val res =
                                    v / first.toDouble()
                                val final = Math.ceil(res)
                                if (currencyposition == "left") {
                                    worthPoint.text = Constants.currencySymbol + f.format(
                                        final.toString().toDouble()
                                    )
                                } else if (currencyposition == "right") {
                                    worthPoint.text =
                                        f.format(final.toString().toDouble()) + Constants.currencySymbol
                                } else if (currencyposition == "right_space") {
                                    worthPoint.text =
                                        f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition == "left_space") {
                                    worthPoint.text =
                                        Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                }
                            } else {
                                val res = (total / (second.toDouble() / first.toDouble()))
                                pointsField.setText(res.toString())
                                pointsField.isEnabled = false
                                applySuccess.visibility = View.VISIBLE
                                invalid.visibility = View.GONE
                                val v =
                                    total.toString().toDouble() * second.toDouble()
                                val res1 =
                                    v / first.toDouble()
                                val final = Math.ceil(res1)
                                if (currencyposition == "left") {
                                    worthPoint.text =
                                        Constants.currencySymbol + f.format(
                                            final.toString().toDouble()
                                        )
                                } else if (currencyposition == "right") {
                                    worthPoint.text =
                                        f.format(final.toString().toDouble()) + Constants.currencySymbol
                                } else if (currencyposition == "right_space") {
                                    worthPoint.text =
                                        f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition == "left_space") {
                                    worthPoint.text =
                                        Constants.currencySymbol + " " + f.format(final.toString().toDouble())
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Failures in the cap branches end here, e.g. a cap with decimals that toInt
                    // cannot parse.
                    e.printStackTrace()
                }
            } else {
                // Balance below the minimum: whether it is zero or not, typing and the apply
                // button are disabled and the field shows the same hint.
                if (balance.toInt() == 0) {
                    pointsField.hint = getString(R.string.zero_points_message)
                    pointsField.isEnabled = false
                    applyRedeem.isEnabled = false
                } else {
                    pointsField.hint = getString(R.string.zero_points_message)
                    pointsField.isEnabled = false
                    applyRedeem.isEnabled = false
                }
            }
        } catch (e: Exception) {
            // Fallback for parse failures in the outer check: it pre-fills and locks the whole
            // balance and shows its worth rounded up.
            e.printStackTrace()
            pointsField.setText(balance)
            pointsField.isEnabled = false
            applySuccess.visibility = View.VISIBLE
            invalid.visibility = View.GONE
            val v =
                balance.toDouble() * second.toDouble()
            val res = v / first.toDouble()
            val final = Math.ceil(res)
            if (currencyposition == "left") {
                worthPoint.text = Constants.currencySymbol + f.format(
                    final.toString().toDouble()
                )
            } else if (currencyposition == "right") {
                worthPoint.text =
                    f.format(final.toString().toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                worthPoint.text =
                    f.format(final.toString().toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                worthPoint.text =
                    Constants.currencySymbol + " " + f.format(final.toString().toDouble())
            }
        }
    }

    /**
     * Colours the back icon, title, apply button, toolbar and status bar from the selected store's
     * theme; with no theme, the layout's own colours stay.
     */
    private fun setUiColor() {
        if (SharedPreference.getInstance().selectedStore?.theme != null) {
            // Falls back to a new StoreData, Theme and BaseStyle at each null step, so baseStyle
            // is never null after this line.
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                ?: Theme()).base_style ?: BaseStyle()
            // The back arrow and the title both use the header secondary colour.
            back.drawable
                .setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle!!.header_secondary_color
                        )
                    )
                )
            title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

            // Rounded button background: a rectangle with 10-pixel corners, filled with the button
            // colour.
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = 10f
            // Like the other colours, button_color goes through colorcodeverify before parseColor.
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))

            applyRedeem.background = shape
            applyRedeem.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
            // The toolbar and the status bar share the header primary colour.
            toolbar.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_primary_color
                    )
                )
            )

            val window = this.window
            // A status bar colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor =
                Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
        }
    }

    /**
     * Builds the redeem body from the cart and the points field, for example
     * {"line_items":[{"product_id":12,"variation_id":34,"quantity":2}],"customer_id":"7","wc_points_rewards_discount_amount":"500"}.
     */
    private fun getObjectForRedeemPoints(): JsonObject {
        val jsonObject = JsonObject()
        val jsonAr = JsonArray()
        for (product in cartProducts) {
            val jsonObject1 = JsonObject()
            // A non-null, non-zero parentId marks a variation. The parent becomes product_id and
            // the variation goes in variation_id.
            if (product.parentId != null && product.parentId != 0) {
                jsonObject1.addProperty("product_id", product.parentId)
                jsonObject1.addProperty("variation_id", product.id)
            } else {
                jsonObject1.addProperty("product_id", product.id)
            }
            // Each line item carries that product's cart quantity, so a product with quantity 3
            // appears once with "quantity":3.
            jsonObject1.addProperty("quantity", product.quantity)
            jsonAr.add(jsonObject1)
        }
        jsonObject.add("line_items", jsonAr)
        // customerId comes from SharedPreference in initViews; Gson writes a null value as JSON
        // null.
        jsonObject.addProperty("customer_id", customerId)
        // The value sent is the points text as typed or pre-filled, e.g. "5000.0" from
        // partialRedemption, not a money amount.
        jsonObject.addProperty(
            "wc_points_rewards_discount_amount",
            pointsField.text.toString()
        )

        return jsonObject
    }

    /**
     * NetworkCall asks this method for the request to send. Only a POST of REDEEM_POINTS gets a
     * builder; every other call gets null.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        if (apitype == api.REDEEM_POINTS && method == Const.POST) {
            // The body is built from the cart and the field, not from apiRequest; request and
            // requestUrl keep a copy of what goes out.
            request = getObjectForRedeemPoints().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForRedeemPoints().toString())
            // Sends with a 30-second timeout; the cast gives the builder the return type
            // NetworkCall expects.
            return Ion.with(this)
                .load(Const.POST, api.REDEEM_POINTS)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForRedeemPoints()) as Builders.Any.B
        }
        return null
    }

    /**
     * Handles a successful redeem. The response must be an array whose first object has
     * "effective_discount_value", because getJSONObject and getString throw if either is missing.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

        if (apitype == api.REDEEM_POINTS) {
            val jsonObject = jsonArray.getJSONObject(0)
            rewardDiscountAmount = jsonObject.getString("effective_discount_value")
            // Stores the money discount from the server and the points used, the two values the
            // remove dialog blanks again.
            SharedPreference.getInstance().putString(
                Constants.rewardDiscountAmount,
                rewardDiscountAmount.toString()
            )
            SharedPreference.getInstance().putString(
                Constants.rewardPointsToCalculate,
                pointsField.text.toString()
            )
            // Hides the entry form and shows the applied card; the remove dialog reverses exactly
            // these five views.
            pointsRelate.visibility = View.GONE
            alertRelate.visibility = View.GONE
            applyRedeem.visibility = View.GONE
            minimum.visibility = View.GONE
            pointsCard.visibility = View.VISIBLE
            // The remaining balance is rewardBalance minus the redeemed points. The field text is
            // read as a Double, so a pre-filled value such as "4000.0" is accepted here.
            val finalcount = (rewardBalance.toInt() - pointsField.text.toString().toDouble().toInt())
            // Example: a balance of "3000" and a field of "500" shows 2500.
            points.text = finalcount.toString()
            // Reads as the points text, e.g. "500", followed by the points_redeemed string.
            afterRedeem.text = pointsField.text.toString() + getString(R.string.points_redeemed)
            // Shows the server's discount value, not the local estimate, with two decimals in the
            // store's currency layout.
            if (currencyposition == "left") {
                itemWorthPoints.text =
                    Constants.currencySymbol + f.format(rewardDiscountAmount.toString().toDouble())
            } else if (currencyposition == "right") {
                itemWorthPoints.text =
                    f.format(rewardDiscountAmount.toString().toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                itemWorthPoints.text =
                    f.format(rewardDiscountAmount.toString().toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                itemWorthPoints.text =
                    Constants.currencySymbol + " " + f.format(rewardDiscountAmount.toString().toDouble())
            }
        }
    }

    /**
     * Shows whatever error text NetworkCall passes, in place of the worth row, for any api type.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        applySuccess.visibility = View.GONE
        invalid.visibility = View.VISIBLE
        invalid.text = jsonstring
    }

    /**
     * Only the apply button is registered with this listener, in initViews.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.applyRedeem) {
            // Both the entered value and the shown balance are parsed as Double. An empty field
            // does nothing.
            val enteredPoints = pointsField.text.toString().toDoubleOrNull() ?: return
            // Compared with the balance text on screen, which SuccessCallBack lowers after a
            // redeem and initViews resets.
            val availablePoints = (points.text.toString().toDouble())
            // Example: 600 entered with 500 shown gives the cantEnter message naming 500; 500
            // entered goes on to the request.
            if (enteredPoints > availablePoints) {
                applySuccess.visibility = View.GONE
                invalid.visibility = View.VISIBLE
                invalid.text =
                    getString(R.string.cantEnter) + " " + points.text + " " + getString(R.string.worth)
            } else {
                // NetworkCall then calls getAPIB for the body and later one of the two callbacks;
                // the empty JsonObject arrives as apiRequest.
                nc.NetworkAPICall(api.REDEEM_POINTS, true, Const.POST, JsonObject())
            }
        }
    }

    /**
     * Leaving by system back ends the activity, as the back icons do.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
