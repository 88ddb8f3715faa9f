package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var ll_back: LinearLayout? = null
    private var back: ImageView? = null
    internal var product: Product? = null
    private var categoryId: String? = ""
    private var btn_addtoCart: Button? = null
    private var text_productName: TextView? = null
    private var title: String? = null
    private var imageUrl: String? = ""
    private var lan: String? = null
    private var first_: String? = null
    private var second_: String? = null

    private var productImage: ImageView? = null
    private var cartLay: FrameLayout?= null
    private var intentedClass: String? = ""
    private var intentedVari: String? = ""

    override fun onResume() {
        super.onResume()
        try {
            // A language code with no "-" makes lan_split[1] throw, so the catch keeps the whole
            // code in first_ and leaves second_ unchanged; a null code also lands there, leaving
            // first_ null.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val lan_split = lan!!.split("-")
            first_ = lan_split[0]
            second_ = lan_split[1]

        }catch (e: Exception) {
            first_ = lan

        }
        try {
            setMarker()
            // A missing store, theme or any nested settings level falls back to an empty object,
            // so only an explicit disable_login_signup_module of 1 hides the cart and add-to-cart
            // button.
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                                .app_settings ?: AppSettings())
                                .general_settings ?: GeneralSettings())
                                .disable_login_signup_module ?: 0) == 1) {
                    cartLay!!.visibility = View.GONE
                    btn_addtoCart!!.visibility = View.GONE
                }
            }
        }catch (e: Exception) {
        }
    }

    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            // The badge shows the count as text; an empty cart hides it, and a null list leaves
            // its visibility as it was.
            val mCartItemCount = SharedPreference.getInstance().cartProductsArrayList.size
            if (mCartItemCount > 0) {
                marker.visibility = View.VISIBLE
                marker.text = "" + mCartItemCount
            } else {
                marker.visibility = View.GONE
            }
        }
    }

    companion object {
        var IMAGE_URL = ""
        val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"

        /**
         * Divides by density relative to the 160 dpi baseline, e.g. 300 px at 480 dpi gives 300 /
         * 3 = 100 dp.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            return px / (context.resources
                .displayMetrics.densityDpi.toFloat()
                    / DisplayMetrics.DENSITY_DEFAULT)
        }
    }

    private fun getArguments() {
        try {
            api = API.getInstance()
            nc = NetworkCall(this, this)
            btn_addtoCart = findViewById(R.id.btn_addtoCart)
            // Add-to-cart starts disabled and unclickable here; nothing in this method enables it
            // again.
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
            text_productName = findViewById(R.id.text_productName)
            id_var = intent.getStringExtra("var_id")
            type_var = intent.getStringExtra("type")
            setUiColor()
            // A missing "type" extra becomes "", so every type other than "menu" reads the product
            // from the EXTRAS bundle.
            if (type_var == null) {
                type_var = ""
            }
            if (type_var.equals("menu")) {
                // On the "menu" path product is normally still null at this point, so this
                // assignment does nothing and the details come from productDetailsapi.
                product?.userSelectionList = arrayListOf()
                productDetailsapi(id_var!!)
            } else {
                Log.e("jkzczcj", "jkz")
                // A missing EXTRAS bundle or product throws here; the outer catch swallows it, so
                // the name, image and back listeners are never set.
                val bundle = intent.getBundleExtra(Constants.EXTRAS)!!
                product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
                userSelectionObjList = ArrayList()
                product?.userSelectionList = ArrayList()
                intentedClass = intent.getStringExtra("class")
                intentedVari = intent.getStringExtra("vari")
                title = bundle.getString(Constants.TITLE)
                product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
                categoryId = bundle.getString(Constants.CATEGORY_ID)
                imageUrl = bundle.getString(ProductsActivity.IMAGE_URL)
                product?.selected_attributes = ArrayList()
                loadImage()
                // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the
                // one-argument overload, which is deprecated on newer ones.
                val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
                else
                    Html.fromHtml(product!!.name).toString()
                text_productName!!.setText(name)

                imageUrl =bundle.getString(ProductsActivity.IMAGE_URL)
                if (imageUrl!=null && imageUrl!!.isNotEmpty()) {
                    Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(productImage!!)
                }
                loadImageSlider()

                // Only simple products are shown straight from the passed data; every other type
                // loads its variations over the network first.
                if (product!!.type.equals("simple")) {
                    displayValue()
                    loadProductProperties()
                } else {

                    callProductVariationApi()
                }

                addProductInRecentlyViews()


                back!!.setOnClickListener {
                    finish()

                }


                ll_back!!.setOnClickListener {
                    finish()
                }
            }
            // This listener is set on both paths, so it reads product at tap time; a null product
            // throws and is caught below.
            btn_addtoCart!!.setOnClickListener {
                try {
                    if (product!!.type.equals("external")) {
                        // An external product with an empty URL makes the tap do nothing.
                        if (!product!!.externalUrl.equals("")) {
                            val intent = Intent(applicationContext, ExternalPRoductsWevView::class.java)
                            val b = Bundle()
                            b.putString("link", product!!.externalUrl)
                            intent.putExtra("extra", b)
                            startActivity(Intent(intent))
                        }
                    } else {
                        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        v.vibrate(80)
                        // Clears frequently_bought_together before the product is handed to
                        // proceedToCart.
                        product!!.frequently_bought_together = null
                        proceedToCart()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {

        }
        // Set outside the try, so a null ll_back throws here and is not caught. ACTION_DOWN
        // finishes the activity on the first touch, before the click listener can fire.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
    }

    private var api: API? = null

    private var id_var: String? = ""
    private var type_var: String? = ""

}
