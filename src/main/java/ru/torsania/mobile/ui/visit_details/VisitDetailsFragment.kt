/*
 * Shows one visit's details as a single RecyclerView list built from the "visit" and "patient"
 * fragment arguments. onViewCreated reads both arguments and picks the toolbar title from the
 * visit status. It then builds rows in on-screen order: inspection date, assessment and
 * recommendations, chat button, complaint, and one row per exam. It hands these rows to
 * VisitDetailsAdapter. The adapter reports clicks back through EventListener. The chat and exam
 * handlers navigate with the itemPatient stored in onViewCreated, so they depend on that method
 * having run first.
 */
package ru.torsania.mobile.ui.visit_details

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.base.BaseToolbarFragment
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.openUrl
import ru.torsania.mobile.ui.visits.data.ItemButton
import ru.torsania.mobile.ui.visits.data.ItemDiagnosis
import ru.torsania.mobile.ui.visits.data.ItemInspection
import ru.torsania.mobile.ui.visits.data.ItemTextSmall
import ru.torsania.mobile.ui.visits.data.ItemTitle
import ru.torsania.mobile.ui.visits.data.ItemVisit
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

/**
 * Фрагмент с деталями визита
 */
class VisitDetailsFragment : BaseToolbarFragment(R.layout.fragment_visit_details), VisitDetailsAdapter.EventListener {

    /**
     * Assigned from the "patient" argument in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemPatient: ItemPatient

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle; onViewCreated requires "visit" and
         * "patient" entries, so callers must supply both before the view is created.
         */
        fun newInstance(): VisitDetailsFragment {
            return VisitDetailsFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    /**
     * The back arrow pops this destination off the navigation back stack.
     */
    override fun onBackImagePressed() {
        findNavController().popBackStack()
    }

    override fun onSettingsImagePressed() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These are non-null casts, so a missing or wrongly typed argument throws here instead of
        // showing an empty screen.
        val visit = arguments?.getSerializable("visit") as ItemVisit
        itemPatient = arguments?.getSerializable("patient") as ItemPatient

        // Only the exact string "OPEN" gives the active title; any other status, including null,
        // shows the closed title.
        val title = if (visit.visit.status == "OPEN") getString(R.string.visit_is_active)
        else getString(R.string.visit_is_closed)
        super.setupToolbar(
            showBackButton = true,
            showImageProfile = false,
            showSettings = false,
            showTitle = true,
            titleText = title,
            showSupport = false
        )

        val rv = view.findViewById<RecyclerView>(R.id.list)!!
        rv.layoutManager = LinearLayoutManager(context)
        val adapter = VisitDetailsAdapter(this)
        rv.adapter = adapter
        // Items of different classes go into one list, and their insertion order is the order
        // shown on screen.
        val data = ArrayList<Any>()

        data.add(
            ItemTextSmall(
                "",
                getString(R.string.title_inspection_date) + " " + MyDateUtils.longDateToExamDate(
                    visit.inspectionDate
                )
            )
        )
        data.add(ItemTitle("Оценка состояния и рекомендации", null, false))
        // The assessment row appears only when profile data exists; a null diagnosis or assignment
        // is shown as an empty string.
        visit.visit.profile?.data?.let {
            data.add(
                ItemDiagnosis(
                    "Оценка состояния",
                    it.diagnosis ?: "",
                    "Рекомендации",
                    visit.visit.profile?.data?.assignment ?: ""
                )
            )
        }
        data.add(
            ItemButton(
                "Посмотреть в чате",
                "action",
                R.color.colorButtonGray,
                R.color.colorButtonGrayTextColor,
                icon = R.drawable.ic_baseline_navigate_next_24,
            )
        )

        data.add(ItemTitle("Жалобы и обследования", null, false))

        data.add(ItemTextSmall(visit.complaint, getString(R.string.title_complaint)))

        // Each map entry becomes one row that keeps the whole (key, Exam) pair, so onExamClicked
        // can later parse the id from the key and read the status from the value. Null fields
        // become empty strings, and a null map adds no exam rows.
        visit.visit.exams?.forEach { t, u ->
            data.add(
                ItemInspection(
                    u.title ?: "",
                    u.remaining ?: "",
                    date = MyDateUtils.longDateToExamDate(u.date ?: ""),
                    exam = Pair(t, u)
                )
            )

        }

        adapter.submitList(data)
    }

    override fun onProfileClicked() {

    }

    override fun onOpenChatClicked() {
        openChat()
    }

    /**
     * Sends the same patient to the chat destination under the "patient" key.
     */
    fun openChat() {
        val args = Bundle().apply {
            putSerializable("patient", itemPatient)
        }
        navigate(R.id.navigation_chat, args)
    }

    override fun onExamClicked(item: ItemInspection) {
        // The exam's map key is parsed as its id: "42" gives 42L, while a null or non-numeric key
        // such as "abc" makes the click do nothing.
        val examId = item.exam.first?.toLongOrNull() ?: return
        // For anonymous patients, every exam opens its web page whatever its status, so the Exam
        // cast below is never reached.
        if (App.instance.userManager.patientsAreAnonymous()) {
            openUrl(
                requireActivity(),
                App.instance.userManager.getExamUrl(examId),
                true
            )
        } else {
            // A null status becomes "" and so takes the same branch as any status other than
            // "OPEN".
            val downloadType = (item.exam.second as Exam).status ?: ""
            if (downloadType == "OPEN") {
                // Переход на экран с выбором типа проведения исследования, если обследование открыто
                navigate(
                    R.id.navigation_examination_select_device,
                    ExaminationSelectDeviceFragment.bundle(
                        patient = itemPatient,
                        appointedExam = item.exam.second as Exam
                    )
                )
            } else {
                // открываем страницу обследования
                openUrl(
                    requireActivity(),
                    App.instance.userManager.getExamUrl(examId),
                    true
                )
            }
        }
    }

}
