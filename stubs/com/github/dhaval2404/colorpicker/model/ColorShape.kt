// Stand-in for the colour-picker library's ColorShape (not served here): how swatches are drawn.
package com.github.dhaval2404.colorpicker.model

enum class ColorShape { CIRCLE, SQUARE }
