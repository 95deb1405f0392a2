/*
 * Wraps manager, either skipping its group or calling it with flags 0.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.Composer

internal class ManagerContent(private val manager: (Composer, Int) -> Unit) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, i: Int) {
        // i = 6 masks to 2, allowing the skip; i = 3 masks to 3 and always calls manager.
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        manager(composer, 0)
    }
}
