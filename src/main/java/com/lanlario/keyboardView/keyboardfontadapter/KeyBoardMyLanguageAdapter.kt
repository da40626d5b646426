/*
 * Shows languages with duplicate names merged, each row giving the name and its languageToCode in
 * the font-row layout. The merged list is built once, when the adapter is created. All counting,
 * binding and taps use that list, not languageList.
 */
package com.lanlario.keyboardView.keyboardfontadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanlario.R
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.utils.OnItemClick
import com.lanlario.utils.setSafeOnClickListener
import kotlinx.android.synthetic.main.item_fonts_list_keyboard.view.*

class KeyBoardMyLanguageAdapter( var languageList: ArrayList<MyLanguage>, var context: Context,
                                 var layoutInflater: LayoutInflater,
                                 var listener: OnItemClick<MyLanguage>
) :RecyclerView.Adapter<KeyBoardMyLanguageAdapter.ViewHolder>() {
    
    // Keeps the first entry for each name, in list order; for example [A(en), B(fr), A(de)]
    // becomes [A(en), B(fr)], so there are 2 rows. Later changes to languageList do not reach this
    // list.
    var distinctLanguages: List<MyLanguage> = languageList.distinctBy { it.name }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows are inflated with the injected layoutInflater, not one taken from the parent's
        // context.
        val itemView =  layoutInflater.inflate(R.layout.item_fonts_list_keyboard, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.itemView.tvFontName.text=distinctLanguages[position].name
        holder.itemView.tvFont.text=distinctLanguages[position].languageToCode
        // A new listener is set each time a row is bound, replacing the one from the view's
        // earlier use. It captures the bound position, so a tap reports that index into
        // distinctLanguages.
        holder.itemView.setSafeOnClickListener {

            listener.onItemClick(position, distinctLanguages[position])
        }
    }

    override fun getItemCount(): Int {
        return distinctLanguages.size
    }
}
