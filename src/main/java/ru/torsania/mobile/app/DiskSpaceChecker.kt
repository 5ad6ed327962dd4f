/*
 * Sorts the free space in the app's files directory into error, warning or ok bands and passes the
 * available byte count to the matching callback.
 */
package ru.torsania.mobile.app

import android.os.StatFs
import androidx.lifecycle.ViewModel

const val WARNING_SIZE_LIMIT = 1024 * 1024 * 1024
const val ERROR_SIZE_LIMIT = 500 * 1024 * 1024

class DiskSpaceChecker : ViewModel() {


    fun checkSpace(onWarning: (Long) -> Unit,
                   onError: (Long) -> Unit,
                   onOk: (Long) -> Unit) {
        val fs = StatFs(App.getInstance().filesDir?.path)
        val remainingSpace = fs.availableBytes

        // The error limit is checked first. 300 MiB is below both limits but only onError runs,
        // 800 MiB gives onWarning, and exactly 1 GiB gives onOk.
        when {
            remainingSpace < ERROR_SIZE_LIMIT -> onError(remainingSpace)
            remainingSpace < WARNING_SIZE_LIMIT -> onWarning(remainingSpace)
            else -> onOk(remainingSpace)
        }
    }
}
