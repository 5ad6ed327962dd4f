package ru.torsania.mobile.ui.examination_audio

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.AudioManagerState
import ru.torsania.mobile.ui.examination_info.BatteryLevelCheckViewModel
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.BluetoothAudioRecorder
import ru.torsania.mobile.utils.CountDownTimer

class AudioExaminationPointsFragment : Fragment() {
    private var examTypesItem: ExamTypesItem? = null
    private var patient: ItemPatient? = null
    private var appointedExam: Exam? = null
    private var minCountOfPointsToCompleteExam: Int = 0
    private var autoRecordDelayCountDownTimer: CountDownTimer? = null
    /**
     * Read once, when the fragment is constructed; a settings change takes effect only in a newly
     * created fragment. Missing group settings mean skipping is not allowed.
     */
    private val examPointsSkipAllowed: Boolean =
        App.instance.userManager.getDoctorGroupSettings()?.examPointsSkipAllowed ?: false
    private val isVisitsEnabled: Boolean =
        App.instance.userManager.getDoctorGroupSettings()?.visitsEnabled ?: false

    private val viewModel by viewModels<AudioExaminationPointsViewModel>()
    private val batteryLevelCheckViewModel by viewModels<BatteryLevelCheckViewModel>()
    /**
     * Scoped to the activity, so every fragment of this activity shares one audio state instance;
     * the factory supplies the Application that this view model needs.
     */
    private val audioManagerState by activityViewModels<AudioManagerState> {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    /**
     * Shared at activity scope, so the recorder outlives this fragment and any recording can
     * continue across fragment replacements.
     */
    private val bluetoothAudioRecorder by activityViewModels<BluetoothAudioRecorder>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                close()
            }
        }
        // Registered with this fragment as lifecycle owner, so back presses reach close() only
        // while the fragment is at least started, and the callback is removed when it is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()

        // The flag is set on the activity window, so it stays in effect after this fragment is
        // gone unless it is cleared.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // keep screen on
    }

    companion object {
        private val BUNDLE_EXAM_TYPE_ITEM = "exam_type_item"
        private val BUNDLE_PATIENT = "patient"
        private val BUNDLE_APPOINTED_EXAM = "appointed_exam"

        fun bundle(
            examTypesItem: ExamTypesItem,
            patient: ItemPatient,
            appointedExam: Exam?
        ): Bundle {
            // Values that are not primitives must be Parcelable or Serializable, otherwise
            // bundleOf throws. A null appointedExam is stored as a null entry under its key.
            return bundleOf(
                BUNDLE_EXAM_TYPE_ITEM to examTypesItem,
                BUNDLE_PATIENT to patient,
                BUNDLE_APPOINTED_EXAM to appointedExam
            )
        }

        /**
         * Taken from the companion object's class, so it holds "Companion", not the fragment's
         * name.
         */
        val TAG = this::class.simpleName
    }


}
