/*
 * Wraps the view model's Wi-Fi disconnect as a no-argument callback that keeps no state of its
 * own.
 */
package com.dratenix.app.ui.settings

import com.dratenix.app.viewmodels.MainViewModel

/**
 * 调用 vm.disconnectWiFi。
 */
internal class DisconnectWiFiAction(
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.disconnectWiFi()
    }
}
