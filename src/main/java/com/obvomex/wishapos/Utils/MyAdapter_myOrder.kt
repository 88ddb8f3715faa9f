/*
 * Binds a list of customer orders to RecyclerView rows, one row per order. Each row shows the
 * order number, a status label and colour, the date, the total, and a summary of the first line
 * item, with a nested list of all the line items. Prices are formatted with two decimals and
 * placed around the currency symbol according to the WooCommerce currency-position setting, which
 * is read once when the adapter is built. Pending orders get a themed pay button that opens a
 * checkout page in WebViewActivity. Tapping a row opens OrderDetailsActivity, and the cancel
 * button is forwarded to the host's ItemClickListener; the host pages data in through addModel and
 * the loading-footer methods.
 */
package com.obvomex.wishapos.Utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.Home.activity.OrderDetailsActivity
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.ListviewAdapter
import com.obvomex.wishapos.ModelClasses.Orders.Data
import com.obvomex.wishapos.ModelClasses.Orders.Line_items
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import java.io.Serializable
import java.text.NumberFormat
import java.util.Locale

/**
 * The adapter appends to and removes from the caller's list directly, so the caller and the
 * adapter share one list.
 */
class MyAdapter_myOrder(
    internal var context: Context,
    private val myOrderResultDataArraylist: ArrayList<Data>,
    private val animationUp: Animation,
    private val animationDown: Animation,
    private val clickListener: ItemClickListener
) :
    RecyclerView.Adapter<MyAdapter_myOrder.MyOrderViewHolder>() {

    private var isLoadingAdded = false
    private var adapter: ListviewAdapter? = null
    private var dff: ArrayList<Line_items>? = null
    private lateinit var onItemClickListener: ItemClickListener
    private val COUNTDOWN_RUNNING_TIME = 500
    /**
     * One formatter is shared by all bindings; init fixes it to exactly two fraction digits with
     * English grouping, so 1234.5 becomes "1,234.50" and 3 becomes "3.00".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var orderlistadpter: MyOrderList_adapter? = null
    private var line_itemsArrayList: ArrayList<Line_items>? = ArrayList()
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" unless the WooCommerce settings say otherwise. The price code handles "left",
     * "right", "left_space" and "right_space", and any other value is formatted like "left".
     */
    internal var currencyposition: String = "left"

    companion object {
        val PAY_ORDER = "pay_order"
    }

    init {
        f.setMinimumFractionDigits(2)
        f.setMaximumFractionDigits(2)
        // Loops over the settings saved in SharedPreference and takes the lowercased value of
        // woocommerce_currency_pos when that value is a String. If the id appears more than once,
        // the last match wins. For example, "Right_Space" becomes "right_space", which renders
        // prices as "12.50 " followed by the symbol.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for(item in wooCommerceSettingsList){
            if(item.id.equals("woocommerce_currency_pos")){
                if(item.value is String){
                    currencyposition = ((item.value?:"") as String).lowercase(Locale.ROOT)
                }
            }
        }



    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderViewHolder {
        val myOrderLayoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_item_recycler_view, parent, false)
        // The constructor's listener is copied here every time a holder is created. After the
        // first row is created it replaces anything passed to setItemClickListener, and it also
        // sets the lateinit field before any cancel button can be clicked.
        this.onItemClickListener = clickListener
        return MyOrderViewHolder(myOrderLayoutView)

    }

    private var baseStyle: BaseStyle? = null
    override fun onBindViewHolder(holder: MyOrderViewHolder, position: Int) {

        // A row is filled in only when the order has line_items; otherwise the holder keeps
        // whatever it showed before.
        val result: Data = myOrderResultDataArraylist.get(position)


        if (result.line_items != null) {
            line_itemsArrayList = result.line_items
            // The theme is read from the selected store on every bind, with a missing store or
            // theme replaced by a default object. The pay button keeps its layout background when
            // no base_style is available.
            baseStyle = ((SharedPreference.getInstance().selectedStore?:StoreData()).theme?:Theme()).base_style
            if (baseStyle!=null) {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                // Button and text colours both fall back to "#000000" when the theme leaves them
                // null.
                shape.setColor(Color.parseColor(baseStyle?.button_color?:"#000000"))
                shape.cornerRadius = 10f
                holder.payButton.background = shape
                holder.payButton.setTextColor(Color.parseColor(baseStyle?.button_text_color?:"#000000"))
            }


            holder.orderId.text = "#${result.id}"

            /******************************************* Order Status ******************************************/
            holder.cancelButton.visibility = View.GONE
            // Only the PENDING branch shows both the pay and the cancel buttons. The other
            // statuses hide the pay button, and unknown statuses show the raw status text in the
            // view's current colour.
            if (result.status == Const.PENDING) {
                holder.orderStatus.text = context.getString(R.string.pending)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.VISIBLE
                holder.cancelButton.visibility = View.VISIBLE
            } else if (result.status == Const.COMPLETED) {
                holder.orderStatus.text = context.getString(R.string.completed)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.stock))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (result.status == Const.PROCESSING) {
                holder.orderStatus.text = context.getString(R.string.processing)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.processing))
                holder.payButton.visibility = View.GONE
            } else if (result.status == Const.ANY) {
                holder.orderStatus.text = result.status ?: ""
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (result.status== Const.ONHOLD) {
                holder.orderStatus.text = context.getString(R.string.on_hold)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (result.status== Const.CANCELLED) {
                holder.orderStatus.text = context.getString(R.string.cancel_capital)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (result.status== Const.REFUNDED) {
                holder.orderStatus.text = result.status ?: ""
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (result.status== Const.FAILED) {
                holder.orderStatus.text = result.status ?: ""
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (result.status== Const.TRASH) {
                holder.orderStatus.text = result.status ?: ""
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else {
                holder.orderStatus.text = result.status ?: ""
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            }



            if (line_itemsArrayList != null) {

                // The nested adapter covers every line item, while the row itself summarises only
                // the first item.
                orderlistadpter = MyOrderList_adapter(context, line_itemsArrayList!!)
                try {
                    // Index 0 throws on an empty line-item list; the exception is caught and
                    // logged, so the name view keeps its previous text.
                    holder.productName.setText(line_itemsArrayList!!.get(0).name?:"")
                }catch (e:Exception){
                    e.printStackTrace()
                }
               if(currencyposition== "left") {
                   try {
                       // A null price is formatted as 0.0f, which shows as "0.00".
                       holder.productPrice.setText(Constants.currencySymbol+"${f.format(line_itemsArrayList!!.get(0).price?:0.0f)}")
                   }catch (e:Exception){
                       e.printStackTrace()
                   }

                } else if (currencyposition== "right") {
                    holder.productPrice.setText("${f.format(line_itemsArrayList!!.get(0).price?:0.0f)}"+Constants.currencySymbol)

                } else if (currencyposition== "right_space") {
                    holder.productPrice.setText("${f.format(line_itemsArrayList!!.get(0).price?:0.0f)}"+" "+Constants.currencySymbol)

                } else if (currencyposition== "left_space") {
                   holder.productPrice.setText(Constants.currencySymbol+" "+"${f.format(line_itemsArrayList!!.get(0).price?:0.0f)}")

                } else {
                    holder.productPrice.setText(Constants.currencySymbol+"${f.format(line_itemsArrayList!!.get(0).price?:0.0f)}")
                }
                try {
                    // A null quantity shows as "0".
                    holder.productQty.setText("${line_itemsArrayList!!.get(0).quantity?:0}")
                }catch (e:Exception){

                }

                    try {
                        // Glide shows the placeholder drawable while the first item's image loads
                        // and also when the load fails.
                        Glide.with(context)
                            .load(line_itemsArrayList!!.get(0).image)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(holder.productImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }

            // A RecyclerView needs its own layout manager, so each bind creates a vertical one for
            // the nested list.
            val linearLayoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false
            )
            holder.myOrdersRecyclerViewadapter.layoutManager = linearLayoutManager
            holder.myOrdersRecyclerViewadapter.adapter = orderlistadpter



            // The pay listener is attached only when the status equals the literal "pending".
            if (result.status == "pending") {
                // The click builds the order-pay checkout URL from the payment base URL, the order
                // id and the order key, for example base +
                // "/checkout/order-pay/42/?pay_for_order=true&key=" + key. It passes that URL, the
                // payment slug, the order id and the calling-class marker to WebViewActivity
                // inside a bundle stored under "extra".
                holder.payButton.setOnClickListener {
                    val extra = Bundle()
                    extra.putString("order_id", result.id)
                    extra.putString("order_key", result.order_key)
                    extra.putString("total_amount", result.total)
                    extra.putString("currency", result.line_items!!.get(0).currency)
                    extra.putString("total_item", "" + result.line_items!!.size)
                    extra.putString("calling_class", "myOrder")
                    val orderId = result.id
                    val orderKey = result.order_key
                    val checkOutUrl =
                        API.getInstance().API_PAYMENT_URL+"/checkout/order-pay/" + orderId + "/?pay_for_order=true&key=" + orderKey
                    val intent = Intent(context, WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("checkOutUrl", checkOutUrl)
                    bundle.putString("slug", context.getString(R.string.onlyPayment))
                    bundle.putString("order_id", orderId)
                    bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                    intent.putExtra("extra", bundle)
                    // Starting the activity casts the context to Activity, so the adapter must be
                    // built with an Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    (context as Activity).startActivity(intent)

                }
            }

            /******************************************* Order Date ******************************************/
            holder.orderDate.text = Helper.ChangeDateToString((result.date_created?:"").replace("T", " "))
            /******************************************* Order Total Price ******************************************/

            if (currencyposition== "left") {
                // The order total arrives as a string and is parsed to a float before formatting,
                // so "1234.5" shows as the symbol followed by "1,234.50".
                holder.totalPrice.text = Constants.currencySymbol + "${f.format((result.total?:"").toFloat())}"

            } else if (currencyposition== "right") {
                holder.totalPrice.text = "${f.format((result.total?:"").toFloat())}" + Constants.currencySymbol

            } else if (currencyposition== "right_space") {
                holder.totalPrice.text = "${f.format((result.total?:"").toFloat())}" + " " + Constants.currencySymbol

            } else if (currencyposition== "left_space") {
                holder.totalPrice.text =Constants.currencySymbol+ " "+"${f.format((result.total?:"").toFloat())}"

            } else {
                holder.totalPrice.text = Constants.currencySymbol + "${f.format((result.total?:"").toFloat())}"
            }



        }
    }

    override fun getItemCount(): Int {
        // The count includes the placeholder row while a loading footer is present.
        return myOrderResultDataArraylist.size
    }


    /**
     * The holder is an inner class so that its click handlers can reach the adapter's list,
     * context and listener.
     */
    inner class MyOrderViewHolder(layoutView: View) : RecyclerView.ViewHolder(layoutView) {
        internal var orderId: TextView = itemView.findViewById(R.id.orderId)
        internal var orderStatus: TextView = itemView.findViewById(R.id.orderStatus)
        internal var totalPrice: TextView = itemView.findViewById(R.id.totalPrice)
        internal var payButton: TextView = itemView.findViewById(R.id.payButton)
        internal var cancelButton: TextView = itemView.findViewById(R.id.cancleButtons)
        internal var orderDate: TextView = itemView.findViewById(R.id.orderDate)
        internal var productImage: ImageView = itemView.findViewById(R.id.blogImage)
        internal var productName: AppTextViewMedium = itemView.findViewById(R.id.productName)
        internal var productPrice: AppTextViewMedium = itemView.findViewById(R.id.productPrice)
        internal var productQty: TextView = itemView.findViewById(R.id.productQty)

        internal lateinit var myOrdersRecyclerViewadapter: RecyclerView

        init {
            myOrdersRecyclerViewadapter = itemView.findViewById(R.id.myOrdersRecyclerViewadapter)
            // The cancel button only reports the view and the adapter position; the host decides
            // what cancelling does.
            cancelButton.setOnClickListener {
                onItemClickListener.onItemClick(it, adapterPosition)
            }

            // A row tap sends the whole order to OrderDetailsActivity as a Serializable under
            // "orderlist", inside a bundle stored under Constants.EXTRAS. The cast throws if the
            // order object is not Serializable.
            itemView.setOnClickListener {
                val intent =
                    Intent(context, OrderDetailsActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(
                    "orderlist",
                    myOrderResultDataArraylist[position] as Serializable
                )
                intent.putExtra(Constants.EXTRAS, bundle)
                (context as Activity).startActivity(intent)

            }

        }
    }


    /**
     * The host implements this callback to receive cancel-button taps along with the row position.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun addModel(model: Data) {
        myOrderResultDataArraylist.add(model)
        // Only the new last slot is announced, so the rows already shown are not rebound.
        notifyItemInserted(myOrderResultDataArraylist.size - 1)
    }

    /*
     * Adding a loading spinner
     */
    fun addLoadingFooter() {
        // The footer is an empty Data appended as an ordinary item, so it counts as a row until
        // removeLoadingFooter drops it.
        isLoadingAdded = true
        addModel(Data())

    }


    /*
     * Removing loading spinner from footer
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        // The last item is removed whatever it holds, so this must only be called while the footer
        // is the final entry.
        val position = myOrderResultDataArraylist.size - 1
        val result = getProduct(position)

        if (result != null) {
            myOrderResultDataArraylist.removeAt(position)

            notifyItemRemoved(position)
        }
    }


    fun getProduct(position: Int): Data {
        // This is a direct index lookup, so a position outside the list throws
        // IndexOutOfBoundsException.
        return myOrderResultDataArraylist.get(position)
    }

}
