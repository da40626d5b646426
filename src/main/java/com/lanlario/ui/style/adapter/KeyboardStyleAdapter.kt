/*
 * Lists the custom keyboard styles as cards. Each card holds a horizontal list of four sample
 * phrases, drawn by StylePhasesAdapter in that style's colours. Card, edit and delete clicks go to
 * KeyBoardStyleCallBack. selectedPos marks which card shows the selected tag; a card click moves
 * it and unSelectAll clears it, each refreshing only the rows involved. addData replaces the whole
 * list.
 */
package com.lanlario.ui.style.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.category.phrases.SinglePhrasesItemModel
import com.lanlario.ui.style.model.MyKeyBoardStyleModel
import com.lanlario.utils.bgColor
import com.lanlario.utils.setSafeOnClickListener

/**
 * One card per custom style, a small keyboard painted with it. selectedPos is -1 when none is
 * selected.
 */
class KeyboardStyleAdapter(
    list: List<MyKeyBoardStyleModel>,
    private val listener: KeyBoardStyleCallBack,
    private var selectedPos: Int
) : RecyclerView.Adapter<KeyboardStyleAdapter.ItemViewHolder>() {

    // A copy, because the caller hands back the same list instance to addData.
    private val myKeyboardList = ArrayList(list)

    /**
     * onKeyBoardStyleClick also receives the whole list and the clicked position.
     */
    interface KeyBoardStyleCallBack {
        fun onKeyBoardStyleClick(
            data: MyKeyBoardStyleModel,
            myKeyboardList: List<MyKeyBoardStyleModel>,
            parentPosition: Int
        )

        fun editMyStyle(myKeyBoardStyleModel: MyKeyBoardStyleModel)
        fun deleteMyStyle(myKeyBoardStyleModel: MyKeyBoardStyleModel)
    }

    override fun getItemCount() = myKeyboardList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_my_keyboard_style, parent, false)
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(myKeyboardList[position])
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * One nested adapter per holder, built once and restyled in each bind, so rebinding a
         * recycled card only changes its colours and sizes.
         */
        private val phrasesAdapter = StylePhasesAdapter(
            arrayListOf(SinglePhrasesItemModel("Home", "Email", "Name", "Phone")),
            itemView.context, 1f, 12f
        )

        init {
            itemView.findViewById<RecyclerView>(R.id.rvStylePhrases).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = phrasesAdapter
            }
            itemView.findViewById<View>(R.id.cardMyStyle).setSafeOnClickListener {
                // Clicking the card that is already selected skips the refresh but still calls the
                // listener. The Unit payload lets the item animator reuse the same holder instead
                // of cross-fading a new one.
                if (adapterPosition != selectedPos) {
                    notifyItemChanged(selectedPos, Unit)
                    selectedPos = adapterPosition
                    notifyItemChanged(selectedPos, Unit)
                }
                // adapterPosition is read at click time, so it follows any moves made after the
                // bind.
                listener.onKeyBoardStyleClick(myKeyboardList[adapterPosition], myKeyboardList, adapterPosition)
            }
            itemView.findViewById<View>(R.id.tvEditStyle).setSafeOnClickListener {
                listener.editMyStyle(myKeyboardList[adapterPosition])
            }
            itemView.findViewById<View>(R.id.tvDeleteStyle).setSafeOnClickListener {
                listener.deleteMyStyle(myKeyboardList[adapterPosition])
            }
        }

        fun bind(data: MyKeyBoardStyleModel) {
            // Color.parseColor throws IllegalArgumentException on a string it can't read, and
            // toFloat throws NumberFormatException on a non-numeric size or transparency.
            val btnColor = Color.parseColor(data.btnColor)
            val fontColor = Color.parseColor(data.fontColor)
            // btnTransparency is a percentage: "80" gives a view alpha of 0.8.
            val alpha = data.btnTransparency.toFloat() * 0.01f
            itemView.findViewById<View>(R.id.llStylePreview)
                .setBackgroundColor(Color.parseColor(data.keyBoardBackgroundColor))
            itemView.findViewById<TextView>(R.id.tvStyleSpace).apply {
                bgColor(btnColor)
                setTextColor(fontColor)
                this.alpha = alpha
                textSize = data.fontSize.toFloat()
            }
            // The same values go to the sample phrases, so they match the space key above them.
            phrasesAdapter.transparency = alpha
            phrasesAdapter.fontSize = data.fontSize.toFloat()
            phrasesAdapter.textColor = fontColor
            phrasesAdapter.changeBackGroundColor(btnColor)
            // Taken from selectedPos, so the refreshes in the click handler and in unSelectAll
            // show or hide the tag.
            itemView.findViewById<View>(R.id.tvSelectedTag).visibility =
                if (selectedPos == adapterPosition) View.VISIBLE else View.GONE
        }
    }

    fun addData(list: List<MyKeyBoardStyleModel>) {
        // Copies first so that, if list is myKeyboardList itself, clear() does not empty the
        // source before addAll.
        val copy = ArrayList(list)
        myKeyboardList.clear()
        myKeyboardList.addAll(copy)
        notifyDataSetChanged()
    }

    fun unSelectAll() {
        // Refreshes only when a card was selected, hiding the tag on that one card.
        if (selectedPos != -1) {
            val previous = selectedPos
            selectedPos = -1
            notifyItemChanged(previous, Unit)
        }
    }
}
