/*
 * Renders the identity rows of the rifle editor as iOS-styled rows separated by dividers, reading
 * and writing caller-owned Compose states. Each edit writes straight into its MutableState, so
 * recomposition shows the new value, and nothing is trimmed or validated here. The purchase date
 * row only formats a stored timestamp and raises a flag asking for a date picker.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosTextFieldRow
import com.dratenix.app.ui.ios.iosClickable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Identity fields of the rifle editor sheet: name, model, maker, serial number and purchase date. */
internal class RifleEditorSheetColumn(
    private val nom: MutableState<String>,
    private val modele: MutableState<String>,
    private val fabricant: MutableState<String>,
    private val numeroSerie: MutableState<String>,
    private val dateAchat: MutableState<Long>,
    private val showDatePicker: MutableState<Boolean>,
) {
    /**
     * Rows are emitted without a wrapping layout, so the container that calls this decides how
     * they stack.
     */
    @Composable
    operator fun invoke(section: ColumnScope) {
        IosTextFieldRow(
            label = "Nom (ex: Ma 308)",
            value = nom.value,
            onValueChange = { nom.value = it },
        )
        IosDivider()
        IosTextFieldRow(
            label = "Modèle",
            value = modele.value,
            onValueChange = { modele.value = it },
        )
        IosDivider()
        // This menu and the next text field share fabricant, so picking a preset fills the field
        // and typing replaces the shown preset.
        FormMenuRow(
            title = "Fabricant",
            value = fabricant.value,
            placeholder = "Choisir ou saisir",
            options = fabricantsPresets,
            onPick = { fabricant.value = it },
        )
        IosDivider()
        IosTextFieldRow(
            label = "Fabricant (saisie manuelle)",
            value = fabricant.value,
            onValueChange = { fabricant.value = it },
        )
        IosDivider()
        IosTextFieldRow(
            label = "Numéro de série (optionnel)",
            value = numeroSerie.value,
            onValueChange = { numeroSerie.value = it },
        )
        IosDivider()
        // dateAchat is read as epoch milliseconds and formatted with the French locale on each
        // recomposition, giving day, abbreviated French month and four-digit year.
        IosRow(
            title = "Date d'achat",
            trailing = {
                val dateStr = SimpleDateFormat("d MMM yyyy", Locale.FRENCH).format(Date(dateAchat.value))
                // Tapping the date opens the date picker
                Text(
                    dateStr,
                    style = IosFont.body,
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(Ios.tertiaryFill)
                        .iosClickable {
                            // Clip before background rounds the fill, and padding placed after
                            // background and the click handler keeps the whole padded chip filled
                            // and tappable. This only sets the flag to true and never clears it.
                            showDatePicker.value = true
                        }
                        .padding(horizontal = 11.dp, vertical = 6.dp),
                )
            },
        )
    }
}
