/*
 * Preset twist action that shows the integer in the text field and saves it as a double through
 * saveDvCanon.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableState
import com.dratenix.app.viewmodels.MainViewModel

internal class TwistIntApply(
    private val tw: Int,
    private val twistText: MutableState<String>,
    private val vm: MainViewModel,
    private val recompute: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The text is set first so the field matches what is saved; for example, 8 shows "8" and
        // saves 8.0.
        twistText.value = tw.toString()
        saveDvCanon(vm, recompute, tw.toDouble())
    }
}
