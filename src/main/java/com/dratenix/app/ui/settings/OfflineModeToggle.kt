package com.dratenix.app.ui.settings

import com.dratenix.app.viewmodels.MainViewModel

// Mode hors ligne : propagé au BLE, et le scan est arrêté à l'activation.
internal class OfflineModeToggle(private val vm: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // The view model is updated first, then the BLE manager. Turning offline mode off never
        // restarts scanning.
        vm.setOfflineMode(enabled)
        vm.bleManager.isOfflineMode = enabled
        if (enabled) vm.bleManager.stopScan()
    }
}
