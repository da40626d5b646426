/*
 * Shows a list of font entries as cards, each with the entry's name run through Constant.convert.
 * The text colour, card background and card alpha come from the constructor and are the same for
 * every row. A tap sends the row's position and entry to the listener. The adapter does not notify
 * itself when fontList or the style fields are reassigned.
 */
package com.lanlario.keyboardView.fullKeyboard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanlario.R
import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.utils.Constant
import com.lanlario.utils.OnItemClick
import com.lanlario.utils.bgColor
import com.lanlario.utils.setSafeOnClickListener
import kotlinx.android.synthetic.main.item_full_keyboard_font_list.view.*

class FullKeyBoardFontAdapter( var fontList: ArrayList<MyFontDataModel>, var fontColor: Int, var bg:Int, var bgAlpha: Float, var listener: OnItemClick<MyFontDataModel>) : RecyclerView.Adapter<FullKeyBoardFontAdapter.ViewHolder>() {
    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The position is read at tap time rather than bind time, so the reported index
            // follows any moves since the row was bound.
            view.setSafeOnClickListener {
                listener.onItemClick(
                    adapterPosition,
                    fontList[adapterPosition]
                )
            }
        }

        fun bind(pos: Int) {

            with(view){

                tvFont.setTextColor(fontColor)
                tvFont.text = Constant.convert(fontList[pos].name,fontList[pos].name)

                cardFont.bgColor(bg)
                // The alpha is set on the whole cardFont view, not folded into the bg colour.
                cardFont.alpha=bgAlpha


            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_full_keyboard_font_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return fontList.size
    }

}
