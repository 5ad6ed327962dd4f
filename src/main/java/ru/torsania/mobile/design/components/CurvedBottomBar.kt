/*
 * Draws a white bottom bar whose top edge dips in the middle, and lays five caller-supplied slots
 * over it. The four side slots sit in a row on the bar, and the center slot floats over a gap in
 * that row. The bar shape is rebuilt on each draw from the current size, so it stretches to any
 * width.
 */
package ru.torsania.mobile.design.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.dp
import ru.torsania.mobile.design.Colors

@Composable
fun CurvedBottomBar(
    modifier: Modifier = Modifier,
    leftStartContent: @Composable BoxScope.() -> Unit = {},
    leftEndContent: @Composable BoxScope.() -> Unit = {},
    centerContent: @Composable BoxScope.() -> Unit = {},
    rightStartContent: @Composable BoxScope.() -> Unit = {},
    rightEndContent: @Composable BoxScope.() -> Unit = {},
) {
    // The outer box is twice the bar's height. Its center sits at 80dp, which is the bar's top
    // edge, so the center content straddles that edge.
    Box(modifier = modifier.height(160.dp)) {
        // Заднее кривое фоновое полотно
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(80.dp)
                .drawBehind {
                    val path = Path()
                    // This doubles 28dp to 56dp. The half-width of the dip is this value plus
                    // gapPadding.
                    val fabRadiusPx = 28.dp.toPx() * 2
                    val cornerRadiusPx = 16.dp.toPx()
                    val w = size.width
                    val h = size.height

                    // gapPadding is in raw pixels, not dp. With curveDepth at 0, the curve's
                    // control points lie on the top edge.
                    val gapPadding = 20f
                    val curveDepth = 0f

                    // The path starts 16dp down the left side and runs clockwise. Each corner is a
                    // quadratic curve whose control point is the corner itself.
                    path.moveTo(0f, cornerRadiusPx)
                    path.quadraticTo(0f, 0f, cornerRadiusPx, 0f)

                    // Выемка под кнопку
                    path.lineTo(w / 2 - fabRadiusPx - gapPadding, 0f)
                    // Y grows downward, so the curve dips to 28dp below the edge at the center. At
                    // density 1 and w=400, the dip spans x=124 to x=276, with its lowest point at
                    // (200, 28).
                    path.quadraticTo(
                        w / 2 - fabRadiusPx,
                        curveDepth,
                        w / 2,
                        curveDepth + fabRadiusPx / 2
                    )
                    path.quadraticTo(
                        w / 2 + fabRadiusPx,
                        curveDepth,
                        w / 2 + fabRadiusPx + gapPadding,
                        0f
                    )

                    path.lineTo(w - cornerRadiusPx, 0f)
                    path.quadraticTo(w, 0f, w, cornerRadiusPx)
                    path.lineTo(w, h - cornerRadiusPx)
                    path.quadraticTo(w, h, w - cornerRadiusPx, h)
                    path.lineTo(cornerRadiusPx, h)
                    path.quadraticTo(0f, h, 0f, h - cornerRadiusPx)
                    path.close()

                    // Because this runs in drawBehind, the shape is painted beneath the Row's
                    // children.
                    drawPath(path, Colors.white)
                },
            contentAlignment = Alignment.Center,
        ) {
            // The weights add up to 4.5. The empty middle box takes 1/9 of the width and each side
            // slot takes 2/9. At 360dp wide, that is 40dp for the gap and 80dp per slot.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Левая группа
                Box(modifier = Modifier.fillMaxSize().weight(1f), contentAlignment = Alignment.TopStart) {
                    leftStartContent()
                }
                Box(modifier = Modifier.fillMaxSize().weight(1f), contentAlignment = Alignment.TopStart) {
                    leftEndContent()
                }

                // Центральный просвет под FAB
                Box(modifier = Modifier.fillMaxSize().weight(0.5f), contentAlignment = Alignment.TopStart) {}

                // Правая группа
                Box(modifier = Modifier.fillMaxSize().weight(1f), contentAlignment = Alignment.TopStart) {
                    rightStartContent()
                }
                Box(modifier = Modifier.fillMaxSize().weight(1f), contentAlignment = Alignment.TopStart) {
                    rightEndContent()
                }
            }
        }

        // Центральный контент поверх панели
        Box(modifier = Modifier.align(Alignment.Center), contentAlignment = Alignment.TopStart) {
            // This box is declared last, so it draws above the bar and its row.
            centerContent()
        }
    }
}
