/*
 * Composable caption that shows how many entries the observed cartouche list holds.
 */
package com.dratenix.app.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color

internal class CartoucheCountLabel(private val cartouches: State<List<Cartouche>>) {
    @Composable
    operator fun invoke() {
        // The number is the cartouche list size, so three entries read "3 calibres"; reading value
        // subscribes the Text to the State for recomposition.
        Text("${cartouches.value.size} calibres", style = IosFont.caption.color(Ios.secondaryLabel))
    }
}
