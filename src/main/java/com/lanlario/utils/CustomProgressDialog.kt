/*
 * A modal progress dialog that the user cannot dismiss; the caller must dismiss it.
 */
package com.lanlario.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.lanlario.R

/** A modal spinner shown while work runs. */
class CustomProgressDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before the content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
    }
}
