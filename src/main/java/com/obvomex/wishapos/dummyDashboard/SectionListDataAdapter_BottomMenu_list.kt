/*
 * Binds a list of Product menu entries into bottom-menu rows and opens a screen for the entry a
 * row is tapped on. onCreateViewHolder inflates a row layout whose views SingleItemRowHolder looks
 * up once, and onBindViewHolder fills them. Each bind first reads the stored language code into
 * the adapter-wide lan, first and second fields, then uses first to set the text direction. A tap
 * on the row whose title matches the _more string opens AllPagesReplacementActivity. Any other tap
 * reads the selected store's web-view setting to choose between WebViewActivity and
 * CustomWebviewActivity.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.NewScreens.Fragments.AllPagesReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

import java.util.ArrayList

/**
 * The adapter keeps a reference to menuList rather than a copy, so changes to that list show up on
 * the next bind or count.
 */
class SectionListDataAdapter_BottomMenu_list(
    private val mContext: Context,
    private val menuList: ArrayList<Product>
) : RecyclerView.Adapter<SectionListDataAdapter_BottomMenu_list.SingleItemRowHolder>() {
    /**
     * lan, first and second are shared by all rows and are rewritten on every bind, so they only
     * hold the values from the most recent onBindViewHolder call.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.dash_bottom_list_layout, null)
        return SingleItemRowHolder(v)
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    /**
     * Each step is wrapped in try/catch, so a failure stops the rest of this row's binding but
     * does not crash the list.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        try {
            val lang = SharedPreference.getInstance().getString(Constants.languageCode)
            lan = lang

            // For a code such as "en-US", the split gives first = "en" and second = "US".
            val seprate = lang!!.split("-")
            first = seprate[0]
            second = seprate[1]
        } catch (e: Exception) {
            // A code with no dash, such as "ar", makes seprate[1] throw, and first falls back to
            // the whole code "ar". A null code leaves lan and first null, so the first!! check
            // below throws and the outer catch ends this bind.
            first = lan
        }

        try {
            val menuObj = menuList[i]
            val title = menuObj.title
            // From API 24 (N) the flagged fromHtml overload is used, and older devices use the
            // single-argument form. Either way the title's HTML is reduced to plain text.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                holder.listName.text =
                    Html.fromHtml(title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                holder.listName.text = Html.fromHtml(title!!.rendered).toString()
            }

            // Only the language prefixes "ar" and "fa" get right-to-left text, and every other
            // prefix gets left-to-right.
            if (first!! != "ar" && first!! != "fa") {
                holder.listName.textDirection = View.TEXT_DIRECTION_LTR
            } else {
                holder.listName.textDirection = View.TEXT_DIRECTION_RTL
            }


            // This check uses the raw rendered title, while the last-row check below compares the
            // text after HTML stripping.
            if (title.rendered == mContext.getString(R.string._more)) {
                holder.listName.setTextColor(Color.parseColor("#0000FF"))
            }

            // The last row hides its separator line, and also hides its arrow when it is the _more
            // entry.
            if (i == menuList.size - 1) {
                holder.line.visibility = View.GONE
                if (holder.listName.text == mContext.getString(R.string._more)) {
                    holder.arrow.visibility = View.GONE
                }
            }

            // The displayed title is captured at bind time, so the click listener compares against
            // the text this row was bound with.
            val menuName = holder.listName.text
            holder.bottom_list_linear.setOnClickListener {
                // The _more row opens the all-pages screen with a nested bundle under "all_pages"
                // carrying iv_back = "yes".
                if (menuName == mContext.getString(R.string._more)) {
                    val intent = Intent(mContext, AllPagesReplacementActivity::class.java)
                    val extras = Bundle()
                    extras.putString("iv_back", "yes")
                    intent.putExtra("all_pages", extras)
                    mContext.startActivity(intent)
                } else {
                    try {
                        // Only a setting value of exactly "0" reaches WebViewActivity. The values
                        // "1" and null, and any other value, all open CustomWebviewActivity with
                        // just the link.
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool != "1") {
                            if (!SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool.equals(
                                    null
                                )
                            ) {
                                // WebViewActivity receives link, slug (the rendered title), body,
                                // date and page_id, all nested in the "extra" bundle. The !! on
                                // title and content makes a missing value throw, and the
                                // surrounding catch then only prints the stack trace.
                                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool == "0") {
                                    try {
                                        val intent = Intent(mContext, WebViewActivity::class.java)
                                        val extras = Bundle()
                                        extras.putString("link", menuList[i].link)
                                        extras.putString("slug", menuList[i].title!!.rendered)
                                        extras.putString("body", menuList[i].content!!.rendered)
                                        extras.putString("date", menuList[i].date)
                                        extras.putString("page_id", menuList[i].id.toString())
                                        intent.putExtra("extra", extras)
                                        ContextCompat.startActivity(
                                            mContext,
                                            Intent(intent),
                                            extras
                                        )

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    // This branch covers a non-null setting that is neither "1"
                                    // nor "0".
                                    try {
                                        val intent =
                                            Intent(mContext, CustomWebviewActivity::class.java)
                                        val extras = Bundle()
                                        extras.putString("link", menuList[i].link)
                                        intent.putExtra("extra", extras)
                                        ContextCompat.startActivity(
                                            mContext,
                                            Intent(intent),
                                            extras
                                        )

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                // This branch covers a null setting.
                                try {
                                    val intent =
                                        Intent(mContext, CustomWebviewActivity::class.java)
                                    val extras = Bundle()
                                    extras.putString("link", menuList[i].link)
                                    intent.putExtra("extra", extras)
                                    ContextCompat.startActivity(mContext, Intent(intent), extras)

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // This branch covers a setting of "1".
                            try {
                                val intent = Intent(mContext, CustomWebviewActivity::class.java)
                                val extras = Bundle()
                                extras.putString("link", menuList[i].link)
                                intent.putExtra("extra", extras)
                                ContextCompat.startActivity(mContext, Intent(intent), extras)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The holder casts each found view to its expected type, so a missing id or a different widget
     * type in the row layout throws when the holder is created.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var listName: TextView
        var line: TextView
        var bottom_list_linear: LinearLayout
        var arrow: ImageView


        init {
            listName = view.findViewById<View>(R.id.bottom_list_name) as TextView
            line = view.findViewById<View>(R.id.bottom_list_line) as TextView
            bottom_list_linear = view.findViewById<View>(R.id.bottom_list_linear) as LinearLayout
            arrow = view.findViewById<View>(R.id.arrow) as ImageView

        }

    }
}
