/*
 * Builds one comparison entry from the picked cartridge and the sheet's rifle, name and colour
 * fields, passes it to onAdd, then closes the sheet; as a suspend function it returns only after
 * the trajectory is ready.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import com.dratenix.app.ballistic.BallisticEngine
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addComparisonItem(
    onAdd: (ComparisonItem) -> Unit,
    cart: Cartouche,
    onDismiss: () -> Unit,
    selectedCarabine: MutableState<Carabine?>,
    customName: MutableState<String>,
    customColor: MutableState<Color>,
) {
    // Trajectory is computed off the main thread up to 3000 m
    val trajectory = withContext(Dispatchers.Default) {
        // Atmosphere and drift settings are read from ElrStore once, at call time; the rifle may
        // be null.
        BallisticEngine.computeTrajectoryELR(
            cart,
            ElrStore.lastAtmo.value,
            ElrStore.driftParams.value,
            selectedCarabine.value,
            cart.zeroRange,
            3000.0,
        )
    }
    // An empty custom name falls back to the cartridge's nomComplet.
    onAdd(
        ComparisonItem(
            cartouche = cart,
            carabine = selectedCarabine.value,
            name = customName.value.ifEmpty { cart.nomComplet },
            color = customColor.value,
            points = trajectory,
        ),
    )
    // Runs only after onAdd; if the trajectory computation throws, neither callback runs.
    onDismiss()
}
