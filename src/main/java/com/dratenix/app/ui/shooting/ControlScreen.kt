/*
 * Builds a control screen for the device: a scrolling list of cards shows its status, a screen
 * item, wake and sleep actions and a four-button joystick, all driven by MainViewModel.
 * ControlScreen collects the isConnected and status flows and passes the status snapshot down, so
 * every change recomposes the tiles and the mode label. While disconnected, a dimmed overlay
 * covers the list and absorbs taps. Joystick buttons fire their action at once and then show a
 * brief press highlight, which a coroutine clears after 150 ms.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosMaterialCard
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.viewmodels.MainViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ControlScreen(vm: MainViewModel) {
    // collectAsState turns each flow into Compose state, so any new value emitted by the view
    // model triggers recomposition of this screen.
    val isConnected by vm.isConnected.collectAsState()
    val status by vm.status.collectAsState()

    Box(modifier = Modifier.fillMaxSize()) {
        IosNavigationView(title = "Contrôle", contentPadding = PaddingValues(16.dp), spacing = 20.dp) {
            item { ControlStatusItem(status) }
            item { ControlScreenItem(vm) }
            item { ControlActionsItem(vm) }
            item { ControlJoypadItem(vm, status) }
        }

        // The overlay is declared after the list inside the same Box, so it is drawn on top; its
        // empty iosClickable consumes taps, which leaves every control underneath unusable until
        // isConnected becomes true.
        if (!isConnected) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)).iosClickable {},
                contentAlignment = Alignment.Center
            ) {
                IosLabel("Non connecté", Sf.wifiSlash, color(IosFont.headline, Color.White))
            }
        }
    }
}

/**
 * Three equal-width tiles (weight 1f each) show the screen name, the sleep state and the battery
 * level, and their colours are picked from status flags.
 */
@Composable
private fun ControlStatusItem(status: CarabineStatus) {
    IosMaterialCard {
        Text("État du boîtier", style = IosFont.caption.bold().color(Ios.secondaryLabel))
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ShootingStatTile(Tile(status.screen, "Écran", Sf.gamecontroller, Ios.accent), Modifier.weight(1f))
            ShootingStatTile(Tile(if (status.isAsleep) "Veille" else "Actif", "État", Sf.power,
                if (status.isAsleep) Ios.gray else Ios.green), Modifier.weight(1f))
            // "%.0f%%" rounds to a whole number and appends a literal percent sign, so 87.6
            // becomes "88%"; the red or green tint comes only from batteryLow, not from this
            // number.
            ShootingStatTile(Tile("%.0f%%".format(status.battery), "Batterie", Sf.battery,
                if (status.batteryLow) Ios.red else Ios.green), Modifier.weight(1f))
        }
    }
}

/**
 * Two equal-width buttons call the view model directly on tap, with no confirmation step.
 */
@Composable
private fun ControlActionsItem(vm: MainViewModel) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        ActionButton("Réveiller", Sf.sun, Ios.yellow, Modifier.weight(1f)) { vm.wake() }
        ActionButton("Mettre en veille", Sf.moon, Ios.indigo, Modifier.weight(1f)) { vm.sleep() }
    }
}

/**
 * The joystick is arranged as a cross: Up on top, Back and Validate side by side, and Down below.
 */
@Composable
private fun ControlJoypadItem(vm: MainViewModel, status: CarabineStatus) {
    IosMaterialCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Joystick", style = IosFont.caption.bold().color(Ios.secondaryLabel))
            Spacer(Modifier.weight(1f))
            // Only editMode == 1 shows "EDIT"; every other value, including 0 and unexpected
            // codes, shows "NAV".
            Text(if (status.editMode == 1) "EDIT" else "NAV", style = IosFont.caption.bold().color(Ios.accent))
        }
        Spacer(Modifier.height(10.dp))
        Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(10.dp), Alignment.CenterHorizontally) {
            // The handler is whatever ControlScreenUpAction(vm) returns; that call is made during
            // composition, not on each tap.
            JoypadButton(Sf.arrowUp, "Haut", onClick = ControlScreenUpAction(vm))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                JoypadButton(Sf.chevronLeft, "Retour", Ios.red, ControlScreenBackAction(vm))
                JoypadButton(Sf.checkmark, "Valider", Ios.green, ControlScreenValidateAction(vm))
            }
            JoypadButton(Sf.arrowDown, "Bas", onClick = ControlScreenDownAction(vm))
        }
    }
}

/**
 * The 150 ms wait matches the tween duration, so the highlight fully appears before pressed is
 * reset and the animations run back to rest.
 */
private suspend fun releaseJoypadPress(pressed: MutableState<Boolean>) {
    delay(150)
    pressed.value = false
}

/**
 * Stacks an icon above a label inside an accent-tinted rounded tile at least 55 dp tall. Because
 * iosClickable comes before padding, the padded area is part of the tap target.
 */
@Composable
internal fun NavButton(label: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .heightIn(min = 55.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Ios.accent.copy(alpha = 0.15f))
            .iosClickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, null, Modifier.size(20.dp), Ios.accent)
        Text(label, textAlign = TextAlign.Center, style = color(IosFont.caption2, Ios.accent))
    }
}

@Composable
private fun JoypadButton(icon: ImageVector, label: String, tint: Color = Ios.label, onClick: () -> Unit) {
    // Each button remembers its own press flag, and both the colour and the scale animation read
    // it.
    val animatedPress = remember { mutableStateOf(false) }
    val bg by animateColorAsState(
        if (animatedPress.value) tint.copy(alpha = 0.2f) else Ios.secondaryLabel.copy(alpha = 0.1f),
        tween(150),
        label = "jbg"
    )
    // Pressing shrinks the button to 92% of its size; scale is the first modifier, so the
    // background and the content shrink together.
    val scale by animateFloatAsState(
        if (animatedPress.value) 0.92f else 1f,
        tween(150),
        label = "js"
    )
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .scale(scale)
            .size(width = 80.dp, height = 60.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(bg)
            .iosClickable { onClick(); animatedPress.value = true; scope.launch { releaseJoypadPress(animatedPress) } },
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, null, Modifier.size(24.dp), tint)
        Text(label, style = color(IosFont.caption2, tint))
    }
}

/**
 * Lays out an icon and a single-line label centred in a tinted pill at least 44 dp tall. clip runs
 * before background, so the tint fills only the rounded shape.
 */
@Composable
private fun ActionButton(label: String, icon: ImageVector, tint: Color, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .heightIn(min = 44.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(tint.copy(alpha = 0.15f))
            .iosClickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Icon(icon, null, Modifier.size(16.dp), tint)
        Spacer(Modifier.width(6.dp))
        Text(label, style = color(IosFont.caption, tint), maxLines = 1)
    }
}
