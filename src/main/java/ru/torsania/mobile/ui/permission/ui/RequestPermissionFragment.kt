/*
 * Drives the permission flow from the view model's LiveData: the list of missing permissions goes
 * to the adapter, each permission the view model posts is launched as a system dialog, and the
 * answer goes back through currentPermissionIsGranted. A refused permission leads, through an
 * alert or an adapter callback, to the app's details page in system settings. The screen pops
 * itself when the view model reports everything granted, or when close is pressed.
 */
package ru.torsania.mobile.ui.permission.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.FragmentRequestPermissionsBinding
import ru.torsania.mobile.ui.permission.view_model.RequestPermissionViewModel
import ru.torsania.mobile.utils.connection.DialogUtility

/**
 * Lists the runtime permissions the app still lacks and asks for them one by one with "start";
 * a permission refused once is offered through the app's system settings instead.
 */
class RequestPermissionFragment : Fragment(R.layout.fragment_request_permissions) {

    private val binding: FragmentRequestPermissionsBinding by viewBinding(FragmentRequestPermissionsBinding::bind)

    private val viewModel: RequestPermissionViewModel by viewModels()

    /**
     * The adapter gets only a callback, and that callback opens the same app details page as the
     * settings alert.
     */
    private val requestPermissionAdapter = RequestPermissionAdapter { openAppSettings() }

    // The system dialog's answer for the permission the view model asked for.
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            viewModel.currentPermissionIsGranted(isGranted)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = requestPermissionAdapter

        binding.btnStart.setOnClickListener { viewModel.requestPermission() }
        binding.btnClose.setOnClickListener { findNavController().popBackStack() }

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are attached
        // afresh when the view is recreated, while the fragment-scoped view model outlives both.
        viewModel.requestPermissionItemsState.observe(viewLifecycleOwner) {
            requestPermissionAdapter.submitData(it)
        }
        // Each permission the view model posts opens the system dialog; the launcher field hands
        // the answer back to the view model.
        viewModel.requestPermissionState.observe(viewLifecycleOwner) { permission ->
            requestPermissionLauncher.launch(permission)
        }
        viewModel.showSettingsAlertState.observe(viewLifecycleOwner) { titleRes ->
            showSettingsAlert(titleRes)
        }
        // Once nothing is missing the screen closes and the list it came from is shown again.
        viewModel.allPermissionsGrantedState.observe(viewLifecycleOwner) { isGranted ->
            if (isGranted) {
                findNavController().popBackStack()
            }
        }

        // Called after every observer is attached, so all of them are in place for the states it
        // produces.
        viewModel.initData(requireContext())
    }

    private fun showSettingsAlert(titleRes: Int) {
        DialogUtility.buildAlertDialog(
            requireActivity(),
            getString(titleRes),
            null,
            getString(R.string.settings),
            { _, _ -> openAppSettings() },
            getString(android.R.string.cancel),
            null
        ).show()
    }

    /**
     * The package URI makes the settings intent open this app's own details page, where refused
     * permissions can be granted by hand.
     */
    private fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", requireContext().packageName, null)
        )
        startActivity(intent)
    }
}
