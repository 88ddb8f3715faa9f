/*
 * Builds list rows for products offered alongside another one, each row showing a name, a
 * two-decimal price, the first image and a checkbox. getView binds a row and wires two handlers.
 * Tapping the row opens NewProductDetailsActivity with the image and title as shared elements.
 * Toggling the checkbox sets the product's isFrequentBought flag and calls computeTotal, which
 * sums the prices of every product not marked false and hands the result to the host activity,
 * either NewProductDetailsActivity1 or ProductDetailsActivity.
 */
package com.obvomex.wishapos.CustomViews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity1
import com.obvomex.wishapos.Home.activity.ProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.MyAdapter_myOrder
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import java.text.NumberFormat

class FrequentProdListAdapter : ArrayAdapter<Product> {
    private val numberFormat: NumberFormat
    /**
     * Host context; computeTotal, the two private total helpers and the row click handler cast it
     * to concrete activity types, so the adapter only works inside those screens.
     */
    internal var context: Context
    var frequently_bought_togetherList: ArrayList<Product>
        internal set
    internal var resource: Int
    /**
     * These row view fields are assigned in getView before each use, and no method outside getView
     * reads them.
     */
    internal lateinit var frequentProdName: AppTextViewRegular
    internal lateinit var frequentProdPrice: AppTextViewMedium
    internal lateinit var frequentProdCb: CheckBox
    internal lateinit var frequentProdImg: ImageView
    internal lateinit var parentLay: RelativeLayout
    /**
     * Holds the sum last reported to the host by computeTotal or one of the private total helpers,
     * which all reset it to zero before adding.
     */
    internal var total_sum = 0f
    internal var totalAmountForFrequentSection = 0f
    internal var recyclerAdapter: MyAdapter_myOrder? = null
    var pos = 0
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // A fresh view is inflated on every call and convertView is never reused, so each row gets
        // its own tag values and listeners.
        val view = inflater.inflate(resource, null, false)
        val product = frequently_bought_togetherList[position]
        frequentProdImg = view.findViewById(R.id.frequentProdImg)
        frequentProdName = view.findViewById(R.id.frequentProdName)
        frequentProdPrice = view.findViewById(R.id.frequentProdPrice)
        frequentProdCb = view.findViewById(R.id.frequentProdCb)
        parentLay = view.findViewById(R.id.parentLay)
        frequentProdName.text = product.name
        // A null or empty first image source makes the row non-clickable; when the image list
        // itself is empty, clickability is left unchanged.
        if (!product.images.isNullOrEmpty()) {
            if (product.images!![0].img_src != null) {
                if (product.images!![0].img_src == "") {
                    parentLay.isClickable = false
                } else {
                    frequentProdImg.tag = product.images!![0].img_src
                }
            } else {
                parentLay.isClickable = false
            }
        }
        // Keep this row's views; the fields are overwritten when later rows are built.
        val rowImg = frequentProdImg
        val rowName = frequentProdName
        parentLay.setOnClickListener(View.OnClickListener {
            // The tag is set only when the first image has a non-empty source; otherwise the tap
            // is ignored.
            val imageUrl = rowImg.tag as? String ?: return@OnClickListener
            val intent = Intent(context, NewProductDetailsActivity::class.java)
            val args = Bundle()
            args.putSerializable(ProductsActivity.PRODUCT, product)
            args.putString(ProductsActivity.IMAGE_URL, imageUrl)
            intent.putExtra(Constants.EXTRAS, args)
            // The context is the details screen that made this adapter; any other host makes this
            // cast throw.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (context as Activity),
                Pair<View, String>(rowImg,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE),
                Pair<View, String>(rowName,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
            )
            // The keyboard is closed before the transition starts.
            Helper.closeKeyboard(context)
            ActivityCompat.startActivity(context, intent, options.toBundle())
        })
        if (product.images!!.size > 0) {
            if (product.images!![0].img_src != "") {
                // The placeholder drawable shows while the image loads and stays if loading fails.
                Glide.with(context)
                    .load(product.images!![0].img_src)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(frequentProdImg)
            }
        }
        if (product.onSale!!) {
            frequentProdPrice.text =
                if (product.price_ != null) Constants.currencySymbol + " " + numberFormat.format(product.price_!!.toDouble()) else ""
        } else {
            frequentProdPrice.text =
                if (product.price_ != null) Constants.currencySymbol + " " + numberFormat.format(product.price_!!.toDouble()) else ""
        }
        // A row starts checked and marks its product as bought only the first time it is built;
        // rebuilt rows keep the product's current choice.
        frequentProdCb.isChecked = product.isFrequentBought != false
        // The listener reads the row index back from this tag, so it updates the list entry for
        // this row.
        frequentProdCb.tag = position
        if (product.isFrequentBought == null) frequently_bought_togetherList[position].isFrequentBought = true
        // The listener is attached after isChecked is assigned, so setting the initial state does
        // not trigger computeTotal.
        frequentProdCb.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val pos = buttonView.tag as Int
            if (isChecked) {
                frequently_bought_togetherList[pos].isFrequentBought = true
                computeTotal()
            } else {
                frequently_bought_togetherList[pos].isFrequentBought = false
                computeTotal()
            }
        })
        return view
    }

    /**
     * Example: prices "10", "5.5" and null with the second unchecked give 10 + 0 = 10.0. The sum
     * goes to NewProductDetailsActivity1 when that is the host, otherwise to
     * ProductDetailsActivity.
     */
    fun computeTotal() {
        total_sum = 0.00F
        for (product: Product in frequently_bought_togetherList) {
            // A product whose isFrequentBought is still null counts as bought, as its row will be
            // built checked.
            if (product.isFrequentBought != false) {
                // A missing price counts as 0, as it is displayed empty above.
                total_sum = total_sum + (product.price_?.toFloatOrNull() ?: 0f)
            }
        }
        (context as? NewProductDetailsActivity1)?.showTotalFrequent(total_sum.toDouble()) ?: (context as ProductDetailsActivity).showTotalFrequent(total_sum.toDouble())
    }

    /**
     * Clears the flag at the checkbox's tagged index, then re-sums the prices of all flagged
     * products and reports the result through the host's showRemovedFreq.
     */
    private fun computeTotalToRemove(compoundButton: CompoundButton) {
        val pos = compoundButton.tag as Int
        frequently_bought_togetherList[pos].isFrequentBought = false
        total_sum = 0.00F
        for (product: Product in frequently_bought_togetherList) {
            if (product.isFrequentBought!!) {
                total_sum = total_sum + product.price_?.toFloat()!!
            }
        }
        (context as? NewProductDetailsActivity1)?.showRemovedFreq(total_sum.toDouble()) ?: (context as ProductDetailsActivity).showRemovedFreq(total_sum.toDouble())
    }

    /**
     * Sets the flag at the checkbox's tagged index, then re-sums the flagged prices and reports
     * them through the host's showTotalFrequent.
     */
    private fun calculateTotalToAdd(compoundButton: CompoundButton) {
        val pos = compoundButton.tag as Int
        frequently_bought_togetherList[pos].isFrequentBought = true
        total_sum = 0.00F
        for (product: Product in frequently_bought_togetherList) {
            if (product.isFrequentBought!!) {
                total_sum = total_sum + product.price_?.toFloat()!!
            }
        }
        (context as? NewProductDetailsActivity1)?.showTotalFrequent(total_sum.toDouble()) ?: (context as ProductDetailsActivity).showTotalFrequent(total_sum.toDouble())
    }

    constructor(context: Context, resource: Int, frequently_bought_togetherList: ArrayList<Product>) : super(context, resource, frequently_bought_togetherList) {
        this.context = context
        this.frequently_bought_togetherList = frequently_bought_togetherList
        this.resource = resource
        // The format follows the default locale and is fixed at two fraction digits, so 3 shows as
        // "3.00" and 1234.5 as "1,234.50" in a US English locale.
        numberFormat = NumberFormat.getNumberInstance()
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
    }
}
