/*
 * Runs the tutorial pages shown before an exam and then opens the exam screen that fits the exam's
 * media type. onViewCreated reads the exam and patient from the arguments and picks the pages by
 * exam id. It goes straight to the exam when the needed device is already connected. Otherwise an
 * adapter listener moves through the pages, starts Wi-Fi or Bluetooth connection waits, and
 * advances when the wait ends. During a wait, the current page's view holder shows a progress
 * layout, and its visibility is the only waiting flag that inProgress, hideProgressDialog and the
 * connection callbacks share. navigateToExam runs a battery check and may ask the user to confirm
 * before navigating.
 */
package ru.torsania.mobile.ui.examination_info

import android.app.AlertDialog
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnNextLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentInfoBinding
import ru.torsania.mobile.devices.BTHeadset
import ru.torsania.mobile.devices.Otoscope
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.MediaTypeEnum.AUDIO
import ru.torsania.mobile.model.exam2.MediaTypeEnum.IMAGE
import ru.torsania.mobile.model.exam2.MediaTypeEnum.VIDEO
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.complaint.QuestionsViewModel
import ru.torsania.mobile.ui.examination_audio.AudioExaminationPointsFragment
import ru.torsania.mobile.ui.examination_video.ExaminationVideoFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.connection.DialogUtility
import ru.torsania.mobile.utils.displayBatteryLevel
import ru.torsania.mobile.utils.layout_manager.NotScrollableLinearLayoutManager

class InfoFragment : Fragment(R.layout.fragment_info) {

    /**
     * Both lateinit fields are only set in onViewCreated, so every page helper below must run
     * after the view exists.
     */
    lateinit var examInfoDataSource: ExamInfoDataSource
    lateinit var linearLayoutManager: NotScrollableLinearLayoutManager
    /**
     * Holds the coroutine that waits for the headset. On success it cancels the timeout job in the
     * next field, and the cancel button cancels both.
     */
    var phonendoscopeConnectJob: Job? = null
    var phonendoscopeConnectCancelJob: Job? = null

    /**
     * Bound to the fragment's view, so it is only usable between onViewCreated and the view's
     * destruction.
     */
    private val binding by viewBinding(FragmentInfoBinding::bind)

    var clicked = false
    /**
     * Optional, and only passed on to the audio points screen.
     */
    private var appointedExam: Exam? = null


    companion object {

        private const val BUNDLE_PATIENT = "patient"
        private const val BUNDLE_EXAM = "exam"

        private const val BUNDLE_APPOINTED_EXAM = "appointed_exam"

        /**
         * onViewCreated reads the three values back under these same keys. Exam and patient are
         * required there, while the appointed exam may be null.
         */
        fun bundle(patient: ItemPatient, exam: ExamTypesItem, appointedExam: Exam? = null) =
            bundleOf(
                BUNDLE_PATIENT to patient,
                BUNDLE_EXAM to exam,
                BUNDLE_APPOINTED_EXAM to appointedExam
            )

        /**
         * Timeout after which checkPhonendoscopeStatus replaces the page text with connection
         * instructions.
         */
        const val PHONENDOSCOPE_CONNECT_DELAY: Long = 60000 // 1 minute
        /**
         * Poll period of checkPhonendoscopeIo, giving about sixty state checks within the timeout.
         */
        private const val PHONENDOSCOPE_CHECK_INTERVAL: Long = 1000
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle, so it only intercepts back presses
        // while the fragment is started. Each press asks before leaving.
        requireActivity().onBackPressedDispatcher.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Both buttons call prepareLog(true). Only OK disables the callback and
                    // leaves, while Cancel keeps the user on the tutorial.
                    val dialogUtility = DialogUtility.buildAlertDialog(
                        requireActivity(),
                        getString(R.string.cancel_examination),
                        getString(R.string.data_will_be_lost),
                        getString(android.R.string.ok),
                        { _, _ ->
                            App.instance.uploadQueue.prepareLog(true)
                            // Leaving is posted as a coroutine instead of called inside the dialog
                            // click handler; this callback is disabled first, so the dispatcher
                            // pops the screen instead of asking again.
                            isEnabled = false
                            viewLifecycleOwner.lifecycleScope.launch {
                                requireActivity().onBackPressed()
                            }
                        },
                        getString(android.R.string.cancel), { _, _ ->
                            App.instance.uploadQueue.prepareLog(true)
                        })
                    dialogUtility.show()
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        linearLayoutManager = NotScrollableLinearLayoutManager(requireContext())
        examInfoDataSource = ExamInfoDataSource(requireContext())

        // The cast is not a safe cast, so a bundle without an exam or patient fails here. The
        // appointed exam uses as? and may simply be null.
        val exam = arguments?.getSerializable(BUNDLE_EXAM) as ExamTypesItem
        val patient = arguments?.getSerializable(BUNDLE_PATIENT) as ItemPatient
        appointedExam = arguments?.getSerializable(BUNDLE_APPOINTED_EXAM) as? Exam


        FLog.d("InfoFragment", "onView arguments: $arguments")

        FLog.d("InfoFragment", "onView examId=${exam.examId}  id=${exam.id}")

        // A mutable copy, so that onSkipClicked can add this exam's id and write the whole set
        // back to userManager.
        val skippedTutorialSharedPref = App.instance.userManager.skippedTutorials.toMutableSet()
        val visitedTutorialsKey = exam.id.toString()
        // True when this exam's id is not among the skipped tutorials. The flag is handed to the
        // data source, which decides which pages it returns.
        val isTutorialVisited = !skippedTutorialSharedPref.contains(visitedTutorialsKey)

        // The page list, whose lastIndex decides when moving forward means starting the exam
        // instead of turning a page.
        val dataType = getDataByExamType(exam, isTutorialVisited)


        FLog.d("InfoFragment", "onView Otoscope state: ${App.instance.wifiUtility.connectionState.value}")
        FLog.d("InfoFragment", "onView BTHub state: ${App.instance.btHeadset.state}")

        // When the device for the exam's media type is already connected, the tutorial is skipped
        // at once. The rest of this method still runs on the view that is being left.
        if (exam.mediaType == AUDIO.toString() && App.instance.btHeadset.state == BTHeadset.BluetoothState.CONNECTED) {
            navigateToExam(exam, patient)
        } else if ((exam.mediaType == VIDEO.toString() || exam.mediaType == IMAGE.toString()) && App.instance.wifiUtility.isConnectedToWifi()) {
            navigateToExam(exam, patient)
        }


        val infoAdapter = InfoPageAdapter(object : InfoPageAdapter.EventListener {
            override fun navigateForward(position: Int) {
                clicked = true
                // Example: with three pages, forward from position 2 (the last index) opens the
                // exam, while forward from position 0 or 1 shows the next page.
                if (position == dataType.lastIndex) {
                    navigateToExam(exam, patient)
                } else {
                    navigateNextPage()
                }
            }

            override fun onSkipClicked() {
                // Remembered per exam id, so the next visit to this exam gets isTutorialVisited
                // false.
                skippedTutorialSharedPref.add(visitedTutorialsKey)
                App.instance.userManager.skippedTutorials = skippedTutorialSharedPref
                navigateToExam(exam, patient)
            }

            // The start button sits on the last page, so it goes the same way as moving forward
            // from the page shown.
            override fun onNextClicked() {
                navigateForward(linearLayoutManager.findFirstVisibleItemPosition())
            }

            override fun onActionButtonClicked(action: Int) {
                when (action) {
                    // Joined already (on the app's own try), the page has nothing to wait for.
                    ConstInfoActions.ACTION_CONNECT_TO_WIFI -> if (App.instance.wifiUtility.isConnectedToWifi()) navigateNextPage() else connectToWifi()
                    ConstInfoActions.ACTION_CHECK_FONENDOSCOP_STATUS -> checkPhonendoscopeStatus()
                }
            }

            // Cancelling a connection in progress stops waiting for the device and shows the page
            // again.
            override fun onActionCancelClicked(action: Int?) {
                phonendoscopeConnectJob?.cancel()
                phonendoscopeConnectCancelJob?.cancel()
                hideProgressDialog()
            }
        })

        with(binding) {
            // Pages only move through navigateNextPage and the snap helper, which snaps to one
            // page at a time.
            infoRecyclerView.apply {
                adapter = infoAdapter
                layoutManager = linearLayoutManager
                setHasFixedSize(true)
            }
            PagerSnapHelper().attachToRecyclerView(infoRecyclerView)
        }

        infoAdapter.submitList(dataType)

        // Runs in the fragment's scope. The questionnaire request goes first, and a failure is
        // only printed to FLog.pw when that writer exists, so the Wi-Fi collection below starts
        // whether the request succeeded or not.
        lifecycleScope.launch {
            runCatching {
                App.instance.apiService.getQuestionnaire(QuestionsViewModel.QuestionnaireType.TYPE_DECISION.value, exam.id)
            }.onFailure {
                FLog.pw?.let { pw -> it.printStackTrace(pw) }
            }

            // The view's lifecycle owner, not the view, is checked: a view kept for the exit after an
            // immediate navigation no longer has one.
            if (viewLifecycleOwnerLiveData.value != null) {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // Restarted on every resume. Each emitted state advances the page only if a
                    // wait is showing and Wi-Fi is connected, so state changes outside a wait are
                    // ignored.
                    App.instance.wifiUtility.connectionState.collect {
                        if (inProgress() && App.instance.wifiUtility.isConnectedToWifi()) {
                            hideProgressDialog()
                            navigateNextPage()
                        }
                    }
                }
            }
        }


        // Video exams start the Wi-Fi connection automatically each time the view resumes, without
        // waiting for a button press.
        if (exam.mediaType == VIDEO.toString()) {
            lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    connectToWifi()
                }
            }
        }

        binding.infoRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Percentage of pages seen, for example 4 pages with last visible index 1 gives (1
                // + 1) / 4 × 100 = 50.
                binding.infoProgressBar.progress = ((binding.infoRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1).toFloat().div(dataType.size).times(100).toInt()

                // The action of the first visible page decides the case, so reaching that page by
                // scrolling starts the headset check by itself.
                when ((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().let { dataType[it].action }) {
                    // phonendoscope connection page
                    112 -> {
                        checkPhonendoscopeStatus()
                    }
                }
            }
        })
    }

    private fun navigateToExam(exam: ExamTypesItem, patient: ItemPatient) {
        // Only the NUMBER and DOUBLE branches use this plain bundle. The device exams build their
        // own through the target fragments' bundle functions.
        val bundle = Bundle().apply {
            putSerializable(BUNDLE_EXAM, exam)
            putSerializable(BUNDLE_PATIENT, patient)
        }

        when (exam.mediaType) {
            AUDIO.toString() -> {
                // Headset levels: above 30 proceeds directly, 11 to 30 asks with OK and Cancel,
                // and 10 or less shows a dialog with no buttons. For example, level 25 gives the
                // continue warning with both buttons.
                val batteryParamOK = App.instance.btHeadset.batteryLevel.let { it > 30 }
                val batteryParamCritical = App.instance.btHeadset.batteryLevel.let { it <= 10 }
                val warningMessage = if (batteryParamCritical) {
                    getString(R.string.low_battery_error)
                } else if (!batteryParamOK) {
                    getString(R.string.phonendoscope_battery_level_is_low_continue)
                } else {
                    ""
                }
                // A level of -1 passes without any dialog, even though -1 also counts as critical,
                // because okAction becomes true.
                val workingWithoutBattery = App.instance.btHeadset.batteryLevel.let { it == -1 }
                confirmAction(requireContext(), warningMessage, batteryParamOK || workingWithoutBattery, !batteryParamCritical) {
                    navigate(
                        R.id.action_infoFragment_to_navigation_audio_points,
                        AudioExaminationPointsFragment.bundle(exam, patient, appointedExam)
                    )
                }
            }

            VIDEO.toString(), IMAGE.toString() -> {
                FLog.d("InfoFragment", "InfoPageAdapter, VIDEO/IMAGE ${exam.examId}")
                // The otoscope check has no critical level, so any low level, such as 20, gets a
                // dialog with OK and Cancel. A level of -1 or above 30 goes straight on.
                val otoscopeBatteryLevel = Otoscope.adcStatus.value
                FLog.d("InfoFragment", "Otoscope battery level $otoscopeBatteryLevel")
                val batteryParamOK = otoscopeBatteryLevel.let { it > 30 }
                val warningMessage = if (!batteryParamOK) {
                    getString(R.string.otoscope_battery_level_is_low_continue)
                } else {
                    ""
                }
                val workingWithoutBattery = otoscopeBatteryLevel.let { it == -1 }
                confirmAction(
                    requireContext(),
                    warningMessage,
                    batteryParamOK || workingWithoutBattery,
                    true
                ) {
                    navigate(
                        R.id.action_infoFragment_to_navigation_examination_video,
                        ExaminationVideoFragment.bundle(exam, patient)
                    )
                }
            }

            "NUMBER" -> {
                FLog.d("InfoFragment", "InfoPageAdapter, NUMBER ${exam.examId}")
                navigate(
                    R.id.action_infoFragment_to_navigation_examination_text,
                    bundle
                )
            }

            else -> {
                // Any other media type navigates only when the data type is DOUBLE. Otherwise this
                // call does nothing and the user stays on the tutorial.
                if (exam.dataType == "DOUBLE") {
                    navigate(
                        R.id.action_infoFragment_to_navigation_examination_text,
                        bundle
                    )
                }
            }
        }
    }

    private fun confirmAction(
        context: Context,
        message: String,
        okAction: Boolean,
        cancelAction: Boolean,
        action: Runnable
    ) {
        // When okAction is true, the action runs at once and no dialog appears.
        if (okAction) {
            action.run()
        } else {
            val builder = AlertDialog.Builder(context)
                .apply {
                    setIcon(android.R.drawable.ic_dialog_alert)
                    setMessage(message)
                }
            // Without cancelAction the dialog has no buttons at all, so it can only show the
            // message and be dismissed, and the action never runs.
            if (cancelAction) {
                builder.setPositiveButton(android.R.string.ok) { _, _ -> action.run() }
                builder.setNegativeButton(android.R.string.cancel, null)
            }
            builder.show()
        }
    }

    /**
     * Only reports a problem. The current page and any progress layout stay as they are.
     */
    private fun showErrorDialog(text: String) {
        DialogUtility.buildAlertDialog(
            requireActivity(),
            "",
            text,
            getString(android.R.string.ok),
            { _, _ ->
                App.instance.uploadQueue.prepareLog(true)
            })?.show()
    }

    private fun showErrorDialogForExam(text: String) {
        DialogUtility.buildAlertDialog(
            requireActivity(),
            "",
            text,
            getString(android.R.string.ok),
            { _, _ ->
                App.instance.uploadQueue.prepareLog(true)
                viewLifecycleOwner.lifecycleScope.launch {
                    requireActivity().onBackPressed()
                }
            })?.show()
    }

    /**
     * Jumps one page past the first visible one without animation, for example from page 1 to page
     * 2.
     */
    private fun navigateNextPage() {
        val finalPosition =
            linearLayoutManager.findFirstVisibleItemPosition() + 1
        linearLayoutManager.scrollToPosition(finalPosition)

    }

    /**
     * Swaps the page's description and buttons for the progress layout. That visibility is what
     * inProgress later reads as the waiting state.
     */
    private fun showProgressDialog() {
        val currentPosition = linearLayoutManager.findFirstVisibleItemPosition()
        // On the first resume the pages are not laid out yet, so the progress waits for the layout.
        val currentLayout =
            binding.infoRecyclerView.findViewHolderForAdapterPosition(currentPosition)
                    as? InfoPageViewHolder ?: return binding.infoRecyclerView.doOnNextLayout { showProgressDialog() }
        with(currentLayout.binding) {
            infoPageDescriptionTextView.visibility = View.GONE
            bottomActionsLayout.visibility = View.GONE
            bottomProgressLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Returns false when the current page's view holder is not laid out, so callbacks then treat
     * the wait as over.
     */
    private fun inProgress(): Boolean {
        val currentPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val currentLayout =
            binding.infoRecyclerView.findViewHolderForAdapterPosition(currentPosition)
        if (currentLayout != null) {
            with((currentLayout as InfoPageViewHolder).binding) {
                return (bottomProgressLayout.visibility == View.VISIBLE)
            }
        }
        return false
    }

    /**
     * Reverses showProgressDialog on the current page. It is called when a wait succeeds or is
     * cancelled.
     */
    private fun hideProgressDialog() {
        val currentPosition = linearLayoutManager.findFirstVisibleItemPosition()
        if (currentPosition != RecyclerView.NO_POSITION) {
            val currentLayout =
                binding.infoRecyclerView.findViewHolderForAdapterPosition(currentPosition)
                        as InfoPageViewHolder

            with(currentLayout.binding) {
                infoPageDescriptionTextView.visibility = View.VISIBLE
                bottomActionsLayout.visibility = View.VISIBLE
                bottomProgressLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Rewrites the current page's title and description as connection help. It leaves the progress
     * layout visible, so a connection that arrives later still advances the page.
     */
    private fun showError() {
        val currentPosition = linearLayoutManager.findFirstVisibleItemPosition()
        if (currentPosition != RecyclerView.NO_POSITION) {
            val currentLayout =
                binding.infoRecyclerView.findViewHolderForAdapterPosition(currentPosition)
                        as InfoPageViewHolder

            with(currentLayout.binding) {
                infoPageTitleTextView.visibility = View.VISIBLE
                infoPageTitleTextView.text =
                    requireContext().getString(R.string.connection_problems)
                infoPageDescriptionTextView.visibility = View.VISIBLE
                infoPageDescriptionTextView.text = HtmlCompat.fromHtml(
                    requireContext().getString(R.string.detailed_connection_instructions),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }
        }
    }

    /**
     * Chooses the tutorial pages by exam id. The pulse pages ignore the tutorial flag, and an
     * unknown id gets common video pages for video exams or an empty list otherwise.
     */
    private fun getDataByExamType(
        examType: ExamTypesItem,
        isTutorialVisited: Boolean
    ): List<ItemInfo> {
        return when (examType.id) {
            // Проверка на легкие
            1L -> {
                examInfoDataSource.getPhendoscope(getString(R.string.exam_description_lungs_final), isTutorialVisited)
            }

            // Проверка на сердце
            2L -> {
                examInfoDataSource.getPhendoscope(getString(R.string.exam_description_heart_final), isTutorialVisited)
            }

            // Проверка на уши
            3L -> {
                examInfoDataSource.getOtoscopeEars(isTutorialVisited)
            }

            // Проверка на нос
            4L -> {
                examInfoDataSource.getOtoscopeNose(isTutorialVisited)
            }

            // Проверка на горло
            5L -> {
                examInfoDataSource.getOtoscopeThroat(isTutorialVisited)
            }

            // Пульс
            6L -> {
                examInfoDataSource.getPulse()
            }

            // Глаза
            7L -> {
                examInfoDataSource.getEyes(isTutorialVisited)
            }

            // 8 id - Фонендоскоп
            8L -> {
                examInfoDataSource.getPhendoscope("", isTutorialVisited)
            }

            else -> {
                if (examType.mediaType == VIDEO.toString()) {
                    examInfoDataSource.getCommonVideo()
                } else {
                    mutableListOf()
                }
            }
        }
    }

    private fun checkPhonendoscopeStatus() {
        // Checks run in order: Bluetooth first, then location. Each failure shows its own dialog
        // and starts no wait.
        if (App.instance.btHeadset.isBluetoothEnabled()) {
            // bluetooth on so if location not on we show it
            val locManager = requireActivity().applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (locManager.isLocationEnabled) {
                // Starts two coroutines in the view's scope: one waits for the headset to connect,
                // and one shows the timeout error. Both end when the view is destroyed.
                showProgressDialog()
                phonendoscopeConnectJob = viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        checkPhonendoscopeIo()
                    }
                    // Advances only if the progress is still showing, so a wait that the user
                    // cancelled in the meantime does not move the page.
                    if (inProgress()) {
                        hideProgressDialog()
                        phonendoscopeConnectCancelJob?.cancel()
                        // Shows the headset's battery level before turning to the next page.
                        binding.infoIndicatorTextView.text =
                            displayBatteryLevel(App.instance.btHeadset.batteryLevel)
                        navigateNextPage()
                    }
                }

                // simple timeout when we get no response after 1 minute
                phonendoscopeConnectCancelJob = viewLifecycleOwner.lifecycleScope.launch {
                    delay(PHONENDOSCOPE_CONNECT_DELAY)
                    showError()
                }
            } else {
                requireActivity().runOnUiThread {
                    showErrorDialog(getString(R.string.location_services_not_enabled))
                }
            }
        } else {
            requireActivity().runOnUiThread {
                showErrorDialog(getString(R.string.bt_not_enabled))
            }
        }
    }

    /**
     * Asks the headset to connect and waits on the IO dispatcher until it reports connected. The
     * caller's timeout job shows the error when this takes longer than a minute.
     */
    private suspend fun checkPhonendoscopeIo() {
        // The loop has no exit of its own. It ends when the headset reports connected or when the
        // job is cancelled during a delay.
        App.instance.btHeadset.setupBT()
        while (App.instance.btHeadset.state != BTHeadset.BluetoothState.CONNECTED) {
            delay(PHONENDOSCOPE_CHECK_INTERVAL)
        }
    }

    /**
     * Only starts the connection and shows the progress. Success is detected by the
     * connectionState collector in onViewCreated, which hides the progress and advances.
     */
    fun connectToWifi() {
        val wifiMgr = requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wifiMgr.isWifiEnabled) {
            if (!App.instance.userManager.companionDeviceManagerSupported()) {
                // without the companion device manager location services are required
                val locManager =
                    requireActivity().applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (locManager.isLocationEnabled) {
                    showProgressDialog()
                    App.instance.wifiUtility.connectToWifi()
                } else {
                    requireActivity().runOnUiThread {
                        showErrorDialog(getString(R.string.location_services_not_enabled))
                    }
                }
            } else {
                // location isn't needed when the companion device manager is used
                showProgressDialog()
                App.instance.wifiUtility.connectToWifi()
            }
        } else {
            // Wi-Fi that is switched off shows a dialog, and no progress layout is shown.
            requireActivity().runOnUiThread {
                showErrorDialog(getString(R.string.wifi_not_enabled))
            }
        }
    }
}
