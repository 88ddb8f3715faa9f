/*
 * Shows the order-confirmation screen. onCreate empties the saved cart, binds and labels the
 * views, then colours the status bar and buttons from the selected store's base style. Guests get
 * the goToHome button and no orders button, while signed-in users get text_return and the orders
 * button. Each onResume reads the saved language code and applies its language part to the locale.
 * It then calls initViews again so the labels reload in that language. Back presses are ignored,
 * so the screen is left only through its buttons.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.NewScreens.Fragments.MyOrderReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import java.util.Locale

class Activity_Thanks : AppCompatActivity() {


    lateinit var iv_ok: ImageView
    lateinit var orderStatus: TextView
    lateinit var orderStatusContent: TextView
    lateinit var viewOrdersBtn: TextView
    lateinit var goToHome: TextView
    /**
     * Taken from the selected store's theme in setUiColor. When there is no store, theme or base
     * style it stays null, no colours are applied and the layout's own styling remains.
     */
    private var baseStyle: BaseStyle? = null
    lateinit var text_return:TextView

    /**
     * Filled in onResume from the saved language code. For "fr-FR", first is "fr" and second is
     * "FR", and only first is used to build the locale.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thanks)
        // the order is paid: the cart it came from is emptied
        SharedPreference.getInstance().setCartProductsArrayList(ArrayList())
        initViews()
        setUiColor()

    }

    private fun initViews() {
        orderStatus = findViewById(R.id.orderStatus)
        orderStatus.setText(R.string.thank_you)

        iv_ok = findViewById(R.id.iv_ok)
        orderStatusContent = findViewById(R.id.orderStatusContent)

        text_return=findViewById(R.id.text_return)
        text_return.setText(R.string.goTohome)

        orderStatusContent.setText(R.string.order_rceived)

        viewOrdersBtn = findViewById(R.id.viewOrdersBtn)
        viewOrdersBtn.setText(R.string.view_Orders)

        goToHome = findViewById(R.id.goToHome)
        goToHome.setText(R.string.return_home)

        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            goToHome.visibility = View.VISIBLE
        } else {
            text_return.visibility = View.VISIBLE
        }

        text_return.setOnClickListener {
            val intent = Intent(this@Activity_Thanks, HomeActivity::class.java)
            // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
            // screens above it are removed instead of a new copy being stacked; finish also
            // removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()

        }

        goToHome.setOnClickListener {
            val intent = Intent(this@Activity_Thanks, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

        // NEW_TASK with CLEAR_TASK empties the whole task before the orders screen starts, so back
        // cannot reach the checkout screens. The strings travel in a nested Bundle under "extra",
        // not as plain extras.
        viewOrdersBtn.setOnClickListener {

            val myOrdersFragment = Intent(this@Activity_Thanks, MyOrderReplacementActivity::class.java)

            myOrdersFragment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            myOrdersFragment.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

            val bundle = Bundle()

            bundle.putString("iv_back", "yes")
            bundle.putString("status", "1")

            myOrdersFragment.putExtra("extra", bundle)

            startActivity(myOrdersFragment)
            finish()

        }

        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            viewOrdersBtn.visibility = View.GONE
        }

    }

    /**
     * Runs once, from onCreate. Each colour string passes through Helper.colorcodeverify before
     * Color.parseColor. Later initViews calls find the same views, so these colours stay.
     */
    private fun setUiColor() {
        val store = SharedPreference.getInstance().selectedStore
        baseStyle = store?.theme?.base_style

        if (baseStyle != null) {

            // statusBarColor exists from API 21. It shows only when system bar backgrounds are
            // drawn and translucent status is cleared, hence the two flag calls first.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

            viewOrdersBtn.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_color
                    )
                )
            )
            viewOrdersBtn.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_text_color
                    )
                )
            )

            goToHome.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_color
                    )
                )
            )
            goToHome.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_text_color
                    )
                )
            )

            // One drawable is shared by both buttons and replaces the plain backgrounds set just
            // above, giving them rounded corners. Like the other colours, button_color is passed
            // through colorcodeverify before parsing.
            val shape =  GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = 10f
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))

            viewOrdersBtn.background=shape
            viewOrdersBtn.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

            goToHome.background=shape
            goToHome.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))


        }
    }

    override fun onResume() {
        super.onResume()
        // A code without a hyphen, such as "fr", splits to a one-element list. parts[1] then
        // throws, and the catch falls back to the whole code as the language.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)

            val parts = lan?.split("-")
            first = parts!![0] // fr
            second = parts[1] // FR
        }catch (e : Exception){
            first = lan // fr
        }

        applyLanguage(this, first!!)
    }

    /**
     * Sets the process-wide default locale and this activity's resource configuration. It then
     * reruns initViews, which reads every label again in the new language and replaces the click
     * listeners.
     */
    private fun applyLanguage(activity: Activity, language: String) {

        val locale = Locale(language)
        val resources = resources
        val displayMetrics = resources.displayMetrics

        Locale.setDefault(locale)

        val configuration = resources.configuration
        configuration.setLocale(locale)

        resources.updateConfiguration(configuration, displayMetrics)

        initViews()
    }

    /**
     * Left empty so the system back action does nothing here.
     */
    override fun onBackPressed() {

    }

}
