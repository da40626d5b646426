/*
 * Base activity for screens that need a shared progress dialog, a locale reset on resume and
 * snackbar messages. The dialog is built in onCreate, so showProgressDialog does nothing before
 * that call. Show and dismiss are skipped while the activity is finishing or when the dialog is
 * already in the requested state.
 */
package com.lanlario.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lanlario.utils.AppUtils
import com.lanlario.utils.CustomProgressDialog
import com.lanlario.utils.snackbar
import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    companion object {
        var dialogShowing: Boolean = false
    }
    private var progress: CustomProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progress = CustomProgressDialog(this)
    }

    fun showProgressDialog(isShow: Boolean) {
        if (isShow) {
            if (!this.isFinishing) {
                if (progress != null && !progress!!.isShowing) {
                    progress?.show()
                }
            }
        } else {
            if (!this.isFinishing) {
                if (progress != null && progress!!.isShowing) {
                    progress?.dismiss()
                }
            }
        }


    }

    override fun onResume() {
        super.onResume()
        // Reapplies the device's default language each time the activity comes back to the
        // foreground.
        AppUtils.setLocale(this, Locale.getDefault().language)
    }


    fun showMessage(message: Any) {

        // A message that is neither a String nor an Int resource id leaves this empty, so an empty
        // snackbar is shown.
        var msg = ""
        when (message) {
            is String -> {
                msg = message
            }

            is Int -> {
                msg = resources.getString(message)
            }
        }

        findViewById<View>(android.R.id.content).snackbar(msg)
    }



}
