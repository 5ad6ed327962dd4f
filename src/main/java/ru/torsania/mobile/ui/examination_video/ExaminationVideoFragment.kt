/*
 * Runs a live otoscope video examination for one patient and exam type, with a Compose screen
 * hosted in a fragment. onCreate reads the arguments built by the companion's bundle and passes
 * the exam to ExaminationVideoViewModel. That view model holds the recording points, clip state,
 * comment text and alert flags. The composables only read its flows and send taps back to it.
 * While the fragment is resumed it keeps the display on, connects the Otoscope and observes its
 * state, and the top bar shows the battery level from Otoscope.adcStatus. The user can step
 * through points, record, comment on, play and remove clips, finish to the result screen, or
 * confirm leaving, which disconnects the otoscope.
 */
package ru.torsania.mobile.ui.examination_video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.design.Colors
import ru.torsania.mobile.design.DesignSystemTypography
import ru.torsania.mobile.design.GradientColors
import ru.torsania.mobile.design.components.ButtonWithTitle
import ru.torsania.mobile.design.components.ClipVideoButton
import ru.torsania.mobile.design.components.ClipVideoButtonState
import ru.torsania.mobile.design.components.CurvedBottomBar
import ru.torsania.mobile.design.components.SimpleButton
import ru.torsania.mobile.devices.Otoscope
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem
import ru.torsania.mobile.ui.exam_result.ExamData
import ru.torsania.mobile.ui.exam_result.ExaminationResultFragment
import ru.torsania.mobile.ui.examination_image.VideoPlayerFragment
import ru.torsania.mobile.ui.examination_info.BatteryLevelCheckViewModel
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.utils.displayBatteryLevel

class ExaminationVideoFragment : Fragment() {

    /**
     * Scoped to this fragment by viewModels(), so the same instance, with its recorded points and
     * alert flags, outlives a configuration change while the composables around it are rebuilt.
     */
    internal val viewModel: ExaminationVideoViewModel by viewModels()
    private val batteryLevelCheckViewModel: BatteryLevelCheckViewModel by viewModels()

    /**
     * Both lateinit fields are set in initData during onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException. patient is reused by the result and exam-start
     * navigation.
     */
    lateinit var patient: ItemPatient
    private lateinit var exam: ExamTypesItem

    /**
     * Decides whether navBack asks first or really leaves. Only the confirm button of
     * ShowNavBackAlert sets it to true, and nothing in this class sets it back to false.
     */
    private var couldBeClosed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData must come before observeData and before onCreateView, because the view model's
        // points and the top bar title depend on exam.
        initData()
        observeData()
        // A finished review comes back here with the exam, the patient and the appointed flag and
        // goes on to the data-sent screen.
        setFragmentResultListener(ExaminationResultFragment.REQUEST_KEY_RESULT_SUCCESS) { _, result ->
            navigate(R.id.navigation_exam_data_is_send, result)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is added to the host activity's window, not to this fragment's view. The
        // display stays on while the video examination is on screen.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        // The keep-on flag is cleared before super.onPause, so the window drops it as soon as the
        // screen stops being in front.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    private fun initData() {
        // A missing argument makes this cast fail with an exception, because null cannot be cast
        // to a non-null type. The fragment must therefore be opened with arguments from bundle().
        // The same holds for the patient below.
        exam = arguments?.getSerializable(BUNDLE_EXAM_TYPE) as ExamTypesItem
        patient = arguments?.getSerializable(BUNDLE_PATIENT) as ItemPatient
        // This runs on every onCreate, including recreation, and is always given the same restored
        // view model from viewModels().
        viewModel.initRecorderPoints(exam)
    }

    private fun observeData() {
        lifecycleScope.launch {
            // repeatOnLifecycle starts this block each time the fragment reaches RESUMED and
            // cancels it when it drops below RESUMED. So after every pause and resume, connect()
            // and the otoscope observation run again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                Otoscope.connect()
                observeOtoscopeState(this@ExaminationVideoFragment)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed together with the fragment's view lifecycle, not with
            // the fragment itself. State made with remember in the composables is lost when the
            // view is rebuilt, and state held in the view model is kept.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Each callback only forwards to the view model or to a navigation method of this
                // fragment. onClipVideoClick reads requireContext() at tap time, not when the
                // content is set.
                ExaminationVideoContent(
                    onClose = ::navBack,
                    onClipVideoClick = { viewModel.prepareClipVideo(requireContext()) },
                    onSaveCommentClick = { viewModel.saveComment(it) },
                    onNextClick = { viewModel.moveToNextPosition() },
                    onPrevClick = { viewModel.moveToPreviousPosition() },
                    onCompleteClick = ::navigateToResultScreen,
                    onSubItemClick = { openVideoPlayerFragment(it.uri) },
                    onRemoveSubItemClick = { viewModel.removeSubItem(it) },
                )
            }
        }
    }

    // The first back press only asks for confirmation; once confirmed, the otoscope is disconnected.
    private fun navBack() {
        // First call: the view model raises showNavBackAlertState, which puts ShowNavBackAlert on
        // screen. Its confirm button sets couldBeClosed and calls this method again, so the second
        // call takes the else branch.
        if (!couldBeClosed) {
            viewModel.showNavBackAlert()
        } else {
            // The disconnect runs in lifecycleScope, and navigation starts right away without
            // waiting for it to finish.
            lifecycleScope.launch {
                viewModel.disconnectFromOtoscope(requireContext())
            }
            navigateToExamStart()
        }
    }

    private fun openVideoPlayerFragment(uri: String) {
        // uri comes from the tapped ItemPointSubItem. VideoPlayerFragment.bundle packs it for the
        // player destination.
        val bundle = VideoPlayerFragment.bundle(uri)
        findNavController().navigate(R.id.navigation_video_player, bundle)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun ExaminationVideoContent(
        onClose: () -> Unit,
        onClipVideoClick: () -> Unit,
        onSaveCommentClick: (String) -> Unit,
        onNextClick: () -> Unit,
        onPrevClick: () -> Unit,
        onCompleteClick: () -> Unit,
        onSubItemClick: (ItemPointSubItem) -> Unit,
        onRemoveSubItemClick: (ItemPointSubItem) -> Unit,
    ) {
        // Screen state comes from three places: view model flows (recording, frames, clip button,
        // timer, bottom bar, comment, nav-back alert), Otoscope.adcStatus for the battery, and
        // local remember values for the comment sheet and the pending removal.
        val recordingState = viewModel.recordingState.collectAsState()
        val videoSteamState = viewModel.videoStreamState.collectAsState()
        val clipButtonState = viewModel.clipButtonState.collectAsState()
        val timeDurationSate = viewModel.timeDurationState.collectAsState()
        val bottomBarButtonsState = viewModel.bottomBarButtonsState.collectAsState()
        val showCommentBottomSheet = remember { mutableStateOf(false) }
        val commentBottomSheetState = rememberModalBottomSheetState()
        val coroutineScope = rememberCoroutineScope()
        val commentTextFieldValue = viewModel.commentState.collectAsState()
        val batteryLevelState = Otoscope.adcStatus.collectAsState()
        val showNavBackAlertState = viewModel.showNavBackAlertState.collectAsState()
        // Holds the clip waiting for removal confirmation. A non-null value both shows
        // ShowRemoveRecordAlert and tells onConfirm which item to pass on.
        val showRemoveRecordAlertState = remember { mutableStateOf<ItemPointSubItem?>(null) }

        if (showNavBackAlertState.value) {
            ShowNavBackAlert(
                onDismiss = { viewModel.hideNavBackAlert() },
            )
        }
        if (showRemoveRecordAlertState.value != null) {
            // On confirm the item is removed through onRemoveSubItemClick, and then the state is
            // cleared, which hides the dialog. Dismissing clears it without removing anything.
            ShowRemoveRecordAlert(
                onDismiss = { showRemoveRecordAlertState.value = null },
                onConfirm = {
                    showRemoveRecordAlertState.value?.let { onRemoveSubItemClick(it) }
                    showRemoveRecordAlertState.value = null
                },
            )
        }

        // The system back gesture goes through the same confirm-then-leave path as the top bar
        // back icon.
        BackHandler(onBack = ::navBack)

        AppTheme {
            Scaffold(topBar = {
                TopAppBar(
                    title = {
                        Box(modifier = Modifier.fillMaxWidth()) {
                            // Exam title in the centre. A null title is shown as empty text.
                            Text(
                                modifier = Modifier.align(Alignment.Center),
                                text = exam.title ?: "",
                                style = DesignSystemTypography.textBody500TextStyle,
                                textAlign = TextAlign.Center,
                            )
                            // The battery reading is cut to an Int before displayBatteryLevel
                            // formats it. Each new value from adcStatus recomposes this text.
                            Text(
                                modifier = Modifier.align(Alignment.CenterEnd),
                                text = batteryLevelState.value.toInt().displayBatteryLevel(),
                                style = DesignSystemTypography.textBody500TextStyle.copy(fontSize = 12.sp)
                            )
                        }
                    },
                    navigationIcon = {
                        Icon(
                            painter = painterResource(R.drawable.ic_back),
                            contentDescription = "Nav back",
                            tint = colorResource(R.color.colorBlack),
                            modifier = Modifier
                                .clip(shape = CircleShape)
                                .clickable { onClose() },
                        )
                    },
                    modifier = Modifier.background(Color.White),
                    colors = TopAppBarDefaults.topAppBarColors()
                        .copy(containerColor = Colors.white),
                )
            }) { contentPadding ->
                Box(
                    modifier = Modifier
                        .background(brush = Brush.verticalGradient(GradientColors.white))
                        .padding(contentPadding)
                        .fillMaxSize(),
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter)
                            .padding(horizontal = 15.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Spacer(modifier = Modifier.height(8.dp))
                        // Title of the current recording point from the view model. It is empty
                        // while recordingState is null.
                        Text(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            text = recordingState.value?.title ?: "",
                            style = DesignSystemTypography.headersH2TextStyle,
                        )
                        Spacer(modifier = Modifier.height(15.dp))
                        // Nothing is drawn until the stream has produced a frame. Each new frame
                        // recomposes the Image with the new bitmap.
                        videoSteamState.value?.asImageBitmap()?.let {
                            val shape = RoundedCornerShape(20.dp)
                            // The orange 3dp border appears whenever the clip button is in any
                            // state other than INITIAL, as a sign that recording is under way.
                            val border =
                                if (clipButtonState.value == ClipVideoButtonState.INITIAL) Modifier
                                else Modifier.border(
                                    width = 3.dp,
                                    color = Colors.orange,
                                    shape = shape
                                )
                            Image(
                                modifier = border
                                    .background(color = Color.Black, shape = shape)
                                    .height(320.dp)
                                    .fillMaxWidth()
                                    .clip(shape),
                                bitmap = it,
                                contentDescription = "Video image",
                                contentScale = ContentScale.FillBounds,
                            )
                        }
                        Spacer(modifier = Modifier.height(15.dp))

                        // While a clip is recording, the list of finished clips is swapped for the
                        // running duration badge.
                        if (clipButtonState.value == ClipVideoButtonState.CLIPPING) {
                            RecordDurationContent(timeDurationSate.value)
                        } else {
                            // The 90dp bottom padding lets the last rows scroll clear of the
                            // CurvedBottomBar, which is drawn later over the bottom of the same
                            // Box.
                            Column(
                                modifier = Modifier
                                    .verticalScroll(rememberScrollState())
                                    .padding(PaddingValues(bottom = 90.dp)),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // One row for each clip of the current point. Tapping remove only
                                // stores the item so the confirmation dialog opens; nothing is
                                // deleted yet.
                                recordingState.value?.filePathList?.forEach {
                                    RecordedPointContent(
                                        item = it,
                                        onSubItemClick = onSubItemClick,
                                        onRemoveClick = { subItem ->
                                            showRemoveRecordAlertState.value = subItem
                                        },
                                    )
                                }
                            }
                        }
                    }
                    // While clipping, only the centre clip button is shown; the four side slots
                    // stay empty. This keeps the user from changing point, commenting or finishing
                    // mid-recording.
                    CurvedBottomBar(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        leftStartContent = {
                            if (clipButtonState.value == ClipVideoButtonState.INITIAL) {
                                // The view model prepares the comment for the current point first.
                                // After that, the sheet is expanded and its flag set inside one
                                // coroutine, in that order.
                                ButtonWithTitle(
                                    modifier = Modifier.fillMaxSize(),
                                    iconRes = R.drawable.ic_comment,
                                    title = stringResource(R.string.comment),
                                    onClick = {
                                        viewModel.initRecordedPointComment()
                                        coroutineScope.launch {
                                            commentBottomSheetState.expand()
                                            showCommentBottomSheet.value = true
                                        }
                                    }
                                )
                            }
                        },
                        leftEndContent = {
                            if (clipButtonState.value == ClipVideoButtonState.INITIAL) {
                                // Enabled state for previous, next and complete all comes from the
                                // view model's bottomBarButtonsState.
                                ButtonWithTitle(
                                    modifier = Modifier.fillMaxSize(),
                                    iconRes = R.drawable.ic_prev,
                                    title = stringResource(R.string.back2),
                                    enable = bottomBarButtonsState.value.prevButtonEnable,
                                    onClick = onPrevClick,
                                )
                            }
                        },
                        centerContent = {
                            ClipVideoButton(
                                state = clipButtonState.value,
                                onClick = onClipVideoClick,
                            )
                        },
                        rightStartContent = {
                            if (clipButtonState.value == ClipVideoButtonState.INITIAL) {
                                ButtonWithTitle(
                                    modifier = Modifier.fillMaxSize(),
                                    iconRes = R.drawable.ic_next,
                                    title = stringResource(R.string.next),
                                    enable = bottomBarButtonsState.value.nextButtonEnable,
                                    onClick = onNextClick,
                                )
                            }
                        },
                        rightEndContent = {
                            if (clipButtonState.value == ClipVideoButtonState.INITIAL) {
                                ButtonWithTitle(
                                    modifier = Modifier.fillMaxSize(),
                                    iconRes = R.drawable.ic_done,
                                    title = stringResource(R.string.btn_complete_examination),
                                    enable = bottomBarButtonsState.value.completeButtonEnable,
                                    onClick = onCompleteClick,
                                )
                            }
                        },
                    )
                    // The sheet is composed only while this flag is true. It is cleared through
                    // onDismissRequest or once Save has hidden the sheet.
                    if (showCommentBottomSheet.value) {
                        // A transparent scrim keeps the screen behind the sheet, including the
                        // video frame, from being dimmed.
                        ModalBottomSheet(
                            onDismissRequest = { showCommentBottomSheet.value = false },
                            sheetState = commentBottomSheetState,
                            scrimColor = Colors.transparent,
                            content = {
                                Column(
                                    modifier = Modifier.fillMaxSize(),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 15.dp)
                                    ) {
                                        Text(
                                            modifier = Modifier.align(Alignment.Center),
                                            text = stringResource(R.string.comment),
                                            style = DesignSystemTypography.textBody500TextStyle,
                                        )
                                    }

                                    // Controlled field: each keystroke goes to handleComment, and
                                    // the text shown is whatever commentState sends back.
                                    TextField(
                                        modifier = Modifier
                                            .padding(10.dp)
                                            .fillMaxWidth()
                                            .height(220.dp),
                                        value = commentTextFieldValue.value,
                                        onValueChange = { viewModel.handleComment(it) },
                                        textStyle = DesignSystemTypography.textBodySmallTextStyle,
                                        placeholder = {

                                        },
                                        colors = TextFieldDefaults.colors().copy(
                                            focusedContainerColor = Colors.transparent,
                                            unfocusedContainerColor = Colors.transparent,
                                            focusedIndicatorColor = Colors.transparent,
                                            unfocusedIndicatorColor = Colors.transparent,
                                        )
                                    )

                                    Spacer(modifier = Modifier.height(15.dp))

                                    // The comment is saved at once with the current field text.
                                    // Hiding the sheet runs in parallel and does not hold up the
                                    // save.
                                    SimpleButton(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 15.dp),
                                        title = stringResource(R.string.save),
                                        onClick = {
                                            coroutineScope.launch {
                                                commentBottomSheetState.hide()
                                            }.invokeOnCompletion {
                                                // invokeOnCompletion also runs if hide is cancelled.
                                                // The flag is cleared only when the sheet has really
                                                // disappeared, so a sheet still on screen is not
                                                // removed from the composition.
                                                if (!commentBottomSheetState.isVisible) {
                                                    showCommentBottomSheet.value = false
                                                }
                                            }
                                            onSaveCommentClick(commentTextFieldValue.value)
                                        },
                                    )
                                    Spacer(modifier = Modifier.height(10.dp))
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun RecordDurationContent(timeout: String) {
        // Orange badge shown in place of the clip list while recording. timeout is the
        // already-formatted duration string from timeDurationState.
        Box(
            modifier = Modifier
                .background(
                    color = Colors.orange,
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(PaddingValues(horizontal = 12.dp, vertical = 4.dp)),
        ) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(R.string.recording_with_time, timeout),
                style = DesignSystemTypography.textBody500TextStyle.copy(color = Colors.white),
                textAlign = TextAlign.Center,
            )
        }
    }

    @Composable
    private fun RecordedPointContent(
        item: ItemPointSubItem,
        onSubItemClick: (ItemPointSubItem) -> Unit,
        onRemoveClick: (ItemPointSubItem) -> Unit,
    ) {
        // This spacer is emitted before each row, so it gives the 10dp gap between consecutive
        // clip rows.
        Spacer(modifier = Modifier.height(10.dp))
        val shape = RoundedCornerShape(8.dp)
        Row(
            modifier = Modifier
                .background(color = Colors.white, shape = shape)
                .padding(PaddingValues(4.dp)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The whole 64dp thumbnail is the tap target for playback. The play icon is drawn over
            // the preview, and it shows alone when previewImage is null.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(shape)
                    .clickable { onSubItemClick.invoke(item) }
            ) {
                item.previewImage?.asImageBitmap()?.let {
                    Image(
                        bitmap = it,
                        contentDescription = "Preview image",
                        contentScale = ContentScale.FillBounds,
                    )
                }
                Icon(
                    modifier = Modifier.align(Alignment.Center),
                    painter = painterResource(R.drawable.ic_video_play),
                    contentDescription = "Video player icon",
                    tint = Colors.white,
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The label number comes from itemNumber on the sub item, not from the row's place in
            // the list.
            Text(
                text = stringResource(R.string.record_number, item.itemNumber),
                modifier = Modifier.weight(1f),
                style = DesignSystemTypography.textBody300TextStyle,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Clips with no duration show empty text in this column.
            Text(
                text = item.duration ?: "",
                modifier = Modifier.weight(0.4f),
                style = DesignSystemTypography.textBody300TextStyle,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Box(modifier = Modifier
                .size(30.dp)
                .clip(CircleShape)
                .weight(0.4f)
                .clickable { onRemoveClick.invoke(item) }) {
                Icon(
                    modifier = Modifier.align(Alignment.Center),
                    painter = painterResource(R.drawable.ic_remove),
                    contentDescription = "Video player icon",
                    tint = Colors.gray500,
                )
            }

        }
    }

    private fun navigateToResultScreen() {
        // The result screen receives the view model's recorded points as they are at the moment of
        // the tap, and isAppointedExam is always false from this screen.
        val examData = ExamData(viewModel.recordedPoints)
        // Exam and patient are passed on unchanged, so the result screen shows the same exam type
        // and patient as this screen.
        val bundle = ExaminationResultFragment.bundle(
            exam = exam,
            examData = examData,
            patient = patient,
            isAppointedExam = false
        )
        navigate(R.id.navigation_examination_result, bundle)
    }

    @Composable
    private fun ShowNavBackAlert(
        onDismiss: () -> Unit,
    ) {
        // Tapping outside the dialog or pressing back calls onDismiss, which only hides the alert
        // through the view model.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(
                    onClick = {
                        onDismiss()
                        couldBeClosed = true
                        navBack()
                    }
                ) {

                }
            },
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
            dismissButton = {
                TextButton(
                    onClick = onDismiss,
                ) {

                }
            },
            title = {

            },
            shape = RoundedCornerShape(12.dp)
        )
    }


    @Composable
    private fun ShowRemoveRecordAlert(
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
    ) {
        // Both buttons and outside taps are handled by the caller, which clears the pending item
        // or removes it.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(
                    onClick = onConfirm
                ) {

                }
            },
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
            dismissButton = {
                TextButton(
                    onClick = onDismiss
                ) {

                }
            },
            title = {

            },
            shape = RoundedCornerShape(12.dp)
        )
    }

    /**
     * Only the patient is passed back to device selection; the exam type and recorded points stay
     * behind.
     */
    private fun navigateToExamStart() {
        navigate(
            R.id.navigation_from_exam_video_to_exam_start,
            ExaminationSelectDeviceFragment.bundle(
                patient = patient,
            )
        )
    }

    companion object {

        /**
         * Argument keys shared by bundle() and initData. Both must use the same strings, or
         * initData's cast fails.
         */
        private const val BUNDLE_EXAM_TYPE = "exam_type"
        private const val BUNDLE_PATIENT = "patient"

        /**
         * The only way in the shown code to build this fragment's arguments. Both values are read
         * back with getSerializable, so both types are stored as Serializable entries.
         */
        fun bundle(examTypesItem: ExamTypesItem, patient: ItemPatient): Bundle {
            return bundleOf(
                BUNDLE_EXAM_TYPE to examTypesItem,
                BUNDLE_PATIENT to patient,
            )
        }

    }

}
