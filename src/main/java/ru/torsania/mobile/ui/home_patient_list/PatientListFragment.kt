/*
 * Shows the local patient list and turns list events into navigation, dialogs and patient
 * creation. refreshData reads patients from PatientRepository for the current search text, adjusts
 * each entry's confirm flag for the connection state and submits the list to PatientListAdapter.
 * An empty local result for a 12-character query instead starts a remote identity lookup, and
 * handlePatientInfo later fills the add-patient card from it. Selecting a patient may start a
 * remote check whose result handlePatientCheck turns into a create alert or a confirm dialog.
 * patientItems, currentSelectedPatient and refreshJob are shared mutable state, and every
 * collector runs only while the view is RESUMED.
 */
package ru.torsania.mobile.ui.home_patient_list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import name.valery1707.kazPersonId.PersonIdUtils
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.app.DiskSpaceChecker
import ru.torsania.mobile.databinding.FragmentHomeBinding
import ru.torsania.mobile.model.patient.PersonResponse
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.ui.AudioManagerState
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.base.BaseToolbarFragment
import ru.torsania.mobile.ui.patient_add.AddPatientViewModel
import ru.torsania.mobile.ui.patient_details.PatientDetailsView
import ru.torsania.mobile.ui.permission.view_model.RequestPermissionViewModel
import ru.torsania.mobile.ui.visits.VisitsFragment
import ru.torsania.mobile.utils.BluetoothAudioRecorder
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.KeyboardUtility
import ru.torsania.mobile.utils.connection.DialogUtility
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

/**
 * Screen that receives row events from PatientListAdapter and confirmation results from
 * PatientConfirmDialogFragment, which it registers itself with in onConfirmPatientClicked.
 */
class PatientListFragment : BaseToolbarFragment(R.layout.fragment_home), PatientListAdapter.EventListener,
    PatientConfirmDialogFragment.PatientConfirmationListener {

    /**
     * Activity-scoped, so its creation state is shared with other fragments of the same activity;
     * the observer in initObservers reacts to patients created here or elsewhere.
     */
    private val addPatientListViewModel: AddPatientViewModel by activityViewModels()
    /**
     * Fragment-scoped; internal, so code outside this class in the module can reach it.
     */
    internal val viewModel: PatientListViewModel by viewModels { MainViewModelFactory() }
    private val requestPermissionViewModel: RequestPermissionViewModel by viewModels()
    private val diskSpaceChecker: DiskSpaceChecker by activityViewModels()
    /**
     * Usable only while the view exists; every coroutine that touches it runs in a view-lifecycle
     * scope.
     */
    private val binding: FragmentHomeBinding by viewBinding(FragmentHomeBinding::bind)
    private val audioManagerState: AudioManagerState by activityViewModels()
    private val bluetoothAudioRecorder: BluetoothAudioRecorder by activityViewModels()
    /**
     * Assigned in initViews, which onViewCreated calls before initObservers and initData, so later
     * uses find it set.
     */
    private lateinit var patientAdapter: PatientListAdapter

    /**
     * The last local read. Entries are nullable because an entry without patientEntry maps to
     * null. Every read and updateDataByInternetConnectionState replace it as a whole.
     */
    private var patientItems = listOf<ItemPatient?>()
    // The running local read; a newer refreshData cancels it so an older list can't land last.
    private var refreshJob: Job? = null
    /**
     * Read once when the fragment is constructed; used here only to build the log title of a
     * created patient.
     */
    private val patientAreAnonymous = App.getInstance().userManager.doctorGroupSettings
        ?.patientAreAnonymous ?: false
    /**
     * Set by onPatientSelected and cleared by openPatientDetails; the check-result paths use it to
     * pick the row that the alert or confirm dialog is about.
     */
    private var currentSelectedPatient: ItemPatient? = null

    /**
     * Enabled from the start, so back on this screen finishes the activity instead of popping the
     * back stack.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Close the activity when back press is pressed
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter built in initViews must exist before the observers and the first data load
        // submit lists to it.
        initViews()
        initObservers()
        initData()
    }

    private fun initData() {
        // A null query becomes an empty string, which loads the whole local list at once;
        // getPatientList then asks the view model for the remote list.
        refreshData(null)
        viewModel.getPatientList()
        requestPermissionViewModel.initData(requireContext())
        // Resumes streaming only when the Bluetooth recorder is neither recording nor streaming,
        // so an active session is not interrupted.
        startAudioStreaming()
    }

    private fun startAudioStreaming() {
        if (!bluetoothAudioRecorder.isRecordingOrStreaming())
            audioManagerState.resumeAudioStreaming(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume with three callbacks: a low-space alert, a critical-space alert and
        // a log line when space is sufficient.
        diskSpaceChecker.checkSpace(
            {
                // buildAlertDialog can return null, so show is called only through a safe call.
                DialogUtility.buildAlertDialog(
                    activity = requireActivity(),
                    title = getString(R.string.low_disk_space_title),
                    message = getString(R.string.low_disk_space_text)
                )?.show()
            },
            {
                DialogUtility.buildAlertDialog(
                    activity = requireActivity(),
                    title = getString(R.string.low_disk_space_title),
                    message = getString(R.string.low_disk_space_critical_text)
                )?.show()
            },
            {
                FLog.d("Disk space is ok")
            }
        )
    }

    private fun initViews() = with(binding) {
        setupToolbar(showBackButton = false, showImageProfile = false, showSettings = true, showTitle = true, titleText = getString(R.string.patient_list), showSupport = true)
        patientAdapter = PatientListAdapter(this@PatientListFragment)
        homeRecyclerView.apply {
            this.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = patientAdapter
            setHasFixedSize(true)
        }
        // Registered after the adapter is set on the RecyclerView, because it is looked up through
        // homeRecyclerView.adapter.
        homeRecyclerView.adapter?.registerAdapterDataObserver(ScrollToInsertedObserver(binding))

        homeVisitSwipeToRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh hides any pending add-patient card before asking the view model for
            // the remote list again.
            addPatientContainer.root.isVisible = false
            viewModel.getPatientList()
        }
        // Anonymous-patient groups get the search box and no add button; other groups get the add
        // button and no search box.
        if (App.getInstance().userManager.patientsAreAnonymous()) {
            searchBoxContainer.root.isVisible = true
            addPatientButton.isVisible = false
        } else {
            searchBoxContainer.root.isGone = true
            addPatientButton.isVisible = true
        }
        addPatientButton.setOnClickListener { onAddPatientClicked() }
        searchBoxContainer.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //no-op
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit starts a new local read, and refreshData cancels the previous one.
                refreshData(s)
            }
        })

        addPatientContainer.itemAddPatientButtonAdd.setOnClickListener {
            // Builds the patient from the last identity result kept in the view model, not from
            // the row list.
            createPatient()
        }
    }

    /**
     * Yes opens the given patient's details; No opens the confirm dialog for
     * currentSelectedPatient. Both reset the check data afterwards. Nothing is shown when the view
     * is already gone.
     */
    private fun showPatientCreateAlert(fullName: String?, iin: String?, patient: ItemPatient) {
        if (view != null)
            DialogUtility.buildAlertDialog(requireActivity(), getString(R.string.warning), getString(
                R.string.create_patient_message, "${fullName} ${iin}"), getString(R.string.yes),
                { dialog, which ->
                    openPatientDetails(patient)
                    dialog.dismiss()
                    viewModel.resetPatientCheckData()
                }, getString(R.string.no),
                { dialog, which ->
                    currentSelectedPatient?.let { onConfirmPatientClicked(it) }
                    dialog.dismiss()
                    viewModel.resetPatientCheckData()
                })
                .show()
    }

    /**
     * When visits are enabled, isForView is ignored, because only the details route takes it. The
     * selection is cleared afterwards in both cases.
     */
    private fun openPatientDetails(patient: ItemPatient, isForView: Boolean = false) {
        val doctorGroupSettings = App.getInstance().userManager.doctorGroupSettings
        if (doctorGroupSettings?.visitsEnabled == true) {
            navigate(R.id.navigation_visits, VisitsFragment.bundle(patient))
        } else {
            navigate(R.id.action_navigation_patient_list_to_navigation_patient_details_view,
                PatientDetailsView.bundle(patient, isForView))
        }
        currentSelectedPatient = null
    }

    /**
     * The remote result in patientData wins over localPatientData whenever both are successful.
     * The remote branch derives the birth date from the IIN and uses the fixed name "Anonymous";
     * the local branch takes the name from the record.
     */
    private fun createPatient() {
        val uiState = viewModel.patientData.value
        val localUiState = viewModel.localPatientData.value
        when {
            uiState != null && uiState.isSuccess -> {
                val patientData = uiState.getOrNull()
                val patientError = uiState.exceptionOrNull()
                if (patientError == null) {
                    patientData as PersonResponse
                    val detectBirthDate = PersonIdUtils.detectBirthDate(patientData.iin)
                    addPatientListViewModel.createPatient(
                        fullName = "Anonymous",
                        date = MyDateUtils.birthDate(detectBirthDate),
                        gender = patientData.getGender(),
                        identityNumber = patientData.iin
                    )
                } else {
                    patientError.printStackTrace()
                }
            }
            localUiState != null && localUiState.isSuccess -> {
                val patientData = localUiState.getOrNull()
                val patientError = localUiState.exceptionOrNull()
                if (patientError == null) {
                    patientData as PersonResponse
                    addPatientListViewModel.createLocalPatient(
                        name = patientData.getPersonName(),
                        identityNumber = patientData.iin
                    )
                } else {
                    patientError.printStackTrace()
                }
            }
        }
    }

    /**
     * Each repeatOnLifecycle block restarts its collector whenever the view reaches RESUMED and
     * cancels it when the view drops below that state. The function returns the Job of the last
     * launchIn, because with returns its final expression.
     */
    private fun initObservers(): Job = with(binding) {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { observeLocalPatient() }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { observeVisitData(binding) }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { observePatientCheck() }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { observePatient() }
        }

        // On success, the search is cleared, the keyboard hidden, the card hidden, the list
        // reloaded and the state cleared before navigating. The data is only peeked, not consumed,
        // whereas an error message is shown at most once.
        addPatientListViewModel.data.observe(viewLifecycleOwner) { patientState ->
            patientState.data?.peekContent()?.let { patient ->
                FLog.d("Patient created: ${patient.patientTitle(patientAreAnonymous)}")
                searchBoxContainer.searchEditText.setText(null)
                searchBoxContainer.searchEditText.clearFocus()
                KeyboardUtility.hideKeyboard(requireActivity(), root.windowToken)
                addPatientContainer.root.isGone = true
                viewModel.getPatientList()
                addPatientListViewModel.clearDataState()
                openPatientDetails(patient)
            }
            patientState.message?.getContentIfNotHandled()?.let { message ->
                FLog.d("Patient NOT created: $message")
                Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
            }
        }

        requestPermissionViewModel.allPermissionsGrantedState.observe(viewLifecycleOwner) { isGranted ->
            if (!isGranted) {
                // Any update reporting missing permissions sends the user to the permission
                // screen.
                navigate(R.id.action_nav_patient_list_to_request_permission)
            }
        }

        // These two flows are tied to the view lifecycle and are launched in its lifecycleScope.
        App.getInstance().internetState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .onEach { hasInternet ->
                showInternetConnectionError(!hasInternet)
                // Offline, unconfirmed rows lose their confirm ability and the list is
                // resubmitted. Coming back online changes nothing here; the next read re-applies
                // the flag.
                if (!hasInternet) {
                    if (patientItems.isNotEmpty())
                        updateDataByInternetConnectionState(false)
                    patientAdapter.submitList(patientItems)
                    txtNoData.isVisible = patientItems.isEmpty()
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { observeSocketChanges() }
        }
        App.getInstance().uploadQueue.mediaUploadedState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .onEach { mediaUploaded ->
                if (mediaUploaded) {
                    // Reloads the whole local list after an upload and then resets the flag
                    // through uploadQueue.
                    getPatientsOnlyForUpdateData()
                    App.getInstance().uploadQueue.resetMediaUploadState()
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Success shows the create alert with the checked name and IIN for the selected row. Failure
     * opens the confirm dialog for that row and resets the check data. The progress bar is hidden
     * in every case, including a null state.
     */
    internal fun handlePatientCheck(
        patientState: Result<PersonResponse>?
    ) = with(binding) {
        patientState?.also { state ->
            val patientInfo = state.getOrNull()
            val stateFailed = state.isFailure
            val gbdCatalogNotPersonFault = state.exceptionOrNull()
            if (!stateFailed) {
                patientInfo as PersonResponse
                currentSelectedPatient?.let { showPatientCreateAlert(patientInfo.getPersonName(), patientInfo.iin, it) }
            }
            else if (gbdCatalogNotPersonFault != null) {
                if (currentSelectedPatient != null) {
                    currentSelectedPatient?.let { onConfirmPatientClicked(it) } }
                viewModel.resetPatientCheckData()
            }
        }
        progressBar.isGone = true
    }

    /**
     * Acts only while homePatientSearchProgress is visible, which refreshData sets before starting
     * the identity lookup, so results arriving at other times leave the UI alone.
     */
    internal fun handlePatientInfo(
        patientState: Result<PersonResponse>?
    )  = with(binding) {
        patientState?.also { state ->
            val patientInfo = state.getOrNull()
            val stateFailed = state.isFailure
            if (!stateFailed) {
                patientInfo as PersonResponse
                if (homePatientSearchProgress.isVisible) {
                    homePatientSearchProgress.isVisible = false
                    addPatientContainer.root.isVisible = true
                    txtNoData.isVisible = false
                    // A successful result without a person name counts as not found, just like a
                    // failure.
                    if (patientInfo.getPersonName() != null) {
                        addPatientContainer.itemPatientFullnameTextView.text = patientInfo.getPersonName()
                    } else {
                        homePatientSearchProgress.isGone = true
                        noPatientsFoundText.isVisible = true
                    }
                }
            } else {
                if (homePatientSearchProgress.isVisible) {
                    homePatientSearchProgress.isGone = true
                    noPatientsFoundText.isVisible = true
                }
            }
        }
    }

    internal fun showInternetConnectionError(show: Boolean) = with(binding) {
        // The text is set on every call, so the banner always shows the no-internet message when
        // visible.
        patientListErrorMessage.text = getString(R.string.no_internet_connection)
        patientListErrorMessage.isVisible = show
    }

    override fun onProfileClicked() {}

    override fun onBackImagePressed() {}

    override fun onSettingsImagePressed() {
        val bundle = Bundle()
        navigate(R.id.navigation_settings, bundle)
    }

    /**
     * A patient without an IIN opens directly. One with an IIN that is confirmed is re-checked
     * remotely if online, with the progress bar shown. Otherwise the user picks between viewing
     * and examining.
     */
    override fun onPatientSelected(patient: ItemPatient) {
        currentSelectedPatient = patient
        val iin = patient.patient?.profile?.data?.identityNumber
        if (iin.isNullOrEmpty()) {
            openPatientDetails(patient)
            return
        }

        if (App.getInstance().internetState.value && patient.isConfirmed()) {
            binding.progressBar.isVisible = true
            viewModel.checkPatient(iin)
        } else {
            showCreateOrDisplayPatientAlert(patient)
        }
    }

    /**
     * Positive opens the details read-only. Negative creates a local patient from the row; if that
     * yields data, the observer in initObservers opens its details.
     */
    private fun showCreateOrDisplayPatientAlert(patient: ItemPatient) {
        val alertDialog =
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.choose_action))
                .setPositiveButton(getString(R.string.open_for_details)) { dialog, _ ->
                    openPatientDetails(patient, true)
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.open_for_examination)) { dialog, _ ->
                    addPatientListViewModel.createLocalPatient(patient)
                    dialog.dismiss()
                }

        alertDialog.show()
    }

    override fun onChatItemClicked(item: ItemPatient) {
        val bundle = Bundle()
        // The whole item travels as a Serializable under the key "patient".
        bundle.putSerializable("patient", item)
        navigate(R.id.navigation_chat, bundle)
    }

    override fun onAddPatientClicked() {
        navigate(R.id.navigation_add_patient)
    }

    /**
     * Rows whose profile data is missing count as confirmed and keep their flag. Only unconfirmed
     * rows are copied with canBeConfirmed equal to hasInternet. For example, with [confirmed A,
     * unconfirmed B, null] offline, only B becomes canBeConfirmed=false. A new list is built and
     * stored.
     */
    private fun updateDataByInternetConnectionState(hasInternet: Boolean) {
        if (patientItems.isNotEmpty()) {
            val temp = patientItems.toMutableList()
            for (i in patientItems.indices) {
                if (patientItems[i]?.patient?.profile?.data?.isConfirmed ?: true)
                    continue
                temp[i] = patientItems[i]?.copy(canBeConfirmed = hasInternet)
            }
            patientItems = temp
        }
    }

    override fun onConfirmPatientClicked(item: ItemPatient) {
        // Skipped once the view is gone, so no dialog is attached to a fragment without a view.
        if (view == null)
            return
        val dialogFragment = PatientConfirmDialogFragment.newInstance(item)
        dialogFragment.patientConfirmationListener = this
        dialogFragment.show(childFragmentManager, "PatientConfirmDialogFragment")
    }

    override fun onPatientConfirmed(itemPatient: ItemPatient) {
        // After a confirmation, the upload queue is started and the remote list reloaded.
        App.getInstance().uploadQueue.enqueue()
        viewModel.getPatientList()
    }

    /**
     * This function retrieves a list of patient search results from a PatientRepository instance
     * and maps them to a list of ItemPatient objects.
     */
    private fun getPatientsOnlyForUpdateData() {
        // Reads with an empty query, so the whole local list replaces patientItems whatever is
        // typed in the search box. It touches only the adapter, not the empty-state or search
        // views.
        viewLifecycleOwner.lifecycleScope.launch {
            patientItems = PatientRepository.searchByIdentityNumber("")
                .map {
                    val pat = it.patientEntry?.toItemPatient(it.notUploadMediaCount)
                    pat
                }
            updateDataByInternetConnectionState(App.getInstance().internetState.value)
            patientAdapter.submitList(patientItems)
        }
    }


    /**
     * This function refreshes the patient list data by searching for patients by their identity
     * number and updating the patient list UI.
     */
    internal fun refreshData(searchQueryData: CharSequence?) = with(binding) {
        // An empty or null query becomes "", which returns every local patient.
        val searchQuery = searchQueryData ?: ""
        // Cancelling first keeps only the newest query's result; an older read cannot overwrite it
        // or scroll afterwards.
        refreshJob?.cancel()
        refreshJob = viewLifecycleOwner.lifecycleScope.launch {
            patientItems = PatientRepository.searchByIdentityNumber(identityNumber = searchQuery.toString())
                .map {
                    val pat = it.patientEntry?.toItemPatient(it.notUploadMediaCount)
                    pat
                }
            updateDataByInternetConnectionState(App.getInstance().internetState.value)
            patientAdapter.submitList(patientItems)
            txtNoData.isVisible = patientItems.isEmpty()
            noPatientsFoundText.isGone = true
            if (patientItems.isEmpty()) {
                // With no local match, the swipe layout is hidden. A query of exactly 12
                // characters starts a remote identity lookup with the placeholder name, and
                // handlePatientInfo then shows the card. Any other length shows "no patients
                // found" and hides the card.
                homeVisitSwipeToRefreshLayout.isGone = true
                if (searchQuery.length == 12) {
                    homePatientSearchProgress.isVisible = true
                    viewModel.checkPatientIdentity(getString(R.string.not_identified_user_name), searchQuery.toString())
                } else {
                    noPatientsFoundText.isVisible = true
                    homePatientSearchProgress.isGone = true
                    addPatientContainer.root.isGone = true
                }
            } else {
                homeVisitSwipeToRefreshLayout.isVisible = true
            }
            // Typing again within these 500 ms cancels the job, so only the latest list scrolls
            // back to the top.
            delay(500)
            homeRecyclerView.smoothScrollToPosition(0)
        }
    }

}
