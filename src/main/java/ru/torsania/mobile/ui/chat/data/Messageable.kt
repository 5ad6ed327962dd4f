/*
 * Common Serializable type for chat entries, exposing a mutable, nullable datetime.
 */
package ru.torsania.mobile.ui.chat.data

import java.io.Serializable
import java.util.Date

interface Messageable : Serializable {

    var datetime: Date?
}
