/*
 * Runs a blog keyword search screen. Typing a term and pressing the keyboard's search action opens
 * BlogActivity with the trimmed keyword. The header shows either a back control or a hamburger
 * menu: the back control appears when the host activity's "extra" bundle says so, and the
 * hamburger appears when the selected store has a menu type. Header colors come from the selected
 * store theme. onViewCreated binds the views and then applies colors. onResume reads the saved
 * language, sets text direction and locale, then binds the views again. value() removes a term
 * from the saved search history and rebuilds the history list through NewSearchAdapter.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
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
import com.obvomex.wishapos.Home.activity.BlogActivity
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

/**
 * Implements RemoveItem so that rows in the history adapter can call value() back with a term to
 * delete.
 */
class BlogSearchFragment : Fragment(), RemoveItem {

    companion object {

        /**
         * Takes no arguments, because the fragment reads its options from the host activity's
         * intent instead of from fragment arguments.
         */
        fun newInstance(): androidx.fragment.app.Fragment {
            return BlogSearchFragment()
        }
    }

    /**
     * Set to this in onViewCreated and passed with !! into every NewSearchAdapter built here, so
     * building an adapter before onViewCreated would throw.
     */
    var removeItem: RemoveItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the same fragment object when the host activity is recreated, so its fields
        // survive. The same flag is also set in onActivityCreated and onAttach.
        retainInstance = true

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blog_search, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        retainInstance = true

    }

    /**
     * These lists are lateinit and assigned in onViewCreated; selectedSeach holds the saved
     * history and arrayList is the working copy shown in the list.
     */
    internal lateinit var selectedSeach: ArrayList<String>
    internal lateinit var arrayList: ArrayList<String>
    internal var bundle: Bundle? = null
    private var baseStyle: BaseStyle? = null
    internal lateinit var arrayListnormal: ArrayList<String>
    var searchEditText: EditText? = null
    var history_recycler: RecyclerView? = null
    var close: ImageView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var card_toolbar: CardView? = null
    var iv_hamburger: ImageView? = null
    private var hamburger: LinearLayout? = null
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null
    /**
     * Stays "" when there is no "extra" bundle and becomes null when the bundle lacks the key.
     * Only the exact "yes" shows the back control.
     */
    private var bundleValue: String? = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeItem = this
        selectedSeach = ArrayList()
        arrayList = ArrayList()
        arrayListnormal = ArrayList()
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }
        // Must run before setUiColor, which colors the views found in initViews through !!
        // references.
        initViews(requireView())
        setUiColor()

    }

    private fun initViews(v: View) {
        searchEditText = v.findViewById(R.id.searchEditext)
        history_recycler = v.findViewById(R.id.history_recycler)
        ll_back = v.findViewById(R.id.ll_back)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)
        // Set from a resource here so the hint is looked up again in the new locale when
        // applyLanguage calls initViews.
        searchEditText!!.setHint(R.string.type_your_keyword)
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
        searchEditText!!.requestFocus()
        close = v.findViewById(R.id.clearSearch)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        iv_back = v.findViewById(R.id.iv_back)
        // Closes the keyboard first, then finishes the host activity through onBackPressed.
        iv_back!!.setOnClickListener {
            Helper.closeKeyboard(context as Activity)
            onBackPressed()
        }
        // Only the search action is consumed; any other action returns false and keeps its default
        // handling.
        searchEditText!!.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                return@setOnEditorActionListener true
            }
            false
        }
        close!!.setOnClickListener { v: View ->
            searchEditText!!.setText("")
            Helper.closeKeyboard(context as Activity)
        }
        // The comparison is case-sensitive, so "Yes" hides the back control.
        if (bundleValue.equals("yes", ignoreCase = false)) {
            ll_back!!.visibility = View.VISIBLE
        } else {
            ll_back!!.visibility = View.GONE
            // In these nested ifs the first else belongs to the null check and the second to the
            // empty check. The hamburger is therefore visible only when menu_type is neither null
            // nor "": null gives GONE and "" gives GONE.
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings
                    ?.menu?.menu_type != ""
            ) if (SharedPreference.getInstance().selectedStore?.theme?.app_settings
                    ?.menu?.menu_type != null
            ) {
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            } else {
                hamburger!!.visibility = View.GONE
            }
        }
        // Finishes the activity on the press itself, without waiting for release, then still
        // forwards the event to the view's own onTouchEvent. It returns true when the view is
        // null.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) { // Handle the touch down event here
                    (context as Activity).finish() // Finish the current activity
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
        hamburger!!.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    context, SideMenuActivity::class.java
                )
            )
        }
    }


    private fun setUiColor() {
        // Falls back to a new StoreData and Theme when no store is selected, so base_style may
        // still be null; that case is guarded below.
        baseStyle =
            ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                ?: Theme()).base_style
        if (baseStyle != null) {
            // Primary color paints backgrounds (toolbar, hamburger); secondary color paints the
            // text, the hint and the icon tints. Color.parseColor throws IllegalArgumentException
            // on a string it cannot parse, and each value goes through Helper.colorcodeverify
            // first.
            card_toolbar!!.setBackgroundColor(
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
            iv_back!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            close!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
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
            iv_hamburger!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
        }
    }

    private fun setRecyclerData() {
        // Appends each saved term to arrayList without clearing it, so repeated calls add the same
        // terms again; the HashSet below drops those repeats.
        selectedSeach = SharedPreference.getInstance().searchArrayList
        val size = SharedPreference.getInstance().searchArrayList.size
        if (size > 0) {
            for (i in 0 until size) {
                try {
                    arrayList.add(selectedSeach[i])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        arrayList.distinct()
        // The HashSet removes duplicates, and rows follow the set's iteration order rather than
        // history order. For example, ["a","b","a"] gives two rows.
        val uniqueElements: MutableList<String> = ArrayList(HashSet(arrayList))
        val newSearchAdapter = NewSearchAdapter(
            uniqueElements,
            context as Activity, removeItem!!
        )
        history_recycler!!.layoutManager = LinearLayoutManager(
            context as Activity,
            LinearLayoutManager.VERTICAL,
            false
        )
        history_recycler!!.adapter = newSearchAdapter
    }


    override fun onResume() {
        super.onResume()
        try {
            // For a code such as "ar-SA", first_ becomes "ar" and second_ becomes "SA".
            lan = SharedPreference.getInstance()
                .getString(Constants.languageCode)
            first_ = lan!!.split("-").toTypedArray()[0]
            // A code without a hyphen, such as "en", throws ArrayIndexOutOfBoundsException here,
            // and the catch sets first_ to the whole code, "en".
            second_ = lan!!.split("-").toTypedArray()[1]
        } catch (e: Exception) {
            first_ = lan
        }
        // Only "ar" and "fa" switch the field to right-to-left, so "ar-SA" is RTL and "en" is LTR.
        if (first_!! != "ar" && first_!! != "fa") {
            searchEditText!!.textDirection = View.TEXT_DIRECTION_LTR
        } else {
            searchEditText!!.textDirection = View.TEXT_DIRECTION_RTL
        }
        applyLanguage(context as Activity, first_!!)
    }


    private fun applyLanguage(
        activity: Activity,
        language: String
    ) {
        // The locale is built from the language part only; any region part is dropped.
        val locale = Locale(language)
        val dm = resources.displayMetrics
        val configuration = resources.configuration
        // Locale.setDefault changes the default for the whole process, not just this screen.
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        // Updates the shared Resources so that later string lookups use the new locale.
        resources.updateConfiguration(configuration, dm)
        // Re-runs initViews so the hint is resolved again and header visibility is recomputed. The
        // setOn...Listener calls replace the earlier listeners instead of stacking them.
        initViews(requireView())
    }

    private fun performSearch() {
        //here perform search on key press
        if (searchEditText!!.text.toString().trim { it <= ' ' } != "") {
            // Resets the stored "Image_src" value to "0" before BlogActivity opens.
            SharedPreference.getInstance().putString("Image_src", "0")
            val intent = Intent(
                context, BlogActivity::class.java
            )
            // The keyword travels as the "searchKeyword" extra; this path does not add it to the
            // saved history.
            intent.putExtra(
                "searchKeyword",
                searchEditText!!.text.toString().trim { it <= ' ' }
            )
            Helper.closeKeyboard(context as Activity)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handles the toolbar home/up item the same way as the back arrow.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun onBackPressed() {
        (context as Activity).finish()
        Helper.closeKeyboard(context as Activity)
    }


    override fun value(any: String) {
        // Called by the history adapter with the term to delete; it starts from an empty working
        // list.
        arrayList.clear()
        selectedSeach = SharedPreference.getInstance().searchArrayList
        val size = SharedPreference.getInstance().searchArrayList.size
        if (size > 0) {
            for (i in 0 until size) {
                try {
                    // Each add is followed by remove(any), which drops one matching entry, so a
                    // match leaves as soon as it is added. Tracing ["a","b","a"] with "a" gives
                    // [], then [b], then [b].
                    arrayList.add(selectedSeach[i])
                    arrayList.remove(any)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // removeAll drops every occurrence from the loaded history before it is stored. With
            // empty history nothing is stored and the list is rebuilt empty.
            selectedSeach.removeAll(listOf(any))
            // History is saved once after the chosen term is removed.
            SharedPreference.getInstance().searchArrayList = selectedSeach
        }

        arrayList.distinct()
        // Rows are deduplicated through a HashSet as in setRecyclerData, and a fresh adapter and
        // layout manager replace the old ones.
        val uniqueElements: MutableList<String> = ArrayList(HashSet(arrayList))
        val newSearchAdapter = NewSearchAdapter(
            uniqueElements,
            context as Activity, removeItem!!
        )
        history_recycler!!.layoutManager = LinearLayoutManager(
            context as Activity,
            LinearLayoutManager.VERTICAL,
            false
        )
        history_recycler!!.adapter = newSearchAdapter
    }
}
