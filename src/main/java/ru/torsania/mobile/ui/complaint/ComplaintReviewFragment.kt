/*
 * Shows the selected complaint answers from the fragment arguments, takes an extra note, and
 * submits both with the patient through QuestionsViewModel. The button click only starts the
 * request. The result comes back through the observed LiveData, which either reveals the doctor
 * layout or shows a message dialog.
 */
package ru.torsania.mobile.ui.complaint

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.FragmentComplaintReviewBinding
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.KeyboardUtility
import ru.torsania.mobile.utils.connection.DialogUtility

class ComplaintReviewFragment : Fragment(R.layout.fragment_complaint_review) {
    private val binding by viewBinding(FragmentComplaintReviewBinding::bind)
    private lateinit var viewModel: QuestionsViewModel
    private lateinit var patient:ItemPatient

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both arguments must be present, because a missing bundle or key makes the non-null cast
        // throw.
        patient = arguments?.getSerializable("patient") as ItemPatient
        val data: ClimesSelectedData = arguments?.getSerializable("data") as ClimesSelectedData

        viewModel = ViewModelProvider(this).get(QuestionsViewModel::class.java)

        // Joins every selected answer into one text, one answer per line
        var text: String = ""
        // Each entry's value must be a HashMap of Strings, or the cast throws. Every answer is
        // prefixed with a newline, so answers "a" and "b" give "\na\nb".
        var rec = data.value.map { it.value as HashMap<*, *> }.map {
            it.values.map {
                text += "\n" + it as String
            }
        }

        binding.climesReviewTextView.text = text
        binding.btnNext.setOnClickListener {
            KeyboardUtility.hideKeyboard(requireActivity())
            // Disabling blocks repeat submissions. Only the message branch below turns it back on.
            binding.btnNext.isEnabled = false

            val etTxt = binding.climesReviewEditText.text.trim().toString()

            // The note is trimmed, so a note of only spaces is sent as empty text.
            viewModel.addSelectedData(patient, data.value, etTxt)
        }

        viewModel.subscribeToData().observe(viewLifecycleOwner) {

            it.data?.peekContent()?.let {
                // Only an exact true shows the layout. Null or false leaves it hidden.
                if(it.isCreated == true){

                    binding.doctorLayoutId.doctorLayout.visibility = View.VISIBLE
                    // Leaves both the review and the previous question screen
                    binding.doctorLayoutId.doctorLayout.setOnClickListener(){
                        findNavController().popBackStack()
                        findNavController().popBackStack()
                    }

                }
            }

            // A message re-enables the button. If buildAlertDialog returns null, no dialog is
            // shown. Otherwise the dialog can't be cancelled, so only OK closes it, and OK pops
            // two entries like the doctor layout.
            it.message?.getContentIfNotHandled()?.let {
                binding.btnNext.isEnabled = true

                DialogUtility.buildAlertDialog(
                    requireActivity(),
                    null,
                    it,
                    getString(android.R.string.ok)
                ) { _, _ ->
                    findNavController().popBackStack()
                    findNavController().popBackStack()
                }?.apply {
                    setCancelable(false)
                    show()
                }
            }
        }

        binding.backButton.setOnClickListener(){
            // Unlike the other exits, this pops a single entry.
            findNavController().popBackStack()
        }


    }


}
