/*
 * Click handler bound to one fixed colour; invoking it overwrites the shared customColor state
 * with that colour.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/** Selects a custom color. */
internal class CustomColorSelection(
    private val c: Color,
    private val customColor: MutableState<Color>,
) : () -> Unit {
    override fun invoke() {
        customColor.value = c
    }
}
