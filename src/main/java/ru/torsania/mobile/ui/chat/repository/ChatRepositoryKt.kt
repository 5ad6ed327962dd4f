/*
 * Converts stored message entries into the response model used by the chat.
 */
@file:JvmName("ChatRepositoryKt")

package ru.torsania.mobile.ui.chat.repository

import ru.torsania.mobile.database.dto.MessageEntry
import ru.torsania.mobile.model.message.ResponseMessage

/**
 * Sent is true only for a non-null, non-zero remoteId, and a null patientId becomes 0.
 */
fun MessageEntry.toResponseMessage() =
    ResponseMessage(remoteId, patientId = patientId ?: 0L, visitId, message, isSystem, isPatient, remoteId?.takeIf { it != 0L } != null, isRead, timestamp)
