package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.transition.Transition
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.ModelClasses.products.Image
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.ViewPagerAdapter
import com.bumptech.glide.Glide
import com.google.gson.JsonObject

/**
 * Screen for one product. The product sections are built in configProduct, which runs only after
 * the shared-element enter transition has finished.
 */
class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    lateinit var toolbartitle: TextView
    lateinit var imgBackBtn: ImageView
    lateinit var cartBtn: LinearLayout


    lateinit var scrollView: ScrollView
    lateinit var crossIcon_img: ImageView
    internal lateinit var viewPager: ViewPager
    internal lateinit var sliderDotspanel: LinearLayout
    private var dotscount: Int = 0
    lateinit var dots: Array<ImageView?>
    private var productid: Int = 0
    internal var imageUrls: ArrayList<String> = ArrayList()
    internal var imageArrayList: ArrayList<Image> = ArrayList()
    internal lateinit var nc: NetworkCall
    private var product: Product? = null
    private var variationimageenable: Boolean = false
    private var variationimageposition: Int = 0
    private var selectedViewPagerPosition: Int = 0
    private var prodDetailApi: String = ""
    private var api: API? = null
    internal lateinit var viewPagerAdapter: ViewPagerAdapter
    private lateinit var cartCountTxt: TextView
    private lateinit var cartBtnImge: ImageView


    private fun productDetailsapi() {
        // The request path is the details endpoint with the numeric id appended. For example,
        // productid 42 gives API_PRODUCT_DETAILS + "42".
        prodDetailApi = api!!.API_PRODUCT_DETAILS + productid
        // This is a GET, so the empty JsonObject only fills the body parameter. The response
        // arrives through the MyNetworkCallBack interface.
        nc.NetworkAPICall(prodDetailApi, false, Const.GET, JsonObject())
    }

    internal lateinit var context: Context


    internal lateinit var productImage: ImageView

    private fun loadImage() {
        var url: String? = ""
        val images = product?.images ?: ArrayList()
        // The url stays empty when there are no images or the first src is blank.
        if (images.isNotEmpty() && product!!.images!!.size > 0 && product!!.images!![0].src != "") {
            url = product!!.images!![0].src
        }
        // The placeholder is set for both loading and error. A product without an image, or with a
        // failed load, therefore still shows the placeholder.
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun addTransitionListener(): Boolean {

        // The non-null assertion throws if the window has no shared-element enter transition set.
        val sharedElementEnterTransition = window.sharedElementEnterTransition!!

        sharedElementEnterTransition.duration = 200
        sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {

            }

            // Section building waits until the animation ends so the layout work does not run
            // while the shared element is still moving.
            override fun onTransitionEnd(transition: Transition) {
                configProduct()
                // The listener removes itself, so configProduct runs at most once per transition.
                transition.removeListener(this)
            }

            override fun onTransitionCancel(transition: Transition) {
                // A cancelled transition only detaches the listener. configProduct is not called
                // on this path.
                transition.removeListener(this)

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {

            }


        })


        return true
    }


    private fun configProduct() {

        // The pager replaces the single preview image that was visible during the transition.
        viewPager.visibility = View.VISIBLE
        productImage.visibility = View.GONE

        val defaultImage = ""
        val url: String?

        if (product != null && (product!!.images ?: Image("").src) != "") {
            url = product!!.images!![0].src
        } else if (product != null && (product!!.images ?: Image("").src) != "") {
            url = product!!.images!![0].src
        } else if (product != null && (product!!.images ?: Image().src) != "") {
            url = product!!.images!![0].src
        } else {
            url = defaultImage
        }


        // Glide is called only when a real url was chosen. The empty default leaves productImage
        // as it is.
        if (url != defaultImage) {
            Glide.with(this)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(productImage)
        }
        // These calls run in this order, and each one reads the already-loaded product.
        addProductInRecentlyViews()
        getProductBasicInfo()
        loadImageSlider()
        addShortDesc()
        loadselectedAttrubute()

        addFullDesc()

    }


    fun slideToTop(view: View) {
        val slide: Animation = AnimationUtils.loadAnimation(
            this,
            R.anim.slide_from_bottom_to_top
        )
        // The view is made visible before the animation starts, so the slide is seen from its
        // first frame.
        view.visibility = View.VISIBLE
        view.startAnimation(slide)
    }

    fun slideToRight(view: View) {
        val slide: Animation = AnimationUtils.loadAnimation(
            this,
            R.anim.right
        )
        view.visibility = View.VISIBLE
        view.startAnimation(slide)
    }

    private fun loadImageSlider() {
        // A product with null images is treated as an empty list, which gives no pages and no
        // dots.
        imageArrayList = product!!.images ?: ArrayList()
        imageUrls = ArrayList()
        for (image in imageArrayList) {
            // Blank src values are skipped. This can make imageUrls shorter than imageArrayList.
            if (image.src != "") {
                imageUrls.add(image.src!!)
            } else if (image.src != "") {
                imageUrls.add(image.src!!)
            } else if (image.src != "") {
                imageUrls.add(image.src!!)
            }
        }


        viewPagerAdapter = ViewPagerAdapter(this, imageUrls, imageArrayList)
        viewPager.adapter = viewPagerAdapter
        // The pager opens on the variation image position when one was set, and on 0 otherwise.
        viewPager.currentItem = variationimageposition
        // The dot indicator is hidden when there are one or no urls, since there is nothing to
        // page through.
        if (imageUrls.size <= 1) {
            sliderDotspanel.visibility = View.GONE
        } else {
            sliderDotspanel.visibility = View.VISIBLE
        }
        // The dot count follows the adapter's page count, not imageUrls.size.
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
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(0, 0, 0, 0)

                    // The padding is 4 raw pixels on each side, not dp.
                    dots[i]?.setPadding(4, 0, 4, 0)
                    sliderDotspanel.addView(dots[i], params)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (dots.isNotEmpty()) {
            if (variationimageenable) {
                // When variation images are enabled, the dot at the variation position starts
                // active. Otherwise the first dot starts active.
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

        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(position: Int) {
                try {
                    // The selected page is remembered before the dots are updated.
                    selectedViewPagerPosition = position
                    // Every dot is reset to inactive first, so exactly one dot ends up active.
                    // Exceptions from an out-of-range position are caught and printed.
                    for (i in 0 until dotscount) {
                        dots[i]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.non_active_dot
                            )
                        )
                    }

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

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }


    private val SPEECH_REQUEST_CODE = 0
    private lateinit var cartView: RelativeLayout
    private lateinit var notificationView: RelativeLayout
    private lateinit var cartCount: TextView
    private lateinit var notifyCount: TextView
    private lateinit var searchBtn: LinearLayout
    private lateinit var cancelBtn: LinearLayout
    internal lateinit var searchEditText: EditText
    internal lateinit var mainToolLay: RelativeLayout
    internal lateinit var searchEditTextLay: LinearLayout
    private lateinit var speakImgBtn: ImageView
    private lateinit var companyImg: ImageView

    private fun performSearch() {
        // Text that is blank after trimming starts no search. The trimmed keyword is passed to
        // ProductsActivity as "searchKeyword".
        if (searchEditText.text.toString().trim() != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim())
            // The keyboard is closed before the next screen is opened.
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
    }


}
