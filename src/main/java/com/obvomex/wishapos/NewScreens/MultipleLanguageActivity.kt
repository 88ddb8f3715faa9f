/*
 * Shows a list of selectable languages and tints the toolbar and status bar with the selected
 * store's header colours. onCreate registers the activity as its own SelectLanguage callback, then
 * initview finds the toolbar views and fills the list, and then setUiColor colours them.
 * setUiColor must run after initview, because it dereferences the toolbar views with !!. When a
 * row is tapped, LanguageAdapter calls languageClick, which records the code and closes the
 * screen, as the back arrow, back area and system back also do.
 */
package com.obvomex.wishapos.NewScreens

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

import java.util.ArrayList

class MultipleLanguageActivity : AppCompatActivity(), SelectLanguage {

    var mainLin: LinearLayout? = null
    private var baseStyle: BaseStyle? = null

    /**
     * Holds the list built in initview, and its adapter is the LanguageAdapter created there.
     */
    internal lateinit var couponItemsRecyclerView: RecyclerView
    internal lateinit var adapterCouponItems: RecyclerView.Adapter<*>
    private lateinit var languageList: ArrayList<LanguageModel>

    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    /**
     * Set to this in onCreate before initview runs, because initview hands it to the adapter with
     * !! and would throw if it were still null.
     */
    var languageClick: SelectLanguage? = null
    /**
     * Stays empty until languageClick receives a code from the adapter.
     */
    internal var language_code: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_language)

        // Applies the enter and exit animations to the transition that opened this screen.
        overridePendingTransition(R.anim.enter, R.anim.exit)
        languageClick = this
        // Logs the stored language code at error level each time the screen is created.
        Log.e("LanguageCodeFromSharedPref",SharedPreference.getInstance().getString(Constants.languageCode))
        initview()
        setUiColor()
    }

    private fun initview(){
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        mainLin = findViewById(R.id.mainLin)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text = getString(R.string.language_title)
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
            finish()
        }

        // Closes the screen on ACTION_DOWN, without waiting for the finger to lift, then passes
        // the event on to the view's own handling; a null view makes the listener report the event
        // as consumed.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            v?.onTouchEvent(event) ?: true
        }

        couponItemsRecyclerView = findViewById(R.id.recycler)
        // Each entry holds an English label, a native label and a code; the array order is the
        // display order, and the array goes to the adapter as it stands.
        val models = arrayOf(
            LanguageModel("English", "English", "en"),
            LanguageModel("English (Australia)", "English (Australia)", "en-au"),
            LanguageModel("English (Canada)", "English (Canada)", "en-ca"),
            LanguageModel("English (New Zealand)", "English (New Zealand)", "en-nz"),
            LanguageModel("English (South Africa)", "English (South Africa)", "en-sa"),
            LanguageModel("English (UK)", "English (UK)", "en-gb"),
            LanguageModel("French (Belgium)", "Français de Belgique", "fr-BE"),
            LanguageModel("French (Canada)", "Français du Canada", "fr-CA"),
            LanguageModel("French (France)", "Français", "fr-FR"),
            LanguageModel("Spanish (Argentina)", "Español de Argentina", "es-ar"),
            LanguageModel("Spanish (Chile)", "Español de Chile", "es-cl"),
            LanguageModel("Spanish (Colombia)", "Español de Colombia", "es-co"),
            LanguageModel("Spanish (Guatemala)", "Español de Guatemala", "es-gt"),
            LanguageModel("Spanish (Mexico)", "Español de México", "es-mx"),
            LanguageModel("Spanish (Peru)", "Español de Perú", "es-pe"),
            LanguageModel("Spanish (Puerto Rico)", "Español de Puerto Rico", "es-pr"),
            LanguageModel("Spanish (Spain)", "Español", "es"),
            LanguageModel("Spanish (Venezuela)", "Español de Venezuela", "es-ve"),
            LanguageModel("Chinese (China)", "简体中文", "zh-cn"),
            LanguageModel("Chinese (Hong Kong)", "香港中文版", "ab-bc"),
            LanguageModel("Chinese (Taiwan)", "繁體中文", "ab"),
            LanguageModel("Dutch", "Nederlands", "nl-nl"),
            LanguageModel("Dutch (Belgium)", "Nederlands (België)", "nl-be"),
            LanguageModel("Danish", "Dansk", "da-dk"),
            LanguageModel("German", "Deutsch", "de-de"),
            LanguageModel("German (Switzerland)", "Deutsch (Schweiz)", "de-ch"),
            LanguageModel("Hindi", "हिन्दी", "hi-in"),
            LanguageModel("Italian", "Italiano", "it-it"),
            LanguageModel("Japanese", "日本語", "ja"),
            LanguageModel("Korean", "한국어", "ko-kr"),
            LanguageModel("Portuguese (Brazil)", "Português do Brasil", "pt-br"),
            LanguageModel("Portuguese (Portugal)", "Português", "pt-pt"),
            LanguageModel("Russian", "Русский", "ru-ru"),
            LanguageModel("Swiss German", "Schwyzerdütsch", "gsw"),
            LanguageModel("Turkish", "Türkçe", "tr-tr"),
            LanguageModel("Arabic", "عربي", "ar-ar"),
            LanguageModel("Persian", "فارسی", "fa-ir"),
            LanguageModel("Persian (Afghanistan)", "فارسی (افغانستان)", "fa-af")
        )

        couponItemsRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The activity serves both as the adapter's context and as the callback that receives the
        // chosen code.
        adapterCouponItems = LanguageAdapter(this, models, languageClick!!)
        couponItemsRecyclerView.adapter = adapterCouponItems
    }

    private fun setUiColor() {
        // Falls back to an empty StoreData and Theme when nothing is stored, so the chain below
        // never dereferences null, though base_style itself can still be null.
        val storeData = SharedPreference.getInstance().getSelectedStore() ?: StoreData()
        val theme = storeData.theme ?: Theme()
        baseStyle = theme.base_style
        // Without a base style, all colouring is skipped and the layout's default colours remain.
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window: Window = this.window
            // A status bar colour only takes effect when the window draws the system bar
            // backgrounds and the translucent status flag is cleared, so both flags are set before
            // the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Color.parseColor throws IllegalArgumentException for a string it can't parse, so
            // whatever colorcodeverify returns must be a valid colour string.
            window.statusBarColor =
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // The header primary colour fills the backgrounds, while the secondary colour is used
            // for the title text and the back icon.
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // SRC_IN replaces the icon's colour but keeps its alpha, so the arrow shape stays and
            // only its tint changes.
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Called by the adapter with the tapped row's code, for example "fr-CA" for French (Canada);
     * the code is kept in language_code before the screen closes.
     */
    override fun languageClick(code: String) {
        language_code = code
        Log.e("LanguageCode : ", code)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
