/*
 * Shows the DataStore's projected barrel end date, taken as epoch milliseconds and formatted by
 * statsDateFmt, as caption text.
 */
package com.dratenix.app.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dratenix.app.data.DataStore
import com.dratenix.app.ui.ios.IosFont

import java.util.Date

@Composable
internal fun GlobalStatsProjectedEndText(ds: DataStore) {
    Text(statsDateFmt.format(Date(ds.getProjectedBarrelEndDate())), style = IosFont.caption)
}
