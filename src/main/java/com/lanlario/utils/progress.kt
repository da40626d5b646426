package com.lanlario.utils

object progress {
    var dialogShowing = false
}
