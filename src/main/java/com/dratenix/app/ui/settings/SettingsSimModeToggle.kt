/*
 * Draws the simulation-mode switch: its checked value comes from the status state, and changes go
 * through ModeSimuChange, which forwards them to the view model only while connected.
 */
package com.dratenix.app.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.IosToggle
import com.dratenix.app.viewmodels.MainViewModel

internal class SettingsSimModeToggle(private val status: State<CarabineStatus>, private val vm: MainViewModel, private val connected: State<Boolean>) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // When not connected, a tap is dropped and the switch keeps showing isSimMode.
        IosToggle(checked = status.value.isSimMode, onCheckedChange = ModeSimuChange(vm, connected))
    }
}
