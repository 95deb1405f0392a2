/*
 * Called as a no-argument function, it sets the shared menu flag to true; it never resets it.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

internal class RackSwipeCardMenuAction(
    private val menu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menu.value = true
    }
}
