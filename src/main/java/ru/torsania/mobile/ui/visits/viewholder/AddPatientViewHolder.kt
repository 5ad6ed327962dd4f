/*
 * Holder for the add-patient row; bind does nothing, so the row shows only what its inflated
 * layout already contains.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.data.ItemAddPatient

class AddPatientViewHolder(itemView: View) : BaseViewHolder<ItemAddPatient>(itemView) {

    override fun bind(item: ItemAddPatient) {

    }

}
