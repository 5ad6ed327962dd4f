/*
 * Shows a full-screen video player whose file URI string arrives in the fragment arguments built
 * by bundle(). onCreateView returns a ComposeView that hosts a platform VideoView through
 * AndroidView on a black background. The VideoView gets a MediaController and is started as soon
 * as AndroidView creates it. A close icon in the top-end corner pops the navigation back stack.
 */
package ru.torsania.mobile.ui.examination_image

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.theme.AppTheme

class VideoPlayerFragment : Fragment() {

    companion object {
        /**
         * The same key is used to write the argument in bundle() and to read it in the VideoView
         * factory, so the two must stay in step or the URI reads back as null.
         */
        private const val BUNDLE_FILE_URI = "file_uri"

        /**
         * Callers pass the result as this fragment's arguments; the string is later given to
         * Uri.parse, so it must be a URI in string form.
         */
        fun bundle(fileUri: String): Bundle =
            bundleOf(
                BUNDLE_FILE_URI to fileUri
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle instead of the
            // window detach, so it is released along with the fragment's view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                AppTheme {
                    Scaffold { paddingValues ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues)
                                .background(Color.Black)
                        ) {
                            // Remembered with the fragment as key so each recomposition hands
                            // AndroidView the same factory; AndroidView calls the factory only
                            // when it first creates the view.
                            val videoView =
                                remember(this@VideoPlayerFragment) {
                                    { ctx: Context ->
                                        val videoUri = arguments?.getString(
                                            BUNDLE_FILE_URI
                                        )
                                        // The argument is read here, at view creation, not when
                                        // the fragment is created.
                                        VideoView(ctx)
                                            .also {
                                                it.setVideoURI(
                                                    videoUri?.let { uri ->
                                                        Uri.parse(
                                                            uri
                                                        )
                                                    }
                                                )

                                                // Anchoring the controller to the VideoView places
                                                // the playback controls over the video.
                                                val mediaController = MediaController(
                                                    requireContext()
                                                )
                                                mediaController.setAnchorView(it)
                                                it.setMediaController(mediaController)

                                                // Calling start() before the media is prepared is
                                                // allowed; VideoView begins playback once
                                                // preparation finishes.
                                                it.start()
                                            }
                                    }
                                }

                            AndroidView(
                                factory = videoView,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.Center)
                            )

                            // Remembered like the factory so that clickable receives a stable
                            // lambda; popping the back stack returns to the previous destination
                            // and closes the player.
                            val onCloseVideoClicked = remember<() -> Unit>(this@VideoPlayerFragment) {
                                { findNavController().popBackStack() }
                            }


                            // Declared after AndroidView in the same Box, so it is drawn on top of
                            // the video.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_close_24),
                                contentDescription = "Close image",
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(20.dp)
                                    .clickable(onClick = onCloseVideoClicked),
                                tint = Color.White
                            )
                        }
                    }
                }
            }
        }
    }
}
