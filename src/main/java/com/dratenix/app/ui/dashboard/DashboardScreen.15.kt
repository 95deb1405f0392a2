package com.dratenix.app.ui.dashboard

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.viewmodels.MainViewModel

@Composable
private fun DashSelectorSheet(
    title: String,
    onDismiss: () -> Unit,
    manager: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Only while this flag is true does the manager replace the whole sheet. Being remembered, it
    // survives recomposition but resets to false when the sheet leaves composition.
    var showManager by remember { mutableStateOf(false) }
    if (showManager) {
        // This handler is registered only while the manager is shown, so back returns to the list
        // instead of passing to any outer back handling.
        BackHandler { showManager = false }
        manager()
    } else {
        Column(Modifier.fillMaxSize().background(Ios.sysGroupedBackground)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onDismiss) {
                    Icon(Sf.chevronBack, contentDescription = "Retour", tint = Ios.blue)
                }
                Text(title, fontWeight = FontWeight.SemiBold, fontSize = 17.sp)
            }
            Column(
                modifier = Modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 140.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                content()
                // Manage row opens the manager
                IosSection(null) {
                    IosRow(title, icon = Sf.slider, showChevron = true) { showManager = true }
                }
            }
        }
    }
}

@Composable
private fun NoneRow(label: String, selected: Boolean, onClick: () -> Unit) {
    // The xmark icon is always shown; the checkmark appears only when selected.
    IosRow(
        title = label, trailingIcon = Sf.xmarkCircle, trailingTint = Ios.red, titleColor = Ios.red,
        trailing = if (selected) {
            { Icon(Sf.checkmarkCircleFill, null, tint = Ios.red) }
        } else null,
        onClick = onClick
    )
}

@Composable
private fun RifleSelectorSheet(vm: MainViewModel, onDismiss: () -> Unit) {
    // Both flows are collected here, so edits made in the manager show up in the list on return.
    val rifles by vm.carabines.collectAsState()
    val selected by vm.carabineSelectionnee.collectAsState()
    DashSelectorSheet(
        title = "Choisir une carabine",
        onDismiss = onDismiss,
        manager = { com.dratenix.app.ui.rifles.RifleManagerScreen(vm = vm) },
        content = {
            IosSection {
                // A null selection marks this row, so exactly one row is checked whenever the
                // selection is null or matches a listed id.
                NoneRow("Aucune sélection", selected == null) {
                    vm.selectionnerCarabine(null)
                    onDismiss()
                }
            }
            IosSection("Mes carabines (${rifles.size})") {
                rifles.forEach { carabine ->
                    IosRow(
                        title = carabine.nom,
                        subtitle = carabine.usageEtModele.takeIf { it.isNotEmpty() },
                        trailing = if (selected?.id == carabine.id) {
                            { Icon(Sf.checkmarkCircleFill, null, tint = Ios.red) }
                        } else null
                    ) {
                        vm.selectionnerCarabine(carabine)
                        onDismiss()
                    }
                }
            }
        }
    )
}
