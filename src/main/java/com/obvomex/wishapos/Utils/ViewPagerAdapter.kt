package com.obvomex.wishapos.Utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity1
import com.obvomex.wishapos.Home.activity.ProductDetailsActivity
import com.obvomex.wishapos.ModelClasses.products.Image
import com.obvomex.wishapos.R
import com.bumptech.glide.Glide

/**
 * Image slider of a product details screen: one page per product image, indexed like the list
 * ZoomActivity gets, so a tap opens the zoom view on the same image through the screen's
 * startZoomActitvity. imageUrls holds the non-empty sources only.
 */
class ViewPagerAdapter(
    private val context: Context,
    imageUrls: ArrayList<String>,
    private val imageArrayList: ArrayList<Image>
) : PagerAdapter() {

    /**
     * Pages follow imageArrayList, and position indexes it directly. The imageUrls argument does
     * not change the count.
     */
    override fun getCount(): Int = imageArrayList.size

    /**
     * instantiateItem returns the page view itself as its key, so the match is by identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        // FIT_CENTER shows the whole image and keeps its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The placeholder shows while the image loads and stays if loading fails, so a page is
        // never blank.
        Glide.with(context)
            .load(imageArrayList[position].src)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(imageView)
        imageView.setOnClickListener {
            // Tapping does nothing when the context is any other screen.
            when (context) {
                is NewProductDetailsActivity -> context.startZoomActitvity()
                is NewProductDetailsActivity1 -> context.startZoomActitvity()
                is ProductDetailsActivity -> context.startZoomActitvity()
            }
        }
        // ViewPager expects the page to be added to the container here, before it is returned.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // This removes the same view that instantiateItem added and returned for this page.
        container.removeView(`object` as View)
    }
}
