/*
 * Shows a full-screen transparent dialog where the user edits the recording settings of one exam:
 * record duration, an auto-record switch and a record delay. The exam arrives in the arguments
 * bundle and is read in onCreate. onCreateView looks up the stored setting by the exam id and uses
 * it to seed three Compose states. AutoRecordContent edits those states. On save, the setting is
 * written through userManager, the previous back-stack entry gets a result flag, and the dialog
 * closes. onStart stretches the window and clears its background, so only the centered card is
 * visible.
 */
package ru.torsania.mobile.ui.examination_settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.ui.examination_audio.model.ExaminationSetting
import ru.torsania.mobile.ui.theme.AppTheme

/**
 * Dialog shown through the navigation back stack, because it reports its result to
 * previousBackStackEntry rather than to a target fragment.
 */
class ExaminationSettingsFragment : DialogFragment() {

    companion object {

        /**
         * Argument key shared by bundle(), which writes the exam, and onCreate, which reads it
         * back.
         */
        private const val BUNDLE_EXAM = "exam"

        /**
         * Key set to 1 in the previous back-stack entry's savedStateHandle after a save; the
         * caller can observe it to reload settings.
         */
        const val EXAM_SETTINGS_RESULT = "exam_settings_result"

        /**
         * The returned bundle must be the fragment's arguments, because onCreate reads the exam
         * back from this key with getSerializable.
         */
        fun bundle(exam: ExamTypesItem) = bundleOf(
            BUNDLE_EXAM to exam
        )
    }

    /**
     * Assigned in onCreate, which runs before onCreateView and the save button use it.
     */
    private lateinit var exam: ExamTypesItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments or the entry are absent, the cast of null to a non-null type throws, so
        // the dialog cannot open without bundle().
        exam = arguments?.getSerializable(BUNDLE_EXAM) as ExamTypesItem
    }

    override fun onStart() {
        super.onStart()

        // The dialog window exists by onStart, so the size and background set here override the
        // default dialog size. FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
        // insets.
        dialog?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            setLayout(MATCH_PARENT, MATCH_PARENT)
            setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.colorTransparent))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, matching
            // the fragment view's lifetime.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Read once per view creation. A null exam id or no stored setting yields null, so the
            // fields start blank and the switch starts off.
            val examSetting = exam.id?.let { App.instance.userManager.getExaminationSetting(it) }
            setContent {
                // remember keeps these states across recompositions, and each field shows the
                // stored number as text. For example, a stored duration of 120 appears as "120".
                var autoRecordSwitchState = remember { mutableStateOf(examSetting?.isAutoRecord ?: false) }
                var recordDurationState = remember { mutableStateOf(examSetting?.duration?.toString() ?: "") }
                var recordDelayState = remember { mutableStateOf(examSetting?.delay?.toString() ?: "") }
                AppTheme {
                    Scaffold(containerColor = Color.Transparent) { padding ->
                        Box(
                            modifier = Modifier.fillMaxSize().padding(padding)
                        ) {
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentSize()
                                    .align(Alignment.Center)
                                    .padding(20.dp)
                                    .imePadding(),
                                shape = RoundedCornerShape(10.dp),
                                colors = CardDefaults.cardColors().copy(containerColor = Color.White),
                                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
                            ) {
                                Column {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = 16.dp)
                                            .padding(end = 16.dp)
                                    ) {
                                        Text(
                                            text = stringResource(id = R.string.settings),
                                            modifier = Modifier.align(Alignment.Center),
                                            style = TextStyle.Default.copy(fontWeight = FontWeight.Bold)
                                        )
                                        Icon(
                                            modifier = Modifier
                                                .align(Alignment.TopEnd)
                                                .clickable {
                                                    // Closes without saving, so edits to the three
                                                    // states are discarded.
                                                    dismiss()
                                                },
                                            painter = painterResource(id = R.drawable.ic_baseline_close_24),
                                            contentDescription = "Close icon",
                                            tint = Color.Black
                                        )
                                    }
                                    // The switch state goes in as a plain Boolean and comes back
                                    // through the callback. The two text states are passed as
                                    // MutableState and are written directly by the child.
                                    AutoRecordContent(autoRecordSwitchState.value, recordDurationState,
                                        recordDelayState) {
                                        autoRecordSwitchState.value = it
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Draws the duration field, the auto-record switch, the delay field and the save button. It
     * holds no state of its own and only reads or writes the states handed in by onCreateView.
     */
    @Composable
    private fun AutoRecordContent(
        autoRecordSwitchState: Boolean,
        recordDurationState: MutableState<String>,
        recordDelayState: MutableState<String>,
        onAutoRecordSwitchChanged: (v: Boolean) -> Unit
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // An edit is kept only if it is all digits and its value is at most 300. An empty
            // string passes, because it reads as 0, so the field can be cleared. Typing "301"
            // after "30" is dropped and the field stays "30".
            OutlinedTextField(
                value = recordDurationState.value,
                onValueChange = {
                    if (TextUtils.isDigitsOnly(it) && (it.toIntOrNull() ?: 0) <= 300) {
                        recordDurationState.value = it
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                label = { Text(text = stringResource(R.string.record_duration)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            Row(modifier = Modifier.padding(top = 24.dp), verticalAlignment = Alignment.CenterVertically) {
                // Toggling the switch enables or disables the delay field below it on the next
                // recomposition.
                Switch(checked = autoRecordSwitchState, onCheckedChange = onAutoRecordSwitchChanged)
                Text(text = stringResource(R.string.auto_record), modifier = Modifier.padding(start = 8.dp))
            }
            // Same filter as the duration field with a cap of 60. When auto-record is off, the
            // field is disabled but keeps its value, and that value is still saved.
            OutlinedTextField(
                value = recordDelayState.value,
                onValueChange = {
                    if (TextUtils.isDigitsOnly(it) && (it.toIntOrNull() ?: 0) <= 60) {
                        recordDelayState.value = it
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                enabled = autoRecordSwitchState,
                label = { Text(text = stringResource(R.string.record_delay)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            Button(
                onClick =  {
                    saveExaminationSetting(
                        recordDurationState.value.toIntOrNull() ?: 0,
                        recordDelayState.value.toIntOrNull() ?: 0,
                        autoRecordSwitchState
                    )
                    findNavController().previousBackStackEntry?.savedStateHandle?.set(EXAM_SETTINGS_RESULT, 1)
                    dismiss()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .background(Color.Black, RoundedCornerShape(5.dp))
            ) {
                Text(text = stringResource(R.string.save))
            }
        }
    }

    /**
     * Stores the setting under the exam id. With a null id nothing is saved, yet the button
     * handler still posts the result and dismisses.
     */
    private fun saveExaminationSetting(duration: Int, delay: Int, isAutoRecord: Boolean) {
        exam.id?.let {
            val examinationSetting = ExaminationSetting(it, duration, delay, isAutoRecord)
            App.instance.userManager.setExaminationSetting(examinationSetting)
        }
    }


}
