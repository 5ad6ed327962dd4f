package ru.torsania.mobile.ui.visits

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentVisitsBinding
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.ui.base.BaseToolbarFragment
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.visits.adapter.VisitsAdapter
import ru.torsania.mobile.ui.visits.data.ItemVisit
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.websocket.WebSocketEvent

class VisitsFragment : BaseToolbarFragment(R.layout.fragment_visits),
    VisitsAdapter.EventListener {

    private val binding by viewBinding(FragmentVisitsBinding::bind)
    private lateinit var visitsViewModel: VisitsViewModel
    /**
     * Read once when the fragment is constructed, so a later change to the group settings does not
     * update the title until the fragment is recreated.
     */
    private val patientAreAnonymous =
        App.instance.userManager.doctorGroupSettings?.patientAreAnonymous ?: false
    private val visitsAdapter = VisitsAdapter(this)
    lateinit var patient: ItemPatient
    /**
     * Created in initViews before any call to setUnread; setUnread fails if called earlier.
     */
    private lateinit var badgeDrawable: BadgeDrawable

    companion object {
        private const val BUNDLE_PATIENT = "patient"

        fun bundle(patient: ItemPatient): Bundle {
            return bundleOf(
                BUNDLE_PATIENT to patient
            )
        }
    }

    override fun onBackImagePressed() {
        findNavController().popBackStack()
    }

    override fun onSettingsImagePressed() {
        val args = Bundle().apply {
            // A copy is sent so the target screen does not share this fragment's patient object.
            putSerializable("patient", patient.copy())
        }
        navigate(R.id.navigation_settings, args)
    }

    override fun onProfileClicked() {
        val args = Bundle().apply {
            putSerializable("patient", patient.copy())
        }
        navigate(R.id.patient_edit_fragment, args)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument must be present and be an ItemPatient; otherwise the cast throws and the
        // screen cannot open.
        patient = arguments?.getSerializable("patient") as ItemPatient
        val title = patient.patientTitle(patientAreAnonymous)
        super.setHomeIcon(R.drawable.ic_baseline_home_24)
        super.setupToolbar(
            showBackButton = true,
            showImageProfile = false,
            showSettings = true,
            showTitle = true,
            titleText = title,
            showSupport = true
        )

        initViews()
        initObservers()
    }

    private fun initViews() {

        binding.homeStartExaminationButton.visibility = View.VISIBLE
        binding.homeStartTestButton.visibility = View.VISIBLE

        binding.homeStartExaminationButton.setOnClickListener {
            navigate(
                R.id.action_navigation_home_to_navigation_examination_device_select,
                ExaminationSelectDeviceFragment.bundle(patient)
            )
        }


        visitsViewModel =
            ViewModelProvider(this)[VisitsViewModel::class.java]
        binding.homeVisitsRecyclerView.layoutManager =
            LinearLayoutManager(requireContext())
        binding.homeVisitsRecyclerView.adapter = visitsAdapter
        binding.homeVisitsRecyclerView.setHasFixedSize(true)

        binding.homeVisitSwipeToRefreshLayout.setOnRefreshListener {
            visitsViewModel.getData(patient)
            refreshQueueStatus()
        }

        badgeDrawable = BadgeDrawable.create(requireContext())
        val chatButtonTreeObserver = binding.homeChatButton.viewTreeObserver
        chatButtonTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Captured once when the listener object is created, while the fragment is still
            // attached, so onGlobalLayout does not call requireContext itself.
            val context = requireContext()
            override fun onGlobalLayout() {

                badgeDrawable.apply {
                    verticalOffset = 20
                    horizontalOffset = 15
                    backgroundColor = context.getColor(R.color.teal_700)
                }
                BadgeUtils.attachBadgeDrawable(
                    badgeDrawable,
                    binding.homeChatButton,
                    binding.homeChatLayout
                )
                // A null count is treated as zero, which hides the badge; the Long is narrowed to
                // Int for BadgeDrawable.
                val unreadMessages = patient.patient.unreadMessages ?: 0L
                setUnread(unreadMessages.toInt())
                // The listener is removed after its first run, so the badge is attached only once;
                // without this every layout pass would attach it again.
                binding.homeChatButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        binding.homeChatButton.setOnClickListener {
            openChat()
        }

        binding.homeStartTestButton.setOnClickListener {
            val args = Bundle().apply {
                putSerializable("patient", patient)
            }
            navigate(R.id.action_navigation_home_to_startFragment, args)
        }
    }

    /**
     * Loads the visits and queue status once, then keeps them current from socket events, returns
     * from later screens and upload completion.
     */
    private fun initObservers(): Job {
        visitsViewModel.data.observe(viewLifecycleOwner) {
            it.data?.let { data ->
                if (data.peekContent() as ArrayList<ItemVisit>? != null)
                    visitsAdapter.submitList(data.peekContent() as ArrayList<ItemVisit>)
            }
            // The refresh spinner follows the loading flag of every emission, including ones
            // without data.
            binding.homeVisitSwipeToRefreshLayout.isRefreshing = it.loading
            // Marks the message as handled; its text is not shown here
            it.message?.getContentIfNotHandled()
        }

        // The enabled state of the chat and test buttons follows isActive only when patients are
        // anonymous; otherwise they stay enabled.
        if (App.instance.userManager.patientsAreAnonymous()) {
            visitsViewModel.isActive.observe(viewLifecycleOwner) {
                binding.homeChatButton.isEnabled = it
                binding.homeStartTestButton.isEnabled = it
            }
        }


        visitsViewModel.getData(patient)
        refreshQueueStatus()
        lifecycleScope.launch {
            // Collection runs only while the view is resumed and restarts on each resume, so
            // socket events arriving in the background are not handled.
            viewLifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
                // distinctUntilChanged drops an event equal to the one just before it, so repeated
                // identical events trigger only one reload.
                App.instance.socketService.listenChanges().distinctUntilChanged()
                    .collect { event ->
                        when (event) {
                            is WebSocketEvent.MessageReceived -> {
                                visitsViewModel.getData(patient)
                                refreshUnreadCounter()
                                refreshQueueStatus()
                            }
                            else -> {}
                        }
                    }
            }
        }

        // Fires when a later screen writes "unread" into this entry's saved state on return; the
        // value itself is ignored and everything is reloaded.
        findNavController().currentBackStackEntry?.savedStateHandle
            ?.getLiveData<Int>("unread")?.observe(viewLifecycleOwner) {
                visitsViewModel.getData(patient)
                refreshUnreadCounter()
                refreshQueueStatus()
            }

        App.instance.uploadQueue.mediaUploadedState
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach {
                // The flag is reset after handling so the same upload does not refresh the queue
                // status again.
                if (it) {
                    refreshQueueStatus()
                    App.instance.uploadQueue.resetMediaUploadState()
                }
            }
            .launchIn(lifecycleScope)

        // The returned Job lets a caller cancel the internet-state collection; the other
        // collectors are not returned.
        return App.instance.internetState
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach {
                initInternetStatus(it)
            }
            .launchIn(lifecycleScope)
    }

    fun setUnread(number: Int) {
        // Zero or negative counts hide the badge instead of showing a number.
        if (number > 0) {
            badgeDrawable.apply {
                isVisible = true
                this.number = number
            }
        } else {
            badgeDrawable.isVisible = false
        }
    }

    fun refreshUnreadCounter() {
        // The network call runs on IO and the badge update switches back to Main; the scope is
        // tied to the view, so the work is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = App.instance.apiService.getPatient(patient.patientId)
                // An unsuccessful response leaves the badge unchanged.
                if (response.isSuccessful) {
                    withContext(Dispatchers.Main) {
                        val unreadMessages = response.body()?.unreadMessages ?: 0L
                        setUnread(unreadMessages.toInt())
                    }
                }
            } catch (e: Exception) {
                FLog.d("Refresh failed: ${e.message}")
            }
        }
    }

    fun refreshQueueStatus() = with(binding) {

        // The internet state is sampled before the counts are loaded, so the icon reflects the
        // state at the time of the call.
        val isConnectedToInternet = App.instance.internetState.value

        viewLifecycleOwner.lifecycleScope.launch {
            val examinations = ExaminationRepository.getExamCount().toInt()
            val values = ExaminationDataRepository.getExamDataCount().toInt()
            val messages = MessageRepository.unsentMessageCount().toInt()
            val status = getString(R.string.queue_status, examinations, values, messages)

            // The panel is shown only when at least one queue is non-empty; for example 0, 0 and 0
            // hides it, while 0, 2 and 0 shows it.
            if (examinations > 0 || values > 0 || messages > 0) {
                queueInfo.visibility = View.VISIBLE
                queueInfoStatus.text = status
            } else {
                queueInfo.visibility = View.GONE
            }

            initInternetStatus(isConnectedToInternet)
        }
    }

    private fun initInternetStatus(isConnectedToInternet: Boolean) {

        if (isConnectedToInternet) {
            binding.queueInfoStatus.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_wifi_on,
                0
            )
        } else {
            binding.queueInfoStatus.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_wifi_off,
                0
            )
        }
    }

    private fun openChat() {
        val args = Bundle().apply {
            putSerializable("patient", patient)
        }
        navigate(R.id.navigation_chat, args)
    }

    override fun onShowVisitDetailsClicked(item: ItemVisit) {
        val args = Bundle().apply {
            putSerializable("patient", patient)
            putSerializable("visit", item)
        }
        navigate(R.id.action_navigation_home_to_navigation_dialog, args)
    }

    override fun onButtonClicked(action: String) {
    }

    override fun onPatientUpdateclicked() {
        val args = Bundle().apply {
            putSerializable("patient", patient)
        }
        navigate(R.id.action_navigation_home_to_patient_edit_fragment, args)
    }

}
