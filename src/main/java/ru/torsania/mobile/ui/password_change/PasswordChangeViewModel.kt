/*
 * An empty ViewModel that PasswordChangeFragment gets through ViewModelProvider; it holds no
 * state.
 */
package ru.torsania.mobile.ui.password_change

import androidx.lifecycle.ViewModel

class PasswordChangeViewModel : ViewModel() {
}
