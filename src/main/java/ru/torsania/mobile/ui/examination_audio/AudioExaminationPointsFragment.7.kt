package ru.torsania.mobile.ui.examination_audio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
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
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

class AudioExaminationPointsFragment : Fragment() {

    companion object {
        private val TAG = AudioExaminationPointsFragment::class.java.simpleName
        fun getTAG() = TAG

        /**
         * Keys must match the ones read back when the fragment is restored; appointedExam may be
         * null and is stored as a null entry under its key.
         */
        fun bundle(examTypesItem: ExamTypesItem, patient: ItemPatient, appointedExam: Exam?) =
            bundleOf(
                "exam_type_item" to examTypesItem,
                "patient" to patient,
                "appointed_exam" to appointedExam
            )
    }

    // Vertical control with "+" / "-" buttons around the current volume value
    @Composable
    private fun VolumeContent(
        modifier: Modifier,
        volumeState: State<Int>
    ) {
        // One shape is shared by the outer shadow, the column background and both buttons so all
        // corners stay consistent; at 30.dp on a 50.dp button it reads as nearly circular.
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
                        .clickable(remember(this@AudioExaminationPointsFragment) {
                            {
                                // Clamping to a range is left to viewModel.increaseVolume; this
                                // composable only forwards the tap and shows whatever volumeState
                                // holds.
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
                // Reading volumeState.value here subscribes this composable, so each volume change
                // redraws the number between the two buttons.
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
                        .clickable(remember(this@AudioExaminationPointsFragment) {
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
}
