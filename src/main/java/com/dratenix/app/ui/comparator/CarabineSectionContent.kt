/*
 * Renders a carabine picker inside a Compose column: a row shows the current selection and opens a
 * menu whose entries write into the shared selectedCarabine state. Menu visibility lives in
 * carMenu. The row sets it true and dismissal sets it false. When a carabine is selected, barrel
 * and twist rows follow.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosMenu
import com.dratenix.app.ui.ios.IosRow

/** Carabine section content. */
internal class CarabineSectionContent(
    private val selectedCarabine: MutableState<Carabine?>,
    private val carMenu: MutableState<Boolean>,
    private val carabines: State<List<Carabine>>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Box(Modifier) {
            // The carabine name is a format argument, not part of the pattern, as in the menu entries below
            val label = selectedCarabine.value?.let { String.format("%s (%.0f\")", it.nom, it.longueurCanon) } ?: "Aucune"
            // %.0f rounds the barrel length, so 20.6 is shown as 21". With no selection the label
            // is "Aucune".
            IosRow("Carabine", value = label, trailing = secondUpDownIcon, onClick = { carMenu.value = true })
            // The "Aucune" entry comes first and clears the selection, followed by one entry per
            // carabine in list order.
            IosMenu(
                carMenu.value,
                onDismiss = { carMenu.value = false },
                items = listOf(IosAlertButton("Aucune", onClick = ClearCarabineAction(selectedCarabine))) +
                        carabines.value.map { car -> IosAlertButton(String.format("%s (%.0f\")", car.nom, car.longueurCanon), onClick = SelectCarabineAction(car, selectedCarabine)) },
            )
        }
        // Sub-info
        selectedCarabine.value?.let { car ->
            IosDivider()
            // %.1f keeps one decimal (20.6 gives 20.6") and follows the default locale's decimal
            // separator.
            SmallInfoRow("Canon", String.format("%.1f\"", car.longueurCanon), Ios.green)
            // This row appears only when twistRateInches is non-null. toInt truncates, so 9.5
            // shows as 1:9".
            car.twistRateInches?.let { t -> IosDivider(); SmallInfoRow("Twist", "1:${t.toInt()}\" ${car.twistDirection.shortLabel}", Ios.purple) }
        }
    }
}
