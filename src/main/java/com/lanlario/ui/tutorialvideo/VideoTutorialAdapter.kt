/*
 * Binds each VideoTutorialDataModel to an inflated item_video_tutorial row, showing its name and
 * passing row taps to the listener with the bound position and model. getItemCount reads videoList
 * directly, so the count follows that list's current size.
 */
package com.lanlario.ui.tutorialvideo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.utils.OnItemClick
import com.lanlario.utils.setSafeOnClickListener

class VideoTutorialAdapter(var videoList: ArrayList<VideoTutorialDataModel>, var mContext:Activity,
                   var listener: OnItemClick<VideoTutorialDataModel>
):
    RecyclerView.Adapter<VideoTutorialAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates through the activity's layoutInflater with attachToRoot false, since
        // RecyclerView attaches the row itself.
        val view: View = mContext.layoutInflater
            .inflate(R.layout.item_video_tutorial, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val textView = holder.itemView.findViewById<AppCompatTextView>(R.id.tvVideoTitle)
        val llTutorialItem: LinearLayout = holder.itemView.findViewById(R.id.llTutorialItem)
        textView.text = videoList[position].name
        llTutorialItem.setSafeOnClickListener {
            // The position is captured when the row is bound, and the model is read from videoList
            // at tap time using that captured index.
            listener.onItemClick(position, videoList[position])
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
