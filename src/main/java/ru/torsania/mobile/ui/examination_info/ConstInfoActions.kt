/*
 * Two distinct integer action codes kept as compile-time constants.
 */
package ru.torsania.mobile.ui.examination_info

object ConstInfoActions {
    const val ACTION_CONNECT_TO_WIFI = 111
    const val ACTION_CHECK_FONENDOSCOP_STATUS = 112
}
