/*
 * Click handler that hides the given layout, then launches the shop activity by explicit component
 * name in a new task.
 */
package com.lanlario

import android.content.ComponentName
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.lanlario.utils.gone

internal class ShopActivityLauncher(
    private val layout: LinearLayout,
    private val service: MyInputMethodService
) : (View) -> Unit {

    override fun invoke(it: View) {
        layout.gone()
        try {
            val intent = Intent().apply {
                component = ComponentName(
                    "com.lanlario",
                    "com.lanlario.ui.shop.ShopActivity"
                )
                flags = FLAG_ACTIVITY_NEW_TASK
            }
            service.startActivity(intent)
        } catch (e: Exception) {
            // Any launch failure, such as the activity not being found, is only logged, and the
            // layout stays hidden.
            Log.e(service.TAG, e.toString())
        }
    }
}
