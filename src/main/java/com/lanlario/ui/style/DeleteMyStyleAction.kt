package com.lanlario.ui.style

import com.lanlario.appDatabase
import com.lanlario.pref.SharedPref
import com.lanlario.ui.style.model.MyKeyBoardStyleModel

/**
 * Returns a deferred task. The dialog is hidden through runOnUiThread, so the task may be invoked
 * from any thread.
 */
val deleteMyStyleAction: (StyleListActivity, MyKeyBoardStyleModel) -> () -> Unit =
    { styleListActivity, item ->
        {
            // Fall back to the default style if the deleted custom style was selected
            val keyboardStyle = "custom_keyboard_style"
            val defaultStyle = "default_keyboard_style"

            // Both conditions must hold; otherwise the saved type stays as it is.
            if (item.isSelected && SharedPref.get("selected_type", defaultStyle) == keyboardStyle) {
                SharedPref.save("selected_type", defaultStyle)
            }

            // Delete style from Room DB
            appDatabase.daoAccess()?.deleteMyStyle(item)

            // Hide progress dialog on the UI thread
            styleListActivity.runOnUiThread {
                styleListActivity.showProgressDialog(false)
            }
        }
    }
