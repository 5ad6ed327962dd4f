/*
 * A dialog that checks a patient's identity number and, once confirmed, creates or updates that
 * patient. The number from the passed ItemPatient, or any 12-character number typed in, goes to
 * PatientConfirmViewModel.checkPatient. The patientDataState flow then shows the found name and
 * the confirm button. Confirming calls AddPatientViewModel.createPatient, and a created patient is
 * passed on to updateLocalPatient. A non-null patient from patientOnlyUpdated or
 * localPatientUpdatedState goes to the listener and closes the dialog.
 */
package ru.torsania.mobile.ui.home_patient_list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.launch
import name.valery1707.kazPersonId.PersonIdUtils
import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.FragmentPatientConfirmBinding
import ru.torsania.mobile.ui.patient_add.AddPatientViewModel
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class PatientConfirmDialogFragment : DialogFragment(R.layout.fragment_patient_confirm) {
    private lateinit var patient: ItemPatient
    private val viewModel: PatientConfirmViewModel by viewModels()
    private val addPatientViewModel: AddPatientViewModel by viewModels()
    private val binding by viewBinding(FragmentPatientConfirmBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold an ItemPatient under KEY_PATIENT, as newInstance sets it; with
        // no arguments the cast of null throws here.
        patient = arguments?.getSerializable(KEY_PATIENT) as ItemPatient
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume, once the dialog window exists, so the dialog spans the full
        // screen width and its height wraps the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * This is set by the caller after newInstance; when it is null, confirmation only dismisses
     * the dialog.
     */
    var patientConfirmationListener: PatientConfirmationListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initViewsListener()
        initData()
    }


    private fun initViews() {
        // Prefilling runs before initViewsListener adds the text watcher, so it starts no lookup;
        // initData then checks this number explicitly.
        patient.patient.profile?.data?.identityNumber?.let { binding.edtSearch.setText(it) }
    }

    private fun initViewsListener() {
        binding.edtSearch.addTextChangedListener(afterTextChanged = {
            // Look the person up once a full 12-character identity number is entered
            if (it != null && it.length == 12) {
                binding.progressBar.visibility = View.VISIBLE
                viewModel.checkPatient(it.toString())
            }
        })

        binding.imgClose.setOnClickListener {
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            // Confirm acts only on the latest successful lookup with a value; with no result or a
            // failure, the click does nothing.
            viewModel.patientDataState.value?.let {
                if (it.isSuccess) {
                    it.getOrNull()?.apply {
                        binding.progressBar.visibility = View.VISIBLE
                        binding.btnConfirm.visibility = View.GONE
                        // The birth date comes from the identity number itself through
                        // PersonIdUtils.detectBirthDate. The button stays hidden until an error
                        // message shows it again or the dialog closes.
                        addPatientViewModel.createPatient(
                            fullName = "Anonymous",
                            date = MyDateUtils.birthDate(PersonIdUtils.detectBirthDate(iin)),
                            gender = getGender(),
                            identityNumber = iin,
                            patientLocalId = patient.patientLocalId,
                        )

                    }
                }
            }
        }
    }


    private fun initData() {
        lifecycleScope.launch {
            // A null result is ignored, and a success without a value changes nothing; only a
            // failure shows the not-found text.
            viewModel.patientDataState.collect { result ->
                result?.let {
                    if (it.isSuccess) {
                        it.getOrNull()?.let {
                            binding.txtName.setText(it.getPersonName())
                            binding.btnConfirm.visibility = View.VISIBLE
                            binding.progressBar.visibility = View.GONE
                        }
                    } else {
                        binding.txtName.setText(getString(R.string.identity_not_found))
                        binding.progressBar.visibility = View.GONE
                    }
                }
            }
        }

        // Only the created patient in data is forwarded. Each message turns the progress off and
        // brings the confirm button back, so the user can retry.
        addPatientViewModel.data.observe(viewLifecycleOwner) { patientState ->
            patientState.data?.let { event ->
                event.peekContent()?.let { patient ->
                    viewModel.updateLocalPatient(patient)
                }
            }

            patientState.message?.getContentIfNotHandled()?.let { message ->
                FLog.d("Patient NOT created: $message")
                Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
                binding.progressBar.visibility = View.GONE
                binding.btnConfirm.visibility = View.VISIBLE
            }
        }

        // This and the localPatientUpdatedState collector below are the two paths that finish the
        // dialog.
        addPatientViewModel.patientOnlyUpdated.observe(viewLifecycleOwner) {
            if (it != null)
                onPatientConfirmed(it)
        }

        lifecycleScope.launch {
            viewModel.localPatientUpdatedState.collect {
                if (it != null)
                    onPatientConfirmed(it)
            }
        }

        patient.patient.profile?.data?.identityNumber?.let {
            viewModel.checkPatient(it)
        }
    }


    private fun onPatientConfirmed(itemPatient: ItemPatient) {
        // The listener is notified before dismiss, and this happens at most once per dialog.
        patientConfirmationListener?.onPatientConfirmed(itemPatient)
        dismiss()
    }

    interface PatientConfirmationListener {
        fun onPatientConfirmed(itemPatient: ItemPatient)
    }

    companion object {
        const val TAG = "PatientConfirmDialogFragment"
        private const val KEY_PATIENT = "patient"
        fun newInstance(
            patient: ItemPatient,
        ): PatientConfirmDialogFragment {
            return PatientConfirmDialogFragment().apply {
                arguments = bundleOf(KEY_PATIENT to patient)
            }
        }
    }
}
