/*
 * Binds an ItemVisit into a card with HTML health-status and complaint blocks and a status label
 * coloured by visit state. The inspection date is reformatted on a background coroutine. Each
 * block is set to GONE when its source string is empty, and a click on the whole row passes the
 * bound item to the adapter's EventListener.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.adapter.VisitsAdapter
import ru.torsania.mobile.ui.visits.data.ItemVisit

class VisitViewHolder internal constructor(
    itemView: View,
    private val listener: VisitsAdapter.EventListener
) :
    BaseViewHolder<ItemVisit>(itemView) {

    private val healthStatusText: TextView = itemView.findViewById(R.id.item_visit_health_status_text)!!
    private val textComplaint: TextView = itemView.findViewById(R.id.item_visit_complaint_text_view)!!
    val textInspectionDate: TextView = itemView.findViewById(R.id.item_visit_inspection_date_text_view)!!
    private val visitActiveTextView: TextView = itemView.findViewById(R.id.item_visit_status_text_view)!!

    override fun bind(item: ItemVisit) {
        if (item.title.isEmpty()) {
            healthStatusText.visibility = View.GONE
        } else {
            healthStatusText.visibility = View.VISIBLE
            // Newlines become <br /> because HTML parsing would otherwise collapse them into
            // spaces.
            val healthStatus = "<b>${itemView.context.getString(R.string.title_health_status)}:</b><br/> ${
                item.title.replace(
                    "\n",
                    "<br />"
                )
            }"
            healthStatusText.text = HtmlCompat.fromHtml(healthStatus, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        // Status strings other than OPEN and CLOSED are shown as they are in black, and a null
        // status shows as empty text.
        when(item.visit.status) {
            "OPEN" -> {
                // Only the OPEN branch sets the date view visible; the other branches leave its
                // visibility as it was.
                textInspectionDate.visibility = View.VISIBLE
                visitActiveTextView.text = itemView.context.getString(R.string.visit_is_active)
                visitActiveTextView.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.visitActiveColor
                    )
                )
            }
            "CLOSED" -> {
                visitActiveTextView.text = itemView.context.getString(R.string.visit_is_closed)
                visitActiveTextView.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.visitInactiveColor
                    )
                )
            }
            else -> {
                visitActiveTextView.text = item.visit.status ?: ""
                visitActiveTextView.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.text_color_black
                    )
                )
            }
        }

        if (item.complaint.isNotEmpty()) {
            val complaintString = "<b>${itemView.context.getString(R.string.title_complaint)}:</b><br/>${item.complaint.replace("\n", "<br />")}"
            textComplaint.text = HtmlCompat.fromHtml(complaintString, HtmlCompat.FROM_HTML_MODE_LEGACY)
            textComplaint.visibility = View.VISIBLE
        } else {
            textComplaint.visibility = View.GONE
        }

        // Inspection date comes in UTC and is shown in the device time zone
        CoroutineScope(Dispatchers.Default).launch {
            // A new formatter is made on each call because SimpleDateFormat holds mutable state.
            // This one instance serves both parse and format inside the coroutine.
            val sdf = (SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()
            ))
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // Text that does not match the pattern throws ParseException, which is caught as null,
            // and the view keeps its previous text.
            val parsedDate = try {
                sdf.parse(item.inspectionDate)
            } catch (e: ParseException) {
                null
            }
            if (parsedDate != null) {
                // Changing the zone after parsing turns the UTC instant into local time on format,
                // since the parsed Date has no zone of its own.
                sdf.timeZone = TimeZone.getDefault()
                // MMM uses the default locale, so month abbreviations follow the device language.
                sdf.applyPattern("dd MMM yyyy HH:mm")
                val date = sdf.format(parsedDate)
                // Views may only be changed on the main thread, so the coroutine switches back
                // before setting the text.
                withContext(Dispatchers.Main) {
                    textInspectionDate.text = date
                }
            }
        }

        // The listener captures this item, so each rebind replaces it and a click reports the
        // visit bound most recently.
        itemView.setOnClickListener {
            listener.onShowVisitDetailsClicked(item)
        }
    }
}
