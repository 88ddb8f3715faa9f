/*
 * Binds product reviews into list rows. For each position, getView inflates a new row from the
 * given layout and looks up its widgets. It then fills in the reviewer name, avatar, reformatted
 * date, star rating and HTML review text. The widget fields are overwritten on each call, so they
 * only point at the row bound most recently. The divider is hidden under the last review only.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.MyAdapter_myOrder
import com.bumptech.glide.Glide

import java.text.NumberFormat

class ReviewListViewAdapter(internal var context: Context, internal var resource: Int, internal var reviewData: ArrayList<ProductReviews>) : ArrayAdapter<ProductReviews>(context, resource, reviewData) {

    internal lateinit var userName: AppTextViewMedium
    internal lateinit var userReviewDate: AppTextViewRegular
    internal lateinit var userProfilePic: ImageView
    internal lateinit var userRating: RatingBar
    internal lateinit var userReviewContent: AppTextViewRegular
    var pos: Int = 0
    internal var recyclerAdapter: MyAdapter_myOrder? = null
    internal lateinit var line: TextView

    private val amountFormat = NumberFormat.getNumberInstance()

    init {
        amountFormat.minimumFractionDigits = 2
        amountFormat.maximumFractionDigits = 2
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // A new row is inflated on every call instead of reusing convertView, so a divider hidden
        // for the last row never carries over to another position.
        val view = inflater.inflate(resource, null, false)

        val productReviewData = reviewData[position]




        userName = view.findViewById(R.id.userName)
        userReviewDate = view.findViewById(R.id.userReviewDate)

        userProfilePic = view.findViewById(R.id.userProfilePic)
        userRating = view.findViewById(R.id.userReviewRating)
        userReviewContent = view.findViewById(R.id.userReviewContent)
        line = view.findViewById(R.id.line)

        userName.setText(productReviewData.reviewer)
        // Use the largest available avatar size
        var imgUrl: String = ""
        // The checks run in order and stop at the first non-empty URL; if all three are empty,
        // imgUrl keeps its initial value.
        if (productReviewData.reviewer_avatar_urls.nineSix != "") {
            imgUrl = productReviewData.reviewer_avatar_urls.nineSix
        } else if (productReviewData.reviewer_avatar_urls.fourEight != "") {
            imgUrl = productReviewData.reviewer_avatar_urls.fourEight
        } else if (productReviewData.reviewer_avatar_urls.twoFour != "") {
            imgUrl = productReviewData.reviewer_avatar_urls.twoFour
        }

        // The same placeholder drawable is shown while the image loads and when the load fails.
        Glide.with(context)
                .load(imgUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(userProfilePic)

        // The 'T' separating date and time in date_created becomes a space before the string is
        // passed to Helper.ChangeDateToString.
        userReviewDate.setText(Helper.ChangeDateToString(productReviewData.date_created.replace("T", " ")))

        // The rating becomes a Float through its string form; if that text is not numeric, toFloat
        // throws.
        userRating.setRating(productReviewData.rating.toString().toFloat())
        // Flag 0 is the legacy HTML mode, so markup in the review is rendered as styled text
        // rather than shown as tags.
        userReviewContent.setText(Html.fromHtml(productReviewData.review, 0))
        if (position == reviewData.size - 1) {
            line.setVisibility(View.GONE)
        }


        return view
    }

}
