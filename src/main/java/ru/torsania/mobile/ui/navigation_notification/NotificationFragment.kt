/*
 * Lists notifications and opens device selection for the tapped one. When the view is created it
 * gets a NotificationViewModel, attaches a NotificationAdapter with this fragment as click
 * listener, observes the view model's list to feed that adapter, and then asks the view model to
 * load. A click navigates with the item's patient and exam passed in the bundle.
 */
package ru.torsania.mobile.ui.navigation_notification

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.FragmentNotificationBinding
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.visits.data.ItemNotification

/**
 * A simple [Fragment] subclass.
 */
class NotificationFragment : Fragment(R.layout.fragment_notification),
    NotificationAdapter.EventListener {
    private val binding by viewBinding(FragmentNotificationBinding::bind)

    private lateinit var viewModel: NotificationViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        val adapter = NotificationAdapter(this)
        with(binding.notificationRecyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        // The observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed, and a recreated view feeds its own new adapter.
        viewModel.subscribeToData().observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.getPatientList()
    }

    override fun onItemClicked(item: ItemNotification) {
        navigate(
            R.id.navigation_examination_select_device,
            ExaminationSelectDeviceFragment.bundle(item.patient, item.exam)
        )
    }
}
