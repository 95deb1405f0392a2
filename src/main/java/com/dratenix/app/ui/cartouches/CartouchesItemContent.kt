/*
 * Builds one row of a lazy cartridge list. It takes the item at index i, works out whether that
 * item is the selected cartridge and how many shots it has, then wraps a swipeable card in a
 * horizontally padded box. The select, edit and delete handlers receive the view model or the
 * shared mutable states that hold the edit and delete targets.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.rifles.RackSwipeCard
import com.dratenix.app.viewmodels.MainViewModel
import java.util.UUID

internal class CartouchesItemContent(
    private val items: List<Cartouche>,
    private val shotsBy: Map<UUID?, Int>,
    private val selected: State<Cartouche?>,
    private val vm: MainViewModel,
    private val editCartouche: MutableState<Cartouche?>,
    private val deleteTarget: MutableState<Cartouche?>
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val c = items[i]
        val sel = selected.value
        // Selection matches by id rather than by instance, so another object with the same id
        // still shows as selected.
        val isSel = sel?.id == c.id
        // A cartridge with no entry in the map counts as 0 shots, so the card gets a total of 0.
        val shots = shotsBy[c.id] ?: 0

        Box(
            modifier = Modifier.padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The same isSel value goes to the card and the select action, so both work from one
            // selection snapshot.
            RackSwipeCard(
                isSelected = isSel,
                selectLabel = "Utiliser pour ce tir",
                onSelect = CartouchesSelectAction(vm, isSel, c),
                onEdit = CartouchesEditAction(c, editCartouche),
                onDelete = CartouchesDeleteAction(c, deleteTarget),
                content = CartoucheCardContent(c, isSel, shots)
            )
        }
    }
}
