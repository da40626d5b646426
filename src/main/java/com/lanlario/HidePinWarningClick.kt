/*
 * Click handler that hides the given PIN warning layout when invoked.
 */
package com.lanlario

import android.view.View
import android.widget.LinearLayout

import com.lanlario.utils.gone

internal class HidePinWarningClick(private val layout: LinearLayout) :
    (View) -> Unit {
    override fun invoke(it: View) {
        layout.gone()
    }

}
