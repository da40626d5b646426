/*
 * Binds a list of phrase models to image rows and switches every row between a normal look and an
 * edit look with a remove button and a drag handle. A touch on the handle in edit mode asks the
 * start-drag listener to drag that holder; the touch helper then calls onRowMoved, which reorders
 * phrasesList to match the drag. Image clicks and remove clicks go to the PhraseItemClick
 * listener. addData replaces the list contents without notifying the adapter.
 */
package com.lanlario.ui.mediacategory

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.category.phrases.PhrasesAdapter
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.utils.PhrasesItemMoveCallback
import com.lanlario.utils.StartPhrasesDragListener
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.visible
import java.util.Collections

/**
 * Shows the image phrases of a media category; in edit mode rows can be reordered and deleted.
 * */
class MediaPhrasesAdapter(
    var mContext: Context,
    startDragListener: StartPhrasesDragListener,
    val listener: PhrasesAdapter.PhraseItemClick
) : RecyclerView.Adapter<MediaPhrasesAdapter.ItemViewHolder>(),
    PhrasesItemMoveCallback.ItemTouchHelperContract {
    /**
     * Read by bind on every rebind, so setting it directly changes only rows bound afterwards;
     * enableEdit sets it and rebinds all rows.
     */
    var activeEditMode = false
    /**
     * Used with a non-null assertion in bind when a drag starts.
     */
    private var mStartDragListener: StartPhrasesDragListener? = startDragListener

    fun addData(dataList: List<PhrasesItemModel>) {
        if (phrasesList != null) {
            phrasesList.clear()
            phrasesList.addAll(dataList)
        }
    }

    /**
     * Both branches rebind every row so the remove button and handle icon follow the mode. When
     * editing ends, every model gets its current index and the order is reported through
     * onDragDropDone 1000 ms later on the main thread.
     */
    fun enableEdit(active: Boolean) {
        activeEditMode = active
        if (!active) {
            notifyDataSetChanged()
            // The list is read when the runnable runs, so moves or removals made within the 1000
            // ms are included in the reported order.
            Handler(Looper.getMainLooper()).postDelayed({
                phrasesList.forEachIndexed { index, item -> item.phrases_position = index }
                listener.onDragDropDone(
                    phrasesList
                )
            }, 1000)
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Only the removed row is notified, so rows below it keep the position they were bound with
     * until they are rebound.
     */
    fun removeItem(position: Int) {
        phrasesList.removeAt(position)
        notifyItemRemoved(position)
    }

    var phrasesList: ArrayList<PhrasesItemModel> = ArrayList()

    /**
     * Returns the adapter's own list, not a copy, so callers that change it change what the
     * adapter shows.
     */
    val data: ArrayList<PhrasesItemModel>
        get() {
            return this.phrasesList
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_media_phrases_item, parent, false)
        return ItemViewHolder(view)
    }


    override fun getItemCount(): Int {
        return phrasesList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = phrasesList[position]
        holder.bind(data, position, holder)
    }

    /**
     * Swapping neighbours one step at a time removes the item and reinserts it at the target. For
     * example, moving from 1 to 3 swaps (1,2) and then (2,3): the item ends at 3, and the items
     * that were at 2 and 3 move up to 1 and 2.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(phrasesList, i, i + 1)
            }
        } else {
            // Moving up, for example from 3 to 1, swaps (3,2) and then (2,1).
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(phrasesList, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowSelected(myViewHolder: PhrasesAdapter.ItemViewHolder) {

    }

    override fun onRowClear(myViewHolder: PhrasesAdapter.ItemViewHolder) {
    }

    inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(
            data: PhrasesItemModel,
            position: Int,
            holder: ItemViewHolder
        ) {
            itemView.findViewById<AppCompatImageView>(R.id.tvPhrasesImage).setImageURI(data.img?.toUri())
            // Only rows on screen are rebound; enableEdit writes the order of the whole list.
            data.phrases_position = position
            itemView.findViewById<AppCompatImageView>(R.id.tvPhrasesImage).setOnClickListener {
                listener.onPhraseItemClick(
                    data
                )
            }

            // Both branches set the handle icon and its touch listener so recycled views do not
            // keep the other mode's look or drag.
            if (activeEditMode) {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveRound).visible()
                itemView.findViewById<AppCompatImageView>(R.id.ic_arrow).setImageResource(R.drawable.ic_reorder)
                // The holder is passed in so the drag listener gets the row's own holder.
                itemView.findViewById<AppCompatImageView>(R.id.ic_arrow).setOnTouchListener { _, event: MotionEvent ->
                    if (event.action == MotionEvent.ACTION_DOWN) mStartDragListener!!.requestPhrasesDrag(
                        holder
                    )
                    // Returning false leaves the touch unconsumed, so the view's own handling of
                    // the event still runs.
                    false
                }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveRound).gone()
                itemView.findViewById<AppCompatImageView>(R.id.ic_arrow).setImageResource(R.drawable.ic_arrow_right)
                itemView.findViewById<AppCompatImageView>(R.id.ic_arrow).setOnTouchListener(null)
            }
            // Reads the visibility that was just set, so a delete listener is attached only when
            // the row is bound in edit mode.
            if (itemView.findViewById<AppCompatImageView>(R.id.ivRemoveRound).isVisible)
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveRound).setSafeOnClickListener {
                    // adapterPosition is read at click time, so it accounts for moves and removals
                    // made after this row was bound.
                    listener.onClickDelete(data, holder.adapterPosition)
                }
        }
    }
}
