/*
 * Renders the ballistic section of the cartridge editor inside the caller's column. A toggle
 * always shows, and only while it is on do a data-source picker and five text fields appear. Each
 * control reads from and writes to one MutableState that the caller owns, so values survive the
 * section being hidden.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosToggleRow
import com.dratenix.app.ui.rifles.FormPickerRow
import com.dratenix.app.ui.rifles.FormUnitField

@Composable
internal fun ColumnScope.CartoucheEditorSheetContent(
    hasBallistic: MutableState<Boolean>,
    dataSource: MutableState<String>,
    bcG1: MutableState<String>,
    bcG7: MutableState<String>,
    mv: MutableState<String>,
    sightHeight: MutableState<String>,
    zeroRange: MutableState<String>,
) {
    // The setter lambda is remembered so the same instance is passed on each recomposition.
    IosToggleRow(
        "Activer calculs balistiques",
        hasBallistic.value, remember { { checked: Boolean -> hasBallistic.value = checked } },
    )

    // When the toggle is off, the fields leave the composition, but their states keep whatever was
    // typed.
    if (hasBallistic.value) {
        IosDivider()
        // The `{ it }` label mapper shows each entry of dataSources as its own text.
        FormPickerRow("Source données",
            dataSource.value, dataSources,
            { it }, remember { { selected: String -> dataSource.value = selected } },
        )
        IosDivider()
        // No parsing happens here, so each field stores its text exactly as typed.
        FormUnitField("Coefficient G1", bcG1.value,
            remember { { text: String -> bcG1.value = text } }, "G1",
        )
        IosDivider()
        FormUnitField("Coefficient G7", bcG7.value,
            remember { { text: String -> bcG7.value = text } }, "G7",
        )
        IosDivider()
        FormUnitField("Vitesse initiale", mv.value,
            remember { { text: String -> mv.value = text } }, "m/s",
        )
        IosDivider()
        FormUnitField("Hauteur lunette", sightHeight.value,
            remember { { text: String -> sightHeight.value = text } }, "cm",
        )
        IosDivider()
        FormUnitField("Distance de zéro", zeroRange.value,
            remember { { text: String -> zeroRange.value = text } }, "m",
        )
    }
}
