/*
 * Each call creates a new, unshared Compose MutableState that starts at ScopeUnit.TENTH_MRAD, so
 * every caller gets its own state.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ScopeUnitState : () -> MutableState<ScopeUnit> {

    override fun invoke(): MutableState<ScopeUnit> {
        return mutableStateOf(ScopeUnit.TENTH_MRAD)
    }
}
