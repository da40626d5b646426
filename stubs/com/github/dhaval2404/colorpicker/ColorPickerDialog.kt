// Stand-in for the colour-picker library's ColorPickerDialog (not served here): an AlertDialog
// with a grid of colour swatches built in code. OK hands the chosen colour and its "#RRGGBB" hex
// to the listener; Cancel closes without a call.
package com.github.dhaval2404.colorpicker

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.github.dhaval2404.colorpicker.model.ColorShape

class ColorPickerDialog private constructor(
    private val context: Context,
    private val title: String,
    private val shape: ColorShape,
    @ColorRes private val defaultColorRes: Int,
    private val listener: ((color: Int, colorHex: String) -> Unit)?
) {
    fun show() {
        val defaultColor = try {
            ContextCompat.getColor(context, defaultColorRes)
        } catch (e: Resources.NotFoundException) {
            Color.WHITE
        }
        val colors = (listOf(defaultColor) + PALETTE).distinct()
        var selected = defaultColor
        val dp = context.resources.displayMetrics.density
        val grid = GridLayout(context).apply { columnCount = COLUMNS }
        val swatches = colors.map { color ->
            View(context).apply {
                background = GradientDrawable().apply {
                    this.shape = if (this@ColorPickerDialog.shape == ColorShape.CIRCLE) {
                        GradientDrawable.OVAL
                    } else {
                        GradientDrawable.RECTANGLE
                    }
                    setColor(color)
                    setStroke((1 * dp).toInt(), Color.GRAY)
                }
                contentDescription = toHex(color)
                grid.addView(this, GridLayout.LayoutParams().apply {
                    width = (40 * dp).toInt()
                    height = (40 * dp).toInt()
                    setMargins((6 * dp).toInt(), (6 * dp).toInt(), (6 * dp).toInt(), (6 * dp).toInt())
                })
            }
        }
        // The chosen swatch is drawn full size, the others smaller.
        fun mark() = swatches.forEachIndexed { i, view ->
            val scale = if (colors[i] == selected) 1f else 0.75f
            view.scaleX = scale
            view.scaleY = scale
        }
        swatches.forEachIndexed { i, view ->
            view.setOnClickListener {
                selected = colors[i]
                mark()
            }
        }
        mark()
        val content = FrameLayout(context).apply {
            val pad = (12 * dp).toInt()
            setPadding(pad, pad, pad, pad)
            addView(grid, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
            ))
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.invoke(selected, toHex(selected)) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    class Builder(private val context: Context) {
        private var title = ""
        private var shape = ColorShape.CIRCLE
        @ColorRes private var defaultColorRes = android.R.color.white
        private var listener: ((Int, String) -> Unit)? = null

        fun setTitle(title: String): Builder = apply { this.title = title }

        fun setColorShape(shape: ColorShape): Builder = apply { this.shape = shape }

        /** A colour resource id; the dialog starts with that colour selected. */
        fun setDefaultColor(@ColorRes colorRes: Int): Builder = apply { defaultColorRes = colorRes }

        fun setColorListener(listener: (color: Int, colorHex: String) -> Unit): Builder =
            apply { this.listener = listener }

        fun build(): ColorPickerDialog =
            ColorPickerDialog(context, title, shape, defaultColorRes, listener)

        fun show() = build().show()
    }

    private companion object {
        const val COLUMNS = 5

        val PALETTE = listOf(
            "#FFFFFF", "#9E9E9E", "#607D8B", "#424242", "#000000",
            "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50",
            "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800",
            "#FF5722", "#795548"
        ).map { Color.parseColor(it) }

        fun toHex(color: Int) = String.format("#%06X", 0xFFFFFF and color)
    }
}
