/*
 * Serializable wrapper carrying a nested string map as one Bundle argument.
 */
package ru.torsania.mobile.ui.complaint

import java.io.Serializable
import java.util.HashMap

data class ClimesSelectedData (val value: HashMap<String, HashMap<String, String>>) : Serializable
