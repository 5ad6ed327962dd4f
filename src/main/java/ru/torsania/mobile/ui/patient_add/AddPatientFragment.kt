/*
 * Collects a new patient's first name, birth date and gender, plus an identity number when the
 * user manager requires one, then checks them and asks AddPatientViewModel to create the patient.
 * A valid identity number fills in the birth date and gender by itself. The created patient comes
 * back through the view model's data and is kept in itemPatient. The Next and Skip buttons shown
 * after creation do nothing until it is set. Gender is tracked as a list position,
 * selectedGenderPos, which the dropdown, the identity parser and the validation step all share.
 */
package ru.torsania.mobile.ui.patient_add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import java.util.Locale
import name.valery1707.kazPersonId.PersonIdUtils
import name.valery1707.kazPersonId.Sex
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentAddPatientBinding
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.utils.KeyboardUtility
import ru.torsania.mobile.utils.connection.DialogUtility
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

@Suppress("DEPRECATION")
class AddPatientFragment : Fragment(R.layout.fragment_add_patient) {

    private val binding by viewBinding(FragmentAddPatientBinding::bind)

    private lateinit var genderField: AutoCompleteTextView

    private lateinit var viewModel: AddPatientViewModel

    private var itemPatient: ItemPatient? = null

    /**
     * -1 means no gender is chosen. Otherwise it indexes both text_genders (the labels shown) and
     * value_genders (the values sent), so the two arrays must list genders in the same order.
     */
    private var selectedGenderPos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the view model and its data outlive recreation of the view.
        viewModel = ViewModelProvider(this)[AddPatientViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        genderField = binding.patientGenderLayout.editText as AutoCompleteTextView
        val genders = resources.getStringArray(R.array.text_genders)
        val genderAdapter = ArrayAdapter(requireContext(), R.layout.item_drop_gender, genders)
        genderField.setAdapter(genderAdapter)
        // Only picking from the list sets the position. Text typed or set in the field leaves it
        // unchanged.
        genderField.setOnItemClickListener { _, _, position, _ -> selectedGenderPos = position }

        // When identity is not required the field is hidden. Its text, normally empty, is still
        // read and sent on creation.
        if (App.instance.userManager.identityRequired()) {
            binding.addPatientIdentityLayout.visibility = View.VISIBLE
            binding.addPatientIdentityInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Not implemented
                }

                override fun onTextChanged(patientId: CharSequence?, start: Int, before: Int, count: Int) {
                    val personId: String = patientId.toString()
                    // Nothing is filled until the checksum passes, so partial input never touches
                    // the other fields.
                    if (PersonIdUtils.isValidCRC(personId)) {
                        // Fill birth date and gender from a valid identity number
                        val birthDate = PersonIdUtils.detectBirthDate(personId)
                        // Day first, as the field's dd-MM-yyyy mask expects.
                        binding.addPatientBirthdateLayout.editText?.setText(birthDate?.let { MyDateUtils.dateToTimeForView(it) })
                        selectedGenderPos = when (PersonIdUtils.detectSex(personId)) {
                            Sex.MALE -> 0
                            Sex.FEMALE -> 1
                            // With no detectable sex the position falls back to -1. getOrNull(-1)
                            // then yields null, and the gender field is cleared.
                            null -> -1
                        }
                        genderField.setText(resources.getStringArray(R.array.text_genders).getOrNull(selectedGenderPos) ?: "")
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    // Not implemented
                }
            })
        } else {
            binding.addPatientIdentityLayout.visibility = View.GONE
        }

        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.data.observe(viewLifecycleOwner) {
            it.data?.peekContent()?.let { data ->
                itemPatient = data
                // Anonymous patients leave this screen at once. Others get the created-patient
                // panel with its Next and Skip buttons.
                if (App.instance.userManager.patientsAreAnonymous()) {
                    findNavController().popBackStack()
                } else {
                    binding.layoutPatientWasCreated.visibility = View.VISIBLE
                }
            }

            it.message?.contentIfNotHandled?.let { message ->
                DialogUtility.buildAlertDialog(requireActivity(), null, message, getString(android.R.string.ok)) { _, _ -> }
                    ?.apply { setCancelable(false) }
                    ?.show()
            }
        }

        binding.addPatientNext.setOnClickListener {
            itemPatient?.let { patient ->
                val bundle = Bundle().apply {
                    // Passing a copy keeps the bundle's object separate from itemPatient.
                    // Data-class copy is shallow.
                    putSerializable("patient", patient.copy())
                }
                navigate(R.id.patient_edit_fragment, bundle)
            }
        }

        // For anonymous patients Skip goes on to doctor details with the patient. Otherwise it
        // just returns to the previous screen.
        binding.addPatientSkip.setOnClickListener {
            itemPatient?.let { patient ->
                if (App.instance.userManager.patientsAreAnonymous()) {
                    val bundle = Bundle().apply {
                        putSerializable("patient", patient.copy())
                    }
                    navigate(R.id.navigation_doctor_details, bundle)
                } else {
                    findNavController().popBackStack()
                }
            }
        }

        binding.addPatientFirstNameLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not implemented
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not implemented
            }

            override fun afterTextChanged(s: Editable?) {
                // Editing a field clears the error that the validation below put on it. The gender
                // watcher also fires when identity parsing sets the gender text.
                binding.addPatientFirstNameLayout.error = null
            }
        })

        binding.addPatientBirthdateLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not implemented
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not implemented
            }

            override fun afterTextChanged(s: Editable?) {
                binding.addPatientBirthdateLayout.error = null
            }
        })

        binding.patientGenderLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not implemented
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not implemented
            }

            override fun afterTextChanged(s: Editable?) {
                binding.patientGenderLayout.error = null
            }
        })

        // Inserts the dashes while digits are typed, e.g. 01021990 shows as 01-02-1990.
        MaskedTextChangedListener.installOn(
            editText = binding.addPatientBirthdateInput,
            primaryFormat = "[00]-[00]-[0000]",
            autocomplete = true,
            autoskip = true
        )

        // Checks name, then birth date, then gender, and stops at the first empty one, so each tap
        // shows a single error.
        binding.addPatientButtonNext.setOnClickListener {
            val firstName = binding.addPatientFirstNameLayout.editText?.text?.toString() ?: ""
            if (firstName.isEmpty()) {
                binding.addPatientFirstNameLayout.error = getString(R.string.field_is_empty)
                return@setOnClickListener
            }

            val birthday = binding.addPatientBirthdateLayout.editText?.text?.toString() ?: ""
            if (birthday.isEmpty()) {
                binding.addPatientBirthdateLayout.error = getString(R.string.field_is_empty)
                return@setOnClickListener
            }

            val genderPos = selectedGenderPos
            if (genderPos == -1) {
                binding.patientGenderLayout.error = getString(R.string.field_is_empty)
                return@setOnClickListener
            }

            // The masked text is reformatted before the validity check. That same formatted value
            // is what gets sent.
            val formattedBirthday = MyDateUtils.formatBirthday(birthday)
            if (MyDateUtils.isDateOfBirthValid(formattedBirthday)) {
                val nameText = binding.addPatientFirstNameLayout.editText?.text
                val fullName: CharSequence = if (nameText.isNullOrEmpty()) "Anonymous" else nameText
                val identityNumber = binding.addPatientIdentityLayout.editText?.text ?: ""
                // The chosen label position maps to the stored value. It is lowercased with
                // Locale.ROOT so the device language cannot alter the letters.
                val gender = resources.getStringArray(R.array.value_genders).getOrNull(genderPos) ?: ""
                // The keyboard is hidden only when a request is actually sent.
                KeyboardUtility.hideKeyboard(requireActivity())
                viewModel.createPatient(fullName.toString(), formattedBirthday ?: "", gender.lowercase(Locale.ROOT), identityNumber.toString())
            } else {
                binding.addPatientBirthdateLayout.error = getString(R.string.invalid_birthdate)
            }
        }
    }

}
