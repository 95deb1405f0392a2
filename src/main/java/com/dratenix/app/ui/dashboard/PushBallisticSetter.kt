/*
 * Callback object that sets the shared pushBallistic flag to true each time it is invoked.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.MutableState

internal class PushBallisticSetter(private val pushBallistic: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        pushBallistic.value = true
    }
}
