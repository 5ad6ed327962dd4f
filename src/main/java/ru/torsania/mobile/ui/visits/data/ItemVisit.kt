/*
 * Visit summary item; because it is Serializable, Java serialization also needs the Visit and Exam
 * values to be serializable, and exams may be null.
 */
package ru.torsania.mobile.ui.visits.data

import java.io.Serializable
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.model.visit.Visit

class ItemVisit(
    val title: String,
    val complaint: String,
    val inspection: String,
    val inspectionDate: String,
    val actionLabel: String,
    val visit: Visit,
    val exams: HashMap<String, Exam>?): Serializable
