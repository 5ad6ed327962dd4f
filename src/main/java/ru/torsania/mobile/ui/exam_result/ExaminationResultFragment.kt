/*
 * Shows an examination's recorded points for one patient as a two-column grid where the user can
 * play, record, comment on, select and send them. onCreate reads the patient, exam type, exam data
 * and appointed flag from the arguments and passes them to the view model. The Compose view
 * collects the view model's state flows. One-shot states such as the comment dialog, video player
 * and alert message are handled in LaunchedEffect blocks and then reset through the view model so
 * they can fire again. Comment and decision results come back through this destination's saved
 * state handle, and a successful send publishes a fragment result and pops the screen.
 */
package ru.torsania.mobile.ui.exam_result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.MediaTypeEnum
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.ui.examination_audio.ExaminationAddCommentDialogFragment
import ru.torsania.mobile.ui.examination_image.VideoPlayerFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.utils.BluetoothAudioRecorder
import ru.torsania.mobile.utils.SoundPlayerHelper
import ru.torsania.mobile.utils.connection.DialogUtility
import ru.torsania.mobile.utils.view.CustomButton

class ExaminationResultFragment : Fragment() {

    /**
     * Read once when the fragment is constructed. If there are no group settings it is false, and
     * then the send button needs a selected file on every point.
     */
    private val examPointsSkipAllowed: Boolean =
        App.instance.userManager.getDoctorGroupSettings()?.examPointsSkipAllowed ?: false

    /**
     * When true and no decision is set, the send button is drawn grey, and pressing it shows a
     * warning dialog instead of sending.
     */
    private val examDecisionRequired: Boolean =
        App.instance.userManager.getDoctorGroupSettings()?.examDecisionRequired ?: false

    /**
     * Scoped to this fragment, so it survives configuration changes but not leaving the screen.
     */
    internal val viewModel: ExaminationResultViewModel by viewModels()

    /**
     * Activity-scoped, so this is the same recorder instance that any other fragment in the
     * activity gets from activityViewModels.
     */
    private val bluetoothAudioRecorder: BluetoothAudioRecorder by activityViewModels()

    /**
     * All lateinit fields are assigned in initData from onCreate. Reading them before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var examTypesItem: ExamTypesItem
    private lateinit var patient: ItemPatient
    /**
     * Not used on this screen except to be handed back in the success result.
     */
    private var isAppointedExam = false
    private lateinit var examData: ExamData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    /**
     * Needs the three serializable arguments that bundle() puts in. If one is missing, the null
     * value fails the non-null cast and throws, so the screen cannot open without them.
     */
    private fun initData() {
        patient = arguments?.getSerializable(BUNDLE_PATIENT) as ItemPatient
        examData = arguments?.getSerializable(BUNDLE_EXAM_DATA) as ExamData
        examTypesItem = arguments?.getSerializable(BUNDLE_EXAM_TYPE_ITEM) as ExamTypesItem
        isAppointedExam = arguments?.getBoolean(BUNDLE_IS_APPOINTED_EXAM) ?: false
        viewModel.initPoints(requireContext(), examTypesItem.mediaType, examData.data)
        // Gives the view model the same activity-scoped recorder that the point items read their
        // Bluetooth state from.
        viewModel.bluetoothAudioRecorder = bluetoothAudioRecorder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the view lifecycle. The flow collectors below stop when the
            // view is destroyed, even while the fragment stays on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val points = viewModel.pointsState.collectAsState()
                val openCommentDialog = viewModel.openCommentDialogState.collectAsState()
                val openFinalPage = viewModel.openFinalPageState.collectAsState()
                val openVideoPlayer = viewModel.openVideoPlayerState.collectAsState()
                val backToRecording = viewModel.backToRecordingState.collectAsState()
                val decisionRequiredState = viewModel.decisionState.collectAsState()
                // Local UI flag rather than view model state. The send button sets it through the
                // lambda passed to the content, and the effect below shows the dialog and clears
                // it, so a later press can show the dialog again.
                val decisionRequiredDialog = remember { mutableStateOf(false) }
                val alertMessageState = viewModel.alertMessageStringResState.collectAsState()
                val resAlertMessage = alertMessageState.value
                // Resolved during composition because stringResource is composable and cannot be
                // called inside LaunchedEffect. A null resource id gives an empty string.
                val alertText = resAlertMessage?.let { stringResource(id = it) }.orEmpty()

                LaunchedEffect(openCommentDialog.value) {
                    // Execute side effect - Add comment dialog navigation
                    val comment = openCommentDialog.value
                    // A null state means no dialog is requested. A chosen point opens the comment
                    // editor with its comment, and the state is reset so it can open again.
                    if (comment != null) {
                        openAddCommentDialog(comment.comments)
                        viewModel.resetCommentDialogState()
                    }
                }
                // A non-null URI opens the video player once. Resetting it makes the same URI open
                // the player again on the next request.
                LaunchedEffect(openVideoPlayer.value) {
                    openVideoPlayer.value?.let {
                        openVideoPlayerFragment(it)
                        viewModel.resetVideoPlayerState()
                    }
                }
                // Any true value pops this screen through goBack, which also stops sound playback.
                LaunchedEffect(backToRecording.value) {
                    if (backToRecording.value) goBack()
                }
                LaunchedEffect(openFinalPage.value) {
                    // The view model sets true to mean sending finished. The fragment result carries
                    // the exam, the patient and the appointed flag to the previous destination
                    // before this screen pops itself.
                    if (openFinalPage.value) {
                        setFragmentResult(
                            REQUEST_KEY_RESULT_SUCCESS, bundleOf(
                                BUNDLE_EXAM_TYPE_ITEM to examTypesItem, BUNDLE_PATIENT to patient,
                                BUNDLE_IS_APPOINTED_EXAM to isAppointedExam
                            )
                        )
                        goBack()
                    }
                }
                // Keyed on the flag, so this effect runs again only when the flag changes. Setting
                // it back to false inside the effect readies it for the next press.
                LaunchedEffect(decisionRequiredDialog.value) {
                    if (decisionRequiredDialog.value) {
                        showDecisionRequiredDialog()
                        decisionRequiredDialog.value = false
                    }
                }
                // Keyed on the resource id. For example, an id arrives, the toast shows, and the
                // reset sets the state to null. The effect then runs again with null and does
                // nothing, so the same id can toast again later.
                LaunchedEffect(resAlertMessage) {
                    if (resAlertMessage != null) {
                        Toast.makeText(requireContext(), alertText, Toast.LENGTH_LONG).show()
                        viewModel.resetAlertMessageState()
                    }
                }
                // State objects are passed instead of their values, so the content reads them
                // itself and recomposes when they change.
                ExaminationResultContent(
                    points,
                    decisionRequiredState,
                    { decisionRequiredDialog.value = true })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    /**
     * The back callback is registered with viewLifecycleOwner, so it is removed when the view is
     * destroyed. Until then, system back goes through goBack and stops audio before popping.
     */
    private fun initObservers() {
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        // Listens on this destination's own saved state handle. Null values are ignored, and any
        // string, including an empty one, is passed to the view model as the comment.
        findNavController().currentBackStackEntry?.savedStateHandle
            ?.getLiveData<String?>("add_comment_result")
            ?.observe(
                viewLifecycleOwner
            ) {
                it?.let { validResult ->
                    viewModel.setComment(validResult)
                }
            }

        findNavController().currentBackStackEntry?.savedStateHandle
            ?.getLiveData<DecisionData?>("exam_decision_result")
            ?.observe(
                viewLifecycleOwner
            ) {
                // Only a non-empty decision is applied. It is stored in two places: the view
                // model, whose decisionState decides whether the send button is grey, and
                // examTypesItem, which the send click checks and openDecisionDialog uses as the
                // starting decision.
                if (!it?.decision.isNullOrEmpty()) {
                    it?.decision?.let { decision -> viewModel.setDecision(decision) }
                    examTypesItem.decision = it?.decision
                }
            }
    }

    /**
     * Shared by back press, the top bar icon, backToRecording and a successful send. The player is
     * stopped first so sound does not keep playing after the screen is gone.
     */
    private fun goBack() {
        SoundPlayerHelper.stopPlayer()
        findNavController().popBackStack()
    }

    /**
     * The scaffold holds a top bar with only a back icon. In the body a Box stacks the point grid
     * under a fixed 60dp bottom bar with two buttons: add decision and send.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ExaminationResultContent(
        pointsState: State<List<RecordedPoint>>,
        decisionState: State<String?>,
        onShowDecisionRequiredDialog: () -> Unit
    ) {
        AppTheme {
            Scaffold(topBar =
            {
                TopAppBar(title = {
                    Text(text = "", color = colorResource(id = R.color.colorBlack))
                },
                    modifier = Modifier
                        .shadow(10.dp)
                        .background(color = Color.White)
                        .shadow(1.dp),
                    navigationIcon = {
                        Icon( //navigate back icon
                            painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                            contentDescription = "Nav back",
                            modifier = Modifier
                                .size(32.dp)
                                .padding(start = 10.dp)
                                .clip(CircleShape)
                                .clickable {
                                    goBack()
                                },
                            colorResource(id = R.color.colorBlack)
                        )

                    })
            }) {
                // Applies the Scaffold's inner padding so the grid and bottom bar start below the
                // top bar.
                Box(modifier = Modifier.padding(it)) {
                    PointItems(pointsState.value)
                    // Aligned to the bottom of the Box. Its 60dp height matches the grid's bottom
                    // padding, so the last row of points is not covered.
                    Row(
                        modifier = Modifier.Companion
                            .align(Alignment.BottomCenter)
                            .height(60.dp)
                            .fillMaxWidth()
                            .shadow(5.dp)
                            .background(
                                colorResource(id = R.color.colorWhite)
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Opens the decision dialog with the current exam. Whatever is chosen
                        // there comes back through the exam_decision_result observer.
                        CustomButton(
                            modifier = Modifier.Companion
                                .weight(1f)
                                .fillMaxHeight(),
                            title = stringResource(id = R.string.add_decision),
                            backgroundColor = colorResource(id = R.color.colorWhite),
                            iconRes = R.drawable.ic_conclusion,
                            textColor = R.color.colorTextTitle,
                            tintColor = R.color.colorBlack,
                            onClick = { openDecisionDialog(examTypesItem) }
                        )
                        Spacer(
                            modifier = Modifier.Companion
                                .fillMaxHeight()
                                .padding(vertical = 15.dp)
                                .width(1.dp)
                                .background(
                                    colorResource(id = R.color.colorGray1)
                                )
                        )
                        // The grey colour only signals that a decision is missing; the button
                        // still responds. On click it first checks selection: with skipping not
                        // allowed and points A (one selected file) and B (no files at all), B
                        // fails because none on an empty list is true, so a toast shows. Next, if
                        // a decision is required, it checks examTypesItem.decision. Only when both
                        // checks pass does it send.
                        CustomButton(
                            modifier = Modifier.Companion
                                .weight(1f)
                                .fillMaxHeight(),
                            title = stringResource(id = R.string.send_selected_data),
                            backgroundColor = colorResource(id = R.color.colorWhite),
                            iconRes = R.drawable.ic_upload,
                            textColor = if (examDecisionRequired && decisionState.value.isNullOrEmpty())
                                R.color.colorTextGray
                            else
                                R.color.colorTextTitle,
                            tintColor = if (examDecisionRequired && decisionState.value.isNullOrEmpty())
                                R.color.colorTextGray
                            else
                                R.color.colorBlack,
                            onClick = {
                                if (!examPointsSkipAllowed && pointsState.value.any { it.filePathList.none { it.selected } }) {
                                    Toast.makeText(
                                        requireContext(),
                                        getString(R.string.select_at_least_one_point),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    if (examDecisionRequired) {
                                        if (examTypesItem.decision.isNullOrEmpty()) {
                                            onShowDecisionRequiredDialog()
                                            // Leaves only the onClick lambda, so sendData is not
                                            // called while a required decision is missing.
                                            return@CustomButton
                                        }
                                    }
                                    viewModel.sendData(patient, examTypesItem)
                                }
                            }
                        )
                    }
                }

            }
        }
    }

    /**
     * Two fixed columns fill the screen. The 60dp bottom padding keeps the last items above the
     * overlaid bottom bar.
     */
    @Composable
    private fun PointItems(points: List<RecordedPoint>) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 60.dp)
        ) {
            itemsIndexed(points) { index, pointItem ->
                var paused by remember {
                    mutableStateOf(false)
                }
                // Collected inside each item. Every point reads the same view model and recorder
                // flows, so switching microphone mode updates all items together.
                val useBluetoothMic = viewModel.useBluetoothMic.collectAsState()
                val bluetoothMicState = bluetoothAudioRecorder.state.collectAsState()
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {

                    // isVisibleBottomLine is false only for the last point. With three points,
                    // indices 0 and 1 draw the line and index 2 does not.
                    PointItem(
                        bitmap = pointItem.imageBitmap,
                        title = pointItem.title,
                        subTitle = pointItem.description,
                        selectedImageResId = pointItem.imageResId,
                        filesList = pointItem.filePathList,
                        isInBluetoothMode = useBluetoothMic.value,
                        isMicInBluetoothModeEnabled = bluetoothMicState.value,
                        isPlaying = paused,
                        isVisibleBottomLine = index != points.size - 1,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp),
                        onItemClick = {
                            when (points[index].type) {
                                // The point's type string is compared with each enum's toString().
                                // Image points open the adviser, audio points start recording, and
                                // any other type ignores the click.
                                MediaTypeEnum.IMAGE.toString() -> viewModel.openAdviserFragment(
                                    points[index]
                                )

                                MediaTypeEnum.AUDIO.toString() -> {
                                    // Records through Bluetooth only when the view model's
                                    // Bluetooth mode is on and the recorder's state is true.
                                    // Otherwise the one-argument call is used.
                                    if (useBluetoothMic.value && bluetoothMicState.value) {
                                        viewModel.recordExaminationClicked(
                                            points[index].pointId,
                                            bluetoothAudioRecorder.getBluetoothAudioFilePath()
                                        )
                                    } else
                                        viewModel.recordExaminationClicked(points[index].pointId)
                                }

                                else -> {}
                            }
                        },
                        onCommentClick = {
                            viewModel.addCommentClicked(
                                points[index].comments,
                                points[index].pointId
                            )
                        },
                        onClearRecordClick = {
                            viewModel.clearRecord(
                                points[index],
                                points[index].type
                            )
                        },
                        onStartTranscribeClick = { audioFilePath ->
                            viewModel.startTranscribe(index, audioFilePath)
                        },
                        onPlayAudioClick = { currentlyVisiblePlayerView ->

                            if (currentlyVisiblePlayerView == null) {
                                // A null player view means no inline player is showing for this
                                // item. The view model is asked to show the full audio dialog for
                                // the point's title instead.
                                viewModel.showAudioFullDialog(
                                    points[index].title
                                )
                                return@PointItem
                            }

                            currentlyVisiblePlayerView.pausePlayer()
                            viewModel.run {
                                // The inline player is paused before anything else. Both branches
                                // take the first file of the point, so a point played here must
                                // have at least one file, or first() throws
                                // NoSuchElementException.
                                if (points[index].type == MediaTypeEnum.AUDIO.toString()) {
                                    audioFileClicked(
                                        videoPlayerView = currentlyVisiblePlayerView,
                                        filePath = points[index].filePathList.first().uri,
                                        title = points[index].title
                                    )
                                } else {
                                    viewModel.videoFileClicked(
                                        videoFilePath = points[index].filePathList.first().uri
                                    )
                                }
                            }

                        },
                        onCloseAudioFullScreen = {

                        },
                        onDeleteFileChecked = { isSelected ->
                            points[index].filePathList.forEach {
                                // One checkbox selects or clears every file of the point together.
                                // The view model then receives the whole point list so it can see
                                // the change.
                                it.selected = isSelected
                            }
                            viewModel.fileSelected(
                                mediaType = points[index].type, pointList = points,
                                imageFilePathList = points[index].filePathList
                            )
                        },
                        onUseMicBluetoothClick = { isEnabled ->
                            viewModel.changeMicMode(isEnabled)
                        })
                }
            }
            // Added after all points as one more grid cell. No click handler is attached here.
            item {
                Box(
                    modifier = Modifier
                        .height(70.dp)
                        .padding(start = 50.dp)
                        .background(shape = RoundedCornerShape(10.dp), color = Color.White)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = stringResource(id = R.string.add_file), color = Color(0xFF009FE4))
                }
            }
        }

    }

    /**
     * Opens the comment dialog pre-filled with the point's current comment, which may be null. The
     * edited text is read back by the add_comment_result observer.
     */
    private fun openAddCommentDialog(
        comment: String?
    ) {
        navigate(
            R.id.examination_add_comment,
            ExaminationAddCommentDialogFragment.bundle(comment)
        )
    }

    /**
     * Collects only points with a non-empty comment. For example, points 1 "ok", 2 null and 3 ""
     * produce just Comment(1, "ok"). A missing exam id or type id is sent as -1.
     */
    private fun openDecisionDialog(exam: ExamTypesItem) {
        val comments = viewModel.pointsState.value
            .filter { !it.comments.isNullOrEmpty() }
            .map { point -> Comment(point.pointId, point.comments ?: "") }
        val decision = exam.decision
        val id = exam.id ?: -1L
        val typeId = exam.examId ?: -1L

        navigate(
            R.id.navigation_exam_decision, ExamDecisionDialogFragment.bundle(
                DecisionData(
                    decision,
                    comments,
                    id,
                    typeId,
                    false
                )
            )
        )
    }

    /**
     * The URI comes from openVideoPlayerState and is passed to the player's own argument bundle.
     */
    private fun openVideoPlayerFragment(
        uri: String
    ) {
        navigate(
            R.id.navigation_video_player, VideoPlayerFragment.bundle(
                uri
            )
        )
    }

    /**
     * Warns that a decision is needed before sending. Its only action is an OK button that
     * dismisses the dialog, and nothing is sent.
     */
    private fun showDecisionRequiredDialog() {
        DialogUtility.buildAlertDialog(
            requireActivity(),
            getString(R.string.warning),
            getString(R.string.status_decision_needed),
            getString(android.R.string.ok),
            { dialog, _ ->
                dialog.dismiss()
            },
            null,
            null
        ).show()
    }

    /**
     * The argument keys are shared by bundle(), initData and the success result. Changing one key
     * changes all three.
     */
    companion object {
        private const val BUNDLE_EXAM_TYPE_ITEM = "exam_type_item"
        private const val BUNDLE_PATIENT = "patient"
        private const val BUNDLE_EXAM_DATA = "exam_data"
        private const val BUNDLE_IS_APPOINTED_EXAM = "is_appointed_exam"

        /**
         * The screen that opened this one listens under this key; the result carries the exam, the
         * patient and the appointed flag under the keys DataIsSentFragment reads.
         */
        const val REQUEST_KEY_RESULT_SUCCESS = "exam_result_success"

        /**
         * Other screens should open this one with this builder, because initData reads exactly
         * these four keys and needs all the serializable ones.
         */
        fun bundle(
            exam: ExamTypesItem,
            examData: ExamData,
            patient: ItemPatient,
            isAppointedExam: Boolean
        ): Bundle =
            bundleOf(
                BUNDLE_EXAM_TYPE_ITEM to exam,
                BUNDLE_EXAM_DATA to examData,
                BUNDLE_PATIENT to patient,
                BUNDLE_IS_APPOINTED_EXAM to isAppointedExam
            )
    }

}
