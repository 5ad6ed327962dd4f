/*
 * Defines the shared text styles as TextStyle constants built from the Colors palette, with
 * headers stepping down from 22 to 16 sp and all of them bold. Body, button and caption styles
 * vary size and weight at fixed colors, so a screen picks a style by name instead of setting font
 * attributes itself.
 */
package ru.torsania.mobile.design

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object DesignSystemTypography {
    val HeadersH1TextStyle = TextStyle(
        color = Colors.Black1000,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default
    )
    val headersH2TextStyle = TextStyle(
        color = Colors.Black1000,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default
    )
    val HeadersH3TextStyle = TextStyle(
        color = Colors.Black1000,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default
    )
    val HeadersH4TextStyle = TextStyle(
        color = Colors.Black1000,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default
    )
    /**
     * The two body styles share 16 sp and color, and only the weight differs: Light here against
     * Bold in textBody500TextStyle.
     */
    val textBody300TextStyle = TextStyle(
        color = Colors.Black1000,
        fontSize = 16.sp,
        fontWeight = FontWeight.Light,
        fontFamily = FontFamily.Default
    )
    val textBody500TextStyle = TextStyle(
        color = Colors.Black1000,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default
    )
    val textBodySmallTextStyle = TextStyle(
        color = Colors.Black1000,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default
    )
    val buttonTextStyle = TextStyle(
        color = Colors.Black1000,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.Default
    )
    /**
     * Unlike the other styles this one leaves fontFamily unset, and it uses the softer black900
     * instead of Black1000.
     */
    val textCaption400Style = TextStyle(
        color = Colors.black900,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
    )
}
