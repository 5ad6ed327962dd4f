/*
 * Adapts a patient for the home patient list. It is built either directly from a Patient model or
 * from a local PatientEntry through toItemPatient, which assembles a minimal Patient and profile.
 * The item chooses the title to show and reports whether profile data is incomplete or
 * unconfirmed.
 */
package ru.torsania.mobile.ui.home_patient_list

import java.io.Serializable
import java.util.Date

import ru.torsania.mobile.data.model.Data
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.data.model.Profile
import ru.torsania.mobile.database.dto.PatientEntry
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

data class ItemPatient(
    val label: String,
    val patientFullName: String?,
    val patientId: Long,
    val patientLocalId: Long,
    val patient: Patient,
    var canBeConfirmed: Boolean = false,
    val notUploadMediaCount: Int = 0,
) : Serializable {
    /**
     * Returns true when either chronic or allergy is null or empty. It returns false only when
     * both hold content.
     */
    fun isPatientDataNeedToUpdate(): Boolean {
        if (patient.profile?.data?.chronic.isNullOrEmpty()) {
            return true
        }
        return patient.profile?.data?.allergy.isNullOrEmpty()
    }

    /**
     * In anonymous mode a non-empty identityNumber wins. Otherwise a missing name, or the literal
     * name "Anonymous", yields "# " followed by birthDate parsed and then reformatted as a birth
     * date.
     */
    fun patientTitle(patientAreAnonymous: Boolean): String? {
        return when {
            patientAreAnonymous && !patient.profile?.data?.identityNumber.isNullOrEmpty() -> patient.profile?.data?.identityNumber
            patientFullName.isNullOrEmpty() || patientFullName == "Anonymous" -> "# ${
                with(patient.profile?.data?.birthDate) {
                    MyDateUtils.birthDate(
                        MyDateUtils.getDate(
                            this
                        )
                    )
                }
            }"
            else -> return patientFullName
        }
    }

    fun isConfirmed() = patient.profile?.data?.isConfirmed
        ?: true // Если поле пустое, считаем карточку подтвержденной
}

/**
 * A missing remoteId or local id becomes -1, the label is empty and canBeConfirmed stays false.
 * Date(birthDate) reads birthDate as epoch milliseconds before formatting it as a string for Data.
 */
fun PatientEntry.toItemPatient(notUploadMediaCount: Int): ItemPatient {
    val profileData = Data(
        identityNumber = this.identityNumber,
        birthDate = MyDateUtils.birthDate(Date(birthDate)),
        gender = this.gender,
        isConfirmed = this.isConfirmed,
    )
    return ItemPatient(
        label = "",
        patientFullName = this.name,
        patientId = this.remoteId ?: -1,
        patientLocalId = this.id ?: -1,
        Patient(
            id = this.remoteId ?: -1,
            doctorId = this.doctorId,
            profile = Profile(
                profileData
            ),
            lastUpdatedDate = this.lastUpdatedDate,
        ),
        notUploadMediaCount = notUploadMediaCount,
    )
}
