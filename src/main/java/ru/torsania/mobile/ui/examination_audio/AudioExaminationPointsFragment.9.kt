package ru.torsania.mobile.ui.examination_audio

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.examination_settings.ExaminationSettingsFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.utils.connection.DialogUtility

class AudioExaminationPointsFragment : Fragment() {

    private var patient: ItemPatient? = null
    private var appointedExam: Exam? = null
    private lateinit var examTypesItem: ExamTypesItem

    @Composable
    private fun AutoRecordAction(
        modifier: Modifier,
        isAutoRecord: Boolean,
        onAutoRecordActionClicked: () -> Unit
    ) {
        // Black means auto-record is on and gray means off. The text and crossed-out icon rely on
        // this contrast.
        val paintColor = if (isAutoRecord) {
            colorResource(id = R.color.colorBlack)
        } else {
            colorResource(id = R.color.colorGray1)
        }
        // background() paints its own circle, so the fill is round whatever the clip. clickable
        // comes before clip, so taps and ripple still cover the full rectangular bounds.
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
            // The icon fills the whole circle and is drawn after the text, so in the off state it
            // sits on top of the "A".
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

    private fun openAddCommentDialog(comment: String) {
        navigate(R.id.examination_add_comment, ExaminationAddCommentDialogFragment.bundle(comment))
    }

    private fun openExamSettings() {
        navigate(
            R.id.navigation_exam_settings,
            ExaminationSettingsFragment.bundle(examTypesItem)
        )
    }


    private fun showErrorDialog(text: String) {
        // requireActivity() throws if the fragment is not attached. The safe call skips show()
        // when the builder returns null.
        DialogUtility.buildAlertDialog(
            requireActivity(),
            getString(android.R.string.dialog_alert_title),
            text,
            getString(android.R.string.ok)
        ) { _, _ -> }?.show()
    }

    companion object {

        fun bundle(
            examTypesItem: ExamTypesItem,
            patient: ItemPatient,
            appointedExam: Exam?
        ): Bundle {
            // These keys must match the ones used to read the arguments. appointed_exam may be
            // stored as null.
            return bundleOf(
                "exam_type_item" to examTypesItem,
                "patient" to patient,
                "appointed_exam" to appointedExam
            )
        }

        /**
         * simpleName is the bare class name, with no package.
         */
        val TAG: String = AudioExaminationPointsFragment::class.java.simpleName
    }
}
