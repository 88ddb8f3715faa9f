/*
 * Adapter for a ListView of order line items. Each getView call inflates the row layout, finds the
 * image, name, price and quantity views, fills them from the Line_items at that position and
 * starts a Glide image load. Prices are formatted by one shared NumberFormat that is set up in
 * init.
 */
package com.obvomex.wishapos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ModelClasses.Orders.Line_items
import com.obvomex.wishapos.Utils.MyAdapter_myOrder
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide

import java.text.NumberFormat

class ListviewAdapter (internal var context: Context, internal var resource: Int, internal var myOrderResultData: ArrayList<Line_items>) : ArrayAdapter<Line_items>(context, resource, myOrderResultData) {
    internal var recyclerAdapter: MyAdapter_myOrder? = null
    internal var mainLay: LinearLayout? = null
    internal var orderId: AppTextViewMedium? = null
    internal var orderDate: AppTextViewRegular? = null
    internal var totalPrice: AppTextViewMedium? = null
    internal var orderStatus: AppTextViewMedium? = null
    /**
     * These lateinit view fields are reassigned on every getView call, so they point at the views
     * of the most recently built row.
     */
    internal lateinit var productName: AppTextViewMedium
    internal lateinit var productPrice: AppTextViewMedium
    internal var cancelButton: AppTextViewMedium? = null
    internal lateinit var productQty: TextView
    internal var payButton: AppTextViewMedium? = null
    internal var showMoreLay: LinearLayout? = null
    internal var orderItemList: ListView? = null
    internal var contentLayout: TextView? = null
    internal var showMore: TextView? = null
    var pos = 0
    internal lateinit var productImage: ImageView
    // default fraction digits to 2
    private val f = NumberFormat.getNumberInstance()

    /**
     * Setting both bounds to 2 makes every price show exactly two decimals, e.g. 3 becomes 3.00
     * and 2.499 rounds to 2.50.
     */
    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflated with a null parent and attachToRoot false, so no parent layout params are
        // applied to the row.
        val row = LayoutInflater.from(context).inflate(resource, null, false)
        val item = myOrderResultData[position]
        productImage = row.findViewById<View>(R.id.blogImage) as ImageView
        productName = row.findViewById<View>(R.id.productName) as AppTextViewMedium
        productPrice = row.findViewById<View>(R.id.productPrice) as AppTextViewMedium
        productQty = row.findViewById<View>(R.id.productQty) as TextView

        productName.setText(item.name)
                // price must be non-null or the !! throws. The number uses the default locale, so
                // 1234.5 appears as 1,234.50 after the currency symbol in an English locale.
                productPrice.setText(Constants.currencySymbol + f.format(item.price!!))
        productQty.setText(item.quantity.toString())

        // The placeholder drawable shows while the image loads and also when the load fails.
        Glide.with(context).load(item.image) .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(productImage)

        return row

    }
}
