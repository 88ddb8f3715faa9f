/*
 * Binds product reviews into a RecyclerView, showing a card only for the first three positions and
 * collapsing it for the rest. Each bind reads the shared settings list to set the visibility of
 * the star rating and the verified label, then fills in the name, HTML review text, date and
 * rating from the model. The Observer callback only logs.
 */
package com.example.trypbuddy.Adapter

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

/**
 * arrData must be non-null once the list is laid out, because getItemCount and onBindViewHolder
 * both force-unwrap it.
 */
class NewReviewListViewAdapter(
    val arrData: ArrayList<ProductReviews>?,
    var con: Context
) :
    RecyclerView.Adapter<NewReviewListViewAdapter.ViewHolder>(), Observer {

    override fun update(o: Observable?, arg: Any?) {
        Log.e("CA", "CA")

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var userRating: RatingBar = view.findViewById(R.id.userRating)
        var card_rating: CardView = view.findViewById(R.id.card_rating)
        var text_username: TextView = view.findViewById(R.id.text_username)
        var text_userReviewDate: TextView = view.findViewById(R.id.text_userReviewDate)
        var _text_userReviewContent: TextView = view.findViewById(R.id._text_userReviewContent)
        var ll_verified: LinearLayout = view.findViewById(R.id.ll_verified)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = arrData!![position]
        // Only the first three reviews are shown
        if (position < 3) {
            holder.card_rating.visibility = View.VISIBLE
            // Every setting is scanned, so a duplicate id lets the last match win. If the id is
            // absent, the rating keeps whatever visibility the recycled view already had. A
            // matched entry with a null value throws.
            for (settingsModule in SharedPreference.getInstance().wooCommerceSettingsList) {
                if (settingsModule.id.equals("woocommerce_enable_reviews")) {
                    if (settingsModule.value!!.equals("yes"))
                        holder.userRating.visibility = View.VISIBLE
                    else
                        holder.userRating.visibility = View.GONE
                }
            }

            for (settingsModule in SharedPreference.getInstance().wooCommerceSettingsList) {
                if (settingsModule.id.equals("woocommerce_review_rating_verification_label")) {
                    if (settingsModule.value!!.equals("yes"))
                        holder.ll_verified.visibility = View.VISIBLE
                    else
                        holder.ll_verified.visibility = View.GONE
                }
            }


            // This runs after the label setting loop, so the model's verified flag decides the
            // final visibility. For example, a setting of "yes" with verified false still hides
            // the label.
            if (model.verified == true)
                holder.ll_verified.visibility = View.VISIBLE
            else
                holder.ll_verified.visibility = View.GONE

            holder.text_username.text = model.reviewer
            holder._text_userReviewContent.text =
                Html.fromHtml(model.review.replace("\n", ""), Html.FROM_HTML_MODE_LEGACY)
            holder.text_userReviewDate.text =
                Helper.ChangeDateToString(model.date_created.replace("T", " "))
            holder.userRating.rating = model.rating.toFloat()
        } else {
            // Positions from 3 onward still count in getItemCount and occupy slots, but their card
            // is collapsed.
            holder.card_rating.visibility = View.GONE

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.n_infulate_products_reviewlist,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrData!!.size
    }

}
