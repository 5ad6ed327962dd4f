/*
 * Groups three-stop color lists for gradient brushes, each ordered from lightest to darkest, so
 * gray runs from gray500's value through black900's to pure black.
 */
package ru.torsania.mobile.design

import androidx.compose.ui.graphics.Color

object GradientColors {
    val Green: List<Color> = listOf(Color(0xFFC6F0EF), Color(0xFF29B4AC), Color(0xFF1C8DA4))
    val orange: List<Color> = listOf(Color(0xFFFFC5AF), Color(0xFFDD734C), Color(0xFFD85424))
    val gray: List<Color> = listOf(Color(0xFFB9BFCC), Color(0xFF3A3A3A), Color(0xFF000000))
    val white: List<Color> = listOf(Color(0xFFFFFFFF), Color(0xFFFAFAFA), Color(0xFFF5F5F5))
}
