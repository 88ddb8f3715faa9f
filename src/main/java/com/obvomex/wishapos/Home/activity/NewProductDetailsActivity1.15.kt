package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import java.util.Timer

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var api: API? = null
    private var isreviewsenable = false
    internal var product: Product? = null
    private var redirect = false
    private var timer: Timer? = null
    private var webViewDesc: WebView? = null
    private var productReviewAPi = ""

    /**
     * The timer is cancelled and purged before teardown so no scheduled task runs against a
     * destroyed screen.
     */
    override fun onDestroy() {
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
        // super.onDestroy() sits inside the try, so it is skipped when webViewDesc is null or
        // destroy() throws.
        try {
            webViewDesc!!.destroy()
            super.onDestroy()
        } catch (ignored: Exception) {
        }
    }

    // Adds the product to the saved cart, honouring stock and sold-individually limits,
    // or opens the cart directly when redirect is set.
    private fun validateProduct() {
        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList
        if (product?.manage_stock == true) {
            if (!cartProductsArrayList.isEmpty()) {
                // A null stock quantity counts as 0 here, but the comparison below dereferences it
                // with !! and throws on null.
                val stockQuantity = product?.stockQuantity ?: 0
                var isInCart = false
                var isSoldIndividually = false
                var isQuantityAvailable = false
                for (cartProduct in cartProductsArrayList) {
                    if (cartProduct.id == product?.id) {
                        Log.e("ProductIDDDDDDD", "localsave" + product?.id)
                        Log.e("ParentKiIdIf", product?.parentId.toString())
                        // A sold-individually entry is never incremented; it disables the add
                        // button instead.
                        if (cartProduct.soldIndividually == true) {
                            isInCart = true
                            isSoldIndividually = true
                            continue
                        }
                        // A matching cart entry still below the product's stock count allows one
                        // more; an entry already at stock shows "Not in stock" and blocks the add.
                        if (cartProduct.quantity!! < product?.stockQuantity!!) {
                            isInCart = true
                            isQuantityAvailable = true
                            continue
                        }
                        Toast.makeText(this, "Not in stock", Toast.LENGTH_SHORT).show()
                        isInCart = true
                    }
                }
                // Nothing in the cart matched, so the add goes ahead only when stock is above
                // zero; a stock of 0 or null adds nothing.
                if (!isInCart && stockQuantity > 0) {
                    isQuantityAvailable = true
                }
                if (isSoldIndividually) {
                    addToCart.isClickable = false
                } else if (isQuantityAvailable) {
                    // With redirect set, the cart screen opens with this product and nothing is
                    // written to the saved cart here.
                    if (redirect) {
                        Log.e("CartRedirect", "Log1")
                        val intent = Intent(this, CartActivity::class.java)
                        intent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(intent)
                        finish()
                    } else {
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                for (i in 0 until cartProducts.size) {
                                    // An existing entry with the same id gains one unit; otherwise
                                    // the product is appended with quantity 1 once the last index
                                    // has been checked, so a product is stored only once.
                                    if (cartProducts[i].id == product!!.id) {
                                        cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                        break
                                    }
                                    if (cartProducts.size - 1 == i) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            // The whole list is written back, so the saved cart only changes when
                            // this runs; editing cartProducts alone persists nothing.
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }
                        setMarker()
                        val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
                        snackLinearLayout.startAnimation(animSlideUp)
                        snackLinearLayout.visibility = View.VISIBLE
                        // The confirmation bar slides up and is hidden again after 3000 ms.
                        snackLinearLayout.postDelayed({
                            val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                            snackLinearLayout.startAnimation(animFadeOut)
                            snackLinearLayout.visibility = View.INVISIBLE
                        }, 3000)
                    }
                }
            } else if (redirect) {
                Log.e("CartRedirect", "Log2")
                val intent = Intent(this, CartActivity::class.java)
                intent.putExtra(ProductsActivity.PRODUCT, product)
                startActivity(intent)
                finish()
            } else {
                cartProducts = SharedPreference.getInstance().cartProductsArrayList
                if (product != null) {
                    if (cartProducts.size > 0) {
                        for (i in 0 until cartProducts.size) {
                            if (cartProducts[i].id == product!!.id) {
                                cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                break
                            }
                            if (cartProducts.size - 1 == i) {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                                break
                            }
                        }
                    } else {
                        product!!.quantity = 1
                        cartProducts.add(product!!)
                    }
                    SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                }
                setMarker()
                val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
                snackLinearLayout.startAnimation(animSlideUp)
                snackLinearLayout.visibility = View.VISIBLE
                snackLinearLayout.postDelayed({
                    val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                    snackLinearLayout.startAnimation(animFadeOut)
                    snackLinearLayout.visibility = View.INVISIBLE
                }, 3000)
            }
        } else if (!cartProductsArrayList.isEmpty()) {
            var isSoldIndividually = false
            for (cartProduct in cartProductsArrayList) {
                if (cartProduct.id == product?.id) {
                    Log.e("ProductIDDDDDDD", "localelse" + product?.id)
                    Log.e("ParentKiIdElse", product?.parentId.toString())
                    if (cartProduct.soldIndividually == true) {
                        isSoldIndividually = true
                    }
                }
            }
            if (isSoldIndividually) {
                addToCart.isClickable = false
            } else if (redirect) {
                Log.e("CartRedirect", "Log3")
                val intent = Intent(this, CartActivity::class.java)
                intent.putExtra(ProductsActivity.PRODUCT, product)
                startActivity(intent)
                finish()
            } else {
                cartProducts = SharedPreference.getInstance().cartProductsArrayList
                if (product != null) {
                    if (cartProducts.size > 0) {
                        for (i in 0 until cartProducts.size) {
                            if (cartProducts[i].id == product!!.id) {
                                cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                break
                            }
                            if (cartProducts.size - 1 == i) {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                                break
                            }
                        }
                    } else {
                        product!!.quantity = 1
                        cartProducts.add(product!!)
                    }
                    SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                }
                setMarker()
                val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
                snackLinearLayout.startAnimation(animSlideUp)
                snackLinearLayout.visibility = View.VISIBLE
                snackLinearLayout.postDelayed({
                    val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                    snackLinearLayout.startAnimation(animFadeOut)
                    snackLinearLayout.visibility = View.INVISIBLE
                }, 3000)
            }
        } else if (redirect) {
            Log.e("CartRedirect", "Log4")
            val intent = Intent(this, CartActivity::class.java)
            intent.putExtra(ProductsActivity.PRODUCT, product)
            startActivity(intent)
            finish()
        } else {
            cartProducts = SharedPreference.getInstance().cartProductsArrayList
            if (product != null) {
                if (cartProducts.size > 0) {
                    for (i in 0 until cartProducts.size) {
                        if (cartProducts[i].id == product!!.id) {
                            cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                            break
                        }
                        if (cartProducts.size - 1 == i) {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                            break
                        }
                    }
                } else {
                    product!!.quantity = 1
                    cartProducts.add(product!!)
                }
                SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
            }
            setMarker()
            val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
            snackLinearLayout.startAnimation(animSlideUp)
            snackLinearLayout.visibility = View.VISIBLE
            snackLinearLayout.postDelayed({
                val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                snackLinearLayout.startAnimation(animFadeOut)
                snackLinearLayout.visibility = View.INVISIBLE
            }, 3000)
        }
    }

    /**
     * Returns the product to the caller via setResult and closes, instead of writing the saved
     * cart itself, unless a sold-individually entry blocks it.
     */
    private fun validateProductFromCart(savedCartProductsList: ArrayList<Product>) {
        var manageStockFlag = false
        if (product != null) manageStockFlag = product!!.manage_stock == true
        if (manageStockFlag) {
            if (!savedCartProductsList.isEmpty()) {
                var isInCart = false
                var isQuantityAvailable = false
                for (i in savedCartProductsList.indices) {
                    if (savedCartProductsList[i].id == product?.id) {
                        // This compares the cart entry's stock quantity, not its cart quantity,
                        // with the product's stock; an equal or lower value shows "Not in stock"
                        // and returns nothing.
                        if (savedCartProductsList[i].soldIndividually == true) isInCart = true else if (savedCartProductsList[i].stockQuantity!! > product?.stockQuantity!!) isQuantityAvailable =
                                true else Toast.makeText(this, "Not in stock", Toast.LENGTH_SHORT)
                                .show()
                    }
                }
                // A blocked product leaves the screen open with the add button disabled and no
                // result set.
                if (isInCart) {
                    addToCart.isClickable = false
                } else if (isQuantityAvailable) {
                    setResult(
                            RESULT_OK, Intent().putExtra(
                            ProductsActivity.PRODUCT, product
                    )
                    )
                    finish()
                }
            } else {
                setResult(RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product))
                finish()
            }
        } else {
            if (!savedCartProductsList.isEmpty()) {
                var isInCart = false
                for (i in savedCartProductsList.indices) {
                    if (savedCartProductsList[i].id == product?.id) {
                        if (savedCartProductsList[i].soldIndividually == true) isInCart = true
                    }
                }
                if (isInCart) {
                    addToCart.isClickable = false
                } else {
                    setResult(
                            RESULT_OK, Intent().putExtra(
                            ProductsActivity.PRODUCT, product
                    )
                    )
                    finish()
                }
            } else {
                setResult(RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product))
                finish()
            }
        }
    }

    /**
     * Each failed request still starts the next one in the chain: a failed rating call starts the
     * reviews call when reviews are enabled, and a failed reviews call starts the related-products
     * call.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Log.e("ERROR", jsonstring)
        if (jsonstring == "No internet connection") {
        }
        if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            if (isreviewsenable) {
                getAPI_PRODUCT_DETAILS_REVIEWS()
            }
        }

        if (apitype == productReviewAPi) {
            getAPI_PRODUCT_DETAILS_RELATED()
        }
        // When the store setting disables login and signup, the add button is hidden even on the
        // error path.
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.disable_login_signup_module == 1)
            addToCart.visibility = View.GONE


    }

    companion object {
        val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"

        var IMAGE_URL = ""

        /**
         * Divides by density relative to the 160 dpi default: 300 px at 480 dpi gives 300 / 3 =
         * 100 dp.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }

    /**
     * The getter always returns "include"; nothing sets this value.
     */
    private val keyParam: String
        private get() = "include"

    private fun loadFullSizeImage() {}

}
