/*
 * Shows two projection rows: the estimated end-of-life date, with its text supplied by
 * ProjectedEndDateText, and the estimated remaining shots. The remaining count arrives already
 * computed, so this function only formats it and picks its colour.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Tag
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.dratenix.app.data.DataStore
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosRow
import java.text.DateFormat

@Composable
fun ColumnScope.ProjectionsContent(rem: Int, fmt: DateFormat, ds: DataStore) {
    // ProjectedEndDateText(...) returns a composable lambda, and the trailing () invokes it right
    // away inside the row's trailing slot.
    IosRow("Fin de vie estimée", icon = Icons.Filled.CalendarMonth, iconColor = Ios.blue, trailing = { ProjectedEndDateText(fmt = fmt, ds = ds)() })
    IosDivider(50.dp)
    // Fewer than 500 remaining shots is shown as a warning
    val vcColor = if (rem < 500) Ios.orange else Ios.green
    // Only the displayed text is clamped; the colour uses the raw value, so rem = -20 shows "0" in
    // orange.
    IosRow("Tirs restants estimés", icon = Icons.Filled.Tag, iconColor = Ios.blue, value = rem.coerceAtLeast(0).toString(), valueColor = vcColor)
}
