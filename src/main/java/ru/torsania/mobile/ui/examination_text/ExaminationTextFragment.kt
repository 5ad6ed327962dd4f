/*
 * Shows a patient's text examination as a list of its active points and completes the examination.
 * When the group setting asks for a decision, completion first routes through a decision dialog
 * whose result returns via this back-stack entry's saved state. Completion may start from the send
 * button or from that result. Either way, the view model's dataIsSaved signal moves on to the
 * data-sent screen.
 */
package ru.torsania.mobile.ui.examination_text

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentExaminationTextBinding
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.ui.AudioManagerState
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.exam_result.DataIsSentFragment
import ru.torsania.mobile.ui.exam_result.DecisionData
import ru.torsania.mobile.ui.exam_result.ExamDecisionDialogFragment
import ru.torsania.mobile.ui.examination_image.holder.ExaminationMediaItemAdapter
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.KeyboardUtility

class ExaminationTextFragment : Fragment(R.layout.fragment_examination_text) {

    /**
     * Activity-scoped, so the dataIsSaved value outlives this fragment's view and must be reset
     * after it is handled.
     */
    private val viewModel: ExaminationTextViewModel by activityViewModels()
    private val audioManagerState: AudioManagerState by activityViewModels {
        // убедитесь, что у вас есть ViewModelFactory для Application
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    private val binding by viewBinding(FragmentExaminationTextBinding::bind)
    lateinit var exam: ExamTypesItem
    lateinit var patient: ItemPatient

    /**
     * Read once when the fragment is constructed; if the doctor group settings are null, the flag
     * is false.
     */
    private val examDecisionRequired = App.instance.userManager.doctorGroupSettings?.examDecisionRequired ?: false
    private val patientAreAnonymous = App.instance.userManager.doctorGroupSettings?.patientAreAnonymous ?: false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioManagerState.hideStreamAudioControls()

        // Both arguments are required: a missing one makes the non-null cast throw before any view
        // is set up.
        exam = arguments?.getSerializable("exam") as ExamTypesItem
        patient = arguments?.getSerializable("patient") as ItemPatient

        binding.examinationTextTitle.text = patient.patientTitle(patientAreAnonymous)

        exam.points?.map { it.textValue }

        // An exam with no media type gets an empty string for the adapter.
        val examinationAdapter = ExaminationMediaItemAdapter(null, exam.mediaType ?: "")
        val rvExaminationTextPoints = binding.rvExaminationTextPoints
        rvExaminationTextPoints.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvExaminationTextPoints.setHasFixedSize(true)
        rvExaminationTextPoints.adapter = examinationAdapter
        // Inactive points are filtered out; when points is null, nothing is submitted and the list
        // stays empty.
        exam.points?.filter { it.isActive }?.let { examinationAdapter.submitList(it) }

        binding.btnItemExaminationTextSend.setOnClickListener {
            // With a required decision, completion waits for the dialog result handled below;
            // otherwise it runs at once.
            if (examDecisionRequired) { openDecisionDialog(exam) } else {
                viewModel.completeExamination(exam, patient, exam.examId)
            }
        }

        viewModel.dataIsSaved.observe(viewLifecycleOwner) {
            if (it) {
                val bundle = DataIsSentFragment.bundle(exam = exam, patient = patient, isAppointedExam = false)
                navigate(R.id.navigation_exam_data_is_send, bundle)
                // Resetting keeps a re-attached observer from receiving true again and navigating
                // a second time.
                viewModel.resetDataIsSavedValue()
            }
        }

        // The decision dialog writes its result into this fragment's own back-stack entry, under
        // the key observed here.
        val decisionStateHandle = findNavController().currentBackStackEntry?.savedStateHandle
        decisionStateHandle
            ?.getLiveData<DecisionData>("exam_decision_result")
            ?.observe(viewLifecycleOwner) { decisionData ->
                if (decisionData == null) return@observe
                // Clear the result so it is not handled again when the observer re-attaches.
                decisionStateHandle.set<DecisionData>("exam_decision_result", null)
                // A blank decision keeps whatever decision the exam already had; for example, an
                // empty result leaves a prior value unchanged.
                val decision = decisionData?.decision.orEmpty()
                if (decision.isNotEmpty()) {
                    exam.decision = decision
                }
                // Completes even when no decision text came back, so a returned result always
                // triggers the save.
                viewModel.completeExamination(exam, patient, exam.examId)
            }
    }

    private fun openDecisionDialog(exam: ExamTypesItem) {
        // Missing ids are passed as -1 because DecisionData needs non-null values; comments
        // start empty.
        val fragmentBundle = ExamDecisionDialogFragment.bundle(decisionData = DecisionData(decision = exam.decision, comments = emptyList(), examTypeId=exam.id?:(-1), examId = exam.examId?:(-1)))
        // The dialog's answer comes back through the saved-state key observed in onViewCreated,
        // not as a return value.
        navigate(R.id.navigation_exam_decision, fragmentBundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the soft keyboard on destroy so it does not stay open after leaving the screen.
        KeyboardUtility.hideKeyboard(requireActivity())
    }
}
