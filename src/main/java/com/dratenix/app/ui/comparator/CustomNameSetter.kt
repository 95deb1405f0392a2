/*
 * Text callback that stores each received string into customName unchanged, with no trimming or
 * checks.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableState

/** Sets the custom name. */
internal class CustomNameSetter(
    private val customName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        customName.value = name
    }
}
