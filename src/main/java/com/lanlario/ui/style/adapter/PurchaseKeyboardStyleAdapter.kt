/*
 * Displays keyboard style previews in a RecyclerView and keeps one selected index that the adapter
 * and its view holders share. A card click moves the selection only when the category counts as
 * purchased and redraws the rows through payload notifications. It then always reports the click
 * to the callback. Binding shows the selected tag only for purchased categories, and unSelectAll
 * and setSelected let the host change the selection from outside.
 */
package com.lanlario.ui.style.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.lanlario.R
import com.lanlario.ui.style.model.KeyBoardData
import com.lanlario.utils.isPurchased
import com.lanlario.utils.setSafeOnClickListener

/**
 * A selected value of -1 means that no row is selected.
 */
class PurchaseKeyboardStyleAdapter(
    private val categoryType: String,
    private val keyboardStyleList: List<KeyBoardData>,
    private val listener: KeyBoardStylePurchaseCallBack,
    private var selected: Int = -1,
) : RecyclerView.Adapter<PurchaseKeyboardStyleAdapter.ItemViewHolder>() {
    interface KeyBoardStylePurchaseCallBack {
        fun onKeyBoardStylePurchaseClick(position: Int, data: KeyBoardData, categoryType: String)
    }

    override fun getItemCount() = keyboardStyleList.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.purchase_keyboard_item, parent, false)
        )


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(keyboardStyleList[position])
    }

    inner class ItemViewHolder(private val binding: View) : RecyclerView.ViewHolder(binding) {
        init {
            binding.findViewById<CardView>(R.id.llKeyboardParent).setSafeOnClickListener{
                // Clicking the row that is already selected skips the redraw but still reaches the
                // listener.
                if (adapterPosition != selected && categoryType.isPurchased()
                ) {
                    // Notifying the old index before reassigning selected makes both the previous
                    // and the new row rebind their tag.
                    notifyItemChanged(selected, Unit)
                    selected = adapterPosition
                    notifyItemChanged(selected, Unit)
                }
                listener.onKeyBoardStylePurchaseClick(
                    position = adapterPosition,
                    data = keyboardStyleList[adapterPosition],
                    categoryType
                )
            }
        }

        fun bind(data: KeyBoardData) {
            data.imgRes?.let {
                binding.findViewById<AppCompatImageView>(R.id.ivKeyBoard)
                    .setImageResource(it)
            }
            // For an unpurchased category the tag stays hidden, even at the selected index.
            if (categoryType.isPurchased()){
                binding.findViewById<TextView>(R.id.tvSelectedTag)
                    .visibility = if (selected==adapterPosition) View.VISIBLE else View.GONE
            }else{
                binding.findViewById<TextView>(R.id.tvSelectedTag)
                    .visibility = View.GONE
            }
        }
    }

    fun unSelectAll(){
        // Only the previously selected row is redrawn, and with nothing selected no notification
        // is sent.
        if (selected!=-1){
            val previous = selected
            selected=-1
            notifyItemChanged(previous, Unit)
        }
    }
    fun setSelected(pos:Int?){
        // A null pos is ignored, and only the new row is notified here, unlike the click path.
        pos?.let {
            selected=it
            notifyItemChanged(selected, Unit)
        }
    }
}
