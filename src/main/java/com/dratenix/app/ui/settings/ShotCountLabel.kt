/*
 * Composable caption that shows the observed total shot count.
 */
package com.dratenix.app.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color

internal class ShotCountLabel(private val total: State<Int>) {
    @Composable
    operator fun invoke() {
        // Reading total.value during composition makes the caption recompose on every change, so a
        // total of 12 reads "12 tirs".
        Text("${total.value} tirs", style = IosFont.caption.color(Ios.secondaryLabel))
    }
}
