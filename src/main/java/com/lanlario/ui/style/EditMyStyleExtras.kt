/*
 * Given a style, returns an action that puts that style into an Intent under "currentStyle".
 */
package com.lanlario.ui.style

import android.content.Intent
import com.lanlario.ui.style.model.MyKeyBoardStyleModel

val editMyStyleExtras: (MyKeyBoardStyleModel) -> (Intent) -> Unit =
    { item ->
        { intent ->
            intent.putExtra("currentStyle", item)
        }
    }
