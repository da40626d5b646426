package com.lanlario.ui.font.adapter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanlario.R
import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.utils.Constant
import com.lanlario.utils.StartDragListener
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.visible

import java.util.Collections

class MyFontListAdapter(
    var myFontList: ArrayList<MyFontDataModel>,
    var mContext: Activity,
    startDragListener: StartDragListener,
    var isMyFont: Boolean,
    val listener: FontItemClick
) : RecyclerView.Adapter<MyFontListAdapter.ViewHolder>(), ItemMoveCallback.ItemTouchHelperContract {
    private val TAG = this::class.java.name
    private var mStartDragListener: StartDragListener? = startDragListener


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface FontItemClick {
        fun onFontItemClick(
            position: Int,
            data: MyFontDataModel
        )

        fun onDragDropDone(
            list: ArrayList<MyFontDataModel>
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyFontListAdapter.ViewHolder {
        val inflater: LayoutInflater = this.mContext.layoutInflater
        val listItem: View = inflater.inflate(R.layout.item_my_font_list, parent, false)
        return MyFontListAdapter.ViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: MyFontListAdapter.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvFontType).setText(
            Constant.convert(
                myFontList.get(position).name,
                myFontList.get(position).name
            )
        )
        // The stored position is the index of the last bind; a drag's end sets it for every row.
        myFontList.get(position).my_font_position = position
        when (position) {
            // Only the last row hides its divider.
            myFontList.size - 1 -> {
                holder.itemView.findViewById<View>(R.id.viewDivider).gone()
            }
            else -> {
                holder.itemView.findViewById<View>(R.id.viewDivider).visible()
            }
        }

        if (isMyFont) {
            // Drag starts on the touch-down of the handle. Returning false leaves the event
            // unconsumed.
            holder.itemView.findViewById<ImageView>(R.id.imgDragDrop).setOnTouchListener(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // call the start drag method.
                    mStartDragListener!!.requestDrag(holder)
                }
                false
            })
        }

        when (isMyFont) {
            true -> {
                holder.itemView.findViewById<ImageView>(R.id.imgDragDrop).visible()
                holder.itemView.findViewById<ImageView>(R.id.imgAdd)
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_minus_font))
            }
            false -> {
                holder.itemView.findViewById<ImageView>(R.id.imgDragDrop).gone()
                holder.itemView.findViewById<ImageView>(R.id.imgAdd)
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_font))

            }
        }

        // The position is read at click time, so a row moved since its bind reports its new one.
        holder.itemView.findViewById<ImageView>(R.id.imgAdd).setSafeOnClickListener {
            listener.onFontItemClick(
                holder.adapterPosition,
                myFontList.get(holder.adapterPosition)
            )
        }

    }

    override fun getItemCount(): Int {
        return myFontList.size
    }

    /**
     * Adjacent swaps move one item and shift the rows between by one. Example: from 1 to 3 on
     * [A,B,C,D] gives [A,C,B,D], then [A,C,D,B].
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        try {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    if (myFontList.size > i) {
                        Collections.swap(myFontList, i, i + 1)
                    }
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    if (i > 0) {
                        Collections.swap(myFontList, i, i - 1)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)

        }
        try {

            // notifyItemMoved only animates the one row. Other rows keep their bind-time position
            // and divider until the full rebind once the drag ends.
            notifyItemMoved(fromPosition, toPosition)

        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
        }
    }

    override fun onRowSelected(myViewHolder: MyFontListAdapter.ViewHolder?) {
    }

    /**
     * Called once when the drag ends.
     */
    override fun onRowClear(myViewHolder: MyFontListAdapter.ViewHolder?) {
        // Refresh all rows and report the new order after the move has settled
        Handler(Looper.getMainLooper()).postDelayed({
            notifyDataSetChanged()
        }, 500)

        // This fires after the 500 ms rebind, which reaches only the rows on screen, so every
        // font gets its current index here. The listener gets the adapter's own list, not a copy.
        Handler(Looper.getMainLooper()).postDelayed({
            myFontList.forEachIndexed { index, font -> font.my_font_position = index }
            listener.onDragDropDone(
                myFontList
            )
        }, 1000)
    }

}
