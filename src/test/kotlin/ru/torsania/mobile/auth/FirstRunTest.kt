package ru.torsania.mobile.auth

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R

@RunWith(AppRunner::class)
class FirstRunTest : AuthTest() {
    /** First run (after the app password is created): the two info pages, forward, then start → patient list. */
    @Test
    fun twoInfoPagesThenPatientList() {
        prepare(password = null)
        start().use { s ->
            s.await(R.id.navigation_create_password)
            s.typePin(R.id.piv_create_password, "1234")
            s.typePin(R.id.piv_create_password, "1234")
            s.await(R.id.navigation_firstrun)
            val pages = s.view<RecyclerView>(R.id.info_recycler_view)
            val progress = s.view<ProgressBar>(R.id.info_progress_bar)
            settle { pages.childCount > 0 }
            assertTrue("Как пользоваться приложением" in shownTexts(s))
            assertFalse("Начать работу" in shownTexts(s))
            assertEquals(50, progress.progress)

            pages.getChildAt(0).findViewById<View>(R.id.item_info_forward)!!.performClick()
            settle { "Приложение не заменяет врача" in shownTexts(s) }
            assertEquals(100, progress.progress)
            s.clickText("Начать работу")
            s.await(R.id.navigation_patient_list)
        }
    }
}
