package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable

@Composable
fun DashboardScreen(
        viewModel: DashboardViewModel = hiltViewModel() // ✅ injection MVVM
) {
    val state by viewModel.state.collectAsState()

    DashboardContent(
            loading = state.loading,
            currentStreak = state.currentStreak,
    )
}

@Composable
private fun RiflePickerSheetHost(
        rifles: List<com.dratenix.app.domain.rifle.Rifle>,
        currentRifle: com.dratenix.app.domain.rifle.Rifle?,
        onRefreshCaliber: (com.dratenix.app.domain.rifle.Rifle) -> Unit,
        onSetCurrent: (com.dratenix.app.domain.rifle.Rifle) -> Unit
) {
    var open by remember { mutableStateOf(false) }
    // The sheet is composed only while open is true. Dismissing or selecting sets it back to
    // false, which removes the sheet from composition.
    if (open) {
        com.dratenix.app.ui.weapons.RiflePickerSheet(
                rifles = rifles,
                currentRifaId = currentRifle?.id,
                onDismiss = { open = false },
                onSelect = {
                    onSetCurrent(it)
                    open = false
                },
                onEdit = { onRefreshCaliber(it) }
        )
    }
}

@Composable
private fun ChooseButton(onClick: () -> Unit) {
    Text(
            "Choisir",
            modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Ios.blue.copy(alpha = 0.15f))
                    .iosClickable(onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            style = IosFont.caption.bold().color(Ios.accent)
    )
}
