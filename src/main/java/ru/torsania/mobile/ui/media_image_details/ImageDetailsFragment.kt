/*
 * Displays one media file. The file id from the arguments is turned into a URL under the API base,
 * Glide loads it center-cropped into the bound image view, and the close button goes back.
 */
package ru.torsania.mobile.ui.media_image_details

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentImageDetailsBinding

class ImageDetailsFragment : Fragment(R.layout.fragment_image_details) {
  /**
   * The binding exists only while the fragment's view does, so it is used from onViewCreated.
   */
  private val binding: FragmentImageDetailsBinding by viewBinding {
    FragmentImageDetailsBinding.bind(
      it
    )
  }
  private var param1: String? = null
  private var param2: String? = null

  /**
   * Reads the optional param1 and param2 strings, and both stay null when there are no arguments.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      param1 = it.getString(ARG_PARAM1)
      param2 = it.getString(ARG_PARAM2)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
// The fallback applies only when arguments is null, since Bundle.getLong returns 0 for a missing
// key.
val id = arguments?.getLong("fileId")?:13L
    // For id 5 this gives the API base followed by /media/5/file.
    val url = App.instance.userManager.getApiUrl() + "/media/" + id + "/file"
    // LazyHeaders is built empty, so the request carries no extra headers.
    val urlGlide =
      GlideUrl(url, LazyHeaders.Builder()
        .build())

    Glide.with(requireContext())
      .load(urlGlide)
      .centerCrop()
      .into(binding.image)
    binding.close.setOnClickListener { requireActivity().onBackPressed() }
  }


}
