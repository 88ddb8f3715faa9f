package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference

// This file holds one part of the ProductDetailsActivity class. It covers the
// lookup of the default product id and the add-to-cart validation, which updates
// the cart and shows a snackbar. The companion helpers are here too.
// Members used here and declared in other parts:
//   var context: Context
//   var cartProducts: ArrayList<Product>
//   val snackLinearLayout: RelativeLayout
//   val addToCart: AppTextViewMedium
//   fun setMarker()
class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    internal var product: Product? = null
    private var variationMapList: ArrayList<Map<String, Any>>? = null

    private var idList = ""
    private var redirect = false

    private var defKey = ""
    private var defValue = ""

    companion object {
        var IMAGE_URL = "IMAGE_URL"
        val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"

        /**
         * Android uses 160 dpi as the baseline density. For example, at 480 dpi the factor is 3,
         * so 300 px becomes 100 dp.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            return px / (context.resources.displayMetrics.densityDpi / 160f)
        }
    }
    private fun getDefaultProductId(): String {
        // The default attributes must already be an ArrayList, because this cast throws on any
        // other list type and also on a null product.
        val defAtrList: ArrayList<Attribute> = product?.defaultAttribute as ArrayList<Attribute>
        val attrList: ArrayList<Attribute> = ArrayList<Attribute>()
        var key = true
        // Every default attribute is copied into attrList. The one whose name equals defKey gets
        // defValue as its option, so the user's latest choice replaces the preset for that
        // attribute.
        for (items in defAtrList) {
            if (items.name.equals(defKey)) {
                items.option = defValue
                key = false
            }

            attrList.add(items)
        }
        // When no default attribute carries defKey, the selection is appended as a new attribute
        // so it still takes part in the variation match below.
        if (key) {
            val atr: Attribute = Attribute()
            atr.name = defKey
            atr.option = defValue
            attrList.add(atr)
        }
        // The merged list is written back to the product, so later calls start from the selections
        // made so far.
        product!!.defaultAttribute = attrList

        idList = ""
        var mapL: MutableList<Map<String, Any>> = mutableListOf()
        // A variation map that lacks an attribute name is not tested on it. A variation that
        // defines none of the selected attributes therefore matches everything.
        variationMapList?.let { mapList ->
            for (variations in mapList) {
                // a variation matches when each attribute it defines equals the selected option
                var exit = true
                for (atr in attrList) {
                    if (variations.get(atr.name) != null) {
                        // Both sides keep only letters and digits and are lowercased before
                        // comparing. For example, "Large-Size" and "large size" both become
                        // "largesize" and count as equal.
                        val getValue =
                            (variations.get(atr.name) as String).filter { it.isLetterOrDigit() }.toLowerCase()
                        val option = atr.option?.filter { it.isLetterOrDigit() }
                        // The selected option must be non-null whenever the variation defines that
                        // attribute, because the !! throws otherwise.
                        if (getValue != option?.filter { it.isLetterOrDigit() }!!.toLowerCase()) {
                            exit = false
                            break
                        }
                    }
                }
                if (exit) {
                    mapL.add(variations)
                }
            }
        }

        // When several variations match, the first one in variationMapList wins, so the order of
        // that list decides the id.
        if (mapL.isNotEmpty()) {
            idList = mapL.first().get("id") as String
        }
        // With no match, or when variationMapList is null, the id falls back to the first entry of
        // the product's variations. That list must be non-null and non-empty, and its entry is
        // normalised through toInt().
        if (idList == "") {
            idList = product!!.variations!!.get(0).toInt().toString()
        }

        return idList
    }

    private fun validateProduct() {
        //        1- if cart is empty - add the selected item and manage qty accordingly
//        2- if cart is'nt empty & manage_stock - true
//              a. checking for max stock avaliable
//              b. if soldinvidually
//              c. normal & variable product qty managment
//        3- if cart is'nt empty & manage_stock - false
//              a. if soldinvidually

        var productsList = SharedPreference.getInstance().cartProductsArrayList
        var inCart = false
        var isSoldIndivisually = false
        var istock = false
        // Stock limits are checked only for products with manage_stock set. All other products
        // skip straight to the sold-individually check.
        if (product?.manage_stock == true){
            val stock = product?.stockQuantity ?: 0
            if (productsList.isNotEmpty()) {
                for (cartProduct in productsList) {
                    if (cartProduct.id == product?.id) {
                        Log.e("ProductIDDDDDDD" , "localsave" + product?.id)
                        Log.e("ParentKiIdIf" , product?.parentId.toString())
                        if (cartProduct.soldIndividually == true) {
                            inCart = true
                            isSoldIndivisually = true
                        } else if (cartProduct.quantity!! < product?.stockQuantity!!){
                            inCart = true
                            istock = true
                        }else{
                            Toast.makeText(context, "Not in stock", Toast.LENGTH_SHORT).show()
                            inCart = true
                        }
                    }
                }
                // A product not yet in the cart may be added only when its stock is above zero. A
                // missing stock quantity counts as 0.
                if (!inCart && stock > 0) {
                    istock = true
                }
                // Sold-individually takes priority over the stock result. A second unit is refused
                // and the add button stops taking clicks.
                if (isSoldIndivisually) {

                    addToCart.isClickable = false
                    Toast.makeText(
                        context,
                        getString(R.string.allowed_subs),
                        Toast.LENGTH_SHORT
                    ).show()

                } else if(istock){
                    // In redirect mode the cart is not changed here. The product is handed to
                    // CartActivity, and this screen closes.
                    if (redirect) {
                        Log.e("CartRedirect" ,"Log1")
                        val cartIntent =
                            Intent(this, CartActivity::class.java)
                        cartIntent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(cartIntent)
                        finish()
                    } else {
                        // The cart is read fresh from SharedPreference rather than reusing
                        // productsList, and it is saved back at the end so the change persists.
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                var i = 0
                                // A matching id adds 1 to the existing line. A product is appended
                                // with quantity 1 only when the scan reaches the last index
                                // without a match, so each id appears once.
                                while (i < cartProducts.size) {
                                    if (cartProducts[i].id == product!!.id) {
                                        cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                        break
                                    } else if (cartProducts.size - 1 == i) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                    i++
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts
                        }
                        // setMarker runs after the cart is saved, so it reflects the new contents.
                        setMarker()

                        val topToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)

                        // set animation to the linear layout
                        snackLinearLayout.startAnimation(topToBottomAnim)

                        // unside linear layout show in another linearLayout of bottom
                        snackLinearLayout.visibility = View.VISIBLE
                        // The confirmation bar stays visible for 3000 ms, then fades out and
                        // becomes INVISIBLE. It keeps its layout space because it is not set to
                        // GONE.
                        snackLinearLayout.postDelayed({
                            val bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout)

                            // set animation to the linear layout
                            snackLinearLayout.startAnimation(bottomToTopAnim)

                            snackLinearLayout.visibility = View.INVISIBLE
                        }, 3000)

                    }
                }
            } else {
                // An empty cart with a managed stock adds the product without consulting
                // stockQuantity, since the stock checks above run only when the cart has items.
                if (redirect) {
                    Log.e("CartRedirect" ,"Log2")
                    val cartIntent = Intent(this, CartActivity::class.java)
                    cartIntent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(cartIntent)
                    finish()
                } else {
                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            var i = 0
                            while (i < cartProducts.size) {
                                if (cartProducts[i].id == product!!.id) {
                                    cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                    break
                                } else if (cartProducts.size - 1 == i) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                                i++
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts
                    }
                    setMarker()

                    val topToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)

                    // set animation to the linear layout
                    snackLinearLayout.startAnimation(topToBottomAnim)

                    // unside linear layout show in another linearLayout of bottom
                    snackLinearLayout.visibility = View.VISIBLE
                    snackLinearLayout.postDelayed({
                        val bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout)

                        // set animation to the linear layout
                        snackLinearLayout.startAnimation(bottomToTopAnim)

                        snackLinearLayout.visibility = View.INVISIBLE
                    }, 3000)

                }
            }
        } else {
            // check cart is empty
            if (productsList.isNotEmpty()) {
                // Without stock management, only the sold-individually flag of an existing cart
                // line can block the add.
                for (cartProduct in productsList) {
                        if (cartProduct.id == product?.id) {
                            Log.e("ProductIDDDDDDD" , "localelse" + product?.id)
                            Log.e("ParentKiIdElse" , product?.parentId.toString())
                        if (cartProduct.soldIndividually == true) {
                            isSoldIndivisually = true
                        }
                    }
                }
                if (isSoldIndivisually) {
                    addToCart.isClickable = false
                    Toast.makeText(
                        context,
                        getString(R.string.allowed_subs),
                        Toast.LENGTH_SHORT
                    ).show()

                }else{
                    if (redirect) {
                        Log.e("CartRedirect" ,"Log3")
                        val cartIntent = Intent(this, CartActivity::class.java)
                        cartIntent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(cartIntent)
                        finish()
                    } else {
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                var i = 0
                                while (i < cartProducts.size) {
                                    if (cartProducts[i].id == product!!.id) {
                                        cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                        break
                                    } else if (cartProducts.size - 1 == i) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                    i++
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts
                        }
                        setMarker()

                        val topToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)

                        // set animation to the linear layout
                        snackLinearLayout.startAnimation(topToBottomAnim)

                        // unside linear layout show in another linearLayout of bottom
                        snackLinearLayout.visibility = View.VISIBLE
                        snackLinearLayout.postDelayed({
                            val bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout)

                            // set animation to the linear layout
                            snackLinearLayout.startAnimation(bottomToTopAnim)

                            snackLinearLayout.visibility = View.INVISIBLE
                        }, 3000)
                    }

                }
            } else {
                // An empty cart never blocks the add, whichever branch of manage_stock applies.
                if (redirect) {
                    Log.e("CartRedirect" ,"Log4")
                    val cartIntent = Intent(this, CartActivity::class.java)
                    cartIntent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(cartIntent)
                    finish()
                } else {
                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            var i = 0
                            while (i < cartProducts.size) {
                                if (cartProducts[i].id == product!!.id) {
                                    cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                    break
                                } else if (cartProducts.size - 1 == i) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                                i++
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts
                    }
                    setMarker()

                    val topToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)

                    // set animation to the linear layout
                    snackLinearLayout.startAnimation(topToBottomAnim)

                    // unside linear layout show in another linearLayout of bottom
                    snackLinearLayout.visibility = View.VISIBLE
                    snackLinearLayout.postDelayed({
                        val bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout)

                        // set animation to the linear layout
                        snackLinearLayout.startAnimation(bottomToTopAnim)

                        snackLinearLayout.visibility = View.INVISIBLE
                    }, 3000)
                }

            }
        }

    }

}
