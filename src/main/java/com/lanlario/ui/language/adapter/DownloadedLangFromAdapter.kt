/*
 * Keeps a list of language codes and shows each as a row with its locale display name, handing
 * row, refresh and remove taps to a LanguageItemClick. addData swaps the whole list, removeItem
 * drops one entry with a single-row animation, and enableEdit sets a flag that each bind reads to
 * show or hide the remove icon.
 */
package com.lanlario.ui.language.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.visible
import java.util.Locale

/**
 * Shows language codes in the "from" rows. Row, refresh and remove taps pass the row's position at
 * the tap and its code to the listener.
 */
class DownloadedLangFromAdapter(
    context: Context?,
    listener: LanguageItemClick
) : RecyclerView.Adapter<DownloadedLangFromAdapter.ItemViewHolder>() {
    /**
     * getList hands out this same instance, so edits made through it change the rows without any
     * notify call.
     */
    private var availableLanguages: ArrayList<String> = ArrayList()

    /**
     * Set it through enableEdit so that rows already on screen are rebound.
     */
    var activeEditMode: Boolean = false

    var mContext: Context? = context

    var listenerData: LanguageItemClick = listener

    /**
     * Replaces rather than appends, so an empty list clears every row.
     */
    fun addData(dataList: List<String>) {
        availableLanguages.clear()
        if (dataList.isNotEmpty()) {
            availableLanguages.addAll(dataList)
        }
        notifyDataSetChanged()
    }

    fun getList(): ArrayList<String> {
        return availableLanguages
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.row_language_item_from, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(availableLanguages[position], position, holder)
    }

    override fun getItemCount(): Int {
        return availableLanguages.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Taps read holder.adapterPosition rather than capturing position, since rows below a
         * removeItem shift without being rebound; e.g. after removing index 1 of three, the old
         * index-2 row reports 1.
         */
        fun bind(data: String, position: Int, holder: ItemViewHolder) {
            if (activeEditMode) {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveLang).visible()
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveLang).gone()
            }
            // The code is shown in the device's default locale, e.g. "de" as "German" on an
            // English device.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvLangName).text =
                Locale(data).displayName
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.llParentItem).setOnClickListener {
                listenerData.onLanguageItemClick(holder.adapterPosition, data)
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.ic_Refresh).setOnClickListener {
                listenerData.onLanguageRefreshClick(holder.adapterPosition, data)
            }
            itemView.findViewById<AppCompatImageView>(R.id.ivRemoveLang).setSafeOnClickListener {
                listenerData.onLanguageDeleteClick(holder.adapterPosition, data)
            }
        }
    }

    interface LanguageItemClick {
        fun onLanguageItemClick(position: Int, data: String)
        fun onLanguageRefreshClick(position: Int, data: String)
        fun onLanguageDeleteClick(position: Int, data: String)
    }

    fun enableEdit(active: Boolean) {
        activeEditMode = active
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        // With 3 codes, removeItem(3) returns at once while removeItem(1) drops the middle code
        // and animates just that row.
        if (availableLanguages.isEmpty() || position >= availableLanguages.size) {
            return
        }
        availableLanguages.removeAt(position)
        notifyItemRemoved(position)
    }
}
