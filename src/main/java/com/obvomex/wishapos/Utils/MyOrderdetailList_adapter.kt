/*
 * Binds an order's line items to rows that show the product name, quantity, price, thumbnail and
 * an optional write-review link. The constructor reads the stored WooCommerce settings once to
 * pick the currency position and sets up a two-decimal English formatter, and onBindViewHolder
 * uses both for every row. Review-link visibility is decided again from the settings on each bind.
 * Tapping the link starts the review screen, passing the product id inside a bundle stored under
 * "extra".
 */
package com.obvomex.wishapos.Utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.ModelClasses.Orders.Line_items
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.newactivity.Activity_WriteAReview
import com.bumptech.glide.Glide

import java.text.NumberFormat
import java.util.Locale

class MyOrderdetailList_adapter (internal var ctx: Context, val line_items: ArrayList<Line_items>) : RecyclerView.Adapter<MyOrderdetailList_adapter.MyOrderListViewHolder>() {


    /**
     * Formats with exactly two fraction digits and English grouping, so 1234.5 becomes "1,234.50".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)

    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList<WooCommerceSettings>()

    /**
     * Stays "left" unless a woocommerce_currency_pos setting holds a String, in which case that
     * value is used, lowercased.
     */
    internal var currencyposition: String = "left"


    init {

        f.setMinimumFractionDigits(2);
        f.setMaximumFractionDigits(2);

        wooCommerceSettingsList = SharedPreference.getInstance().getWooCommerceSettingsList()


        for (wooCommerceSettings in wooCommerceSettingsList) {

            if (wooCommerceSettings.id == "woocommerce_currency_pos" && wooCommerceSettings.value is String) {
                currencyposition = wooCommerceSettings.value as String? ?: ""
                // Lowercasing lets a value such as "Right_Space" match the "right_space" branch
                // when binding.
                currencyposition = currencyposition.lowercase(Locale.ROOT)
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : MyOrderListViewHolder{
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.order_details_products,
                parent, false)
        return MyOrderListViewHolder(view)


    }



    override fun getItemCount(): Int {
        return line_items.size
    }




    override fun onBindViewHolder(holder: MyOrderListViewHolder, position: Int) {



        // fromHtml turns markup and entities in the name into plain text; API 24 and above
        // requires the mode flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            holder.productName.text = Html.fromHtml(line_items.get(position).name, Html.FROM_HTML_MODE_LEGACY).toString()

        } else {
            holder.productName.text = Html.fromHtml(line_items.get(position).name).toString()
        }
        holder.productQty.text = line_items.get(position).quantity.toString()

        // With symbol "$" and price 9.5, this gives "$9.50" for left, "9.50$" for right, "9.50 $"
        // for right_space, "$ 9.50" for left_space, and "$9.50" for any other value. A null price
        // throws at the !! operator.
        if (currencyposition == "left") {
            holder.productPrice.text = Constants.currencySymbol +  f.format(line_items.get(position).price!!)
        } else if (currencyposition == "right") {
            holder.productPrice.text = f.format(line_items.get(position).price!!) + Constants.currencySymbol
        } else if (currencyposition == "right_space") {
            holder.productPrice.text =  f.format(line_items.get(position).price!!) + " " + Constants.currencySymbol
        } else if (currencyposition == "left_space") {
            holder.productPrice.text = Constants.currencySymbol + " " + f.format(line_items.get(position).price!!)
        } else{
            holder.productPrice.text = Constants.currencySymbol + f.format(line_items.get(position).price!!)
        }


        Log.e("IMAGEKyaHAi?",line_items.get(position).getAms_order_thumbnail().toString())

        // The placeholder is shown while the image loads and also replaces it if loading fails.
        Glide.with(ctx).load(line_items.get(position).getAms_order_thumbnail()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.productImage)



        // Visibility changes only when woocommerce_enable_reviews is exactly "Yes" and a
        // verification setting exists. In that case "yes" shows the link and any other value hides
        // it. Otherwise the row keeps the layout's default or the state left by a recycled row.
        for (appSettings in SharedPreference.getInstance().getWooCommerceSettingsList()) {
            if (appSettings.id.equals("woocommerce_enable_reviews")) {
                if (appSettings.value!!.equals("Yes")) {
                    val verification = SharedPreference.getInstance().getWooCommerceSettingsList().firstOrNull { it.id.equals("woocommerce_review_rating_verification_required") }
                    if (verification != null) {
                        if (verification.value!!.equals("yes")) {
                            holder.writeReview.visibility = View.VISIBLE
                        } else {
                            holder.writeReview.visibility = View.GONE
                        }
                    }
                }
            }
        }


        // The listener captures the position at bind time.
        holder.writeReview.setOnClickListener {

            val intent = Intent(ctx, Activity_WriteAReview::class.java)
            val bundle = Bundle()
            bundle.putString("product_id", line_items.get(position).product_id.toString())
            intent.putExtra("extra", bundle)
            ctx.startActivity(intent);

        }



    }



    /**
     * Looks up each row's views once when the row is inflated, so binds reuse them.
     */
    inner class MyOrderListViewHolder(v: View) : RecyclerView.ViewHolder(v) {



        internal var productName: TextView = itemView.findViewById(R.id.blog_name_bottom);
        internal var productQty: TextView = itemView.findViewById(R.id.qty);

        internal var productPrice: TextView = itemView.findViewById(R.id.regular_price);

        internal var productImage: ImageView = itemView.findViewById(R.id.productImage)

        internal var writeReview: LinearLayout = itemView.findViewById(R.id.ll_writeReview)

    }


}
