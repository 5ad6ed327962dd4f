/*
 * Shows a confirmation screen once exam data has been sent, then leaves it by one of three
 * navigation routes. onCreate reads the patient, exam type and appointed flag from the arguments
 * built by bundle() and starts a five-second timer. onViewCreated adds the exam type's optional
 * extra text and sends back presses and taps on the whole view to the same exit. Each manual exit
 * cancels the timer before calling navBack, and onDestroyView cancels it as well. navBack chooses
 * the destination from the appointed flag and the visits setting.
 */
package ru.torsania.mobile.ui.exam_result

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentDataIsSentBinding
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.getTurnOffDeviceTitle
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.patient_details.PatientDetailsView
import ru.torsania.mobile.ui.visits.VisitsFragment

class DataIsSentFragment : Fragment(R.layout.fragment_data_is_sent) {

    private val binding by viewBinding { FragmentDataIsSentBinding.bind(it) }

    private lateinit var patient: ItemPatient
    private lateinit var examTypesItem: ExamTypesItem
    private lateinit var closeCountDownTimer: CountDownTimer
    private var isAppointedExam = false
    /**
     * Read once when the fragment is constructed. If there are no doctor group settings, the value
     * is false, so appointed exams go to patient details.
     */
    private val isVisitsEnabled = App.instance.userManager.doctorGroupSettings?.visitsEnabled ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The casts assume the arguments came from bundle(). A missing patient or exam type gives
        // null, and the cast to a non-null type then throws.
        patient = arguments?.getSerializable(BUNDLE_PATIENT) as ItemPatient
        examTypesItem = arguments?.getSerializable(BUNDLE_EXAM_TYPE_ITEM) as ExamTypesItem
        // A missing flag reads as false, which sends navBack to device selection.
        isAppointedExam = arguments?.getBoolean(BUNDLE_IS_APPOINTED_EXAM) ?: false

        // Leaves the screen automatically once the timeout expires
        closeCountDownTimer = object : CountDownTimer(
            CLOSE_PAGE_TIMEOUT,
            CLOSE_PAGE_TIMEOUT_INTERVAL
        ) {
            // The timer ticks every second but nothing is displayed, so only the finish after 5000
            // ms matters.
            override fun onTick(millisUntilFinished: Long) = Unit

            override fun onFinish() = navBack()
        }
        closeCountDownTimer.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Cancelling first stops the timer from calling navBack a second time after this
                // manual exit.
                closeCountDownTimer.cancel()
                navBack()
            }
        }
        // The callback is tied to viewLifecycleOwner, so it is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            callback
        )

        view.setOnClickListener {
            closeCountDownTimer.cancel()
            navBack()
        }

        examTypesItem.getTurnOffDeviceTitle()?.let {
            // Appends a blank line and the resolved string resource to the layout's text. A null
            // title leaves the text unchanged.
            binding.txtDescription.text = "${binding.txtDescription.text}\n\n${getString(it)}"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer so that navBack cannot run after the view is gone.
        closeCountDownTimer.cancel()
    }

    private fun navBack() {
        // For example, an appointed exam with visits enabled goes to visits. An appointed exam
        // without visits goes to patient details. Any exam that is not appointed returns to device
        // selection with the same patient.
        when {
            isAppointedExam && isVisitsEnabled -> {
                navigate(
                    R.id.navigation_from_data_sent_to_visits,
                    VisitsFragment.bundle(patient)
                )
            }
            isAppointedExam -> {
                navigate(
                    R.id.navigation_from_data_sent_to_patient_details,
                    PatientDetailsView.bundle(patient, false)
                )
            }
            else -> {
                navigate(
                    R.id.navigation_from_data_sent_to_exam_start,
                    ExaminationSelectDeviceFragment.bundle(patient)
                )
            }
        }
    }

    companion object {
        private const val BUNDLE_PATIENT = "patient"
        private const val BUNDLE_EXAM_TYPE_ITEM = "exam_type_item"
        private const val BUNDLE_IS_APPOINTED_EXAM = "is_appointed_exam"
        private const val CLOSE_PAGE_TIMEOUT = 5000L
        private const val CLOSE_PAGE_TIMEOUT_INTERVAL = 1000L

        fun bundle(
            exam: ExamTypesItem,
            patient: ItemPatient,
            isAppointedExam: Boolean
        ) = bundleOf(
            BUNDLE_EXAM_TYPE_ITEM to exam,
            BUNDLE_PATIENT to patient,
            BUNDLE_IS_APPOINTED_EXAM to isAppointedExam
        )
    }
}
