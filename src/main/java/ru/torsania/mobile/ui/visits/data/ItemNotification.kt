/*
 * Notification entry; NotificationViewHolder shows only label, username, title and date, while
 * exam, patient and examId are carried but not read by that holder.
 */
package ru.torsania.mobile.ui.visits.data

import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

class ItemNotification(val label: String,
                       val username: String,
                       val title: String,
                       val date: String,
                       val exam: Exam,
                       val patient: ItemPatient,
                       val examId: String)
