/*
 * Runs the settings screen: a menu list supplied by SettingsViewModel, a manual upload button and
 * a status line showing pending upload counts. Row taps and long presses come back through
 * SettingsAdapter.EventListener and are dispatched by the id constants. The upload queue on
 * App.instance is shared state: the button starts processQueue, and each queueStatus emission
 * re-reads the repository counts to redraw the status text and switch between the button and the
 * progress bar. Logout asks for confirmation, runs viewModel.logout, then deletes stored media
 * files, clears the database and restarts MainActivity in a fresh task.
 */
package ru.torsania.mobile.ui.settings

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.torsania.mobile.R
import ru.torsania.mobile.api.QueueStatus
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentSettingsBinding
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.ui.MainActivity
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.openUrl
import ru.torsania.mobile.ui.base.BaseToolbarFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.openSupportChat
import ru.torsania.mobile.utils.connection.DialogUtility

class SettingsFragment : BaseToolbarFragment(R.layout.fragment_settings), SettingsAdapter.EventListener {

    /**
     * These ids are the values compared in onItemSelected and onItemHold; any other id reaching
     * those methods does nothing.
     */
    companion object {
        const val ID_INSTRUCTION = 1
        const val ID_SUPPORT = 2
        const val ID_NOTIFICATIONS = 3
        const val ID_CHANGE_PASSWORD = 4
        const val ID_LOGOUT = 5
        const val ID_SEND_LOG = 6

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    private val binding: FragmentSettingsBinding by viewBinding(FragmentSettingsBinding::bind)
    private lateinit var viewModel: SettingsViewModel
    /**
     * Built once per fragment instance with the fragment as its listener, so a recreated view
     * reattaches the same adapter.
     */
    private val settingsAdapter = SettingsAdapter(this)
    /**
     * Kept so that onItemSelected can ignore a repeated logout tap while the confirmation is still
     * showing.
     */
    var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained in onCreate, which runs before onViewCreated, so viewModel is set when
        // initObserveData uses it.
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
    }

    override fun onBackImagePressed() {
        navigate(R.id.action_navigation_settings_to_home)
    }

    override fun onSettingsImagePressed() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.setupToolbar(true, false, false, true, getString(R.string.title_settings), false)

        binding.apply {
            settingsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            settingsRecyclerView.adapter = settingsAdapter
            settingsRecyclerView.setHasFixedSize(true)
        }

        binding.btnSendData.setOnClickListener {
            // The connection state is read once at tap time; when offline, only a toast is shown
            // and the queue is not touched.
            val isInternetAvailable = App.instance.internetState.value
            if (isInternetAvailable) {
                lifecycleScope.launch {
                    // The callback is empty, so this click changes no views itself; the progress
                    // bar and the button react through the queueStatus collector in
                    // initObserveData.
                    App.instance.uploadQueue.processQueue(false) {}
                }
            } else {
                Toast.makeText(requireContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
            }
        }

        initObserveData()
    }

    private fun initObserveData(): Job = with(binding) {
        // Tied to viewLifecycleOwner, so list updates stop when the view is destroyed even if the
        // fragment lives on.
        viewModel.subscribeToData().observe(viewLifecycleOwner) {
            settingsAdapter.submitList(it)
        }

        // Each queue status emission re-reads the pending exam, exam-data and unsent-message
        // counts, so the status line reflects the state after each queue step. Collection uses the
        // view's lifecycleScope, not the fragment's.
        App.instance.uploadQueue.queueStatus.onEach { status ->
            // Сначала скрываем прогресс-бар
            progressBarSendData.visibility = View.GONE

            // Получаем количество данных
            val examCount = ExaminationRepository.getExamCount()
            val dataTextCount = ExaminationDataRepository.getExamDataCount()
            val messageCount = MessageRepository.unsentMessageCount()

            // Проверяем, есть ли данные для отправки
            val isDataUploaded = examCount == 0 && dataTextCount == 0 && messageCount == 0

            // Получаем статус интернет-соединения
            val isInternetAvailable = App.instance.internetState.value

            // Формируем строку с версией и статусом очереди
            txtVersionAndStatus.text = "2.1.546-DEBUG-c7932e5\n" +
                    getString(R.string.queue_status, examCount, dataTextCount, messageCount)

            // Started and InProcess show the progress bar and hide the button. NotStarted and
            // Finished, the latter matched by equality rather than type, leave the bar hidden and
            // show the button only when something is pending and the device is online. For
            // example, counts 0, 2, 0 while online make isDataUploaded false, so the button
            // appears; counts 0, 0, 0 hide it.
            when (status) {
                is QueueStatus.Started, is QueueStatus.InProcess -> {
                    progressBarSendData.visibility = View.VISIBLE
                    btnSendData.visibility = View.GONE
                }
                is QueueStatus.NotStarted, QueueStatus.Finished -> {
                    val showSendButton = !isDataUploaded && isInternetAvailable
                    btnSendData.visibility = if (showSendButton) View.VISIBLE else View.GONE
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onProfileClicked() {}

    override fun onPatientClicked(item: ItemPatient) {}

    override fun onItemSelected(id: Int) {
        when (id) {
            ID_INSTRUCTION -> {
                openUrl(requireContext(), "https://manual-host.example/doc/Manual.pdf")
            }
            ID_SUPPORT -> {
                openSupportChat(requireContext())
            }
            ID_NOTIFICATIONS -> {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", requireContext().packageName)
                requireContext().startActivity(intent)
            }
            ID_CHANGE_PASSWORD -> {
                navigate(R.id.action_navigation_settings_to_navigation_password_change)
            }
            ID_LOGOUT -> {
                // Returns early rather than stacking a second dialog over the one already open.
                if (dialog?.isShowing == true) return
                lifecycleScope.launch {

                    // Counted inside the coroutine before the dialog is built; with zero media the
                    // first message argument is null.
                    val mediaCount = MediaRepository.listMedia().size

                    val messages = when (mediaCount > 0) {
                        true -> requireActivity().getString(R.string.non_delivered_exams, mediaCount)
                        else -> null
                    }

                    dialog = DialogUtility.buildAlertDialog(
                        requireActivity(),
                        messages,
                        getString(R.string.non_delivered_exams_will_be_deleted) + '\n' +
                                getString(R.string.are_you_sure_logout),
                        getString(R.string.logout),
                        positiveButtonListener = { _, _->
                            binding.settingsRecyclerView.isEnabled = false
                            viewModel.logout {
                                // Runs only after viewModel.logout invokes its callback, and on
                                // the IO dispatcher because it deletes files and clears tables.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    val media = MediaRepository.listMedia()
                                    media.forEach {
                                        // A file that is already gone is skipped, so the loop
                                        // continues and the tables are still cleared.
                                        Files.deleteIfExists(Paths.get(it.path))
                                    }
                                    // Comes after the file loop, so the media paths are used
                                    // before the tables are emptied.
                                    App.instance.db.clearAllTables()
                                    // Starting an activity needs the main thread, hence the switch
                                    // back from IO.
                                    withContext(Dispatchers.Main){
                                        val intent = Intent(requireActivity(), MainActivity::class.java)
                                        startActivity(intent)
                                        // finishAffinity closes every activity in this task, so
                                        // the new MainActivity starts without the old back stack.
                                        requireActivity().finishAffinity()
                                    }
                                }
                            }
                        },
                        negativeButtonText = getString(android.R.string.cancel),
                        negativeButtonListener = { _, _ -> })

                    // Shown from the coroutine once the media count has been read, which is why
                    // the dialog is assigned here rather than built synchronously.
                    dialog?.show()
                }
            }
            ID_SEND_LOG -> {
                // prepareLog runs in the view's scope, while navigation happens at once without
                // waiting for it.
                viewLifecycleOwner.lifecycleScope.launch {
                    App.instance.uploadQueue.prepareLog(true)
                }
                navigate(R.id.action_navigation_settings_to_home)
            }
        }
    }

    /**
     * Reached only from a long press; a null log path means nothing is shared.
     */
    private fun shareLog() {
        val logPath = App.instance.uploadQueue.prepareLog(false)
        logPath?.let {
            // The authority string has to match a FileProvider declared for the app, and
            // getUriForFile throws IllegalArgumentException for a file outside that provider's
            // configured paths.
            val uri = FileProvider.getUriForFile(App.instance, "ru.torsania.mobile.debug.provider", it)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "*/*"
            // Grants the receiving app read access to the content URI, which it could not open
            // otherwise.
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    null
                )
            )
        }
    }

    /**
     * Returning true marks the long press as handled; only ID_SEND_LOG is handled, and every other
     * id returns false.
     */
    override fun onItemHold(id: Int): Boolean {
        if (id == ID_SEND_LOG) {
            shareLog()
            return true
        }

        return false
    }
}
