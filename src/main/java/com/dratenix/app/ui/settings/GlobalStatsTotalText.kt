/*
 * Composable that reads the shot-count state and shows it as green headline text.
 */
package com.dratenix.app.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color

internal class GlobalStatsTotalText(private val totalState: State<Int>) {
    @Composable
    operator fun invoke() {
        // The value is plain Int-to-string with no digit grouping, so 12000 shows as "12000".
        Text("${totalState.value}", style = IosFont.headline.color(Ios.green))
    }
}
