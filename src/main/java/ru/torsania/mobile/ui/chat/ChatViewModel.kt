/*
 * Backs a patient chat screen. It loads a patient's messages from ChatRepository, converts them to
 * Messageable items and publishes them through data. It sends text messages and media files,
 * reporting progress and errors through sendMessageState, and it fetches doctor details into
 * doctorData. submitMessages records the newest unread doctor message id, and setMessagesAsRead
 * uses that id. Once read-marking has been requested, each later submitMessages pass sends the
 * request again, so newer messages are marked too.
 */
package ru.torsania.mobile.ui.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.doctor.ResponseDoctorDetails
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.ui.chat.data.Messageable
import ru.torsania.mobile.ui.chat.data.ItemMessage
import ru.torsania.mobile.ui.chat.repository.ChatRepository
import ru.torsania.mobile.ui.chat.repository.FileRepository
import ru.torsania.mobile.ui.examination_select_type.data.ProvisionDataSource
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.DataState

class ChatViewModel(
        internal val repository: ChatRepository,
) : ViewModel() {

  /**
   * Id of the last unread message not written by us, as seen in list order by submitMessages. It
   * is not cleared when a pass finds no such message, so it keeps the older value.
   */
  private var lastByDoctorMessageId: Long? = null
  /**
   * Set by setMessagesAsRead and consumed by the next submitMessages, which resets it and calls
   * setMessagesAsRead again; that call sets it once more.
   */
  private var requestSetMessageAsRead = false

  private val fileRepository: FileRepository = FileRepository()

  val data: MutableLiveData<List<Messageable>> = MutableLiveData()

  val sendMessageState: MutableLiveData<DataState<Boolean>> = MutableLiveData()

  val doctorData = MutableLiveData<DataState<ResponseDoctorDetails>>()

  fun setMessagesAsRead(patientId: Long) {
    viewModelScope.launch {
      requestSetMessageAsRead = true
      // Before any submitMessages pass has recorded an id, only the flag takes effect.
      lastByDoctorMessageId?.let { repository.setMessagesAsRead(it, patientId) }
    }
  }

  internal suspend fun submitMessages(
          patient: ItemPatient,
          patientId: Long,
          messageList: Array<ResponseMessage>
  ) {
    // Messages for a patient other than the one shown are ignored.
    if (patient.patientId != patientId) return

    val examTypes = withContext(Dispatchers.IO) { ProvisionDataSource.getData() }

    val messages: List<Messageable> = messageList

            .filter { it.patientId == patient.patientId }
            .map {
              // Explicit false comparisons mean a null isOurs or isRead never updates the id. For
              // unread doctor messages with ids 5 then 9, the id ends as 9.
              if (it.isOurs == false) {
                if (it.isRead == false) {
                  lastByDoctorMessageId = it.id
                }
              }
              // The exam types loaded above on the IO dispatcher are passed to each conversion.
              it.toMessage(patient, examTypes)
            }

    if (requestSetMessageAsRead) {
      requestSetMessageAsRead = false
      setMessagesAsRead(patientId)
    }

    // This replaces the whole list rather than appending to it.
    data.postValue(messages)
  }

  suspend fun onMessageReceived(
          patient: ItemPatient,
          patientId: Long,
          responseMessage: ResponseMessage
  ) {
    // This only persists the message and does not touch data. A missing id, sendDate or message
    // throws NullPointerException, and null flags are stored as false.
    MessageRepository.createOrUpdateMessage(
            keyRemoteId = responseMessage.id!!,
            timestamp = responseMessage.sendDate!!,
            patientId = patientId,
            visitId = responseMessage.visitId,
            isPatient = responseMessage.isOurs ?: false,
            isRead = responseMessage.isRead ?: false,
            isSystem = responseMessage.isSystem ?: false,
            message = responseMessage.message!!
    )
  }

  fun getMessages(patient: ItemPatient, visitId: Long? = null) {
    viewModelScope.launch {
      val messages = repository.getMessages(patient.patientId)

      viewModelScope.launch { submitMessages(patient, patient.patientId, messages.toTypedArray()) }
    }
  }

  fun sendMessage(patient: ItemPatient, message: String) {
    viewModelScope.launch {
      // Only an empty string is skipped, so whitespace-only text is still sent.
      if (message.isEmpty()) return@launch

      sendMessageState.postValue(DataState.loading(true))

      // If the repository returns anything other than ItemMessage, the cast throws. Nothing here
      // catches it, so no data state is posted.
      val itemMessage = repository.createMessage(patient, message) as ItemMessage

      submitMessage(itemMessage)
      sendMessageState.postValue(DataState.data(true))
    }
  }

  internal fun submitMessage(itemMessage: Messageable) {
    // Appends to a copy of the current list, or to a new list if none has been set yet.
    val chatMessages = data.value?.toMutableList() ?: mutableListOf<Messageable>()
    chatMessages.add(itemMessage)
    data.postValue(chatMessages)
  }

  suspend fun sendFile(
          patientID: Long,
          mediaType: String,
          file: File,
          MEDIA_FILE_ID: Long,
          fps: Double = 0.0
  ) {
    sendMessageState.postValue(DataState.loading(true))
    try {
      // The server entry is created first, its media id is used to store the file chunks, and then
      // a chat message referencing that media is created.
      val requestAddMedia =
              repository.addDocument(
                      documentTypeId = 1,
                      mediaType = mediaType,
                      patientId = patientID
              )

      if (!requestAddMedia.isSuccessful()) {
        sendMessageState.postValue(
                DataState.error(
                        App.getInstance()
                                .applicationContext
                                .getString(R.string.file_is_not_saved)
                )
        )
        return
      }
      // A missing body or media id returns without posting any further state.
      val mediaId = requestAddMedia.body()?.media?.id ?: return

      MediaRepository.insertMediaWithChunks(null, file, fps, fileID = mediaId)

      val message = repository.createMessage(patientID, mediaId, MEDIA_FILE_ID) as Messageable?
      if (message != null) {
        submitMessage(message)
        sendMessageState.postValue(DataState.data(true))
        return
      } else {
        sendMessageState.postValue(
                DataState.error(
                        App.getInstance()
                                .applicationContext
                                .getString(R.string.message_not_sent)
                )
        )
        return
      }
    } catch (e: Exception) {
      // e.message may be null, in which case the error text becomes "null".
      sendMessageState.postValue(DataState.error(e.message.toString()))
    }
  }

  fun getDoctorById(doctorID: Long) {
    // Loading is posted before the request starts. Both an unsuccessful response and an exception
    // post an error with empty text.
    doctorData.postValue(DataState.loading(true))
    viewModelScope.launch {
      try {
        val result = App.getInstance().apiService.getDoctorById(doctorID)
        if (result.isSuccessful())
                doctorData.postValue(DataState.data(result.body())) else doctorData.postValue(DataState.error(""))
      } catch (e: Exception) {
        doctorData.postValue(DataState.error(""))
      }
    }
  }
}
