/*
 * Shows the exam types offered for one patient and opens the info screen for the type the user
 * taps. The caller builds the arguments with bundle(). onCreate reads them into the patient and
 * examTypeItems fields, and onCreateView then draws a Compose screen from those fields. The screen
 * has a top bar with the patient's title and one card per exam type. The patient field is used
 * both for that title and for the navigation each card starts. The bar's arrow and the system back
 * button both pop the navigation back stack.
 */
package ru.torsania.mobile.ui.examination_select_type.select_exam

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.navigation.fragment.findNavController
import java.util.ArrayList
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.examination_info.InfoFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.utils.extension.safeClick

class ExaminationSelectExamFragment : Fragment() {

    /**
     * Read once, when the fragment object is constructed. If there are no doctor group settings,
     * the value is false, so patientTitle is called as for a patient who is not anonymous.
     */
    private val patientAreAnonymous: Boolean =
        App.instance.userManager.doctorGroupSettings?.patientAreAnonymous ?: false

    /**
     * Both lateinit fields are set by initData in onCreate. onCreateView and the composables run
     * after that, so they can read the fields; reading either one before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var examTypeItems: ArrayList<ExamTypesItem>
    private lateinit var patient: ItemPatient

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Handle system back button
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBack()
            }
        }

        // The fragment is passed as the lifecycle owner, so the callback is active only while the
        // fragment is at least started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
        // The arguments must come from bundle(). If the bundle or the key is missing, the null
        // value fails the non-null cast and onCreate throws.
        patient = arguments?.getSerializable(BUNDLE_PATIENT) as ItemPatient
        // The generic cast is unchecked, so a list holding other element types would only fail
        // later, when an item is read as ExamTypesItem.
        examTypeItems = arguments?.getSerializable(BUNDLE_EXAM_TYPES_ITEMS) as ArrayList<ExamTypesItem>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the lifecycle owner of the view tree is destroyed,
            // which for a fragment is its view lifecycle rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                ExaminationSelectContent(examTypeItems)
            }
        }
    }

    /**
     * Builds the whole screen from the list it is given plus the patient and patientAreAnonymous
     * fields. Nothing here holds state except the scroll position.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun ExaminationSelectContent(
        examTypeItems: ArrayList<ExamTypesItem>,
    ) {
        AppTheme {
            // The column takes the scaffold's padding values, so its content starts below the top
            // bar.
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = {
                            Text(
                                patient.patientTitle(patientAreAnonymous).orEmpty(),
                                modifier = Modifier.fillMaxWidth(),
                                style = TextStyle(
                                    color = colorResource(R.color.colorTextTitle),
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 16.sp,
                                ),
                                textAlign = TextAlign.Center
                            )
                        },
                        navigationIcon = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                                contentDescription = "Nav back",
                                tint = colorResource(R.color.colorBlack),
                                modifier = Modifier
                                    .size(32.dp)
                                    .padding(start = 10.dp)
                                    .clip(CircleShape)
                                    .clickable(onClick = { goBack() })
                            )
                        },
                        modifier = Modifier.shadow(10.dp).background(Color.White).shadow(1.dp)
                    )
                }
            ) { paddingValues ->
                Column(
                    Modifier
                        .padding(paddingValues)
                        .padding(horizontal = 15.dp)
                        .padding(bottom = 15.dp)
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start
                ) {
                    // align overrides the column's Start alignment for this heading only; the
                    // cards below stay full width.
                    Text(
                        stringResource(R.string.select_examination),
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .align(Alignment.CenterHorizontally),
                        style = TextStyle.Default.copy(
                            color = colorResource(R.color.colorGray1),
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp
                        )
                    )

                    // With an empty list, only the heading is shown.
                    examTypeItems.forEach { item ->
                        ExamItem(item)
                    }
                }
            }
        }
    }

    @Composable
    private fun ExamItem(examItem: ExamTypesItem) {
        // Tapping a card calls navigateToInfoFragment with the fragment's patient and this card's
        // item.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .safeClick { navigateToInfoFragment(patient, examItem) },
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors().copy(containerColor = colorResource(R.color.colorWhite)),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .padding(vertical = 15.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A null title or description is shown as empty text rather than skipping the row,
                // so every card keeps the same layout.
                Text(
                    examItem.title ?: "",
                    style = TextStyle.Default.copy(
                        color = colorResource(R.color.colorBlack),
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp
                    )
                )
                Text(
                    examItem.description ?: "",
                    modifier = Modifier.padding(top = 8.dp),
                    style = TextStyle.Default.copy(
                        color = colorResource(R.color.colorGray1),
                        fontSize = 16.sp
                    )
                )
            }
        }
    }

    /**
     * The patient and the chosen exam type are packed through InfoFragment.bundle and sent along
     * the navigation action from this screen to the info screen.
     */
    fun navigateToInfoFragment(patient: ItemPatient, examItem: ExamTypesItem) {
        navigate(
            R.id.action_navigation_examination_select_exam_to_infoFragment,
            args = InfoFragment.bundle(patient, examItem)
        )
    }

    /**
     * Used by both the top bar arrow and the system back callback, so both leave this screen in
     * the same way. The Boolean result of popBackStack is ignored.
     */
    private fun goBack() {
        findNavController().popBackStack()
    }

    companion object {
        /**
         * These keys are shared by bundle() and initData; renaming one side only would make
         * initData read null and fail.
         */
        private const val BUNDLE_EXAM_TYPES_ITEMS = "exam_types_items"
        private const val BUNDLE_PATIENT = "patient"

        /**
         * This is the only place the argument keys are written, so callers should use it to build
         * this fragment's navigation arguments.
         */
        fun bundle(examTypesItems: ArrayList<ExamTypesItem>, patient: ItemPatient): Bundle {
            return bundleOf(
                BUNDLE_EXAM_TYPES_ITEMS to examTypesItems,
                BUNDLE_PATIENT to patient
            )
        }

        val TAG = this::class.simpleName
    }
}
