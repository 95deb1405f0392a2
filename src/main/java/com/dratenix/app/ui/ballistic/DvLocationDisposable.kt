/*
 * Effect cleanup that stops the given location source when Compose disposes the effect.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.DisposableEffectResult

internal class DvLocationDisposable(private val location: DvLocation) : DisposableEffectResult {
    override fun dispose() {
        location.stop()
    }
}
