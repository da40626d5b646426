/*
 * Lists font entries, showing each entry's full name next to a one-character preview. Both texts
 * go through Constant.convert, with the entry's name as the second argument. A tap sends the
 * holder's current position and the matching entry to the listener.
 */
package com.lanlario.keyboardView.keyboardfontadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanlario.R
import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.utils.Constant
import com.lanlario.utils.OnItemClick
import com.lanlario.utils.setSafeOnClickListener
import kotlinx.android.synthetic.main.item_fonts_list_keyboard.view.*

class KeyBoardFontStyleAdapter(
    var fontList: ArrayList<MyFontDataModel>,
    var listener: OnItemClick<MyFontDataModel>
) :RecyclerView.Adapter<KeyBoardFontStyleAdapter.ViewHolder>(){

    override fun getItemCount(): Int {
        return fontList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fonts_list_keyboard,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder gets the entry itself, so bind never reads fontList.
        holder.bind(fontList[position])
    }
    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setSafeOnClickListener {

                listener.onItemClick(adapterPosition, fontList[adapterPosition])
            }
        }
        fun bind(model: MyFontDataModel) {

            view.tvFontName.text= Constant.convert(model.name,model.name)
            // Only the name's first character is converted, using the full name as the second
            // argument. An empty name makes first() throw, so every entry needs at least one
            // character.
            view.tvFont.text= Constant.convert(model.name.first().toString(),model.name)

        }

    }

}
