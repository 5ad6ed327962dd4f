package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import android.view.ViewTreeObserver

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.ItemUserBinding
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.home_patient_list.PatientListAdapter

class UserViewHolder internal constructor(
    private val binding: ItemUserBinding,
    val listener: PatientListAdapter.EventListener,
    val patientAreAnonymous: Boolean
) :
    BaseViewHolder<ItemPatient>(binding.root) {

    override fun bind(item: ItemPatient) {
        binding.itemPatientFullnameTextView.text = item.patientTitle(patientAreAnonymous)

        binding.txtUserNotConfirmed.visibility =
            if (!item.isConfirmed()) View.VISIBLE else View.GONE

        binding.buttonConfirm.visibility =
            if (item.canBeConfirmed) View.VISIBLE else View.GONE

        binding.buttonConfirm.setOnClickListener {
            listener.onConfirmPatientClicked(item)
        }

        binding.txtUploadStatus.text = item.notUploadMediaCount.toString()
        binding.txtUploadStatus.setBackgroundResource(R.drawable.background_yellow_corner);
        binding.txtUploadStatus.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_upload, 0, 0, 0
        );
        binding.txtUploadStatus.visibility =
            if (item.notUploadMediaCount > 0) View.VISIBLE else View.GONE

        // Badge with the unread message count is attached once the avatar has been laid out
        if ((item.patient.unreadMessages ?: 0L) > 0L) {
            binding.itemUserAvatar.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val badgeDrawable = BadgeDrawable.create(itemView.context)

                    badgeDrawable.number = (item.patient.unreadMessages ?: 0).toInt()
                    badgeDrawable.verticalOffset = 20
                    badgeDrawable.horizontalOffset = 15
                    badgeDrawable.backgroundColor = itemView.context.getColor(R.color.teal_700)
                    BadgeUtils.attachBadgeDrawable(
                        badgeDrawable,
                        binding.itemUserAvatar,
                        binding.root
                    )

                    binding.itemUserAvatar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        itemView.setOnClickListener { listener.onPatientSelected(item) }
    }
}
