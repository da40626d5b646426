/*
 * Shows a list of language codes as rows labeled with their locale display names, and reports row
 * taps and remove-icon taps to a LanguageItemClick listener. The owner fills the list with
 * addData, switches edit mode with enableEdit to show or hide each row's remove icon, and after a
 * delete callback can call removeItem to drop that row.
 */
package com.lanlario.ui.language.langdownloaded

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.visible
import java.util.Locale

@SuppressLint("SetTextI18n")
class DownloadedLangAdapter(context: Context?, listener: LanguageItemClick) :
    RecyclerView.Adapter<DownloadedLangAdapter.ItemViewHolder>() {

    var mContext: Context? = context
    var listenerData: LanguageItemClick = listener
    private var availableLanguages = ArrayList<String>()
    var activeEditMode: Boolean = false

    /**
     * Replaces the whole list, and leaves it empty when the input is empty; it does not notify the
     * RecyclerView, so the caller must refresh the view after calling it.
     */
    fun addData(dataList: List<String>) {
        availableLanguages.clear()
        if (dataList.isNotEmpty()) {
            availableLanguages.addAll(dataList)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.row_language_item, parent, false)
        return ItemViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(availableLanguages[position], position, holder)
    }

    override fun getItemCount(): Int {
        return availableLanguages.size
    }

    /**
     * Redraws every row so that bind shows or hides each remove icon for the new mode.
     */
    fun enableEdit(active: Boolean) {
        this.activeEditMode = active
        notifyDataSetChanged()
    }

    /**
     * Positions past the end are ignored: with three items, position 3 changes nothing. Only the
     * removed row is animated out.
     */
    fun removeItem(position: Int) {
        if (availableLanguages.isNotEmpty()) {
            if (position < availableLanguages.size) {
                availableLanguages.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(data: String, position: Int, holder: ItemViewHolder) {
            if (activeEditMode) {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveLang).visible()
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveLang).gone()
            }
            // The code becomes its display name in the default locale, so "fr" shows as "French"
            // on an English device.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvLangName).text =
                Locale(availableLanguages[position]).displayName
            // adapterPosition is read at tap time rather than at bind, so it stays current after
            // earlier rows are removed.
            holder.itemView.setOnClickListener {
                listenerData.onLanguageItemClick(holder.adapterPosition, data)
            }
            itemView.findViewById<AppCompatImageView>(R.id.ivRemoveLang)!!.setSafeOnClickListener {
                listenerData.onLanguageClickDelete(holder.adapterPosition, data)
            }
        }
    }

    /**
     * Both callbacks receive the row's position at the tap and the language code it shows.
     */
    interface LanguageItemClick {
        fun onLanguageItemClick(position: Int, data: String)
        fun onLanguageClickDelete(position: Int, data: String)
    }

}
