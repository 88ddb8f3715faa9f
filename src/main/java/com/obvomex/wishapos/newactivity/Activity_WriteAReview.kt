/*
 * Collects a rating, name, email and review text and sends them in one POST through NetworkCall,
 * which this screen serves as its MyNetworkCallBack. getAPIB builds the Ion request for the given
 * address and method, with the JSON body and a timeout. A success closes the screen, whatever the
 * reply contains. An error shows the message and keeps the form filled, so the user can send it
 * again.
 */
package com.obvomex.wishapos.newactivity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONObject

/**
 * Write-a-review screen. Callers pass the product id as "product_id" inside the "extra" bundle;
 * the rating, name, email and text are posted to the product reviews endpoint, and the screen
 * closes once the store has taken the review. A signed-in customer may leave name and email
 * empty: the store fills them from the account.
 */
class Activity_WriteAReview : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * This becomes null when the extra bundle or its key is missing. Gson then sends "product_id"
     * as JSON null.
     */
    private var productId: String? = ""
    private lateinit var ratingBar: RatingBar
    private lateinit var reviewerName: EditText
    private lateinit var reviewerEmail: EditText
    private lateinit var reviewText: EditText
    private lateinit var api: API
    private lateinit var nc: NetworkCall

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_areview)
        productId = intent.getBundleExtra("extra")?.getString("product_id")
        api = API.getInstance()
        nc = NetworkCall(this, this)

        findViewById<TextView>(R.id.text_toolbar).setText(R.string.writeareview)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { onBackPressed() }
        ratingBar = findViewById(R.id.reviewRatingBar)
        reviewerName = findViewById(R.id.reviewerName)
        reviewerEmail = findViewById(R.id.reviewerEmail)
        reviewText = findViewById(R.id.reviewText)
        findViewById<Button>(R.id.submitReview).setOnClickListener {
            Helper.closeKeyboard(this)
            val review = JsonObject()
            review.addProperty("product_id", productId)
            // toInt truncates a fractional rating, so 3.5 stars is sent as 3.
            review.addProperty("rating", ratingBar.rating.toInt())
            // Each field is trimmed before it is sent, so whitespace-only input is sent as an
            // empty string.
            review.addProperty("reviewer", reviewerName.text.toString().trim())
            review.addProperty("reviewer_email", reviewerEmail.text.toString().trim())
            review.addProperty("review", reviewText.text.toString().trim())
            // Each tap builds a new body from the current field values and sends a new request.
            nc.NetworkAPICall(api.API_PRODUCT_DETAILS_REVIEWS, true, Const.POST, review)
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // method is used as the HTTP verb and apitype as the address. 15000 ms gives the request
        // 15 seconds.
        return Ion.with(this).load(method, apitype).setTimeout(15000)
            .setJsonObjectBody(apiRequest) as Builders.Any.B
    }

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // The reply's JSON is not read; any success confirms the review and closes the screen.
        Toast.makeText(this, R.string.review_submitted, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // The error text is shown as received, and the screen stays open with its inputs intact.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
