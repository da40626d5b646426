/*
 * Displays languages as rows showing each code's locale display name and highlights the one whose
 * isSelected flag is set. Selection lives in the Language objects of the caller's list, so tapping
 * a row changes those shared items. A tap clears every flag, sets the tapped one, redraws all rows
 * and asks the snap helper to centre that row. getSelectedLang reads the flags back, while
 * getSelectedLangName reads the last tapped position.
 */
package com.lanlario.ui.language.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.lanlario.R
import com.lanlario.ui.language.TranslateViewModel
import com.lanlario.utils.CenterSnapHelper
import com.lanlario.utils.OnItemClick

import java.util.Locale

class LanguageAdapter(
    var snapHelper: CenterSnapHelper,
    context: Context?,
    availableLanguages: List<TranslateViewModel.Language>,
    listener: OnItemClick<TranslateViewModel.Language>
) :
    RecyclerView.Adapter<LanguageAdapter.ItemViewHolder>() {

    var selectedItem: Int = RecyclerView.NO_POSITION
    var lang: List<TranslateViewModel.Language>
    /**
     * Index of the last tapped row; it starts at 0, so before any tap getSelectedLangName reports
     * the first language.
     */
    var clickPosition = 0
    var listenerData: OnItemClick<TranslateViewModel.Language>

    var mContext: Context?

    init {
        this.mContext = context
        this.lang = availableLanguages
        this.listenerData = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.row_langauge_name_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = lang[position]
        holder.bind(data, position, holder)
    }

    override fun getItemCount(): Int {
        return lang.size
    }


    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: TranslateViewModel.Language, position: Int, holder: ItemViewHolder) {

            // Locale display names follow the device's default locale, so code "fr" shows "French"
            // on an English device.
            itemView.findViewById<AppCompatTextView>(R.id.tvName).text =
                Locale(data.getCode()).displayName
            // Both branches set background and colour because a recycled row keeps the styling of
            // the row it showed before.
            if (data.isSelected) {
                itemView.findViewById<AppCompatTextView>(R.id.tvName)
                    .setBackgroundResource(R.drawable.rounded_lang_shape)
                itemView.findViewById<AppCompatTextView>(R.id.tvName)
                    .setTextColor(mContext?.resources?.getColor(R.color.textBlack)!!)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundResource(R.color.textWhite)
                itemView.findViewById<AppCompatTextView>(R.id.tvName)
                    .setTextColor(mContext?.resources?.getColor(R.color.lang_background)!!)
            }


            itemView.setOnClickListener {
                clickPosition = position
                // Read before the data-set change below, after which it is NO_POSITION until the
                // rows are bound again; it is NO_POSITION also for a row on its way out.
                val adapterPosition = holder.adapterPosition
                // After a tap exactly one language carries the flag, whatever state the list was
                // in.
                for (language in lang) {
                    language.isSelected = false
                }

                data.isSelected= true
                // A full redraw is needed because the previously highlighted row can be at any
                // position.
                notifyDataSetChanged() //re-draw

                if (adapterPosition != RecyclerView.NO_POSITION) {
                    snapHelper.scrollTo(adapterPosition, true)

                }
            }

        }
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)


    /**
     * Returns the last flagged language, or the first when none is flagged; with flags false,
     * true, false it returns the second. An empty list throws here. The translate direction is
     * written onto the returned shared item.
     */
    fun getSelectedLang(isTranslateTo: Boolean): TranslateViewModel.Language {
        var selectedLanguage = lang[0]
        for (i in lang.indices) {
            if (lang[i].isSelected) {

                selectedLanguage = lang[i]
            }
        }
        selectedLanguage.setTranslateTo(isTranslateTo)
        return selectedLanguage
    }

    /**
     * Goes by the tapped position, not the isSelected flags, so it can disagree with
     * getSelectedLang if flags change elsewhere.
     */
    fun getSelectedLangName(): String {
        return lang[clickPosition].getCode()
    }
}
