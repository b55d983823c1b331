package utils

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils

/**
 * Text helpers shared by the screens: resource strings (through blankj's StringUtils, which reads
 * the application set up by Utils.init), the font file for a text style, null-to-empty and the
 * form checks.
 */
object TextHelper {

    @JvmStatic
    fun getString(res: Int): String = StringUtils.getString(res)

    @JvmStatic
    fun formatString(res: Int, vararg args: Any?): String = StringUtils.getString(res, *args)

    /**
     * Asset file (under assets/fonts/) for the text style attribute of the app's text views:
     * 0 regular, 1 medium, 2 bold, 3 light, 4 italic.
     */
    @JvmStatic
    fun getFontName(style: Int): String = when (style) {
        1 -> "medium.ttf"
        2 -> "bold.ttf"
        3 -> "light.ttf"
        4 -> "italic.ttf"
        else -> "regular.ttf"
    }

    @JvmStatic
    fun orEmpty(text: String?): String = text ?: ""

    @JvmStatic
    fun isEmail(text: String?): Boolean = RegexUtils.isEmail(orEmpty(text).trim())

    /** Passwords need at least 6 characters (the password field caps them at 15). */
    @JvmStatic
    fun isValidPassword(text: String?): Boolean = orEmpty(text).length >= 6
}
