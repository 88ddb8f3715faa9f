/*
 * Lists connected stores, one row per country, with its name, store URL, flag and a checkbox
 * marking the selected site. The flag is loaded with Glide from the selected store's flag base URL
 * plus the lowercased ISO code and ".png". The current choice is kept in shared preferences under
 * siteName and compared with each row's country name on bind. A checkbox tap records the row,
 * redraws the list, passes the row's client id and secret to SelectSite and saves the country
 * name.
 */
package com.obvomex.wishapos.NewScreens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.ModelClasses.StoreModel.multisite_connected_stores
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.SelectSite
import com.bumptech.glide.Glide

import java.util.Locale

class MultiSiteAdapter(private val mContext: Context, var multiSiteSetting: ArrayList<multisite_connected_stores>,var selectSite : SelectSite) :
    RecyclerView.Adapter<MultiSiteAdapter.ViewHolder>() {
    /**
     * -1 means no row has been tapped; it is only consulted while no site name is stored.
     */
    var pos:Int=-1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.multisite_item, parent, false)
        return ViewHolder(v)
    }
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView){
        var rv_grouppayment: RadioGroup?
        var flagImage : ImageView?
        var appName : TextView?
        var checkbox : CheckBox?
        var siteUrl : TextView?
        init {
            rv_grouppayment = itemView.findViewById(R.id.radio_group)
            flagImage = itemView.findViewById(R.id.flagImage)
            appName = itemView.findViewById(R.id.text_Appname)
            siteUrl = itemView.findViewById(R.id.siteUrl)
            checkbox = itemView.findViewById(R.id.brandcheck)
        }
    }

    override fun getItemCount(): Int {
        return multiSiteSetting.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: multisite_connected_stores = multiSiteSetting[position]
        holder.appName!!.text = model.country_name
        holder.siteUrl!!.text = model.store_url
        // Bind throws if there is no selected store, AWS directory or flag URL entry.
        val requestOptions = SharedPreference.getInstance().selectedStore!!.aws_directory!!.countriesFlagUrl!!
        // For ISO code "IN" the request is the flag base URL followed by "in.png"; a failed load
        // shows the placeholder.
        Glide.with(mContext).load(requestOptions.flag_url.toString()+model.country_iso.lowercase(Locale.getDefault())+".png")
            .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
            .into(holder.flagImage!!)

        var siteName=SharedPreference.getInstance().getString(Constants.siteName)
        // Both branches set the checkbox because a recycled holder keeps the checked state of the
        // row it showed before.
        if(siteName == model.country_name){
            holder.checkbox!!.isChecked = true
        }else{
            holder.checkbox!!.isChecked = false
        }

        holder.checkbox!!.setOnClickListener  {
            // adapterPosition is NO_POSITION (-1) when the row is no longer in the adapter, which
            // matches no row.
            pos = holder.adapterPosition
            notifyDataSetChanged()
            // Throws if the row has no client id or secret.
            selectSite.selectSite(model.client_id!!,model.client_secret!!)
            SharedPreference.getInstance().putString(Constants.siteName,model.country_name)
        }
        // Fallback for when no name is stored: the row at pos is selected, reported and saved, and
        // every other row writes an empty name, so the stored value depends on the order in which
        // rows are bound.
        if(siteName.isEmpty()) {
            if (pos == position) {
                holder.checkbox!!.isChecked = true
                selectSite.selectSite(model.client_id!!,model.client_secret!!)
                SharedPreference.getInstance().putString(Constants.siteName,model.country_name)
            } else {
                holder.checkbox!!.isChecked = false
                SharedPreference.getInstance().putString(Constants.siteName,"")
            }
        }

    }

}
