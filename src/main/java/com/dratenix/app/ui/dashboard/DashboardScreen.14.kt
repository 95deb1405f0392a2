package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosBack
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.localIosBack

/**
 * Selector sheet whose pencil swaps the same panel to manager, so editing never closes or reopens
 * the sheet. onDismiss runs for scrim taps, swipe-down and "Fermer" alike.
 */
@Composable
private fun DashSelectorSheet(
    title: String,
    onDismiss: () -> Unit,
    /** Écran de gestion, affiché en permutant le contenu du panneau. */
    manager: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // skipPartiallyExpanded = true → la feuille s'ouvre directement en pleine hauteur.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Permute en interne le panneau entre le sélecteur et l'écran de gestion.
    var showManager by remember { mutableStateOf(false) }
    // There is no drag handle and zero window insets, so the sheet adds no system-bar padding of
    // its own.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        containerColor = Ios.background,
        scrimColor = Color.Black.copy(alpha = 0.55f),
        dragHandle = null,
        windowInsets = WindowInsets(0),
    ) {
        // Both panels share this 94% height box, so switching between them does not resize the
        // sheet, and a strip of scrim stays visible above it.
        Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.94f), contentAlignment = Alignment.TopStart) {
        if (showManager) {
            // Retour à la liste.
            val back = remember { { showManager = false } }
            // A back action read from localIosBack inside manager only returns to the selector.
            // The sheet stays open.
            CompositionLocalProvider(
                localIosBack provides IosBack("Retour", back),
            ) {
                manager()
            }
        } else {
        Column(Modifier.fillMaxSize()) {
            // En-tête : Fermer (gauche), titre, crayon
            // (droite = ouvre l'écran de gestion en restant dans la sheet).
            Box(
                Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    "Fermer",
                    Modifier.align(Alignment.CenterStart)
                        .iosClickable(onClick = onDismiss)
                        .padding(8.dp),
                    style = IosFont.body.color(Ios.accent),
                )
                Text(title, Modifier.align(Alignment.Center), style = IosFont.headline)
                // The remembered lambda keeps the same instance across recompositions.
                Box(
                    Modifier.align(Alignment.CenterEnd)
                        .iosClickable(onClick = remember { { showManager = true } })
                        .padding(8.dp),
                ) {
                    Icon(Sf.pencil, null, Modifier.size(22.dp), tint = Ios.accent)
                }
            }
            // verticalScroll comes before padding, so the 32dp bottom margin scrolls with the
            // content instead of staying fixed.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(28.dp),
                content = content,
            )
        }
        }
        }
    }
}
