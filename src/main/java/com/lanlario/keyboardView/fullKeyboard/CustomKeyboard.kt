package com.lanlario.keyboardView.fullKeyboard

import android.content.Context
import android.inputmethodservice.Keyboard

/**
 * One page (PageType) of a language's keyboard, read from a <Keyboard> XML.
 */
class CustomKeyboard(context: Context, xmlLayoutResId: Int, val pageType: Int, val languageName: String) :
    Keyboard(context, xmlLayoutResId)
