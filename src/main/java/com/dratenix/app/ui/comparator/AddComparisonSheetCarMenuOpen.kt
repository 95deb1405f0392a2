package com.dratenix.app.ui.comparator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment

import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosMenu
import com.dratenix.app.ui.ios.IosRow

@Composable
private fun ColumnScope.AddComparisonSheetCarMenu(
    selectedCarabine: MutableState<Carabine?>,
    carMenu: MutableState<Boolean>,
    carabines: State<List<Carabine>>,
) {
    Box(contentAlignment = Alignment.TopStart) {
        IosRow(title = "Carabine", value = selectedCarabine.value?.nomComplet ?: "Aucune", isClickable = true, accentValue = true, onClick = { carMenu.value = true })
        // Rifles are not filtered, and a null choice is valid because the rifle is optional in the
        // trajectory call. Menu items use shortName, while the row above shows nomComplet.
        IosMenu(expanded = carMenu.value, onDismiss = { carMenu.value = false }, items = listOf(IosAlertButton("Aucune carabine", onClick = { selectedCarabine.value = null })) + carabines.value.map { car -> IosAlertButton("● ${car.shortName}", onClick = { selectedCarabine.value = car }) })
    }
}
