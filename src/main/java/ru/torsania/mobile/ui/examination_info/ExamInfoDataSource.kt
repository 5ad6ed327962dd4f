/*
 * Builds the ordered pages of the instruction flows shown before a device examination, as lists of
 * ItemInfo objects for InfoPageAdapter. The otoscope flows for nose, ears, throat and eyes, plus
 * the plain video flow, all start with the three pages from commonOtoscopeInfo, while the
 * phonendoscope and pulse flows build their own pages. Each flow's final page carries the start
 * button with the start_the_process text and no forward arrow or skip. When the tutorial is off,
 * the last device page takes that role by having its flags changed in place. Every getter builds
 * new ItemInfo objects, so lists returned by separate calls share no items.
 */
package ru.torsania.mobile.ui.examination_info

import android.content.Context

import ru.torsania.mobile.R

// Action codes handled by InfoPageViewHolder: 111 connects the otoscope, 112 the phonendoscope.
class ExamInfoDataSource(val context: Context) {

    /**
     * Shared by every otoscope and eye flow. The list is built anew on each read, and each getter
     * puts its own pages after these three.
     */
    private val commonOtoscopeInfo get() = arrayListOf(
        ItemInfo(
            title = context.getString(R.string.otoscope_turn_on),
            description = context.getString(R.string.otoscope_turn_on_description),
            imageResID = R.drawable.oto,
            showForward = false,
            showStartButton = false,
            showSkip = true
        ),
        ItemInfo(
            title = context.getString(R.string.otoscope_connect),
            description = context.getString(R.string.otoscope_connect_description),
            imageResID = R.drawable.image_wifi_wawes,
            showForward = false,
            showStartButton = false,
            showSkip = false,
            action = 111
        ),
        ItemInfo(
            title = context.getString(R.string.otoscope_connected),
            description = "",
            imageResID = R.drawable.img_wifi,
            showForward = true,
            showStartButton = false
        ),
    )

    /**
     * Gives four device pages: turn on, headphones, connect and connected. The connect page has
     * action 112 and neither a forward arrow nor skip, so the holder offers only its connect
     * button there. With showTutorial, the silence, bare-skin and keep-still pages follow, seven
     * pages in all, and finalDescription is shown on the last of them. Without it the list stays
     * at four pages and finalDescription is not used.
     */
    fun getPhendoscope(finalDescription: String, showTutorial: Boolean):List<ItemInfo>{
        val toReturn = mutableListOf<ItemInfo>()
        // The four device pages are added whatever showTutorial is; only what follows them depends
        // on it.
        toReturn.addAll(
            listOf(
                ItemInfo(
                    title = context.getString(R.string.phonendoscope_turn_on),
                    description = context.getString(R.string.phonendoscope_turn_on_description),
                    imageResID = R.drawable.fendo5,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.phonendoscope_headphone_title),
                    description = context.getString(R.string.phonendoscope_headphone_desc),
                    imageResID = R.drawable.fendo6,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.phonendoscope_connect),
                    description = context.getString(R.string.phonendoscope_connect_description2),
                    imageResID = R.drawable.fendo5,
                    showForward = false,
                    showStartButton = false,
                    showSkip = false,
                    action = 112
                ),
                ItemInfo(
                    title = context.getString(R.string.phonendoscope_connected),
                    description = "",
                    imageResID = R.drawable.img_fendoskop,
                    showForward = true,
                    showStartButton = false
                )
            )
        )
        // Tutorial pages go after the connected page, which keeps its forward arrow so the user
        // can move on to them.
        if (showTutorial){
            // Only the last of these three pages gets the start button and finalDescription, and
            // skip is hidden on it.
            toReturn.addAll(listOf(
                    ItemInfo(
                        title = context.getString(R.string.keep_silence),
                        description = "",
                        imageResID = R.drawable.img_silence2,
                        showForward = true,
                        showStartButton = false
                    ),
                    ItemInfo(
                        title = context.getString(R.string.listen_on_naked_body),
                        description = context.getString(R.string.listen_on_naked_body_description),
                        imageResID = R.drawable.img_noclothes,
                        showForward = true,
                        showStartButton = false
                    ),
                    ItemInfo(
                        title = context.getString(R.string.phonendoscope_do_not_move),
                        description = finalDescription,
                        imageResID = R.drawable.img_nomoving,
                        showForward = false,
                        showStartButton = true,
                        startButtonText = context.getString(R.string.start_the_process),
                        showSkip = false,
                    )
                )
            )
        } else {
            // With no tutorial, the connected page becomes the final page by having its flags
            // changed on the object just built in this call. It loses the forward arrow and shows
            // the start button instead, and nothing outside this list holds that object.
            with(toReturn.last()) {
                showStartButton = true
                startButtonText = context.getString(R.string.start_the_process)
                showSkip = false
                showForward = false
            }
        }

        // Holds either seven or four pages, and the last one has the start button in both cases.
        return toReturn
    }

    /**
     * A fixed two-page flow with no tutorial option. On the first page, forward and start are both
     * off, so skip is the only one of the holder's buttons that shows; the second page ends the
     * flow with the start button.
     */
    fun getPulse(): ArrayList<ItemInfo> {
        return arrayListOf(
            ItemInfo(
                title = context.getString(R.string.pulseoximeter_turn_on),
                description = "",
                imageResID = R.drawable.oxi,
                showForward = false,
                showStartButton = false,
                showSkip = true
            ),
            ItemInfo(
                title = context.getString(R.string.examination_will_start_automatically),
                description = context.getString(R.string.examination_will_start_automatically_description),
                imageResID = R.drawable.oxi2,
                showForward = false,
                showStartButton = true,
                startButtonText = context.getString(R.string.start_the_process),
                showSkip = false
            )
        )
    }

    /**
     * toMutableList copies only the list, so it.last() is the same ItemInfo object held in
     * commonOtoscopeInfo. That object is built for this call, so the flags set here reach no
     * other getter.
     */
    fun getCommonVideo(): List<ItemInfo> {
        // The result is the three common pages (turn on, connect with action 111, and connected),
        // where the connected page now ends the flow with the start button in place of the forward
        // arrow.
        return commonOtoscopeInfo.toMutableList().also {
            with(it.last()){
                showStartButton = true
                startButtonText = context.getString(R.string.start_the_process)
                showSkip = false
                showForward = false
            }
        }
    }

    /**
     * With showTutorial, returns the three common pages followed by four nose pages, seven in all.
     * The connected page keeps its forward arrow so the user moves on to the disinfection page,
     * and only the fourth nose page has the start button. Without the tutorial, the result matches
     * getCommonVideo.
     */
    fun getOtoscopeNose(showTutorial: Boolean): List<ItemInfo> {
        // commonOtoscopeInfo is read once in whichever branch runs, so each call gets its own
        // three common page objects.
        return if (showTutorial) {
            // Built only when the tutorial is wanted. The + below joins a newly read
            // commonOtoscopeInfo with these pages, so the result starts with the turn-on, connect
            // and connected pages.
            val list = listOf(
                ItemInfo(
                    title = context.getString(R.string.desinfection_title),
                    description = context.getString(R.string.desinfection_description),
                    imageResID = R.drawable.nose1,
                    showForward = true,
                    showStartButton = false,
                ),
                ItemInfo(
                    title = context.getString(R.string.limiter_connect),
                    description = context.getString(R.string.limiter_description_nose),
                    imageResID = R.drawable.nose2,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.do_not_worry),
                    description = context.getString(R.string.do_not_worry_description1),
                    imageResID = R.drawable.nose3,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.do_not_worry),
                    description = context.getString(R.string.do_not_worry_description2),
                    imageResID = R.drawable.nose4,
                    showForward = false,
                    showStartButton = true,
                    startButtonText = context.getString(R.string.start_the_process),
                    showSkip = false,
                ),
            )
            (commonOtoscopeInfo + list).toMutableList()
        } else {
            // As in getCommonVideo, the last item is the "connected" object from a freshly built
            // commonOtoscopeInfo, and it is changed in place.
            commonOtoscopeInfo.toMutableList().also {
                with(it.last()){
                    showStartButton = true
                    startButtonText = context.getString(R.string.start_the_process)
                    showSkip = false
                    showForward = false
                }
            }
        }

    }

    /**
     * Same shape as getOtoscopeNose: seven pages with the tutorial, ending on the ears start page,
     * or the three common pages with the connected page turned into the start page.
     */
    fun getOtoscopeEars(showTutorial: Boolean): List<ItemInfo> {
        return if (showTutorial) {
            val list = listOf(
                ItemInfo(
                    title = context.getString(R.string.desinfection_title),
                    description = context.getString(R.string.desinfection_description),
                    imageResID = R.drawable.ears1,
                    showForward = true,
                    showStartButton = false,
                ),
                ItemInfo(
                    title = context.getString(R.string.limiter_connect),
                    description = context.getString(R.string.limiter_description_ears),
                    imageResID = R.drawable.ears2,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.ears_instructions_title),
                    description = context.getString(R.string.ears_instructions_description),
                    imageResID = R.drawable.ears3,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.do_not_worry),
                    description = context.getString(R.string.do_not_worry_description_ears),
                    imageResID = R.drawable.ears4,
                    showForward = false,
                    showStartButton = true,
                    startButtonText = context.getString(R.string.start_the_process),
                    showSkip = false,
                ),
            )
            (commonOtoscopeInfo + list).toMutableList()
        } else {
            // This changes the last item of a freshly built commonOtoscopeInfo.
            commonOtoscopeInfo.toMutableList().also {
                with(it.last()){
                    showStartButton = true
                    startButtonText = context.getString(R.string.start_the_process)
                    showSkip = false
                    showForward = false
                }
            }
        }

    }

    /**
     * Same shape as getOtoscopeNose, with a spatula page where the nose and ears flows have the
     * limiter page: seven pages with the tutorial and three without.
     */
    fun getOtoscopeThroat(showTutorial: Boolean): List<ItemInfo> {
        return if (showTutorial) {
            val list = listOf(
                ItemInfo(
                    title = context.getString(R.string.desinfection_title),
                    description = context.getString(R.string.desinfection_description_throat),
                    imageResID = R.drawable.throat1,
                    showForward = true,
                    showStartButton = false,
                ),
                ItemInfo(
                    title = context.getString(R.string.spatula_connect),
                    description = context.getString(R.string.spatula_description),
                    imageResID = R.drawable.throat2,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.do_not_worry),
                    description = context.getString(R.string.do_not_worry_description_throat1),
                    imageResID = R.drawable.throat3,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.do_not_worry),
                    description = context.getString(R.string.do_not_worry_description_throat2),
                    imageResID = R.drawable.throat4,
                    showForward = false,
                    showStartButton = true,
                    startButtonText = context.getString(R.string.start_the_process),
                    showSkip = false,
                ),
            )
            (commonOtoscopeInfo + list).toMutableList()
        } else {
            // This changes the last item of a freshly built commonOtoscopeInfo.
            commonOtoscopeInfo.toMutableList().also {
                with(it.last()){
                    showStartButton = true
                    startButtonText = context.getString(R.string.start_the_process)
                    showSkip = false
                    showForward = false
                }
            }
        }

    }

    /**
     * Adds only three tutorial pages, so the tutorial flow has six pages, the last with the start
     * button. Without the tutorial it gives the same three pages as getCommonVideo.
     */
    fun getEyes(showTutorial: Boolean): List<ItemInfo> {
        return if (showTutorial) {
            val list = listOf(
                ItemInfo(
                    title = context.getString(R.string.desinfection_title),
                    description = context.getString(R.string.desinfection_description_eyes1),
                    imageResID = R.drawable.eye1,
                    showForward = true,
                    showStartButton = false,
                ),
                ItemInfo(
                    title = context.getString(R.string.do_not_worry),
                    description = context.getString(R.string.do_not_worry_description_eyes2),
                    imageResID = R.drawable.eye2,
                    showForward = true,
                    showStartButton = false
                ),
                ItemInfo(
                    title = context.getString(R.string.do_not_worry),
                    description = context.getString(R.string.do_not_worry_description_eyes3),
                    imageResID = R.drawable.eye3,
                    showForward = false,
                    showStartButton = true,
                    startButtonText = context.getString(R.string.start_the_process),
                    showSkip = false,
                ),
            )
            (commonOtoscopeInfo + list).toMutableList()
        } else {
            // This changes the last item of a freshly built commonOtoscopeInfo.
            commonOtoscopeInfo.toMutableList().also {
                with(it.last()){
                    showStartButton = true
                    startButtonText = context.getString(R.string.start_the_process)
                    showSkip = false
                    showForward = false
                }
            }
        }

    }

}
