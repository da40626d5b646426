/*
 * Lists language codes for the "to" side as rows labelled with each code's locale display name,
 * passing row, refresh and remove taps to a LanguageItemClick with the row's position at the tap
 * and its code. addData replaces the list, removeItem drops one entry with a single-row animation,
 * and enableEdit sets a flag that every bind reads to show or hide the remove icon; the code
 * matches DownloadedLangFromAdapter apart from the row_language_item layout.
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

class DownloadedLangToAdapter(
    context: Context?,
    listener: LanguageItemClick
) : RecyclerView.Adapter<DownloadedLangToAdapter.ItemViewHolder>() {
    /**
     * The same instance is returned by getList, so outside edits change rows with no notify.
     */
    private var availableLanguages: ArrayList<String> = ArrayList()

    /**
     * Change it through enableEdit, because a direct write leaves bound rows showing the old icon
     * state.
     */
    var activeEditMode: Boolean = false

    var mContext: Context? = context

    var listenerData: LanguageItemClick = listener

    /**
     * An empty dataList clears the list; any call rebinds all rows without item animations.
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
            .inflate(R.layout.row_language_item, parent, false)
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
         * Listeners read holder.adapterPosition at tap time, which follows shifts from removeItem:
         * after index 1 is removed, the row bound at index 2 reports 1.
         */
        fun bind(data: String, position: Int, holder: ItemViewHolder) {

            if (activeEditMode) {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveLang).visible()
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveLang).gone()
            }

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
        // E.g. with 2 codes, position 2 is ignored and position 0 drops the first code.
        if (availableLanguages.isEmpty() || position >= availableLanguages.size) {
            return
        }
        availableLanguages.removeAt(position)
        notifyItemRemoved(position)
    }
}
