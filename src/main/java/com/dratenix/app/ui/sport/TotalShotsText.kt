/*
 * Renders the total shot count as plain integer text in the green headline style, recomposing
 * whenever the State changes.
 */
package com.dratenix.app.ui.sport

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color

@Composable
internal fun TotalShotsText(total: State<Int>) {
    Text(total.value.toString(), style = IosFont.headline.color(Ios.green))
}
