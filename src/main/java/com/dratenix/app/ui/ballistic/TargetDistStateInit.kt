/*
 * Factory giving a new mutable double state on each call, starting the target distance at 500.0.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.mutableDoubleStateOf

internal object TargetDistStateInit : () -> MutableDoubleState {
    override fun invoke(): MutableDoubleState = mutableDoubleStateOf(500.0)
}
