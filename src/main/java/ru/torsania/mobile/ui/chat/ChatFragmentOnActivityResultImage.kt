/*
 * Saves the bitmap from a result Intent as a JPEG in the app's files directory, then sends it
 * through the view model as an image file.
 */
package ru.torsania.mobile.ui.chat

import android.content.Intent
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.util.Date

suspend fun ChatFragment.onActivityResultImage(data: Intent)
{
	// создаем изображение
	val image = data.extras?.get("data") as Bitmap
	// The millisecond timestamp keeps file names distinct between captures.
	val name = "image${Date().time}.jpeg"
	val file = File(requireActivity().filesDir, name)
	val fOut =
		FileOutputStream(file)

	image.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
	// The stream is closed before sending so the JPEG bytes are written to the file.
	fOut.close()
	viewModel.sendFile(patient.patientId, "IMAGE", file, 0L, 0.0)
}
