package com.obvomex.wishapos.ModelClasses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Points and rewards settings of the store. Ratios are "points:amount" text, discounts are numbers
 * as text, partial redemption is "yes" or "no", and rounding is for example "floor".
 */
class RedeemPointsSettings : Serializable {
    @Expose
    @SerializedName("wc_points_rewards_earn_points_ratio")
    var wcPointsRewardsEarnPointsRatio: String = ""

    @Expose
    @SerializedName("wc_points_rewards_earn_points_rounding")
    var wcPointsRewardsEarnPointsRounding: String = ""

    /**
     * Split a ratio on ':'; for example, "100:1" gives 100 points for an amount of 1.
     */
    @Expose
    @SerializedName("wc_points_rewards_redeem_points_ratio")
    var wcPointsRewardsRedeemPointsRatio: String = ""

    @Expose
    @SerializedName("wc_points_rewards_partial_redemption_enabled")
    var wcPointsRewardsPartialRedemptionEnabled: String = ""

    @Expose
    @SerializedName("wc_points_rewards_cart_min_discount")
    var wcPointsRewardsCartMinDiscount: String = ""

    @Expose
    @SerializedName("wc_points_rewards_cart_max_discount")
    var wcPointsRewardsCartMaxDiscount: String = ""

    @Expose
    @SerializedName("wc_points_rewards_max_discount")
    var wcPointsRewardsMaxDiscount: String = ""

    @Expose
    @SerializedName("wc_points_rewards_single_product_message")
    var wcPointsRewardsSingleProductMessage: String = ""

    @Expose
    @SerializedName("wc_points_rewards_earn_points_message")
    var wcPointsRewardsEarnPointsMessage: String = ""
}
