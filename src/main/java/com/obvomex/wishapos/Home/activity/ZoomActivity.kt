/*
 * Shows a full-screen, swipeable gallery of zoomable images with a horizontal thumbnail strip
 * beneath it. onCreate reads the image list and start index from the intent's extras bundle, then
 * initViews puts TouchImageAdapter into the ViewPager and MultipleImageAdapter into the strip. The
 * two stay in step both ways: scrolling the pager rebuilds the strip adapter around the current
 * page, and tapping a thumbnail sets the shared reindex field and moves the pager. getArguments
 * must run before initViews, since both adapters read imageList.
 */
package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.CustomViews.TouchImageView
import com.obvomex.wishapos.ModelClasses.products.Image
import com.obvomex.wishapos.R
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_zoom.*
import java.text.NumberFormat
import java.util.ArrayList

class ZoomActivity : AppCompatActivity() {
    internal lateinit var context: Context
    internal lateinit var img: TouchImageView
    private var imageArrayList: ArrayList<String>?=null

    internal lateinit var imageList: ArrayList<Image>
    internal var initPosition: Int = 0
    var imageUrl = ""
    private var reindex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom)
        getArguments()
        initViews()
    }

    // get arguments
    private fun getArguments() {
        // The bundle must carry IMGLIST and position: without the bundle, imageList stays
        // unassigned and initViews fails on its first read, and a missing position fails the cast
        // to Int.
        val extras = intent.getBundleExtra(Constants.EXTRAS)
        if (extras != null) {
            imageList = extras.getSerializable(Constants.IMGLIST) as ArrayList<Image>
            imageArrayList = extras.getSerializable("imgURL") as ArrayList<String>?
            initPosition = extras.getSerializable("position") as Int
        }
    }

    // init all views
    private fun initViews() {
        context = this@ZoomActivity
        // view pager adapter
        val adapter = TouchImageAdapter(
            context,
            imageList,
            imageArrayList
        )
        // Set the View to the ViewPager
        view_pager.adapter = adapter

        // on Close arrow click finish the current activity
        closeScreen.setOnClickListener {
            onBackPressed()
        }

        // Set the Current View Pager Position
        view_pager.currentItem = initPosition

        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // This callback runs on every scroll frame, so a fresh adapter and layout manager
                // are built each time; position is the page at the left edge, so when dragging
                // from page 2 toward 3 the highlight stays on 2 until page 3 settles.
                MultipleImageAdapter(context, imageList, position).apply {
                    mltipleImgRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    mltipleImgRv.adapter = this
                }
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // The start-up highlight uses index 1, not initPosition, so the second thumbnail is
        // bordered until a scroll callback replaces this adapter.
        MultipleImageAdapter(context, imageList, 1).apply {
            mltipleImgRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            mltipleImgRv.adapter = this
        }

    }

    // View Pager Adapter class
    private inner class TouchImageAdapter(
        private val context: Context,
        internal var imageArrayList: ArrayList<Image>,
        internal var imgUrlStringList: ArrayList<String>?
    ) :
        PagerAdapter() {

        /**
         * instantiateItem returns the page view itself as its key object, so an identity check is
         * enough to match them.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            return imageArrayList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            // img is overwritten for every page created, including neighbours the pager builds off
            // screen, so it refers to the latest page built, not necessarily the visible one.
            img = TouchImageView(container.context)
            val image = imageArrayList[position]
            val url = if(!image.src.equals("")) image.src
            else ""

            // Only a non-empty src is loaded, so an empty one leaves a blank page with no
            // placeholder drawable.
            if (!url.equals("")) {
                Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(img)
                img.resetZoom()
            }

            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return img
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same view that instantiateItem added, undoing it when the pager drops a
            // page.
            container.removeView(`object` as View)
        }
    }

    private inner class MultipleImageAdapter(
        private val mContext: Context,
        private val imageArrayList: ArrayList<Image>?,
        position: Int
    )
        : RecyclerView.Adapter<MultipleImageAdapter.SingleItemRowHolder>() {
        private var selectedViewPagerPosition: Int = 0
        // position whose thumbnail gets the selection border
        var string = position

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
            val v =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.multiple_image_item, null)
            return SingleItemRowHolder(v)
        }

        private val numberFormat = NumberFormat.getNumberInstance()

        init {
            numberFormat.minimumFractionDigits = 2
            numberFormat.maximumFractionDigits = 2
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
            selectedViewPagerPosition = position
            val image = imageArrayList!![position]
            Glide.with(context)
                .load(image.src)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.multipleImg)

            val imgUrl = if(!image.src.equals("")) image.src
            else ""

            // The listener fires for every touch event of a gesture, so down, move and up each
            // vibrate for 80 ms; returning false leaves the event unconsumed, so the click
            // listener below still runs.
            holder.multipleImg.setOnTouchListener { _, _ ->
                val vibe = getSystemService(VIBRATOR_SERVICE) as Vibrator
                vibe.vibrate(80)
                false
            }

            holder.multipleImg.setOnClickListener {
                // reindex lives on the activity, so it outlives this adapter when onPageScrolled
                // swaps in a new one; notifyDataSetChanged rebinds every row, which redraws each
                // border.
                reindex = position
                Log.e("Zooooom","OnClick")
                Log.e("Zooooom",reindex.toString())
                Log.e("Zooooom",imgUrl!!)
                notifyDataSetChanged()
                // Shows the chosen image in the pager.
                view_pager.currentItem = position
            }
            if(reindex == position){
                holder.borderLay.setBackground(context.getDrawable(R.drawable.ima_back))
            }
            else
            {
                holder.borderLay.setBackground(null)
            }

            // This check runs after the reindex one, so the border finally shown depends on
            // string, the index this adapter was built with.
            if (string == position) {
                holder.borderLay.setBackground(context.getDrawable(R.drawable.ima_back))
            } else {
                holder.borderLay.setBackground(null)
            }
        }

        override fun getItemCount(): Int {
            // A null list gives an empty strip, so onBindViewHolder is never reached with a null
            // list.
            return imageArrayList?.size ?: 0
        }

        inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
            var multipleImg: ImageView = view.findViewById<View>(R.id.multipleImg) as ImageView
            var borderLay: RelativeLayout = view.findViewById<View>(R.id.borderLay) as RelativeLayout
        }
    }

}
