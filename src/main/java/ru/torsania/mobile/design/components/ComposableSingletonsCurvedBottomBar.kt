/*
 * Defines five top-level composable lambdas on BoxScope that draw nothing. Each is a single shared
 * instance, so passing one as slot content adds no UI.
 */
package ru.torsania.mobile.design.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Empty slot contents used by the curved bottom bar
val curvedBottomBarSlot1: @Composable BoxScope.() -> Unit = {}

val curvedBottomBarSlot2: @Composable BoxScope.() -> Unit = {}

val curvedBottomBarSlot3: @Composable BoxScope.() -> Unit = {}

val curvedBottomBarSlot4: @Composable BoxScope.() -> Unit = {}

val curvedBottomBarSlot5: @Composable BoxScope.() -> Unit = {}
