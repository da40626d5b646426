/*
 * Shows the LangBannerModel entries in typeList as banner rows, each with its description text and
 * an image loaded from its drawable resource id through the activity. typeList is a public var
 * read directly by position and getItemCount, so a caller that replaces or edits it must notify
 * the adapter for the change to show.
 */
package com.lanlario.ui.language.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.language.model.LangBannerModel

class LangAdvertisementBannerAdapter(
    var mContext: Activity,
    var typeList: ArrayList<LangBannerModel>,
) : RecyclerView.Adapter<LangAdvertisementBannerAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        mContext.layoutInflater.inflate(R.layout.item_lang_demo_view, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvLangDesc).text =
            typeList[position].desc
        /**
         * img is used as a drawable resource id and resolved with the activity's theme.
         */
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivLangBanner)
            .setImageDrawable(ContextCompat.getDrawable(mContext, typeList[position].img))
    }

    override fun getItemCount(): Int = typeList.size
}
