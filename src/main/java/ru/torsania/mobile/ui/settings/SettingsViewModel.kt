/*
 * Builds the fixed list of settings entries and exposes it as LiveData for the adapter. It also
 * starts logout on a background coroutine. The list is built once in init and posted, so an
 * observer receives it when it subscribes.
 */
package ru.torsania.mobile.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App

class SettingsViewModel : ViewModel() {

    private val settingsLiveData = MutableLiveData<ArrayList<Any>>()
    private val settingsData = ArrayList<ItemSetting>()

    /**
     * Ids 1 to 6 are the values the adapter's listener receives on tap. The menu shows entries in
     * the order they are added, and only the support entry has an icon.
     */
    init {

        settingsData.clear()
        settingsData.add(ItemSetting(1, titleResId = R.string.instructions))
        settingsData.add(ItemSetting(2, R.drawable.ic_support, R.string.write_to_support))
        settingsData.add(ItemSetting(3, titleResId = R.string.notifications))
        settingsData.add(ItemSetting(4, titleResId = R.string.change_password))
        settingsData.add(ItemSetting(5, titleResId = R.string.logout))
        settingsData.add(ItemSetting(6, titleResId = R.string.send_log))

        // The copy is an ArrayList of Any, matching the adapter's mixed list. postValue delivers
        // it on the main thread later.
        settingsLiveData.postValue(ArrayList(settingsData))
    }


    /**
     * Returns the mutable LiveData itself, so callers can also change its value.
     */
    fun subscribeToData(): MutableLiveData<ArrayList<Any>> = settingsLiveData


    /**
     * Runs on the IO dispatcher; callback goes to prepareLog as queueFinished, so it may run off
     * the main thread.
     */
    fun logout(callback: () -> Unit) {
        // The coroutine belongs to viewModelScope and is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            App.getInstance().uploadQueue.prepareLog(
                queue = true,
                logout = true,
                queueFinished = callback
            )
        }
    }
}
