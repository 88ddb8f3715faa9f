/*
 * Binds a list of blog Product entries to rows showing a title, date and image. The title HTML is
 * turned into plain text and the image comes from featured_image_src or from the medium blog
 * image. Tapping the image opens the post in one of two screens, picked by the selected store's
 * post setting. The shared HomeFragment.clickInProgress flag blocks repeated taps until a timer
 * clears it one second later.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.content.Intent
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
import com.obvomex.wishapos.ModelClasses.products.Content
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.Title
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.bumptech.glide.Glide
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectioListDataAdapter_Prod1xn_Blog(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectioListDataAdapter_Prod1xn_Blog.SingleItemRowHolder>() {

    /**
     * Shows two decimals exactly, so 3 is formatted as "3.00" in a locale that uses a dot
     * separator.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()


    init {
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {

        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.cat_blog_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // getItemCount returns 0 for a null list, so RecyclerView never binds a row and this !!
        // never runs against null.
        val singleItem = itemsList!![i]
        val titleBlog = (singleItem.title ?: Title()).rendered ?: ""
        // Strips markup and decodes entities, so a rendered title with tags or escaped characters
        // is shown as plain text.
        val newFormatted = Html.fromHtml(titleBlog, Html.FROM_HTML_MODE_LEGACY).toString()
        holder.blogName.text = newFormatted
        // Replaces the "T" separator of an ISO-style timestamp with a space before passing it to
        // Helper.ChangeDateToString. A null date becomes an empty string.
        holder.blog_date.text = Helper.ChangeDateToString((singleItem.date ?: "").replace("T", " "))
        var image = ""
        // A null medium size throws inside the !! check; the catch keeps image empty so Glide
        // shows the placeholder.
        try {
            // A null featured_image_src makes the safe-call result null, so isNullOrEmpty is true
            // and the medium blog image is tried instead.
            if (!singleItem.featured_image_src?.toString().isNullOrEmpty()) {
                image = singleItem.featured_image_src.toString()
            } else {
                if (singleItem.blog_images != null && singleItem.blog_images?.medium!! != "" && singleItem.blog_images?.medium != null) {
                    image = singleItem.blog_images?.medium!!
                }
            }
        } catch (e: Exception) {

        }

        Glide.with(mContext).load(image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .optionalCenterCrop()
                .into(holder.blogImage)

        holder.blogImage.setOnClickListener {
            // A tap arriving while another is still being handled, even from another row or list,
            // is ignored until a timer clears the shared flag.
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true
            // Each missing level of store settings falls back to a default object. A null flag
            // counts as 0, so only an explicit 1 selects CustomWebviewActivity.
            if (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).post_settings ?: PostSettings()).enable_web_view_interface_bool ?: 0 == 1) {
                try {
                    val intent = Intent(mContext, CustomWebviewActivity::class.java)

                    val b = Bundle()
                    // The bundle is both nested under "extra" and passed as the start options.
                    b.putString("link", singleItem.link)
                    intent.putExtra("extra", b) //Optional parameters

                    // clickInProgress is cleared one second after this attempt, as on the other path.
                    ContextCompat.startActivity(mContext, Intent(intent), b)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            } else {
                // The large blog image is sent on to the next screen; the list itself uses the
                // featured or medium image. The raw rendered title goes under "slug" and is not
                // HTML-stripped here.
                val bimg = (singleItem.blog_images ?: Product.BlogImages()).large
                val intent = Intent(mContext, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("blogs", singleItem.link)
                bundle.putString("type", "Blog")
                bundle.putString("body", (singleItem.content ?: Content()).rendered ?: "")
                bundle.putString("slug", (singleItem.title ?: Title()).rendered ?: "")
                bundle.putString("image", bimg)
                bundle.putString("date", singleItem.date)

                intent.putExtra("extra", bundle)
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK


                ContextCompat.startActivity(mContext, Intent(intent), bundle)

                val timer = Timer()
                // TimerTask runs on the Timer's own background thread, so the flag is written from
                // outside the main thread.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list is treated as empty.
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var blogName: TextView = view.findViewById<View>(R.id.blog_name_bottom) as TextView
        var blogImage: ImageView = view.findViewById<View>(R.id.blogImage) as ImageView
        var blog_date: TextView = view.findViewById<View>(R.id.blog_date) as TextView


        init {

            // Makes the whole row clickable but does nothing with the tap. Only the image opens a
            // post.
            view.setOnClickListener { }
        }

    }

}
