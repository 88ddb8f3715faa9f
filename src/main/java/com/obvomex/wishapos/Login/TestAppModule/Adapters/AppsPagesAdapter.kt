/*
 * Shows a list of user apps in a RecyclerView, one row per DataUserApps entry, with its name and
 * an icon chosen in onBindViewHolder. A tap on a row's llapplist sends the view and the holder's
 * adapter position to onItemClickListener. onCreateViewHolder resets that field to the constructor
 * listener, so a listener given to setItemClickListener is replaced whenever a new row is created.
 * The add, clear and loading-footer methods change the list in place and send the matching notify
 * call.
 */
package com.obvomex.wishapos.Login.TestAppModule.Adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.Login.TestAppModule.Apis
import com.obvomex.wishapos.Login.TestAppModule.Models.DataUserApps
import com.obvomex.wishapos.R
import com.bumptech.glide.Glide
import java.util.ArrayList

class AppsPagesAdapter : RecyclerView.Adapter<AppsPagesAdapter.SingleItemRowHolder> {
    private val mContext: Context
    /**
     * The constructor stores the caller's list, not a copy, so adding or clearing here also
     * changes the caller's list.
     */
    private val datausersappsArraylist: ArrayList<DataUserApps>
    private val clickListener: ItemClickListener

    private lateinit var onItemClickListener: ItemClickListener

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    constructor(
        mContext: Context,
        datausersappsArraylist: ArrayList<DataUserApps>,
        clickListener: ItemClickListener
    ) {
        this.mContext = mContext
        this.datausersappsArraylist = datausersappsArraylist
        this.clickListener = clickListener
    }

    inner class SingleItemRowHolder : RecyclerView.ViewHolder {

        val appImage: ImageView
        val appName: AppTextViewRegular
        val llapplist: LinearLayout

        constructor(view: View) : super(view) {
            appImage = view.findViewById(R.id.appImage) as ImageView
            appName = view.findViewById(R.id.appName) as AppTextViewRegular
            llapplist = view.findViewById(R.id.llapplist) as LinearLayout

            // adapterPosition is read when the tap happens, not when the holder is built, so it
            // gives the row's current place in the list.
            llapplist.setOnClickListener { view ->onItemClickListener.onItemClick(view, adapterPosition) }


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.apps_list_item, null)
        onItemClickListener = clickListener
        return SingleItemRowHolder(v)
    }

    override fun getItemCount(): Int {
        return datausersappsArraylist.size
    }

    override fun onBindViewHolder(itemHolder: SingleItemRowHolder, position: Int) {
        val uModel = datausersappsArraylist[position]

        var apis = Apis()
        itemHolder.appName.text = uModel.app_name
        // A row named exactly "Create New App" gets a light text colour and the create_new
        // drawable. For other rows, an image of "amsdemoapp" shows the bundled demo icon, and any
        // other value is loaded by Glide, with the placeholder drawable shown while loading and on
        // error.
        if (uModel.app_name?.equals("Create New App") == true) {
            itemHolder.appName.setTextColor(Color.parseColor("#BCC7E6"))
            Glide.with(mContext).load("")
                .placeholder(R.drawable.create_new).into(itemHolder.appImage)
        } else {
            if (uModel.image.equals("amsdemoapp")) {
                Glide.with(mContext).load("")
                    .placeholder(R.drawable.demo_app_icon).into(itemHolder.appImage)
            } else {
                Glide.with(mContext).load(uModel.image)
                    .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                    .into(itemHolder.appImage);
            }
        }
    }

    fun addModel(model: DataUserApps) {
        datausersappsArraylist.add(model)
        // The new item goes at the end, so if the list held 3 items it lands at index 3, and only
        // that row is announced.
        notifyItemInserted(datausersappsArraylist.size - 1)
    }

    fun removeAll() {
        datausersappsArraylist.clear()
        notifyDataSetChanged()

    }


    // Appends a placeholder item that serves as the loading footer
    fun addLoadingFooter() {
        addModel(DataUserApps("", "1234", 0, "", "", 0))
    }

    fun removeLoadingFooter() {

        // Removes whatever item is last, so call this only right after addLoadingFooter with
        // nothing appended since. On an empty list the index is -1 and getProduct throws.
        val position = datausersappsArraylist.size - 1
        val model = getProduct(position)

        if (model != null) {
            datausersappsArraylist.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getProduct(position: Int): DataUserApps {
        return datausersappsArraylist[position]
    }


    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }


}
