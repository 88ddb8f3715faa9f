/*
 * Shows a list of payment options as rows, each with the option's title (first letter uppercased,
 * HTML tags turned into plain text), a radio group and a checkbox. The checkbox gives a single
 * choice: a click stores the row's position in pos and rebinds every row, and during binding only
 * the row whose position equals pos is ticked and reports its id and title to the
 * ClickPaymentMethod callback. The radio group reports a choice on its own path, and the shared
 * lastCheckedRB field unchecks the radio button checked before it, even in another row.
 */
package com.obvomex.wishapos.Home.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Home.activity.ClickPaymentMethod
import com.obvomex.wishapos.ModelClasses.payment.PaymentObj
import com.obvomex.wishapos.R

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Observable
import java.util.Observer

class NewPaymentAdapter(
    val shippingArrayList: ArrayList<PaymentObj?>,
    var con: Context,
    var clickPaymentMethod: ClickPaymentMethod
) :
    RecyclerView.Adapter<NewPaymentAdapter.ViewHolder>(), Observer {
    private var lastCheckedRB: RadioButton? = null
    internal var currencyposition = "left"
    private val numberFormat = NumberFormat.getNumberInstance()

    /**
     * Holds the position of the ticked checkbox row; -1 matches no position, so every box starts
     * unticked.
     */
    var pos = -1

    /**
     * As an Observer, any notification only writes a log line; the rows are not refreshed.
     */
    override fun update(o: Observable?, arg: Any?) {
        Log.e("CA", "CA")
    }


    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var paymentOptionsName: TextView = view.findViewById<View>(R.id.paymentOptionsName) as TextView
        var rv_grouppayment: RadioGroup = view.findViewById<View>(R.id.rv_grouppayment) as RadioGroup
        var checkbox: CheckBox = view.findViewById(R.id.checkbox)

    }


    @SuppressLint("NotifyDataSetChanged", "NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var shippingObj = shippingArrayList[position]
        var methodname = ""
        try {
            val textName = shippingObj!!.title
            // For example, the title "cash" becomes "C" + "ash". A null entry or an empty title
            // throws here, and the catch below then leaves the recycled view's old text in place.
            val firstletter = textName.toString().substring(0, 1).uppercase(Locale.ROOT)
            holder.paymentOptionsName.text = Html.fromHtml((firstletter + (shippingObj.title).substring(1)), Html.FROM_HTML_MODE_LEGACY).toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        holder.rv_grouppayment.setOnCheckedChangeListener { group, checkedId ->
            var methodname = ""
            val checkedRadioButton =
                group.findViewById<View>(checkedId) as RadioButton
            // lastCheckedRB is one field for the whole adapter, so checking a radio button in one
            // row unchecks the one checked before it in any row.
            if (lastCheckedRB != null) lastCheckedRB!!.isChecked =
                false
            lastCheckedRB = checkedRadioButton


            // methodname stays an empty string if reading the title throws.
            try {
                val title = shippingObj!!.title
                if (!title.equals(null, ignoreCase = false)) {
                    methodname = title
                }
            } catch (e: Exception) {
            }

            clickPaymentMethod.methodclick(shippingObj!!.id, methodname)

        }
        holder.checkbox.setOnClickListener(View.OnClickListener {
            // Reads the position when the click happens, not the position captured at bind time,
            // so it stays right after items move.
            pos = holder.adapterPosition
            // Rebinds every row so the row ticked before is unticked and the new one is ticked by
            // the check below.
            notifyDataSetChanged()

        })
        // This runs on every bind, so the callback fires again each time the chosen row is bound,
        // for example after notifyDataSetChanged or when it scrolls back into view.
        if (pos == position) {
            holder.checkbox.isChecked = true
            try {
                val title = shippingObj!!.title
                if (!title.equals(null, ignoreCase = false)) {
                    methodname = title
                }
            } catch (e: Exception) {
            }

            clickPaymentMethod.methodclick(shippingObj!!.id, methodname)
        } else {
            holder.checkbox.isChecked = false
        }
    }


    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.payment_options, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return shippingArrayList.size
    }


}
