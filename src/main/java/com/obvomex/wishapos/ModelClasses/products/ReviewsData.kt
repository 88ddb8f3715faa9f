/*
 * Holds a list of reviews with per-star counts and totals, each bound to a JSON key and null until
 * set.
 */
package com.obvomex.wishapos.ModelClasses.products

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReviewsData : Serializable {
    @SerializedName("reviews")
    @Expose
    var reviews: ArrayList<ProductReviews>? = null

    @SerializedName("five_star_ratings")
    @Expose
    var rating5: Int? = null

    /**
     * Unlike the star counts, the review total is a string.
     */
    @SerializedName("total_reviews")
    @Expose
    var total_reviews: String? = null

    @SerializedName("one_star_ratings")
    @Expose
    var rating1: Int? = null

    @SerializedName("two_star_ratings")
    @Expose
    var rating2: Int? = null

    @SerializedName("total_star_ratings")
    @Expose
    var total_star_ratings: Int? = null

    @SerializedName("three_star_ratings")
    @Expose
    var rating3: Int? = null

    @SerializedName("four_star_ratings")
    @Expose
    var rating4: Int? = null

    /**
     * Reads total_star_ratings back as a Float by way of its string form: 4 becomes "4", then
     * 4.0f, while null becomes "null" and throws NumberFormatException.
     */
    val average_rating: Float
        get() = total_star_ratings.toString().toFloat()

    /**
     * Writes total_star_ratings, so average_rating returns this same value as a Float.
     */
    fun setAverage_rating(average_rating: Int) {
        total_star_ratings = average_rating
    }

    override fun toString(): String {
        return "ClassPojo [reviews = $reviews, rating5 = $rating5, total_reviews = $total_reviews, rating1 = $rating1, rating2 = $rating2, average_rating = $total_star_ratings, rating3 = $rating3, rating4 = $rating4]"
    }
}
