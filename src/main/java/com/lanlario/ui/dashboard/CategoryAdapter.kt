/*
 * Shows a list of CategoryModel rows in a RecyclerView, inflating row_category for each row and
 * sending taps to a CategoryItemClick listener. onBindViewHolder passes both the item and its
 * adapter position to ItemViewHolder.bind. bind picks the row icon from the position alone and
 * sets the row text from the item's name. The same position is handed back in the click callback,
 * so the list order decides both the icon and what a tap does.
 */
package com.lanlario.ui.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.category.CategoryModel

class CategoryAdapter(
    var mContext: Context, var list: MutableList<CategoryModel>, val listener: CategoryItemClick
) : RecyclerView.Adapter<CategoryAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(data: CategoryModel, position: Int) {
            // The icon depends only on the row index, not on the data. Rows 0 and 1 get the
            // category icon, row 2 gets the language icon, and row 3 or any later row gets the
            // cart icon. For example, with four items the fourth row (position 3) falls into else.
            when (position) {
                0 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.categoryImg)
                        .setImageResource(R.drawable.ic_category)
                }
                1 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.categoryImg)
                        .setImageResource(R.drawable.ic_category)
                }
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.categoryImg)
                        .setImageResource(R.drawable.ic_language_new)
                }
                else -> {
                    itemView.findViewById<AppCompatImageView>(R.id.categoryImg)
                        .setImageResource(R.drawable.ic_shopping_cart)
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.categoryName).text = data.name
            // The click closure keeps the position and data from this bind call, so the listener
            // receives that index rather than a fresh lookup.
            itemView.rootView.setOnClickListener {
                listener.onCategoryItemClick(position, data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_category, parent, false)
        return ItemViewHolder(v)
    }

    /**
     * The row count follows the current list size. list is a public var, so replacing or changing
     * it needs a notify call before the grid shows the change.
     */
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    /**
     * interface for notify item click event to activity/fragment
     */
    interface CategoryItemClick {
        fun onCategoryItemClick(position: Int, data: CategoryModel)
    }
}
