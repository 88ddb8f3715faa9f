/*
 * Shows a list of blog posts as RecyclerView rows built from blog_4x1, each with a title, a date
 * and a medium-size image. The row holder looks up its views once, and onBindViewHolder fills them
 * and makes the whole row clickable. A tap opens WebViewActivity with only the post link. Like the
 * 2x2 blog adapter, it uses the static HomeFragment.clickInProgress flag to ignore taps for one
 * second after a launch.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.bumptech.glide.Glide
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_4x1_Blog

/**
 * constructor for adapter class
 * @param mContext the Context
 * @param itemsList the ArrayList<Product>
 */
    (private val mContext: Context, private val itemsList: ArrayList<Product>?) :
    RecyclerView.Adapter<SectionListDataAdapter_4x1_Blog.SingleItemRowHolder>() {
    private val f: NumberFormat
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_4x1, null)
        val mh = SingleItemRowHolder(v)
        return mh
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {

        val singleItem = itemsList!![i]

        // The rendered title is shown as raw text, without HTML decoding, and it must not be null.
        holder.blogName.text = singleItem.title!!.rendered
        holder.blog_date.text = Helper.ChangeDateToString(singleItem.date ?: "".replace("T"," "))

        // blog_images is force-unwrapped, so each item must carry it. Without a medium image, the
        // theme colour is used as the background instead, and a previous binding's picture is
        // cleared.
        if (singleItem.blog_images!!.medium != "" && singleItem.blog_images?.medium != null){
            Glide.with(mContext)
                .load(singleItem.blog_images?.medium)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)
        }else {
            // Clearing cancels any load still running for this recycled ImageView, so an earlier
            // item's picture cannot appear on this row.
            Glide.with(mContext).clear(holder.blogImage)
            holder.blogImage.setBackgroundColor(ContextCompat.getColor(mContext,R.color.appThemeColor));
        }

        // The listener is on the row's root layout, so a tap anywhere in the row opens the post.
        holder.parentLay.setOnClickListener(View.OnClickListener { view ->
            if(HomeFragment.clickInProgress) return@OnClickListener
            // The flag is set before launching, and later taps return early until the timer clears
            // it.
            HomeFragment.clickInProgress=true

            var intent : Intent = Intent(mContext,WebViewActivity::class.java)
            val extra = Bundle()

            // Only the link is passed, under the "blogs" key. The 2x2 adapter's non-custom branch
            // also sends type, body, slug, image and date.
            extra.putString("blogs",singleItem.link)
            intent.putExtra("extra", extra)
            ContextCompat.startActivity(mContext, intent, extra)
            // After 1000 ms the timer thread clears the flag, whether or not the activity started.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        })
    }

    override fun getItemCount(): Int {
        // A null list gives 0 rows, so onBindViewHolder's force-unwrap is never reached in that
        // case.
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        internal var model: Product? = null
        lateinit var blogName: AppTextViewMedium
        lateinit var blog_date: AppTextViewMedium
        /**
         * This is the root layout that receives the row's click listener.
         */
        internal lateinit var parentLay:RelativeLayout

        lateinit var blogImage: ImageView

        init {

            this.blogName = view.findViewById(R.id.blog_name_bottom) as AppTextViewMedium
            this.blog_date = view.findViewById(R.id.blog_date) as AppTextViewMedium
            this.blogImage = view.findViewById(R.id.blogImage) as ImageView
            this.parentLay = view.findViewById(R.id.parentLay) as RelativeLayout
        }
    }

    init {
        // The formatter always shows exactly two fraction digits, so 12.5 formats as 12.50 where
        // the default locale uses a decimal point.
        f = NumberFormat.getNumberInstance()

        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }
}
