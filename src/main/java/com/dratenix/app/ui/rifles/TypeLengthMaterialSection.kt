/*
 * Lays out the action type picker, the barrel length field in inches and the material inputs as
 * rows separated by dividers. Each row writes its edit straight back into its own MutableState.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosTextFieldRow

@Composable
private fun ColumnScope.TypeLengthMaterialSection(
    typeAction: MutableState<Carabine.ActionType>,
    longueurCanon: MutableState<String>,
    materiau: MutableState<String>
) {
    FormPickerRow(
        "Type d'action",
        typeAction.value,
        Carabine.ActionType.entries,
        { it.displayName },
        { typeAction.value = it }
    )
    IosDivider()
    FormUnitField(
        "Longueur du canon", longueurCanon.value,
        { longueurCanon.value = it },
        "pouces"
    )
    IosDivider()
    // The preset menu and the manual field below both edit the same materiau state, so a picked
    // preset shows in the text field and typing replaces it.
    FormMenuRow(
        "Matériau", materiau.value, "Choisir ou saisir", materiauxPresets
    ) { materiau.value = it }
    IosDivider()
    IosTextFieldRow(
        "Matériau (saisie manuelle)",
        materiau.value,
        { materiau.value = it }
    )
}
