/*
 * Navigates from the chat to the device selection screen, passing the current patient and the
 * chosen exam packed into one argument bundle.
 */
package ru.torsania.mobile.ui.chat

import ru.torsania.mobile.R
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.examination_select_type.select_device.ExaminationSelectDeviceFragment
import ru.torsania.mobile.ui.navigate

/**
 * переход по кнопке на экран выбора девайса, передавая exam
 *
 * */
fun ChatFragment.showExaminationSelectDevice(exam: Exam)
{
	navigate(
		R.id.navigation_examination_select_device,
		args = ExaminationSelectDeviceFragment.bundle(patient, exam)
	)
}
