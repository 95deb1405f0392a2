/*
 * Callback object with no arguments that forwards each call to resetStats on the view model.
 */
package com.dratenix.app.ui.settings

import com.dratenix.app.viewmodels.MainViewModel

internal class ResetStatsAction(private val vm: MainViewModel) : () -> Unit {
    override fun invoke() { vm.resetStats() }
}
