/*
 * Lets the user edit an existing patient's profile: it reads the patient from the fragment
 * arguments, fills the form from the profile data, checks the required fields and passes the
 * values to UpdateProfileViewModel.updatePatient, then shows the view model's result in a dialog.
 * Two values are not kept in the views: birthDate is the date string that gets sent, and
 * selectedGenderPos is the row index into the gender arrays. Each is set first from the profile,
 * then from the saved state, then by the date picker or the dropdown, and is read on submit. When
 * isFirstOpen is set, the toolbar is hidden and Back closes the whole task.
 */
package ru.torsania.mobile.ui.patient_update

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import java.util.Locale
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.UpdateProfileFragmentBinding
import ru.torsania.mobile.ui.base.BaseToolbarFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.connection.DialogUtility
import ru.torsania.mobile.utils.createDatePickerDialog
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class UpdateProfileFragment : BaseToolbarFragment(R.layout.update_profile_fragment) {

    var isFirstOpen: Boolean = false
    /**
     * Read once, when the fragment is created; it is false when the doctor group has no settings.
     * It only changes how patientTitle builds the toolbar title.
     */
    private val patientAreAnonymous: Boolean = App.getInstance()
        .userManager.doctorGroupSettings?.patientAreAnonymous ?: false
    /**
     * Kept in year-month-day form for the request, for example "1990-03-05", while the field shows
     * day.month.year. An empty value means no date and fails validation.
     */
    var birthDate: String = ""

    lateinit var itemPatient: ItemPatient
    private val binding by viewBinding(UpdateProfileFragmentBinding::bind)
    private lateinit var viewModel: UpdateProfileViewModel
    private lateinit var autoComplete: AutoCompleteTextView
    /**
     * -1 means no gender is chosen. Positions 0 and 1 index both text_genders (the labels) and
     * value_genders (the values that are sent).
     */
    private var selectedGenderPos = -1

    override fun onBackImagePressed() {
        findNavController().popBackStack()
    }

    override fun onProfileClicked() {

    }

    /**
     * The settings screen and the chat screen both get the same patient under the "patient" key.
     */
    override fun onSettingsImagePressed() {
        val bundle = Bundle()
        bundle.putSerializable("patient", itemPatient)
        navigate(R.id.navigation_settings, bundle)
    }

    fun openChat() {
        val bundle = Bundle()
        bundle.putSerializable("patient", itemPatient)
        navigate(R.id.navigation_chat, bundle)
    }

    /**
     * Only these two values are saved, because the text fields keep their own text. They are
     * restored after the profile prefill, so the user's last choice wins over the stored data.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("birthDate", birthDate)
        outState.putInt("selectedGenderPos", selectedGenderPos)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        autoComplete = binding.patientGenderLayout.editText as AutoCompleteTextView

        // The "patient" argument is required, because the cast to a non-null ItemPatient fails
        // without it.
        itemPatient = arguments?.getSerializable("patient") as ItemPatient
        isFirstOpen = arguments?.getBoolean("isFirstOpen", false) ?: false
        if (isFirstOpen) {
            binding.toolbar2.homeAppbar.visibility = View.GONE
            binding.layoutFirstOpen.visibility = View.VISIBLE

            val callback: OnBackPressedCallback =
                object : OnBackPressedCallback(true /** true means that the callback is enabled */) {
                    override fun handleOnBackPressed() {
                        requireActivity().finishAffinity()
                        requireActivity().finish()
                    }
                }
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        }

        super.setupToolbar(
            true, false, true, true,
            itemPatient.patientTitle(patientAreAnonymous), false
        )

        val data = itemPatient.patient.profile?.data

        FLog.d("UpdateProfileFragment","Patient data: ${itemPatient}")

        viewModel = ViewModelProvider(this)[UpdateProfileViewModel::class.java]

        // When the data is true, a dialog is shown that cannot be cancelled, and its OK button
        // goes to the home screen.
        viewModel.responseData.observe(viewLifecycleOwner) {
            it.data?.contentIfNotHandled?.let {
                if (it) {
                    DialogUtility.buildAlertDialog(
                        requireActivity(),
                        null,
                        getString(R.string.patient_was_updated),
                        getString(android.R.string.ok)
                    ) { _, _ ->
                        navigate(R.id.action_patient_edit_fragment_to_navigation_home)
                    }
                        ?.apply { setCancelable(false) }
                        ?.show()

                }
            }

            // An error message turns the submit button back on so the user can try again; the
            // dialog only closes.
            it.message?.contentIfNotHandled?.let {
                binding.addPatientButtonNext.isEnabled = true
                DialogUtility.buildAlertDialog(
                    requireActivity(),
                    null,
                    it,
                    getString(android.R.string.ok)
                ) { _, _ ->

                }
                    ?.apply { setCancelable(false) }
                    ?.show()
            }
        }

        // The gender labels always come from the Russian resources, whatever the device locale is,
        // so the rows keep the same order as value_genders.
        val rusContext = requireContext().createConfigurationContext(Configuration(resources.configuration)
            .apply {
            setLocale(Locale("ru"))
        })

        val items = rusContext.resources.getStringArray(R.array.text_genders)
        val adapter = ArrayAdapter(requireContext(), R.layout.item_drop_gender, items)
        autoComplete.setAdapter(adapter)

        // Only the position is stored; the label text itself is never read back.
        autoComplete.setOnItemClickListener { adapterView, view, pos, l ->
            selectedGenderPos = pos
        }

        itemPatient.patientFullName?.let {
            binding.patientFullNameLayout.editText?.setText(it)
        }

        data?.chronic?.let {
            binding.patientChronic.editText?.setText(it)
        }

        data?.allergy?.let {
            binding.patientAllergy.editText?.setText(it)
        }

        // birthDate keeps the raw stored value even if it cannot be parsed. A null parse exits the
        // let and leaves the field empty, and exceptions are swallowed so a bad date does not stop
        // the screen from opening.
        data?.birthDate?.let {
            birthDate = it
            try {
                if (birthDate.isNotEmpty()) {
                    val date = MyDateUtils.getDate(birthDate) ?: return@let

                    val dateStr = MyDateUtils.dateToTimeForView(date)

                    binding.patientBirthdayLayout.editText?.setText(dateStr)
                }

            } catch (e: java.lang.Exception) {
                // do nothing
            }
        }
        data?.anamnesis?.let {
            binding.patientAnamnesis.editText?.setText(it)
        }

        // Any value other than "male" (in any case) picks row 1, so "MALE" gives 0 and "female" or
        // "" gives 1. Passing false to setText stops the dropdown from filtering and popping up.
        data?.gender?.let {
            try {
                if (it.lowercase() == "male") {
                    selectedGenderPos = 0
                    autoComplete.setText(autoComplete.adapter.getItem(0).toString(), false)
                } else {
                    selectedGenderPos = 1
                    autoComplete.setText(autoComplete.adapter.getItem(1).toString(), false)
                }
            } catch (e: java.lang.Exception) {
                // do nothing
            }


        }

        data?.height?.let {
            binding.patientHeightLayout.editText?.setText(it.toString())
        }

        data?.weight?.let {
            binding.patientWeightLayout.editText?.setText(it.toString())
        }

        savedInstanceState?.let {
            birthDate = it.getString("birthDate", birthDate)
            selectedGenderPos = it.getInt("selectedGenderPos", selectedGenderPos)
        }

        binding.patientBirthdayLayout.editText?.setOnClickListener {
            // The picker's month starts at 0. For 5 March 1990 it gives month 2, so the field
            // shows "05.03.1990" and birthDate becomes "1990-03-05".
            createDatePickerDialog(requireContext(), { _, year, monthOfYear, dayOfMonth ->
                val day = String.format("%02d", dayOfMonth)
                val month = String.format("%02d", monthOfYear + 1)
                val dateStr = "$day.$month.$year"

                birthDate = "$year-$month-$day"
                binding.patientBirthdayLayout.editText?.setText(dateStr)
            })
        }

        binding.addPatientButtonNext.setOnClickListener {
            // Disabled at once so a double tap cannot send two updates; it is re-enabled when
            // validation fails or the request returns an error, and stays off while the request runs.
            binding.addPatientButtonNext.isEnabled = false // помогает от двойного нажатия и избегания возможных багов

            var error = false
            // All three checks run, so every empty required field gets its error at once.
            if (binding.patientFullNameLayout.editText?.text.isNullOrEmpty()) {
                error = true
                binding.patientFullNameLayout.error = getString(R.string.field_is_empty)
            }
            if (birthDate.isEmpty()) {
                error = true
                binding.patientBirthdayLayout.error = getString(R.string.field_is_empty)
            }
            if (selectedGenderPos == -1) {
                error = true
                binding.patientGenderLayout.error = getString(R.string.field_is_empty)
            }

            if (!error) {
                val name = binding.patientFullNameLayout.editText?.text.toString()
                // The optional text fields are sent as null when they are empty or hold only
                // whitespace; the name is sent exactly as typed.
                val chronic = binding.patientChronic.editText?.text.toString()
                    .takeIf { s -> s.trim().isNotEmpty() }
                val allergy = binding.patientAllergy.editText?.text.toString()
                    .takeIf { s -> s.trim().isNotEmpty() }
                val anamnesis = binding.patientAnamnesis.editText?.text.toString()
                    .takeIf { s -> s.trim().isNotEmpty() }

                // The value that is sent is taken from value_genders at the chosen position, or an
                // empty string if that position has no entry.
                val genders = resources.getStringArray(R.array.value_genders).getOrNull(selectedGenderPos) ?: ""
                val weight =  binding.patientWeightLayout.editText?.text.toString().toDoubleOrNull()
                val height = binding.patientHeightLayout.editText?.text.toString().toDoubleOrNull()
                viewModel.updatePatient(itemPatient.patient.id, name,birthDate, chronic, allergy, anamnesis, genders, weight, height)
            } else {
                // Validation failed, so the button is turned back on for the next try.
                binding.addPatientButtonNext.isEnabled = true
            }
        }
    }
}
