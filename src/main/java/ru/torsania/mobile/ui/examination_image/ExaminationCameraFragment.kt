/*
 * Runs one camera examination screen. It reads the exam and patient from its arguments, connects
 * to the otoscope while the view is resumed, and turns each streamed state into a frame, a button
 * state or a disconnection dialog. Recording, paging between points and point comments live in the
 * activity-scoped view model; the fragment observes its error, position, button-state and
 * current-frame LiveData and switches the controls to match. A countdown based on the exam's
 * configured duration runs while recording. Leaving leads either to the result screen, with
 * recorded points sorted by point id, or back to device selection after a confirmation.
 */
package ru.torsania.mobile.ui.examination_image

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentExaminationCameraBinding
import ru.torsania.mobile.devices.Otoscope
import ru.torsania.mobile.devices.OtoscopeState
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.ui.AudioManagerState
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.exam_result.ExamData
import ru.torsania.mobile.ui.exam_result.ExaminationResultFragment
import ru.torsania.mobile.ui.examination_audio.ExaminationAddCommentDialogFragment
import ru.torsania.mobile.ui.examination_image.model.VideoPointRecord
import ru.torsania.mobile.ui.examination_info.BatteryLevelCheckViewModel
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.connection.DialogUtility
import ru.torsania.mobile.utils.displayBatteryLevel
import ru.torsania.mobile.utils.extension.formatToTime
import ru.torsania.mobile.utils.extension.showAndEnable

private const val EXAM_DURATION_INTERVAL = 1_000L
private const val BATTERY_LEVEL_SNACKBAR_DURATION = 3_000

class ExaminationCameraFragment : Fragment(R.layout.fragment_examination_camera) {

    /**
     * Both are assigned in initData from the arguments; reading them before onViewCreated throws
     * because they are lateinit.
     */
    lateinit var exam: ExamTypesItem
    lateinit var patient: ItemPatient
    /**
     * Holds the last disconnection dialog so that a repeated failure cancels it rather than
     * stacking a second dialog on top.
     */
    private var errorDialog: Dialog? = null
    /**
     * Scoped to the activity, so its recorded points and current page belong to the activity
     * rather than this fragment; the battery view model below is scoped to the fragment instead.
     */
    internal val viewModel: ExaminationCameraViewModel by activityViewModels()

    internal val batteryLevelCheckViewModel: BatteryLevelCheckViewModel by viewModels()

    private val audioManagerState: AudioManagerState by activityViewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    internal val binding by viewBinding(FragmentExaminationCameraBinding::bind)
    /**
     * Read once, when the fragment object is created; it decides how patientTitle renders the
     * header.
     */
    private val patientAreAnonymous = App.getInstance().userManager.doctorGroupSettings?.patientAreAnonymous ?: false

    /**
     * Enabled from the start, so system back always goes through the cancel confirmation in
     * close() instead of popping this screen directly.
     */
    private val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            close()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is passed as lifecycle owner, so the callback is removed together with the
        // fragment.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            callback
        )
        // A finished review comes back here with the exam, the patient and the appointed flag and
        // goes on to the data-sent screen.
        setFragmentResultListener(ExaminationResultFragment.REQUEST_KEY_RESULT_SUCCESS) { _, result ->
            navigate(R.id.navigation_exam_data_is_send, result)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initData assigns exam and patient, which initViews and the observers
        // read.
        initData()
        initViews()
        initViewListeners()
        initObservers()
    }

    private fun showErrorDialogForExam(text: String){
        // Both the Disconnected branch and the failure branch land here, so repeated bad states
        // replace the open dialog rather than adding more.
        errorDialog?.cancel()
        // Pressing OK moves on to the result screen with whatever points were recorded so far.
        errorDialog = DialogUtility.buildAlertDialog(
            requireActivity(),
            "",
            text,
            getString(android.R.string.ok),
            DialogInterface.OnClickListener { _, _ ->
                navigateToResultScreen()
            }
        )
        errorDialog?.show()
    }

    private fun initData() {
        // Both casts are non-null, so a missing "exam" or "patient" argument throws here.
        exam = arguments?.getSerializable("exam") as ExamTypesItem
        patient = arguments?.getSerializable("patient") as ItemPatient
        val value = App.getInstance().userManager.otoscopeData
        // The address comes from the stored otoscope data and is null when none is stored.
        exam.deviceAddress = value?.bssid
        viewModel.setData(exam, patient)
        audioManagerState.hideStreamAudioControls()

        // repeatOnLifecycle restarts the block each time the view reaches RESUMED and cancels it
        // when the view drops below that state, so connect runs again after every resume and
        // collection stops while paused.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED){
                Otoscope.connect()
                Otoscope.otoscopeState.collect {
                    receiveImages(it)
                }
            }
        }
    }

    private fun initViews(){
        binding.textViewExamName.text = exam.title ?: ""
        binding.mainTitleTextView.text = patient.patientTitle(patientAreAnonymous)
    }

    private fun initViewListeners() {
        binding.closeExamImage.setOnClickListener {
            close()
        }
        binding.redButton.setOnClickListener {
            viewModel.recordVideo(requireContext().filesDir)
        }
        binding.buttonNext.setOnClickListener {
            viewModel.clickNext()
        }
        binding.buttonComplete.setOnClickListener {
            navigateToResultScreen()
        }
        binding.buttonRecordAgain.setOnClickListener {
            viewModel.goToPrevious()
        }
        binding.buttonComment.setOnClickListener{
            val commentString = viewModel.getCurrentItemPoint()?.comments
            val bundle = ExaminationAddCommentDialogFragment.bundle(commentString)
            navigate(R.id.examination_add_comment, bundle)
        }
    }

    /**
     * Переход на экран с результатом осмотра
     * */
    private fun navigateToResultScreen() {
        val recordedPoints = viewModel.pointData

        // Collects the map values; sorting by pointId below gives the result screen a fixed order
        // whatever the map's iteration order is.
        val pointData = arrayListOf<RecordedPoint>()
        recordedPoints.map {
            pointData.add(it.value)
        }

        val examData = ExamData(pointData.sortedBy { it.pointId })
        viewLifecycleOwner.lifecycleScope.launch {
            FLog.d("ExaminationCamerFragment", "navigateToResultScreen ${exam.examId}")
            // The record and complete buttons are hidden and the progress layout is shown before
            // navigating, so they can't be tapped again during the transition.
            binding.redButton.visibility = View.GONE
            binding.layoutDisconnectionProgress.visibility = View.VISIBLE
            binding.buttonComplete.visibility = View.GONE
            val bundle = ExaminationResultFragment.bundle(exam, examData, patient, false)
            navigate(R.id.navigation_examination_result, bundle)
        }
    }

    private fun initObservers() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            // Returns early when getContentIfNotHandled yields null, so only content not yet
            // handled opens a dialog.
            val value = it.message?.getContentIfNotHandled() ?: return@observe
            FLog.d("ExamCameraFragment", "Error occurred $value")
            // The error text goes into the title slot with an empty message; OK hides recording
            // and returns to device selection.
            val dialog = DialogUtility.buildAlertDialog(
                requireActivity(),
                value,
                "",
                getString(android.R.string.ok),
                DialogInterface.OnClickListener { _, _ ->
                    lifecycleScope.launch {
                        binding.redButton.visibility = View.GONE
                        binding.layoutDisconnectionProgress.visibility = View.VISIBLE
                        navigateToExamStart()
                    }
                }
            )
            dialog?.show()
        }
        viewModel.adapterPosition.observe(viewLifecycleOwner){

            // value.position indexes viewModel.data for the page title; a missing entry or one
            // that is not a VideoPointRecord leaves the title empty.
            val value = it.data?.getContentIfNotHandled() ?: return@observe

            binding.text.text =
                (viewModel.data.value?.get(value.position) as? VideoPointRecord)?.title ?: ""

            // Recording page: help text and record button are shown, all four action buttons get
            // showAndEnable(false), and the comment button goes back to its white and black
            // colors.
            if (value.stateRecordingPage){
                binding.helpText.visibility = View.VISIBLE
                binding.buttonNext.showAndEnable(false)
                binding.buttonComplete.showAndEnable(false)
                binding.buttonRecordAgain.showAndEnable(false)

                binding.buttonComment.showAndEnable(false)
                setCommentButtonBackgroundColor(R.color.colorWhite, R.color.text_color_black)

                binding.redButton.visibility = View.VISIBLE
            }else{
                // Review page: the preview resets to the placeholder drawable, and record-again
                // and comment are offered. Example: with three points, the third page (isLastItem)
                // offers complete, while the first two offer next.
                binding.viewPagerCamera.setImageDrawable(
                    AppCompatResources
                        .getDrawable(
                            requireActivity(),
                            R.drawable.oto
                        )
                )
                binding.redButton.visibility = View.GONE
                binding.buttonRecordAgain.showAndEnable(true)
                binding.buttonComment.showAndEnable(true)
                binding.helpText.visibility = View.GONE

                if (value.isLastItem){
                    binding.buttonNext.showAndEnable(false)
                    binding.buttonComplete.showAndEnable(true)
                }else{
                    binding.buttonNext.showAndEnable(true)
                    binding.buttonComplete.showAndEnable(false)
                }
            }

        }
        viewModel.buttonState.observe(viewLifecycleOwner) {
            when(it){
                // Initial state: the record button is hidden and the help text shows the
                // connecting message until a first frame arrives on a recording page.
                ExaminationCameraViewModel.ButtonState.STATE_INITIAL -> {
                    binding.redButton.visibility = View.GONE
                    binding.helpText.text = getText(R.string.microphone_connecting)
                }
                ExaminationCameraViewModel.ButtonState.STATE_READY_TO_RECORD -> {
                    binding.redButton.backgroundTintList =
                        ColorStateList.valueOf(requireContext().getColor(R.color.color_fab_green))
                    binding.redButton.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_baseline_fiber_manual_record_24))
                    // Reaching the ready state clears keep-screen-on and cancels the countdown,
                    // which also blanks the timer text.
                    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    binding.helpText.text = getText(R.string.btn_record)
                    stopCountDowner()
                }
                ExaminationCameraViewModel.ButtonState.STATE_RECORDING_STARTED -> {
                    binding.redButton.visibility = View.VISIBLE
                    binding.redButton.backgroundTintList =
                        ColorStateList.valueOf(requireContext().getColor(R.color.color_fab_red))
                    binding.redButton.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_baseline_stop_24
                        )
                    )
                    // The screen is kept on only while recording; the ready state clears the flag
                    // again.
                    requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    binding.helpText.text = getText(R.string.btn_send)
                    initAndStartCountDowner()
                }
            }
        }
        // Frames posted to current by showBitmap are drawn here.
        viewModel.current.observe(viewLifecycleOwner){
            binding.viewPagerCamera.setImageBitmap(it)
        }

        val navBackStackEntry = findNavController().currentBackStackEntry
        // The comment dialog writes its text to this back-stack entry under "add_comment_result".
        // A non-empty result turns the comment button green, and the result, empty or not, is
        // stored on the current point.
        navBackStackEntry?.savedStateHandle?.getLiveData<String>("add_comment_result")?.observe(viewLifecycleOwner) { result ->
                if (!result.isNullOrEmpty()) {
                    setCommentButtonBackgroundColor(R.color.color_fab_green, R.color.colorWhite)
                }
                viewModel.getCurrentItemPoint()?.comments = result
        }

        // These collectors are launched in the fragment's lifecycleScope but repeat on the view
        // lifecycle, so they run only while the view is resumed.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                batteryLevelCheckViewModel.batteryLevelState.collect {
                    binding.txtBatteryLevel.text = displayBatteryLevel(it)
                    binding.txtBatteryLevel.visibility = View.VISIBLE
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                batteryLevelCheckViewModel.showLowBatteryLevelAlertState.collect {
                    // The snackbar is shown only for true, and the alert state is invalidated
                    // right after it is shown.
                    if (it == true) {
                        val snackBar = Snackbar.make(binding.txtBatteryLevel, getString(R.string.phonendoscope_battery_level_is_low), 3000)
                        snackBar.show()
                        batteryLevelCheckViewModel.invalidateLowBatteryLevelAlertState()
                    }
                }
            }
        }

        // The battery check for the otoscope starts only after both collectors above have been
        // launched.
        batteryLevelCheckViewModel.checkBatteryLevel(BatteryLevelCheckViewModel.DeviceType.OTOSCOPE)
    }

    private fun setCommentButtonBackgroundColor(backgroundColor: Int, textColor: Int) {
        binding.buttonComment.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), backgroundColor))
        // Icon and text use the same color, so each call sets one background and foreground pair.
        binding.buttonComment.setIconTintResource(textColor)
        binding.buttonComment.setTextColor(ContextCompat.getColor(requireContext(), textColor))

    }

    /**
     * A successful result is dispatched by state. Streaming frames with a bitmap go to showBitmap,
     * and a stopped stream returns the button to ready. A disconnect shows the dialog, resets to
     * initial and stops recording. A failed result is handled like a disconnect and logs the
     * exception message. Any other state is ignored.
     */
    internal fun receiveImages(otoscopeStateResult: Result<OtoscopeState>){
        FLog.d("UDP", "Receiving...")
        otoscopeStateResult.getOrNull()?.let {
            when (it) {
                is OtoscopeState.Streaming -> {
                    FLog.d("UDP", "OtoscopeState.Streaming")
                    it.bitmap?.let(this::showBitmap)
                }
                is OtoscopeState.StreamingStopped -> {
                    FLog.d("UDP", "OtoscopeState.StreamingStopped")
                    viewModel.buttonState.value =
                        ExaminationCameraViewModel.ButtonState.STATE_READY_TO_RECORD
                }
                is OtoscopeState.Disconnected -> {
                    FLog.d("UDP", "OtoscopeState.Disconnected")

                    val text = this.getString(R.string.otoscope_disconnected)
                    showErrorDialogForExam(text)
                    viewModel.buttonState.value =
                        ExaminationCameraViewModel.ButtonState.STATE_INITIAL
                    viewModel.stopRecording()
                }

                else -> {}
            }
        }
        otoscopeStateResult.exceptionOrNull()?.let {
            FLog.d("UDP", "OtoscopeState.Failed=${it.message}")
            val text = this.getString(R.string.otoscope_disconnected)
            showErrorDialogForExam(text)
            viewModel.buttonState.value =
                ExaminationCameraViewModel.ButtonState.STATE_INITIAL
            viewModel.stopRecording()
        }
    }

    /**
     * Peeks without consuming the event, so the adapterPosition observer still handles it; returns
     * false when no position has been published yet.
     */
    fun isRecordingPage(): Boolean{
        val value =
            viewModel.adapterPosition.value?.data?.peekContent()
        val state =
            value?.stateRecordingPage ?: false
        return state
    }

    private fun showBitmap(bitmap: Bitmap) {
        // Leaving the initial state needs a frame on a recording page, and that frame is shown. On
        // a review page the state stays initial and the frame is dropped, so the placeholder
        // drawable stays. Once the state is past initial, every frame is posted.
        if (viewModel.buttonState.value == ExaminationCameraViewModel.ButtonState.STATE_INITIAL) {
            viewModel.buttonState.value = if (isRecordingPage()) {
                viewModel.current.postValue(bitmap)
                ExaminationCameraViewModel.ButtonState.STATE_READY_TO_RECORD
            } else {
                ExaminationCameraViewModel.ButtonState.STATE_INITIAL
            }
        } else {
            viewModel.current.postValue(bitmap)
        }
    }

    internal fun navigateToExamStart(){
        navigate(
            R.id.navigation_from_exam_camera_to_exam_start,
            ExaminationSelectDeviceFragment.bundle(patient)
        )
    }

    private fun close() {
        // OK hides the record button, shows progress and returns to device selection with the same
        // patient; Cancel only dismisses the dialog.
        val dialog = DialogUtility.buildAlertDialog(
            requireActivity(),
            getString(R.string.cancel_examination),
            getString(R.string.data_will_be_lost),
            getString(android.R.string.ok),
            DialogInterface.OnClickListener { _, _ ->
                lifecycleScope.launch {
                    binding.redButton.visibility = View.GONE
                    binding.layoutDisconnectionProgress.visibility = View.VISIBLE
                    navigateToExamStart()
                }
            },
            getString(android.R.string.cancel),
            DialogInterface.OnClickListener { _, _ -> }
        )
        dialog.show()
    }

    /**
     * A new timer is created for each recording start in initAndStartCountDowner; it is cancelled
     * through stopCountDowner in the ready state and when the view is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null

    private fun initAndStartCountDowner() {
        // No timer starts when exam.id is null. Example: a configured duration of 30 gives
        // millisInFuture 30000 with a tick each second, and txtTimer shows the remaining millis
        // formatted by formatToTime.
        exam.id?.let { examId ->
            val examSetting = App.getInstance().userManager.getExaminationSetting(examId)
            val millisInFuture: Long = examSetting.duration * 1000L
            val countDownInterval: Long = 1000L
            countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    binding.txtTimer.text = millisUntilFinished.formatToTime()
                }

                // When time runs out, recording is stopped through the view model, as on the
                // disconnect path.
                override fun onFinish() {
                    viewModel.stopRecording()
                }
            }
            countDownTimer?.start()
        }
    }

    private fun stopCountDowner() {
        countDownTimer?.cancel()
        binding.txtTimer.text = ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here keeps onTick and onFinish from running after the view is gone.
        stopCountDowner()
    }
}
