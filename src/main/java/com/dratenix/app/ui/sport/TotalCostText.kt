/*
 * Renders the total cost in the orange headline style, reading the State during composition so
 * that a new cost recomposes the text.
 */
package com.dratenix.app.ui.sport

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color

@Composable
internal fun TotalCostText(cost: State<Double>) {
    Text(f("%.2f €", cost.value), style = IosFont.headline.color(Ios.orange))
}
