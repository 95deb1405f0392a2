/*
 * Shows the global summary: the first and last use dates, formatted by the given DateFormat,
 * followed by total shots and total cost, with dividers between the rows. The two date rows read
 * their State values directly here, while the shot and cost rows hand their States to trailing
 * composables.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Tag
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosRow

import java.text.DateFormat
import java.util.Date

@Composable
internal fun ColumnScope.GlobalStatsSummaryContent(
    fmt: DateFormat,
    firstState: State<Long>,
    lastState: State<Long>,
    totalState: State<Int>,
    costState: State<Double>,
) {
    // Date(long) treats the value as milliseconds since the epoch, so a value of 0 shows the epoch
    // date in the formatter's time zone.
    IosRow(title = "Première utilisation", value = fmt.format(Date(firstState.value)), icon = Icons.Filled.CalendarMonth, iconColor = Ios.blue)
    IosDivider(50.dp)
    IosRow(title = "Dernière utilisation", value = fmt.format(Date(lastState.value)), icon = Icons.Filled.Schedule, iconColor = Ios.blue)
    IosDivider(50.dp)
    // The State object itself is passed, not its value, so the count is read only when the
    // trailing content composes, not in this function's body.
    IosRow(title = "Tirs totaux", icon = Icons.Filled.Tag, iconColor = Ios.green, trailing = { TotalShotsText(totalState) })
    IosDivider(50.dp)
    IosRow(title = "Coût total", icon = Icons.Filled.Euro, iconColor = Ios.orange, trailing = { TotalCostText(costState) })
}
