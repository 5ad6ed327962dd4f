/*
 * Horizontal linear layout manager whose horizontal scrolling stays off until
 * setScrollEnabled(true) is called.
 */
package ru.torsania.mobile.utils.layout_manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NotScrollableLinearLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    private var isScrollEnabled = false

    fun setScrollEnabled(flag: Boolean) {
        isScrollEnabled = flag
    }

    override fun canScrollHorizontally(): Boolean {
        // Scrolling needs both the flag and the parent's own check.
        return isScrollEnabled && super.canScrollHorizontally()
    }
}
