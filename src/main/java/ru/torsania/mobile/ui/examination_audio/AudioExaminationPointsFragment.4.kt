package ru.torsania.mobile.ui.examination_audio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.theme.AppTheme
import ru.torsania.mobile.utils.AudioState
import ru.torsania.mobile.utils.displayBatteryLevel
import ru.torsania.mobile.utils.extension.safeClick

/**
 * Fragment that shows the list of points for one audio exam type, together with recording, volume
 * and auto record controls.
 */
class AudioExaminationPointsFragment: Fragment() {

    companion object {
        val TAG: String = AudioExaminationPointsFragment::class.java.simpleName

        /**
         * Builds the arguments bundle for this fragment. The keys "exam_type_item", "patient" and
         * "appointed_exam" are the contract with whatever reads them back, so renaming one
         * silently breaks argument lookup. appointedExam may be null and is stored as null.
         */
        fun bundle(
            examTypesItem: ExamTypesItem,
            patient: ItemPatient,
            appointedExam: Exam?
        ) = bundleOf(
            "exam_type_item" to examTypesItem,
            "patient" to patient,
            "appointed_exam" to appointedExam
        )
    }

    /**
     * Must be assigned before ExaminationPointsContent is composed, because the top bar reads its
     * title. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var examTypesItem: ExamTypesItem

/**
 * Top bar screen for the audio examination points. All changing values arrive as State objects so
 * that only the parts reading .value recompose when they change. autoRecordTotalDelay is a plain
 * nullable Long, so a change to it is seen only when the caller recomposes with a new value.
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
        // The Scaffold content receives the padding values as it and passes them on as
        // paddingValues. Without them the points grid would draw underneath the top bar.
        AppTheme {
            // The top bar shows the exam title, with an empty string when the title is null. It
            // also holds back navigation, battery level, the auto record toggle and a settings
            // icon. Back uses plain clickable while settings uses safeClick, so only settings goes
            // through that wrapper's click handling.
            Scaffold(topBar = {
            val modifierTopBar = Modifier
                .shadow(10.dp)
                .background(Color.White)
            TopAppBar(
                modifier = modifierTopBar.shadow(1.dp), title = {
                    Text(
                        text = examTypesItem.title ?: "",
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
            pointsContent(
                recordingState = recordingState,
                pointItemsState = pointItemsState,
                fragment = this,
                volumeVisibilityState = volumeVisibilityState,
                volumeState = volumeState,
                autoRecordDelayOnTickState = autoRecordDelayOnTickState,
                autoRecordTotalDelay = autoRecordTotalDelay,
                pauseAutoRecord = pauseAutoRecord,
                resumeAutoRecord = resumeAutoRecord,
                closeAutoRecord = closeAutoRecord,
                pointsGridLazyState = pointsLazyGridState,
                paddingValues = it
            )
        })
        }
    }
}
