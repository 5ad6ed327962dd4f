/*
 * Gives RecyclerView holders a typed bind(item) for subclasses to implement.
 */
package ru.torsania.mobile.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)

}
