// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.views.text

import android.content.Context
import android.graphics.Typeface

/** The font families JavaScript styles can name, beside the system ones. */
class ReactFontManager private constructor() {
    private val customTypefaces = HashMap<String, Typeface>()

    /** Registers the font resource under a family name. */
    fun addCustomFont(context: Context, fontFamily: String, fontId: Int) {
        customTypefaces[fontFamily] = context.resources.getFont(fontId)
    }

    /** The typeface of a registered family, or null. */
    fun getTypeface(fontFamily: String): Typeface? = customTypefaces[fontFamily]

    companion object {
        private val instance = ReactFontManager()

        @JvmStatic
        fun getInstance(): ReactFontManager = instance
    }
}
