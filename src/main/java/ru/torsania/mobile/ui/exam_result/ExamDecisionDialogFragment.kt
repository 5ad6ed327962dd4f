/*
 * Shows a full-screen transparent dialog where the user builds an exam decision from read-only
 * recommendations, checkable decision groups and a free-text field, then hands the result back to
 * the previous navigation destination. The fragment reads a serialized DecisionData from its
 * arguments and asks the view model for the decisions of its exam type. It then renders the view
 * model's group list and decision text in Compose. Checkbox taps and text edits go back into the
 * view model, and its flows drive recomposition. The bottom button stores a copy of DecisionData
 * with the current text in the previous back stack entry's saved state under EXAM_DECISION_RESULT
 * and closes the dialog. The close icon dismisses without storing anything.
 */
package ru.torsania.mobile.ui.exam_result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import ru.torsania.mobile.R
import ru.torsania.mobile.model.QuestionGroup
import ru.torsania.mobile.ui.complaint.QuestionsViewModel
import ru.torsania.mobile.ui.theme.AppTheme

/**
 * Must be opened with arguments built by bundle(); if the arguments or the serialized entry are
 * absent, the non-null cast in onCreateView throws.
 */
class ExamDecisionDialogFragment : DialogFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it lasts across configuration changes while the
     * fragment exists; internal so the composables below can reach it through the fragment
     * reference.
     */
    internal val viewModel: QuestionsViewModel by viewModels()

    /**
     * The dialog window exists only after the dialog is created, so its size and background are
     * set here rather than in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Lets the window extend past the screen insets, and MATCH_PARENT fills the screen, so
            // the transparent area covers everything behind the card.
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A color resource loaded through getDrawable becomes a ColorDrawable, so the window
            // background takes that transparent color and only the card is visible.
            setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.colorTransparent))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, so a
            // recreated view starts a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            val decisionData = arguments?.getSerializable(BUNDLE_DECISION_DATA) as DecisionData
            // Runs on each onCreateView, so a recreated view requests the decisions for the exam
            // type again.
            viewModel.getDecisions(decisionData.examTypeId)
            setContent {
                // Both flows are collected as state, so any emission from the view model
                // recomposes the dialog; the decision flow holds the text shown in the field.
                val questionGroupList by viewModel.questionGroupStateFlow.collectAsState()
                val selectedQuestions by viewModel.decisionStateFlow.collectAsState()
                // The starting decision is written into the view model once per composition, not on
                // every recomposition, so what the user types or ticks afterwards stays.
                remember { decisionData.decision?.let { viewModel.setDecision(decision = it) } }
                // Picks the label: with isSendData false it is always "save"; with isSendData true
                // and empty text it is "fill later"; with isSendData true and any text it is "send
                // data".
                val buttonText = when {
                    !decisionData.isSendData -> stringResource(R.string.save)
                    selectedQuestions.isEmpty() -> stringResource(R.string.fill_later)
                    else -> stringResource(R.string.send_data)
                }

                AppTheme {
                    // Transparent container keeps the dialog's transparent window visible around
                    // the card; the scaffold's inner padding is applied to the Box.
                    Scaffold(containerColor = Color.Transparent) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(it)
                        ) {
                            // imePadding lifts the card above the soft keyboard while the decision
                            // field is being edited.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentSize()
                                    .align(Alignment.Center)
                                    .padding(20.dp)
                                    .imePadding(),
                                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
                                shape = RoundedCornerShape(10.dp),
                                colors = CardDefaults.cardColors().copy(containerColor = Color.White),
                            ) {
                                // Lazy list so that long recommendation and group lists scroll
                                // inside the card instead of growing past the screen.
                                LazyColumn(
                                    modifier = Modifier
                                        .padding(16.dp),
                                    state = rememberLazyListState()
                                )
                                {
                                    item {
                                        Box(modifier = Modifier.fillMaxWidth()) {
                                            Icon(
                                                modifier = Modifier
                                                    .align(Alignment.TopEnd)
                                                    .clickable {
                                                        // Closes without touching the saved state handle, so
                                                        // the previous screen receives no result.
                                                        dismiss()
                                                    },
                                                painter = painterResource(id = R.drawable.ic_baseline_close_24),
                                                contentDescription = "Close icon",
                                                tint = Color.Black
                                            )
                                        }
                                    }

                                    // The recommendations header and rows appear only when
                                    // DecisionData carries at least one comment.
                                    if (decisionData.comments.isNotEmpty()) {
                                        item {
                                            Text(
                                                text = "Рекомендации (не выбирать в решении):",
                                                fontWeight = FontWeight.Bold,
                                            )
                                        }
                                        items(decisionData.comments) {
                                            CommentItem(comment = it)
                                        }
                                    }

                                    // While the view model's list is empty, neither the header nor
                                    // any group is shown.
                                    if (questionGroupList.isNotEmpty()) {
                                        item {
                                            Text(
                                                modifier = Modifier
                                                    .padding(bottom = 4.dp),
                                                text = "Возможные решения:",
                                                fontWeight = FontWeight.Bold,
                                            )
                                        }
                                        // The fragment itself is passed so each group row can
                                        // forward checkbox taps to this fragment's view model.
                                        items(questionGroupList) {
                                            QuestionGroupItem(
                                                it,
                                                parentFragmentManager = this@ExamDecisionDialogFragment
                                            )
                                        }
                                    }
                                    item {
                                        // The field's value comes only from decisionStateFlow, so
                                        // each keystroke goes through setDecision and reappears on
                                        // the next emission; ticks that rebuild the text in the
                                        // view model show up here the same way.
                                        OutlinedTextField(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(200.dp)
                                                .padding(top = 16.dp),
                                            label = {
                                                Text(
                                                    text = "Решение:",
                                                    fontSize = 14.sp
                                                )
                                            },
                                            value = selectedQuestions,
                                            onValueChange = {
                                                viewModel.setDecision(
                                                    it
                                                )
                                            }
                                        )
                                    }
                                    item {
                                        Button(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(top = 12.dp)
                                                .background(Color.Black, RoundedCornerShape(5.dp)),
                                            onClick = {
                                                findNavController()
                                                    .previousBackStackEntry
                                                    ?.savedStateHandle
                                                    ?.set(
                                                        EXAM_DECISION_RESULT,
                                                        decisionData.copy(decision = selectedQuestions)
                                                    )
                                                dismiss()
                                            })
                                        {
                                            Text(
                                                text = buttonText,
                                                style = TextStyle(color = Color.White),
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Public so the receiving screen can read the result from its saved state handle under the
         * same key.
         */
        const val EXAM_DECISION_RESULT = "exam_decision_result"
        private const val BUNDLE_DECISION_DATA = "decision_data"

        /**
         * Stores the DecisionData under the private key that onCreateView reads with
         * getSerializable, so DecisionData has to be Serializable.
         */
        fun bundle(decisionData: DecisionData) = bundleOf(BUNDLE_DECISION_DATA to decisionData)
    }
}

/**
 * One recommendation row: the point number and the comment recorded for it.
 */
@Composable
private fun CommentItem(comment: Comment) {
    // For example, pointNumber 3 with comment "text" renders as "3. text".
    Text(
        modifier = Modifier.padding(vertical = 4.dp),
        text = "${comment.pointNumber}. ${comment.comment}",
        fontSize = 14.sp,
        style = TextStyle(color = Color.Black)
    )
}

/**
 * A decision group with its check box; once the group is checked its questions are listed below it,
 * each with its own check box. Ticks go to the dialog's view model, which rebuilds the decision
 * text.
 */
@Composable
private fun QuestionGroupItem(
    group: QuestionGroup,
    parentFragmentManager: ExamDecisionDialogFragment
) {
    Column {
        // The new checked value passed by the box is ignored; the view model is given the whole
        // group and decides the new state itself. A null title shows as an empty label.
        CustomCheckBox(
            isChecked = group.isChecked,
            title = group.title ?: ""
        ) {
            parentFragmentManager.viewModel.onItemQuestionGroupChecked(group)
        }
        // Questions are listed only under a checked group; a null question list shows nothing
        // beneath it.
        if (group.isChecked) {
            group.questionAndClaims?.forEach { question ->
                CustomCheckBox(
                    modifier = Modifier.padding(start = 24.dp),
                    isChecked = question.isChecked,
                    title = question.description ?: ""
                ) {
                    // Both the group and the question are passed so the view model can locate the
                    // question within its group.
                    parentFragmentManager.viewModel.onItemQuestionChecked(group, question)
                }
            }
        }
    }
}

/**
 * A check box with a label, where tapping the label toggles the box just as tapping the box does;
 * the checked state is owned by the caller and is not stored here.
 */
@Composable
private fun CustomCheckBox(
    modifier: Modifier = Modifier,
    isChecked: Boolean,
    title: String,
    onCheckedChanged: (Boolean) -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = isChecked,
            onCheckedChange = onCheckedChanged
        )
        Text(
            text = title, modifier = Modifier
                    .padding(start = 4.dp)
                    .clickable { onCheckedChanged(!isChecked) },
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            style = TextStyle(color = Color.Black)
        )
    }
}
