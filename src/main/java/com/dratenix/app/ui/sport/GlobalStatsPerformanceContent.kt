/*
 * Lays out the three performance rows (average recoil, maximum recoil and average shots per day)
 * with dividers between them. As a ColumnScope extension it can only be called inside a column,
 * such as the IosSection body. Both recoil rows read their State values during composition, so a
 * change to either one recomposes this content.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowCircleUp
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.dratenix.app.data.DataStore
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosRow

/**
 * Recoil values arrive as State, but shots per day is computed by ds at each composition.
 */
@Composable
internal fun ColumnScope.GlobalStatsPerformanceContent(ds: DataStore, avgState: State<Double>, maxRState: State<Double>) {
    IosRow(title = "Recul moyen", value = f("%.2f g", avgState.value), valueColor = Ios.label, icon = Icons.Filled.Bolt, iconColor = Ios.purple)
    IosDivider(50.dp)
    IosRow(title = "Recul maximum", value = f("%.2f g", maxRState.value), valueColor = Ios.label, icon = Icons.Filled.ArrowCircleUp, iconColor = Ios.red)
    IosDivider(50.dp)
    // getAverageShotsPerDay() returns a plain value, not a State, so this row only refreshes when
    // something else causes this content to recompose.
    IosRow(title = "Moyenne tirs/jour", value = f("%.1f", ds.getAverageShotsPerDay()), valueColor = Ios.label, icon = Icons.Filled.CalendarMonth, iconColor = Ios.orange)
}
