package com.lanlario.keyboardView.fullKeyboard

/** Methods in this interface are called on user events (such as a key press or a swipe). */
interface KeyboardActionListener {
    fun onKey(primaryCode: Int, keyCodes: IntArray?)
    fun onSwipeUp()
    fun onSwipeDown()
    fun onSwipeLeft()
    fun onSwipeRight()
    /**
     * The companion defines -1 for left and 1 for right as direction values.
     */
    fun onChangeKeyboardSwipe(direction: Int)

    companion object {
        const val SWIPE_DIRECTION_LEFT: Int = -1
        const val SWIPE_DIRECTION_RIGHT: Int = 1
    }
}
