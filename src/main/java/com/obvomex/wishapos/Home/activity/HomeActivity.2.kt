package com.obvomex.wishapos.Home.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.Title
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.drawer.data.BaseItem
import com.obvomex.wishapos.presenter.ScreenRemove
import com.obvomex.wishapos.structure.ItemInfo
import com.obvomex.wishapos.structure.MultiLevelListView
import com.obvomex.wishapos.structure.OnItemClickListener
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivity : AppCompatActivity(), View.OnClickListener,
        NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    private lateinit var context: Context
    private val TIME_INTERVAL = 2000.toLong()

    private var show_product_search_bool: Int? = 0

    private var title: String? = null
    private var wooRewardsPoints: Boolean? = false
    private var search_bottom: Boolean? = false
    private var blog_search_bottom: Boolean? = false
    private var postSearch: Boolean? = false
    private var productSearch: Boolean? = false
    private var getname = ""

    private val fm: FragmentManager = supportFragmentManager

    companion object

    private val mOnItemClickListener = object : OnItemClickListener {
        private fun showItemDescription(clicked: Any, itemInfo: ItemInfo) {

            val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
            val bundle = Bundle()

            // categories above 14 are pages, matched by their rendered title
            if ((clicked as BaseItem).cat > 14) {

                // Every page whose decoded title equals the clicked name is opened, so duplicate
                // titles in the pages list launch more than one screen.
                for (data in SharedPreference.getInstance().getPagesdataArrayList()) {
                    // Titles are HTML-decoded before comparison so entities in the rendered title
                    // match the plain drawer label; a null title becomes "" and only matches an
                    // empty name.
                    if (clicked.name!! == Html.fromHtml(data?.title?.rendered ?: "", 0).toString()) {
                        // The setting is compared to strings while the fallback is the Int 0, so a
                        // missing setting never equals "1" and takes this branch.
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool ?: 0 != "1") {
                            // Only an explicit "0" opens the in-app WebViewActivity with page
                            // content; any other non-"1" value, including a missing one, falls
                            // through to CustomWebviewActivity.
                            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool ?: 0 == "0") {
                                try {
                                    val intent = Intent(applicationContext, WebViewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", data?.link)
                                    // An absent title is replaced by an empty Title so the slug is
                                    // always a non-null string.
                                    bundle.putString("slug", (data?.title ?: Title()).rendered ?: "")
                                    bundle.putString("body", data?.content?.rendered)
                                    bundle.putString("date", data?.date)
                                    // A null page id is sent as the text "null" because toString
                                    // is called on the nullable value.
                                    bundle.putString("page_id", data?.id.toString())
                                    intent.putExtra("extra", bundle)
                                    startActivity(Intent(intent))
                                } catch (e: Exception) {
                                }
                            } else {
                                try {

                                    val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", data?.link)
                                    bundle.putString("page_id", data?.id.toString())
                                    intent.putExtra("extra", bundle)

                                    // The bundle is passed both as the "extra" payload and as the
                                    // start options argument.
                                    ContextCompat.startActivity(ctx, Intent(intent), bundle)

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            try {
                                val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("link", data?.link)
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(ctx, Intent(intent), bundle)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }


                    }
                }
            } else {

                // fixed entries are matched by name followed by category and sub-category
                if (( clicked as BaseItem).name + clicked.cat + clicked.subCat == context.resources.getString(R.string.call) + "8") {
                    // Dialing needs no call permission; a missing dialer is swallowed by the catch
                    // below.
                    try {
                        val intent = Intent(Intent.ACTION_DIAL)
                        // A missing phone number yields the URI "tel:null".
                        intent.data = Uri.parse("tel:" + SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone)
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()

                    }

                } else if ((clicked as BaseItem).name + clicked.cat + clicked.subCat== context.resources.getString(R.string.userEmail) + "9") {
                    try {

                        val intent = Intent(Intent.ACTION_VIEW)
                        // A missing email yields "mailto:null".
                        intent.data = Uri.parse("mailto:" + SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email)
                        startActivity(intent)

                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }

                } else if ((clicked as BaseItem).name + clicked.cat + clicked.subCat== "About Us10") {
                    var intent = Intent(this@HomeActivity, WebViewActivity::class.java)
                    var bundle = Bundle()
                    // Only the presence of the "aboutUs" key is meaningful here; its value is
                    // arbitrary.
                    bundle.putString("aboutUs", "fsg")
                    intent.putExtra("extra", bundle)
                    startActivity(Intent(intent))

                } else if ((clicked as BaseItem).name + clicked.cat + clicked.subCat== "Settings13") {
                    // the settings entry opens nothing

                } else if ((clicked as BaseItem).name + clicked.cat + clicked.subCat == context.resources.getString(R.string.share) + "11") {
                    // A blank share URL falls back to the store listing of this app's own package;
                    // a null URL does not equal "" and is shared as null.
                    var appLink: String?
                    if (SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.general_settings?.app_share_url.equals("")) {
                        appLink = "https://play.google.com/store/apps/details?id=" + packageName
                    } else {
                        appLink = SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.general_settings?.app_share_url
                    }
                    val i = Intent(Intent.ACTION_SEND)
                    // The share sheet opens as its own document task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

                    i.type = "text/plain"
                    i.putExtra(Intent.EXTRA_TEXT, appLink)
                    try {
                        startActivity(Intent.createChooser(i, "Share via"))
                    } catch (ex: android.content.ActivityNotFoundException) {
                        // The retry repeats the same call, so a second ActivityNotFoundException
                        // is not caught.
                        startActivity(Intent.createChooser(i, "Share via"))
                    }

                } else if ((clicked as BaseItem).name + clicked.cat + clicked.subCat == context.resources.getString(R.string.Login) + "12") {
                    var intent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(intent)
                    // Home is finished so back from login does not return to it.
                    finish()

                }  else if ((clicked as BaseItem).name + clicked.cat + clicked.subCat == context.resources.getString(R.string.Blogs) + "14") {
                    // "Image_src" is reset to "0" before every blog screen is opened from the
                    // drawer.
                    SharedPreference.getInstance().putString("Image_src", "0")
                        val intent = Intent(applicationContext, BlogActivity::class.java)
                        // This reuses the outer bundle declared at the top of the method, so the
                        // blog list gets only the section label.
                        bundle.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                        intent.putExtra("blogs", bundle)
                        startActivity(intent)

                } else if (!itemInfo.isExpandable) {
                    // Leaf items branch on the subcategory object type; data_subCat must be
                    // non-null here or the click throws.
                    if ((clicked as BaseItem).data_subCat!!.`object`.equals("category")) {
                        SharedPreference.getInstance().putString("Image_src", "0")
                        val intent = Intent(applicationContext, BlogActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(Constants.SECTION_NAME, clicked.data_subCat!!.title)
                        bundle.putString(Constants.SECTION_NAME_LABEL, clicked.data_subCat!!.title)
                        bundle.putString(Constants.CATEGORIES_ID, clicked.data_subCat!!.id!!.toString())
                        bundle.putBoolean(Constants.STICKY, false)
                        intent.putExtra("blogs", bundle)
                        startActivity(intent)
                    } else if (clicked.data_subCat!!.`object`.equals("product")) {
                        // Product extras are set inside a try so a bad id still opens the details
                        // screen, without the id.
                        val intent = Intent(this@HomeActivity, NewProductDetailsActivity::class.java)
                        try {
                            intent.putExtra("var_id", (clicked as BaseItem).data_subCat!!.id.toString())
                            intent.putExtra("type", "menu")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        startActivity(intent)
                    } else if (clicked.data_subCat!!.`object`.equals("product_cat")) {
                        try {

                            // The id is round-tripped through a string; any failure falls back to
                            // category 0 in the catch below.
                            var category_id = ( clicked as BaseItem).data_subCat!!.id!!.toString()

                            val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(Constants.TITLE, ( clicked as BaseItem).data_subCat!!.title)
                            bundle.putInt(Constants.CATEGORY_ID, category_id.toInt())
                            intent.putExtra(Const.extra, bundle)
                            startActivity(intent)
                        } catch (e: Exception) {
                            val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(Constants.TITLE, clicked.data_subCat!!.title)
                            bundle.putInt(Constants.CATEGORY_ID, 0)
                            intent.putExtra(Const.extra, bundle)
                            startActivity(intent)


                        }


                    } else if (clicked.data_subCat!!.`object`.equals("")) {
                        // Only untyped entries with no children open a product list, reusing the
                        // outer intent and bundle.
                        if (clicked.data_subCat!!.sub_categories!!.size== 0)  {
                            try {
                                // This first attempt and the one below put the same values, so
                                // when both succeed the product list is started twice.
                                bundle.putString(Constants.TITLE, ( clicked as BaseItem).data_subCat!!.title)
                                bundle.putInt(Constants.CATEGORY_ID, ( clicked as BaseItem).data_subCat!!.id!!)
                                intent.putExtra(Const.extra, bundle)
                                startActivity(intent)
                            } catch (e: Exception) {
                            }
                            try {
                                var category_id = ( clicked as BaseItem).data_subCat!!.id!!.toString()
                                bundle.putString(Constants.TITLE, ( clicked as BaseItem).data_subCat!!.title)
                                bundle.putInt(Constants.CATEGORY_ID, category_id.toInt())
                                intent.putExtra(Const.extra, bundle)
                                startActivity(intent)
                            } catch (e: Exception) {

                            }
                        }
                    }
                    else if (!itemInfo.isExpandable) {

                        // The setting fallback is the Int 0, so the not-null check is always true
                        // and only the "http" test decides.
                        if ((clicked.data_subCat!!.url ?: "").contains("http") && !(SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool ?: 0).equals(null)) {
                            // Any value other than "1", including none, uses the in-app
                            // WebViewActivity.
                            if (SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool != "1") {
                                if (clicked.data_subCat!!.`object`.equals("page")) {
                                    var intent = Intent(applicationContext, WebViewActivity::class.java)

                                    var bundle = Bundle()

                                    bundle.putString("link", clicked.data_subCat!!.url ?: "")
                                    bundle.putString("page_id", clicked.data_subCat!!.id.toString())
                                    bundle.putString("body", clicked.data_subCat!!.post_content)
                                    intent.putExtra("extra", bundle)
                                    startActivity(Intent(intent))
                                } else if (clicked.data_subCat!!.`object`.equals("post")) {
                                    var intent = Intent(applicationContext, WebViewActivity::class.java)
                                    var bundle = Bundle()
                                    // Posts send their URL under "blogs" rather than "link".
                                    bundle.putString("blogs", clicked.data_subCat!!.url ?: "")
                                    bundle.putString("page_id", clicked.data_subCat!!.id.toString())
                                    bundle.putString("body", clicked.data_subCat!!.post_content)
                                    intent.putExtra("extra", bundle)
                                    startActivity(Intent(intent))
                                } else {
                                    try {
                                        var bundle = Bundle()
                                        bundle.putString("link", clicked.data_subCat!!.url)
                                        val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(ctx, Intent(intent), bundle)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                try {
                                    var bundle = Bundle()
                                    bundle.putString("link", clicked.data_subCat!!.url)
                                    val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(ctx, Intent(intent), bundle)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else if (!(clicked.data_subCat!!.url ?: "").contains("#") && !(SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool ?: 0).equals(null)) {
                            if (SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool != "1") {

                                var intent = Intent(applicationContext, WebViewActivity::class.java)
                                var bundle = Bundle()
                                // selectedStore is required here; a missing store throws.
                                bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + clicked.data_subCat!!.url)
                                bundle.putString("slug", clicked.data_subCat!!.title)
                                bundle.putString("page_id", clicked.data_subCat!!.id.toString())
                                intent.putExtra("extra", bundle)
                                startActivity(Intent(intent))
                            } else {
                                try {

                                    var bundle = Bundle()
                                    bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + clicked.data_subCat!!.url)
                                    val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(ctx, Intent(intent), bundle)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {

                        }
                    }
                } else if (!itemInfo.isExpandable) {
                    // Expandable items never reach this branch because the earlier branch already
                    // covers every non-expandable item.
                    if ((clicked.data_subCat!!.url ?: "").contains("http") && !(SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool ?: 0).equals(null)) {
                        if (SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool != "1") {
                            var intent = Intent(applicationContext, WebViewActivity::class.java)
                            var bundle = Bundle()
                            bundle.putString("link", clicked.data_subCat!!.url ?: "")
                            bundle.putString("slug", clicked.data_subCat!!.title)
                            bundle.putString("page_id", clicked.data_subCat!!.id.toString())
                            intent.putExtra("extra", bundle)
                            startActivity(Intent(intent))
                        } else {
                            try {
                                var bundle = Bundle()
                                // Unlike the WebViewActivity branch above, this prefixes the home
                                // URL even though the URL already contains "http".
                                bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + clicked.data_subCat!!.url)
                                val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(ctx, Intent(intent), bundle)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else if (!(clicked.data_subCat!!.url ?: "").contains("#") && !(SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool ?: 0).equals(null)) {
                        if (SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool != "1") {
                            var intent = Intent(applicationContext, WebViewActivity::class.java)
                            var bundle = Bundle()
                            bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + clicked.data_subCat!!.url)
                            bundle.putString("slug", clicked.data_subCat!!.title)
                            bundle.putString("page_id", clicked.data_subCat!!.id.toString())
                            intent.putExtra("extra", bundle)
                            startActivity(Intent(intent))
                        } else {
                            try {
                                var bundle = Bundle()
                                bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + clicked.data_subCat!!.url)
                                val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(ctx, Intent(intent), bundle)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

        }

        // A leaf click performs the action, then closes the drawer and keyboard. drawer must
        // already be initialised.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            drawer!!.closeDrawer(Gravity.START)
            Helper.closeKeyboard(this@HomeActivity)
        }

        // A group click records the item before acting so later code can read clickedObject, then
        // closes search through its button; closeSearch must be initialised.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            showItemDescription(item, itemInfo)

            Helper.closeKeyboard(this@HomeActivity)
            closeSearch!!.performClick()
        }
    }

}
