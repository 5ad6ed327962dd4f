/*
 * Shows one point's title and image. The PointRecording is passed in the arguments bundle by
 * newInstance and read back in onViewCreated.
 */
package ru.torsania.mobile.ui.examination_audio

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.examination_audio.model.PointRecording

class PointFragment : Fragment(R.layout.fragment_point) {

  companion object {
    private const val ARG_PARAM = "ModelPointRecording"

    /**
     * The item is stored as a Serializable, so it is restored with the fragment.
     */
    fun newInstance(item: PointRecording) = PointFragment().apply {
      arguments = Bundle().apply {
        putSerializable(ARG_PARAM, item)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The cast throws when the argument is missing, so the fragment must be created through
    // newInstance.
    val item = arguments?.get(ARG_PARAM) as PointRecording
    view.findViewById<TextView>(R.id.textPointTitle)!!.text = item.title
    val imageView = view.findViewById<ImageView>(R.id.imagePoint)!!
    // Glide loads the image resource id and center-crops it into the view.
    Glide.with(requireContext())
        .load(item.imageResId)
        .centerCrop()
        .into(imageView)
  }
}
