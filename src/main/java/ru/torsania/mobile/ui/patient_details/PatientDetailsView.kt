/*
 * Shows one patient's list of exams in a Compose screen hosted by a Fragment, and routes taps to
 * an exam web page, a decision dialog or the device-selection flow. The Fragment reads the patient
 * and a view-only flag from its arguments, and `refreshData` starts `PatientDetails.load`. It also
 * sets `examsEnabledState` from the disk-space check. The composition collects the `exams`,
 * `decisionData` and `showLoader` flows from `PatientDetails` and hands them to
 * `PatientExaminationsView`, which draws each exam as a card through `ItemInspectionView`. A
 * decision result comes back through the back-stack saved state and goes to
 * `PatientDetails.updateExamDecision`. Finished upload-queue runs and a raised
 * `examStatusUpdatedState` flag both trigger a reload.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.model.visit.isDecisionNeeded
import ru.torsania.mobile.model.visit.statusText
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.ui.visits.data.ItemInspection
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

/**
 * Fragment that owns the patient, the view-only flag and the start-exam enabled state, and passes
 * plain values and callbacks down to the stateless composables below.
 */
class PatientDetailsView : Fragment() {
    /**
     * Set from the arguments in `onCreateView`. While it is true, `refreshData` keeps the
     * start-exam button disabled without checking disk space.
     */
    private var isForView = false

    /**
     * Assigned at the start of `onCreateView`, before `refreshData` and all the callbacks that
     * read it, so it is initialised by the time any of them runs.
     */
    lateinit var patient: ItemPatient

    /**
     * Activity-scoped view model, so every fragment of the same activity shares this checker
     * instance.
     */
    private val diskSpaceChecker: DiskSpaceChecker by activityViewModels()

    /**
     * Starts as false, so the start-exam button stays disabled until `refreshData` sets a value.
     * It is written only by `refreshData` and observed by the composition.
     */
    private var examsEnabledState = MutableLiveData(false)

    /**
     * This flag and `aiAllowed` are read once, when the Fragment object is built. Missing
     * doctor-group settings count as false, and later changes to the settings are not picked up by
     * this instance.
     */
    private val patientAreAnonymous: Boolean = App.instance.userManager.doctorGroupSettings?.patientAreAnonymous ?: false
    private val aiAllowed: Boolean = App.instance.userManager.doctorGroupSettings?.aiAllowed ?: false

    /**
     * Runs on every view creation, including a return from the back stack, so the list is reloaded
     * and all observers are wired again each time.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Arguments must come from `bundle()`. If the patient key is absent, the cast of null to
        // the non-null `ItemPatient` throws.
        patient = arguments?.getSerializable(BUNDLE_PATIENT) as ItemPatient
        isForView = arguments?.getBoolean(BUNDLE_IS_FOR_VIEW) ?: false
        refreshData(patient, isForView)

        // The decision dialog's result is read from this back-stack entry's saved state under
        // "exam_decision_result". Observing with `viewLifecycleOwner` ends the observation when
        // the view is destroyed.
        findNavController().currentBackStackEntry?.savedStateHandle?.apply {
            getLiveData<DecisionData>("exam_decision_result").observe(viewLifecycleOwner) {
                // A null or empty decision is ignored. If the value has no exam id, -1 is sent in
                // its place.
                if (!it?.decision.isNullOrEmpty()) {
                    // This runs in the Fragment's `lifecycleScope`, not the view's, so the update
                    // is not cancelled when only the view is torn down.
                    lifecycleScope.launch {
                        PatientDetails.updateExamDecision(patient.patientId, patient.patientLocalId, it?.examId ?: -1, it?.decision ?: "")
                    }
                }
            }
        }

        // When an upload queue run finishes, reload with the screen's own isForView, so a
        // view-only screen keeps the add-exam controls off.
        App.instance.uploadQueue.queueStatus.onEach {
            if (it is QueueStatus.Finished) refreshData(patient, isForView)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Reload when an exam status changed elsewhere, then reset the flag
        App.instance.examStatusUpdatedState.onEach {
            if (it) {
                refreshData(patient, isForView)
                // Writing false emits once more into this same flow, and the `if (it)` check skips
                // that emission.
                App.instance.examStatusUpdatedState.update { false }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // `DisposeOnViewTreeLifecycleDestroyed` disposes the composition when the fragment's view
        // lifecycle is destroyed, rather than when the view leaves the window.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Each emission from these flows, or from the LiveData, recomposes the screen with
                // the new value.
                val examList = PatientDetails.exams.collectAsState()
                val examsEnabled = examsEnabledState.observeAsState()
                val decisionState = PatientDetails.decisionData.collectAsState()
                val loaderState = PatientDetails.showLoader.collectAsState()

                // Navigation is triggered from inside composition whenever a decision value is
                // present. The reset right after it is what stops each value from opening the
                // dialog again on a later recomposition.
                decisionState.value?.let {
                    navigate(R.id.navigation_exam_decision, ExamDecisionDialogFragment.bundle(it))
                    PatientDetails.resetDecisionDataState()
                }

                // A null patient title falls back to an empty string. The callbacks passed here
                // capture `patient` and `isForView`, so pull-to-refresh reloads with the same
                // view-only setting.
                PatientExaminationsView(
                    isEnabled = examsEnabled,
                    title = patient.patientTitle(patientAreAnonymous) ?: "",
                    examinations = examList.value,
                    showLoader = loaderState.value,
                    aiAllowed = aiAllowed,
                    onRefresh = { refreshData(patient, isForView) },
                    onItemSelected = { item ->
                        val examId = item.exam.second.id?.toLongOrNull() ?: 0
                        if (examId > 0) {
                            val link = App.instance.userManager.getExamUrl(examId)
                            openUrl(requireContext(), link, openInApp = true)
                        }
                    },
                    onHomePressed = { findNavController().popBackStack() },
                    onSettingsPressed = { navigate(R.id.navigation_settings, Bundle()) },
                    onExaminationStart = {
                        navigate(R.id.navigation_examination_select_device, ExaminationSelectDeviceFragment.bundle(patient))
                    },
                    onDecisionItemSelected = { item ->
                        lifecycleScope.launch { PatientDetails.initDecisionData(item.exam.second) }
                    },
                    onConsiliumItemSelected = { item ->
                        navigate(R.id.navigation_examination_select_device, ExaminationSelectDeviceFragment.bundle(patient, item.exam.second))
                    }
                )
            }
        }
    }

    /**
     * Does two independent things. It starts the load without waiting for it, and it sets the
     * button state at once: view-only gives false, otherwise the disk-space check decides.
     */
    private fun refreshData(item: ItemPatient, isForView: Boolean) {
        // Results are not returned here. They arrive through `PatientDetails.exams` and
        // `PatientDetails.showLoader`, which the composition collects.
        lifecycleScope.launch { PatientDetails.load(item.patientId, item.patientLocalId) }

        if (isForView) {
            examsEnabledState.value = false
        } else {
            // Exams are disabled only when space is critically short. With a low-space warning
            // they stay enabled rather than blocking the doctor.
            diskSpaceChecker.checkSpace(
                onOk = { examsEnabledState.value = true },
                onError = { examsEnabledState.value = false },
                onWarning = { examsEnabledState.value = true },
            )
        }
    }

    companion object {
        private const val BUNDLE_PATIENT = "patient"
        private const val BUNDLE_IS_FOR_VIEW = "is_for_view"

        /**
         * Builds the arguments that `onCreateView` reads back. The keys are private, so callers go
         * through this function.
         */
        fun bundle(patient: ItemPatient, isForView: Boolean) = bundleOf(
            BUNDLE_PATIENT to patient,
            BUNDLE_IS_FOR_VIEW to isForView,
        )
    }
}

/**
 * Sample exam used only by the preview at the end of the file.
 */
val previewExam = Exam(
    id = "1",
    date = "01.01.2024",
    title = "Обследование носа",
    status = "ACTIVE",
)

/**
 * Stateless screen. `examinations` is null while nothing has loaded, a success holding the list
 * once loaded, or a failure that is shown as a centred message. `isEnabled` is passed as a `State`
 * and read only inside the button.
 */
@Composable
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
fun PatientExaminationsView(
    isEnabled: State<Boolean?>,
    title: String,
    examinations: Result<List<Exam>>?,
    showLoader: Boolean,
    aiAllowed: Boolean,
    onRefresh: () -> Unit,
    onItemSelected: (ItemInspection) -> Unit,
    onHomePressed: () -> Unit,
    onSettingsPressed: () -> Unit,
    onExaminationStart: () -> Unit,
    onDecisionItemSelected: (ItemInspection) -> Unit,
    onConsiliumItemSelected: (ItemInspection) -> Unit
) {
    AppTheme {
        Scaffold(topBar = {
            Surface(
                shadowElevation = 4.dp
            ) {
                TopAppBar(
                    title = {
                        Text(
                            title
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onHomePressed) {
                            // The icon has no content description, so screen readers rely on the
                            // button itself.
                            Icon(ImageVector.vectorResource(id = R.drawable.ic_home), contentDescription = null)
                        }
                    },
                    actions = {
                        Row {
                            IconButton(onClick = onSettingsPressed) {
                                // The settings callback sits behind the `ic_filter` drawable.
                                Icon(ImageVector.vectorResource(id = R.drawable.ic_filter), contentDescription = null)
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        titleContentColor = MaterialTheme.colorScheme.primary,
                    ),
                )
            }

        },
            floatingActionButton = {
                Column {
                    // The floating-action slot holds one full-width button. A null `isEnabled`
                    // value counts as disabled.
                    Button(
                        onClick = { onExaminationStart() },
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp).padding(horizontal = 8.dp),
                        enabled = isEnabled.value ?: false
                    ) {
                        Text(stringResource(R.string.start_new_exam))
                    }
                }
            },
            floatingActionButtonPosition = FabPosition.Center,
            content = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(it)
                        .background(
                            color = Color.White
                        )
                ) {
                    // The refresh state reports refreshing only while `examinations` is null. The
                    // user's pull gesture calls `onRefresh`.
                    val refresh = examinations == null
                    val initialState = rememberPullRefreshState(refreshing = refresh, onRefresh = onRefresh)

                    examinations?.let {
                        val error = it.exceptionOrNull()
                        if (error == null) {
                            // Maps each `Exam` to a card model. Null title, remaining and date
                            // become empty strings, and the date is formatted by `MyDateUtils`.
                            // The pair keeps the id together with the original `Exam`, which all
                            // callbacks read through `exam.second`.
                            val items = it.getOrNull()?.map {
                                ItemInspection(
                                    title = it.title ?: "",
                                    description = it.remaining ?: "",
                                    date = MyDateUtils.longDateToExamDate(it.date ?: ""),
                                    exam = Pair(it.id ?: "", it)
                                )
                            } ?: listOf()
                            // `pullRefresh` is attached only to this list, so the pull gesture is
                            // available only after a successful load.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .pullRefresh(initialState),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                items(items) { item ->
                                    ItemInspectionView(
                                        item,
                                        aiAllowed,
                                        onItemSelected,
                                        onDecisionItemSelected = onDecisionItemSelected,
                                        onConsiliumItemSelected = onConsiliumItemSelected
                                    )
                                }
                            }
                            // An empty result still draws the empty `LazyColumn`, with this text
                            // centred over it in the `Box`.
                            if (items.isEmpty()) Text(
                                stringResource(R.string.no_exam),
                                modifier = Modifier.align(Alignment.Center)
                            )
                        } else {
                            // A failure with a null or empty message shows the no-internet text.
                            // Any other message is shown exactly as the exception gives it.
                            Text(
                                error.message.let { msg ->
                                    if (msg.isNullOrEmpty()) stringResource(R.string.no_internet_connection) else msg
                                },
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }
                    }
                    // The loader does not depend on `examinations`, so it can be drawn on top of
                    // the list, the empty text or the error text.
                    if (showLoader) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(40.dp),
                            color = colorResource(id = R.color.colorPrimary),
                            strokeWidth = 3.dp
                        )
                    }
                }
            })
    }
}

/**
 * One exam card. Tapping the card opens the exam. The decision and edit boxes have their own
 * `clickable` handlers, and in Compose the innermost clickable takes the tap, so tapping them does
 * not also fire the card's handler.
 */
@Composable
fun ItemInspectionView(
    item: ItemInspection,
    aiAllowed: Boolean,
    onItemSelected: (ItemInspection) -> Unit,
    onDecisionItemSelected: (ItemInspection) -> Unit,
    onConsiliumItemSelected: (ItemInspection) -> Unit
) {
    val exam = item.exam.second
    val lastConsiliumDate = exam.lastConsiliumDate
    val shape = RoundedCornerShape(1.dp)
    val colors = CardDefaults.cardColors(
        MaterialTheme.colorScheme.primaryContainer
    )
    Card(
        shape = shape,
        colors = colors,
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        ),
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .clickable {
                onItemSelected(item)
            }
    ) {
        // The pair's first value is used as the status string resource and the second as its
        // colour resource.
        val status = exam.statusText()
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Row with `SpaceBetween` that currently holds only the date text, so the date sits at
            // the start.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    item.date, modifier = Modifier
                        .padding(start = 8.dp)
                        .padding(top = 12.dp), style = MaterialTheme.typography.bodySmall
                )
            }
            Text(
                item.title,
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .align(Alignment.CenterHorizontally),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(status.first),
                modifier = Modifier.padding(8.dp),
                color = colorResource(id = status.second),
                style = MaterialTheme.typography.bodySmall
            )
            // The black "add decision" bar appears only for exams that `isDecisionNeeded()`
            // accepts.
            if (exam.isDecisionNeeded()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .padding(top = 4.dp)
                        .padding(horizontal = 10.dp)
                        .background(Color.Black)
                        .clickable {
                            onDecisionItemSelected(item)
                        }) {
                    Text(
                        stringResource(R.string.add_decision),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        style = MaterialTheme.typography.bodySmall
                            .copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
            // The AI block needs both the exam's consilium flag and the doctor group's
            // `aiAllowed`. If either is false, the whole block is skipped.
            if (exam.isConsiliumAvailable && aiAllowed) {
                Text(
                    stringResource(R.string.ai_decision_available),
                    color = colorResource(id = R.color.text_color_grey),
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .padding(vertical = 2.dp),
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.height(20.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .padding(bottom = 2.dp)
                        .padding(horizontal = 10.dp)
                        .background(Color.Black)
                        .clickable {
                            // Sends the item to `onConsiliumItemSelected`, which the Fragment uses
                            // to open device selection with this exam attached.
                            onConsiliumItemSelected(item)
                        }) {
                    Text(
                        stringResource(R.string.edit),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        style = MaterialTheme.typography.bodySmall
                            .copy(fontWeight = FontWeight.Bold)
                    )
                }
                // The last consilium date line is shown only when the date is non-empty, and the
                // date is placed into the string resource as given.
                if (!lastConsiliumDate.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(5.dp))
                    Text(
                        stringResource(R.string.last_conilium_date, lastConsiliumDate),
                        color = colorResource(id = R.color.text_color_grey),
                        modifier = Modifier
                            .padding(horizontal = 8.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }
        }
    }
}

/**
 * Preview with the start button disabled, one sample exam, AI allowed and no-op callbacks, so
 * every branch of the card except the decision bar can render, depending on `previewExam`.
 */
@Preview
@Composable
fun PreviewPatientDetailsView() {
    PatientExaminationsView(
        isEnabled = remember {
            mutableStateOf(false)
        },
        title = "123456789012",
        examinations = Result.success(listOf(previewExam)),
        showLoader = false,
        aiAllowed = true,
        onRefresh = {

        },
        onItemSelected = {

        },
        onHomePressed = {

        },
        onSettingsPressed = {

        },
        onExaminationStart = {

        },
        onDecisionItemSelected = {

        },
        onConsiliumItemSelected = {

        }
    )
}
