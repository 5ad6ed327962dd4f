/*
 * Base request contract: a patient id and a method name, both reassignable.
 */
package ru.torsania.mobile.websocket.data

interface Requestable {
    var patientId: Long
    var method: String
}
