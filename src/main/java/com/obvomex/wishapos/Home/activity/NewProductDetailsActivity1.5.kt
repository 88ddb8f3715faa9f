package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.text.TextUtils
import android.transition.Transition
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.ModelClasses.products.Image
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.ViewPagerAdapter
import com.bumptech.glide.Glide

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    private var dotscount = 0
    lateinit var dots: Array<ImageView?>
    private var product: Product? = null
    private var selectedViewPagerPosition = 0
    private var variationimageenable = false
    private var variationimageposition = 0
    private var intentedClass = ""
    private var intentedVari = ""

    private fun loadImage() {
        val url =
            if (product?.images?.isNotEmpty() == true && product?.images!!.size > 0)
                if (product!!.images!![0].src != "") product!!.images!![0].src else ""
            else
                ""

        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage)
    }


    /**
     * Returns true once the listener is attached, so a caller can tell that configProduct will run
     * when the shared-element transition ends.
     */
    private fun addTransitionListener(): Boolean {
        // Throws if the window has no shared-element enter transition, so this must only run when
        // the activity was started with one.
        val transition = window.sharedElementEnterTransition!!
        transition.duration = 200
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                // No implementation
            }

            override fun onTransitionEnd(transition: Transition) {
                // The product is configured only after the transition finishes, so the slider does
                // not replace the shared image mid-animation.
                configProduct()
                transition.removeListener(this)
            }

            override fun onTransitionCancel(transition: Transition) {
                // A cancelled transition only removes the listener, so configProduct is not run on
                // that path.
                transition.removeListener(this)
            }

            override fun onTransitionPause(transition: Transition) {
                // No implementation
            }

            override fun onTransitionResume(transition: Transition) {
                // No implementation
            }
        })
        return true
    }

    private fun configProduct() {
        viewPager.visibility = View.VISIBLE
        productImage.visibility = View.GONE
        val url =
            if (product != null)
                // Kotlin parses this as images ?: (Image("").src != ""), so when images is
                // non-null the condition is the list itself; on null it tests a fresh Image's src.
                // All three branches read images!![0], which throws on a null or empty list.
                if (product!!.images ?: Image("").src != "")
                    product!!.images!![0].src
                else if (product!!.images ?: Image("").src != "")
                    product!!.images!![0].src
                else if (product!!.images ?: Image().src != "")
                    product!!.images!![0].src
                else
                    ""
            else
                ""
        if (url != "")
            Glide.with(this)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(productImage)


        // These steps assume product is non-null; loadImageSlider dereferences it with !!.
        addProductInRecentlyViews()
        getProductBasicInfo()
        loadImageSlider()

        addShortDesc()
        loadselectedAttrubute()
        addFullDesc()


    }

    fun slideToTop(view: View) {
        val slide_from_bottom_to_top =
            AnimationUtils.loadAnimation(
                this,
                R.anim.slide_from_bottom_to_top
            )
        view.visibility = View.VISIBLE
        view!!.startAnimation(slide_from_bottom_to_top)
    }

    fun slideToRight(view: View) {
        val slide_from_bottom_to_top =
            AnimationUtils.loadAnimation(this, R.anim.right)
        view.visibility = View.VISIBLE
        view!!.startAnimation(slide_from_bottom_to_top)
    }


    private fun loadImageSlider() {

        // A null image list becomes an empty list, so the adapter and dot loop below run with zero
        // items.
        imageArrayList = product!!.images ?: ArrayList()

        imageUrls = ArrayList<String>()
        // All three branches test the same condition, so each non-empty src is added once and
        // images with an empty src are skipped.
        for (Image in imageArrayList) {
            if (Image.src != "") {
                imageUrls.add(Image.src!!)

            } else if (Image.src != "") {
                imageUrls.add(Image.src!!)

            } else if (Image.src != "") {
                imageUrls.add(Image.src!!)
            }
        }

        // set adapter
        viewPagerAdapter = ViewPagerAdapter(this, imageUrls, imageArrayList)
        viewPager.adapter = viewPagerAdapter
        // The slider opens on the variation image position even when variationimageenable is
        // false, while the active dot below falls back to index 0.
        viewPager.currentItem = variationimageposition

        // The dot panel is hidden for zero or one image, yet dots are still built from the adapter
        // count below.
        if (imageUrls.size <= 1)
            sliderDotspanel.visibility = View.GONE
        else
            sliderDotspanel.visibility = View.VISIBLE

        // The dot count comes from the adapter rather than imageUrls, so it can differ when some
        // images had an empty src.
        dotscount = viewPagerAdapter.count
        dots = arrayOfNulls(dotscount)
        try {
            if (dotscount > 0) {

                for (i in 0 until dotscount) {
                    dots[i] = ImageView(this)
                    dots[i]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.non_active_dot
                        )
                    )
                    val params =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    params.setMargins(0, 0, 0, 0)
                    dots[i]?.setPadding(4, 0, 4, 0)
                    sliderDotspanel.addView(dots[i], params)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With no images the dots array is empty and no dot is marked active.
        if (dots.isNotEmpty())
            if (variationimageenable) {
                // Assumes variationimageposition is below dotscount; a larger value throws here,
                // outside the try block.
                dots[variationimageposition]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.active_dot
                    )
                )
            } else {
                dots[0]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.active_dot
                    )
                )
            }

        // Each call adds another listener and appends more dots to sliderDotspanel, so
        // loadImageSlider is meant to run once per screen.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {

                try {

                    selectedViewPagerPosition = position

                    if (dotscount > 0) {
                        for (i in 0 until dotscount) {
                            dots[i]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.non_active_dot
                                )
                            )
                        }
                    }

                    // A position past the dots array is caught below, leaving every dot inactive.
                    dots[position]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.active_dot
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }


    private fun performSearch() {
        // Whitespace and control characters at or below space are trimmed, so a blank query starts
        // no search.
        if (searchEditText.text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }

    fun loadProductProperties() {
        // Clears the variable properties before and after the attribute rows are built.
        setVariableProperties(ArrayList())


        // Attribute rows are shown only for non-simple products that have attributes; other
        // products list just their visible attributes as additional info.
        if (product!!.attributes != null && product!!.attributes!!.isNotEmpty() && product!!.type != "simple") {

            slideToRight(attributeConsLay)
            slideToRight(additionalLay)
            val variations = product!!.attributes!!.filter {
                it.variation == true
            }
            // This holds the same filter result as variations and only serves as a non-empty check
            // below.
            val variationVisibleItems = product!!.attributes!!.filter {
                it.variation == true
            }
            // Matches the variation whose id, as text, equals the id passed in; with no match, the
            // cart branch adds no row.
            val productval = productVariationsArrayList.filter { variation -> variation.id.toString() == intentedVari }
            // Opened from the cart: show the attribute of the chosen variation
            if (intentedClass.equals("cart")) {
                try {
                    if(productval.size > 0) {
                        // Only the first attribute of the matched variation is shown; a missing
                        // attribute or null name or option is caught below.
                        val attrlabel = productval.first().attributes!![0].name!!
                        val attrvalue = productval.first().attributes!![0].option!!
                        addProperty(attrlabel, attrvalue)
                    }
                }catch (e : Exception)
                {
                    e.printStackTrace()
                }
            }else{

                variations.forEach {
                    if (product?.defaultAttribute != null && product?.defaultAttribute!!.isNotEmpty()) {
                        val defaultAttr =
                            product!!.defaultAttribute!!.filter { variation -> variation.name == it.name }
                                .run {
                                    if (this.isNotEmpty()) first()
                                    else null
                                }
                        // An attribute with no matching default gets "-", while products without
                        // any defaults get "Choose an option".
                        addProperty(it.name!!, if (defaultAttr == null) "-" else defaultAttr.option!!)
                    } else {
                        addProperty(it.name!!, "Choose an option")
                    }

                }
            }


            // This block and the next one are mutually exclusive, so visible attributes are listed
            // once, with their options joined by commas.
            if (product?.defaultAttribute == null || !product?.defaultAttribute!!.isNotEmpty()) {
                if (variationVisibleItems.isNotEmpty()) {
                    product!!.attributes!!.forEach {
                        if (it.visible == true) {
                            addPropertyForAdditionalInfo(
                                it.name!!,
                                if (it.options == null) "" else TextUtils.join(",", it.options!!)
                            )
                        }
                    }
                }
            }


            if (product?.defaultAttribute?.isNotEmpty() == true) {
                product!!.attributes!!.forEach {
                    if (it.visible == true)
                        addPropertyForAdditionalInfo(
                            it.name!!,
                            if (it.options == null) "" else TextUtils.join(",", it.options!!)
                        )
                }
            }
        }else {
            if (product?.attributes?.isNotEmpty() == true) {
                product!!.attributes!!.forEach {
                    if (it.visible == true)
                        addPropertyForAdditionalInfo(
                            it.name!!,
                            if (it.options == null) "" else TextUtils.join(",", it.options!!)
                        )
                }
            }
        }
        setVariableProperties(ArrayList())

    }

}
