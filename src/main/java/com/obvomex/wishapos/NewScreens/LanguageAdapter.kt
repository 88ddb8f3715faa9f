/*
 * Shows a list of LanguageModel rows, each with a checkbox, and checks the row whose code matches
 * the language code stored in SharedPreference. Tapping a checkbox records that row's position,
 * saves its code and title, rebinds every row through notifyDataSetChanged, and passes the code to
 * the SelectLanguage callback. Each bind reads the stored code again, so the checked state follows
 * the saved preference rather than the checkbox's own state.
 */
package com.obvomex.wishapos.NewScreens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

class LanguageAdapter(
    private val mContext: Context,
    private val languageList: Array<LanguageModel>,
    var languageClick: SelectLanguage
) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    private var lastCheckedRB: RadioButton? = null
    /**
     * Adapter position of the last tapped row; -1 means nothing has been tapped yet and matches no
     * row.
     */
    var pos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.language_items, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return languageList.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model= languageList[position!!]

        holder.languageName!!.text=model.name
        holder.languageTitle!!.text=model.title

        // Read on every bind so that a code saved by a tap shows up in the rebind that
        // notifyDataSetChanged starts.
        val languageCode=SharedPreference.getInstance().getString(Constants.languageCode)

        if(languageCode==model.code){
            holder.checkbox!!.isChecked=true
        }
        else {
            holder.checkbox!!.isChecked=false
        }

        // A new listener is set on each bind and replaces the one from the holder's earlier row,
        // so model always refers to the row now shown.
        holder.checkbox!!.setOnClickListener{

            // Uses the holder's current adapter position instead of the position captured at bind
            // time, which can go stale.
            pos = holder.adapterPosition
            notifyDataSetChanged()
            SharedPreference.getInstance().putString(Constants.languageCode, model.code)
            SharedPreference.getInstance().putString(Constants.languageTitle, model.title)
            languageClick.languageClick(model.code!!)
        }


        // No saved language yet: keep the selection in sync with the clicked row
        if(languageCode!!.isEmpty()){
            // Reached only when the stored code was empty at bind time; the tapped row keeps its
            // check and saves its code again.
            if (pos == position) {
                holder.checkbox!!.isChecked = true
                languageClick.languageClick(model.code!!)
                SharedPreference.getInstance().putString(Constants.languageCode, model.code)
                SharedPreference.getInstance().putString(Constants.languageTitle, model.title)
            } else {
                holder.checkbox!!.isChecked = false
                SharedPreference.getInstance().putString(Constants.languageCode,"")
            }
        }




    }

    /**
     * Looks up the row's views once when it is inflated, so binding does not repeat the
     * findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var languageName: TextView? = null
        var languageTitle: TextView? = null
        var checkbox:CheckBox?=null
        var rv_grouppayment: RadioGroup? = null
        init {
            rv_grouppayment =itemView.findViewById(R.id.radio_group)
            languageName=itemView.findViewById(R.id.languageName)
            languageTitle=itemView.findViewById(R.id.langaugeTitle)
            checkbox=itemView.findViewById(R.id.languagecheck)
        }
    }

}
