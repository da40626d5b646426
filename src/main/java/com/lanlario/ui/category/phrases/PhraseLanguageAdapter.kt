/*
 * Shows a list of languages in which one row at a time is highlighted. A click clears every item's
 * isSelected flag, sets it on the clicked item, and redraws the previous and the new row. It then
 * centres that row through the snap helper and reports the position and item to the listener. bind
 * reads only the item's flags, so the highlight follows the data rather than holder state.
 */
package com.lanlario.ui.category.phrases

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.utils.CenterSnapHelper
import com.lanlario.utils.OnItemClick
import java.util.Locale

class PhraseLanguageAdapter(
    snapHelper: CenterSnapHelper,
    listener: OnItemClick<MyLanguage>
) :
    RecyclerView.Adapter<PhraseLanguageAdapter.ItemViewHolder>() {

    var downloadedLanguages: ArrayList<MyLanguage> = ArrayList()
    var listenerData: OnItemClick<MyLanguage> = listener
    var mySnapHelper: CenterSnapHelper = snapHelper
    /**
     * Adapter position of the row last highlighted, kept so the next click can redraw it; it is -1
     * until the first click.
     */
    var selectedItem = -1

    inner class ItemViewHolder(private val binding: View) :
        RecyclerView.ViewHolder(binding) {

        init {
            binding.setOnClickListener {
                // A holder whose row is being removed or not yet laid out has no position, and the
                // click is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                for (value in downloadedLanguages) {
                    value.isSelected = false
                }
                downloadedLanguages[adapterPosition].isSelected = true

                // The Unit payload lets the default item animator rebind the existing holder
                // instead of cross-fading a copy; onBindViewHolder ignores the payload and rebinds
                // fully.
                notifyItemChanged(
                    selectedItem,
                    Unit
                )
                selectedItem = adapterPosition
                notifyItemChanged(selectedItem, Unit)
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    mySnapHelper.scrollTo(adapterPosition, true)
                }
                listenerData.onItemClick(
                    adapterPosition,
                    downloadedLanguages[adapterPosition]
                )
            }
        }

        fun bind(data: MyLanguage) {
            // An id of -1 marks the "no selection" entry, which shows a fixed string instead of a
            // language name.
            if (data.id == -1) {
                binding.findViewById<AppCompatTextView>(R.id.tvName).text =
                    binding.findViewById<AppCompatTextView>(R.id.tvName).context.getString(R.string.no_selection)
            } else {
                // The code is read as a language code, so "fr" shows as French on an
                // English-language device.
                binding.findViewById<AppCompatTextView>(R.id.tvName).text =
                    Locale(data.languageToCode).displayName
            }

            // Both branches set both the background and the text colour, so a recycled holder
            // never keeps the previous row's look.
            if (data.isSelected) {
                binding.findViewById<AppCompatTextView>(R.id.tvName)
                    .setBackgroundResource(R.drawable.rounded_lang_shape)
                binding.findViewById<AppCompatTextView>(R.id.tvName).setTextColor(
                    ContextCompat.getColor(
                        binding.findViewById<AppCompatTextView>(R.id.tvName).context,
                        R.color.textBlack
                    )
                )
            } else {
                binding.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundResource(
                    R.color.textWhite
                )
                binding.findViewById<AppCompatTextView>(R.id.tvName).setTextColor(
                    ContextCompat.getColor(
                        binding.findViewById<AppCompatTextView>(R.id.tvName).context,
                        R.color.lang_background
                    )
                )
            }
        }
    }

    override fun getItemCount() = downloadedLanguages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_langauge_name_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val dataModel = downloadedLanguages[position]
        holder.bind(dataModel)

    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun addData(dataList: List<MyLanguage>) {
        downloadedLanguages.clear()
        downloadedLanguages.addAll(dataList)
        notifyDataSetChanged()
    }

}
