/*
 * Holds one process-wide flag recording whether a dialog is showing.
 */
package com.lanlario.utils

object Progress {
    var dialogShowing = false
}
