/*
 * A factory whose every call returns a new MutableState<Boolean> starting at false.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SportModeState: () -> MutableState<Boolean> = { mutableStateOf(false) }
