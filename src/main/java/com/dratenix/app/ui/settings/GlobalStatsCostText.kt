/*
 * Composable that reads the cost state and shows it as orange headline text.
 */
package com.dratenix.app.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color

internal class GlobalStatsCostText(private val costState: State<Double>) {
    @Composable
    operator fun invoke() {
        // The cost is shown with two decimals and a euro suffix, so 3.5 becomes "3.50 €". The
        // format uses the default locale, so the decimal separator may be a comma.
        Text("%.2f €".format(costState.value), style = IosFont.headline.color(Ios.orange))
    }
}
