/*
 * Immutable settings row: numeric id, optional icon resource, title string resource.
 */
package ru.torsania.mobile.ui.settings

import androidx.annotation.StringRes

data class ItemSetting(
    val id: Int,
    val imageResId: Int? = null,
    @StringRes val titleResId: Int
)
