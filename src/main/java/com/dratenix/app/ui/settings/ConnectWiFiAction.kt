/*
 * Bundles the Wi-Fi form's shared Compose states into a no-argument callback that starts one
 * connection attempt per call.
 */
package com.dratenix.app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratenix.app.viewmodels.MainViewModel

/**
 * 调用 vm.connectWiFi 并递增 attempt 计数。
 */
internal class ConnectWiFiAction(
    private val vm: MainViewModel,
    private val isConnecting: MutableState<Boolean>,
    private val ssid: MutableState<String>,
    private val password: MutableState<String>,
    private val attempt: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Raised before connectWiFi is called, so the form already reads as connecting while the
        // request starts.
        isConnecting.value = true
        vm.connectWiFi(ssid.value, password.value)
        // Each call adds one, e.g. 2 becomes 3.
        val next = attempt.intValue + 1
        attempt.intValue = next
    }
}
