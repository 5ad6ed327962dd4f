package ru.torsania.mobile.ui.examination_audio

import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.examination_info.BatteryLevelCheckViewModel
import ru.torsania.mobile.ui.examination_info.getMinCountOfPointsToCompleteExam
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.patient_details.PatientDetailsView
import ru.torsania.mobile.ui.visits.VisitsFragment
import ru.torsania.mobile.utils.AvailableDeviceAccessType
import ru.torsania.mobile.utils.connection.DialogUtility

class AudioExaminationPointsFragment : Fragment() {
    private lateinit var examTypesItem: ExamTypesItem
    private var minCountOfPointsToCompleteExam: Int = 0
    private var appointedExam: Exam? = null

    private val isVisitsEnabled = false

    private lateinit var patient: ItemPatient

    private fun initData() {
        // The exam type and patient arguments are required: a missing or wrongly typed value
        // throws here. The appointed exam is optional and falls back to null.
        examTypesItem = arguments?.getSerializable("exam_type_item") as ExamTypesItem
        patient = arguments?.getSerializable("patient") as ItemPatient
        appointedExam = arguments?.getSerializable("appointed_exam") as? Exam

        val currentDevice = App.instance.btHeadset.currentDevice
        // This records the address of the headset connected right now; it is null when no headset
        // is connected.
        examTypesItem.deviceAddress = currentDevice?.address

        examTypesItem.id?.let {
            viewModel.setExamId(it)
        }

        viewModel.iniExamSettingsData()
        viewModel.setBluetoothAudioRecorder(bluetoothAudioRecorder)
        audioManagerState.hideStreamAudioControls()

        // The minimum is derived once from the exam type, so it is computed before the point
        // images are set up.
        minCountOfPointsToCompleteExam =
            getMinCountOfPointsToCompleteExam(examTypesItem)

        viewModel.initPointImages(examTypesItem, patient, appointedExam)
    }

    private fun close() {
        DialogUtility.buildAlertDialog(requireActivity(),
            getString(R.string.cancel_examination), getString(R.string.data_will_be_lost), getString(
            android.R.string.ok
        ),
            { _, _ ->
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                lifecycleScope.launch {
                    viewModel.finishExamination()
                }
            },
            getString(
                android.R.string.cancel
            ), { _, _ -> }).show()

    }

    fun navBack() {
        // Because isVisitsEnabled is a false constant, this branch is never taken. An appointed
        // exam therefore goes back to patient details.
        if (appointedExam != null && isVisitsEnabled) {
            navigate(
                this,
                R.id.navigation_from_exam_audio_to_visits,
                VisitsFragment.bundle(patient)
            )
        } else if (appointedExam != null) {
            navigate(
                this,
                R.id.navigation_from_exam_audio_to_patient_details,
                PatientDetailsView.bundle(patient, false)
            )
        } else {
            // An exam without an appointment returns to device selection for the same patient.
            navigate(
                this,
                R.id.navigation_from_exam_audio_to_exam_start,
                ExaminationSelectDeviceFragment.bundle(patient)
            )
        }
    }

    private fun initObservers() {

        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            error.message?.let { message ->
                message.contentIfNotHandled?.let {
                    DialogUtility.buildAlertDialog(
                        requireActivity(),
                        getString(android.R.string.dialog_alert_title),
                        it,
                        getString(android.R.string.ok) ) { _, _ -> }
                }?.show()
            }
        }

        lifecycleScope.launch {
            // Collection restarts each time the view reaches RESUMED and is cancelled when it
            // drops below, so the view model only collects while the screen is in the foreground.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.collectWhileResumed(this@AudioExaminationPointsFragment)
            }
        }

        batteryLevelCheckViewModel.checkBatteryLevel(BatteryLevelCheckViewModel.DeviceType.PHONENDOSCOPE)

        // Each change in the device list checks again for an output device, and the volume
        // controls are shown only when one is found.
        audioManagerState.devices.observe(viewLifecycleOwner) {
            val outputDevice = bluetoothAudioRecorder.findOutputDevice(AvailableDeviceAccessType.TYPE_CHECK)
            val isOutputDeviceFound = outputDevice != null
            viewModel.updateVolumeVisibilityState(isOutputDeviceFound)
        }

        // This receives the comment text returned by the comment screen through the back stack
        // entry's saved state; a null value is ignored.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("add_comment_result")?.observe(
            viewLifecycleOwner
        ) { comments ->
            comments?.let { viewModel.setComment(it) }
        }

        // Only the arrival of a settings result matters here; its integer value is not read.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Int>("exam_settings_result")?.observe(
            viewLifecycleOwner
        ) { viewModel.handleAutoRecordUpdate() }

        viewModel.startAudioStreaming()
    }
}
