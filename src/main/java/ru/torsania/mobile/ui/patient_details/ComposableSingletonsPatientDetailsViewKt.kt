/*
 * Holds reusable composable lambdas for the patient details screen: a home icon, a 32 by 32 dp
 * settings image and the text for a start-examination button. As object fields, each lambda is
 * built once and shared by every caller.
 */
package ru.torsania.mobile.ui.patient_details

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.torsania.mobile.R

internal object ComposableSingletonsPatientDetailsViewKt {
  internal val homeIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_baseline_home_24), "")
  }

  internal val settingsIcon: @Composable () -> Unit = {
    Image(
      painterResource(R.drawable.ic_settings_unselected),
      "",
      Modifier.width(32.dp).height(32.dp)
    )
  }

  /**
   * The RowScope receiver lets this be passed directly as the content of a row-based button, with
   * the text padded 8 dp inside it.
   */
  internal val startExaminationButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(R.string.btn_start_examination),
      Modifier.padding(8.dp),
      style = MaterialTheme.typography.titleMedium
    )
  }
}
