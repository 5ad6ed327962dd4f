@file:JvmName("ResponseDoctorDetailsKt")

package ru.torsania.mobile.model.doctor

import ru.torsania.mobile.app.App

/** Заголовок медика: при анонимных пациентах — имя первой группы, иначе ФИО из профиля или имя группы. */
fun ResponseDoctorDetails.doctorTitle(): String =
        if (App.instance.userManager.patientsAreAnonymous()) {
            // With anonymous patients the profile name is never shown; with no groups the literal
            // "Doctor" is returned.
            groups.firstOrNull()?.name ?: "Doctor"
        } else {
            // Falls back from the profile's full name to the first group name, then "Doctor".
            profile?.data?.fullName ?: groups.firstOrNull()?.name ?: "Doctor"
        }
