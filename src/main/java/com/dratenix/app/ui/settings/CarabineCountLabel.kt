/*
 * Composable caption that shows how many entries the observed carabine list holds.
 */
package com.dratenix.app.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color

internal class CarabineCountLabel(private val carabines: State<List<Carabine>>) {
    @Composable
    operator fun invoke() {
        // Reading carabines.value during composition subscribes this Text to the State, so it
        // recomposes when the list changes; an empty list reads "0 carabines".
        Text("${carabines.value.size} carabines", style = IosFont.caption.color(Ios.secondaryLabel))
    }
}
