/*
 * Shows a list of blog posts as RecyclerView rows, each with an HTML-decoded title, a formatted
 * date and a picture loaded by Glide. onCreateViewHolder inflates blog_2xn, and the row holder
 * looks up its three views once. onBindViewHolder fills those views and puts a click handler on
 * the picture. That handler shares the static HomeFragment.clickInProgress flag as a one-second
 * guard against repeated taps. It reads the selected store's post settings to choose between
 * CustomWebviewActivity, which gets only the link, and WebViewActivity, which gets the link, body,
 * title, large image and date.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.PostSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.bumptech.glide.Glide
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_2x2_Blog
/**
 * constructor for adapter class
 * @param mContext the Context
 * @param itemsList the ArrayList<Product>
 */
    (private val mContext: Context, private val itemsList: ArrayList<Product>?) :
    RecyclerView.Adapter<SectionListDataAdapter_2x2_Blog.SingleItemRowHolder>(){
    private val f: NumberFormat
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_2xn, null)
        val mh = SingleItemRowHolder(v)
        return mh
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {

        // Force-unwrapping is only reached with a list, since getItemCount reports 0 rows when
        // itemsList is null and RecyclerView then binds nothing.
        val singleItem = itemsList!![i]
        val singleItem_title: String
        // From API 24 the mode-taking overload is used, and older devices use the deprecated one.
        // toString drops any spans, so entities such as &amp; become plain characters. The title
        // and its rendered text must not be null.
        singleItem_title = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(singleItem.title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(singleItem.title!!.rendered).toString()
        }
        holder.blogName.text = singleItem_title;
        // A null date becomes an empty string. A T between the date and time parts is turned into
        // a space before Helper.ChangeDateToString formats it.
        holder.blog_date.text = Helper.ChangeDateToString((singleItem.date ?: "").replace("T", " "))
        var singleItem_image = ""

        // featured_image_src is preferred. blog_images.medium is used only when the featured
        // source is null or blank.
        if (singleItem.featured_image_src != null && !singleItem.featured_image_src.toString().isBlank()) {
            singleItem_image = singleItem.featured_image_src.toString()
        } else if (singleItem.blog_images != null && singleItem.blog_images!!.medium != null && !singleItem.blog_images!!.medium!!.isEmpty()) {
            singleItem_image = singleItem.blog_images!!.medium!!
        }

        if (!singleItem_image.isBlank()) {
            // The placeholder drawable shows while the picture loads and stays if the load fails.
            Glide.with(mContext)
                .load(singleItem_image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)

        } else {
            Glide.with(mContext)
                .load(singleItem_image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)

        }

        holder.blogImage.setOnClickListener(View.OnClickListener { view ->
            if (HomeFragment.clickInProgress) return@OnClickListener
            // The flag is set before anything is launched, so a second tap returns early until a
            // timer clears the flag one second later.
            HomeFragment.clickInProgress = true
            val selectedStore = SharedPreference.instance.selectedStore
            // Each missing level of the settings chain is replaced by a default object, and a null
            // flag counts as 0. So only an explicit value of 1 selects the custom web view.
            if ((((((selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings())
                    .post_settings ?: PostSettings()).enable_web_view_interface_bool ?: 0) == 1
            ) {
                // If the launch throws, the stack trace is printed, and the timer below still
                // clears the click flag.
                try {
                    val `object` = Intent(mContext, CustomWebviewActivity::class.java)
                    val extra = Bundle()
                    extra.putString("link", singleItem.link)
                    `object`.putExtra("extra", extra)
                    // The same Bundle is attached as the "extra" intent extra and is also passed
                    // as the options argument of startActivity.
                    ContextCompat.startActivity(mContext, `object`, extra)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // TimerTask runs on the timer's own thread after 1000 ms, whether or not the
                // activity opened.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            } else {
                var intent: Intent = Intent(mContext, WebViewActivity::class.java)
                val extra = Bundle()
                extra.putString("blogs", singleItem.link)
                extra.putString("type", "Blog")
                // This branch force-unwraps content and title, so it needs both to be present.
                extra.putString("body", singleItem.content!!.rendered)
                extra.putString("slug", singleItem.title!!.rendered)
                // A missing blog_images is replaced by a default BlogImages, and whatever its
                // large field holds is passed on.
                extra.putString("image", (singleItem.blog_images ?: Product.BlogImages()).large)
                extra.putString("date", singleItem.date)
                intent.putExtra("extra", extra)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not an
                // Activity context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(mContext, intent, extra)
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        })
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    // The holder looks up its views once, so each later bind only sets their contents.
    inner class SingleItemRowHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        lateinit var blogName: TextView
        lateinit var blog_date: TextView


        lateinit var blogImage: ImageView

        init {

            this.blogName = view.findViewById(R.id.blog_name_bottom) as TextView
            this.blog_date = view.findViewById(R.id.blog_date) as TextView
            this.blogImage = view.findViewById(R.id.blogImage) as ImageView

            view.setOnClickListener(View.OnClickListener {

            })
        }
    }

    init {
        // The formatter always shows exactly two fraction digits, so 3 formats as 3.00 where the
        // default locale uses a decimal point.
        f = NumberFormat.getNumberInstance()

        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }
}
