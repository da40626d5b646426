/*
 * Shows background color choices as circles and tracks the chosen one by its list position in
 * selectedColor. Clicks go through the view holder, which updates selectedColor, redraws the old
 * and new rows with a Unit payload, and then passes the clicked model to the listener. Types 1 and
 * 2 clear the selection instead of taking it.
 */
package com.lanlario.ui.style.addstyle.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.style.addstyle.ColorSelectionCallBack
import com.lanlario.ui.style.addstyle.model.BgColorDataModel
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.visible
import kotlinx.android.synthetic.main.item_bg_color_circle.view.*
import java.util.ArrayList

class BgColorListAdapter(
   private var bgColorList: ArrayList<BgColorDataModel>,
   private var selectedColor: Int,
    private val listener: ColorSelectionCallBack
) : RecyclerView.Adapter<BgColorListAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return bgColorList.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bg_color_circle, parent, false)
        return ViewHolder(view)
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(bgColorList[position])
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setSafeOnClickListener {
                val dataModel = bgColorList[adapterPosition]
                // type 1: no color, type 2: color picker; anything else is a selectable color resource
                when (dataModel.type) {
                    1 -> {
                        unCheckedItem()
                    }
                    2 -> {
                        unCheckedItem()
                    }
                    else -> {
                        // Redraw the old row first, then move the selection and redraw the new
                        // row, so the tick moves across; going from 3 to 5 rebinds rows 3 and 5.
                        notifyItemChanged(selectedColor, Unit)
                        selectedColor = adapterPosition
                        notifyItemChanged(selectedColor, Unit)
                    }
                }
                // The listener is told after the selection update, whatever the type.
                listener.onColorClick(dataModel)
            }
        }

        fun bind(dataModel: BgColorDataModel) {
            when (dataModel.type) {
                1 -> {
                    itemView.cardBgColor.setCardBackgroundColor(dataModel.colorCode)
                    itemView.imgSelected.setImageResource(R.drawable.ic_diable_color)
                    itemView.imgSelected.visible()
                }
                2 -> {
                    itemView.cardBgColor.setCardBackgroundColor(dataModel.colorCode)
                    itemView.imgSelected.setImageResource(R.drawable.ic_color_picker_marker)
                    itemView.imgSelected.visible()
                }
                else -> {
                    // Here colorCode is read as a color resource id and resolved through the
                    // context, while types 1 and 2 pass it straight through as a color value.
                    itemView.cardBgColor.setCardBackgroundColor(
                        ContextCompat.getColor(
                            itemView.cardBgColor.context,
                            dataModel.colorCode
                        )
                    )
                    // Only the row whose position equals selectedColor shows the tick, and every
                    // other plain color row hides the marker.
                    if (selectedColor == adapterPosition) {
                        itemView.imgSelected.setImageResource(R.drawable.ic_selected_tick)
                        itemView.imgSelected.visible()
                    } else {
                        itemView.imgSelected.gone()
                    }
                }
            }
        }
    }

    /**
     * Clears the selection by setting -1, which matches no row, and redraws only the row that was
     * selected so its tick goes away.
     */
    fun unCheckedItem() {
        val previous = selectedColor
        selectedColor = -1
        notifyItemChanged(previous, Unit)
    }
}
