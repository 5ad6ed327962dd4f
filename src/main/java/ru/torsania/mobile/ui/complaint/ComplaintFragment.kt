/*
 * Shows one patient's complaint questionnaire and passes the answers on to the review screen. The
 * patient arrives as a serialized argument, and QuestionsViewModel holds both the questions and
 * the answers. Adapter edits are forwarded to the view model. Its enableButtonNext value turns the
 * Next button on or off. Next wraps getSelectedData() in ClimesSelectedData and navigates with it
 * and a copy of the patient.
 */
package ru.torsania.mobile.ui.complaint

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.FragmentComplainBinding
import ru.torsania.mobile.ui.complaint.adapter.ComplaintsAdapter
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

class ComplaintFragment : Fragment(R.layout.fragment_complain) {

    private val binding by viewBinding(FragmentComplainBinding::bind)

    lateinit var viewModel: QuestionsViewModel
    private lateinit var patient: ItemPatient

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is non-nullable, so opening this screen without a "patient" argument throws
        // here.
        patient = arguments?.getSerializable("patient") as ItemPatient
        // Scoped to this fragment, so the answers outlive view recreation but not the fragment
        // itself.
        viewModel = ViewModelProvider(this)[QuestionsViewModel::class.java]

        val questionAdapter = ComplaintsAdapter(object : ComplaintsAdapter.OnItemTextChangeListener {
            override fun onItemClickedOrChanged() {
                viewModel.onItemClickedOrChanged()
            }
        })

        viewModel.enableButtonNext.observe(viewLifecycleOwner) { b->
            binding.btnNext.isEnabled = b
        }
        binding.questionRecyclerView.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )
        binding.questionRecyclerView.adapter = questionAdapter

        binding.questionRecyclerView.setHasFixedSize(true)


        binding.btnNext.setOnClickListener {
            val climesData = viewModel.getSelectedData()
            val bundle = Bundle()
            // A data-class copy of the patient goes under "patient", and the answer map, wrapped
            // so it is stored as one Serializable value, goes under "data".
            bundle.putSerializable("patient", patient.copy())
            bundle.putSerializable("data", ClimesSelectedData(value = climesData))
            findNavController().navigate(R.id.navigation_climes_review, bundle)
        }
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }

        // Loads the complaint questionnaire into questionGroupStateFlow.
        viewModel.getComplaints()

        lifecycleScope.launch {
            // Collection runs only while the view is resumed and restarts on each resume, so the
            // adapter receives the latest list again on returning.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.questionGroupStateFlow.collect {
                    questionAdapter.submitList(it)
                }
            }
        }



    }

}
