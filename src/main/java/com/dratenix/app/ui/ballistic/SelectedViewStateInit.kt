/*
 * Supplies a fresh view-mode state that starts on PROFILE.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Each call makes a new, independent state object.
 */
internal val SelectedViewStateInit: () -> MutableState<TrajectoryViewMode> = {
    mutableStateOf(TrajectoryViewMode.PROFILE)
}
