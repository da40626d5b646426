/*
 * A RecyclerView adapter that shows one page per phrase-list entry, each page holding up to six
 * phrase rows drawn in the current font size, font colour, button colour and transparency.
 * onCreateViewHolder inflates item_view_pager. onBindViewHolder finds the six text views and row
 * layouts, applies the style fields, fills in the phrase texts and shows or hides each row. Each
 * change method stores one new style value and then calls notifyDataSetChanged, so every visible
 * page is rebound with it. The twelve view fields are shared and are overwritten on every bind.
 */
package com.lanlario.ui.style.addstyle.adapter

import android.content.Context
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.category.phrases.SinglePhrasesItemModel
import com.lanlario.utils.bgColor
import com.lanlario.utils.checkStringValue
import com.lanlario.utils.invisible
import com.lanlario.utils.visible

class AddStylePhasesAdapter(
    var categoryName:String,
    var phraseList: ArrayList<SinglePhrasesItemModel>,
    var context: Context,
    var fontSize: Float,
    var transparency: Float,
    var btnColor: Int,
    var fontColor:Int,
) : RecyclerView.Adapter<AddStylePhasesAdapter.ViewHolder>() {
    /**
     * These fields point to the views of whichever holder was bound last, not to any particular
     * page, so reading them outside onBindViewHolder gives an arbitrary page's views.
     */
    var tvPhraseOne:TextView? = null
    var tvPhraseTwo:TextView? = null
    var tvPhraseThree:TextView? = null
    var tvPhraseFour:TextView? = null
    var tvPhrasefive:TextView? = null
    var tvPhraseSix:TextView? = null
    var llPhaseOne:LinearLayout? = null
    var llPhasetwo:LinearLayout? = null
    var llPhaseThree:LinearLayout? = null
    var llPhaseFour:LinearLayout? = null
    var llPhaseFive:LinearLayout? = null
    var llPhaseSix:LinearLayout? = null


    /**
     * The holder caches no views, so the twelve findViewById lookups are repeated on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * All pages use the same layout, because viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_pager, parent, false)
        return ViewHolder(view)
    }

    /**
     * All style values are applied on every bind, so a recycled page never keeps an older colour,
     * size or alpha.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        tvPhraseOne = holder.itemView.findViewById(R.id.tvFirstPhrase)
        tvPhraseTwo = holder.itemView.findViewById(R.id.tvSecondPhrase)
        tvPhraseThree = holder.itemView.findViewById(R.id.tvThirdPhrase)
        tvPhraseFour = holder.itemView.findViewById(R.id.tvFourthPhrase)
        tvPhrasefive = holder.itemView.findViewById(R.id.tvFivePhrase)
        tvPhraseSix = holder.itemView.findViewById(R.id.tvSixPhrase)


        // The size is in sp, so a fontSize of 16f is also scaled by the device's text-size
        // setting.
        tvPhraseOne?.setTextSize(COMPLEX_UNIT_SP, fontSize)

        tvPhraseTwo?.setTextSize(COMPLEX_UNIT_SP,fontSize)

        tvPhraseThree?.setTextSize(COMPLEX_UNIT_SP,fontSize)

        tvPhraseFour?.setTextSize(COMPLEX_UNIT_SP,fontSize)

        tvPhrasefive?.setTextSize(COMPLEX_UNIT_SP,fontSize)

        tvPhraseSix?.setTextSize(COMPLEX_UNIT_SP,fontSize)


        tvPhraseOne?.setTextColor(fontColor)
        tvPhraseTwo?.setTextColor(fontColor)
        tvPhraseThree?.setTextColor(fontColor)
        tvPhraseFour?.setTextColor(fontColor)
        tvPhrasefive?.setTextColor(fontColor)
        tvPhraseSix?.setTextColor(fontColor)



        llPhaseOne = holder.itemView.findViewById(R.id.llFirstPhrase)
        llPhasetwo = holder.itemView.findViewById(R.id.llSecondPhrase)
        llPhaseThree = holder.itemView.findViewById(R.id.llThirdPhrase)
        llPhaseFour = holder.itemView.findViewById(R.id.llFourthPhrase)
        llPhaseFive = holder.itemView.findViewById(R.id.llFivePhrase)
        llPhaseSix = holder.itemView.findViewById(R.id.llSixPhrase)

        // The background comes from btnColor, while the text colour was set above from fontColor.
        llPhaseOne?.bgColor(btnColor)
        llPhasetwo?.bgColor(btnColor)
        llPhaseThree?.bgColor(btnColor)
        llPhaseFour?.bgColor(btnColor)
        llPhaseFive?.bgColor(btnColor)
        llPhaseSix?.bgColor(btnColor)


        // Alpha on the row layout also fades its child text, so 0.5f makes both the background and
        // the phrase half transparent.
        llPhaseOne?.alpha = transparency
        llPhasetwo?.alpha = transparency
        llPhaseThree?.alpha = transparency
        llPhaseFour?.alpha = transparency
        llPhaseFive?.alpha = transparency
        llPhaseSix?.alpha = transparency


        // Each phrase row is shown only when its text is set; the row container is the layout's parent
        if (phraseList[position].phrasesName1.checkStringValue()) {
            // Text is written only when the phrase is set, so a recycled row can still hold an old
            // phrase; it stays unseen because the parent is then made invisible.
            tvPhraseOne?.text = phraseList[position].phrasesName1
            (llPhaseOne?.parent as View).visible()
        }else{
            (llPhaseOne?.parent as View).invisible()
        }

        // The same check repeats for rows two to six, each using its own phrasesName field.
        if (phraseList[position].phrasesName2.checkStringValue()) {
            tvPhraseTwo?.text = phraseList[position].phrasesName2
            (llPhasetwo?.parent as View).visible()
        }else{
            (llPhasetwo?.parent as View).invisible()
        }
        if (phraseList[position].phrasesName3.checkStringValue()) {
            tvPhraseThree?.text = phraseList[position].phrasesName3
            (llPhaseThree?.parent as View).visible()
        }else{
            (llPhaseThree?.parent as View).invisible()
        }
        if (phraseList[position].phrasesName4.checkStringValue()) {
            tvPhraseFour?.text = phraseList[position].phrasesName4
            (llPhaseFour?.parent as View).visible()
        }else{
            (llPhaseFour?.parent as View).invisible()
        }
        if (phraseList[position].phrasesName5.checkStringValue()) {
            tvPhrasefive?.text = phraseList[position].phrasesName5
            (llPhaseFive?.parent as View).visible()
        }else{
            (llPhaseFive?.parent as View).invisible()
        }
        if (phraseList[position].phrasesName6.checkStringValue()) {
            tvPhraseSix?.text = phraseList[position].phrasesName6
            (llPhaseSix?.parent as View).visible()
        }else{
            (llPhaseSix?.parent as View).invisible()
        }

    }
    /**
     * The new colour appears only after the rebind that notifyDataSetChanged triggers.
     */
    fun changeBackGroundColor(colorCode: Int) {
        this.btnColor=colorCode
        notifyDataSetChanged()
    }
    fun changeTextColor(colorCode: Int) {
        this.fontColor=colorCode
        notifyDataSetChanged()
    }

    /**
     * The value goes straight to View.alpha, where 0f is fully transparent and 1f is opaque.
     */
    fun changeTransparency(alphaValue: Float) {
        this.transparency=alphaValue

        notifyDataSetChanged()
    }
    /**
     * An Int size such as 18 is stored as 18f and applied as 18 sp on the next bind.
     */
    fun changeFontSize(fontSize: Int) {
        this.fontSize=fontSize.toFloat()

        notifyDataSetChanged()
    }
    /**
     * There is one page per phrase-list entry, so an empty list shows no pages.
     */
    override fun getItemCount(): Int {
        return phraseList.size
    }
}
