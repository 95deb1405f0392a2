package com.dratenix.app.ui.settings

import androidx.compose.runtime.State
import com.dratenix.app.viewmodels.MainViewModel

/**
 * Reads connected at call time, so a disconnect after composition still blocks changes.
 */
internal class ModeSimuChange(private val vm: MainViewModel, private val connected: State<Boolean>) : ((Boolean) -> Unit) {
    override fun invoke(it: Boolean) {
        // Simulation mode can only be changed while connected
        if (connected.value) vm.setModeSimu(it)
    }
}
