/*
 * Hosts a Compose screen in a fragment that lists device groups, each as a header followed by
 * cards for its exam types, taken from the view model's groupHeadersListState. The fragment
 * arguments carry the patient and an optional appointed exam. onCreate reads them and passes the
 * exam to the view model before any view exists, so the lateinit patient is set before composition
 * reads it. Tapping a card asks the view model for the exam types with that card's mediaType, then
 * routes to exam selection or to the info screen. The system back button and the toolbar arrow
 * both go through goBack, which disconnects Wi-Fi and then pops the back stack.
 */
package ru.torsania.mobile.ui.examination_select_type.select_device

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamHeaderItem
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.examination_info.InfoFragment
import ru.torsania.mobile.ui.examination_select_type.select_exam.ExaminationSelectExamFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.utils.extension.safeClick

class ExaminationSelectDeviceFragment : Fragment() {
    companion object {
        val TAG: String? = this::class.simpleName
        /**
         * bundle() writes under these keys and initData() reads under them, so the two must change
         * together.
         */
        private const val BUNDLE_PATIENT = "patient"
        private const val BUNDLE_APPOINTED_EXAM = "appointed_exam"

        /**
         * A null appointedExam is still stored under its key as a null value; initData's safe cast
         * turns it back into null.
         */
        fun bundle(
            patient: ItemPatient,
            appointedExam: Exam? = null,
        ): Bundle {
            return bundleOf(
                BUNDLE_PATIENT to patient,
                BUNDLE_APPOINTED_EXAM to appointedExam
            )
        }
    }

    /**
     * Set only in initData, called from onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var patient: ItemPatient
    private var appointedExam: Exam? = null

    /**
     * Evaluated once when the fragment instance is constructed; falls back to false when the
     * doctor group settings are null.
     */
    private val patientAreAnonymous = App.instance.userManager.doctorGroupSettings?.patientAreAnonymous ?: false

    private val viewModel: ExaminationSelectDeviceViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Enabled from the start, so it handles every system back press and routes it through
        // goBack instead of the default pop.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBack()
            }
        }
        // Registered with the fragment as lifecycle owner, so the callback only handles back
        // presses while the fragment is at least started, and is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
        // Hard cast: the arguments must hold an ItemPatient under BUNDLE_PATIENT, or a missing or
        // null value makes this throw.
        patient = arguments?.getSerializable(BUNDLE_PATIENT) as ItemPatient
        // Safe cast, so a missing key, a null value or a value of another type all give null.
        appointedExam = arguments?.getSerializable(BUNDLE_APPOINTED_EXAM) as? Exam
        // Runs on every onCreate, including after recreation, and passes null when no exam was
        // appointed.
        viewModel.getProvision(appointedExam)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, not to the
            // fragment itself.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Recomposes whenever the view model publishes a new list; a null value means
                // nothing has been published yet.
                val groupHeaders by viewModel.groupHeadersListState.collectAsState()
                DeviceSelectContent(groupHeaders)
            }
        }
        return composeView
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun DeviceSelectContent(groupHeaders: List<ExamHeaderItem>?) {
        val scrollableState = rememberScrollState()

        // Whenever this body composes while openInfoScreen holds an item, it navigates to the info
        // screen with that item.
        val openInfoScreen by viewModel.openInfoScreen.collectAsState()
        openInfoScreen?.let {
            navigateToInfoScreen(
                patient = patient,
                examTypesItem = it
            )
        }

        AppTheme {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = {
                            Text(
                                text = patient.patientTitle(patientAreAnonymous).orEmpty(),
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center,
                                style = TextStyle(
                                    color = colorResource(id = R.color.colorTextTitle),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            )
                        },
                        modifier = Modifier
                            .shadow(10.dp)
                            .background(Color.White)
                            .shadow(1.dp),
                        navigationIcon = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                                contentDescription = "Nav back",
                                modifier = Modifier
                                    .size(32.dp)
                                    .padding(start = 10.dp)
                                    .clip(CircleShape)
                                    .clickable {
                                        goBack()
                                    },
                                tint = colorResource(id = R.color.colorBlack),
                            )
                        }
                    )
                },
                content = { innerPadding ->
                    if (groupHeaders == null) return@Scaffold

                    if (groupHeaders.isEmpty()) {
                        // An empty list shows only the no_device_available text, centered in a
                        // full-size box; this branch does not apply innerPadding.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = stringResource(id = R.string.no_device_available),
                                modifier = Modifier
                                    .padding(top = 10.dp)
                                    .align(Alignment.Center),
                                style = TextStyle.Default.copy(
                                    color = colorResource(id = R.color.colorGray1),
                                    fontSize = 15.sp,
                                )
                            )
                        }
                    } else {
                        // innerPadding keeps the list clear of the top bar; the padding is applied
                        // before verticalScroll, so it stays fixed while the content scrolls.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(innerPadding)
                                .padding(horizontal = 15.dp)
                                .padding(bottom = 15.dp)
                                .verticalScroll(scrollableState),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = stringResource(id = R.string.select_device),
                                modifier = Modifier
                                    .padding(top = 10.dp)
                                    .align(Alignment.CenterHorizontally),
                                style = TextStyle.Default.copy(
                                    color = colorResource(id = R.color.colorGray1),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )

                            // Items appear in list order: each header's title, then one card for
                            // each entry of its examTypeList.
                            groupHeaders.forEach { headersItem ->
                                HeaderItem(examHeaderItem = headersItem)
                                headersItem.examTypeList.forEach { typeItem ->
                                    DeviceItem(examItem = typeItem)
                                }
                            }
                            // Leaves 20dp of space after the last card, so it does not end flush
                            // against the bottom padding.
                            Spacer(modifier = Modifier.height(20.dp))
                        }
                    }
                }
            )
        }
    }

    @Composable
    private fun HeaderItem(examHeaderItem: ExamHeaderItem) {
        Text(
            text = examHeaderItem.title,
            modifier = Modifier.padding(top = 20.dp),
            style = TextStyle.Default.copy(
                color = colorResource(id = R.color.colorGray1),
            )
        )
    }

    @Composable
    private fun DeviceItem(examItem: ExamTypesItem) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .safeClick {
                    // The list passed on comes from the view model, looked up by the tapped card's
                    // mediaType; it is not the card's own item.
                    navigateToSelectExam(
                        patient = patient,
                        examTypesItem = viewModel.getExamTypeItems(examItem.mediaType)
                    )
                },
            elevation = CardDefaults.cardElevation(
                defaultElevation = 2.dp
            ),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors().copy(containerColor = colorResource(id = R.color.colorWhite)),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Cards whose imageResource is null show only their title.
                examItem.imageResource?.let {
                    Image(
                        painter = painterResource(id = it),
                        contentDescription = "Device icon",
                        modifier = Modifier.size(160.dp)
                    )
                }

                // A null title is shown as an empty string.
                Text(
                    text = examItem.title ?: String(),
                    modifier = Modifier.padding(top = 15.dp),
                    style = TextStyle.Default.copy(
                        color = colorResource(id = R.color.colorGray1),
                    )
                )
            }
        }
    }

    fun navigateToSelectExam(
        patient: ItemPatient,
        examTypesItem: List<ExamTypesItem>
    ) {
        // Example: 2 matching types open the exam selection screen, 1 goes straight to the info
        // screen, and 0 does nothing.
        if (examTypesItem.size > 1) {
            // The list is copied into an ArrayList to match the parameter that
            // ExaminationSelectExamFragment.bundle takes.
            navigate(
                resId = R.id.action_navigation_examination_select_device_to_select_exam,
                args = ExaminationSelectExamFragment.bundle(ArrayList(examTypesItem), patient),
            )
        } else {
            // firstOrNull makes the empty case a no-op instead of throwing.
            examTypesItem.firstOrNull()?.let {
                navigateToInfoScreen(
                    patient = patient,
                    examTypesItem = it
                )
            }
        }
    }

    private fun navigateToInfoScreen(
        patient: ItemPatient,
        examTypesItem: ExamTypesItem
    ) {
        // Passes along the appointedExam field read in initData, so both routes to this screen
        // carry the same exam, or null.
        navigate(
            resId = R.id.action_navigation_examination_select_device_to_infoFragment,
            args = InfoFragment.bundle(patient, examTypesItem, appointedExam),
        )
    }

    private fun goBack() {
        // Runs before popping, so leaving by either the system back button or the toolbar arrow
        // both call disconnectWifi.
        App.instance.wifiUtility.disconnectWifi()

        findNavController().popBackStack()
    }
}
