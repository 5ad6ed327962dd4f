package ru.torsania.mobile.ui.examination_audio

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.exam_result.ExamData
import ru.torsania.mobile.ui.exam_result.ExaminationResultFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.utils.FLog

class AudioExaminationPointsFragment : Fragment() {

    companion object {
        @JvmStatic
        private lateinit var TAG: String

        /**
         * Throws UninitializedPropertyAccessException if TAG has not been assigned yet.
         */
        fun getTAG(): String = TAG

        /**
         * The keys here must match the ones the fragment reads its arguments with; appointedExam
         * may be stored as null.
         */
        fun bundle(
            examTypesItem: ExamTypesItem,
            patient: ItemPatient,
            appointedExam: Exam?
        ): Bundle {
            return bundleOf(
                "exam_type_item" to examTypesItem,
                "patient" to patient,
                "appointed_exam" to appointedExam
            )
        }
    }

    private lateinit var patient: ItemPatient

    private lateinit var examTypesItem: ExamTypesItem

    private var appointedExam: Exam? = null

    @Composable
    private fun PointItemsList(
        modifier: Modifier,
        state: LazyGridState,
        pointItems: List<PointsItem>,
        isRecording: Boolean
    ) {
        // Two fixed columns; the 90dp bottom padding keeps the last row from ending flush with the
        // bottom edge.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = modifier
                .fillMaxSize()
                .padding(bottom = 90.dp),
            state = state
        ) {
            itemsIndexed(
                items = pointItems
            ) { _, item ->
                PointItem(
                    point = item,
                    onClick = {
                        if (!item.isSelected) {
                            viewModel.selectPoint(item)
                        }
                    },
                    isRecording = isRecording,
                    onStop = {
                        openExamFinishPage()
                    }
                )
            }

            // This trailing item takes one grid cell and adds 60dp of scrollable space after the
            // last row.
            item {
                Spacer(Modifier.height(60.dp))
            }
        }
    }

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
     * Called from any point's stop action, so finishing is possible from whichever card is
     * recording.
     */
    fun openExamFinishPage() {
        // Recorded points are read before the recorder is stopped, so the result reflects the
        // state at the moment of finishing.
        val points = viewModel.getRecordedPoints()
        val examData = ExamData(points)
        // Converts the appointed exam id to the exam id on the shared item. A missing exam or a
        // non-numeric id both give null here, and this mutates examTypesItem before it is handed
        // to the result screen.
        examTypesItem.examId = appointedExam?.id?.toLongOrNull()
        FLog.d("$TAG exam finished ${examTypesItem.examId}")
        // Navigation sits in the same coroutine after stopStreamingAndDisconnect, so it runs only
        // once that call has returned.
        lifecycleScope.launch {
            bluetoothAudioRecorder.stopStreamingAndDisconnect()
            // The last flag is true only when an appointed exam was passed in via bundle().
            navigate(R.id.navigation_examination_result, ExaminationResultFragment.bundle(examTypesItem, examData, patient, appointedExam != null))
        }
    }
}
