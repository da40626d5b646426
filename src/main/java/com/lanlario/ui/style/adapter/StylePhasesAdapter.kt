/*
 * Shows each model in phraseList as one page of six phrase slots inside a RecyclerView.
 * onCreateViewHolder inflates the item_view_pager layout, and onBindViewHolder passes each page to
 * bind. bind fills every slot whose phrase passes checkStringValue and hides the rest. It also
 * applies the adapter's current fontSize, transparency, textColor and viewBackgroundColor. The
 * change methods overwrite those shared values and call notifyDataSetChanged, so every bound page
 * is redrawn with the new style.
 */
package com.lanlario.ui.style.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.category.phrases.SinglePhrasesItemModel
import com.lanlario.utils.checkStringValue
import com.lanlario.utils.invisible
import com.lanlario.utils.visible
import java.util.ArrayList

/**
 * This binds each SinglePhrasesItemModel in phraseList to one page of six phrase slots, styled with a
 * shared colour, alpha and font size.
 */
class StylePhasesAdapter(
    var phraseList: ArrayList<SinglePhrasesItemModel>,
    var context: Context,
    var transparency: Float,
    var fontSize: Float
) : RecyclerView.Adapter<StylePhasesAdapter.ItemViewHolder>() {

    // Views of the most recently bound item
    var tvPhraseOne: TextView? = null
    var tvPhraseTwo: TextView? = null
    var tvPhraseThree: TextView? = null
    var tvPhraseFour: TextView? = null
    var tvPhrasefive: TextView? = null
    var tvPhraseSix: TextView? = null
    var llPhaseOne: LinearLayout? = null
    var llPhasetwo: LinearLayout? = null
    var llPhaseThree: LinearLayout? = null
    var llPhaseFour: LinearLayout? = null
    var llPhaseFive: LinearLayout? = null
    var llPhaseSix: LinearLayout? = null
    /**
     * Both colours start at 0, which as an ARGB int is fully transparent. Only bind applies them,
     * so slots get that value until changeTextColor or changeBackGroundColor stores a real colour.
     */
    var textColor = 0
    var viewBackgroundColor = 0

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * bind reads phraseList[position] rather than data, but onBindViewHolder passes
         * phraseList[position] as data, so both name the same model. holder is always this holder.
         */
        fun bind(data: SinglePhrasesItemModel, position: Int, holder: ItemViewHolder) {
            // Each bind reassigns the adapter-level view fields. After several pages are bound,
            // they point only at the views of the page bound last.
            tvPhraseOne = holder.itemView.findViewById(R.id.tvFirstPhrase)
            tvPhraseTwo = holder.itemView.findViewById(R.id.tvSecondPhrase)
            tvPhraseThree = holder.itemView.findViewById(R.id.tvThirdPhrase)
            tvPhraseFour = holder.itemView.findViewById(R.id.tvFourthPhrase)
            tvPhrasefive = holder.itemView.findViewById(R.id.tvFivePhrase)
            tvPhraseSix = holder.itemView.findViewById(R.id.tvSixPhrase)
            // The textSize setter takes the value in sp, so the stored fontSize is used as sp on
            // every rebind.
            tvPhraseOne?.textSize = fontSize
            tvPhraseTwo?.textSize = fontSize
            tvPhraseThree?.textSize = fontSize
            tvPhraseFour?.textSize = fontSize
            tvPhrasefive?.textSize = fontSize
            tvPhraseSix?.textSize = fontSize

            llPhaseOne = holder.itemView.findViewById(R.id.llFirstPhrase)
            llPhasetwo = holder.itemView.findViewById(R.id.llSecondPhrase)
            llPhaseThree = holder.itemView.findViewById(R.id.llThirdPhrase)
            llPhaseFour = holder.itemView.findViewById(R.id.llFourthPhrase)
            llPhaseFive = holder.itemView.findViewById(R.id.llFivePhrase)
            llPhaseSix = holder.itemView.findViewById(R.id.llSixPhrase)

            // Alpha goes on each slot container, so a value such as 0.5 fades the background and
            // text of every slot together.
            llPhaseOne?.alpha = transparency
            llPhasetwo?.alpha = transparency
            llPhaseThree?.alpha = transparency
            llPhaseFour?.alpha = transparency
            llPhaseFive?.alpha = transparency
            llPhaseSix?.alpha = transparency

            super.itemView.isClickable = false
            // Each of the six slots follows the same rule. If its phrase passes checkStringValue,
            // the slot gets its text, text colour and background tint, and the container's parent
            // is shown. Otherwise that parent is hidden. For example, a model with phrasesName1 to
            // phrasesName4 set and phrasesName5 and phrasesName6 failing the check shows four
            // slots and hides two. Holders are reused across pages, so the else branch is what
            // hides a slot left visible by the previous page.
            if (checkStringValue(phraseList[position].phrasesName1)) {
                tvPhraseOne?.text = phraseList[position].phrasesName1
                tvPhraseOne?.setTextColor(textColor)
                // ColorStateList.valueOf gives one tint for every view state, so the background
                // colour does not change when pressed or focused.
                llPhaseOne?.backgroundTintList = ColorStateList.valueOf(viewBackgroundColor)
                visible(llPhaseOne?.parent as View)
            } else {
                invisible(llPhaseOne?.parent as View)
            }
            if (checkStringValue(phraseList[position].phrasesName2)) {
                tvPhraseTwo?.text = phraseList[position].phrasesName2
                tvPhraseTwo?.setTextColor(textColor)
                llPhasetwo?.backgroundTintList = ColorStateList.valueOf(viewBackgroundColor)
                visible(llPhasetwo?.parent as View)
            } else {
                invisible(llPhasetwo?.parent as View)
            }
            if (checkStringValue(phraseList[position].phrasesName3)) {
                tvPhraseThree?.text = phraseList[position].phrasesName3
                tvPhraseThree?.setTextColor(textColor)
                llPhaseThree?.backgroundTintList = ColorStateList.valueOf(viewBackgroundColor)
                visible(llPhaseThree?.parent as View)
            } else {
                invisible(llPhaseThree?.parent as View)
            }
            if (checkStringValue(phraseList[position].phrasesName4)) {
                tvPhraseFour?.text = phraseList[position].phrasesName4
                tvPhraseFour?.setTextColor(textColor)
                llPhaseFour?.backgroundTintList = ColorStateList.valueOf(viewBackgroundColor)
                visible(llPhaseFour?.parent as View)
            } else {
                invisible(llPhaseFour?.parent as View)
            }

            if (checkStringValue(phraseList[position].phrasesName5)) {
                tvPhrasefive?.text = phraseList[position].phrasesName5
                tvPhrasefive?.setTextColor(textColor)
                llPhaseFive?.backgroundTintList = ColorStateList.valueOf(viewBackgroundColor)
                visible(llPhaseFive?.parent as View)
            } else {
                invisible(llPhaseFive?.parent as View)
            }

            if (checkStringValue(phraseList[position].phrasesName6)) {
                tvPhraseSix?.text = phraseList[position].phrasesName6
                tvPhraseSix?.setTextColor(textColor)
                llPhaseSix?.backgroundTintList = ColorStateList.valueOf(viewBackgroundColor)
                visible(llPhaseSix?.parent as View)
            } else {
                invisible(llPhaseSix?.parent as View)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the returned view to its parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_pager, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(phraseList[position], position, holder)
    }

    /**
     * The new colour is stored before the rebind. The rounded_shape drawable is set directly only
     * on the containers of the page bound last. notifyDataSetChanged then calls bind for each
     * page, and bind applies the stored colour as the tint.
     */
    fun changeBackGroundColor(colorCode: Int) {
        viewBackgroundColor = colorCode
        llPhaseOne?.setBackgroundResource(R.drawable.rounded_shape)
        llPhaseOne?.setBackgroundResource(R.drawable.rounded_shape)
        llPhasetwo?.setBackgroundResource(R.drawable.rounded_shape)
        llPhaseThree?.setBackgroundResource(R.drawable.rounded_shape)
        llPhaseFour?.setBackgroundResource(R.drawable.rounded_shape)
        llPhaseFive?.setBackgroundResource(R.drawable.rounded_shape)
        llPhaseSix?.setBackgroundResource(R.drawable.rounded_shape)
        notifyDataSetChanged()
    }

    /**
     * Only the stored value changes here; the colour reaches the text views when the rebind runs
     * bind.
     */
    fun changeTextColor(colorCode: Int) {
        textColor = colorCode
        notifyDataSetChanged()
    }

    /**
     * alphaValue replaces transparency for all later binds, and notifyDataSetChanged applies it to
     * every container that is bound again.
     */
    fun changeTransparency(alphaValue: Float) {
        transparency = alphaValue
        notifyDataSetChanged()
    }

    /**
     * The size is kept for every rebind; only the most recently bound item's views are resized
     * directly. The value is read as sp.
     */
    fun changeFontSize(fontSize: Int) {
        // The Int size is kept as a Float so that bind can assign it to textSize on later rebinds.
        this.fontSize = fontSize.toFloat()
        tvPhraseOne?.textSize = fontSize.toFloat()
        tvPhraseTwo?.textSize = fontSize.toFloat()
        tvPhraseThree?.textSize = fontSize.toFloat()
        tvPhraseFour?.textSize = fontSize.toFloat()
        tvPhrasefive?.textSize = fontSize.toFloat()
        tvPhraseSix?.textSize = fontSize.toFloat()
        notifyDataSetChanged()
    }

    /**
     * One page is created per model in phraseList, so an empty list yields no pages.
     */
    override fun getItemCount(): Int {
        return phraseList.size
    }

}
