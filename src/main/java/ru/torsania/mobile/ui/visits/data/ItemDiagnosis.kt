/*
 * Four display strings for one diagnosis entry, copied as they are into DiagnosisViewHolder's four
 * text views.
 */
package ru.torsania.mobile.ui.visits.data

class ItemDiagnosis(val title: String,
                    val titleDescription: String,
                    val treatmentTitle: String,
                    val treatmentDescription: String)
