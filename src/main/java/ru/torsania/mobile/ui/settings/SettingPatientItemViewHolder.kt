/*
 * Fills one patient row in the settings list with a name, a status and three labelled fields from
 * the patient's profile: chronic, anamnesis and allergy. Any missing value is shown as an empty
 * string. The anonymity flag comes from the adapter when the holder is created, and it decides how
 * patientTitle builds the name. The row's own click is attached by the adapter, not here.
 */
package ru.torsania.mobile.ui.settings

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

class SettingPatientItemViewHolder(
    itemView: View,
    val listener: SettingsAdapter.EventListener?,
    val patientAreAnonymous: Boolean = false
) : BaseViewHolder<ItemPatient>(itemView) {

    private val textName: TextView = itemView.findViewById(R.id.settings_patient_name_item_text_view)!!
    private val textStatus: TextView = itemView.findViewById(R.id.settings_patient_status_item_text_view)!!

    private val text1: TextView = itemView.findViewById(R.id.item_settings_patient_title1)!!
    private val description1: TextView = itemView.findViewById(R.id.item_settings_patient_description1)!!
    private val text2: TextView = itemView.findViewById(R.id.item_settings_patient_title2)!!
    private val description2: TextView = itemView.findViewById(R.id.item_settings_patient_description2)!!
    private val text3: TextView = itemView.findViewById(R.id.item_settings_patient_title3)!!
    private val description3: TextView = itemView.findViewById(R.id.item_settings_patient_description3)!!
    private val scrollbar: HorizontalScrollView = itemView.findViewById(R.id.scrollbar)!!

    override fun bind(item: ItemPatient) {
        // The listener is set again on every bind. Passing false lets the parent list keep
        // intercepting, for example for vertical scrolling. Returning true after calling
        // onTouchEvent means the scroll view still handles the gesture itself and the event counts
        // as consumed.
        scrollbar.setOnTouchListener { v, ev ->
            v.parent.requestDisallowInterceptTouchEvent(false)
            v.onTouchEvent(ev)
            true
        }
        textName.text = item.patientTitle(patientAreAnonymous)
        textStatus.text = item.patient.status ?: ""

        text1.text = itemView.context.getString(R.string.hint_chronic)
        // The null-checked chain covers a missing profile, missing data or a missing field, and
        // any of these gives an empty description. The same holds for the two fields below.
        description1.text = item.patient.profile?.data?.chronic ?: ""

        text2.text = itemView.context.getString(R.string.hint_anamnesis)
        description2.text = item.patient.profile?.data?.anamnesis ?: ""
        text3.text = itemView.context.getString(R.string.hint_allergy)
        description3.text = item.patient.profile?.data?.allergy ?: ""
    }
}
