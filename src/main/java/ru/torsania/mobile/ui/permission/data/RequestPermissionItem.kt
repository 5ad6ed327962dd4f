/*
 * Holds one requested permission's title resource, grant state and denial count.
 */
package ru.torsania.mobile.ui.permission.data

data class RequestPermissionItem(
        val titleRes: Int,
        var isChecked: Boolean = false,
        val permission: String,
        var denyCount: Int = 0
)
