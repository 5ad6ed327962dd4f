package ru.torsania.mobile.ui.patient_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.api.QueueStatus
import ru.torsania.mobile.app.App
import ru.torsania.mobile.app.DiskSpaceChecker
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.openUrl
import ru.torsania.mobile.ui.exam_result.DecisionData
import ru.torsania.mobile.ui.exam_result.ExamDecisionDialogFragment
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

class PatientDetailsView : Fragment() {
    private var isForView = false

    lateinit var patient: ItemPatient

    private val diskSpaceChecker: DiskSpaceChecker by activityViewModels()

    private var examsEnabledState = MutableLiveData(false)

    /**
     * These are read once, when the fragment is built, so settings changed later take effect only
     * on a new instance.
     */
    private val patientAreAnonymous: Boolean = App.instance.userManager.doctorGroupSettings?.patientAreAnonymous ?: false
    private val aiAllowed: Boolean = App.instance.userManager.doctorGroupSettings?.aiAllowed ?: false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws if the bundle lacks a patient, so open this screen only with arguments
        // from bundle().
        patient = arguments?.getSerializable(BUNDLE_PATIENT) as ItemPatient
        isForView = arguments?.getBoolean(BUNDLE_IS_FOR_VIEW) ?: false
        refreshData(patient, isForView)

        findNavController().currentBackStackEntry?.savedStateHandle?.apply {
            // Reads the result the decision dialog leaves on this entry's saved state. A null
            // result or an empty decision is ignored, so dismissing the dialog writes nothing.
            getLiveData<DecisionData>("exam_decision_result").observe(viewLifecycleOwner) {
                if (!it?.decision.isNullOrEmpty()) {
                    lifecycleScope.launch {
                        // The fallbacks (-1, empty string) are never reached, because the check
                        // above already needs a non-empty decision.
                        PatientDetails.updateExamDecision(patient.patientId, patient.patientLocalId, it?.examId ?: -1, it?.decision ?: "")
                    }
                }
            }
        }

        // When an upload queue run finishes, reload with isForView forced to false, so the disk
        // space check runs and the add-exam controls can come back on even on a view-only screen.
        App.instance.uploadQueue.queueStatus.onEach {
            if (it is QueueStatus.Finished) refreshData(patient, false)
        }.launchIn(lifecycleScope)

        // Reload when an exam status changed elsewhere, then reset the flag
        App.instance.examStatusUpdatedState.onEach {
            if (it) {
                refreshData(patient, isForView)
                App.instance.examStatusUpdatedState.update { false }
            }
        }.launchIn(lifecycleScope)

        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view tree's lifecycle, so the content does not
            // outlive the fragment's view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val examList = PatientDetails.exams.collectAsState()
                val examsEnabled = examsEnabledState.observeAsState()
                val decisionState = PatientDetails.decisionData.collectAsState()
                val loaderState = PatientDetails.showLoader.collectAsState()

                // The decision is navigated to once and then cleared, so later recompositions do
                // not open the decision dialog again.
                decisionState.value?.let {
                    navigate(R.id.navigation_exam_decision, ExamDecisionDialogFragment.bundle(it))
                    PatientDetails.resetDecisionDataState()
                }

                PatientExaminationsView(
                    initExamsEnabled = examsEnabled,
                    patientName = patient.patientTitle(patientAreAnonymous),
                    exams = examList.value,
                    showLoader = loaderState.value,
                    aiAllowed = aiAllowed,
                    onUpdateList = { refreshData(patient, isForView) },
                    onOpenPdf = { item ->
                        val examId = item.exam.second.id?.toLongOrNull() ?: 0
                        if (examId > 0) {
                            val link = App.instance.userManager.getExamUrl(examId)
                            requireContext().openUrl(link, openInApp = true)
                        }
                    },
                    onBack = { findNavController().popBackStack() },
                    onOpenSettings = { navigate(R.id.navigation_settings, Bundle()) },
                    onAddExam = {
                        navigate(R.id.navigation_examination_select_device, ExaminationSelectDeviceFragment.bundle(patient))
                    },
                    onAddExamDecision = { item ->
                        lifecycleScope.launch { PatientDetails.initDecisionData(item.exam.second) }
                    },
                    onRiskFactorsData = { item ->
                        navigate(R.id.navigation_examination_select_device, ExaminationSelectDeviceFragment.bundle(patient, item.exam.second))
                    }
                )
            }
        }
    }

    private fun refreshData(item: ItemPatient, isForView: Boolean) {
        // The load runs on its own coroutine. Exams arrive later through PatientDetails.exams, not
        // before refreshData returns.
        lifecycleScope.launch { PatientDetails.load(item.patientId, item.patientLocalId) }

        // View-only mode always disables adding exams and skips the disk space check.
        if (isForView) {
            examsEnabledState.value = false
        } else {
            // Exams are disabled only when space is known to be short. If the check cannot run,
            // they stay enabled rather than blocking the doctor.
            diskSpaceChecker.checkSpace(
                onEnough = { examsEnabledState.value = true },
                onNotEnough = { examsEnabledState.value = false },
                onPreconditionFailed = { examsEnabledState.value = true },
            )
        }
    }

    companion object {
        private const val BUNDLE_PATIENT = "patient"
        private const val BUNDLE_IS_FOR_VIEW = "is_for_view"

        fun bundle(patient: ItemPatient, isForView: Boolean) = bundleOf(
            BUNDLE_PATIENT to patient,
            BUNDLE_IS_FOR_VIEW to isForView,
        )
    }
}
