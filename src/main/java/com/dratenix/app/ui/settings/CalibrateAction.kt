/*
 * Callback object with no arguments; each call forwards to the view model's calibrer.
 */
package com.dratenix.app.ui.settings

import com.dratenix.app.viewmodels.MainViewModel

internal class CalibrateAction(private val vm: MainViewModel) : () -> Unit {
    override fun invoke() { vm.calibrer() }
}
