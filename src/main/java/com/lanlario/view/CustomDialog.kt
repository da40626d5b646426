/*
 * A DialogFragment whose Builder writes straight into the instance it will return; onViewCreated
 * then copies those fields into the inflated layout. Button clicks go to the listener, which
 * receives the dialog and decides whether to dismiss it; with no listener each button just
 * dismisses.
 */
package com.lanlario.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lanlario.R
import com.lanlario.utils.gone

/** A title, a message and two buttons; the negative one shows only when it has a text. */
class CustomDialog : DialogFragment() {
    private var title = ""
    private var message = ""
    private var positiveText = ""
    private var negativeText = ""
    private var listener: Listener? = null

    interface Listener {
        fun onPositiveSelect(dialog: CustomDialog)
        fun onNegativeSelect(dialog: CustomDialog)
    }

    class Builder {
        /**
         * Each Builder owns one dialog, so calling build() twice returns the same instance.
         */
        private val dialog = CustomDialog()

        fun title(title: String) = apply { dialog.title = title }
        fun message(message: String) = apply { dialog.message = message }
        fun positiveText(text: String) = apply { dialog.positiveText = text }
        fun negativeText(text: String) = apply { dialog.negativeText = text }
        fun listener(listener: Listener) = apply { dialog.listener = listener }
        fun build() = dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_custom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvDialogTitle).text = title
        view.findViewById<TextView>(R.id.tvDialogMessage).text = message
        val positive = view.findViewById<TextView>(R.id.btnDialogPositive)
        val negative = view.findViewById<TextView>(R.id.btnDialogNegative)
        positive.text = positiveText
        // The listener gets the dialog and must dismiss it itself; only when no listener is set
        // does the click dismiss directly.
        positive.setOnClickListener { listener?.onPositiveSelect(this) ?: dismiss() }
        // An empty negative text hides its button; its click listener is still set below.
        if (negativeText.isEmpty()) negative.gone() else negative.text = negativeText
        negative.setOnClickListener { listener?.onNegativeSelect(this) ?: dismiss() }
    }
}
