/*
 * Text-field callback that keeps the raw latitude text, unparsed, until LatitudeApply reads it.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableState

internal class LatTextChange(
    private val latText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        latText.value = it
    }
}
