/*
 * Converts a chat message record received from the server into one of the chat view models,
 * choosing the model from its flags and from a tagged text format. toMessage checks system
 * messages first, then plain text, then tagged text. isSpecialMessage recognises tagged text by
 * its angle brackets, and parseSpecialMessage splits it on '#' into a SpecialMessage. Media tags
 * become image, video or audio messages keyed by a media id. Exam tags become examination messages
 * whose title is looked up in the exam types passed in, and anything unmatched becomes an
 * InvalidMessage.
 */
package ru.torsania.mobile.model.message

import com.google.gson.annotations.SerializedName
import java.util.Date
import ru.torsania.mobile.model.exam2.ResponseExamType
import ru.torsania.mobile.ui.chat.data.AudioMessage
import ru.torsania.mobile.ui.chat.data.ExaminationMessage
import ru.torsania.mobile.ui.chat.data.ImageMessage
import ru.torsania.mobile.ui.chat.data.InvalidMessage
import ru.torsania.mobile.ui.chat.data.ItemMessage
import ru.torsania.mobile.ui.chat.data.Messageable
import ru.torsania.mobile.ui.chat.data.SystemMessage
import ru.torsania.mobile.ui.chat.data.VideoMessage
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

/**
 * Gson maps the JSON field isPatient into isOurs, which decides below whether the patient's label
 * and name are attached to a text message.
 */
data class ResponseMessage(

    val id: Long? = null,

    val patientId: Long,

    val visitId: Long? = null,

    val message: String? = null,

    val isSystem: Boolean? = null,

    @SerializedName("isPatient") val isOurs: Boolean? = false,

    var isSent: Boolean? = false,

    val isRead: Boolean? = null,

    val sendDate: Long? = null
) {

    /**
     * Branch order matters: the system flag wins even for tagged text, plain text is taken only
     * when it is not tagged, and a null message on a non-system record falls through to
     * InvalidMessage.
     */
    fun toMessage(patient: ItemPatient, data: ResponseExamType?): Messageable {
        val date = Date()
        // Without sendDate the message keeps the time at which it was converted.
        sendDate?.let { date.time = it }

        // Trimmed and null-safe, so the system branch and the parser never see surrounding
        // whitespace or null.
        val messageText = message?.trim() ?: ""

        return when {
            isSystem == true -> {
                // Проверка на специальные сообщения внутри системного сообщения
                if (isSpecialMessage(message)) {
                    val specialMessage = parseSpecialMessage(messageText)
                    when {
                        // Inside a system message only the exam tag with type 1 is replaced by a
                        // fixed notice, and that notice drops visitId; every other tag is shown as
                        // its raw trimmed text.
                        specialMessage.typeMediaOrExam == 0 && specialMessage.type == 1L -> {
                            SystemMessage(
                                text = "Доктор переназначил обследование",
                                visitId = null,
                                datetime = date
                            )
                        }

                        else -> SystemMessage(
                            text = messageText,
                            visitId = visitId,
                            datetime = date
                        )
                    }
                } else {
                    SystemMessage(
                        text = messageText,
                        visitId = visitId,
                        datetime = date
                    )
                }
            }

            // The text here is the untrimmed message, unlike in the system branch.
            message != null && !isSpecialMessage(message) -> {
                // Only when isOurs is true are the patient's label and full name attached;
                // otherwise isOurs defaults to false when null.
                if (isOurs == true) {
                    ItemMessage(
                        id = id,
                        text = message,
                        isOurs = isOurs,
                        isSent = isSent ?: false,
                        isSeen = isRead ?: false,
                        datetime = date,
                        patientLabel = patient.label,
                        patientName = patient.patientFullName
                    )
                } else {
                    ItemMessage(
                        id = id,
                        text = message,
                        isOurs = isOurs ?: false,
                        isSent = isSent ?: false,
                        isSeen = isRead ?: false,
                        datetime = date
                    )
                }
            }

            // Обработка специальных сообщений по типам
            isSpecialMessage(message) -> {
                // Example: "<#1#2#15#x>" splits into "<", "1", "2", "15", "x>", giving
                // typeMediaOrExam 1, type 2 and id 15, so a VideoMessage with mediaId 15.
                val specialMessage = parseSpecialMessage(messageText)
                // Media types map 0 to image, 2 to video and 1 to audio, with isSent filled from
                // isOurs and a missing id replaced by -1.
                when {
                    // МЕДИА
                    specialMessage.typeMediaOrExam == 1 && specialMessage.type == 0L ->
                        ImageMessage(mediaId = specialMessage.id ?: -1L, isSent = isOurs ?: false, datetime = date)
                    specialMessage.typeMediaOrExam == 1 && specialMessage.type == 2L ->
                        VideoMessage(mediaId = specialMessage.id ?: -1L, isSent = isOurs ?: false, datetime = date)
                    specialMessage.typeMediaOrExam == 1 && specialMessage.type == 1L ->
                        AudioMessage(mediaId = specialMessage.id ?: -1L, isSent = isOurs ?: false, datetime = date)

                    // ОБСЛЕДОВАНИЯ
                    specialMessage.typeMediaOrExam == 0 -> {
                        // Парсим баллы
                        val pointsList = specialMessage.points?.let { pointsStr ->
                            pointsStr.split(",")
                                .mapNotNull { it.toIntOrNull() }
                                .toCollection(ArrayList())
                        }

                        // Берётся последний подходящий тип обследования
                        val examType = data?.examTypes?.lastOrNull { it.id == specialMessage.type }

                        // Points "3,x,5" become [3, 5] because non-integers are dropped, and a
                        // missing points field leaves the list null. The title is empty when no
                        // exam type in data has the tag's type as its id.
                        ExaminationMessage(
                            title = examType?.title.orEmpty(),
                            description = "examinationPoints",
                            examId = specialMessage.id,
                            examType = specialMessage.type,
                            points = pointsList,
                            status = specialMessage.status,
                            datetime = date
                        )
                    }

                    else -> InvalidMessage(message)
                }
            }
            else -> InvalidMessage(message)
        }
    }
}

/**
 * Null or blank input is treated as "" and is never special, and surrounding whitespace is ignored
 * before checking the brackets.
 */
fun isSpecialMessage(message: String?): Boolean {
    val text = message?.trim() ?: ""
    return text.trim().startsWith("<") && text.trim().endsWith(">")
}

/**
 * Everything before the first '#' is ignored. A present but non-numeric field becomes 0 for the
 * first three numeric fields, while status becomes null. Fields beyond the end of the split are
 * null.
 */
fun parseSpecialMessage(text: String): SpecialMessage {
    val parts = text.split("#")
    return SpecialMessage(
        typeMediaOrExam = if (parts.size >= 2) parts[1].toIntOrNull() ?: 0 else null, // 0-обследование, 1-медиа
        type = if (parts.size >= 3) parts[2].toLongOrNull() ?: 0L else null,
        id = if (parts.size >= 4) parts[3].toLongOrNull() ?: 0L else null,
        points = if (parts.size >= 5) parts[4] else null,
        status = if (parts.size >= 6) parts[5].toIntOrNull() else null
    )
}
