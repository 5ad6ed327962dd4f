/*
 * Navigation helpers for settings tests on top of StethBase: opening settings from the list's
 * toolbar, finding a settings row by its title, and reading the next intent the activity started.
 */
package ru.torsania.mobile.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import org.robolectric.Shadows.shadowOf
import ru.torsania.mobile.R
import ru.torsania.mobile.steth.StethBase
import ru.torsania.mobile.ui.MainActivity

/** The settings screen reached as the doctor does: the toolbar's settings icon on the patient list. */
abstract class SettingsBase : StethBase() {

    fun ActivityScenario<MainActivity>.openSettings() {
        view().findViewById<View>(R.id.main_settings_image_view)!!.performClick()
        at(R.id.navigation_settings)
    }

    /** The settings row titled [title] (string id), scrolled to. */
    fun ActivityScenario<MainActivity>.settingRow(title: Int): View {
        val list = view().findViewById<RecyclerView>(R.id.settings_recycler_view)!!
        // Each failed check scrolls 200 px down and yields false, so settle keeps retrying until
        // some child shows the title.
        settle { (0 until list.childCount).any { texts(list.getChildAt(it)).contains(str(title)) } || false.also { list.scrollBy(0, 200) } }
        // Returns the row's text view, not the whole row; first throws if the title still isn't
        // among the attached children.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.settings_item_text_view)!! }
            .first { (it as TextView).text == str(title) }
    }

    /** The next screen of another app (or the system) the app asked Android to open. */
    fun ActivityScenario<MainActivity>.started(): Intent? = shadowOf(activity()).nextStartedActivity
}
