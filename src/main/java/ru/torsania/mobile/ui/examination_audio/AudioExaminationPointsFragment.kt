/*
 * Runs the audio examination screen: a grid of body points to record, a record button, a volume
 * control, a battery readout and an auto record countdown overlay, all drawn with Compose inside a
 * fragment. Arguments from bundle() are read in onCreate, passed to the view model, and from then
 * on the view model's state flows drive the UI. Changes in that state are turned into actions by
 * LaunchedEffect blocks and handler helpers that receive this fragment. The user leaves by
 * confirming cancellation, by finishing to the result screen, or by opening the settings and
 * comment screens, whose results come back through the back stack entry's saved state.
 */
package ru.torsania.mobile.ui.examination_audio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.AudioManagerState
import ru.torsania.mobile.ui.components.audiovisualizer.BarVisualizer
import ru.torsania.mobile.ui.exam_result.ExamData
import ru.torsania.mobile.ui.exam_result.ExaminationResultFragment
import ru.torsania.mobile.ui.examination_info.BatteryLevelCheckViewModel
import ru.torsania.mobile.ui.examination_info.getMinCountOfPointsToCompleteExam
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.examination_settings.ExaminationSettingsFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.patient_details.PatientDetailsView
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.ui.visits.VisitsFragment
import ru.torsania.mobile.utils.AudioState
import ru.torsania.mobile.utils.AvailableDeviceAccessType
import ru.torsania.mobile.utils.BluetoothAudioRecorder
import ru.torsania.mobile.utils.CountDownTimer
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.MicRecorder
import ru.torsania.mobile.utils.connection.DialogUtility
import ru.torsania.mobile.utils.displayBatteryLevel
import ru.torsania.mobile.utils.extension.safeClick
import ru.torsania.mobile.utils.view.CustomButton

/**
 * Holds the arguments and group settings for one examination and hosts the Compose content. It
 * also acts as the callback target for view model collectors and delay helpers, which reach its
 * internal members.
 */
class AudioExaminationPointsFragment : Fragment() {
    /**
     * Set once in initData from the arguments. Later code force-unwraps it, so it must be present
     * before any composable or navigation action runs.
     */
    private var examTypesItem: ExamTypesItem? = null
    private var patient: ItemPatient? = null
    private var appointedExam: Exam? = null
    /**
     * Comes from the exam type in initData. It gates the complete button and the "need to record"
     * count in examinationPointsContent.
     */
    private var minCountOfPointsToCompleteExam: Int = 0
    /**
     * The overlay's pause, resume and cancel callbacks act on whatever timer is stored here. While
     * it is null those calls do nothing.
     */
    internal var autoRecordDelayCountDownTimer: CountDownTimer? = null
    /**
     * Read once when the fragment object is constructed. Missing doctor group settings count as
     * false, so points cannot be skipped.
     */
    private val examPointsSkipAllowed: Boolean =
        App.instance.userManager.getDoctorGroupSettings()?.examPointsSkipAllowed ?: false
    /**
     * Also read once at construction. It decides only where navBack goes for an appointed exam.
     */
    private val isVisitsEnabled: Boolean =
        App.instance.userManager.getDoctorGroupSettings()?.visitsEnabled ?: false

    /**
     * Scoped to this fragment, so its recording and point state is dropped when the fragment is
     * destroyed.
     */
    internal val viewModel by viewModels<AudioExaminationPointsViewModel>()
    internal val batteryLevelCheckViewModel by viewModels<BatteryLevelCheckViewModel>()
    /**
     * Activity-scoped and built with the application factory, so it is shared with other screens
     * in the same activity rather than recreated here.
     */
    private val audioManagerState by activityViewModels<AudioManagerState> {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    /**
     * Activity-scoped as well, so the same recorder instance is handed to the view model in
     * initData and observed for recordingState.
     */
    internal val bluetoothAudioRecorder by activityViewModels<BluetoothAudioRecorder>()

    /**
     * Back presses are intercepted for as long as this fragment is alive. Instead of popping the
     * stack they open the cancel confirmation in close().
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                close()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * initData must run before onCreateView, because the composable content reads view model state
     * and fields that initData sets up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        // A finished review comes back here with the exam, the patient and the appointed flag and
        // goes on to the data-sent screen.
        setFragmentResultListener(ExaminationResultFragment.REQUEST_KEY_RESULT_SUCCESS) { _, result ->
            navigate(R.id.navigation_exam_data_is_send, result)
        }

        // The keep-screen-on flag stays set for the whole examination. It is cleared in close()
        // when the user confirms cancellation.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // keep screen on
    }

    /**
     * Builds the whole UI in Compose. The local states collected here are passed down as State
     * objects, so only the readers recompose.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Ties disposal to the view tree lifecycle, so the composition ends with the fragment's
        // view rather than with the fragment itself.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            val pointItemsState = viewModel.pointsState.collectAsState()
            val batteryLevelState = batteryLevelCheckViewModel.batteryLevelState.collectAsState()
            val recordingState = bluetoothAudioRecorder.recordingState.collectAsState()
            val volumeState = viewModel.volumeState.collectAsState()
            val volumeVisibilityState = viewModel.volumeVisibilityState.collectAsState()
            val openCommentDialogState = viewModel.openCommentDialogState.collectAsState()
            val audioRecordDelayState = viewModel.audioRecordDelayState.collectAsState()
            // Owned by this composition. The delay helper writes the remaining time into it,
            // closeAutoRecord resets it to zero, and any value above zero shows the overlay.
            val autoRecordDelayOnTickState = remember { mutableLongStateOf(0L) }
            val scrollToSelectedPointState = viewModel.scrollToSelectedPointState.collectAsState()
            val pointsLazyGridState = rememberLazyGridState()
            val coroutineScope = rememberCoroutineScope()
            val isAutoRecordState = viewModel.isAutoRecordState.collectAsState()
            // Starts false and becomes true on the first tap of the auto record action. Because it
            // is a key of the snackbar effect, that first tap reruns showAutoRecordSnackbar even
            // if the auto record flag value is unchanged.
            val autoRecordSnackbarCouldBeShownState = remember { mutableStateOf(false) }

            // Each LaunchedEffect restarts whenever its key changes, cancelling the run started
            // for the previous value.
            LaunchedEffect(key1 = scrollToSelectedPointState.value) {
                launchScrollToSelectedPoint(
                    coroutineScope = coroutineScope,
                    scrollToSelectedPointState = scrollToSelectedPointState,
                    pointsLazyGridState = pointsLazyGridState
                )
            }

            LaunchedEffect(key1 = openCommentDialogState.value) {
                openCommentDialogIfNeeded(
                    openCommentDialogState = openCommentDialogState
                )
            }

            LaunchedEffect(key1 = volumeState.value) {
                applyVolume(
                    volumeState = volumeState
                )
            }

            // Resolved here because stringResource is composable and cannot be called inside the
            // effect's coroutine.
            val autoRecordOnText = stringResource(R.string.auto_record_on)
            val autoRecordOffText = stringResource(R.string.auto_record_off)
            LaunchedEffect(
                key1 = isAutoRecordState.value,
                key2 = autoRecordSnackbarCouldBeShownState.value,
            ) {
                showAutoRecordSnackbar(
                    autoRecordSnackbarCouldBeShownState = autoRecordSnackbarCouldBeShownState,
                    isAutoRecordState = isAutoRecordState,
                    autoRecordOnText = autoRecordOnText,
                    autoRecordOffText = autoRecordOffText,
                )
            }

            // The recorder reports a Result. A success value runs handleAudioState once per
            // distinct AudioState.
            recordingState.value.getOrNull()?.let { recordingState ->
                LaunchedEffect(
                    key1 = recordingState,
                ) {
                    handleAudioState(
                        audioState = recordingState,
                    )
                }
            }

            // A failure is keyed on its message, so two failures in a row with the same message
            // run handleRecordingError only once.
            recordingState.value.exceptionOrNull()?.let { exception ->
                LaunchedEffect(
                    key1 = exception.message,
                ) {
                    handleRecordingError(
                        error = exception,
                    )
                }
            }

            // The delay value also serves as autoRecordTotalDelay below, so the overlay's progress
            // is measured against the same total that started the countdown.
            LaunchedEffect(
                key1 = audioRecordDelayState.value,
            ) {
                startAutoRecordDelay(
                    audioRecordDelayState = audioRecordDelayState,
                    autoRecordDelayOnTickState = autoRecordDelayOnTickState,
                    fragment = this@AudioExaminationPointsFragment,
                )
            }
            // closeAutoRecord cancels the timer and zeroes the tick, which hides the overlay, and
            // then lets the view model treat the delay as finished. The tap on the A icon marks
            // the snackbar as allowed before toggling.
            ExaminationPointsContent(
                pointItemsState = pointItemsState,
                batteryLevelState = batteryLevelState,
                recordingState = recordingState,
                volumeState = volumeState,
                volumeVisibilityState = volumeVisibilityState,
                autoRecordDelayOnTickState = autoRecordDelayOnTickState,
                autoRecordTotalDelay = audioRecordDelayState.value,
                pointsLazyGridState = pointsLazyGridState,
                isAutoRecordState = isAutoRecordState,
                pauseAutoRecord = {
                    autoRecordDelayCountDownTimer?.pause()
                },
                resumeAutoRecord = {
                    autoRecordDelayCountDownTimer?.resume()
                },
                closeAutoRecord = {
                    autoRecordDelayCountDownTimer?.cancel()
                    autoRecordDelayOnTickState.longValue = 0L
                    viewModel.handleOnDelayFinished()
                },
                onAutoRecordActionClicked = {
                    autoRecordSnackbarCouldBeShownState.value = true
                    viewModel.handleAutoRecordActionClick()
                },
            )
        }
    }

    /**
     * Observers bind to viewLifecycleOwner, which only exists once the view has been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    /**
     * Reads the arguments written by bundle(). exam_type_item and patient must be present, because
     * the plain casts throw otherwise, while appointed_exam may be missing and then stays null.
     */
    private fun initData() {
        examTypesItem = arguments?.getSerializable("exam_type_item") as ExamTypesItem
        patient = arguments?.getSerializable("patient") as ItemPatient
        appointedExam = arguments?.getSerializable("appointed_exam") as? Exam

        // Records the address of the headset connected right now on the exam type, or null when no
        // headset is current.
        val currentDevice = App.instance.btHeadset.currentDevice
        examTypesItem?.deviceAddress = currentDevice?.address

        // examId is left at the view model's own value when the exam type has no id.
        examTypesItem?.id?.let {
            viewModel.examId = it
        }

        // Exam settings and the shared recorder are set on the view model before the point images
        // are built from the exam type, patient and appointed exam.
        viewModel.iniExamSettingsData()
        viewModel.bluetoothAudioRecorder = bluetoothAudioRecorder
        audioManagerState.hideStreamAudioControls()

        // Force-unwraps the exam type, so this throws if the cast above produced null.
        minCountOfPointsToCompleteExam =
            examTypesItem!!.getMinCountOfPointsToCompleteExam()

        viewModel.initPointImages(examTypesItem!!, patient!!, appointedExam)
    }

    /**
     * Shows a cancel dialog saying data will be lost. OK clears the keep-screen-on flag and runs
     * the suspending finishExamination in the fragment's lifecycle scope, while Cancel only
     * dismisses the dialog.
     */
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

    /**
     * Picks the screen to return to from the appointed exam and the visits setting. Every branch
     * needs a non-null patient.
     */
    fun navBack() {
        // An appointed exam goes back to the visits when the group has them enabled, otherwise to
        // patient details.
        if (appointedExam != null && isVisitsEnabled) {
            navigate(
                R.id.navigation_from_exam_audio_to_visits,
                VisitsFragment.bundle(patient!!)
            )
        } else if (appointedExam != null) {
            navigate(
                R.id.navigation_from_exam_audio_to_patient_details,
                PatientDetailsView.bundle(patient!!, false)
            )
        } else {
            // An exam started without an appointment goes back to device selection for the same
            // patient.
            navigate(
                R.id.navigation_from_exam_audio_to_exam_start,
                ExaminationSelectDeviceFragment.bundle(patient!!)
            )
        }
    }

    private fun initObservers() {

        // A dialog is built only when contentIfNotHandled yields text, and an error without a
        // message shows nothing.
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

        // repeatOnLifecycle on the view lifecycle starts collectWhileResumed on each resume and
        // cancels it on pause, so collectors never run while the screen is in the background.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.collectWhileResumed(this@AudioExaminationPointsFragment)
            }
        }

        // Asks for the battery level once per view creation. The value arrives through
        // batteryLevelState and is shown in the top bar.
        batteryLevelCheckViewModel.checkBatteryLevel(BatteryLevelCheckViewModel.DeviceType.PHONENDOSCOPE)

        // On every change in the audio device list, the output device is searched again. The
        // volume control is visible only while one is found.
        audioManagerState.devices.observe(viewLifecycleOwner) {
            val outputDevice = bluetoothAudioRecorder.findOutputDevice(AvailableDeviceAccessType.TYPE_CHECK)
            val isOutputDeviceFound = outputDevice != null
            viewModel.updateVolumeVisibilityState(isOutputDeviceFound)
        }

        // The comment dialog's result arrives through this back stack entry's saved state under
        // add_comment_result, and a null value is ignored.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("add_comment_result")?.observe(
            viewLifecycleOwner
        ) { comments ->
            comments?.let { viewModel.setComment(it) }
        }

        // Only the arrival of a settings result matters here; its Int value is not read before the
        // auto record state is refreshed.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Int>("exam_settings_result")?.observe(
            viewLifecycleOwner
        ) { viewModel.handleAutoRecordUpdate() }

        // Streaming starts last, after every observer above is in place to react to it.
        viewModel.startAudioStreaming()
    }

/**
 * Lays out the scaffold. The top bar holds the exam title, a back arrow that opens the same
 * confirmation as a back press, the battery level, the auto record toggle and the settings icon.
 * The body is examinationPointsContent with the scaffold padding applied.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
    private fun ExaminationPointsContent(
        pointItemsState: State<List<PointsItem>>,
        batteryLevelState: State<Int>,
        recordingState: State<Result<AudioState>>,
        volumeState: State<Int>,
        volumeVisibilityState: State<Boolean>,
        autoRecordDelayOnTickState: State<Long>,
        autoRecordTotalDelay: Long?,
        pointsLazyGridState: LazyGridState,
        isAutoRecordState: State<Boolean>,
        pauseAutoRecord: () -> Unit,
        resumeAutoRecord: () -> Unit,
        closeAutoRecord: () -> Unit,
        onAutoRecordActionClicked: () -> Unit
    ) {
        AppTheme {
            Scaffold(topBar = {
            val modifierTopBar = Modifier
                .shadow(10.dp)
                .background(Color.White)
            TopAppBar(
                modifier = modifierTopBar.shadow(1.dp), title = {
                    Text(
                        text = examTypesItem?.title ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = colorResource(id = R.color.colorTextTitle),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        textAlign = TextAlign.Center
                    )
                }, navigationIcon = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                        contentDescription = "Nav back",
                        modifier = Modifier
                            .size(32.dp)
                            .padding(start = 10.dp)
                            .clip(CircleShape)
                            .clickable { close() },
                        tint = colorResource(id = R.color.colorBlack)
                    )
                },
                actions = {
                    Text(
                        text = batteryLevelState.value.displayBatteryLevel(),
                        modifier = Modifier.padding(end = 10.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.colorTextTitle),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    )
                    Spacer(modifier = Modifier.width(5.dp))

                    val iconsSize = 26.dp
                    AutoRecordAction(
                        modifier = Modifier.size(iconsSize),
                        isAutoRecord = isAutoRecordState.value,
                        onAutoRecordActionClicked = onAutoRecordActionClicked
                    )
                    Spacer(modifier = Modifier.width(8.dp))

                    val modifierSettingsIcon = Modifier
                        .size(iconsSize)
                        .background(Color.Transparent, shape = RectangleShape)
                        .clip(RectangleShape)
                        .safeClick { openExamSettings() }
                    Icon(
                        painter = painterResource(id = R.drawable.ic_settings_material),
                        contentDescription = "Settings icon",
                        modifier = modifierSettingsIcon,
                        tint = colorResource(id = R.color.colorBlack)
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                }
            )
        }, content = {
            examinationPointsContent(
                recordingState = recordingState,
                pointItemsState = pointItemsState,
                volumeVisibilityState = volumeVisibilityState,
                volumeState = volumeState,
                autoRecordDelayOnTickState = autoRecordDelayOnTickState,
                autoRecordTotalDelay = autoRecordTotalDelay,
                pauseAutoRecord = pauseAutoRecord,
                resumeAutoRecord = resumeAutoRecord,
                closeAutoRecord = closeAutoRecord,
                pointsLazyGridState = pointsLazyGridState,
                contentPadding = it
            )
        })
        }
    }

    /**
     * Works out from the point list and recorder state which controls are shown and enabled. It
     * then stacks the point grid, the optional volume control, the bottom action bar and the auto
     * record overlay in one Box.
     */
    @Composable
    private fun examinationPointsContent(
        recordingState: State<Result<AudioState>>,
        pointItemsState: State<List<PointsItem>>,
        volumeVisibilityState: State<Boolean>,
        volumeState: State<Int>,
        autoRecordDelayOnTickState: State<Long>,
        autoRecordTotalDelay: Long?,
        pauseAutoRecord: () -> Unit,
        resumeAutoRecord: () -> Unit,
        closeAutoRecord: () -> Unit,
        pointsLazyGridState: LazyGridState,
        contentPadding: PaddingValues
    ) = Box(
        Modifier
            .padding(contentPadding)
    ) {
        // A failed recording result is shown as the initial state, so errors leave the record
        // button disabled rather than crashing the UI.
        val recordingState = recordingState.value.getOrNull() ?: AudioState.Initial

        // All counts below are recomputed from the latest point list on every recomposition.
        val pointItems = pointItemsState.value
        val hasSelectedPointItems = pointItems.any { it.isSelected }
        val hasRecordedPointItems = pointItems.any { it.recordCount > 0 }
        val recordedPointItemsCount = pointItems
            .filter { it.recordCount > 0 }
            .size
        val allPointItemsCount = pointItems.size

        // Completion needs at least the minimum number of recorded points, or an appointed exam
        // with a consilium. For example, a minimum of 4 with 3 points recorded gives false unless
        // the consilium is available.
        val canBeCompleted = recordedPointItemsCount >= minCountOfPointsToCompleteExam
                || appointedExam?.isConsiliumAvailable == true

        // recordingEmpty, meaning the Initial state, disables the record button and gives it an
        // empty title.
        val recordingEmpty = recordingState is AudioState.Initial
        val recording = recordingState is AudioState.Recording
        // True when the last point is selected or the list is empty, and this disables Next.
        val isLast = pointItems.lastOrNull()?.isSelected ?: true
        // Holds the first selected point, or null when none is selected. Its record count chooses
        // the Repeat title.
        val isFirst = pointItems.firstOrNull { it.isSelected }
        // Covers both streaming and recording, and decides whether the bar visualizer is drawn.
        val startRecording = recordingState is AudioState.Streaming || recordingState is AudioState.Recording

        // Unless the group allows skipping points, every point must be recorded. For example, 8
        // points with 3 recorded gives 5 still needed, regardless of
        // minCountOfPointsToCompleteExam.
        val recordNeedCount = if (examPointsSkipAllowed && allPointItemsCount >= minCountOfPointsToCompleteExam) {
            // With skipping allowed and at least the minimum number of points, only the minimum
            // matters: 8 points, a minimum of 5 and 3 recorded gives 2. Once more than the minimum
            // is recorded the value goes negative and the hint below is hidden.
            minCountOfPointsToCompleteExam - recordedPointItemsCount
        } else {
            allPointItemsCount - recordedPointItemsCount
        }

        Column {
            if (recordNeedCount > 0) {
                // An appointed exam with a consilium never shows the remaining-count hint.
                if (appointedExam?.isConsiliumAvailable != true) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 10.dp, 0.dp, 10.dp),
                        text = stringResource(R.string.need_to_record, recordNeedCount),
                        style = TextStyle.Default.copy(
                            color = colorResource(id = R.color.colorTextTitle),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        textAlign = TextAlign.Center
                    )
                }
            }

            PointItemsList(
                modifier = Modifier,
                pointItems = pointItems,
                state = pointsLazyGridState,
                isRecording = recording
            )
        }

        // Floats over the right edge of the grid rather than taking space in the column.
        if (volumeVisibilityState.value) {
            VolumeContent(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 10.dp),
                volumeState = volumeState
            )
        }

        // The 90 dp bottom bar only appears once a point is selected. PointItemsList pads the grid
        // by the same 90 dp so the last row stays reachable.
        if (hasSelectedPointItems) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(90.dp)
                    .fillMaxWidth()
                    .shadow(10.dp)
                    .background(colorResource(id = R.color.colorWhite))
            ) {
                // Enabled only when completion is allowed, nothing is recording and at least one
                // point has a record. So a consilium exam with zero records still cannot be
                // completed.
                CustomButton(
                    title = stringResource(id = R.string.btn_complete_examination),
                    isEnabled = canBeCompleted && !recording && hasRecordedPointItems,
                    backgroundColor = colorResource(id = R.color.colorWhite),
                    iconRes = R.drawable.ic_checked,
                    textColor = R.color.colorTextTitle,
                    tintColor = R.color.colorBlack,
                    onClick = ::openExamFinishPage,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                )

                // Initial is warning colored, Recording is red, and any other state such as
                // Streaming is green.
                val recordingButtonColor = when {
                    recordingEmpty -> colorResource(id = R.color.color_fab_warning)
                    recording -> colorResource(id = R.color.color_fab_red)
                    else -> colorResource(id = R.color.color_fab_green)
                }
                val recordingTitle = when {
                    recordingEmpty -> ""
                    recording -> stringResource(R.string.stop_recording)
                    // The elvis binds before the comparison, so no selected point counts as 0 and
                    // falls through to Start recording.
                    isFirst?.recordCount ?: 0 > 0 -> stringResource(R.string.repeat)
                    else -> stringResource(R.string.start_recording)
                }

                // Shows the remaining recording time as mm:ss above the title. It is null unless
                // the state is Recording with a positive remaining time.
                val recordingTime: String? =
                    if (recordingState is AudioState.Recording
                        && recordingState.remaining > 0L
                    ) {
                        val formatter = SimpleDateFormat(
                            "mm:ss",
                            Locale.getDefault()
                        )
                        val calendar = Calendar.getInstance().apply {
                            timeInMillis = recordingState.remaining
                        }
                        formatter.format(calendar.time)
                    } else {
                        null
                    }

                Box(
                    modifier = Modifier
                        .weight(1f)
                ) {
                    CustomButton(
                        title = recordingTitle,
                        topTitle = recordingTime,
                        isEnabled = when {
                            recordingEmpty -> false
                            // While recording, the button stays enabled only as long as a
                            // remaining time is shown. Once remaining reaches zero the user cannot
                            // stop it by hand.
                            recording -> recordingTime.isNullOrEmpty().not()
                            else -> true
                        },
                        backgroundColor = recordingButtonColor,
                        iconRes = R.drawable.ic_microphone,
                        textColor = R.color.colorWhite,
                        onClick = viewModel::startOrStopRecording,
                        modifier = Modifier
                            .fillMaxHeight()
                    )
                    if (startRecording) {
                        // The visualizer is drawn only when MicRecorder has a player with an audio
                        // session id; otherwise the button is shown alone.
                        MicRecorder.player?.audioSessionId?.let {
                            BarVisualizerContent(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .height(20.dp)
                                    .fillMaxWidth(),
                                sessionId = it
                            )
                        }
                    }
                }

                // Next moves the selection forward through the view model and is blocked while
                // recording or when the last point is already selected.
                CustomButton(
                    title = stringResource(R.string.btn_next),
                    isEnabled = recording.not() && !isLast,
                    backgroundColor = colorResource(id = R.color.colorWhite),
                    iconRes = R.drawable.ic_next,
                    textColor = R.color.colorTextTitle,
                    tintColor = R.color.colorBlack,
                    onClick = {
                        viewModel.goToNextPosition(false, false)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                )
            }
        }

        // The overlay needs both a positive tick and a known total delay. Zeroing the tick in
        // closeAutoRecord is therefore enough to remove it.
        if (autoRecordDelayOnTickState.value > 0L && autoRecordTotalDelay != null) {
            AutoRecordProgressContent(
                totalTime = autoRecordTotalDelay,
                timeLeft = autoRecordDelayOnTickState.value,
                pauseAutoRecord = pauseAutoRecord,
                resumeAutoRecord = resumeAutoRecord,
                closeAutoRecord = closeAutoRecord
            )
        }
    }

    /**
     * Covers the screen with a gray scrim for the auto record countdown. A tap on the scrim closes
     * the countdown, and the central circle shows progress with a stop hint.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun AutoRecordProgressContent(
        totalTime: Long,
        timeLeft: Long,
        pauseAutoRecord: () -> Unit,
        resumeAutoRecord: () -> Unit,
        closeAutoRecord: () -> Unit
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.colorGray1))
                .safeClick(closeAutoRecord)
        ) {

            Box(
                modifier = Modifier
                    .size(250.dp)
                    .align(Alignment.Center)
                    .background(
                        color = colorResource(id = R.color.colorWhite),
                        shape = CircleShape
                    )
                    // Holding the circle pauses the auto record, releasing resumes it
                    .pointerInteropFilter {
                        // Returning true consumes the down and up events, so they do not reach the
                        // scrim's click handler and close the countdown. Other actions return
                        // false.
                        when (it.action) {
                            MotionEvent.ACTION_DOWN -> {
                                pauseAutoRecord()
                                true
                            }
                            MotionEvent.ACTION_UP -> {
                                resumeAutoRecord()
                                true
                            }
                            else -> false
                        }
                    }
            ) {

                // Progress is timeLeft divided by totalTime. For example, 3000 ms left of 5000 ms
                // fills 0.6 of the ring, which empties as the countdown runs.
                CircularProgressIndicator(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                    progress = {
                        timeLeft.toFloat() / totalTime
                    },
                    color = colorResource(id = R.color.color_fab_green),
                    strokeWidth = 8.dp
                )

                Text(
                    text = stringResource(id = R.string.stop_auto_record),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 25.dp)
                        .wrapContentSize(),
                    style = TextStyle.Default.copy(
                        color = colorResource(id = R.color.colorTextTitle),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Wraps the view-based BarVisualizer. sessionId is bound only when the view is created, and
     * the update block is empty, so a new session id reaches the view only if the AndroidView is
     * recreated.
     */
    @Composable
    private fun BarVisualizerContent(
        modifier: Modifier,
        sessionId: Int
    ) {
        AndroidView(
            factory = { context ->
                BarVisualizer(context).apply {
                    setCustomColor(ContextCompat.getColor(context, R.color.colorWhite))
                    setPlayer(sessionId)
                }
            },
            modifier = modifier,
            update = { }
        )
    }

    // Vertical control with "+" / "-" buttons around the current volume value
    @Composable
    private fun VolumeContent(
        modifier: Modifier,
        volumeState: State<Int>
    ) {
        // One rounded shape serves the shadow, the background and the clipping, so the control
        // shows as a single pill.
        val cornerShape = RoundedCornerShape(30.dp)
        val btnVolumeSize = 50.dp
        val icVectorVolumeChartSize = 26.dp
        Box(
            modifier = modifier
                .wrapContentSize()
                .shadow(7.dp, shape = cornerShape, clip = true)
        ) {
            Column(
                modifier = Modifier.background(
                    colorResource(id = R.color.colorWhite),
                    shape = cornerShape
                ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(btnVolumeSize)
                        .background(
                            colorResource(id = R.color.colorWhite),
                            shape = cornerShape
                        )
                        .clip(shape = cornerShape)
                        .clickable(onClick = remember(this@AudioExaminationPointsFragment) {
                            {
                                viewModel.increaseVolume()
                            }
                        })
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_baseline_add_24),
                        contentDescription = "Increase volume",
                        modifier = Modifier
                            .size(icVectorVolumeChartSize)
                            .clip(shape = cornerShape)
                            .align(alignment = Alignment.Center),
                        tint = colorResource(id = R.color.colorBlack)
                    )
                }
                // Shows the volume value exactly as the view model publishes it; any limits on it
                // are kept in the view model's increase and decrease methods.
                Text(
                    text = volumeState.value.toString(),
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 20.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyle.Default.copy(
                        color = colorResource(id = R.color.colorTextTitle),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Box(
                    modifier = Modifier
                        .size(btnVolumeSize)
                        .background(
                            colorResource(id = R.color.colorWhite),
                            shape = cornerShape
                        )
                        .clip(shape = cornerShape)
                        .clickable(onClick = remember(this@AudioExaminationPointsFragment) {
                            {
                                viewModel.decreaseVolume()
                            }
                        })
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_minus),
                        contentDescription = "Decrease volume",
                        modifier = Modifier
                            .size(icVectorVolumeChartSize)
                            .clip(shape = cornerShape)
                            .align(alignment = Alignment.Center),
                        tint = colorResource(id = R.color.colorBlack)
                    )
                }
            }
        }
    }

    @Composable
    private fun PointItemsList(
        modifier: Modifier,
        state: LazyGridState,
        pointItems: List<PointsItem>,
        isRecording: Boolean
    ) {
        // Two fixed columns, with 90 dp of bottom padding matching the height of the bottom action
        // bar.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = modifier
                .fillMaxSize()
                .padding(bottom = 90.dp),
            state = state
        ) {
            itemsIndexed(
                items = pointItems
            ) { index, item ->
                PointItem(
                    index = index,
                    point = item,
                    onClick = {
                        if (!item.isSelected) {
                            viewModel.onPointSelected(item)
                        }
                    },
                    isRecording = isRecording,
                    onStop = {
                        openExamFinishPage()
                    }
                )
            }

            // A trailing 60 dp spacer adds room after the last row of cards.
            item {
                Spacer(Modifier.height(60.dp))
            }
        }
    }

    /**
     * One card of the points grid: the selected point is outlined, a tap on the card selects the
     * point, and PointItemContent draws the image, comment and earlier records. The card has no
     * stop control of its own, so onStop is not called from here.
     */
    @Composable
    private fun PointItem(
        index: Int,
        point: PointsItem,
        onClick: () -> Unit,
        isRecording: Boolean,
        onStop: () -> Unit
    ) {
        Card(
            modifier = Modifier
                .padding(4.dp)
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors().copy(containerColor = colorResource(R.color.colorWhite)),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            border = if (point.isSelected) {
                BorderStroke(2.dp, colorResource(R.color.color_fab_green))
            } else {
                null
            }
        ) {
            // Points without their own image fall back to a default drawable. PointItemContent
            // receives this fragment, the grid index and the recording flag, and Content() is
            // called with it as receiver.
            with(
                PointItemContent(
                    point,
                    point.fileResId ?: R.drawable.ic_child_frontal_big_heart_1,
                    this@AudioExaminationPointsFragment,
                    index,
                    isRecording
                )
            ) {
                Content()
            }
        }
    }

    /**
     * A small white card with an icon and a one-line description in 10 sp text, sized by the
     * caller's modifier.
     */
    @Composable
    fun ConsiliumCard(
        modifier: Modifier = Modifier,
        description: String
    ) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors().copy(containerColor = colorResource(R.color.colorWhite)),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_ai),
                    contentDescription = "",
                    modifier = Modifier
                        .size(10.dp)
                        .align(Alignment.CenterVertically))
                Text(
                    text = description,
                    modifier = Modifier.padding(start = 2.dp),
                    style = TextStyle.Default.copy(
                        color = colorResource(R.color.colorTextTitle),
                        fontSize = 10.sp
                    )
                )
            }
        }
    }


    /**
     * Takes the recorded points from the view model and sets the exam id from the appointed exam,
     * which is null when there is no appointment or its id is not numeric. It then disconnects the
     * recorder before opening the result screen.
     */
    fun openExamFinishPage() {
        val points = viewModel.recordedPoints
        val examData = ExamData(points)
        examTypesItem!!.examId = appointedExam?.id?.toLongOrNull()
        FLog.d("$TAG exam finished ${examTypesItem!!.examId}")
        // Navigation waits until streaming has stopped and the device has disconnected, because
        // both run in the same coroutine.
        lifecycleScope.launch {
            bluetoothAudioRecorder.stopStreamingAndDisconnect()
            // The result screen receives whether the exam was appointed and later returns through
            // REQUEST_KEY_RESULT_SUCCESS, which onCreate forwards to the data-sent screen.
            navigate(R.id.navigation_examination_result, ExaminationResultFragment.bundle(examTypesItem!!, examData, patient!!, appointedExam != null))
        }
    }

    /**
     * Draws the auto record toggle as a circle with an A. It is black when auto record is on, and
     * gray with an unavailable icon over it when off.
     */
    @Composable
    private fun AutoRecordAction(
        modifier: Modifier,
        isAutoRecord: Boolean,
        onAutoRecordActionClicked: () -> Unit
    ) {
        val paintColor = if (isAutoRecord) {
            colorResource(id = R.color.colorBlack)
        } else {
            colorResource(id = R.color.colorGray1)
        }
        Box(
            modifier = modifier
                .background(paintColor, CircleShape)
                .clickable { onAutoRecordActionClicked.invoke() }
                .clip(CircleShape),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                "A",
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Center)
                    .clip(CircleShape),
                style = TextStyle(
                    color = colorResource(R.color.text_color_white),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
            )
            if (!isAutoRecord) {
                Icon(
                    painterResource(id = R.drawable.ic_unavailable),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxSize(),
                    tint = colorResource(id = R.color.colorWhite)
                )
            }
        }
    }

    /**
     * Internal so that helpers given this fragment, such as openCommentDialogIfNeeded, can open
     * the dialog. Its result is picked up by the add_comment_result observer in initObservers.
     */
    internal fun openAddCommentDialog(comment: String?) {
        navigate(R.id.examination_add_comment, ExaminationAddCommentDialogFragment.bundle(comment))
    }

    /**
     * The settings screen works on the same exam type. Its return is handled by the
     * exam_settings_result observer.
     */
    private fun openExamSettings() {
        navigate(
            R.id.navigation_exam_settings,
            ExaminationSettingsFragment.bundle(examTypesItem!!)
        )
    }


    /**
     * Internal for handlers outside this class. A null text still builds a dialog with only the
     * title and OK button.
     */
    internal fun showErrorDialog(text: String?) {
        DialogUtility.buildAlertDialog(
            requireActivity(),
            getString(android.R.string.dialog_alert_title),
            text,
            getString(android.R.string.ok)
        ) { _, _ -> }?.show()
    }

    /**
     * These keys must match the literal strings read in initData, since that method does not use
     * the constants.
     */
    companion object {
        private val BUNDLE_EXAM_TYPE_ITEM = "exam_type_item"
        private val BUNDLE_PATIENT = "patient"
        private val BUNDLE_APPOINTED_EXAM = "appointed_exam"

        /**
         * Builds the arguments this fragment expects. appointedExam may be null for an exam
         * started without an appointment.
         */
        fun bundle(
            examTypesItem: ExamTypesItem,
            patient: ItemPatient,
            appointedExam: Exam?
        ): Bundle {
            return bundleOf(
                BUNDLE_EXAM_TYPE_ITEM to examTypesItem,
                BUNDLE_PATIENT to patient,
                BUNDLE_APPOINTED_EXAM to appointedExam
            )
        }

        /**
         * Used as a prefix in log messages, for example when the exam is finished.
         */
        val TAG: String = AudioExaminationPointsFragment::class.java.simpleName
    }
}

private const val TIME_FORMAT = "mm:ss"
private const val DEFAULT_SNACKBAR_DURATION = 2000
private const val BATTERY_LEVEL_SNACKBAR_DURATION = 3000
