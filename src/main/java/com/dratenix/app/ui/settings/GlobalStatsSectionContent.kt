/*
 * Builds four summary rows: first use date, last use date, total shots and total cost, with inset
 * dividers between them. Both dates are epoch-millisecond Long states formatted by one shared
 * DateFormat. The count and the cost are drawn as trailing content by GlobalStatsTotalText and
 * GlobalStatsCostText. The rows need a ColumnScope receiver, which GlobalStatsItemContent supplies
 * through IosSection.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.Sf
import java.text.DateFormat
import java.util.Date

/**
 * The formatter shows a medium date with a short time in the default locale. It is created once at
 * initialisation and shared by both date rows.
 */
internal val statsDateFmt: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

internal class GlobalStatsSectionContent(private val firstState: State<Long>, private val lastState: State<Long>, private val totalState: State<Int>, private val costState: State<Double>) {
    @Composable
    operator fun ColumnScope.invoke() {
        // A stored 0 is formatted as the start of the Unix epoch, not as a placeholder.
        IosRow(title = "Première utilisation", value = statsDateFmt.format(Date(firstState.value)), icon = Sf.calendar, iconColor = Ios.blue)
            IosDivider(50.dp)
            IosRow(title = "Dernière utilisation", value = statsDateFmt.format(Date(lastState.value)), icon = Sf.clock, iconColor = Ios.blue)
            IosDivider(50.dp)
            // Total and cost use trailing with their own styled Text, not a plain value
            // string.
            IosRow(title = "Tirs totaux", icon = Icons.Filled.Numbers, iconColor = Ios.green, trailing = { GlobalStatsTotalText(totalState)() })
            IosDivider(50.dp)
            IosRow(title = "Coût total", icon = Sf.eurosign, iconColor = Ios.orange, trailing = { GlobalStatsCostText(costState)() })
        }
}
