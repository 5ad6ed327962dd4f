/*
 * Holds the app's fixed palette as Compose Color constants in one singleton object, read by the
 * typography styles and the theme's color schemes.
 */
package ru.torsania.mobile.design

import androidx.compose.ui.graphics.Color

object Colors {
    /**
     * Each literal is packed as 0xAARRGGBB, and the leading FF makes the color fully opaque.
     */
    val white = Color(0xFFFFFFFF)
    val Black1000 = Color(0xFF000000)
    val black900 = Color(0xFF3A3A3A)
    val TiffanyDark = Color(0xFF4B9E99)
    val Tiffany = Color(0xFF4AB7B4)
    val TiffanyLight = Color(0xFFE0F6F6)
    val Gray900 = Color(0xFF5C5C7D)
    val Gray800 = Color(0xFF787C93)
    val Gray700 = Color(0xFFA5ABB9)
    val gray500 = Color(0xFFB9BFCC)
    val Gray300 = Color(0xFFCCD1DB)
    val Gray200 = Color(0xFFE7EAEE)
    val Gray100 = Color(0xFFF3F3F4)
    val RedLight = Color(0xFFFFDFD3)
    val RedLight2 = Color(0xFFFFE8DB)
    val orange = Color(0xFFD85424)
    val OrangeLight = Color(0xFFE28D6F)
    val Orange300 = Color(0xFFFBBD98)
    val Yellow = Color(0xFFFFD152)
    val YellowDark = Color(0xFFEDA726)
    val YellowLight = Color(0xFFFFF7C9)
    val YellowLight2 = Color(0xFFFFEED3)
    val YellowLight3 = Color(0xFF0E5651)
    val Blue = Color(0xFFC8E1FD)
    val Error = Color(0xFFBC0000)
    val GreenDark = Color(0xFF0E5651)

    /**
     * An Int zero selects the Int overload and gives alpha zero, so this color is fully
     * transparent.
     */
    val transparent = Color(0x0)
}
