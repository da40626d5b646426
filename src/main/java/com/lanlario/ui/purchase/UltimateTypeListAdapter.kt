/*
 * Shows a list of rows, each with a title, a description and an image taken from one
 * UltimateTypesDataModel. onBindViewHolder looks up the views by id on every bind and loads the
 * image from its drawable resource id. setData replaces the list reference and rebinds every row.
 */
package com.lanlario.ui.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R

class UltimateTypeListAdapter(
    private var typeList: ArrayList<UltimateTypesDataModel>
) : RecyclerView.Adapter<UltimateTypeListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_unlimites_list_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvUnlimitedTitle).text = typeList[position].title
        holder.itemView.findViewById<TextView>(R.id.tvUnlimitedDesc).text = typeList[position].desc
        // img is a drawable resource id, resolved through the image view's context.
        holder.itemView.findViewById<ImageView>(R.id.imgUnlimitedImage).setImageDrawable(
            ContextCompat.getDrawable(
                holder.itemView.findViewById<ImageView>(R.id.imgUnlimitedImage).context, typeList[position].img
            )
        )
    }

    override fun getItemCount(): Int {
        return typeList.size
    }

    /**
     * The adapter keeps the passed list itself, so later changes to that list appear only after
     * another notify.
     */
    fun setData(list: ArrayList<UltimateTypesDataModel>) {
        typeList = list
        notifyDataSetChanged()
    }
}
