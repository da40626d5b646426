/*
 * Screen for creating or editing a keyboard style on a live preview, covering background, button
 * and font colour, keyboard height, font size and button transparency. onCreate fills the fields
 * and preview from an optional "currentStyle" parcelable, or applies defaults. It then builds the
 * three colour lists, the phrase preview pager and the listeners, in that order, because each of
 * these reads the fields set just before. Colour picks, seek bars and Reset write straight into
 * the preview views and fields. Save reads the colours back from the preview views, builds a
 * MyKeyBoardStyleModel, inserts or updates it off the main thread, then shows a dialog that closes
 * the screen.
 */
package com.lanlario.ui.style.addstyle

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.dhaval2404.colorpicker.ColorPickerDialog
import com.github.dhaval2404.colorpicker.model.ColorShape
import com.lanlario.R
import com.lanlario.appDatabase
import com.lanlario.base.BaseActivity
import com.lanlario.keyboardView.keyboardfontadapter.SnapHelperOneByOne
import com.lanlario.ui.category.phrases.SinglePhrasesItemModel
import com.lanlario.ui.style.addstyle.adapter.AddStylePhasesAdapter
import com.lanlario.ui.style.addstyle.adapter.BgColorListAdapter
import com.lanlario.ui.style.addstyle.model.BgColorDataModel
import com.lanlario.ui.style.model.MyKeyBoardStyleModel
import com.lanlario.utils.AppUtils
import com.lanlario.utils.bgColor
import com.lanlario.utils.getColorRGB
import com.lanlario.utils.getColorRes
import com.lanlario.utils.gone
import com.lanlario.utils.visible
import kotlinx.android.synthetic.main.activity_add_key_board_style.*

class AddKeyBoardStyleActivity : BaseActivity() {
    // Each colour adapter drives one RecyclerView. They are assigned in
    // setBackgroundColorDataWithAdapter, which must run before the Reset listener can use them.
    private lateinit var bgButtonColorListAdapter: BgColorListAdapter
    private lateinit var bgColorListAdapter: BgColorListAdapter
    private lateinit var bgFontColorListAdapter: BgColorListAdapter
    // Stays null until setPhasesCustomData runs, so colour, size and transparency setters called
    // earlier only touch the fixed preview views.
    private var addStylePhasesAdapter: AddStylePhasesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_key_board_style)
        // The presence of the extra alone switches the screen into edit mode, and Save then
        // updates instead of inserting.
        if (intent != null && intent.hasExtra("currentStyle")) {
            isEdit = true
            intent?.let {
                it.getParcelableExtra<MyKeyBoardStyleModel>("currentStyle")?.apply {
                    currentId = this.id
                    this@AddKeyBoardStyleActivity.isDefault = this.isDefault
                    this@AddKeyBoardStyleActivity.isSelected = this.isSelected
                    // Numeric settings are stored as strings, for example "480", "14" and "100.0",
                    // and !! throws if any of them is null.
                    currentKeyboardHeight = this.keyboardHeight!!.toInt()
                    currentFontSize = this.fontSize!!.toInt()
                    currentBtnTransparency = this.btnTransparency!!.toFloat()
                    this@AddKeyBoardStyleActivity.keyBoardBackgroundColor = this.keyBoardBackgroundColor
                    this@AddKeyBoardStyleActivity.btnColor = this.btnColor
                    this@AddKeyBoardStyleActivity.fontColor = this.fontColor

                    // The seek bar listeners are not attached yet, so setting progress here
                    // applies nothing by itself, which is why the height and colours are applied
                    // by hand below. A SeekBar also clamps progress to its own range, while the
                    // layout height uses the unclamped value.
                    seekKeyboardHeight.apply { this.progress = currentKeyboardHeight }
                    seekFontHeight.apply { this.progress = currentFontSize }
                    seekBarBtnTransparency.apply { this.progress = currentBtnTransparency.toInt() }

                    // Stored colours must be strings Color.parseColor accepts, or this throws
                    // IllegalArgumentException.
                    setBackgroundOfKeyBoard(Color.parseColor(this.keyBoardBackgroundColor))
                    setKeyboardTextColor(Color.parseColor(this.fontColor))
                    setKeyboardButtonColor(Color.parseColor(this.btnColor))
                    // The stored transparency is a percentage, so 75.0 becomes view alpha 0.75.
                    setButtonTransparency(currentBtnTransparency * 0.01f)
                    llKeyBoardHeight.apply {
                        val param = this.layoutParams
                        param.height = currentKeyboardHeight
                        this.layoutParams = param
                    }
                }
            }
        } else {
            // isDefault is still true for a new style, so white reaches only the cards the default
            // rule lets through.
            setKeyboardButtonColor()
            // The _180sdp dimension is converted to pixels and used as the starting preview height
            // and seek bar progress.
            currentKeyboardHeight = resources.getDimensionPixelSize(R.dimen._180sdp)
            seekKeyboardHeight.apply { this.progress = currentKeyboardHeight }
            seekFontHeight.apply { this.progress = currentFontSize }
            seekBarBtnTransparency.apply { this.progress = currentBtnTransparency.toInt() }
            llKeyBoardHeight.apply {
                val param = this.layoutParams
                param.height = currentKeyboardHeight
                this.layoutParams = param
            }

        }
        // Runs after the fields are filled, because the colour lists and phrase adapter read the
        // saved colours and sizes.
        setBackgroundColorDataWithAdapter()
        // Empties the shared AppUtils.text before the preview is built.
        clearTypedPhrases()
        setFontCustomData()
        setPhasesCustomData()
        setAllClickListener()
    }

    // Set only when a style was passed in, and decides between update and insert on Save.
    private var isEdit: Boolean = false
    private var isSelected = false
    private var keyBoardBackgroundColor: String? = null
    private var btnColor: String? = null
    private var fontColor: String? = null
    // Keyboard height in pixels, equal to the seek bar progress once the user moves it.
    private var currentKeyboardHeight = 0
    // While true, six of the key cards keep R.color.btn_bg. Any click in the button colour list
    // sets it false, and Reset sets it true again.
    private var isDefault = true
    private var currentFontSize = 14
    // Button transparency as a percentage from 0 to 100, scaled by 0.01 to a view alpha.
    private var currentBtnTransparency = 100F
    // Database id of the style being edited, and -1 for a new style.
    private var currentId = -1

    // Each list is built as index 0 for the default entry (type 1), indexes 1 to 7 for the seven
    // palette colours (type 3) and index 8 for the custom picker entry (type 2), nine entries in
    // all.
    private fun setBackgroundColorDataWithAdapter() {
        val bgDataList: ArrayList<BgColorDataModel> = arrayListOf(BgColorDataModel(0, 1))
        val btnList: ArrayList<BgColorDataModel> = arrayListOf(BgColorDataModel(0, 1))
        val fontDataList: ArrayList<BgColorDataModel> = arrayListOf(BgColorDataModel(0, 1))

        val colorList = listOf<Int>(
            R.color.clr_red,
            R.color.clr_green,
            R.color.clr_yellow,
            R.color.clr_white,
            R.color.clr_orange,
            R.color.blue,
            R.color.colorPrimary
        )

        for (color in colorList) {
            bgDataList.add(BgColorDataModel(color, 3))
            btnList.add(BgColorDataModel(color, 3))
            fontDataList.add(BgColorDataModel(color, 3))
        }
        bgDataList.add(BgColorDataModel(0, 2))
        btnList.add(BgColorDataModel(0, 2))
        fontDataList.add(BgColorDataModel(0, 2))

        // Position in the adapter list; index 0 is the default entry
        val currentColor = keyBoardBackgroundColor?.let { currentColor ->
            var position: Int? = null
            // Compares the saved colour string, case-insensitively, with each palette resource
            // resolved by getColorRes. A saved colour equal to clr_yellow (palette index 2) gives
            // adapter position 3. A null field or a custom colour gives -1.
            for ((index, color) in colorList.withIndex()) {
                if (getColorRes(this, color).equals(currentColor, true)) {
                    position = index + 1
                    break
                }
            }
            position ?: -1
        } ?: -1

        // Same lookup for the saved button colour.
        val buttonCurrentColor = btnColor?.let { currentColor ->
            var position: Int? = null
            for ((index, color) in colorList.withIndex()) {
                if (getColorRes(this, color).equals(currentColor, true)) {
                    position = index + 1
                    break
                }
            }
            position ?: -1
        } ?: -1

        // Same lookup for the saved font colour.
        val fontCurrentColor = fontColor?.let { currentColor ->
            var position: Int? = null
            for ((index, color) in colorList.withIndex()) {
                if (getColorRes(this, color).equals(currentColor, true)) {
                    position = index + 1
                    break
                }
            }
            position ?: -1
        } ?: -1




        // The click type picks the action: 1 restores R.color.keyboard_bg, 2 opens the picker for
        // the background, and any other type applies the entry's colour resource.
        bgColorListAdapter =
            BgColorListAdapter(bgDataList, currentColor, object : ColorSelectionCallBack {
                override fun onColorClick(model: BgColorDataModel) {
                    when (model.type) {
                        1 -> {
                            setBackgroundOfKeyBoard(
                                ContextCompat.getColor(
                                    this@AddKeyBoardStyleActivity,
                                    R.color.keyboard_bg
                                )
                            )
                        }
                        2 -> {
                            openColorPickerDialog(0)
                        }
                        else -> {
                            setBackgroundOfKeyBoard(
                                ContextCompat.getColor(
                                    this@AddKeyBoardStyleActivity,
                                    model.colorCode
                                )
                            )
                        }
                    }
                }
            })


        // For the font list, the default entry restores R.color.textBlack and the picker is opened
        // with 1, the text target.
        bgFontColorListAdapter =
            BgColorListAdapter(bgDataList, fontCurrentColor, object : ColorSelectionCallBack {
                override fun onColorClick(model: BgColorDataModel) {
                    when (model.type) {
                        1 -> {
                            setKeyboardTextColor(
                                ContextCompat.getColor(
                                    this@AddKeyBoardStyleActivity,
                                    R.color.textBlack
                                )
                            )
                        }
                        2 -> {
                            openColorPickerDialog(1)
                        }
                        else -> {
                            setKeyboardTextColor(
                                ContextCompat.getColor(
                                    this@AddKeyBoardStyleActivity,
                                    model.colorCode
                                )
                            )
                        }
                    }
                }
            })

        // isDefault is cleared before the branch, so even choosing the default entry lets the six
        // locked cards take the new colour.
        bgButtonColorListAdapter =
            BgColorListAdapter(bgDataList, buttonCurrentColor, object : ColorSelectionCallBack {
                override fun onColorClick(model: BgColorDataModel) {
                    isDefault = false
                    when (model.type) {
                        1 -> {
                            return setKeyboardButtonColor(
                                ContextCompat.getColor(
                                    this@AddKeyBoardStyleActivity,
                                    R.color.textWhite
                                )
                            )
                        }
                        2 -> {
                            // The picker path has already cleared isDefault, but the colour is
                            // applied only when the picker's listener fires.
                            openColorPickerDialog(2)
                        }
                        else -> {
                            setKeyboardButtonColor(
                                ContextCompat.getColor(
                                    this@AddKeyBoardStyleActivity,
                                    model.colorCode
                                )
                            )
                        }
                    }
                }
            })

        rvBgColor.apply {
            // Lets the RecyclerView skip re-measuring itself when adapter contents change.
            setHasFixedSize(true)
            adapter = bgColorListAdapter
        }

        rvButtonColors.apply {
            setHasFixedSize(true)
            adapter = bgButtonColorListAdapter
        }

        rvFontColors.apply {
            setHasFixedSize(true)
            adapter = bgFontColorListAdapter
        }

    }

    // isFrom selects the target: 0 for background, 1 for text and icons, anything else for
    // buttons. The callback receives an int colour that goes straight to the matching setter.
    private fun openColorPickerDialog(isFrom: Int) {
        ColorPickerDialog
            .Builder(this)                        // Pass Activity Instance
            .setTitle("")
            .setColorShape(ColorShape.CIRCLE)
            .setDefaultColor(R.color.white)     // Pass Default Color
            .setColorListener { color, colorHex ->
                when (isFrom) {
                    0 -> {
                        setBackgroundOfKeyBoard(color)
                    }
                    1 -> {
                        setKeyboardTextColor(color)
                    }
                    else -> {
                        setKeyboardButtonColor(color)
                    }
                }
            }
            .show()
    }


    // Save reads the background colour back from llFullKeyBoardLayout, so that view holds the
    // stored value.
    private fun setBackgroundOfKeyBoard(colorCode: Int) {
        llFullKeyBoardLayout.setBackgroundColor(colorCode)
        llKeyBoardTop.setBackgroundColor(colorCode)
    }

    // Icons are tinted through a colour filter and labels through their text colour. Save stores
    // tvCategoryName's text colour as the font colour.
    private fun setKeyboardTextColor(colorCode: Int) {
        imgVoice.setColorFilter(colorCode)
        imgFonts.setColorFilter(colorCode)
        imgLanguage.setColorFilter(colorCode)
        imgKeyboard.setColorFilter(colorCode)
        imgGlobal.setColorFilter(colorCode)
        imgLocation.setColorFilter(colorCode)
        imgLock.setColorFilter(colorCode)
        imgBackSpace.setColorFilter(colorCode)
        tvCategoryChangeName.setTextColor(colorCode)
        tvCategoryName.setTextColor(colorCode)
        tvSpace.setTextColor(colorCode)
        tvDone.setTextColor(colorCode)
        addStylePhasesAdapter?.changeTextColor(colorCode)
    }

    // Font size only reaches the phrase items, and no fixed preview view changes.
    fun setFontHeight(fontSize: Int) {
        addStylePhasesAdapter?.changeFontSize(fontSize)
    }

    // Expects an alpha from 0 to 1 and applies it to all eleven key cards and to the phrase items.
    fun setButtonTransparency(alpha: Float) {
        cardVoice.alpha = (alpha)
        cardFonts.alpha = (alpha)
        cardLanguage.alpha = (alpha)
        cardKeyboard.alpha = (alpha)
        cardGlobal.alpha = (alpha)

        cardMap.alpha = (alpha)
        cardLock.alpha = (alpha)

        cardCategory.alpha = (alpha)
        cardSpace.alpha = (alpha)
        cardDone.alpha = (alpha)

        cardBackSpace.alpha = (alpha)

        addStylePhasesAdapter?.changeTransparency(alpha)
    }

    // While isDefault is true, the global, map, lock, space, done and backspace cards keep btn_bg
    // whatever colour is passed. Only voice, fonts, language, keyboard, category and the phrase
    // items take it. The default is opaque white.
    private fun setKeyboardButtonColor(color: Int = Color.WHITE) {
        cardVoice.bgColor(color)
        cardFonts.bgColor(color)
        cardLanguage.bgColor(color)
        cardKeyboard.bgColor(color)
        cardGlobal.bgColor(
            if (isDefault) ContextCompat.getColor(
                this,
                R.color.btn_bg
            ) else color
        )
        cardMap.bgColor(
            if (isDefault) ContextCompat.getColor(
                this,
                R.color.btn_bg
            ) else color
        )
        cardLock.bgColor(
            if (isDefault) ContextCompat.getColor(
                this,
                R.color.btn_bg
            ) else color
        )
        cardSpace.bgColor(
            if (isDefault) ContextCompat.getColor(
                this,
                R.color.btn_bg
            ) else color
        )

        cardDone.bgColor(
            if (isDefault) ContextCompat.getColor(
                this,
                R.color.btn_bg
            ) else color
        )
        cardBackSpace.bgColor(
            if (isDefault) ContextCompat.getColor(
                this,
                R.color.btn_bg
            ) else color
        )
        // cardCategory always takes the passed colour, and Save reads the button colour from it,
        // so the stored btnColor is this colour even while isDefault locks other cards.
        cardCategory.bgColor(color)

        addStylePhasesAdapter?.changeBackGroundColor(color)
    }

    // Runs once from onCreate, before the phrase preview is created.
    private fun clearTypedPhrases() {
        AppUtils.text.clear()
    }

    // The database write runs on a new thread. The try only covers creating and starting that
    // thread, so an exception thrown during the write is not caught here. If daoAccess() returns
    // null, nothing is written, but the message and dialog still follow.
    private fun saveCurrentKeyboardStyle(keyBoardStyleModel: MyKeyBoardStyleModel) {
        val handler = Handler(Looper.getMainLooper())
        showProgressDialog(true)
        try {
            Thread {
                if (isEdit) {
                    appDatabase.daoAccess()?.updateMyKeyboardStyle(keyBoardStyleModel)
                } else {
                    appDatabase.daoAccess()?.insertMyKeyboardStyle(keyBoardStyleModel)
                }

                showMessage("Data Saved Success")
                // The progress dialog and save dialog are view work, so they are posted back to
                // the main looper.
                handler.post {
                    showProgressDialog(false)
                    showKeyboardSaveDialog()
                }
            }.start()
        } catch (e: Exception) {
            Log.e("saveCurrentKeyboardStyle>>", e.localizedMessage)
            Log.e("saveCurrentKeyboardStyle>>", e.message.toString())
        }
    }

    // The dialog cannot be cancelled, so only btnYes closes it, and it also finishes the activity.
    // It is skipped when the activity is already finishing.
    private fun showKeyboardSaveDialog() {
        try {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.keyboard_save_dialog)
            dialog.findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener {
                dialog.dismiss()
                finish()
            }

            if (!isFinishing)
                dialog.show()
        } catch (e: Exception) {
            Log.e("TAG>showKeyboardSaveDialog", e.localizedMessage)
        }
    }

    private fun setAllClickListener() {
        tvReset.setOnClickListener {
            bgColorListAdapter.unCheckedItem()
            bgFontColorListAdapter.unCheckedItem()
            bgButtonColorListAdapter.unCheckedItem()
            // Progress changes here reach the seek bar listeners, which are attached by the time
            // Reset can be clicked, so height, font size and transparency are reapplied through
            // them. isDefault is set true before setKeyboardButtonColor so the six locked cards
            // return to btn_bg.
            currentKeyboardHeight = resources.getDimensionPixelSize(R.dimen._180sdp)
            currentFontSize = 14
            currentBtnTransparency = 100f
            isDefault = true
            seekKeyboardHeight.apply { this.progress = currentKeyboardHeight }
            seekFontHeight.apply { this.progress = currentFontSize }
            seekBarBtnTransparency.apply { this.progress = currentBtnTransparency.toInt() }
            setBackgroundOfKeyBoard(ContextCompat.getColor(this, R.color.keyboard_bg))
            setKeyboardTextColor(ContextCompat.getColor(this, R.color.textBlack))
            setKeyboardButtonColor(ContextCompat.getColor(this, R.color.textWhite))
        }
        imageViewBack.setOnClickListener {
            onBackPressed()
        }
        tvSave.setOnClickListener {
            // Colours are read back from the preview views rather than from the list picks, so
            // every source (list, picker, reset or restored style) is saved the same way.
            keyBoardBackgroundColor = getBackGroundColorOfView(llFullKeyBoardLayout)
            fontColor = getColorRGB(this, tvCategoryName.currentTextColor)
            btnColor = getBackGroundColorOfView(cardCategory)
            MyKeyBoardStyleModel(
                keyboardHeight = currentKeyboardHeight.toString(),
                fontSize = currentFontSize.toString(),
                btnTransparency = currentBtnTransparency.toString(),
                keyBoardBackgroundColor = keyBoardBackgroundColor ?: "",
                btnColor = btnColor ?: "",
                fontColor = fontColor ?: "",
                isSelected = isSelected,
                isDefault = isDefault
            ).apply {
                // Only an edit carries the existing id, and a new style keeps the model's default
                // id for insert.
                if (isEdit)
                    this.id = currentId
                saveCurrentKeyboardStyle(this)
            }
        }

        btnCategory.setOnClickListener { }
        // Progress is used directly as the height in pixels, for example progress 500 gives a 500
        // px preview.
        seekKeyboardHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                llKeyBoardHeight.apply {
                    val param = layoutParams
                    param.height = progress
                    layoutParams = param
                    currentKeyboardHeight = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        seekFontHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The stored font size follows the seek bar, and the phrase adapter receives the
                // same integer.
                currentFontSize = progress
                setFontHeight(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        seekBarBtnTransparency.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 40 gives alpha 0.4 on the cards and is stored as 40.0.
                setButtonTransparency(progress * 0.01f)
                currentBtnTransparency = progress.toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

    }

    // A GradientDrawable must have a solid colour set, otherwise the !! throws. Any other drawable
    // type yields opaque white.
    private fun getBackGroundColorOfView(view: View): String {
        val color = when (val bg = view.background) {
            is GradientDrawable -> bg.color!!.defaultColor
            is ColorDrawable -> bg.color
            else -> Color.WHITE
        }
        // The returned string is what Save stores, and edit mode later passes it to
        // Color.parseColor.
        return getColorRGB(this, color)
    }

    private fun setPhasesCustomData() {
        // The preview uses one fixed sample phrase item under the "Personal" label.
        tvCategoryChangeName.text = "Personal"
        val phrasesData: ArrayList<SinglePhrasesItemModel> = ArrayList<SinglePhrasesItemModel>()
        phrasesData.add(
            SinglePhrasesItemModel(
                "Your Home Address",
                "Your Email",
                "First Name",
                "Last Name",
                "Phone Number",
                "Your Website"
            )
        )

        if (phrasesData.size > 0) {
            llIndicatorAndPhases.visible()
            // In edit mode the initial colours come from the saved strings. Otherwise they are
            // white buttons and black text, matching the defaults applied elsewhere in the
            // activity. Size and alpha come from the fields already set in onCreate.
            addStylePhasesAdapter = AddStylePhasesAdapter(
                "categoryName",
                phrasesData,
                applicationContext,
                currentFontSize.toFloat(),
                currentBtnTransparency * 0.01f,
                if (isEdit) Color.parseColor(btnColor) else ContextCompat.getColor(this, R.color.textWhite),
                if (isEdit) Color.parseColor(fontColor) else ContextCompat.getColor(this, R.color.black)
            )
            reCategory
                .apply {
                    layoutManager =
                        LinearLayoutManager(
                            applicationContext,
                            RecyclerView.HORIZONTAL,
                            false
                        )
                    adapter = addStylePhasesAdapter
                }

            // SnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener
            // is already set, so it is cleared first.
            reCategory.onFlingListener = null
            // Snaps the horizontal pager so that scrolling settles on one item at a time.
            SnapHelperOneByOne().attachToRecyclerView(reCategory)

            setIndicator(phrasesData)
        } else {
            llIndicatorAndPhases.gone()
        }
    }

    // Builds one tab per phrase item, tagged with its position, so tab indexes match adapter
    // positions for ScrollListener.
    private fun setIndicator(array: ArrayList<SinglePhrasesItemModel>) {
        indicator.removeAllTabs()
        val itemCount = array.size
        for (position in 0 until itemCount) {
            indicator.addTab(indicator.newTab().setTag(position))
        }
        reCategory.addOnScrollListener(ScrollListener())
        // Tabs only mirror the scroll position; touches on them are consumed
        val tabStrip = indicator.getChildAt(0) as LinearLayout
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).setOnTouchListener { _, _ -> true }
        }
    }

    // Keeps the selected tab in step with the pager while it scrolls.
    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val linearLayoutManager = reCategory.layoutManager as LinearLayoutManager
            var firstVisibleItemPosition =
                linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            // With no item fully visible, for example mid-swipe, the previous tab stays selected.
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return

            // When item 1 is fully visible as the last item, its tab wins even if item 0 is also
            // fully visible. For example, positions 0 and 1 both on screen select tab 1.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == 1) {
                firstVisibleItemPosition = 1
            }

            // The tab count equals the item count, so every fully visible position has a tab.
            // Otherwise the !! would throw.
            indicator.getTabAt(firstVisibleItemPosition)!!.select()
        }
    }


    private fun setFontCustomData() {
    }

}
