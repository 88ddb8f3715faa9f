/*
 * Lets the user pick a price range and attribute filters for a product list, and keeps those
 * choices in SharedPreference for ProductsActivity to read when this screen closes. onCreate reads
 * the store's currency position, then calls getArguments, initViews and setData in that order,
 * because setData writes into the range bar and labels that initViews binds; setUiColor runs last
 * for the same reason. onResume rebuilds the attribute rows from the stored filter list, or, if no
 * list is stored and stock status isn't "1", requests the attributes through nc; SuccessCallBack
 * parses that response, stores it and draws the rows. Apply saves the min and max labels as plain
 * numbers and sets APPLYING_FILTER to true; back, close and the home arrow set it to false.
 */
package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ModelClasses.GenericFilter.Data
import com.obvomex.wishapos.ModelClasses.SelectedBrand
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.filter.RangeSeekBar
import com.obvomex.wishapos.tag.Tag
import com.obvomex.wishapos.tag.TagCloudLinkView
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.text.NumberFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles clicks on resetAll, applyFilter and brandsLay in onClick, and receives the attribute
 * request's callbacks through NetworkCall.MyNetworkCallBack.
 */
class Filter : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    companion object Companion {
        @SuppressLint("StaticFieldLeak")
        lateinit var toolbar_title: TextView
        var title: String = ""
    }

    /**
     * Scratch list that setGenericFilters refills for each attribute with that attribute's
     * distinct selected names before building its summary line.
     */
    internal lateinit var arrayList: ArrayList<String>
    internal lateinit var selectedBrand: ArrayList<SelectedBrand>
    /**
     * Tag cloud of chosen filter names; onActivityResult empties it and redraws it from
     * tempfilterObjectArrayList.
     */
    internal lateinit var view: TagCloudLinkView
    internal lateinit var select: AppTextViewRegular
    internal lateinit var resetAll: AppTextViewMedium
    internal lateinit var applyFilter: Button
    internal lateinit var brandsLay: LinearLayout
    internal lateinit var genericFiltersLay: LinearLayout
    internal var bundle: Bundle? = null
    private val ATTRIBUTE_TERMS_API = ""
    internal lateinit var filterData: Data
    private var dataArrayList: ArrayList<Data>? = null
    internal var filterObjectArrayList: ArrayList<Data>? = null
    /**
     * Reset to an empty list in initViews and resetAll, so onActivityResult adds no tags unless
     * something has filled it in between.
     */
    internal lateinit var tempfilterObjectArrayList: ArrayList<Data>
    internal val context: Context = this
    /**
     * Formats with English grouping; initViews sets zero fraction digits, so 2500.7 shows as
     * "2,501". Callers strip the commas where a plain number is needed.
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    internal lateinit var nc: NetworkCall
    /**
     * Shown instead of the number when the upper thumb sits at 10000; applyFilter strips "," and
     * "+" so the stored max becomes "10000".
     */
    internal var maxPriceTag = "10,000+"
    private var saleToggleBtn: Switch? = null
    private var api: API? = null
    internal lateinit var rangeSeekbar: RangeSeekBar<Number>
    private var baseStyle: BaseStyle? = null
    internal lateinit var currencyMin: TextView
    internal lateinit var currencyMinRight: TextView
    internal lateinit var currencyMaxRight: TextView
    internal lateinit var currencyMax: TextView
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var text_clear: TextView? = null
    var text_toolbar: TextView? = null

    /**
     * Stays empty if the read in onCreate throws, and then currencyposition keeps its default.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Lowercased value of the woocommerce_currency_pos setting. initViews shows the right-hand
     * symbols only for exactly "right"; "left" and any other value, for example "left_space", get
     * the left-hand symbols.
     */
    internal var currencyposition = "left"
    /**
     * request and requestUrl are attached as Crashlytics keys when a filter item fails to parse.
     */
    private var request = ""
    private var requestUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        selectedBrand = ArrayList()
        arrayList = ArrayList()
        // Any exception while reading the settings is swallowed, leaving the list empty and the
        // currency on the left.
        try {
            wooCommerceSettingsList = SharedPreference.instance.wooCommerceSettingsList
        } catch (e: Exception) {

        }
        // Every matching entry is applied in turn, so the last "woocommerce_currency_pos" entry
        // with a String value wins; non-String values are ignored.
        for (obj in wooCommerceSettingsList) {
            if (obj.id.equals("woocommerce_currency_pos") && obj.value is String) {
                currencyposition = (obj.value as String).toLowerCase(Locale.ROOT)
            }
        }

        getArguments()
        initViews()
        setData()

        // Screen transition for opening; the closing paths use the slide_in_left and
        // slide_out_right pair instead.
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()

    }

    /**
     * Theme colors are applied only when the selected store has a base style; colorcodeverify
     * wraps each color before parsing.
     */
    private fun setUiColor() {

        // Safe calls mean a missing store, theme or base style leaves every view with its layout
        // colors.
        baseStyle = SharedPreference.instance.selectedStore?.theme?.base_style

        if (baseStyle != null) {
            val upArrow = resources.getDrawable(R.mipmap.back)
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));

            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));

            val shape = GradientDrawable()
            shape.setShape(GradientDrawable.RECTANGLE)
            shape.setCornerRadius(10f)
            // Rounded rectangle with a 10-pixel corner radius, filled with the theme's button
            // color and used as the apply button's background.
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            applyFilter.background = shape
            applyFilter.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)));

            text_clear!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));

            val toolbar: Toolbar = findViewById(R.id.toolbar)
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)));
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)));

            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                ), PorterDuff.Mode.SRC_IN);


            // Drawing system bar backgrounds and clearing translucent status are needed for
            // setStatusBarColor to take effect, and that call exists only from Lollipop onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                getWindow().setStatusBarColor(
                    Color.parseColor(
                        Helper.colorcodeverify(baseStyle?.header_primary_color)
                    )
                )
            }
        }

    }

    private fun getArguments() {
        // Null when the launching intent carries no bundle under "extra".
        bundle = intent.getBundleExtra("extra")

    }

    private fun getGenericFilters() {
        // GET with an empty JSON body; getAPIB and SuccessCallBack in this class handle the same
        // API type.
        nc.NetworkAPICall(api!!.API_FILTER_ATTRIBUTES, true, Const.GET, JsonObject())

    }

    /**
     * Chooses the slider bounds in one of two modes. With no category id the range is a fixed 0 to
     * 10000; otherwise it is ProductsActivity.min to max. In both modes a saved MIN_VALUE or
     * MAX_VALUE string takes precedence for the thumbs and labels. Example with no category: saved
     * "250" and "10000" give labels "250" and "10,000+" and thumbs at 250 and 10000. Any
     * exception, such as a saved string that toFloat can't parse, ends the method, keeping
     * whatever was set before it.
     */
    private fun setData() {
        try {
            if (ProductsActivity.categoryId.equals("")) {

                rangeSeekbar.setRangeValues(0, 10000)
                if (SharedPreference.instance.getString(Constants.MIN_VALUE) == "") {
                    findViewById<TextView>(R.id.min).text = getString(R.string.zero)
                    rangeSeekbar.selectedMinValue = 0
                } else {
                    findViewById<TextView>(R.id.min).text = SharedPreference.instance.getString(
                        Constants.MIN_VALUE
                    )
                    rangeSeekbar.selectedMinValue = SharedPreference.instance.getString(
                        Constants.MIN_VALUE
                    ).toFloat()
                }
                if (SharedPreference.instance.getString(Constants.MAX_VALUE) == "") {
                    findViewById<TextView>(R.id.max).text = maxPriceTag
                    rangeSeekbar.selectedMaxValue = 10000

                } else {
                    // Compares the raw saved string, so only exactly "10000" is shown as
                    // maxPriceTag.
                    if (SharedPreference.instance.getString(Constants.MAX_VALUE).equals("10000")) {
                        findViewById<TextView>(R.id.max).text = maxPriceTag
                    } else {
                        findViewById<TextView>(R.id.max).text = SharedPreference.instance.getString(
                            Constants.MAX_VALUE
                        )
                    }
                    rangeSeekbar.selectedMaxValue = SharedPreference.instance.getString(
                        Constants.MAX_VALUE
                    ).toFloat()
                }
            } else {
                // Category mode: each branch sets the same range again from ProductsActivity.min
                // and max before moving a thumb. A value of "1234.7" shows as "1,235" when no
                // value is saved.
                if (SharedPreference.instance.getString(Constants.MIN_VALUE) == "") {
                    rangeSeekbar.setRangeValues(
                        ProductsActivity.min.toFloat().toDouble(),
                        ProductsActivity.max.toFloat().toDouble()
                    )
                    findViewById<TextView>(R.id.min).text = f.format(
                        ProductsActivity.min.toFloat().toDouble()
                    )
                    rangeSeekbar.selectedMinValue = ProductsActivity.min.toFloat()
                } else {
                    rangeSeekbar.setRangeValues(
                        ProductsActivity.min.toFloat(),
                        ProductsActivity.max.toFloat()
                    )
                    findViewById<TextView>(R.id.min).text = SharedPreference.instance.getString(
                        Constants.MIN_VALUE
                    )
                    rangeSeekbar.selectedMinValue =
                        SharedPreference.instance.getString(Constants.MIN_VALUE).toFloat()
                }
                if (SharedPreference.instance.getString(Constants.MAX_VALUE) == "") {
                    rangeSeekbar.setRangeValues(
                        ProductsActivity.min.toFloat(),
                        ProductsActivity.max.toFloat()
                    )
                    findViewById<TextView>(R.id.max).text = f.format(
                        ProductsActivity.max.toFloat().toDouble()
                    )
                    rangeSeekbar.selectedMaxValue = ProductsActivity.max.toFloat()
                } else {
                    rangeSeekbar.setRangeValues(
                        ProductsActivity.min.toFloat(),
                        ProductsActivity.max.toFloat()
                    )
                    findViewById<TextView>(R.id.max).text = SharedPreference.instance.getString(
                        Constants.MAX_VALUE
                    )
                    rangeSeekbar.selectedMaxValue =
                        SharedPreference.instance.getString(Constants.MAX_VALUE).toFloat()
                }
            }
        } catch (e: Exception) {

        }


    }

    private fun setSelectedTags() {
        filterObjectArrayList = SharedPreference.instance.getFiltersArrayList()
        tempfilterObjectArrayList = ArrayList()
        for (object1: Data in filterObjectArrayList!!) {
            tempfilterObjectArrayList.add(object1)
        }

        for (i in 0..tempfilterObjectArrayList.size - 1) {
            view.add(Tag(i, tempfilterObjectArrayList.get(i).name))
            view.drawTags()
            select.text = getString(R.string.selected)
        }


    }

    override fun onResume() {
        super.onResume()
        genericFiltersLay = findViewById<View>(R.id.genericFiltersLay) as LinearLayout
        // Stock status "1" changes how rows are restored when no filter list is stored.
        var outOfstocksVariable =
            SharedPreference.instance.getString(Constants.stockStatus).equals("1");
        if (outOfstocksVariable) {

            // Rows are cleared and redrawn on every resume, so they show whatever the stored list
            // holds at that moment.
            genericFiltersLay.removeAllViews();
            val previousFilterArrayList = SharedPreference.instance.getFiltersArrayList();
            // With stock filtering on and no stored list, only the stock row is drawn and nothing
            // is fetched.
            if (previousFilterArrayList == null) {
                val inflater: LayoutInflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
                val linearLayout: LinearLayout =
                    inflater.inflate(
                        R.layout.generic_filter_attribute_item,
                        null,
                        false
                    ) as LinearLayout;
                val filterItem: TextView = linearLayout.findViewById(R.id.filterItem) as TextView;
                val select: TextView = linearLayout.findViewById(R.id.select) as TextView;
                filterItem.setText("");
                filterItem.setText(getString(R.string.stock));
                if (SharedPreference.instance.getString(Constants.stockStatus)
                        .equals("1")
                ) {
                    // Shows "1" followed by the selected string as the row's summary.
                    select.setText("" + 1 + getString(R.string.selected));
                }

                // Opens BrandsActivity without a position extra, unlike the attribute rows.
                linearLayout.setOnClickListener {
                    val intent = Intent(context, BrandsActivity::class.java)
                    startActivity(intent)
                }
                genericFiltersLay.addView(linearLayout);

            } else {
                setGenericFilters(previousFilterArrayList);

            }

        } else {
            val previousFilterArrayList = SharedPreference.instance.getFiltersArrayList();
            // A fetch happens only when stock filtering is off and the stored list is null or
            // empty. The rows then appear later, from SuccessCallBack.
            if (previousFilterArrayList == null || previousFilterArrayList.isEmpty()) {
                genericFiltersLay.removeAllViews()
                getGenericFilters()

            } else {
                genericFiltersLay.removeAllViews()
                previousFilterArrayList.let { setGenericFilters(it) }

            }
        }
    }

    private fun initViews() {

        // Network objects are set up first because onResume, which runs after onCreate, may call
        // getGenericFilters at once.
        api = API.instance
        dataArrayList = ArrayList()
        nc = NetworkCall(this, this)
        f.maximumFractionDigits = 0
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = getString(R.string.filter)
        select = findViewById(R.id.select)
        resetAll = findViewById(R.id.resetAll)
        applyFilter = findViewById(R.id.applyFilter)
        view = findViewById(R.id.tagLay)
        brandsLay = findViewById(R.id.brandsLay)
        rangeSeekbar = findViewById<RangeSeekBar<Number>>(R.id.rangeSeekbar)
        saleToggleBtn = findViewById<Switch>(R.id.saleToggleBtn)
        currencyMin = findViewById<TextView>(R.id.currencyMin)

        card_toolbar = findViewById(R.id.card_toolbar)

        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        // The back button shows a cross icon here; tapping its container closes without applying.
        iv_back!!.setImageResource(R.drawable.n_cross)


        ll_back!!.setOnClickListener() {
            // Clearing APPLYING_FILTER before finishing tells the caller not to apply the range.
            SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, false)
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        iv_cart = findViewById(R.id.iv_cart)
        text_clear = findViewById(R.id.text_clear)
        // The toolbar's right-hand text acts as Clear and runs the same reset as resetAll; the
        // cart icon is hidden.
        text_clear!!.setText(R.string.clear)


        iv_cart!!.visibility = View.GONE
        text_clear!!.visibility = View.VISIBLE
        text_toolbar = findViewById(R.id.text_toolbar)


        text_clear!!.setOnClickListener {
            resetAll()
        }

        text_toolbar!!.text = getString(R.string.filter)


        currencyMinRight = findViewById<TextView>(R.id.currencyMinRight)
        currencyMax = findViewById<TextView>(R.id.currencyMax)
        currencyMaxRight = findViewById<TextView>(R.id.currencyMaxRight)

        // Only one pair of symbol views is visible, so the currency sits on one side of the
        // number.
        if (currencyposition.equals("left")) {
            currencyMin.visibility = View.VISIBLE
            currencyMax.visibility = View.VISIBLE
            currencyMaxRight.visibility = View.GONE
            currencyMinRight.visibility = View.GONE
        } else if (currencyposition.equals("right")) {
            currencyMin.visibility = View.GONE
            currencyMax.visibility = View.GONE
            currencyMaxRight.visibility = View.VISIBLE
            currencyMinRight.visibility = View.VISIBLE
        } else {
            currencyMin.visibility = View.VISIBLE
            currencyMax.visibility = View.VISIBLE
            currencyMaxRight.visibility = View.GONE
            currencyMinRight.visibility = View.GONE
        }
        // All four views get the symbol; their visibility decides which ones show.
        currencyMin.setText(Constants.currencySymbol)
        currencyMax.setText(Constants.currencySymbol)
        currencyMaxRight.setText(Constants.currencySymbol)
        currencyMinRight.setText(Constants.currencySymbol)
        resetAll.setOnClickListener(this)
        applyFilter.setOnClickListener(this)
        brandsLay.setOnClickListener(this)
        genericFiltersLay = findViewById<View>(R.id.genericFiltersLay) as LinearLayout

        // Set the range
        rangeSeekbar.setNotifyWhileDragging(true)
        rangeSeekbar.setSelectedMinValue(0)
        rangeSeekbar.setSelectedMaxValue(10000)

        // Set listener
        rangeSeekbar.setOnRangeSeekBarChangeListener { bar, minValue, maxValue ->
            var max: Int = 10000
            if (ProductsActivity.max.equals("")) {
                max = 10000
            } else {
                max = ProductsActivity.max.toInt()
            }
            // When the thumbs meet, only one label changes and the other keeps its last text. Both
            // at 10000 (max 10000) show min "9999"; both at 300 show max "301". So two labels
            // never display the same number.
            if (minValue.toInt() == maxValue.toInt()) {
                if (maxValue.toInt() == max) {
                    val sum: Double = minValue.toDouble() - 1
                    findViewById<TextView>(R.id.min).text =
                        f.format(sum).replace(",", "")
                } else {
                    val sum = maxValue.toDouble() + 1
                    findViewById<TextView>(R.id.max).text = f.format(sum).replace(",", "")

                }
            } else {

                // Commas are removed from live labels, e.g. 1500 shows as "1500"; a max that
                // formats to "10000" shows maxPriceTag.
                findViewById<TextView>(R.id.min).text = f.format(minValue).replace(",", "")
                if (f.format(maxValue).replace(",", "").equals("10000")) {
                    findViewById<TextView>(R.id.max).text = maxPriceTag
                } else {
                    findViewById<TextView>(R.id.max).text = f.format(maxValue).replace(",", "")
                }
            }
        }

        // Starting thumbs and labels come from ProductsActivity's bounds, with empty meaning 0 and
        // 10000; setData runs next and may replace them with saved values.
        if (ProductsActivity.min == "") {
            findViewById<TextView>(R.id.min).text = 0.toString()
            rangeSeekbar.selectedMinValue = 0
        } else {
            findViewById<TextView>(R.id.min).text = f.format(
                ProductsActivity.min.toFloat().toDouble()
            )
            rangeSeekbar.selectedMinValue = ProductsActivity.min.toFloat()
        }

        if (ProductsActivity.max == "") {
            findViewById<TextView>(R.id.max).text = maxPriceTag
            rangeSeekbar.selectedMaxValue = 10000
        } else {
            findViewById<TextView>(R.id.max).text = f.format(
                ProductsActivity.max.toFloat().toDouble()
            )
            rangeSeekbar.selectedMaxValue = ProductsActivity.max.toFloat()
        }

        tempfilterObjectArrayList = ArrayList()

        // The switch only shows a checked or unchecked toast; its state isn't saved.
        saleToggleBtn!!.setOnCheckedChangeListener({ buttonView, isChecked ->
            if (isChecked) {
                Toast.makeText(this@Filter, getString(R.string.checked), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@Filter, getString(R.string.unchecked), Toast.LENGTH_SHORT)
                    .show()
            }
        })


    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                // The home arrow behaves like back: the flag is cleared before the activity
                // closes.
                SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, false)
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.resetAll -> {
                resetAll()
            }

            // The flag and categorySearched are set before finish, so the calling screen can read
            // them when it resumes. The labels are kept as plain numbers: "10,000+" is kept as 10000.
            R.id.applyFilter -> {
                // Clears ProductsActivity's categorySearched flag before the range is saved.
                ProductsActivity.categorySearched = false
                // Example: labels "1,500" and "10,000+" are saved as "1500" and "10000", which
                // setData later reads back with toFloat.
                SharedPreference.instance.putString(Constants.MIN_VALUE, findViewById<TextView>(R.id.min).text.toString().replace(",", ""))
                SharedPreference.instance.putString(Constants.MAX_VALUE, findViewById<TextView>(R.id.max).text.toString().replace(",", "").replace("+", ""))
                SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, true)
                finish()


            }

        }

    }

    override fun onBackPressed() {
        // The flag is cleared before finishing, so leaving by back never applies the range.
        SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, false)
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    /**
     * Clears every selected option in the stored filter list, saves it back, redraws the rows and
     * puts the thumbs and labels back to ProductsActivity's bounds. Removing MIN_VALUE and
     * MAX_VALUE makes setData fall back to those bounds the next time this screen opens. When no
     * list is stored, the rows stay removed and only the range is reset.
     */
    private fun resetAll() {
        genericFiltersLay.removeAllViews()
        filterObjectArrayList = SharedPreference.instance.getFiltersArrayList()
        if(filterObjectArrayList!=null) {

            for (filterData in filterObjectArrayList!!) {
                // Both the selected names and the count are cleared, because setGenericFilters
                // shows a summary only when selectedCount > 0.
                filterData.selectedItems = ArrayList();
                filterData.selectedCount = 0
                for (item in filterData.filterAttributeOptionsList) {
                    item.isSelected = false
                }
            }

            SharedPreference.instance.setFiltersArrayList(filterObjectArrayList!!)
            // setGenericFilters appends without clearing; the removeAllViews at the top of this
            // method keeps rows from doubling.
            filterObjectArrayList!!.let { setGenericFilters(it) }
            tempfilterObjectArrayList = ArrayList()
        }
        // Every branch below shows the range bar.
        if (ProductsActivity.min == "") {
            findViewById<TextView>(R.id.min).text = 0.toString()
            rangeSeekbar.visibility = View.VISIBLE
            rangeSeekbar.selectedMinValue = 1
        } else {
            findViewById<TextView>(R.id.min).text = f.format(
                ProductsActivity.min.toFloat().toDouble()
            )
            rangeSeekbar.selectedMinValue = ProductsActivity.min.toFloat()
        }


        if (ProductsActivity.max == "") {
            findViewById<TextView>(R.id.max).text = maxPriceTag
            rangeSeekbar.visibility = View.VISIBLE
            rangeSeekbar.selectedMaxValue = 10000
        } else {
            findViewById<TextView>(R.id.max).text = f.format(
                ProductsActivity.max.toFloat().toDouble()
            )
            rangeSeekbar.visibility = View.VISIBLE
            rangeSeekbar.selectedMaxValue = ProductsActivity.max.toFloat()
        }
        // The flag is cleared and the saved bounds removed, so the reset is not applied unless
        // Apply is pressed afterwards.
        SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, false)
        SharedPreference.instance.remove(Constants.MAX_VALUE)
        SharedPreference.instance.remove(Constants.MIN_VALUE)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 rebuilds the tag cloud.
        if (requestCode == 2) {
            if (view.getTags().size > 0) {
                val size = view.getTags().size
                for (i in 0 until size) {
                    view.remove(i)
                }
                // Removing by index while the cloud shrinks can leave tags behind; this loop
                // removes from the front until none are left.
                while (view.getTags().size > 0) {
                    view.remove(0)
                }
            }

            // One tag per entry, with its list index as the tag id; the header label switches to
            // the selected string when at least one tag exists.
            for (i in 0..tempfilterObjectArrayList.size - 1) {
                view.add(Tag(i, tempfilterObjectArrayList.get(i).name))
                view.drawTags()
                select.text = getString(R.string.selected)
            }


        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype.equals(api!!.API_FILTER_ATTRIBUTES)) {
            // Only the filter attributes type gets a builder, with a 15000 ms timeout; any other
            // type gets null.
            return Ion.with(this).load(Const.GET, api!!.API_FILTER_ATTRIBUTES).setTimeout(15000)
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject, apitype: String, method: String,
        jsonArray: JSONArray, apiRequest: JsonObject
    ) {
        // Items are read from jsonArray, not jsonstring; jsonstring is only logged.
        if (apitype.equals(api!!.API_FILTER_ATTRIBUTES)) {
            val gson = Helper.getGson<Data>(Data::class.java)
            Log.d("RESPONSE", jsonstring.toString())
            // A fresh list replaces any earlier one, so the stored list matches this response
            // only.
            this.filterObjectArrayList = ArrayList()

            for (i in 0..jsonArray.length() - 1) {

                try {
                    // Each element goes through Helper's Gson for Data. The first item that fails
                    // to parse stops the loop, so nothing is stored and the partly built list is
                    // dropped.
                    filterData = gson.fromJson(jsonArray[i].toString(), Data::class.java)
                    filterObjectArrayList!!.add(filterData)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    // Opens the error screen and returns before the list is saved or drawn.
                    startErrorActivity()
                    return
                }

            }

            // An empty response stores an empty list and draws only the stock row; because that
            // list is empty, the next onResume with stock off fetches again.
            SharedPreference.instance.setFiltersArrayList(filterObjectArrayList!!)
            // No removeAllViews here; onResume cleared the container just before the fetch.
            filterObjectArrayList!!.let { setGenericFilters(it) }


        }
    }

    private fun startErrorActivity() {
        val intent = Intent(this@Filter, ErrorActivity::class.java)
        startActivity(intent)
        // Finishing means back from the error screen doesn't return to this one.
        finish()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    /**
     * Appends one row per attribute and then one stock row to genericFiltersLay, without clearing
     * it first, so each caller empties the container before calling. An attribute row's click
     * sends its index in the list as "position" to BrandsActivity.
     */
    private fun setGenericFilters(filterObjectArrayList: ArrayList<Data>) {
        for (item in filterObjectArrayList) {
            var inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val linearLayout: LinearLayout =
                inflater.inflate(R.layout.generic_filter_attribute_item, null, false) as LinearLayout
            val filterItem = linearLayout.findViewById<TextView>(R.id.filterItem)
            val select = linearLayout.findViewById<TextView>(R.id.select)

            // Only attributes with at least one selected option get a summary line. The summary is
            // built from this attribute's own selected names.
            if (item.selectedCount > 0) {
                // arrayList is a field and is cleared for each attribute, so names gathered for
                // one attribute do not carry into the next attribute or later calls.
                arrayList.clear()
                // Duplicates are dropped. Example: ["Red","Blue","Red"] becomes ["Red","Blue"],
                // which the else branch shows as "Red, Blue" once the list brackets are stripped.
                item.selectedItems?.distinct()?.let { arrayList.addAll(it) }
                // With three or more names only the first two are shown, then "...", e.g.
                // "Red,Blue...".
                if (arrayList.size > 2) {
                    select.setText(
                        Html.fromHtml(
                            arrayList.get(0) + "," + arrayList.get(1).replace(
                                "[",
                                ""
                            ).replace("]", "") + ("...")
                        )
                    )
                } else {
                    select.setText(
                        Html.fromHtml(
                            arrayList.toString().replace("[", "").replace("]", ""),
                            0
                        )
                            .toString()
                    )
                }

                select.setTextColor(resources.getColor(R.color.innerSecondaryTxtColor));

            }
            filterItem.setText(item.name)
            genericFiltersLay.addView(linearLayout)
            linearLayout.setOnClickListener {
                val intent = Intent(context, BrandsActivity::class.java)
                // indexOf looks up the item's position in the list passed in, which matches the
                // stored list's order when the rows come from it.
                intent.putExtra("position", filterObjectArrayList.indexOf(item))
                startActivity(intent)
            }
        }

        // The stock row always comes last, after any attribute rows.
        val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val linearLayout: LinearLayout =
            inflater.inflate(R.layout.generic_filter_attribute_item, null, false) as LinearLayout
        val filterItem = linearLayout.findViewById<TextView>(R.id.filterItem)
        val select = linearLayout.findViewById<TextView>(R.id.select)
        filterItem.setText("")
        filterItem.setText(getString(R.string.stock))
        // The summary shows "1" followed by the selected string only when stock status is exactly
        // "1".
        if (SharedPreference.instance.getString(Constants.stockStatus).equals("1")) {
            select.setText("" + 1 + getString(R.string.selected))
        }

        linearLayout.setOnClickListener {
            val intent = Intent(context, BrandsActivity::class.java)
            startActivity(intent)
        }

        genericFiltersLay.addView(linearLayout)

    }


}
