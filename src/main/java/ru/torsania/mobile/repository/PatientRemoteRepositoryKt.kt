/*
 * Maps a Patient into an ItemPatient for the patient list.
 */
package ru.torsania.mobile.repository

import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

private const val TAG = "PatientRepository"

fun Patient.toItemPatient(): ItemPatient {
    val name = this.profile?.data?.fullName?.trim() ?: "DEFAULT NAME"
    return ItemPatient(
        this.profile?.data?.identityNumber?.trim()
            ?: name.take(1),
        name,
        this.id,
        -1L,
        this
    )
}
