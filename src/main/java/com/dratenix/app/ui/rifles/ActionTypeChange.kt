/*
 * Wraps a Compose state as a callback that overwrites the stored action type with each value
 * passed.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

import com.dratenix.app.models.Carabine

internal class ActionTypeChange(
    private val typeAction: MutableState<Carabine.ActionType>
) : (Carabine.ActionType) -> Unit {
    override fun invoke(type: Carabine.ActionType) {
        typeAction.value = type
    }
}
