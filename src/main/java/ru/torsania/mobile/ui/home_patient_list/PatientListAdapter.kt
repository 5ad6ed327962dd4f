/*
 * Shows patients in a RecyclerView and builds one UserViewHolder per row, passing each holder the
 * listener and the anonymity setting. ListAdapter compares old and new lists with DIFF_CALLBACK to
 * decide which rows to insert, remove or rebind.
 */
package ru.torsania.mobile.ui.home_patient_list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.ItemUserBinding
import ru.torsania.mobile.ui.visits.viewholder.UserViewHolder

class PatientListAdapter(
    val listener: EventListener
) : ListAdapter<ItemPatient, UserViewHolder>(DIFF_CALLBACK) {

    /**
     * Read once when the adapter is created, so later setting changes do not reach the view
     * holders. Missing group settings count as not anonymous.
     */
    private val patientAreAnonymous =
        App.getInstance()
            .userManager
            .doctorGroupSettings
            ?.patientAreAnonymous ?: false

    /**
     * Row actions are reported here, and the same listener instance goes to every view holder.
     */
    interface EventListener {
        fun onChatItemClicked(item: ItemPatient)
        fun onConfirmPatientClicked(item: ItemPatient)
        fun onAddPatientClicked()
        fun onPatientSelected(patient: ItemPatient)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val binding = ItemUserBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return UserViewHolder(binding, listener, patientAreAnonymous)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val item = currentList[position]
        holder.bind(item)
    }

    companion object {

        /**
         * A separate copy, read once when the companion is first initialized and used only for the
         * titles compared in the diff callback.
         */
        private val patientAreAnonymous =
            App.getInstance().userManager.doctorGroupSettings?.patientAreAnonymous ?: false

        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ItemPatient> =
            object : DiffUtil.ItemCallback<ItemPatient>() {
                // Any difference in confirm flag, unsent media count or title makes DiffUtil treat
                // the rows as different items. The row is then removed and inserted rather than
                // rebound.
                override fun areItemsTheSame(oldItem: ItemPatient, newItem: ItemPatient): Boolean {
                    return oldItem.patientId == newItem.patientId
                            && oldItem.patientLocalId == newItem.patientLocalId
                            && oldItem.canBeConfirmed == newItem.canBeConfirmed
                            && oldItem.notUploadMediaCount == newItem.notUploadMediaCount
                            && oldItem.patientTitle(patientAreAnonymous) == newItem.patientTitle(patientAreAnonymous)
                }

                // This is reached only for rows whose identity matched above, so in practice only
                // a change in unread messages triggers a rebind.
                override fun areContentsTheSame(oldItem: ItemPatient, newItem: ItemPatient): Boolean {
                    return oldItem.patient.unreadMessages == newItem.patient.unreadMessages
                            && oldItem.patientLocalId == newItem.patientLocalId
                            && oldItem.canBeConfirmed == newItem.canBeConfirmed
                            && oldItem.notUploadMediaCount == newItem.notUploadMediaCount
                            && oldItem.patientTitle(patientAreAnonymous) == newItem.patientTitle(patientAreAnonymous)
                }
            }
    }
}
