/*
 * Shows each cart product as a RecyclerView row with its decoded title, an attribute line, its
 * first image and a price placed by the store's currency-position setting. A running total is kept
 * in totalAmount, rebuilt by computeTotal and pushed to CartSetTotal whenever rows are first
 * bound, deleted or given a new quantity. Rows whose line item in
 * CartReplacementActivity.cartproductverify has a different status are shown as unavailable. The
 * ViewHolder handles deletion through a confirm dialog and quantity changes through a popup,
 * persisting the whole list to SharedPreference each time. The context must be a
 * CartReplacementActivity for the image click to open the details screen.
 */
package com.obvomex.wishapos.NewScreens

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.text.HtmlCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.Fragments.CartFragment
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.CartSetTotal
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.text.NumberFormat
import java.util.Locale

class NewCartAdapter(
    internal var context: Context,
    internal var productArrayList: ArrayList<Product>,
    var cartQtyClick: CartQtyClick,
    var cartSetTotal: CartSetTotal
) :
    RecyclerView.Adapter<NewCartAdapter.ViewHolder>() {
    /**
     * Cart total as a Float, rebuilt from scratch by computeTotal and reduced in onBindViewHolder
     * for unavailable lines.
     */
    internal var totalAmount = 0f
    /**
     * Scratch value holding the quantity last read by computeTotal; nothing else reads it.
     */
    internal var itemQuan = 0
    internal var wooCommerceSettingsList: java.util.ArrayList<WooCommerceSettings>
    /**
     * Stays "left" unless the "woocommerce_currency_pos" setting holds a String; any unknown value
     * is also formatted as left.
     */
    internal var currencyposition = "left"
    private val numberFormat: NumberFormat
    /**
     * Both discounts are read again from SharedPreference on each quantity tap, so these only hold
     * the last values read.
     */
    var couponDiscount: String? = null
    var rewardDiscount: String? = null
    /**
     * The quantity box last tapped; the popup handler compares against it.
     */
    internal var selectQty: View? = null
    /**
     * Popup option titles, shared by all rows and replaced with a new empty list at the end of
     * every bind, so it holds the options appended by taps since the last bind.
     */
    internal lateinit var qty: ArrayList<String>

    init {
        wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
        // Locale.ENGLISH fixes '.' as the decimal mark and ',' for grouping, and the two limits
        // force exactly two decimals, e.g. 1234.5 formats as "1,234.50".
        numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // If the setting appears more than once, the last matching entry wins; its value is
        // lowercased so "Right_Space" matches "right_space".
        for (i in wooCommerceSettingsList.indices) {
            if (wooCommerceSettingsList[i].id.equals("woocommerce_currency_pos")) {
                if (wooCommerceSettingsList[i].value is String) {
                    currencyposition = (wooCommerceSettingsList[i].value?:"").toString()
                        .toLowerCase(Locale.ROOT)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.new_cart_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var stock_bool = false
        val model = productArrayList[position]
        var backorders_str = ""
        if (model.soldIndividually == true) {
            stock_bool = true
        }
        var product_title = ""
        try {
            // The product name may hold HTML entities, so it is decoded to plain text; on API 24+
            // the flag-taking overload is used. A decode failure leaves the title empty.
            product_title = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    model.name,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
            } else {
                Html.fromHtml(model.name).toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var productTitle = product_title

        try {
            // A missing list, an empty list or a null option throws and is swallowed, leaving
            // backorders_str empty.
            backorders_str = model.defaultAttribute?.get(0)!!.option.toString()
        } catch (e: Exception) {
        }

        if (backorders_str != "") {
            holder.productName.text = productTitle
        } else {
            holder.productName.text = productTitle
        }

        try {
            var key: String = ""

            if ((model.userSelectionList!!).isNotEmpty())
            {
                for (entry in (model.userSelectionList!!).distinct())
                {
                    key += "$entry,"
                }

            }
        }
        catch (e: Exception) {

        }


        var size = ""
        var name = ""
        var size1 = ""
        var name1 = ""
        // The first two default attributes fill the size line; a second attribute that is missing
        // only blanks size1/name1, while a missing first one leaves all four empty.
        try {
            size = model.defaultAttribute!![0].option!!
            name = model.defaultAttribute!![0].name!!

            try {
                size1 = model.defaultAttribute!![1].option!!
                name1 = model.defaultAttribute!![1].name!!
            }
            catch (c:Exception)
            {
                size1 = ""
                name1 = ""
            }
        } catch (e: Exception) {


        }


        // Example: [Size: M, Color: Red] shows "Size : M  , Color : Red"; one attribute with an
        // empty name shows just "M"; no attributes show an empty line.
        if (size1 == "")
        {
            if (name.length > 0) {
                holder.size.text = "$name : $size"
            } else {
                holder.size.text = size
            }
        } else {
            holder.size.text = "$name : $size  , $name1 : $size1"
        }

        holder.size.visibility = View.VISIBLE

        var imageURL: String? = ""
        // Only the first image is used. An empty src leaves imageURL as "", which sends the row to
        // the placeholder branch below.
        if (!model.images.isNullOrEmpty()) {
            val image = model.images!![0]

            if (image?.src != "") {
                imageURL = image?.src
            } else {
                if (image.src != "") {
                    imageURL = image.src
                } else {
                    if (image.src != "") {
                        imageURL = image.src
                    } else {
                        if (image.src != "") {
                            imageURL = image.src
                        }
                    }
                }
            }
        }

        if (!imageURL.isNullOrBlank()) {
            Glide.with(context)
                .load(imageURL)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .listener(object : RequestListener<Drawable> {
                    // Returning true tells Glide the failure is handled, so the error drawable is
                    // not applied and the placeholder set when loading began stays in place.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        return true
                    }

                    // Returning false lets Glide put the loaded drawable into the ImageView as
                    // usual.
                    override fun onResourceReady(
                        resources: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        return false
                    }
                })
                .into(holder.productImage)
        } else {
            // Clearing cancels any request still pending for this recycled ImageView, so an image
            // from an earlier product cannot replace the placeholder.
            Glide.with(context).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }

        // Stores the model on the holder for its delete and quantity handlers. The image listener
        // this sets is replaced by the lambda set a few lines down.
        holder.setImageListener(model)


        val isDiscountPrice = model.onSale

        var price = 0.0
        // On-sale items show salePrice_, and others show price_; text that doesn't parse becomes
        // 0.0. For example, "19.9" with "right_space" displays "19.90 " followed by the symbol.
        if (isDiscountPrice!!) {
            price = (model.salePrice_?:"").toDoubleOrNull()?:0.0
            if (this.currencyposition == "left") {
                holder.discountPrice.text =
                    Constants.currencySymbol + numberFormat.format(price)
            } else if (this.currencyposition == "right") {
                holder.discountPrice.text =
                    numberFormat.format(price) + Constants.currencySymbol
            } else if (this.currencyposition == "right_space") {
                holder.discountPrice.text =
                    numberFormat.format(price) + " " + Constants.currencySymbol
            } else if (this.currencyposition == "left_space") {
                holder.discountPrice.text =
                    Constants.currencySymbol + " " + numberFormat.format(price)
            } else {
                holder.discountPrice.text =
                    Constants.currencySymbol + numberFormat.format(price)
            }

        } else {
            if (!model.price_.isNullOrBlank()) {
                price = (model.price_?:"").toDoubleOrNull()?:0.0

                if (this.currencyposition == "left") {
                    holder.discountPrice.text =
                        Constants.currencySymbol + numberFormat.format(price)
                } else if (this.currencyposition == "right") {
                    holder.discountPrice.text =
                        numberFormat.format(price) + Constants.currencySymbol
                } else if (this.currencyposition == "right_space") {
                    holder.discountPrice.text =
                        numberFormat.format(price) + " " + Constants.currencySymbol
                } else if (this.currencyposition == "left_space") {
                    holder.discountPrice.text =
                        Constants.currencySymbol + " " + numberFormat.format(price)
                } else {
                    holder.discountPrice.text =
                        Constants.currencySymbol + numberFormat.format(price)
                }

            } else {
                // A blank regular price shows the literal "0.0" with no currency symbol or
                // formatting.
                holder.discountPrice.text = "0.0"

            }
        }


        // The row is made clickable again because a recycled view may have been disabled below for
        // an unavailable item.
        holder.productCount.text = model.quantity.toString()
        holder.qtyLinear.isClickable = true





        // Opens NewProductDetailsActivity with the product serialized in a bundle under
        // Constants.EXTRAS, "class" set to "cart" and the product id as "vari". Image and title
        // act as shared elements in the transition. The casts require a CartReplacementActivity
        // context; any exception is swallowed, so the tap then does nothing.
        holder.productImage.setOnClickListener {
            try {
                val bundle = Bundle()
                bundle.putString(Constants.TITLE, "")
                bundle.putSerializable(
                    ProductsActivity.PRODUCT,
                    model
                )
                val i = Intent(context, NewProductDetailsActivity::class.java)
                i.putExtra(Constants.EXTRAS, bundle)
                i.putExtra("class", "cart")
                // Uses the position captured at bind time, not the holder's current position.
                i.putExtra("vari", productArrayList[position].id.toString())
                val options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(
                        context as CartReplacementActivity,
                        (Pair<View, String>(
                            holder.productImage,
                            ProductDetailsActivity.VIEW_NAME_HEADER_IMAGE
                        )),
                        (Pair<View, String>(
                            holder.productName,
                            ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                        ))
                    )
                Helper.closeKeyboard(context as CartReplacementActivity)
                ActivityCompat.startActivityForResult(context as Activity, i, 0, options.toBundle())
            } catch (e: Exception) {
            }
        }
        try
        {


            // For each verified line item whose product matches but whose status differs, the row
            // is disabled, shows quantity 0 and reads "Not available". Its price times quantity is
            // taken off the running totalAmount and reported. The quantity is then set to 0, so a
            // later bind of the same row subtracts nothing more.
            if (CartReplacementActivity.cartproductverify!= null)
            {

                for (i1 in CartReplacementActivity.cartproductverify!!.line_items) {
                    if (i1.product_id == model.id) {
                        if (i1.status != model.status) {
                            holder.qtyLinear.isClickable = false
                            holder.productCount.text = "0"
                            holder.discountPrice.text =
                                context.resources.getString(R.string.not_available)
                            totalAmount -= model.getPrice() * model.quantity!!
                            cartSetTotal.cartSetTotal((totalAmount).toDouble())
                            model.quantity = 0
                        }
                    }
                }
            }
        }
        catch (c:java.lang.Exception)
        {

        }
        // the running total the rows above take unavailable lines off, computed once at the first row
        if (position == 0) {
            // computeTotal resets totalAmount, but rows already marked unavailable have quantity
            // 0, so they add nothing to the new sum.
            computeTotal()
        }

        // Resetting here drops options gathered by earlier popups, so each popup refills the list
        // before its handler searches it.
        qty = ArrayList<String>()
    }


    /**
     * Sums quantity times price_ over all products and reports the result. Example: 2 at "10.50"
     * plus 1 at "3" gives 24.0. An empty price_ is skipped and a null one counts as "0". An empty
     * list reports 0.0.
     */
    private fun computeTotal() {
        if (productArrayList.size > 0) {
            totalAmount = 0f
            for (i in productArrayList.indices) {
                itemQuan = productArrayList[i].quantity!!

                if (productArrayList[i].price_ != "") {
                    totalAmount += (itemQuan.toFloat() * (productArrayList[i].price_?:"0").toFloat())
                }
            }
            cartSetTotal.cartSetTotal((totalAmount).toDouble())
        }
        else
        {
            cartSetTotal.cartSetTotal(0.0)

        }
    }


    /**
     * Row views are looked up once per holder; the holder reads the adapter's list, context and
     * callbacks directly as an inner class.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var productName: TextView = itemView.findViewById(R.id.productName)
        var productImage: ImageView = itemView.findViewById(R.id.productImage)
        internal var originalPrice: TextView = itemView.findViewById(R.id.originalPrice)
        internal var discountPrice: TextView = itemView.findViewById(R.id.discountPrice)
        internal var productCount: TextView = itemView.findViewById(R.id.qty)
        var deleteProduct: ImageView = itemView.findViewById(R.id.deleteItem)

        internal var size: TextView = itemView.findViewById(R.id.size)

        internal var qtyLinear : LinearLayout =itemView.findViewById(R.id.qtyLinear)

        /**
         * The holder itself receives clicks for delete, image and quantity box; onClick dispatches
         * on view id.
         */
        init {

            deleteProduct.setOnClickListener(this)
            productImage.setOnClickListener(this)
            qtyLinear.setOnClickListener(this)

        }

        /**
         * Set by setImageListener during each bind; the click handlers act on whichever product
         * was bound last.
         */
        internal lateinit var model: Product
        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            when (view.id) {
                // After confirmation, the first element equal to model is removed and the whole
                // list is saved. Every row is then refreshed and the total rebuilt, which reports
                // 0.0 once the cart is empty.
                R.id.deleteItem -> {
                    val builder = AlertDialog.Builder(context)
                        .setMessage(context.resources.getString(R.string.deleteProd))
                        .setPositiveButton(context.resources.getString(R.string.yes)) { d, _ ->
                            productArrayList.remove(model)
                            SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                            notifyDataSetChanged()
                            computeTotal()
                        }
                        .setNegativeButton(context.resources.getString(R.string.no), null)

                    builder.show()
                }
                R.id.qtyLinear -> {

                            // When a discount is stored, the quantity is not changed here.
                            // CartQtyClick gets "3" for both a reward and a coupon, "2" for a
                            // reward only and "1" for a coupon only.
                            couponDiscount = SharedPreference.getInstance()
                                .getString(Constants.COUPON_SUM)
                            rewardDiscount = SharedPreference.getInstance()
                                .getString(Constants.rewardDiscountAmount)
                            if (rewardDiscount!!.length > 0 && couponDiscount!!.length > 0) {
                                cartQtyClick.cartClick("3")
                            } else if (rewardDiscount!!.length > 0) {
                                cartQtyClick.cartClick("2")
                            } else if (couponDiscount!!.length > 0) {
                                cartQtyClick.cartClick("1")
                            } else {
                                selectQty = view
                                val popupMenu =
                                    PopupMenu(context, view, Gravity.RIGHT)

                                if (view.id == selectQty!!.id) {

                                    // Without stock management the options run from 1 to 500. With
                                    // it they run from 1 to stockQuantity, so a stock of 0 offers
                                    // no numbers, and a null stock throws and is swallowed.
                                    if (!model.manage_stock!!.equals(true)) {

                                        var count = 1
                                        while (count < 501) {
                                            popupMenu.menu.add(count.toString())
                                            qty.add(count.toString())

                                            count++
                                        }
                                    } else {
                                        try {
                                            for (count in 1 until model.stockQuantity!! + 1) {
                                                popupMenu.menu.add(count.toString() + "")
                                                qty.add(count.toString())
                                            }
                                        } catch (e: Exception) {

                                        }
                                    }


                                }

                                // The chosen title is matched against qty. On a match the shown
                                // count, the model, the list entry at the holder's position and
                                // the saved cart are updated, and the total is rebuilt. Returning
                                // true marks the click as handled.
                                popupMenu.setOnMenuItemClickListener { item ->
                                    if (view.id == selectQty!!.id) {
                                        try {
                                            for (i in 0 until qty!!.size) {
                                                if (qty!![i] == item.title) {
                                                    productCount.text = qty!![i]
                                                    model.quantity = productCount.text.toString().toInt()
                                                    productArrayList[position].quantity = model.quantity
                                                    SharedPreference.getInstance()
                                                        .setCartProductsArrayList(productArrayList)
                                                    computeTotal()
                                                }
                                            }
                                        } catch (e: java.lang.Exception) {

                                        }
                                    }
                                    true
                                }
                                // Inflating adds the items of comment_menu after the numeric
                                // entries already added.
                                popupMenu.inflate(R.menu.comment_menu)
                                popupMenu.show()
                            }

                }
            }
        }


    }
}
