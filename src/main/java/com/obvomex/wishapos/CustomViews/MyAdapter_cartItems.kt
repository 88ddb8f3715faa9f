/*
 * Shows each product in the shopping cart as a row with its name, chosen attributes, image, price
 * and quantity, and lets the user raise, lower or delete an item. Clicks go through
 * ProductVH.onClick. It edits the shared productArrayList in place, writes the whole list back
 * through SharedPreference, then calls notifyDataSetChanged and computeTotal. computeTotal sums
 * quantity times price and passes the result to the hosting CartActivity, so the adapter's context
 * must be a CartActivity. Prices get two decimals, and the currency symbol goes left or right
 * according to the stored WooCommerce currency position setting. A row whose line item in
 * CartActivity.cartproductverify has a different status is shown as not available and drops out of
 * the total.
 */
package com.obvomex.wishapos.CustomViews

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.activity.CartActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * The click handlers change productArrayList in place (quantities, remove and reinsert), so the
 * caller's list and the saved cart change together. The context is cast to CartActivity and
 * Activity in several places.
 */
class MyAdapter_cartItems(
        internal var context: Context,
        internal var productArrayList: ArrayList<Product>
        ) : RecyclerView.Adapter<MyAdapter_cartItems.ProductVH>() {

    /**
     * Scratch value that computeTotal uses to hold the quantity of the item it is summing.
     */
    internal var itemQuan: Int = 0
    internal var modelPosition: Int = 0
    /**
     * Cart total in currency units. computeTotal clears and rebuilds it, and onBindViewHolder
     * lowers it for items that are not available.
     */
    internal var totalAmount: Float = 0.toFloat()
    internal var totalAmountForItemFloat: Float = 0.toFloat()
    internal var itemQuantity = 1
    /**
     * English locale keeps '.' as the decimal separator and ',' for grouping whatever the device
     * locale is. With the two fraction digits set in init, 1234.5 formats as "1,234.50".
     */
    private val numberFormat = NumberFormat.getNumberInstance(
            Locale.ENGLISH)
    internal var decimalFormat: DecimalFormat = DecimalFormat("#.##")
    /**
     * Sent unchanged as the IMAGE_URL extra when the image is tapped; nothing in this class
     * assigns it.
     */
    internal var mImage: String = ""
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" when no currency position setting is found or its value is not a String.
     */
    internal var currencyposition: String = "left"

    /*Reads the currency position from the stored WooCommerce settings*/
    init {
        // Fixing both minimum and maximum at 2 gives 5 -> "5.00" and 3.456 -> "3.46".
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // Every entry with the currency position id overwrites the value, so the last one wins.
        // Lowercasing with Locale.ROOT lets "Right" match "right" on any device locale, and values
        // that are not Strings are ignored.
        for (i in wooCommerceSettingsList) {
            if (i.id == "woocommerce_currency_pos") {
                if (i.value is String) {
                    currencyposition = (i.value as String? ?: "").toLowerCase(Locale.ROOT)
                }
            }
        }
    }

    /*This ProductVH is a class that is viewHolding the view's on the layout*/
    inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var productName: AppTextViewMedium = itemView.findViewById(R.id.productName) as AppTextViewMedium
        var productImage: ImageView= itemView.findViewById(R.id.blogImage) as ImageView
        internal var productPrice: AppTextViewMedium
        internal var productCount: AppTextViewMedium
        internal var addProduct: ImageView
        internal var removeProduct: ImageView
        var deleteProduct: ImageView
        internal var size: AppTextViewMedium
        internal var sizeLay: LinearLayout
        internal var selectedAttributeTxt: AppTextViewRegular
        internal var progressBar: ProgressBar
        /**
         * Set by setImageListener during onBindViewHolder and read by onClick, so a holder must be
         * bound before any of its buttons is clicked.
         */
        internal lateinit var model: Product

        init {

            productPrice = itemView.findViewById<View>(R.id.productPrice) as AppTextViewMedium
            productCount = itemView.findViewById<View>(R.id.productCount) as AppTextViewMedium
            addProduct = itemView.findViewById<View>(R.id.addProduct) as ImageView
            removeProduct = itemView.findViewById<View>(R.id.removeProduct) as ImageView
            deleteProduct = itemView.findViewById<View>(R.id.deleteProduct) as ImageView
            size = itemView.findViewById<View>(R.id.selecteSize) as AppTextViewMedium
            sizeLay = itemView.findViewById<View>(R.id.sizeLay) as LinearLayout
            selectedAttributeTxt = itemView.findViewById<View>(R.id.selectedAttributeTxt) as AppTextViewRegular
            progressBar = itemView.findViewById(R.id.progress_bar)

            /*Set onClick listener for the each and every view*/
            addProduct.setOnClickListener(this)
            deleteProduct.setOnClickListener(this)
            removeProduct.setOnClickListener(this)
            // The listener set on the image here is replaced by the lambda set in
            // onBindViewHolder, and onClick has no branch for the image id.
            productImage.setOnClickListener(this)
        }

        /**
         * Called on every bind so that onClick edits the product now shown in this recycled
         * holder, not the one it showed before.
         */
        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
        }

        /*When the view is clicked we will call onClick Method*/
        override fun onClick(view: View) {
            when (view.id) {
                R.id.addProduct -> {

                    // When stock is managed, the increase is capped at stockQuantity: quantity 4
                    // with stock 5 becomes 5, and the next press only shows the toast. When it is
                    // not managed there is no limit.
                    val qty = model.manage_stock!!
                    if (qty == true) {
                        if (model.quantity!! < model.stockQuantity!!) {
                            /*Update product quantity in ArrayList and items in cart*/
                            model.quantity = model.quantity!! + 1
                            run {
                                var i = 0
                                // len is the last index, so the <= test visits every entry.
                                val len = productArrayList.size - 1
                                while (i <= len) {
                                    // Finds the entries with the same product id. With no
                                    // attributes, remove(model) takes out the first element equal
                                    // to model, model goes back in at i, and the whole list is
                                    // saved. The outer search then stops. If no entry matches, the
                                    // new quantity stays in memory only and is never saved.
                                    if (productArrayList[i].id == model.id) {
                                        if (model.attributes!!.size == 0) {
                                            productArrayList.remove(model)
                                            productArrayList.add(i, model)
                                            SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                            break
                                        } else if (productArrayList[i].attributes!!.size == model.attributes!!.size) {

                                            // isTheSame turns true at the first index where name
                                            // or option differ, and from then on it blocks the
                                            // save for this entry.
                                            var isTheSame = false
                                            if (productArrayList[i].attributes!!.size > 0) {
                                                run {
                                                    var j = 0
                                                    val len = productArrayList[i].attributes!!.size
                                                    while (j < len) {
                                                        if (model.attributes!![j].name == productArrayList[i].attributes!![j].name && model.attributes!![j].option == productArrayList[i].attributes!![j].option) {
                                                            // The save happens only at the last index with no
                                                            // earlier mismatch. For [Size M, Color Red] against
                                                            // [Size M, Color Blue], j=0 matches and j=1 differs,
                                                            // so nothing is saved. When both pairs match, the
                                                            // save happens at j=1.
                                                            if (isTheSame == false && productArrayList[i].attributes!!.size - 1 == j) {
                                                                productArrayList.remove(model)
                                                                productArrayList.add(i, model)
                                                                SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                                                // This break leaves only the attribute loop; the
                                                                // outer loop goes on with the next i.
                                                                break
                                                            }
                                                        } else {
                                                            isTheSame = true
                                                        }
                                                        j++
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    i++
                                }

                            }
                            // notifyDataSetChanged rebinds every row, which redoes prices, the
                            // availability check and, at row 0, computeTotal. The call below
                            // updates the activity total at once.
                            notifyDataSetChanged()
                            computeTotal()
                        } else {
                            Toast.makeText(context, "Not in stock", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        /*Update product quantity in ArrayList and items in cart*/
                        model.quantity = model.quantity!! + 1
                        // Same search and save as the stock-managed branch, but with no stock cap.
                        run {
                            var i = 0
                            val len = productArrayList.size - 1
                            while (i <= len) {
                                if (productArrayList[i].id == model.id) {
                                    if (model.attributes!!.size == 0) {
                                        productArrayList.remove(model)
                                        productArrayList.add(i, model)
                                        SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                        break
                                    } else if (productArrayList[i].attributes!!.size == model.attributes!!.size) {
                                        var isTheSame = false
                                        if (productArrayList[i].attributes!!.size > 0) {
                                            run {
                                                var j = 0
                                                val len = productArrayList[i].attributes!!.size
                                                while (j < len) {
                                                    if (model.attributes!![j].name == productArrayList[i].attributes!![j].name && model.attributes!![j].option == productArrayList[i].attributes!![j].option) {
                                                        if (isTheSame == false && productArrayList[i].attributes!!.size - 1 == j) {
                                                            productArrayList.remove(model)
                                                            productArrayList.add(i, model)
                                                            SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                                            break
                                                        }
                                                    } else {
                                                        isTheSame = true
                                                    }
                                                    j++
                                                }
                                            }

                                        }
                                    }
                                }
                                i++
                            }

                        }
                        notifyDataSetChanged()
                        computeTotal()
                    }
                }

                // Nothing changes until the user confirms. On yes, the first element equal to
                // model is removed, the list is saved, and rows and total are refreshed; the no
                // button has a null listener and only closes the dialog.
                R.id.deleteProduct -> {

                    /*Delete item from ArrayList and cart*/
                    AlertDialog.Builder(context)
                            .setMessage(context.resources.getString(R.string.deleteProd))
                            .setPositiveButton(context.resources.getString(R.string.yes)) { dialog, which ->
                                productArrayList.remove(model)
                                SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                notifyDataSetChanged()
                                computeTotal()
                            }
                            .setNegativeButton(context.resources.getString(R.string.no), null)
                            .show()
                }
                R.id.removeProduct -> {

                    /*Update product quantity ArrayList and cart*/
                    if (model.quantity!! > 1) {
                        model.quantity = model.quantity!! - 1
                        // Same id and attribute search and save as in the add branch.
                        run {
                            var i = 0
                            val len = productArrayList.size - 1
                            while (i <= len) {
                                if (productArrayList[i].id == model.id) {
                                    if (model.attributes!!.size == 0) {
                                        productArrayList.remove(model)
                                        productArrayList.add(i, model)
                                        SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                        break
                                    } else if (productArrayList[i].attributes!!.size == model.attributes!!.size) {
                                        var isTheSame = false
                                        if (productArrayList[i].attributes!!.size > 0) {
                                            run {
                                                var j = 0
                                                val len = productArrayList[i].attributes!!.size
                                                while (j < len) {
                                                    if (model.attributes!![j].name == productArrayList[i].attributes!![j].name && model.attributes!![j].option == productArrayList[i].attributes!![j].option) {
                                                        if (isTheSame == false && productArrayList[i].attributes!!.size - 1 == j) {
                                                            productArrayList.remove(model)
                                                            productArrayList.add(i, model)
                                                            SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                                            break
                                                        }
                                                    } else {
                                                        isTheSame = true
                                                    }
                                                    j++
                                                }
                                            }

                                        }
                                    }
                                }
                                i++
                            }

                        }
                    }
                    // Runs even when the quantity was already 1 and nothing changed.
                    notifyDataSetChanged()
                    computeTotal()

                }

            }
        }

    }

    /*Inflates the cart item layout and creates its view holder*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductVH {
        val inflater = LayoutInflater.from(parent.context)
        return getViewHolder(parent, inflater)
    }


    /**
     * parent is passed so the row gets its layout params, but attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): ProductVH {
        val view: View
        view = inflater.inflate(R.layout.product_cart_item, parent, false)
        return ProductVH(view)
    }

    /*Set the value to each and every view*/
    override fun onBindViewHolder(holder: ProductVH, position: Int) {
        val model = productArrayList[position]
        Log.e("ProductTypeCartParentID", model.parentId.toString())
        // Items sold individually lose both quantity buttons, so their quantity cannot change from
        // this screen.
        if (model.soldIndividually == true) {
            holder.addProduct.visibility = View.GONE
            holder.removeProduct.visibility = View.GONE
        } else {
            holder.addProduct.visibility = View.VISIBLE
            holder.removeProduct.visibility = View.VISIBLE
        }
        var title = ""
        // Html.fromHtml turns entities and tags in the name into plain text, so "Tee &amp; Cap"
        // becomes "Tee & Cap". API 24 and above use the overload that takes a flag. If parsing
        // throws, the title stays "".
        try {
            title = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(model.name, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml(model?.name).toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var defaultVariation: String? = ""
        try {
            val attribute: Attribute? = model?.defaultAttribute?.get(0)!!
            defaultVariation = attribute!!.option.toString()
        } catch (e: Exception) {
        }
        if (defaultVariation != "") {
            holder.productName.text = title
        } else {
            holder.productName.text = title
        }
        if (model.userSelectionList!!.isNotEmpty()) {
            var selectedAttr = ""
            for (i in model.userSelectionList!!.distinct()) {
                selectedAttr += i + ","
            }
        }
        // Takes the options of the first two default attributes. A null list, a null option or a
        // missing index throws, the exception is caught, and the value stays "".
        var pa1: String = ""
        var pa2: String = ""
        try {
            pa1 = model?.defaultAttribute!!.get(0).option!!
            try {
                pa2 = model?.defaultAttribute!!.get(1).option!!
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        // Options "M" and "Red" show "M  , Red", and "M" alone shows "M". With no options the text
        // is empty, but the view is still made visible.
        if (pa2 == "") {
            holder.selectedAttributeTxt.text = pa1
        } else {
            holder.selectedAttributeTxt.text = "$pa1  , $pa2"
        }
        holder.selectedAttributeTxt.visibility = View.VISIBLE
        holder.selectedAttributeTxt.setTextColor(context.resources.getColor(R.color.initialPriceColor))
        // Becomes the first image's src when that src is not "". A null src also passes the check
        // and makes imgUrl null, and a missing or empty image list leaves it "". Either way the
        // placeholder branch below runs.
        var imgUrl: String? = ""
        if (model?.images != null && model?.images!!.isNotEmpty()) {
            if (model?.images!![0]?.src != "") {
                imgUrl = model?.images!![0]?.src
            } else if (model?.images!![0].src != "") {
                imgUrl = model?.images!![0].src!!
            } else if (model?.images!![0].src != "") {
                imgUrl = model?.images!![0].src!!
            } else if (model?.images!![0].src != "") {
                imgUrl = model?.images!![0].src!!
            }
        }
        // With no usable image URL, no load is started and the view shows the placeholder.
        if (!imgUrl.isNullOrBlank()) {
            /*Set the image to the imageView using Glide library*/
            holder.progressBar.setVisibility(View.VISIBLE)
            // Both callbacks hide the spinner. Returning false lets Glide still put the loaded
            // image or the error placeholder into the view.
            Glide.with(context)
                    .load(imgUrl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            holder.progressBar.setVisibility(View.GONE)
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            holder.progressBar.setVisibility(View.GONE)
                            return false
                        }
                    })
                    .into(holder.productImage)
        } else {
            // Cancels any load still pending from the row this recycled holder showed before, so a
            // late image cannot replace the placeholder.
            Glide.with(context).clear(holder.productImage)
            holder.progressBar.setVisibility(View.GONE)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }

        holder.setImageListener(model)

        /*Set the price to priceTextviews*/

        if (model.onSale!!) {
            // A null or non-numeric salePrice_ formats as 0. With a symbol S, "left" gives "S
            // 12.50" and "right" gives "12.50 S"; any other setting is laid out like "left".
            if (currencyposition == "left") {
                holder.productPrice.text = "${Constants.currencySymbol} " + numberFormat.format(model.salePrice_?.toDoubleOrNull() ?: "0".toDouble())
            } else if (currencyposition == "right") {
                holder.productPrice.text =
                        "${numberFormat.format(model.salePrice_?.toDoubleOrNull() ?: "0".toDouble())} ${Constants.currencySymbol}"
            } else {
                holder.productPrice.text =
                        "${Constants.currencySymbol} ${numberFormat.format(model.salePrice_?.toDoubleOrNull() ?: "0".toDouble())}"
            }
        } else if (!(model.price_.isNullOrBlank())) {
            // For the regular price, "left" and any other setting join symbol and number with no
            // space ("S12.50"), while "right" puts a space before the symbol. A blank price_ shows
            // "0.0", with no symbol and no two-decimal formatting.
            if (currencyposition == "left") {
                holder.productPrice.text = (Constants.currencySymbol + "" + numberFormat.format(model.price_?.toDoubleOrNull() ?: "0".toDouble()))
            } else if (currencyposition == "right") {
                holder.productPrice.text =
                        "${numberFormat.format(model.price_?.toDoubleOrNull() ?: "0".toDouble())} ${Constants.currencySymbol}"
            } else {
                holder.productPrice.text = (Constants.currencySymbol + "" + numberFormat.format(model.price_?.toDoubleOrNull() ?: "0".toDouble()))
            }
        } else {
            holder.productPrice.text = "0.0"
        }

        /*Set quantity to the productCount textView*/
        holder.productCount.text = model.quantity.toString()

        /*SetOnclickListner to product image intent to ProductDetailpage and pass the data to next page*/
        holder.productImage.setOnClickListener {
            // Opens the product details with a shared-element transition of the image and name,
            // using request code 0. "vari" takes the id of the item at the position from this
            // bind; every change calls notifyDataSetChanged, so the captured position is
            // refreshed.
            val bundle = Bundle()
            bundle.putString(Constants.TITLE, "")
            bundle.putSerializable(ProductsActivity.PRODUCT, model)
            bundle.putString(ProductsActivity.IMAGE_URL, mImage)
            val intent = Intent(context, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)
            intent.putExtra("class", "cart")
            intent.putExtra("vari", productArrayList[position].id.toString())
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as CartActivity, Pair<View, String>(holder.productImage, NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE), Pair<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE))
            // The keyboard is closed before the details screen starts.
            Helper.closeKeyboard(context as CartActivity)
            ActivityCompat.startActivityForResult(context as Activity, intent, 0, options.toBundle())

        }

        // For each verified line item with this product's id and a different status, the row is
        // shown as not available. INVISIBLE keeps the buttons' space in the layout so the row does
        // not shift.
        if (CartActivity.cartproductverify != null) {
            for (i in CartActivity.cartproductverify!!.line_items) {
                val id = i.product_id
                if (model.id != null && id == model.id) {
                    if (i.status != model.status) {
                        holder.addProduct.visibility = View.INVISIBLE
                        holder.removeProduct.visibility = View.INVISIBLE
                        holder.productCount.text = "0"
                        holder.productPrice.text = context.resources.getString(R.string.not_available)
                        // getPrice() times quantity is taken off the running total and sent to the
                        // cart, then quantity becomes 0: total 50, price 10, quantity 3 gives 20.
                        // Later binds subtract nothing, and computeTotal counts the item as zero.
                        totalAmount = totalAmount - (model.getPrice() * (model.quantity!!))
                        (context as CartActivity).setTotalForCart(totalAmount.toDouble())
                        model.quantity = 0
                    }
                }
            }
        }

        /*Call computetotal method only once at the position zero*/
        if (position == 0) {
            // Row 0 is bound after each notifyDataSetChanged and whenever it scrolls back into
            // view, so the total is rebuilt then. This runs after the availability block, so row
            // 0's zeroed quantity is already counted.
            computeTotal()
        }

    }

    /*Returns no of item in a ArrayList*/
    override fun getItemCount(): Int {
        return productArrayList.size
    }

    /*compute total when the items are deleted or quantity is updated*/
    private fun computeTotal() {
        // Sums quantity times price_ for each item: 2 x "10.5" plus 1 x "4" gives 25.0. Items
        // whose price_ is "" are skipped, and a null price_ counts as 0. An empty list sends 0.0
        // instead.
        if (productArrayList.size > 0) {
            totalAmount = 0.toFloat()
            for (i in 0 until productArrayList.size) {
                itemQuan = productArrayList[i].quantity!!
                if (productArrayList[i].price_ != "") {
                    totalAmount += itemQuan * (productArrayList[i].price_?.toFloat() ?: "0".toFloat())
                }
            }
            // The discount is recalculated only when the activity already holds one above 0. It is
            // the coupon amount taken as a percent of the total, so total 25 with amount "10"
            // gives 2.5, and applyCouponResult must then be non-null. totalAmount itself is sent
            // to the cart without the discount taken off.
            if ((context as CartActivity).discount > 0) {
                val discountAmount = totalAmount * ((context as CartActivity).applyCouponResult!!.amount?.toFloat() ?: "0".toFloat()) / 100
                (context as CartActivity).discount = discountAmount
            }

            (context as CartActivity).setTotalForCart(totalAmount.toDouble())
        } else {
            (context as CartActivity).setTotalForCart(0.0)
        }
    }
}
