/*
 * Shows category rows in a RecyclerView and lets the user reorder and delete them in an edit mode.
 * The host fills the list with addData, switches modes with enableEdit, and gets row taps, delete
 * requests and the final order back through CategoryItemClick. In edit mode, pressing a row's
 * arrow icon asks the StartDragListener to start a drag, and the drag callback calls onRowMoved to
 * shift the item in the list. Leaving edit mode renumbers every model's category_position from
 * list order and reports the list.
 */
package com.lanlario.ui.category

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.utils.CategoryItemMoveCallback
import com.lanlario.utils.Constant
import com.lanlario.utils.StartDragListener
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.visible
import java.util.Collections

class CategoryItemAdapter(var mContext: Context, startDragListener: StartDragListener, val listener: CategoryItemClick) : RecyclerView.Adapter<CategoryItemAdapter.ItemViewHolder>(), CategoryItemMoveCallback.ItemTouchHelperContract {


    /**
     * Public and mutable; addData replaces its contents without notifying the view, so a rebind is
     * needed before the screen shows the change.
     */
    var list = ArrayList<CategoryItemModel>()
    /**
     * Read only inside bind, so a change shows up only after rows are rebound, which enableEdit
     * triggers with notifyDataSetChanged.
     */
    var activeEditMode: Boolean = false
    private var mStartDragListener: StartDragListener? = startDragListener

    /**
     * Both branches redraw every row so the remove icon and drag handle appear or disappear at
     * once; only leaving edit mode schedules the renumbering and report.
     */
    fun enableEdit(active: Boolean) {
        activeEditMode = active
        if (!activeEditMode) {
            notifyDataSetChanged()
            // The list is read when the one-second delay ends, so it reflects any change made in
            // that interval, and every model gets its current index, rows off screen too. Nothing
            // is reported when the list is empty.
            Handler(Looper.getMainLooper()).postDelayed({
                list.forEachIndexed { index, item -> item.category_position = index }
                if (list.isNotEmpty()) {
                    listener.onDragDropDone(list)
                }
            }, 1000)
        } else {
            notifyDataSetChanged()
        }
    }

    fun removeItem(position: Int) {
        // Any exception from removeAt is caught and logged, so a failed removal leaves the list
        // unchanged and sends no notification.
        try {
            if (list.isNotEmpty()) {
                if (position <= this.list.size) {
                    list.removeAt(position)
                    notifyItemRemoved(position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("TAg>>removeItem", e.localizedMessage ?: "")
        }
    }

    /**
     * Inserts at any index up to size, so the last row and the only row come back too.
     */
    fun restoreItem(item: CategoryItemModel, position: Int) {
        if (position <= list.size) {
            list.add(position, item)
            notifyItemInserted(position)
        }
    }


    /**
     * Returns the live list itself, not a copy, or null when it holds no items.
     */
    fun getData(): ArrayList<CategoryItemModel>? {
        return if (list.isNotEmpty()) {
            list
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_category_item, parent, false)
        return ItemViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val categoryItem: CategoryItemModel = list[position]
        holder.bind(categoryItem, position, holder)
    }

    /**
     * Clears first, so an empty dataList leaves the adapter empty.
     */
    fun addData(dataList: List<CategoryItemModel>) {
        list.clear()
        if (dataList.isNotEmpty()) {
            list.addAll(dataList)
        }
    }

    /**
     * Only the stored name changes; rows with categoryId secureCategoryId, 2 or 3 show a fixed
     * string in bind, so renaming them leaves their visible text as before.
     */
    fun updateData(categoryName: String, position: Int) {
        if (list.isNotEmpty()) {
            if (position < list.size) {
                list[position].categoryName = categoryName
                notifyItemChanged(position)
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var isSelected: Boolean = true

        fun bind(data: CategoryItemModel, position: Int, holder: ItemViewHolder) {

            // Writes the bound index back into the model, so category_position follows the
            // on-screen order as rows are rebound; enableEdit writes it for the whole list.
            data.category_position = position
            // Three ids map to localized names from resources; every other id shows the name
            // stored in the model.
            when (data.categoryId) {
                Constant.secureCategoryId -> {
                    itemView.findViewById<AppCompatTextView>(
                        R.id.tvCategoyName
                    ).text = mContext.getString(R.string.category_secure)
                }

                2 -> {
                    itemView.findViewById<AppCompatTextView>(
                        R.id.tvCategoyName
                    ).text = mContext.getString(R.string.category_media)
                }

                3 -> {
                    itemView.findViewById<AppCompatTextView>(
                        R.id.tvCategoyName
                    ).text = mContext.getString(R.string.category_friends)
                }

                else -> {
                    itemView.findViewById<AppCompatTextView>(
                        R.id.tvCategoyName
                    ).text = data.categoryName
                }
            }
            // The count is passed as text into the phrases_count format string.
            itemView.findViewById<AppCompatTextView>(R.id.tvPhaseCount)
                .setText(
                    mContext.resources.getString(
                        R.string.phrases_count,
                        data.phraseCount.toString()
                    )
                )


            // The tap reports the position captured when the row was bound, 300 ms later, on the
            // looper of the thread that ran bind.
            itemView.findViewById<LinearLayoutCompat>(R.id.llCategoryItem)
                .setOnClickListener {
                    Handler().postDelayed({
                        listener.onCategoryItemClick(position, data)
                    }, 300)
                }

            if (activeEditMode) {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveRound).visible()
                itemView.findViewById<AppCompatImageView>(R.id.ic_arrow)
                    .setImageResource(R.drawable.ic_reorder)
                // ACTION_DOWN on the handle starts the drag; returning false lets the same event
                // go on to the view's other handlers.
                itemView.findViewById<AppCompatImageView>(R.id.ic_arrow)
                    .setOnTouchListener { _: View?, event: MotionEvent ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            mStartDragListener!!.requestDrag(holder)
                        }
                        false
                    }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveRound).gone()
                itemView.findViewById<AppCompatImageView>(R.id.ic_arrow)
                    .setImageResource(R.drawable.ic_arrow_right)
                // Clearing the touch listener stops recycled rows from starting drags once edit
                // mode is off.
                itemView.findViewById<AppCompatImageView>(R.id.ic_arrow).setOnTouchListener(null)
            }
            // The delete handler is attached only when the remove icon is visible, which happens
            // in edit mode. It reports the row's position at the tap, since removing a row above
            // does not rebind the rows below.
            if (itemView.findViewById<AppCompatImageView>(R.id.ivRemoveRound).visibility == View.VISIBLE) {
                itemView.findViewById<AppCompatImageView>(R.id.ivRemoveRound).setSafeOnClickListener {
                    listener.onClickDelete(data, holder.adapterPosition)
                }
            }
        }
    }

    /**
     * Moves one item by swapping it with each neighbour in turn. For example, from 1 to 3 swaps
     * (1,2) then (2,3), so the item ends at index 3 and the items at 2 and 3 shift up one place.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // 1. Update the systems model
        if (fromPosition < list.size || toPosition < list.size) {
            if (fromPosition < toPosition) {
                for (i: Int in fromPosition until toPosition) {
                    Collections.swap(list, i, i + 1)
                }
            } else {
                for (i: Int in fromPosition downTo (toPosition + 1)) {
                    Collections.swap(list, i, i - 1)
                }
            }

            // 2. Update the adapter
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    /**
     * Empty hook: nothing changes when a row is picked up for dragging.
     */
    override fun onRowSelected(myViewHolder: ItemViewHolder?) {
    }

    /**
     * Empty hook: nothing changes when a dragged row is let go.
     */
    override fun onRowClear(myViewHolder: ItemViewHolder?) {
    }

    /**
     * Implemented by the host to react to taps, delete requests and the final order after editing.
     */
    interface CategoryItemClick {
        fun onCategoryItemClick(position: Int, data: CategoryItemModel)
        fun onClickDelete(data: CategoryItemModel, position: Int)
        fun onDragDropDone(list: ArrayList<CategoryItemModel>)
    }
}
