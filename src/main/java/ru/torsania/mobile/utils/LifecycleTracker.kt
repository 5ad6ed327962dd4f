package ru.torsania.mobile.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ru.torsania.mobile.app.App

/**
Данный класс следит за изменением активностей
и "понимает", если активность в background
 */
class LifecycleTracker : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * isActivityRunning is true only between onResume and onPause of the observed owner. This lets
     * App tell when the activity is in the foreground.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        App.instance.isActivityRunning = true
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        App.instance.isActivityRunning = false
    }
}
