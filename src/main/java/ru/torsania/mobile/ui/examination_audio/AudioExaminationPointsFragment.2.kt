package ru.torsania.mobile.ui.examination_audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import ru.torsania.mobile.R
import ru.torsania.mobile.utils.CountDownTimer

class AudioExaminationPointsFragment : Fragment() {

    /**
     * Nullable because no timer may exist yet; the pause, resume and cancel callbacks do nothing
     * while it is null.
     */
    private var autoRecordDelayCountDownTimer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition with the view's lifecycle, not the fragment's, so state is not
        // kept for a destroyed view while the fragment is on the back stack.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            val pointItemsState = viewModel.pointsState.collectAsState()
            val batteryLevelState = batteryLevelCheckViewModel.batteryLevelState.collectAsState()
            val recordingState = bluetoothAudioRecorder.recordingState.collectAsState()
            val volumeState = viewModel.volumeState.collectAsState()
            val volumeVisibilityState = viewModel.volumeVisibilityState.collectAsState()
            val openCommentDialogState = viewModel.openCommentDialogState.collectAsState()
            val audioRecordDelayState = viewModel.audioRecordDelayState.collectAsState()
            // Held locally rather than in the view model, so it resets to zero when the
            // composition is recreated; the delay effect and the content both read it.
            val autoRecordDelayOnTickState = remember { mutableLongStateOf(0L) }
            val scrollToSelectedPointState = viewModel.scrollToSelectedPointState.collectAsState()
            val pointsLazyGridState = rememberLazyGridState()
            val coroutineScope = rememberCoroutineScope()
            val isAutoRecordState = viewModel.isAutoRecordState().collectAsState()
            val autoRecordSnackbarCouldBeShownState = remember { mutableStateOf(false) }

            LaunchedEffect(key1 = scrollToSelectedPointState.value) {
                scrollToSelectedPointEffect(
                    coroutineScope = coroutineScope,
                    scrollToSelectedPointState = scrollToSelectedPointState,
                    pointsLazyGridState = pointsLazyGridState,
                    fragment = this@AudioExaminationPointsFragment
                )
            }

            LaunchedEffect(key1 = openCommentDialogState.value) {
                openCommentDialogEffect(
                    openCommentDialogState = openCommentDialogState,
                    fragment = this@AudioExaminationPointsFragment
                )
            }

            LaunchedEffect(key1 = volumeState.value) {
                volumeEffect(
                    volumeState = volumeState
                )
            }

            // Strings are resolved here because stringResource is composable and cannot be called
            // inside the effect.
            val autoRecordOnText = stringResource(R.string.auto_record_on)
            val autoRecordOffText = stringResource(R.string.auto_record_off)
            // Keyed on both values, so the snackbar effect runs again when auto record is toggled
            // and when the show flag is set by the snackbar callback.
            LaunchedEffect(
                key1 = isAutoRecordState.value,
                key2 = autoRecordSnackbarCouldBeShownState.value,
            ) {
                autoRecordSnackbarEffect(
                    autoRecordSnackbarCouldBeShownState = autoRecordSnackbarCouldBeShownState,
                    isAutoRecordState = isAutoRecordState,
                    autoRecordOnText = autoRecordOnText,
                    autoRecordOffText = autoRecordOffText,
                    fragment = this@AudioExaminationPointsFragment,
                )
            }

            // Only a successful result starts this effect; the effect restarts whenever the
            // recording state value changes.
            recordingState.value.getOrNull()?.let { recordingState ->
                LaunchedEffect(
                    key1 = recordingState,
                ) {
                    recordingStateEffect(
                        recordingState = recordingState,
                        fragment = this@AudioExaminationPointsFragment,
                    )
                }
            }

            // Keyed on the message rather than the exception object, so a new failure carrying the
            // same text does not show the error again while this composition stays active.
            recordingState.value.exceptionOrNull()?.let { exception ->
                LaunchedEffect(
                    key1 = exception.message,
                ) {
                    exceptionEffect(
                        exception = exception,
                        fragment = this@AudioExaminationPointsFragment,
                    )
                }
            }

            LaunchedEffect(
                key1 = audioRecordDelayState.value,
            ) {
                audioRecordDelayEffect(
                    audioRecordDelayState = audioRecordDelayState,
                    autoRecordDelayOnTickState = autoRecordDelayOnTickState,
                    fragment = this@AudioExaminationPointsFragment,
                )
            }
            ExaminationPointsContent(
                checkedPointItemsState = pointItemsState,
                batteryLevelCheckState = batteryLevelState,
                recordingState = recordingState,
                volumeState = volumeState,
                volumeVisibilityState = volumeVisibilityState,
                autoRecordDelayOnTickState = autoRecordDelayOnTickState,
                audioRecordDelayState = audioRecordDelayState.value,
                pointsLazyGridState = pointsLazyGridState,
                isAutoRecordState = isAutoRecordState,
                onPauseCountDown = {
                    autoRecordDelayCountDownTimer?.pause()
                },
                onResumeCountDown = {
                    autoRecordDelayCountDownTimer?.resume()
                },
                onSkipCountDown = {
                    autoRecordDelayCountDownTimer?.cancel()
                    autoRecordDelayOnTickState.longValue = 0L
                    viewModel.handleOnDelayFinished()
                },
                onAutoRecordSnackbarShow = {
                    autoRecordSnackbarCouldBeShownState.value = true
                    viewModel.handleAutoRecordActionClick()
                },
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has returned the ComposeView, so the view exists when the
        // observers are set up.
        initObservers()
    }

}
