/*
 * Builds a setter lambda that writes each new string into this state.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

internal fun MutableState<String>.BarrelLifeChange(): (String) -> Unit = { newValue: String ->
    value = newValue
}
