/*
 * Renders one page of a keyboard from nested SparseArrays, with the language index outer and the
 * PageType inner, and reports taps. prepareAllKeyboardsForRendering only stores the keyboards;
 * updateKeyboardLanguage or updateKeyboardPage then picks the page into keyboard, re-measures and
 * redraws. A touch stores the key under ACTION_DOWN in pressedKey, which onDraw paints in the
 * pressed colour. The listener is called on ACTION_UP only when the finger lifts inside that same
 * key.
 */
package com.lanlario.keyboardView.fullKeyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.inputmethodservice.Keyboard
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import com.lanlario.utils.Constant

/**
 * Draws the current page of the current language in Styles.keyStyle, the labels in the font the
 * full keyboard types in, and hands a tapped key to the listener.
 */
class CustomInputMethodView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Empty by default, so a page lookup before prepareAllKeyboardsForRendering yields null
     * instead of failing.
     */
    private var keyboards = SparseArray<SparseArray<CustomKeyboard>>()
    private var languageIdx = 0
    private var listener: KeyboardActionListener? = null
    private var pressedKey: Keyboard.Key? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val keyRect = RectF()

    /** The page shown now, or null before a language is chosen. */
    var keyboard: CustomKeyboard? = null
        private set

    fun prepareAllKeyboardsForRendering(keyboards: SparseArray<SparseArray<CustomKeyboard>>, languageIdx: Int) {
        this.keyboards = keyboards
        this.languageIdx = languageIdx
    }

    fun setKeyboardViewListener(listener: KeyboardActionListener) {
        this.listener = listener
    }

    /** Shows the normal page of that language. */
    fun updateKeyboardLanguage(languageIdx: Int) {
        this.languageIdx = languageIdx
        updateKeyboardPage(PageType.NORMAL)
    }

    fun updateKeyboardPage(page: Int) {
        // Null when either the language or the page is missing; the view then measures to its
        // padding and draws nothing.
        keyboard = keyboards[languageIdx]?.get(page)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height ignores heightMeasureSpec and is the page height plus vertical padding; only
        // the width goes through the parent's spec.
        setMeasuredDimension(
            resolveSize(keyboard?.minWidth ?: 0, widthMeasureSpec),
            (keyboard?.height ?: 0) + paddingTop + paddingBottom
        )
    }

    override fun onDraw(canvas: Canvas) {
        val keys = keyboard?.keys ?: return
        val style = Styles.keyStyle
        // 3dp in pixels, used both as the gap on each side of a key and as its corner radius; at
        // density 2.0 it is 6px.
        val inset = resources.displayMetrics.density * 3
        paint.textSize = style.keyTextSize
        for (key in keys) {
            // A key whose first code is negative is drawn in the special colours; a key with no
            // codes counts as a normal one.
            val special = key.codes.isNotEmpty() && key.codes[0] < 0
            keyRect.set(key.x + inset, key.y + inset, key.x + key.width - inset, key.y + key.height - inset)
            keyRect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
            paint.color = when {
                key === pressedKey -> style.pressedKeyBackgroundColor
                special -> style.specialKeyBackgroundColor
                else -> style.keyBackgroundColor
            }
            // Set after the colour, because setting the colour also sets alpha from that colour's
            // own alpha; keyAlpha then overrides it.
            paint.alpha = style.keyAlpha
            canvas.drawRoundRect(keyRect, inset, inset, paint)
            val label = key.label ?: continue
            paint.color = if (special) style.specialKeyTextColor else style.keyTextColor
            // Centres the text vertically: with ascent -30 and descent 8 the baseline sits 11px
            // below the key centre.
            canvas.drawText(
                Constant.convert(label.toString(), Constant.fontSelected),
                keyRect.centerX(), keyRect.centerY() - (paint.descent() + paint.ascent()) / 2, paint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Removes the padding that onDraw added, so x and y match the coordinates of the keys.
        val x = event.x.toInt() - paddingLeft
        val y = event.y.toInt() - paddingTop
        when (event.actionMasked) {
            // Where keys overlap, the first key in the list wins.
            MotionEvent.ACTION_DOWN -> pressedKey = keyboard?.keys?.firstOrNull { it.isInside(x, y) }
            MotionEvent.ACTION_UP -> {
                val key = pressedKey
                pressedKey = null
                // Sliding off the pressed key before release sends nothing.
                if (key != null && key.isInside(x, y)) listener?.onKey(key.codes[0], key.codes)
            }
            MotionEvent.ACTION_CANCEL -> pressedKey = null
        }
        // Redraws on every event, moves included; returning true keeps the rest of the gesture
        // coming to this view.
        invalidate()
        return true
    }
}
