/*
 * Shows the payment-failure screen. onCreate binds and labels the views, then colours the status
 * bar and the retry button from the selected store's base style. The home button reopens
 * HomeActivity and finishes this screen. The retry button opens the orders screen and leaves this
 * one beneath it, and guests do not see the retry button.
 */
package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.NewScreens.Fragments.MyOrderReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

class Activity_paymentfail  : AppCompatActivity() {

    lateinit var iv_ok: ImageView
    lateinit var orderStatus: TextView
    lateinit var orderStatusContent: TextView
    lateinit var viewOrdersBtn: Button
    lateinit var goToHome: TextView
    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_fail)
        initViews()
        setUiColor()

    }

    private fun initViews() {
        orderStatus = findViewById(R.id.orderStatus)
        orderStatus.setText(R.string.failed)
        iv_ok = findViewById(R.id.iv_ok)
        orderStatusContent = findViewById(R.id.orderStatusContent)
        orderStatusContent.setText(R.string.failed_payment)
        viewOrdersBtn = findViewById(R.id.viewOrdersBtn)
        viewOrdersBtn.setText(R.string.try_again)
        goToHome = findViewById(R.id.goToHome)
        goToHome.setText(R.string.goTohome)

        goToHome.setOnClickListener {
            val intent = Intent(this@Activity_paymentfail, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

            finish()
        }

        // CLEAR_TOP brings an existing orders screen forward instead of stacking a new one. The
        // nested Bundle under "extra" carries only iv_back, with no status entry. Since finish is
        // not called, back returns to this screen.
        viewOrdersBtn.setOnClickListener {

            val myOrdersFragment = Intent(this@Activity_paymentfail, MyOrderReplacementActivity::class.java)
            myOrdersFragment.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            myOrdersFragment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val bundle = Bundle()
            bundle.putString("iv_back", "yes")

            myOrdersFragment.putExtra("extra", bundle)

            startActivity(myOrdersFragment)
        }

        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            viewOrdersBtn.visibility = View.GONE
        }

    }

    /**
     * Only the status bar and viewOrdersBtn are coloured here, and goToHome keeps its layout
     * styling. Each colour string passes through Helper.colorcodeverify before Color.parseColor,
     * and nothing changes when the store has no base style.
     */
    private fun setUiColor() {
        val store = SharedPreference.getInstance().selectedStore
        baseStyle = store?.theme?.base_style

        if (baseStyle != null) {

            // statusBarColor needs API 21 and shows only once system bar backgrounds are drawn and
            // translucent status is cleared.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

            viewOrdersBtn.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            viewOrdersBtn.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        }
    }

}
