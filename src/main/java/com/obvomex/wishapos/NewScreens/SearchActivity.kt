/*
 * Shows a search screen that lists the saved search history, lets the user type a keyword and
 * opens the product list with it. onCreate builds the views, applies the store's header colours
 * and fills the history list, and each onResume reapplies the saved language, which rebuilds the
 * views. History comes from SharedPreference.searchArrayList and is shown without duplicates. Each
 * row can call value to drop a keyword, which rewrites the stored list and rebuilds the adapter.
 */
package com.obvomex.wishapos.NewScreens

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.Adapters.NewSearchAdapter
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.RemoveItem
import java.util.Locale

/**
 * Passes itself to NewSearchAdapter as the RemoveItem callback, so history rows report removals
 * back through value.
 */
class SearchActivity : AppCompatActivity(),RemoveItem {
    var close: ImageView? = null
    var history_recycler: RecyclerView? = null
    var removeItem: RemoveItem? = null
    var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
    var card_toolbar: CardView? = null
    /**
     * lan holds the stored language code, and first_ and second_ hold its parts before and after
     * the first hyphen.
     */
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null
    /**
     * Working copy of the stored history, replaced by the stored list on each reload.
     */
    internal lateinit var selectedSeach: ArrayList<String>
    /**
     * Entries that are actually shown, cleared and refilled by value.
     */
    internal lateinit var arrayList: ArrayList<String>
    internal lateinit var arrayListnormal: ArrayList<String>
    var searchEditText: EditText? = null
    private var baseStyle: BaseStyle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
         removeItem=this
        selectedSeach = ArrayList()
        arrayList = ArrayList()
        arrayListnormal = ArrayList()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        initViews()
        setUiColor()
        setRecyclerData()

    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        searchEditText = findViewById(R.id.searchEditext)
        history_recycler = findViewById(R.id.history_recycler)
        ll_back = findViewById(R.id.ll_back)
        searchEditText!!.setHint(R.string.type_your_keyword)
        // Focus and the soft keyboard come up straight away, so the user can type without tapping
        // the field.
        searchEditText!!.requestFocus()
        Helper.showKeyboard(this)
        close = findViewById(R.id.clearSearch)
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener(View.OnClickListener {
            Helper.closeKeyboard(this)
            onBackPressed()
        })

        // Only the keyboard's search action starts a search, and it consumes the event. Every
        // other action returns false so the default handling still runs.
        searchEditText!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                return@OnEditorActionListener true
            }
            false
        })
        // Clearing empties the field and hides the keyboard but keeps the screen open.
        close!!.setOnClickListener {
            searchEditText!!.setText("")
            Helper.closeKeyboard(this)
        }
        ll_back!!.setOnClickListener {
            Helper.closeKeyboard(this)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }


    }



    /**
     * Copies every stored keyword into arrayList, then binds a deduplicated list to the recycler.
     */
    private fun setRecyclerData()
    {

        selectedSeach = SharedPreference.getInstance().searchArrayList
        val size =SharedPreference.getInstance().searchArrayList.size

        if (size > 0) {

            for (i in 0..size - 1) {
                try {
                    arrayList.add(selectedSeach[i])

                    } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        arrayList.distinct()

        // Passing the list through a HashSet drops repeats, but it does not keep the stored order.
        // For example, two copies of "shoes" show as one row.
        val uniqueStrings: List<String> = HashSet(arrayList).toList()

        // removeItem is this activity, so a row's remove action lands in value.
        val adapter = NewSearchAdapter(uniqueStrings, this@SearchActivity,removeItem!!)
        history_recycler!!.layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.VERTICAL, false)
        history_recycler!!.adapter = adapter

    }

    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code like "en-US" gives first_ "en" and second_ "US".
            val lang = lan!!.split("-")

            first_ = lang[0]
            second_ = lang[1]

        } catch (e: Exception) {
            // A code with no hyphen, such as "ar", has no second part, so lang[1] throws and
            // first_ falls back to the whole code.
            first_ = lan
        }
        // Arabic and Persian put the search text right to left, and every other language uses left
        // to right.
        if (first_!! == "ar") {
            searchEditText!!.setTextDirection(View.TEXT_DIRECTION_RTL)
        } else if (first_!! == "fa") {
            searchEditText!!.setTextDirection(View.TEXT_DIRECTION_RTL)

        } else {
            searchEditText!!.setTextDirection(View.TEXT_DIRECTION_LTR)

        }
        applyLanguage(this, first_!!)
    }

    /**
     * Sets the default Locale and updates the resources configuration, so strings loaded after
     * this come from the chosen language.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources: Resources = getResources()
        val displayMetrics: DisplayMetrics = resources.getDisplayMetrics()
        Locale.setDefault(locale)
        val configuration: Configuration = resources.getConfiguration()
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        // initViews runs again so the hint is read again from resources in the new locale, and the
        // listeners are bound again.
        initViews()
    }
    private fun performSearch() {

        // The trim removes spaces and control characters, so input made only of blanks starts no
        // search.
        if (searchEditText!!.getText().toString().trim({ it <= ' ' }) != "") {
            val i = Intent(this@SearchActivity, ProductsActivity::class.java)
            // ProductsActivity reads the keyword from the "searchKeyword" extra.
            i.putExtra("searchKeyword", searchEditText!!.getText().toString().trim({ it <= ' ' }))
            Helper.closeKeyboard(this)
            startActivity(i)

            // The search screen is finished, so back from the product list skips it.
            finish()

        }
    }


    private fun setUiColor() {


        // If there is no selected store or theme, empty defaults are used, and with no base style
        // the layout's own colours stay.
        val storeData: StoreData = SharedPreference.getInstance().getSelectedStore() ?: StoreData()
        val theme: Theme = storeData.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle !== null) {

            // Each colour string passes through Helper.colorcodeverify before Color.parseColor
            // reads it.
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            searchEditText!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            searchEditText!!.setHintTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.getDrawable().setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            close!!.getDrawable().setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // finally change the color
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)


                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        Helper.closeKeyboard(this)
    }

    /**
     * Rebuilds the history without the keyword any and saves the result as the new stored list.
     */
    override fun value(any: String)
    {
        arrayList.clear()
        selectedSeach =SharedPreference.getInstance().searchArrayList
        val size =SharedPreference.getInstance().searchArrayList.size

        if (size > 0) {

            for (i in 0..size - 1) {
                try {
                    arrayList.add(selectedSeach[i])

                    // remove runs after every add and drops the first match. Each copy of any is
                    // removed as soon as it is added, so none are left. For example, [a, x, a]
                    // with any "a" ends as [x].
                    arrayList.remove(any)





                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // A new ArrayList copy is stored, so later changes to arrayList do not touch the saved
        // history.
        SharedPreference.getInstance()!!.setSearchArrayList(ArrayList(arrayList))
        arrayList.distinct()

        val uniqueStrings: List<String> = HashSet(arrayList).toList()

        val adapter = NewSearchAdapter(uniqueStrings, this@SearchActivity,removeItem!!)
        history_recycler!!.layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.VERTICAL, false)
        history_recycler!!.adapter = adapter

    }
}
