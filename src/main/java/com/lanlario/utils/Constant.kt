package com.lanlario.utils

/**
 * Keys, ids and names shared across the app, and the Unicode "fonts" that phrases and the full
 * keyboard can be typed in.
 */
object Constant {
    // Preference keys
    const val typFace = "typFace"
    const val FROM_LANGUAGE = "from_language"
    const val TO_LANGUAGE = "to_language"
    const val FROM_LANGUAGE_LIST = "from_language_list"
    const val TO_LANGUAGE_LIST = "to_language_list"
    const val IS_SPEAK_ENABLE = "is_speak_enable"
    const val securePassSetUp = "secure_pass_set_up"
    const val securePin = "secure_pin"
    const val autoSync = "auto_sync"

    // Translate screen sides
    const val TRANSLATE_FROM = "translate_from"
    const val TRANSLATE_TO = "translate_to"

    // Category names: the secure one lower-cased, and the one the keyboard adds for the location
    const val SECURE = "secure"
    const val MY_LOCATION = "My location"
    const val secureCategoryId = 1

    // In-app product ids of the keyboard style packs (also their purchase flags' keys)
    const val ABSTRACT_PURCHASE = "com.lanlario.abstract"
    const val ART_PURCHASE = "com.lanlario.art"
    const val GRADIENTS_PURCHASE = "com.lanlario.gradients"
    const val NATURE_PURCHASE = "com.lanlario.nature"
    const val TECH_PURCHASE = "com.lanlario.tech"

    // Web view extras, and the pages (also their title markers)
    const val urlLink = "url_link"
    const val WEB_View_TITLE = "web_view_title"
    const val VIDEO = "video"
    const val PRIVACY_POLICY_URL = "https://www.lanlario.com/privacy-policy"
    const val TERMS_OF_USE_URL = "https://www.lanlario.com/terms-of-use"

    // Analytics events
    const val OPEN_KEYBOARD = "open_keyboard"
    const val KEYBOARD_UNLOCK_CLICK = "keyboard_unlock_click"
    const val VIEW_SUBSCRIBE_AD = "view_subscribe_ad"
    const val BUY_SUBSCRIPTION_STARTED = "buy_subscription_started"
    const val BUY_SUBSCRIPTION_SUCCESS = "buy_subscription_success"
    const val BUY_SUBSCRIPTION_FAILED = "buy_subscription_failed"

    /** The font the full keyboard types in now. */
    var fontSelected = "Simple"

    /**
     * A styled alphabet: code points of "A", "a" and "0" (0 where the font has no such letters),
     * and the letters that Unicode keeps elsewhere.
     */
    private class UnicodeFont(val upper: Int, val lower: Int, val digit: Int = 0, val others: Map<Char, Int> = emptyMap())

    private val fonts = linkedMapOf(
        "Simple" to null,
        "Bold" to UnicodeFont(0x1D400, 0x1D41A, 0x1D7CE),
        "Italic" to UnicodeFont(0x1D434, 0x1D44E, others = mapOf('h' to 0x210E)),
        "Bold Italic" to UnicodeFont(0x1D468, 0x1D482),
        "Script" to UnicodeFont(0x1D49C, 0x1D4B6, others = mapOf('B' to 0x212C, 'E' to 0x2130, 'F' to 0x2131,
            'H' to 0x210B, 'I' to 0x2110, 'L' to 0x2112, 'M' to 0x2133, 'R' to 0x211B, 'e' to 0x212F, 'g' to 0x210A, 'o' to 0x2134)),
        "Bold Script" to UnicodeFont(0x1D4D0, 0x1D4EA),
        "Fraktur" to UnicodeFont(0x1D504, 0x1D51E, others = mapOf('C' to 0x212D, 'H' to 0x210C, 'I' to 0x2111, 'R' to 0x211C, 'Z' to 0x2128)),
        "Bold Fraktur" to UnicodeFont(0x1D56C, 0x1D586),
        "Double Struck" to UnicodeFont(0x1D538, 0x1D552, 0x1D7D8, mapOf('C' to 0x2102, 'H' to 0x210D, 'N' to 0x2115,
            'P' to 0x2119, 'Q' to 0x211A, 'R' to 0x211D, 'Z' to 0x2124)),
        "Sans" to UnicodeFont(0x1D5A0, 0x1D5BA, 0x1D7E2),
        "Sans Bold" to UnicodeFont(0x1D5D4, 0x1D5EE, 0x1D7EC),
        "Sans Italic" to UnicodeFont(0x1D608, 0x1D622),
        "Monospace" to UnicodeFont(0x1D670, 0x1D68A, 0x1D7F6),
        "Circled" to UnicodeFont(0x24B6, 0x24D0, others = (1..9).associate { '0' + it to 0x245F + it } + ('0' to 0x24EA)),
        "Fullwidth" to UnicodeFont(0xFF21, 0xFF41, 0xFF10)
    )

    /** The names of the fonts that convert knows, "Simple" (plain text) first. */
    val fontNames: List<String> get() = fonts.keys.toList()

    /** Maps the letters and digits of text to the named font; other names leave it unchanged. */
    fun convert(text: String, fontName: String): String {
        val font = fonts[fontName] ?: return text
        val out = StringBuilder()
        for (c in text) {
            val codePoint = font.others[c] ?: when (c) {
                in 'A'..'Z' -> font.upper + (c - 'A')
                in 'a'..'z' -> font.lower + (c - 'a')
                in '0'..'9' -> if (font.digit != 0) font.digit + (c - '0') else c.code
                else -> c.code
            }
            out.appendCodePoint(codePoint)
        }
        return out.toString()
    }
}
