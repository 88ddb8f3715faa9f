/*
 * Shows a search screen: a keyword field, a toolbar with either a back control or a side-menu
 * button, and a list of past search terms read from SharedPreference. onViewCreated creates the
 * working lists, reads the launching intent's "extra" bundle, then binds views, colours them and
 * fills the history list, in that order. Submitting a non-blank keyword opens ProductsActivity
 * with it. The fragment passes itself as RemoveItem to the history adapter, so value() drops a
 * term, saves the shorter list and rebuilds the adapter. onResume applies the stored language's
 * locale and text direction, then binds the views again.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.Adapters.NewSearchAdapter
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.RemoveItem
import java.util.Locale

class SearchFragment : Fragment(), RemoveItem {

    var searchEditText: EditText? = null
    var close: ImageView? = null
    var iv_back: ImageView? = null
    var iv_hamburger: ImageView? = null
    var ll_back: LinearLayout? = null
    var hamburger: LinearLayout? = null
    var card_toolbar: CardView? = null
    var history_recycler: RecyclerView? = null
    internal lateinit var selectedSeach: ArrayList<String>
    internal lateinit var arrayList: ArrayList<String>
    internal lateinit var arrayListnormal: ArrayList<String>
    private var baseStyle: BaseStyle? = null
    internal var bundle: Bundle? = null
    /**
     * Starts as "", so when the intent has no bundle it never equals "yes" and the side-menu
     * branch of initViews is taken.
     */
    private var bundleValue: String? = ""
    /**
     * Set to this in onViewCreated and handed to every NewSearchAdapter, so the adapter's removal
     * callback reaches value().
     */
    var removeItem: RemoveItem? = null
    var lan: String? = null
    /**
     * Language part of the stored code, e.g. "en-US" gives first_ "en" and second_ "US".
     */
    var first_: String? = null
    var second_: String? = null

    companion object {
        fun newInstance(): Fragment {
            val fragment = SearchFragment()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_search, container, false)
    }

    /**
     * The lateinit lists must exist before setRecyclerData adds to arrayList, and initViews must
     * run before setUiColor, which dereferences the bound views with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeItem = this
        selectedSeach = ArrayList()
        arrayList = ArrayList()
        arrayListnormal = ArrayList()
        // The flag comes from the hosting activity's intent, not from fragment arguments, so
        // newInstance needs no parameters.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }
        initViews(requireView())
        setUiColor()
        setRecyclerData()

    }

    private fun initViews(v: View) {
        searchEditText = v.findViewById(R.id.searchEditext)
        history_recycler = v.findViewById(R.id.history_recycler)
        ll_back = v.findViewById(R.id.ll_back)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)
        searchEditText!!.setHint(R.string.type_your_keyword)
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
        searchEditText!!.requestFocus()
        close = v.findViewById(R.id.clearSearch)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        iv_back = v.findViewById(R.id.iv_back)

        iv_back!!.setOnClickListener {
            onBackPressed()
        }

        // Only the IME search action is consumed (true); other actions return false and keep their
        // default handling.
        searchEditText!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }

        close!!.setOnClickListener {
            // Clears only the typed text; the stored history is unchanged.
            searchEditText!!.setText("")
        }



        // With "yes" only ll_back is shown, and the hamburger keeps whatever visibility the layout
        // gives it.
        if (bundleValue == "yes") {
            ll_back!!.visibility = View.VISIBLE
        } else {
            ll_back!!.visibility = View.GONE

            // The side menu is only reachable when the store defines a menu type
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != "") {

                // Null and "" both hide the button, as does a null store or theme anywhere in the
                // chain; any other value shows it.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != null) {
                    hamburger!!.visibility = View.VISIBLE
                } else {
                    hamburger!!.visibility = View.GONE
                }
            } else {
                hamburger!!.visibility = View.GONE
            }


        }
        // The activity finishes on ACTION_DOWN, before any click completes; the event is still
        // passed to the view's own onTouchEvent.
        ll_back!!.setOnTouchListener { v, event ->
            if ((event?.action == MotionEvent.ACTION_DOWN)) {
                ((context) as Activity).finish()
            }
            v?.onTouchEvent(event) ?: true
        }

        hamburger!!.setOnClickListener {
            startActivity(Intent(context, SideMenuActivity::class.java))
        }
    }

    private fun setUiColor() {

        // The empty StoreData and Theme fallbacks keep the chain from failing, but base_style can
        // still be null, and then no colours are applied.
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
            ?: Theme()).base_style
        if (baseStyle != null) {
            // Primary header colour fills the toolbar and hamburger; the secondary colour is used
            // for text, hint and icon tints.
            card_toolbar!!.setBackgroundColor(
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
            searchEditText!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            searchEditText!!.setHintTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            close!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
        }

    }

    private fun setRecyclerData() {

        // selectedSeach points at the list the getter returns, while len comes from a second
        // getter call.
        selectedSeach = SharedPreference.getInstance().searchArrayList
        val len: Int = SharedPreference.getInstance().searchArrayList.size
        if (len > 0) {

            var indexs = 0
            while (indexs < len) {

                // A failing read is printed and the loop moves on to the next index.
                try {
                    arrayList.add(selectedSeach[indexs])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                indexs++
            }
        }

        arrayList.distinct()
        // Drop duplicate search terms before showing the history
        val newsize = HashSet(arrayList)
        // A HashSet keeps no order, so the list may not follow the stored order:
        // ["shoes","bag","shoes"] shows two rows, "shoes" and "bag", in hash order.
        val array = ArrayList(newsize)


        val is_adapter = NewSearchAdapter(
            array, context as Activity, removeItem!!
        )
        history_recycler!!.layoutManager = LinearLayoutManager(context as Activity, RecyclerView.VERTICAL, false)
        history_recycler!!.adapter = is_adapter

    }

    /**
     * For "ar-SA", first_ is "ar"; for "fa", bits[1] throws, the catch sets first_ to the whole
     * code "fa", and second_ keeps its previous value.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val bits = lan!!.split("-")
            first_ = bits[0]
            second_ = bits[1]
        }  catch (e: Exception) {
            first_ = lan
        }

        try {
            // Arabic and Persian switch the field to right-to-left; every other language uses
            // left-to-right.
            if (first_!!.equals("ar") || first_!!.equals("fa")) {
                searchEditText!!
                    .setTextDirection(TextView.TEXT_DIRECTION_RTL)
            } else {
                searchEditText!!
                    .setTextDirection(TextView.TEXT_DIRECTION_LTR)
            }
        } catch (e: Exception) {}
        applyLanguage(context as Activity, first_!!)
    }

    /**
     * Only the language part is used, and Locale.setDefault also changes the process-wide default.
     * initViews then runs again, so the hint is reloaded from resources, visibility is decided
     * again and listeners are reinstalled.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources: Resources = resources
        val configuration: Configuration = resources.configuration
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initViews(requireView())

    }

    /**
     * The trim drops spaces and control characters at both ends, so a blank field does nothing.
     * Any exception here is swallowed.
     */
    private fun performSearch() {
        try {
            if (searchEditText!!.text.toString().trim { it <= ' ' }.isEmpty()
            ) {

            } else {
                val intent1 = Intent(context, ProductsActivity::class.java)
                // ProductsActivity receives the trimmed text under the "searchKeyword" extra, and
                // the keyboard is closed before it starts.
                intent1.putExtra("searchKeyword", searchEditText!!.text.toString().trim { it <= ' ' })
                Helper.closeKeyboard(context as Activity)
                startActivity(intent1)
            }
        } catch (it: Exception) {

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar home item behaves the same as the back icon.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onBackPressed() {
        (context as Activity).finish()
        Helper.closeKeyboard(context as Activity)
    }

    /**
     * Called through RemoveItem with the term to drop. Each copy is removed right after it is
     * added, so with stored ["a","b","a"] and any "a" the list becomes ["b"], and removeAll leaves
     * selectedSeach as ["b"].
     */
    override fun value(any: String) {
        arrayList.clear()
        selectedSeach = SharedPreference.getInstance().searchArrayList

        // len is read once, and selectedSeach is only shortened after the loop.
        val len: Int = SharedPreference.getInstance().searchArrayList.size
        // With an empty stored list nothing is written back and the adapter gets an empty list.
        if (len > 0) {

            var indexs = 0
            while (indexs < len) {

                try {
                    arrayList.add(selectedSeach[indexs])
                    arrayList.remove(any)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                indexs++
            }
            selectedSeach.removeAll { it == any }

            // The shortened list is written back to storage.
            SharedPreference.getInstance().searchArrayList = (selectedSeach)
        }
        arrayList.distinct()
        val newsize = HashSet(arrayList)
        val array = ArrayList(newsize)


        // A new adapter replaces the old one, which is how the list refreshes after a removal.
        val is_adapter = NewSearchAdapter(array, context as Activity, removeItem!!)
        history_recycler!!.layoutManager = LinearLayoutManager(context as Activity, RecyclerView.VERTICAL, false)
        history_recycler!!.adapter = is_adapter

    }
}
