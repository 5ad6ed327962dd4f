package ru.torsania.mobile.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * Navigates from this fragment's NavController to a destination or action id, passing args when
 * given.
 */
fun Fragment.navigate(resId: Int, args: Bundle? = null) {
    findNavController().navigate(resId, args)
}
