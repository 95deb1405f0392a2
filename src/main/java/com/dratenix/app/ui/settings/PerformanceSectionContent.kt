/*
 * Builds three performance rows with dividers between them: average recoil, maximum recoil and
 * average shots per day. The two recoil figures come from Double states passed in by
 * PerformanceItem. The per-day average is read from the DataStore each time this content composes.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowCircleUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.dratenix.app.data.DataStore
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.Sf

internal class PerformanceSectionContent(private val ds: DataStore, private val avgState: State<Double>, private val maxRState: State<Double>) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Recoil is shown in g with two decimals in the default locale, so 1.5 becomes "1.50 g".
        IosRow(title = "Recul moyen", icon = Sf.boltFill, iconColor = Ios.purple, value = "%.2f g".format(avgState.value), valueColor = Ios.label)
            IosDivider(50.dp)
            IosRow(title = "Recul maximum", icon = Icons.Filled.ArrowCircleUp, iconColor = Ios.red, value = "%.2f g".format(maxRState.value), valueColor = Ios.label)
            IosDivider(50.dp)
            // This value is taken from the DataStore, not from a passed-in state, and is shown
            // with one decimal, so 2.0 becomes "2.0".
            IosRow(title = "Moyenne tirs/jour", icon = Sf.calendar, iconColor = Ios.orange, value = "%.1f".format(ds.getAverageShotsPerDay()), valueColor = Ios.label)
        }
}
