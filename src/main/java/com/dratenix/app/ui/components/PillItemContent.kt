/*
 * Renders one entry of a lazy list of selectable pills. The item at the given index is compared
 * with the current selection, and that result sets the pill's background, text colour and weight.
 * A click passes the item itself, not its index, to onSelect through a PillItemClick.
 */
package com.dratenix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.theme.OnSurface
import com.dratenix.app.ui.theme.OrangeAccent
import com.dratenix.app.ui.theme.SurfaceVariant

/** Item content in items(): one rounded, clickable pill per item, highlighted when selected. */
class PillItemContent<T>(
    private val items: List<T>,
    private val selected: T?,
    private val onSelect: (T) -> Unit,
    private val label: (T) -> String,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException.
        val item: T = items[index]
        // Equality uses equals, so every duplicate equal to the selection is highlighted. A null
        // selection matches only a null item.
        val isSelected = item == selected
        // Background and clickable come before padding, so the fill and the tap area both take in
        // the 16 by 8 dp padding.
        Box(
            modifier = Modifier
                .background(
                    if (isSelected) OrangeAccent else SurfaceVariant,
                    RoundedCornerShape(20.dp)
                )
                .clickable(onClick = PillItemClick(onSelect, item))
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = label(item),
                color = if (isSelected) Color.Black else OnSurface,
                fontSize = 13.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
