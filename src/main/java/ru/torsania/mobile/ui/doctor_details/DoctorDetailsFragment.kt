package ru.torsania.mobile.ui.doctor_details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.DoctorDetailsFragmentBinding
import ru.torsania.mobile.model.doctor.doctorTitle
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.utils.FLog

/**
 * The doctor of the patient passed as "patient" (from the chat toolbar or after adding a patient):
 * the doctor's name is fetched from the server; "chat with doctor" opens the patient's chat and
 * "skip" goes back.
 */
class DoctorDetailsFragment : Fragment(R.layout.doctor_details_fragment) {

    private val binding by viewBinding(DoctorDetailsFragmentBinding::bind)

    private lateinit var patient: ItemPatient

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the "patient" argument is missing; every caller passes one.
        patient = arguments?.getSerializable("patient") as ItemPatient

        binding.buttonChatWithDoctor.setOnClickListener {
            val bundle = Bundle().apply { putSerializable("patient", patient.copy()) }
            navigate(R.id.navigation_chat, bundle)
        }

        binding.addPatientSkip.setOnClickListener {
            findNavController().popBackStack()
        }

        // Without a doctor id, or when the request fails, the name stays empty.
        patient.patient.doctorId?.let { doctorId ->
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val result = App.getInstance().apiService.getDoctorById(doctorId)
                    val doctor = result.body()
                    if (result.isSuccessful && doctor != null) {
                        binding.doctorNameTextView.text = doctor.doctorTitle()
                    }
                } catch (e: Exception) {
                    FLog.d(TAG, "Doctor details not loaded: $e")
                }
            }
        }
    }

    companion object {
        private const val TAG = "DoctorDetailsFragment"
    }
}
