/*
 * Holds a doctor group's settings with non-null defaults: every flag starts false and
 * hiddenExamTypes starts empty.
 */
package ru.torsania.mobile.model.doctor

data class DoctorGroupSettings(
    val patientAreShared: Boolean = false,
    val patientAreAnonymous: Boolean = false,
    val visitsEnabled: Boolean = false,
    val examPointsSkipAllowed: Boolean = false,
    val examDecisionRequired: Boolean = false,
    val hiddenExamTypes: List<Int> = emptyList(),
    val aiAllowed: Boolean = false
)
