/*
 * Inflates a static layout and adds no behaviour of its own.
 */
package ru.torsania.mobile.ui.info_connect_to_device

import androidx.fragment.app.Fragment

import ru.torsania.mobile.R

class InfoConnectToDeviceFragment : Fragment(R.layout.fragment_info_connect_to_device) {

}
