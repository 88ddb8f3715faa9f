/*
 * Shows a full-screen side menu for the selected store: a header row that leads to the account or
 * settings screen, a themed multi-level list of menu entries, and a footer with the version and an
 * optional powered-by label. onCreate reads the store theme from SharedPreference, then binds
 * views, colors them and builds the list, in that order, because coloring and the list need both
 * the bound views and the theme fields. onResume reapplies the saved language, which rebinds the
 * views, and then decides the header row's text, visibility and target. The inner ListAdapter
 * draws each BaseItem from CustomDataProvider by level, name, cat and expand state. The click
 * listener sends a tapped entry to a dialer, mail app, share sheet, web view, product, blog or
 * login screen, and most of these paths finish the menu.
 */
package com.obvomex.wishapos.NewScreens

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.obvomex.wishapos.Home.activity.BlogActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.obvomex.wishapos.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.NewScreens.Fragments.MyAccountReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.SettingsReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.drawer.data.BaseItem
import com.obvomex.wishapos.drawer.data.CustomDataProvider
import com.obvomex.wishapos.drawer.views.LevelBeamView
import com.obvomex.wishapos.structure.ItemInfo
import com.obvomex.wishapos.structure.MultiLevelListAdapter
import com.obvomex.wishapos.structure.MultiLevelListView
import com.obvomex.wishapos.structure.NestType
import com.obvomex.wishapos.structure.OnItemClickListener

import java.util.Locale

/**
 * Acts as View.OnClickListener only for my_app_layout; the cross button and the header row get
 * lambda listeners instead, so onClick has a single branch.
 */
class SideMenuActivity : AppCompatActivity(), View.OnClickListener {

    var demoheader: RelativeLayout? = null

    internal var ll_cross_lin: RelativeLayout? = null
    var ll_line: LinearLayout? = null

    var orignalheader: LinearLayout? = null
    internal var poweredRel: RelativeLayout? = null
    internal var powered_text: TextView? = null
    var versionlayout: RelativeLayout? = null
    var ll_profile: RelativeLayout? = null
    var nav_view: RelativeLayout? = null
    internal var poweredImage: ImageView? = null
    internal var my_app_layout: LinearLayout? = null
    var tet: TextView? = null
    var tettt: TextView? = null
    var versionofapp: TextView? = null
    var iv_right: ImageView? = null
    var iv_cross: ImageView? = null
    /**
     * The last group item tapped in the list. onGroupItemClicked sets it and getViewForObject
     * compares each expandable row against it, so it holds the same object reference the list
     * passes to the adapter.
     */
    internal var clickedObject: Any? = null
    var underLinelayversion: TextView? = null
    /**
     * The stored language code as read in onResume; first gets the part before the first hyphen
     * and second the part after it.
     */
    var lan: String? = null
    /**
     * Starts as an empty SubscriptionAddOns so setUiColors can read white_label_feature even with
     * no store selected; onCreate replaces it with the store's add-ons when they exist.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    /**
     * Stays null when no store is selected, which makes setUiColors skip all theming; the adapter
     * later replaces a null value with a default BaseStyle before it colors rows.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * Its HTML-stripped text is compared in getViewForObject with level-0 item names; a matching
     * row gets the plain secondary-colored style.
     */
    var getname: String = ""
    /**
     * The language part of lan; it sets the locale in applyLanguage and picks right-to-left text
     * in the adapter, so it must be set before the list inflates rows.
     */
    var first: String? = null
    var second: String? = null
    /**
     * Set to this activity at the start of initViews; the adapter and the click handler read
     * localized labels through it, so initViews must run before confMenu renders any row.
     */
    private lateinit var context: Context
    /**
     * Assigned only in onCreate and only when a store is selected; the rest of the class calls
     * SharedPreference.getInstance() directly.
     */
    internal lateinit var spMain: SharedPreference
    private var multiLevelListView: MultiLevelListView? = null

    /**
     * Theme data is read before any view work so setUiColors and confMenu find
     * subscription_add_ons and baseStyle ready; initViews must come before both because they
     * dereference the views it binds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_side_menu)

        // With a selected store, a missing add-ons or base_style section falls back to a default
        // object rather than null; a NullPointerException while reading is only logged and leaves
        // whatever defaults were already in the fields.
        if (SharedPreference.getInstance().selectedStore != null) {
            try {
                this.spMain = SharedPreference.getInstance()
                subscription_add_ons = spMain.selectedStore?.theme?.subscription_add_ons ?: SubscriptionAddOns()
                baseStyle = if (SharedPreference.getInstance().selectedStore?.theme?.base_style != null) {
                    SharedPreference.getInstance().selectedStore?.theme?.base_style
                } else {
                    BaseStyle()
                }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }

        } else {
            // No store selected: a null baseStyle means setUiColors colors neither the status bar
            // nor the header.
            baseStyle = null

        }
        initViews()
        setUiColors()
        confMenu()
    }


    /**
     * Binds the header and footer views, sets the Poppins light typeface on tet, reloads tettt's
     * label and hides iv_right and ll_line. It runs from onCreate and again from applyLanguage on
     * each onResume, so every step must be repeatable: each call looks up the same ids and
     * attaches the same listeners again.
     */
    private fun initViews() {
        context = this
        demoheader = findViewById<View>(R.id.demoheader) as RelativeLayout?
        orignalheader = findViewById<View>(R.id.orignalheader) as LinearLayout?
        my_app_layout = findViewById<View>(R.id.my_app_layout) as LinearLayout?
        poweredRel = findViewById<View>(R.id.poweredLin) as RelativeLayout?
        powered_text = findViewById<View>(R.id.powered_text) as TextView?
        versionlayout = findViewById<View>(R.id.versionlayout) as RelativeLayout?


        poweredImage = findViewById<View>(R.id.poweredImage) as ImageView?
        versionofapp = findViewById<View>(R.id.versionofapp) as TextView?
        iv_right = findViewById<View>(R.id.iv_right) as ImageView?
        iv_right!!.visibility = View.GONE
        // iv_cross is tinted by setUiColors; the tap that closes the menu is on its container
        // ll_cross_lin.
        iv_cross = findViewById<View>(R.id.iv_cross) as ImageView?
        underLinelayversion = findViewById<View>(R.id.underLinelayversion) as TextView?
        tet = findViewById<View>(R.id.tet) as TextView?
        val myTypeface: Typeface = Typeface.createFromAsset (getAssets(), "fonts/Poppins-Light.ttf")
        tet!!.setTypeface (myTypeface);
        tettt = findViewById<View>(R.id.tettt) as TextView?
        tettt!!.setText(R.string.my_apps_side_menu)
        ll_profile = findViewById<View>(R.id.ll_profile) as RelativeLayout?
        nav_view = findViewById<View>(R.id.nav_view) as RelativeLayout?
        ll_line = findViewById<View>(R.id.ll_line) as LinearLayout?
        ll_line!!.visibility = View.GONE
        ll_cross_lin=findViewById<View>(R.id.ll_cross_lin) as RelativeLayout?
        my_app_layout!!.setOnClickListener(this)
        // Outside demo mode my_app_layout is hidden, so the branch in onClick can only be reached
        // when wacApp.IS_DEMO is true; demoheader is made visible in both cases.
        if (wacApp.IS_DEMO) {
            demoheader!!.visibility = View.VISIBLE
        } else {
            my_app_layout!!.visibility = View.GONE
            demoheader!!.visibility = View.VISIBLE
        }
        // The cross only finishes this activity and starts nothing, returning to the screen below
        // it.
        ll_cross_lin!!.setOnClickListener {
           finish()
        }


    }


    /**
     * Runs after onCreate and on every return to the menu. It reapplies the stored language and
     * then rebuilds the header row's text, visibility and click target from the store settings;
     * everything after applyLanguage sits in one try, so a null anywhere in the selectedStore
     * chain is logged and leaves the header as initViews left it.
     */
    override fun onResume() {
        super.onResume()

        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // For example en-US gives first en and second US. A code with no hyphen, such as fr,
            // makes parts[1] throw, and the catch then uses the whole code as first.
            val parts: kotlin.collections.List<kotlin.String> = lan!!.split("-")
            first = parts[0]
            second = parts[1]

        } catch (npe: Exception) {
            first = lan
        }
        // applyLanguage also reruns initViews, so tet gets its typeface back and listeners are
        // reattached before the header text below is written.
        applyLanguage(this, first!!)
        try {

            // A nonzero disable_login_signup_module turns the header row into a Settings entry.
            // Otherwise the row becomes an account entry, and service types 4 and 5 also need
            // store_authorization 2 before it is set up.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.general_settings!!.disable_login_signup_module != 0) {


                try {
                    // If the bottom menu has an active item whose type contains settings, the
                    // header row and its divider are hidden so settings shows up in only one
                    // place. A missing item list throws inside this try and is ignored, leaving
                    // the row visible.
                    for (i in SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_bottom_menu?.bottom_menu_items!!) {
                        if (i.status == 1 && i.item_type.contains("settings")) {
                            ll_profile!!.visibility = View.GONE
                            ll_line!!.visibility = View.GONE
                        }
                    }
                } catch (export: Exception){}
                // The Settings label replaces whatever initViews left in tet, even when the row
                // itself was hidden just above.
                tet!!.setText (this.getString(R.string.settings))
                ll_profile!!.setOnClickListener {

                    // The target gets iv_back set to yes inside a bundle stored under the extra
                    // key, the same shape the account screen gets below; finish removes the menu
                    // so back does not return to it.
                    val intent = Intent(this, SettingsReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                    finish()
                }
            } else if (SharedPreference.getInstance().selectedStore!!.service_type!! == 4 || SharedPreference.getInstance().selectedStore!!.service_type!! == 5) {

                // For service types 4 and 5 the account header is set up only when
                // store_authorization equals 2; any other value leaves tet and ll_profile as
                // initViews left them, with no click listener attached here.
                if (SharedPreference.getInstance().selectedStore!!.store_authorization!= null && SharedPreference.getInstance().selectedStore!!.store_authorization == 2) {
                    try {
                        val name = SharedPreference.getInstance().getString(Constants.name)
                        val lName = SharedPreference.getInstance().getString(Constants.lname)
                        // Signed-in users with a stored first name see the hi string followed by
                        // first and last name, such as hi, then A, then B for name A and lname B.
                        // Guests and users with an empty name see the myAccount label.
                        if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                            if (name.length == 0) {
                                tet!!.setText (this.getString(R.string.myAccount))
                            } else {
                                tet!!.setText (this.getString(R.string.hi) + " " + name + " " + lName)
                            }
                        } else {

                            tet!!.setText (this.getString(R.string.myAccount))
                        }
                    } catch (export: Exception) {
                        export.printStackTrace()
                    }
                    try {
                        // Same hiding rule as in the settings branch, but keyed on an active
                        // bottom menu item whose type contains profile.
                        for (i in SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_bottom_menu?.bottom_menu_items!!) {
                            if (i.status == 1 && i.item_type.contains("profile")) {
                                ll_profile!!.visibility = View.GONE
                                ll_line!!.visibility = View.GONE
                            }
                        }
                    } catch (export: Exception) {
                    }

                    // Opens the account screen with the same iv_back bundle and closes the menu.
                    ll_profile!!.setOnClickListener {
                        val intent = Intent(this, MyAccountReplacementActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("iv_back", "yes")
                        intent.putExtra("extra", bundle)
                        startActivity(intent)
                        finish()
                    }
                }
            }else{
                // Every other service type gets the same greeting, hiding rule and account target
                // without any store_authorization check.
                try {
                    val name = SharedPreference.getInstance().getString(Constants.name)
                    val lName = SharedPreference.getInstance().getString(Constants.lname)
                    if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        if (name.length == 0) {
                            tet!!.setText (this.getString(R.string.myAccount))
                        } else {
                            tet!!.setText (this.getString(R.string.hi) + " " + name + " " + lName)
                        }
                    } else {

                        tet!!.setText (this.getString(R.string.myAccount))
                    }
                } catch (export: Exception) {
                    export.printStackTrace()
                }

                try {
                    for (i in SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_bottom_menu?.bottom_menu_items!!) {
                        if (i.status == 1 && i.item_type.contains("profile")) {
                            ll_profile!!.visibility = View.GONE
                            ll_line!!.visibility = View.GONE
                        }
                    }
                } catch (export: Exception) {
                }

                ll_profile!!.setOnClickListener {
                    val intent = Intent(this, MyAccountReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                    finish()
                }
            }

        } catch (export: Exception) {
            export.printStackTrace()
        }


    }



    /**
     * Switches this activity's resources and the JVM default locale to the given language, then
     * reruns initViews so texts loaded from resources there use it. Only the language code reaches
     * Locale, so pt-BR becomes plain pt because second is never used. Later getString calls in
     * this activity, including the adapter's label comparisons, also resolve in this language.
     */
    private fun applyLanguage(act: Activity, language: String) {
        var locale = Locale(language)
        var resource = resources
        var dm = resource.displayMetrics
        Locale.setDefault(locale)
        val config = resource.configuration
        config.setLocale(locale)
        resource.updateConfiguration(config, dm)
        initViews()

    }

    /**
     * Fills the version label and the powered-by footer, then applies baseStyle:
     * header_primary_color goes to the status bar and backgrounds, and header_secondary_color to
     * texts, the underline and icon tints. Each color string passes through Helper.colorcodeverify
     * and then Color.parseColor, which throws IllegalArgumentException on text it cannot parse;
     * the catch then skips every color after the one that failed.
     */
    private fun setUiColors() {

        // A version code of 1.2 would show as v1.2.
        versionofapp!!.setText("v" + Constants.APP_CODE_VERSION)
        // Only a white_label_feature status of exactly 0 shows the powered-by footer; any other
        // status, or a missing feature, hides it and aligns the version block to its parent's
        // bottom edge.
        if (subscription_add_ons.white_label_feature?.status == 0) {
            if (poweredRel != null) {
                poweredRel!!.visibility = View.VISIBLE
            }
            powered_text!!.setText(R.string.powered_by)
        } else {
            if (poweredRel != null) {
                poweredRel!!.visibility = View.GONE
            }
            val layout_version = findViewById<View>(R.id.versionlayout) as RelativeLayout
            val params = layout_version.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }

        if (baseStyle != null) {

            try {

                // Window.statusBarColor exists only from API 21, hence the guard.
                if (Build.VERSION.SDK_INT >= 21) {
                    val window = window
                    window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                }
                tettt!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                nav_view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                tet!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                // homeLay and ll_cross are looked up here rather than kept in fields, because
                // nothing else in the class touches them.
                findViewById<RelativeLayout>(R.id.homeLay).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                findViewById<LinearLayout>(R.id.ll_cross).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                // The tint is applied to the drawable currently held by each ImageView.
                iv_right!!.getDrawable().setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                iv_cross!!.getDrawable().setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the menu tree: the adapter is attached and the click listener set before the items
     * arrive, and CustomDataProvider.getInitialItems supplies the top-level BaseItems. The view is
     * cast without a null check, so the layout must contain multiLevelMenu as a
     * MultiLevelListView.
     */
    private fun confMenu() {
        multiLevelListView = findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView
        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val listAdapter = ListAdapter()
        multiLevelListView!!.setAdapter(listAdapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        listAdapter.setDataItems(CustomDataProvider.getInitialItems(this))
    }


    /**
     * Connects MultiLevelListView to CustomDataProvider. Every object the list passes in is cast
     * to BaseItem, so any other type throws ClassCastException, and getSubObjects needs a non-null
     * child list from the provider or it throws.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): List<Any> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)!!
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        @SuppressLint("SetTextI18n")
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var convertView = convertView
            var holder: ViewHolder? = null
            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(this@SideMenuActivity).inflate(R.layout.data_item, null)
                holder.nameView = convertView!!.findViewById<View>(R.id.dataItemName) as TextView
                // Arabic and Persian codes force right-to-left text. This is decided only when a
                // row is first inflated, so a reused row keeps the direction it was created with.
                if (first!! == "ar" || first!! == "fa") {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_INHERIT
                }
                holder.arrowView = convertView.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.imageView = convertView.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = convertView.findViewById<View>(R.id.mainLay) as RelativeLayout?
                holder.underlineLay = convertView.findViewById<View>(R.id.underLinelay) as LinearLayout?
                holder.upperPartitionLineLay = convertView.findViewById<View>(R.id.upperPartitionLineLay) as LinearLayout?
                holder.ll_sideline = convertView.findViewById<View>(R.id.ll_sideline) as LinearLayout?
                holder.underlineLay!!.visibility = View.GONE
                // Both divider lines start hidden, and no branch below makes them visible again.
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE

                // Storing the holder in the tag is what lets the else branch skip all findViewById
                // calls on reuse.
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            // After this cast, `object` is smart-cast to BaseItem for the rest of the method,
            // which the later name and cat checks rely on.
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerPrimaryTxtColor))

            // The default is written into the field, so this row, later rows and any later reader
            // of baseStyle all see the default colors.
            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }
            convertView!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            var name: String? = null
            // The fromHtml overload that takes flags exists from API 24 (N); older devices use the
            // single-argument form.
            name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(getname, 0).toString()
            } else {
                Html.fromHtml(getname).toString()
            }

            // Level-0 rows are matched against localized labels, so a row is only recognized when
            // its name was built in the same language as the current resources.
            if (itemInfo.level == 0) {
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                if (itemInfo.level == 0 && `object`.name == context.getResources().getString(R.string.call)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    try {
                        // An empty business phone hides the whole call row. A null phone is not
                        // equal to the empty string, so a missing phone keeps the row visible, as
                        // does any exception while reading it.
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone == "") {
                            holder.mainLay!!.visibility = View.GONE

                        } else {
                            holder.mainLay!!.visibility = View.VISIBLE

                        }
                    } catch (ex: Exception) {
                        holder.mainLay!!.visibility = View.VISIBLE

                    }
                    // Each special row gets its icon as the ImageView background, tinted with the
                    // secondary color.
                    val headphone = resources.getDrawable(R.drawable.nav_headphones)
                    headphone.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(headphone)

                } else if (itemInfo.level == 0 && `object`.name == context.getResources().getString(R.string.userEmail)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    // Same rule as the call row for the business email, but with no try around it.
                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email == "") {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }

                    val mail = resources.getDrawable(R.drawable.nav_mail)
                    mail.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(mail)

                } else if (itemInfo.level == 0 && `object`.name == name) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                } else if (itemInfo.level == 0 && `object`.name == context.getResources().getString(R.string.share)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    // Sharing is hidden only when app_share_allowed_bool is exactly 0; a null
                    // setting keeps the row visible.
                    val disabale_app_share = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_allowed_bool == 0
                    if (disabale_app_share) {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }


                    val heart = resources.getDrawable(R.drawable.nav_heart)
                    heart.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(heart)
                } else if (itemInfo.level == 0 && `object`.name == context.getResources().getString(R.string.Blogs)) {

                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    holder.imageView!!.setBackground(null)
                    holder.imageView!!.visibility = View.GONE

                } else if (itemInfo.level == 0 && `object`.name == context.getResources().getString(R.string.Login)) {
                    // Both branches hide the Login row, guest or not; they differ only in whether
                    // the icon is also cleared.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE

                    } else {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(null)
                        holder.imageView!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    }


                } else if (itemInfo.level == 0 ) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                    holder.imageView!!.setBackground(null)
                    holder.imageView!!.visibility = View.GONE
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                }

            } else if (itemInfo.level == 1) {

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.setBackground(drawable)
                holder.imageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 2) {

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.setBackground(drawable)
                holder.imageView!!.visibility = View.INVISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE

            } else if (itemInfo.level == 3) {

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(ContextCompat.getColor(this@SideMenuActivity,R.color.white))
                holder.imageView!!.setBackground(drawable)
                holder.imageView!!.visibility = View.INVISIBLE

            } else if (itemInfo.level == 4 && !itemInfo.isExpandable) {

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(ContextCompat.getColor(this@SideMenuActivity,R.color.white))
                holder.imageView!!.setBackground(drawable)
                holder.imageView!!.visibility = View.INVISIBLE

            } else if (itemInfo.level == 5 && !itemInfo.isExpandable) {

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(ContextCompat.getColor(this@SideMenuActivity,R.color.white))
                holder.imageView!!.setBackground(drawable)
                holder.imageView!!.visibility = View.INVISIBLE

            }


            // Items with cat above 14 are the ones showItemDescription looks up in the stored
            // pages list, and they never show an icon; cat 0 forces the icon visible even when a
            // level branch made it invisible.
            if (`object`.cat.toInt() > 14) {
                holder.imageView!!.visibility = View.GONE
            } else if (`object`.cat == 0) {
                holder.imageView!!.visibility = View.VISIBLE
            }
            // Expandable rows show an arrow that points up when expanded and down when collapsed,
            // tinted with the secondary color; non-expandable rows hide it.
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == `object`) {
                    convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                }
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.upppp else R.drawable.ic_keyboard_arrow_down_black_24dp)
                holder.arrowView!!.getDrawable().setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else {

                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                }
                holder.arrowView!!.visibility = View.GONE
            }
            // The side line marks an open group and is hidden again when a reused view draws a
            // collapsed row.
            if (itemInfo.isExpanded) {
                holder.ll_sideline!!.visibility = View.VISIBLE
                holder.ll_sideline!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            } else {
                holder.ll_sideline!!.visibility = View.GONE
            }

            return convertView
        }

        /**
         * Keeps the row's child views so that a reused row does not look them up again.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var imageView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var ll_sideline: LinearLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null
        }
    }


    /**
     * Leaf and group taps both go to showItemDescription; only group taps are remembered in
     * clickedObject, which getViewForObject checks the next time it draws that item.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)


        }

        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item

            showItemDescription(item, itemInfo)


        }

        @SuppressLint("StringFormatMatches")
        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
            // This intent and bundle are used only by the Blogs branch, which uses the bundle, and
            // the branch for an empty object, which uses both; every other branch builds its own.
            val intent = Intent(this@SideMenuActivity, ProductsActivity::class.java)
            val bundle = Bundle()
            if ((`object` as BaseItem).cat > 14) {
                // Page titles are HTML-stripped before comparison so that entities such as &amp;
                // match the plain menu name. The loop keeps running after a match, so each page
                // with the same title is handled in turn.
                for (pagesdata in SharedPreference.getInstance().getPagesdataArrayList()) {
                    var titlee = pagesdata?.title?.rendered
                    if (titlee == null)
                        titlee = ""
                    var name:kotlin.String = Html.fromHtml(titlee, 0).toString()
                    if (`object`.name!! == name) {
                        // CMS flag 1 opens CustomWebviewActivity with the link only; 0 opens
                        // WebViewActivity with link, slug, body, date and page_id; any other
                        // value, null included, opens CustomWebviewActivity with link and page_id.
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool != "1") {
                            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool == "0") {
                                try {
                                val intent=Intent(applicationContext, WebViewActivity::class.java)
                                val bundle=Bundle()
                                bundle.putString("link",pagesdata?.link)
                                bundle.putString("slug",pagesdata?.title?.rendered ?: "")
                                bundle.putString("body",pagesdata?.content?.rendered)
                                bundle.putString("date",pagesdata?.date)
                                bundle.putString("page_id",pagesdata?.id.toString())
                                intent.putExtra("extra",bundle)
                                startActivity(Intent(intent))
                                finish()
                                   } catch (export: java.lang.Exception) {

                                 }
                                } else {
                                try {
                                    var intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    var bundle = Bundle()
                                    bundle.putString("link", pagesdata?.link)
                                    bundle.putString("page_id", pagesdata?.id.toString())
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                                    finish()

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                }

                        } else {
                            try {
                                val intent1 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val bundle2 = Bundle()
                                bundle2.putString("link", pagesdata?.link)

                                intent1.putExtra("extra", bundle2)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent1), bundle2)
                                finish()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

            } else {
                // Fixed entries: the item's name, cat and subCat are joined as text and compared
                // with a label followed by a number, such as the localized call label followed by
                // 8, so both the label and the category number must line up.
                if (`object`.name + `object`.cat + `object`.subCat == context.resources.getString(R.string.call) + 8) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:" + SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone)
                        startActivity(intent)
                        finish()
                    } catch (cs: ActivityNotFoundException) {
                        cs.printStackTrace()
                    }

                } else if (`object`.name + `object`.cat + `object`.subCat == context.resources.getString(R.string.userEmail) + 9) {
                    try {
                        // The mailto URI with ACTION_VIEW hands the address to whatever mail app
                        // is installed; if none is, ActivityNotFoundException is caught and the
                        // menu stays open.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data =
                            Uri.parse("mailto:" + SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email)
                        startActivity(intent)
                        finish()
                    } catch (cs: ActivityNotFoundException) {
                        cs.printStackTrace()
                    }

                } else if (`object`.name + `object`.cat + `object`.subCat== "About Us" + 10) {
                    val intent=Intent(this@SideMenuActivity, WebViewActivity::class.java)
                    val bundle=Bundle()
                    bundle.putString("aboutUs","fsg")
                    intent.putExtra("extra",bundle)
                    startActivity(Intent(intent))
                    finish()

                } else if (`object`.name + `object`.cat + `object`.subCat == "Settings" + 13) {
                    // The settings entry opens nothing from this menu

                } else if (`object`.name + `object`.cat + `object`.subCat == context.resources.getString(R.string.share) + 11) {

                    var urls: String? = null
                    // An empty app_share_url falls back to the store listing link for this app's
                    // package name; a null URL is passed on as it is.
                    urls = if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url == "") {
                        "https://play.google.com/store/apps/details?id=" + packageName
                    } else {
                        SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url
                    }
                    // Shares the link as plain text through a chooser; this branch does not finish
                    // the menu.
                    val share = Intent(Intent.ACTION_SEND)
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    share.type = "text/plain"
                    share.putExtra(Intent.EXTRA_TEXT,urls)

                    try {
                        startActivity(Intent.createChooser(share, "Share via"))
                    } catch (ex: ActivityNotFoundException) {
                        startActivity(Intent.createChooser(share, "Share via"))
                    }
                } else if (`object`.name + `object`.cat + `object`.subCat == context.resources.getString(R.string.Login) + 12) {
                    val intent = Intent(this@SideMenuActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()

                } else if (`object`.name + `object`.cat + `object`.subCat == context.resources.getString(R.string.Blogs) + 14) {
                    // Image_src is set to 0 here, as on the category path, and to 1 on the custom
                    // taxonomy path before BlogActivity starts.
                    SharedPreference.getInstance().putString("Image_src", "0")
                    val intent=Intent(applicationContext, BlogActivity::class.java)
                    bundle.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                    intent.putExtra("blogs",bundle)
                    startActivity(intent)
                    finish()

                } else if (itemInfo.isExpandable) {

                } else if (`object`.data_subCat!!.type == "post_type") {

                    // Product items use product_settings: a null flag or any value other than 0
                    // opens the URL in CustomWebviewActivity, while 0 opens
                    // NewProductDetailsActivity with the id as var_id and type menu. This flag is
                    // compared with the number 0, while cms_settings' flag is compared with
                    // strings.
                    if (`object`.data_subCat!!.`object` == "product") {

                        if (SharedPreference.getInstance().selectedStore!!.theme?.app_settings?.product_settings!!.enable_web_view_interface_bool == null || SharedPreference.getInstance().selectedStore!!.theme?.app_settings?.product_settings!!.enable_web_view_interface_bool != 0) {
                            try {
                                val intent1 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val bundle2 = Bundle()
                                bundle2.putString("link",`object`.data_subCat!!.url)

                                intent1.putExtra("extra", bundle2)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent1), bundle2)
                                finish()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            val intent1 = Intent(this@SideMenuActivity, NewProductDetailsActivity::class.java)
                            try {
                                intent1.putExtra("var_id", `object`.data_subCat!!.id.toString())
                                intent1.putExtra("type","menu")

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            startActivity(intent1)
                            finish()
                        }


                    } else if (`object`.data_subCat!!.`object` == "page") {
                        if (SharedPreference.getInstance().selectedStore!!.theme?.app_settings?.cms_settings!!.enable_web_view_interface_bool == "0") {
                            val intent=Intent(applicationContext, WebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link",`object`.data_subCat?.url ?: "")
                            bundle.putString("page_id",`object`.data_subCat!!.id.toString())
                            bundle.putString("body",`object`.data_subCat!!.post_content)

                            intent.putExtra("extra",bundle)
                            startActivity(Intent(intent))
                            finish()

                        } else {
                            try {
                                val intent1 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val bundle2 = Bundle()
                                bundle2.putString("link",`object`.data_subCat!!.url)

                                intent1.putExtra("extra", bundle2)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent1), bundle2)
                                finish()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else if (`object`.data_subCat!!.`object` == "post") {
                        // Posts follow the same flag rule as products but use post_settings; the
                        // WebViewActivity path passes the URL under the blogs key and leaves the
                        // menu open beneath it.
                        if (SharedPreference.getInstance().selectedStore!!.theme?.app_settings?.post_settings!!.enable_web_view_interface_bool == null || SharedPreference.getInstance().selectedStore!!.theme?.app_settings?.post_settings!!.enable_web_view_interface_bool != 0) {
                            try {
                                val intent1 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val bundle2 = Bundle()
                                bundle2.putString("link",`object`.data_subCat!!.url)

                                intent1.putExtra("extra", bundle2)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent1), bundle2)
                                finish()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            val intent = Intent(applicationContext, WebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("blogs",`object`.data_subCat!!.url ?: "")
                            bundle.putString("page_id",`object`.data_subCat!!.id.toString())
                            bundle.putString("body",`object`.data_subCat!!.post_content)
                            intent.putExtra("extra", bundle)
                            startActivity(Intent(intent))
                        }
                    } else {
                        // Custom post types follow the post web view setting
                        if (SharedPreference.getInstance().selectedStore!!.theme?.app_settings?.post_settings!!.enable_web_view_interface_bool == null || SharedPreference.getInstance().selectedStore!!.theme?.app_settings?.post_settings!!.enable_web_view_interface_bool != 0) {
                            try {
                                val intent1 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val bundle2 = Bundle()
                                bundle2.putString("link",`object`.data_subCat!!.url)

                                intent1.putExtra("extra", bundle2)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent1), bundle2)
                                finish()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // The custom post bundle also carries the post type name under object,
                            // next to the URL under custom_post.
                            val intent = Intent(applicationContext, WebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("custom_post",`object`.data_subCat!!.url ?: "")
                            bundle.putString("page_id",`object`.data_subCat!!.id.toString())
                            bundle.putString("object",`object`.data_subCat!!.`object`.toString())
                            bundle.putString("body",`object`.data_subCat!!.post_content)
                            intent.putExtra("extra", bundle)
                            startActivity(Intent(intent))
                        }
                    }
                } else if (`object`.data_subCat!!.type == "taxonomy") {
                    // Post categories open BlogActivity with the title as both section name and
                    // label, the numeric id as CATEGORIES_ID and STICKY false, all inside the
                    // blogs bundle.
                    if (`object`.data_subCat!!.`object` == "category") {
                        SharedPreference.getInstance().putString("Image_src", "0")

                        val intent = Intent(applicationContext, BlogActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(
                            Constants.SECTION_NAME,
                            `object`.data_subCat!!.title
                        )
                        bundle.putString(
                            Constants.SECTION_NAME_LABEL,
                            `object`.data_subCat!!.title
                        )
                        bundle.putString(Constants.CATEGORIES_ID, `object`.data_subCat!!.id!!.toString())
                        bundle.putBoolean(Constants.STICKY, false)

                        intent.putExtra("blogs", bundle)
                        startActivity(intent)
                        finish()

                    } else if (`object`.data_subCat!!.`object` == "product_cat") {
                        try {
                            val intent=Intent(this@SideMenuActivity, ProductsActivity::class.java)
                            val bundle=Bundle()
                            val categoryID = 0
                            val cat_id = `object`.data_subCat!!.id!!.toString()
                            bundle.putString(Constants.TITLE,`object`.data_subCat!!.title)
                            bundle.putInt(Constants.CATEGORY_ID,Integer.parseInt(cat_id))

                            intent.putExtra(Const.extra,bundle)
                            startActivity(intent)
                            finish()
                        } catch (exp: java.lang.Exception) {
                            val intent=Intent(this@SideMenuActivity,ProductsActivity::class.java)
                            val bundle=Bundle()
                            bundle.putString(Constants.TITLE,`object`.data_subCat!!.title)
                            bundle.putInt(Constants.CATEGORY_ID,0)
                            intent.putExtra(Const.extra,bundle)
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        // Custom taxonomies: find the post type that owns this taxonomy
                        var restBase: String? = ""
                        // Scans every post type and keeps the rest_base of the last one whose
                        // taxonomies include this object; with no match restBase stays as it was
                        // initialized.
                        for (types in SharedPreference.getInstance().selectedStore!!.post_types!!) {
                            if (types.taxonomies!!.contains(`object`.data_subCat!!.`object`!!)) {
                                restBase = types.rest_base
                            }
                        }
                        try {
                            SharedPreference.getInstance().putString("Image_src", "1")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Beyond the category keys, the bundle carries the taxonomy URL, page id,
                        // rest_base, taxonomy name and body so BlogActivity can query that post
                        // type.
                        val intent = Intent(applicationContext, BlogActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(
                            Constants.SECTION_NAME,
                            `object`.data_subCat!!.title
                        )
                        bundle.putString(
                            Constants.SECTION_NAME_LABEL,
                            `object`.data_subCat!!.title
                        )
                        bundle.putString(Constants.CATEGORIES_ID, `object`.data_subCat!!.id!!.toString())
                        bundle.putBoolean(Constants.STICKY, false)
                        bundle.putString("taxonomy", `object`.data_subCat!!.url ?: "")
                        bundle.putString("page_id", `object`.data_subCat!!.id.toString())
                        bundle.putString("rest_base", restBase)
                        bundle.putString("object", `object`.data_subCat!!.`object`.toString())
                        bundle.putString("body", `object`.data_subCat!!.post_content)

                        intent.putExtra("blogs", bundle)
                        startActivity(intent)
                        finish()
                    }
                } else if (`object`.data_subCat!!.type == "custom") {
                    try {
                        val intent1 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                        val bundle2 = Bundle()
                        bundle2.putString("link",`object`.data_subCat!!.url)

                        intent1.putExtra("extra", bundle2)
                        ContextCompat.startActivity(this@SideMenuActivity, Intent(intent1), bundle2)
                        finish()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (`object`.data_subCat!!.`object` == "") {
                    if (`object`.data_subCat!!.sub_categories!!.size == 0) {
                        try {
                            bundle.putString(Constants.TITLE,`object`.data_subCat!!.title)
                            bundle.putInt(Constants.CATEGORY_ID,`object`.data_subCat!!.id!!)

                            intent.putExtra(Const.extra,bundle)
                            startActivity(intent)
                        } catch (s: java.lang.Exception) {
                        }
                    }
                } else if (!itemInfo.isExpandable) {
                    // Leaf URLs that contain http open in CustomWebviewActivity whatever the CMS
                    // flag is; both branches start the same screen with the same bundle.
                    if ((`object`.data_subCat!!.url ?: "").contains("http")) {
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool != "1") {
                            try {
                                val intent1 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val bundle2 = Bundle()
                                bundle2.putString("link",`object`.data_subCat!!.url)

                                intent1.putExtra("extra", bundle2)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent1), bundle2)
                                finish()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                        } else {
                            try {
                                val intent1 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val bundle2 = Bundle()
                                bundle2.putString("link",`object`.data_subCat!!.url)

                                intent1.putExtra("extra", bundle2)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent1), bundle2)
                                finish()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else if (!(`object`.data_subCat!!.url ?: "").contains("#")) {
                        // Relative links are resolved against the store's home URL
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool != "1") {
                            val intent=Intent(applicationContext, WebViewActivity::class.java)
                            val bundle2=Bundle()


                            bundle2.putString("link",SharedPreference.getInstance().selectedStore!!.home_url + `object`.data_subCat!!.url)
                            bundle2.putString("slug",`object`.data_subCat!!.title)
                            bundle2.putString("page_id",`object`.data_subCat!!.id.toString())

                            intent.putExtra("extra",bundle2)
                            startActivity(Intent(intent))
                            finish()

                        } else {
                            try {
                                var intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                var bundle = Bundle()
                                bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + `object`.data_subCat!!.url)
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                                finish()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }


                }
            }
        }
    }

    /**
     * Handles only my_app_layout: a short vibration, then an active portal session goes to
     * AppsPagesTestApp and anything else to LoginActivityTestApp, and both paths finish the menu.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.my_app_layout -> {
                    // This local v shadows the clicked view parameter for the rest of the branch;
                    // the vibration lasts 80 milliseconds.
                    val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    v.vibrate(80)
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    var intent = Intent(this, AppsPagesTestApp::class.java)
                    startActivity(intent)
                    // Only the portal path closes the keyboard before finishing.
                    Helper.closeKeyboard(this)
                    finish()
                } else {
                    var intent = Intent(this, LoginActivityTestApp::class.java)
                    startActivity(intent)
                    finish()
                }

            }

        }
    }


}
