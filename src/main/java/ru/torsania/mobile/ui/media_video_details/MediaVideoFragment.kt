package ru.torsania.mobile.ui.media_video_details

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.FragmentMediaVideoBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MediaVideoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MediaVideoFragment : Fragment(R.layout.fragment_media_video) {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * The delegate binds on first access and clears after onDestroyView, so read binding only
     * while the view exists.
     */
    private val binding by viewBinding(FragmentMediaVideoBinding::bind)



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are absent when the fragment is built without newInstance, leaving both params
        // null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding){
            close.setOnClickListener {
                // The close button behaves exactly like the system back press, so it pops whatever
                // back stack the activity holds.
                requireActivity().onBackPressed()
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MediaVideoFragment.
         */

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MediaVideoFragment().apply {
                // Parameters travel in the arguments bundle, which the framework restores when it
                // recreates the fragment, unlike constructor values.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
