package com.dratenix.app.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.IosToggle
import com.dratenix.app.viewmodels.MainViewModel

/**
 * Checked is read from status, never from the tap, so the toggle moves only when that status
 * changes.
 */
@Composable
internal fun SettingsSimModeToggle(status: State<CarabineStatus>, vm: MainViewModel, connected: State<Boolean>) {
    IosToggle(checked = status.value.isSimMode, onCheckedChange = ModeSimuChange(vm, connected))
}
