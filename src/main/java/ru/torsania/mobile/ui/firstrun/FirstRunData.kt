/*
 * Builds the content pages for the first-run screen from string and drawable resources, reading
 * the strings through the App instance's application context.
 */
package ru.torsania.mobile.ui.firstrun

import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.examination_info.ItemInfo

/**
 * Returns two pages: an instructions page, then a warning page. Only the warning page shows a
 * start button, and that button is labelled with startText.
 */
fun getFirstRunData(
    startText: String
): List<ItemInfo> = arrayListOf(
    ItemInfo(
        title = App.getInstance().applicationContext.getString(R.string.first_run_instructions_title),
        description = App.getInstance().applicationContext.getString(R.string.first_run_instructions_description),
        imageResID = R.drawable.open_book
    ),
    ItemInfo(
        title = App.getInstance().applicationContext.getString(R.string.usage_is_not_allowed_when),
        description = App.getInstance().applicationContext.getString(R.string.usage_is_not_allowed_when_description),
        imageResID = R.drawable.icon_warning,
        showStartButton = true,
        startButtonText = startText
    )
)
