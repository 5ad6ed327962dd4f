/*
 * Downloads an audio file by media id, writes it to a fixed file in app storage and plays it on
 * the main thread; any exception is shown as a long toast.
 */
package ru.torsania.mobile.ui.chat

import android.net.Uri
import android.widget.Toast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.torsania.mobile.app.App
import ru.torsania.mobile.utils.SoundPlayerHelper

/**
 * Воспроизведение полученного аудио файла.
 * */
suspend fun ChatFragment.playAudioFile(mediaId: Long)
{
	try
	{
		val response = App.instance.apiService.getFile(mediaId)
		val responseBody = response.body()
		if (response.isSuccessful && responseBody != null)
		{
			// Every call reuses the same file name, so each download overwrites the previous one.
			val futureStudioIconFile = File(
				requireActivity().filesDir.toString() + File.separator + "Future Studio Icon.mp3"
			)
			val writeResponseBodyToDisk =
				writeResponseBodyToDisk(responseBody, futureStudioIconFile)
			// Playback is skipped when writing fails, and nothing is shown for an unsuccessful
			// response or null body.
			if (writeResponseBodyToDisk)
			{
				val myUri: Uri = Uri.fromFile(futureStudioIconFile)
				withContext(Dispatchers.Main) {
					SoundPlayerHelper.playSound(bluetoothAudioRecorder, myUri)
					{

					}
				}
			}
		}
	}
	catch (e: Exception)
	{
		withContext(Dispatchers.Main) {
			Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
		}
	}
}
