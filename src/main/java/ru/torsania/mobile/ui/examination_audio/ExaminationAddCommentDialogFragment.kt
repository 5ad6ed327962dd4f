/*
 * Shows a full-screen dialog where the user edits a comment and sends the text back to the
 * previous navigation destination. Callers build the arguments with bundle(). onCreate copies the
 * starting text into comments, and onCreateView uses it as the first value of the Compose text
 * state. The add button writes the edited text into the previous back stack entry's
 * savedStateHandle under ADD_COMMENT_RESULT and then dismisses. The close icon dismisses without
 * writing anything.
 */
package ru.torsania.mobile.ui.examination_audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.theme.AppTheme

class ExaminationAddCommentDialogFragment : DialogFragment() {

    /**
     * Starting text read from the arguments. It stays null when there are no arguments or the key
     * holds null, and it is read only to seed the text field.
     */
    private var comments: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, comments stays null and the field opens empty.
        arguments?.let {
            comments = it.getString(BUNDLE_COMMENT)
        }
    }

    override fun onStart() {
        super.onStart()
        // If the dialog or its window is null, the default dialog sizing and frame are left
        // unchanged.
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Replacing the default dialog background with a transparent drawable leaves only
                // the Card visible.
                window.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.colorTransparent))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle rather than the
            // fragment's, so it does not outlive the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // remember keeps the typed text across recompositions. The fallback "" is used
                // only when comments is null. A recreated view seeds the text again from the
                // argument.
                val commentState = remember { mutableStateOf(comments ?: "") }
                AppTheme {
                    // The transparent container keeps the overlay see-through, and contentPadding
                    // keeps the card clear of the scaffold's insets.
                    Scaffold(containerColor = Color.Transparent) { contentPadding ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(contentPadding)
                        ) {
                            // Because padding comes after align, the card gets a 20dp margin on
                            // each side. imePadding lifts it above the on-screen keyboard.
                            Card(
                                shape = RoundedCornerShape(10.dp),
                                colors = CardDefaults.cardColors().copy(containerColor = Color.White),
                                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentSize()
                                    .align(Alignment.Center)
                                    .padding(20.dp)
                                    .imePadding()
                            ) {
                                Column(
                                    modifier = Modifier.padding(16.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Closing here stores no result, so the previous destination
                                    // receives no new value for ADD_COMMENT_RESULT.
                                    Box(modifier = Modifier.fillMaxWidth()) {
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_baseline_close_24),
                                            contentDescription = "Close icon",
                                            modifier = Modifier
                                                .align(Alignment.TopEnd)
                                                .clickable { dismiss() },
                                            tint = Color.Black,
                                        )
                                    }
                                    // Each edit replaces the whole state value. The text is sent
                                    // exactly as typed, so an empty field sends an empty string.
                                    OutlinedTextField(
                                        value = commentState.value,
                                        onValueChange = { commentState.value = it },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(200.dp)
                                            .padding(top = 16.dp),
                                        label = { Text(text = "Комментарий") }
                                    )
                                    // findNavController needs this dialog to be hosted by a
                                    // NavController. If there is no previous back stack entry, the
                                    // safe calls skip the write, but dismiss still runs.
                                    Button(
                                        onClick = {
                                            findNavController().previousBackStackEntry?.savedStateHandle?.set(ADD_COMMENT_RESULT, commentState.value)
                                            dismiss()
                                        },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = 12.dp)
                                            .background(color = Color.Black, RoundedCornerShape(5.dp)),
                                    ) {
                                        Text(text = "Добавить")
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

        private const val BUNDLE_COMMENT = "comment"

        /**
         * The previous destination observes this key on its savedStateHandle to receive the edited
         * comment.
         */
        const val ADD_COMMENT_RESULT = "add_comment_result"

        /**
         * With the default null, the bundle holds a null under the key, so getString returns null
         * and the dialog opens with an empty field.
         */
        fun bundle(comments: String? = null): Bundle {
            return bundleOf(
                BUNDLE_COMMENT to comments
            )
        }

        const val TAG = "ExamAddCommentDialogFragment"
    }
}
