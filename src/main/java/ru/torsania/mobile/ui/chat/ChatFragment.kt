/*
 * Shows the chat with one patient and lets the user send text, picked or captured media, and voice
 * recordings. onViewCreated must run first: it reads the patient from the arguments, binds the
 * views, creates ChatViewModel and wires its LiveData to the adapter, the toolbar and the loading
 * overlay. While the view is resumed it also listens to socket events. Media flows from the
 * chooser result into a copy in filesDir, which is then passed to viewModel.sendFile. Voice clips
 * are started by a long press on the mic button and stopped by a tap, then sent off the main
 * thread. Adapter callbacks either navigate with a Bundle or do their work on the IO dispatcher.
 */
package ru.torsania.mobile.ui.chat

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withResumed
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentChatBinding
import ru.torsania.mobile.model.doctor.doctorTitle
import ru.torsania.mobile.model.exam2.MediaTypeEnum
import ru.torsania.mobile.ui.chat.data.ExaminationMessage
import ru.torsania.mobile.ui.chat.data.SystemMessage
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.utils.BluetoothAudioRecorder
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.file.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ChatFragment : Fragment(R.layout.fragment_chat) , ChatAdapter.EventListener {

    /**
     * Request code passed to requestPermissions in startAudioRecord and matched again in
     * onRequestPermissionsResult.
     */
    private val REQUEST_RECORD_AURIO = 1001

    /**
     * Request code for the media chooser; the camera-bitmap branch of onActivityResult runs only
     * when this code and RESULT_OK both match.
     */
    private val CAPTURE_MEDIA_RESULT_CODE = 100

    /**
     * Bound to the fragment's view, so it is usable only while that view exists, from
     * onViewCreated onward.
     */
    private val binding: FragmentChatBinding by viewBinding(FragmentChatBinding::bind)

    /**
     * Scoped to the activity through activityViewModels, so fragments of the same activity share
     * one instance.
     */
    internal val bluetoothAudioRecorder : BluetoothAudioRecorder by activityViewModels()

    /**
     * Filled from the "patient" argument in onViewCreated; every click callback and coroutine
     * below reads it and assumes that has happened.
     */
    internal lateinit var patient: ItemPatient

    /**
     * Assigned from the binding in onViewCreated; its visibility is always the opposite of
     * chat_message_fab's in changeChatViewState.
     */
    var chat_message_mic_fab: View? = null

    var chat_message_fab: View? = null

    /**
     * Created in onViewCreated with ChatViewModelFactory and scoped to this fragment rather than
     * the activity.
     */
    internal lateinit var viewModel: ChatViewModel

    lateinit var inputEditText: EditText

    lateinit var attachFileImage: View

    lateinit var sendImage: View

    private lateinit var chatAdapter: ChatAdapter

    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onImageClicked(mediaFileId: Long) {
        // The target screen receives the media id under the "fileId" key; onVideoClicked uses the
        // same key.
        navigate(R.id.navigation_image, Bundle().apply { putLong("fileId", mediaFileId) })
    }

    override fun onVideoClicked(mediaFileId: Long) {
        navigate(R.id.navigation_video, Bundle().apply { putLong("fileId", mediaFileId) })
    }

    override fun onExaminationClicked(item: ExaminationMessage) {
        // Runs on the IO dispatcher, tied to the fragment's lifecycleScope, so the handler must
        // switch to Main itself before touching views.
        lifecycleScope.launch(Dispatchers.IO) { handleExaminationClicked(item) }
    }

    override fun onDoctorImageClicked() {
        // The doctor screen is given a copy of the patient rather than this fragment's instance.
        val bundle = Bundle().apply { this.putSerializable("patient", this@ChatFragment.patient.copy()) }
        navigate(R.id.navigation_doctor_details, bundle)
    }

    /**
     * Acts only when the system message carries a visitId. It fetches the patient's full visit
     * list and picks the visit whose id matches. If the response is unsuccessful, the body is null
     * or no visit matches, nothing happens. Exceptions are only logged.
     */
    override fun onSystemMessageClicked(item: SystemMessage) {

        if (item.visitId != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val response = App.instance.apiService.getVisitList(patient.patientId)
                    if (response.isSuccessful) {
                        val visits = response.body()
                        val linkedVisit = visits?.find { it.id == item.visitId }
                        if (linkedVisit != null) {
                            // Opening the visit details happens on the main thread, after the
                            // network call on IO has finished.
                            withContext(Dispatchers.Main) {
                                openVisitDetails(linkedVisit)
                            }
                        }
                    }
                } catch (error: Exception) {
                    FLog.d("Chat", "Visit details error: ${error.message}")
                }
            }
        }
    }

    override fun onAudioClicked(mediaId: Long) {
        lifecycleScope.launch(Dispatchers.IO) {
            playAudioFile(mediaId)
        }
    }   

    /**
     * Copies the body to the file in 4096-byte chunks until read returns -1; a 10000-byte body is
     * written as 4096, 4096 and 1808 bytes. Returns true after flushing. The inner catch turns
     * read and write IOExceptions into false, and the outer catch does the same for an IOException
     * thrown while closing the streams in finally.
     */
    internal fun writeResponseBodyToDisk(body: ResponseBody, futureStudioIconFile: File): Boolean {
        return try {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val fileReader = ByteArray(4096)

                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                outputStream = FileOutputStream(futureStudioIconFile)
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                }
                outputStream.flush()
                true
            } catch (e: IOException) {
                false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Builds a chooser whose main entry is image capture; video capture and a document picker
     * limited to the mimeTypes list are added as extra initial intents. Whichever the user picks
     * reports back to onActivityResult under CAPTURE_MEDIA_RESULT_CODE.
     */
    private fun actionTakeFile() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        val mimeTypes = arrayOf("video/mp4", "image/jpeg", "image/jpg", "image/png")
        val takeImageGalleryIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "file/*"
            action = Intent.ACTION_GET_CONTENT
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(
                Intent.EXTRA_MIME_TYPES,
                mimeTypes
            )
        }
        val intentSelector = Intent.createChooser(takePictureIntent, getString(R.string.capture_image_or_video))
        intentSelector.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            arrayOf(takeVideoIntent, takeImageGalleryIntent)
        )

        startActivityForResult(
            intentSelector,
            CAPTURE_MEDIA_RESULT_CODE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the audio request is handled, and only the first grant result counts; an empty
        // grant array, as on a cancelled dialog, counts as denied.
        when (requestCode) {
            REQUEST_RECORD_AURIO -> {
                var permissionToRecordAccepted = false
                permissionToRecordAccepted = if (grantResults.isNotEmpty()) {
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                } else {
                    false
                }

                if (!permissionToRecordAccepted) {
                    return
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A camera capture that returns only a thumbnail puts a Bitmap in the "data" extra. That
        // case goes to onActivityResultImage and returns, so it never reaches the URI branch.
        if (requestCode == CAPTURE_MEDIA_RESULT_CODE && resultCode == RESULT_OK) {
            val extraData = data?.extras?.get("data")
            if (extraData is Bitmap) {
                lifecycleScope.launch(Dispatchers.IO) { onActivityResultImage(data!!) }
                return
            }
        }
        // The URI branch does not check the request code or result code; any result carrying a
        // data URI is copied and possibly sent.
        if (data?.data != null) {
            val fileUri = data.data!!
            lifecycleScope.launch(Dispatchers.IO) {

                // If the content resolver gives no stream or the display name cannot be resolved,
                // the coroutine ends silently and no file is written.
                val inputStream =
                    requireActivity().contentResolver.openInputStream(
                        fileUri
                    ) ?: return@launch

                val displayName = FileUtils.getFileName(
                    requireContext(),
                    fileUri
                ) ?: return@launch

                // The extension is the part after the last dot, so "clip.v2.mp4" gives "mp4". A
                // name with no dot yields the whole name and falls through to the else branch of
                // the match below.
                val displayList =
                    displayName.split(".")

                val filesDir = requireActivity().filesDir
                // File(displayName).name keeps only the last path segment. The canonical-parent
                // check then requires the destination to sit directly in filesDir; otherwise the
                // stream is closed and nothing is written.
                val destFile =
                    File(filesDir, File(displayName).name)
                if (destFile.canonicalFile.parentFile != filesDir.canonicalFile) {
                    inputStream.close()
                    return@launch
                }

                // use closes the input stream once the copy is done, even if the copy throws.
                inputStream.use {
                    FileUtils.inputStreamToFile(
                        it, destFile
                    )
                }
                // The match is case-sensitive: "mp4" is sent as VIDEO with code 2,
                // "jpg"/"png"/"jpeg" as IMAGE with code 0. An upper-case "JPG" or any other
                // extension leaves the copied file unsent.
                when (displayList.last()) {
                    "mp4" -> viewModel.sendFile(
                        this@ChatFragment.patient.patientId, MediaTypeEnum.VIDEO.toString(),
                        destFile, 2
                    )
                    "jpg", "png", "jpeg" -> viewModel.sendFile(
                        this@ChatFragment.patient.patientId, MediaTypeEnum.IMAGE.toString(),
                        destFile, 0
                    )
                    else -> return@launch
                }
            }
        }
    }

    /**
     * Typing hides attach, send-image and mic and shows the send button; an empty field brings the
     * first three back. Called on every text change, including the setText("") after a send.
     */
    fun changeChatViewState() {
        val text = inputEditText.text
        if (text.isNotEmpty() && text.length > 0) {
            attachFileImage.visibility = View.GONE
            sendImage.visibility = View.GONE
            chat_message_mic_fab?.visibility = View.GONE
            chat_message_fab?.visibility = View.VISIBLE
        } else {
            attachFileImage.visibility = View.VISIBLE
            sendImage.visibility = View.VISIBLE
            chat_message_mic_fab?.visibility = View.VISIBLE
            chat_message_fab?.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shown and hidden by the sendMessageState observer below according to its loading flag.
        val layoutLoading = view.findViewById<View>(R.id.layout_upload_file)!!

        // Throws if the "patient" argument is missing or is not an ItemPatient, since the cast is
        // not nullable.
        this.patient = arguments?.getSerializable("patient") as ItemPatient

        this.inputEditText = view.findViewById<EditText>(R.id.chat_message_send_edit_text)!!

        this.chat_message_mic_fab = binding.chatMessageMicFab

        this.chat_message_fab = binding.chatMessageFab

        this.attachFileImage = view.findViewById<View>(R.id.chat_message_attach_image_view)!!

        this.sendImage = view.findViewById<View>(R.id.chat_message_sent_image_view)!!

        // The fragment is the adapter's EventListener, so row taps come back to the on*Clicked
        // methods above.
        this.chatAdapter = ChatAdapter(this)

        this.linearLayoutManager = LinearLayoutManager(requireContext())

        binding.chatRecyclerView.apply {
            this.hasFixedSize()
            this.layoutManager = this@ChatFragment.linearLayoutManager
            this.adapter = chatAdapter
        }

        inputEditText.setOnFocusChangeListener { view, b ->

        }

        var inputTextChanged = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                changeChatViewState()
            }
        }

        inputEditText.addTextChangedListener(inputTextChanged)

        // Clearing the field after sending fires the text watcher, which restores the attach and
        // mic controls.
        binding.chatMessageSentImageView.setOnClickListener {
            val message = this.inputEditText.text.toString()
            val userId = this.patient.patient.profile?.id ?: this.patient.patient.id
            this.viewModel.sendMessage(this.patient, message)
            this.inputEditText.setText("")
        }

        // Click listeners set above reference viewModel but only read it when tapped, by which
        // time this line has run; the observers below need it set first.
        this.viewModel = ViewModelProvider(this, ChatViewModelFactory()).get(ChatViewModel::class.java)

        // Marks the chat read on open and writes "unread" = 0 into the previous back-stack entry's
        // SavedStateHandle, where the previous screen can read it when it returns.
        this.viewModel.setMessagesAsRead(patient.patientId)

        val navBackStackEntry: NavBackStackEntry? = findNavController().previousBackStackEntry
        val savedStateHandle: SavedStateHandle? = navBackStackEntry?.savedStateHandle
        savedStateHandle?.set("unread", 0)

        // A toast appears only when contentIfNotHandled yields a String.
        this.viewModel.sendMessageState.observe(this.viewLifecycleOwner) { taskModel ->
            if (taskModel.message != null) {
                val message = taskModel.message?.contentIfNotHandled as? String
                if (message != null) {
                    Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
                }
            }
            if (taskModel.loading) {
                layoutLoading.visibility = View.VISIBLE
            } else {
                layoutLoading.visibility = View.GONE
            }
        }

        // A view holds a single focus listener, so this one replaces the empty one set earlier;
        // gaining focus marks the messages read again.
        this.inputEditText.setOnFocusChangeListener { view, b ->
            if (b) {
                this.viewModel.setMessagesAsRead(patient.patientId)
            }
        }

        binding.chatMessageAttachImageView.setOnClickListener {
            actionTakeFile()
        }

        binding.chatToolbarBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        Glide
            .with(requireContext())
            .load(R.drawable.ic_user_place_holder)
            .circleCrop()
            .into(binding.chatToolbarImageView)

        // Tints the button red and starts recording. Returning true consumes the long press, so
        // the click listener does not also fire on release.
        chat_message_mic_fab?.setOnLongClickListener(object: View.OnLongClickListener {

            override fun onLongClick(v: View?): Boolean {
                v?.setBackgroundTintList(ColorStateList.valueOf(this@ChatFragment.requireContext().getColor(R.color.color_fab_red)));
                return startAudioRecord()
            }

        });

        // Same send path as the send image view: the current text goes to sendMessage and the
        // field is cleared.
        chat_message_fab?.setOnClickListener(object: View.OnClickListener {

            override fun onClick(v: View?) {
                val message = this@ChatFragment.inputEditText.text.toString()
                val userId = this@ChatFragment.patient.patient.profile?.id ?: this@ChatFragment.patient.patient.id
                viewModel.sendMessage(this@ChatFragment.patient, message)
                inputEditText.setText("")
            }
        })

        // A tap ends recording: the button turns green and is deactivated. If stopAudioRecord
        // returns null nothing is sent; otherwise the file is sent on the IO dispatcher.
        chat_message_mic_fab?.setOnClickListener(object: View.OnClickListener {

            override fun onClick(v: View?) {
                v?.setBackgroundTintList(ColorStateList.valueOf(this@ChatFragment.requireContext().getColor(R.color.color_fab_green)));
                this@ChatFragment.chat_message_mic_fab?.setActivated(false);
                val value: File = VoiceRecordManager.stopAudioRecord() ?: return
                lifecycleScope.launch(Dispatchers.IO) {
                    sendAudioFile(value)
                }
            }

        });

        // Loads the history and, only when the patient has a doctorId, the doctor whose title
        // fills the toolbar.
        viewModel.getMessages(patient)
        val doctorIdOrNull = patient.patient.doctorId?.toLong();
        if (doctorIdOrNull != null) {
            viewModel.getDoctorById(doctorIdOrNull)
        }

        this.viewModel.doctorData.observe(this.viewLifecycleOwner) {
            it.data?.peekContent()?.let { doctor ->
                binding.chatToolbarTextView.text = doctor.doctorTitle()
            }
        }

        // Each new list replaces the adapter's contents and scrolls to the last index, so 25
        // messages scroll to position 24.
        this.viewModel.data.observe(this.viewLifecycleOwner) { messages ->
            this.chatAdapter.submitList(messages)
            this.linearLayoutManager.scrollToPosition(messages.size - 1)
        }

        lifecycleScope.launch {
            // observeSocketEvents starts each time the view reaches RESUMED and is cancelled when
            // it drops below, so socket updates are collected only while the chat is on screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                 observeSocketEvents()
            }
        }

        // Requests the message history over the socket on the IO dispatcher each time the view is
        // created, once it is resumed: the reply is only stored by the listener set up above.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.withResumed { }
            withContext(Dispatchers.IO) { App.instance.socketService.getMessageList(patient.patientId) }
        }
    }

    /**
     * Without RECORD_AUDIO it only asks for the permission and returns without recording, so the
     * user must long-press again after granting. Otherwise it marks the mic button activated and
     * starts recording through the activity. Every path returns true.
     */
    private fun startAudioRecord(): Boolean {

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AURIO); 
            return true;
        }

        this.chat_message_mic_fab?.setActivated(true)

        this.let { VoiceRecordManager.startAudioRecord(requireActivity()) }

        return true

    }
}
