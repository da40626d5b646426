/*
 * Click handler that opens the system app-details settings screen for this app's package, then
 * hides the given layout.
 */
package com.lanlario

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.net.Uri.fromParts
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.widget.LinearLayout

import com.lanlario.utils.gone

internal class OpenAppSettingsClick(
    private val service: MyInputMethodService,
    private val layout: LinearLayout
) : (View) -> Unit {
    override fun invoke(it: View) {
        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = fromParts("package", service.applicationContext.packageName, null)
        intent.data = uri
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.flags = FLAG_ACTIVITY_NEW_TASK
        service.applicationContext.startActivity(intent)
        layout.gone()
    }
}
