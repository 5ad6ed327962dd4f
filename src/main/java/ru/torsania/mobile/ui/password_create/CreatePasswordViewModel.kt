/*
 * Declares an empty view model with no state or behaviour.
 */
package ru.torsania.mobile.ui.password_create

import androidx.lifecycle.ViewModel

class CreatePasswordViewModel : ViewModel()
