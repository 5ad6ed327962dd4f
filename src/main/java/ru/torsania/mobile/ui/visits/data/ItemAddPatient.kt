/*
 * Stateless marker item; AddPatientViewHolder binds it without reading any data.
 */
package ru.torsania.mobile.ui.visits.data

class ItemAddPatient
