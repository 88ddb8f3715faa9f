package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Product detail screen. The logic shown here adds the product to the locally stored cart and then
 * moves to the cart or confirms with a bottom sheet.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {


    /**
     * Nullable. The colour calls below pass it through Helper.colorcodeverify, so a missing style
     * still reaches Color.parseColor.
     */
    private var baseStyle: BaseStyle? = null
    internal var product: Product? = null
    /**
     * When true, adding to the cart goes straight to CartReplacementActivity and finishes this
     * screen. When false, it stays here and shows the "added" bottom sheet.
     */
    private var redirect: Boolean = false



    companion object {
        /**
         * Held in the companion, so one value is shared by every instance of this screen and lives
         * as long as the process.
         */
        var IMAGE_URL: String = ""
        val VIEW_NAME_HEADER_IMAGE: String = "header:image"
        val VIEW_NAME_HEADER_TITLE: String = "header:title"

        //method to convert px into dp by passing value of px and context
        fun convertPixelsToDp(px: Float, context: Context): Float {
            // Divides by the density scale, where 160 dpi counts as 1. For example, 300 px on a
            // 480 dpi screen gives 300 / (480 / 160) = 100 dp.
            return px / (context.resources.displayMetrics.densityDpi.toFloat() / 160)
        }
    }

    // Adds the product to the cart, respecting stock and sold-individually rules,
    // then either opens the cart screen or shows the "added" bottom sheet.
    private fun validateProduct() {
        // This snapshot is only used to read the sold-individually and quantity flags. Each add
        // branch reloads the list into cartProducts before changing it.
        val cartProductsArrayListmain =
            SharedPreference.getInstance().cartProductsArrayList

        // These are 0/1 flags. Every cart entry whose id matches the product can set them, so one
        // matching sold-individually entry blocks the add.
        var isSoldIndividually = 0
        var isQuantityExists = 0
        var quantityCheck = 0

        // Only stock-managed products are checked against stockQuantity. The else branch further
        // down applies only the sold-individually rule and no quantity limit.
        if (product?.manage_stock == true) {
            // With an empty cart, the stock checks are skipped entirely and the product is added
            // with quantity 1.
            if (!cartProductsArrayListmain.isEmpty()) {
                // A null stock quantity counts as 0, so a product that is not yet in the cart and
                // has no stock value is not added.
                val stockQuantity = product?.stockQuantity ?: 0
            for (item in cartProductsArrayListmain) {

                if (item.id == product?.id) {
                    Log.e("ProductIDDDDDDD","localsave"+product?.id)

                    Log.e("ParentKiIdIf", product?.parentId.toString())

                    // A sold-individually entry sets both flags, so the add condition below is
                    // false whatever the stock is.
                    if (item.soldIndividually == true) {
                        isSoldIndividually = 1
                        isQuantityExists = 1
                    } else {
                        // Both sides are force-unwrapped, so a null cart quantity or a null
                        // stockQuantity throws here. For example, a quantity of 2 with stock 5
                        // allows one more; a quantity of 5 with stock 5 does not.
                        if (item.quantity!! < product?.stockQuantity!!) {
                            quantityCheck = 1
                        }
                        isQuantityExists = 1
                    }
                }


             }

            // a product not yet in the cart needs stock left; one already in the cart needs its quantity below the stock
            if (isSoldIndividually == 0 && ((isQuantityExists == 0 && stockQuantity > 0) || quantityCheck == 1)) {
                // If the condition above fails, nothing is added and no screen or sheet appears.
                // The tap has no visible effect.
                if (redirect) {
                    var searchOrProduct = 0
                    // Reloads the stored list so the change is made on what is currently saved. It
                    // is then written back below.
                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        // The outer size check already guarantees size - 1 >= 0 and i <=
                        // lastPosition. The inner checks never fail.
                        if (cartProducts.size > 0) {
                            if (cartProducts.size - 1 >= 0) {
                                var i = 0
                                val lastPosition = cartProducts.size - 1
                                if (i <= lastPosition) {
                                    // This is a linear search that always ends by break. A
                                    // matching id gets its quantity raised by 1. If the last index
                                    // is reached without a match, the product is appended with
                                    // quantity 1. For example, with a cart of [A, B], adding B
                                    // makes B's quantity go up by 1, and adding C gives [A, B, C]
                                    // with C at quantity 1.
                                    do {
                                        searchOrProduct++
                                        if (cartProducts[i].id == product!!.id) {
                                            // Force-unwrapped, so a stored entry with a null
                                            // quantity throws. Quantities are raised one at a time
                                            // and are not clamped to stock here.
                                            cartProducts[i].quantity =
                                                cartProducts[i].quantity!! + 1
                                            break
                                        }
                                        if (cartProducts.size - 1 == i) {
                                            // The product object itself is put into the list. Its
                                            // quantity is reset to 1, whatever value it carried
                                            // before.
                                            product!!.quantity = 1
                                            cartProducts.add(product!!)
                                            break
                                        }

                                        ++i
                                    } while (searchOrProduct <= lastPosition)
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        // Writes the list back, so the change is stored before the next screen
                        // opens or the sheet shows.
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts

                    }
                    Log.e("CartRedirect","Log1")

                    val singleReplaceIntent = Intent(this, CartReplacementActivity::class.java)

                    // The "iv_back" flag goes inside a nested Bundle under "extra", not as a
                    // top-level extra. The receiving screen must read it from there.
                    val extras =  Bundle()
                    extras.putString("iv_back", "yes")
                    singleReplaceIntent.putExtra("extra", extras)
                    // Product is put into an Intent extra here, so it must be Parcelable or
                    // Serializable.
                    singleReplaceIntent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(singleReplaceIntent)
                    // Finishing removes this screen from the back stack, so Back from the cart
                    // does not return to it.
                    finish()
                } else {
                    var searchOrProduct = 0

                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            if (cartProducts.size - 1 >= 0) {
                                var i = 0
                                val lastPosition = cartProducts.size - 1
                                if (i <= lastPosition) {
                                    do {
                                        searchOrProduct++
                                        if (cartProducts[i].id == product!!.id) {
                                            cartProducts[i].quantity =
                                                cartProducts[i].quantity!! + 1
                                            break
                                        }
                                        if (cartProducts.size - 1 == i) {
                                            product!!.quantity = 1
                                            cartProducts.add(product!!)
                                            break
                                        }

                                        ++i
                                    } while (searchOrProduct <= lastPosition)
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts

                    }

                    // Runs only after the cart is saved, so it sees the updated list.
                    setMarker()

                    var bottomSheetDialog = BottomSheetDialog(this)
                    // The force-unwraps below require bottom_dialog to contain iv_cross,
                    // snackGoToCart and cartMessage. If any of them is missing, a
                    // NullPointerException is thrown.
                    bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                    val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                    val snackGoToCart = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)

                    val cartMessage = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)

                    cartMessage!!.setText(R.string.productAdded)

                    snackGoToCart!!.setText(R.string.view_cart)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    // The colour string passes through Helper.colorcodeverify first, because
                    // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                    snackGoToCart.background = shape
                    snackGoToCart.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.button_text_color
                            )
                        )
                    )
                    // The sheet is not dismissed before the cart opens, so it can still be showing
                    // when the user comes back.
                    snackGoToCart.setOnClickListener {

                        var intent = Intent(this, CartActivity::class.java)
                        intent.putExtra("iv_back", "yes")
                        // SINGLE_TOP reuses a CartActivity that is already at the top of the stack
                        // instead of stacking a second copy. Any other flags on the intent are
                        // replaced.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)


                    }

                    iv_cross!!.setOnClickListener { bottomSheetDialog.dismiss() }

                    // This sets the enter and exit animation for the current activity's window. It
                    // does not animate the bottom sheet itself.
                    overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
                    bottomSheetDialog.show()
                }
            }

            } else if (redirect) {
                        var searchOrProduct = 0
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                if (cartProducts.size - 1 >= 0) {
                                    var i = 0
                                    val lastPosition = cartProducts.size - 1
                                    if (i <= lastPosition) {
                                        do {
                                            searchOrProduct++
                                            if (cartProducts[i].id == product!!.id) {
                                                cartProducts[i].quantity =
                                                    cartProducts[i].quantity!! + 1
                                                break
                                            }
                                            if (cartProducts.size - 1 == i) {
                                                product!!.quantity = 1
                                                cartProducts.add(product!!)
                                                break
                                            }

                                            ++i
                                        } while (searchOrProduct <= lastPosition)
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts

                        }
                        Log.e("CartRedirect","Log2")
                        val singleReplaceIntent = Intent(this, CartReplacementActivity::class.java)

                        val extras =  Bundle()
                        extras.putString("iv_back", "yes")
                        singleReplaceIntent.putExtra("extra", extras)
                        singleReplaceIntent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(singleReplaceIntent)
                        finish()
            } else {
                        var searchOrProduct = 0

                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                if (cartProducts.size - 1 >= 0) {
                                    var i = 0
                                    val lastPosition = cartProducts.size - 1
                                    if (i <= lastPosition) {
                                        do {
                                            searchOrProduct++
                                            if (cartProducts[i].id == product!!.id) {
                                                cartProducts[i].quantity =
                                                    cartProducts[i].quantity!! + 1
                                                break
                                            }
                                            if (cartProducts.size - 1 == i) {
                                                product!!.quantity = 1
                                                cartProducts.add(product!!)
                                                break
                                            }

                                            ++i
                                        } while (searchOrProduct <= lastPosition)
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts

                        }

                        setMarker()

                        var bottomSheetDialog = BottomSheetDialog(this)
                        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                        val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                        val snackGoToCart =
                            bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)

                        val cartMessage =
                            bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)

                        cartMessage!!.setText(R.string.productAdded)

                        snackGoToCart!!.setText(R.string.view_cart)
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 10f
                        shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                        snackGoToCart.background = shape
                        snackGoToCart.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    baseStyle?.button_text_color
                                )
                            )
                        )
                        snackGoToCart.setOnClickListener {

                            var intent = Intent(this, CartActivity::class.java)
                            intent.putExtra("iv_back", "yes")
                            intent.flags =
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)


                        }

                        iv_cross!!.setOnClickListener { bottomSheetDialog.dismiss() }

                        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
                        bottomSheetDialog.show()
            }
        } else {
            // Not stock-managed. The only rule is that an item already in the cart and marked sold
            // individually cannot be added again. Otherwise its quantity grows without limit.
            if (!cartProductsArrayListmain.isEmpty()) {
                for (item in cartProductsArrayListmain) {
                    if (item.id == product?.id) {
                        Log.e("ProductIDDDDDDD","localelse"+product?.id)

                        Log.e("ParentKiIdElse", product?.parentId.toString())

                        if (item.soldIndividually == true) {
                            isSoldIndividually = 1
                        }
                    }
                }
                // When the product is sold individually and already in the cart, nothing happens
                // and no feedback is shown.
                if (isSoldIndividually == 0) {

                    if (redirect) {
                        var searchOrProduct = 0
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                if (cartProducts.size - 1 >= 0) {
                                    var i = 0
                                    val lastPosition = cartProducts.size - 1
                                    if (i <= lastPosition) {
                                        do {
                                            searchOrProduct++
                                            if (cartProducts[i].id == product!!.id) {
                                                cartProducts[i].quantity =
                                                    cartProducts[i].quantity!! + 1
                                                break
                                            }
                                            if (cartProducts.size - 1 == i) {
                                                product!!.quantity = 1
                                                cartProducts.add(product!!)
                                                break
                                            }

                                            ++i
                                        } while (searchOrProduct <= lastPosition)
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts

                        }
                        Log.e("CartRedirect","Log3")
                        val singleReplaceIntent = Intent(this, CartReplacementActivity::class.java)

                        val extras =  Bundle()
                        extras.putString("iv_back", "yes")
                        singleReplaceIntent.putExtra("extra", extras)
                        singleReplaceIntent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(singleReplaceIntent)
                        finish()
                    } else {
                        var searchOrProduct = 0

                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                if (cartProducts.size - 1 >= 0) {
                                    var i = 0
                                    val lastPosition = cartProducts.size - 1
                                    if (i <= lastPosition) {
                                        do {
                                            searchOrProduct++
                                            if (cartProducts[i].id == product!!.id) {
                                                cartProducts[i].quantity =
                                                    cartProducts[i].quantity!! + 1
                                                break
                                            }
                                            if (cartProducts.size - 1 == i) {
                                                product!!.quantity = 1
                                                cartProducts.add(product!!)
                                                break
                                            }

                                            ++i
                                        } while (searchOrProduct <= lastPosition)
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts

                        }

                        setMarker()

                        var bottomSheetDialog = BottomSheetDialog(this)
                        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                        val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                        val snackGoToCart =
                            bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)

                        val cartMessage =
                            bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)

                        cartMessage!!.setText(R.string.productAdded)

                        snackGoToCart!!.setText(R.string.view_cart)
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 10f
                        shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                        snackGoToCart.background = shape
                        snackGoToCart.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    baseStyle?.button_text_color
                                )
                            )
                        )
                        snackGoToCart.setOnClickListener {

                            var intent = Intent(this, CartActivity::class.java)
                            intent.putExtra("iv_back", "yes")
                            intent.flags =
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)


                        }

                        iv_cross!!.setOnClickListener { bottomSheetDialog.dismiss() }

                        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
                        bottomSheetDialog.show()
                    }
                }

            } else {
                // Not stock-managed and the cart is empty, so the product is always added with
                // quantity 1.
                if (redirect) {
                    var searchOrProduct = 0
                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            if (cartProducts.size - 1 >= 0) {
                                var i = 0
                                val lastPosition = cartProducts.size - 1
                                if (i <= lastPosition) {
                                    do {
                                        searchOrProduct++
                                        if (cartProducts[i].id == product!!.id) {
                                            cartProducts[i].quantity =
                                                cartProducts[i].quantity!! + 1
                                            break
                                        }
                                        if (cartProducts.size - 1 == i) {
                                            product!!.quantity = 1
                                            cartProducts.add(product!!)
                                            break
                                        }

                                        ++i
                                    } while (searchOrProduct <= lastPosition)
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts

                    }
                    Log.e("CartRedirect","Log4")
                    val singleReplaceIntent = Intent(this, CartReplacementActivity::class.java)

                    val extras =  Bundle()
                    extras.putString("iv_back", "yes")
                    singleReplaceIntent.putExtra("extra", extras)
                    singleReplaceIntent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(singleReplaceIntent)
                    finish()
                } else {
                    var searchOrProduct = 0

                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            if (cartProducts.size - 1 >= 0) {
                                var i = 0
                                val lastPosition = cartProducts.size - 1
                                if (i <= lastPosition) {
                                    do {
                                        searchOrProduct++
                                        if (cartProducts[i].id == product!!.id) {
                                            cartProducts[i].quantity =
                                                cartProducts[i].quantity!! + 1
                                            break
                                        }
                                        if (cartProducts.size - 1 == i) {
                                            product!!.quantity = 1
                                            cartProducts.add(product!!)
                                            break
                                        }

                                        ++i
                                    } while (searchOrProduct <= lastPosition)
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts

                    }

                    setMarker()

                    var bottomSheetDialog = BottomSheetDialog(this)
                    bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                    val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                    val snackGoToCart = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)

                    val cartMessage = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)

                    cartMessage!!.setText(R.string.productAdded)

                    snackGoToCart!!.setText(R.string.view_cart)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                    snackGoToCart.background = shape
                    snackGoToCart.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.button_text_color
                            )
                        )
                    )
                    snackGoToCart.setOnClickListener {

                        var intent = Intent(this, CartActivity::class.java)
                        intent.putExtra("iv_back", "yes")
                        intent.flags =
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)


                    }

                    iv_cross!!.setOnClickListener { bottomSheetDialog.dismiss() }

                    overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
                    bottomSheetDialog.show()


                }
            }

        }
    }

}
