/*
 * Binds a list of payment gateways to list-view rows and starts order creation when a row is
 * tapped. Each getView call inflates a row, fills the shared view fields, sets the gateway title
 * and stores the row index on the row layout's tag. A tap reads that index back, reports the
 * chosen gateway to the hosting PaymentActivity, then posts to the guest or signed-in create-order
 * endpoint through the injected NetworkCall. The context must be a PaymentActivity, since the
 * click handler casts to it.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvomex.wishapos.Home.activity.PaymentActivity
import com.obvomex.wishapos.ModelClasses.payment.PaymentObj
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.MyAdapter_myOrder
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject

import java.util.ArrayList
import java.util.Locale

class Payment_Adapter(context: Context, resource: Int, paymentObjArrayListData: ArrayList<PaymentObj>, nc: NetworkCall) :
    ArrayAdapter<PaymentObj>(context, resource, paymentObjArrayListData) {
    internal var context: Context = context
    internal var paymentObjArrayListData: ArrayList<PaymentObj>
    internal var nc: NetworkCall
    internal var api: API
    internal var resource: Int = resource
    var pos: Int = 0
    internal var recyclerAdapter: MyAdapter_myOrder? = null
    /**
     * paymentObj and the view fields below hold only the most recently bound row, because every
     * getView call overwrites them.
     */
    internal lateinit var paymentObj: PaymentObj
    internal lateinit var paymentOptionsName: TextView
    internal lateinit var paymentOptionsImg: ImageView
    internal lateinit var payArrow: ImageView
    internal lateinit var paymentLay: RelativeLayout

    init {
        this.paymentObjArrayListData = paymentObjArrayListData
        this.nc = nc
        // The shared API instance is fetched once at construction and supplies the endpoint fields
        // the click handler posts to.
        this.api = API.getInstance()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val layoutInflater = LayoutInflater.from(context)
        // A new row is inflated on every call and not attached to parent; convertView is not
        // reused, so no earlier row's state carries over.
        view = layoutInflater.inflate(resource, null, false)
        paymentObj = paymentObjArrayListData[position]

        paymentOptionsName = view.findViewById(R.id.paymentOptionsName)
        paymentOptionsImg = view.findViewById(R.id.paymentOptionsImg)
        payArrow = view.findViewById(R.id.payArrow)
        paymentLay = view.findViewById(R.id.paymentLay)

        // The row position travels on the view's tag so the click handler can read it; the tapped
        // gateway becomes the screen's payment method before the order is posted.
        paymentLay.tag = position
        paymentLay.setOnClickListener(View.OnClickListener { v ->
            if (v.tag != null) {
                // The index is read from the tag rather than from paymentObj, because at tap time
                // paymentObj holds whichever row was bound last.
                val picked = paymentObjArrayListData[v.tag as Int]
                (context as PaymentActivity).methodclick(picked.id, picked.title)

                // The screen's getAPIB builds the order body, with the payment method picked above,
                // so both branches send the same request whether or not order_id is empty.
                if ((context as PaymentActivity).order_id == ""){
                    // The IS_GUEST flag in shared preferences picks the endpoint: guests go to
                    // CREATE_GUEST_ORDER, signed-in users to API_CREATE_ORDER, each sent an empty
                    // JsonObject.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        nc.NetworkAPICall(api.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                    } else {
                        nc.NetworkAPICall(api.API_CREATE_ORDER, true, Const.POST, JsonObject())
                    }
                }else{
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        nc.NetworkAPICall(api.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                    } else {
                        nc.NetworkAPICall(api.API_CREATE_ORDER, true, Const.POST, JsonObject())
                    }
                }
            }
        })

        // The title's first character is upper-cased in Locale.ROOT and HTML entities are decoded,
        // e.g. "cash &amp; card" shows as "Cash & card".
        try {
            paymentOptionsName.setText(
                Html.fromHtml(
                    paymentObj.title.toString().substring(0,1).toUpperCase(Locale.ROOT)
                    +paymentObj.title.substring(1), Html.FROM_HTML_MODE_LEGACY
                ).toString()
            )

        } catch (e: Exception) {
            // An empty title makes substring(0,1) throw; the exception is printed and the row
            // keeps its layout text.
            e.printStackTrace()
        }

        // The icon and arrow are always shown, whatever the layout declares.
        paymentOptionsImg.visibility = View.VISIBLE
        payArrow.visibility = View.VISIBLE

        return view
    }

}
