/*
 * Shows the projected barrel end date as caption text, formatting the data store's millisecond
 * timestamp with the supplied DateFormat.
 */
package com.dratenix.app.ui.sport

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dratenix.app.data.DataStore
import com.dratenix.app.ui.ios.IosFont

import java.text.DateFormat
import java.util.Date

class ProjectedEndDateText(val fmt: DateFormat, val ds: DataStore) {
@Composable
operator fun invoke() {
    Text(
    text = fmt.format(Date(ds.getProjectedBarrelEndDate())),
    style = IosFont.caption
    )
}
}
