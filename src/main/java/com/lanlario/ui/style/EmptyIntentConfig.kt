/*
 * Configures an Intent by doing nothing, for launches that need no extras.
 */
package com.lanlario.ui.style

import android.content.Intent

val emptyIntentConfig: (Intent) -> Unit = {}
