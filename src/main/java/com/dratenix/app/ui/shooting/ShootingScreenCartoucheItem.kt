/*
 * Shows the current cartridge as a button inside a lazy list item; tapping it sets the shared flag
 * that opens the cartridge sheet.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.dratenix.app.models.Cartouche

@Composable
internal fun LazyItemScope.ShootingScreenCartoucheItem(
    cart: State<Cartouche>,
    showCartoucheSheet: MutableState<Boolean>,
) {
    CartoucheButton(
        cart    = cart.value,
        onClick = remember { { showCartoucheSheet.value = true } },
    )
}
