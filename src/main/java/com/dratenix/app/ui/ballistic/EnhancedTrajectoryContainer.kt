/*
 * Shows trajectory views for the selected cartridge at a target distance chosen with a slider from
 * 50 to 3000 m. A segmented control picks the view mode. The static 3D scene and the chart cards
 * read the precomputed table from ElrStore.currentTable. The live 3D scene instead recomputes a
 * shot through BallisticEngineExt from the device pitch and roll. Scene3DView is the shared 3D
 * host: it keeps one orbit camera across recompositions, draws a ground grid, runs the caller's
 * build block and then renders. Both scenes place the muzzle at x = -6 in scene units.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.dratenix.app.ballistic.BallisticEngineExt
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosSegmentedControl
import com.dratenix.app.ui.ios.IosSlider
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.viewmodels.MainViewModel
import kotlin.math.abs

/** Graphiques de trajectoire : profil, dérive, récapitulatif, scène 3D et 3D en direct, à la distance cible choisie. */
@Composable
fun EnhancedTrajectoryContainer(vm: MainViewModel) {
    // Kept as a State holder rather than unwrapped, because the list item factories below take the
    // holders themselves.
    val table = ElrStore.currentTable.collectAsState()
    val cartouche = vm.cartoucheSelectionnee.collectAsState().value
    var mode by remember(calculation = SelectedViewStateInit)
    val targetDist = remember(calculation = TargetDistStateInit)

    Column(Modifier.fillMaxSize()) {
        IosSegmentedControl(TrajectoryViewMode.entries, mode, TrajectoryViewModeLabel, { mode = it },
            Modifier.padding(horizontal = 16.dp, vertical = 6.dp))
        // With an empty table or no selected cartridge, only the mode control and a placeholder
        // are shown. The early return skips the slider and every view.
        if (table.value.isEmpty() || cartouche == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { BalNoData(Sf.chartLine, 50.dp) }
            return@Column
        }
        // rememberUpdatedState keeps the same State object across recompositions but refreshes it
        // with the newest cartridge each time. Item content built from `cart` therefore reads the
        // current cartridge.
        val cart = rememberUpdatedState(cartouche)
        Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(f("Cible %.0f m", targetDist.doubleValue), style = IosFont.subheadline.color(Ios.green))
            // The slider works in Float while the distance is stored as Double, so the value is
            // converted in both directions.
            IosSlider(targetDist.doubleValue.toFloat(), TargetChange { targetDist.doubleValue = it }, 50f..3000f, Modifier.weight(1f).padding(start = 12.dp))
        }
        // The two 3D modes take the whole area. Every other mode is laid out as cards in a
        // LazyColumn.
        when (mode) {
            TrajectoryViewMode.SCENE3D -> TrajectoryScene(table.value, targetDist.doubleValue)
            TrajectoryViewMode.LIVE3D -> LiveTrajectoryScene(vm, targetDist.doubleValue)
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                when (mode) {
                    TrajectoryViewMode.PROFILE -> {
                        item(content = TrajectoryProfileItem(table, targetDist))
                        item(content = TargetStatCardItem(table, targetDist, cart))
                    }
                    TrajectoryViewMode.LATERAL -> {
                        item(content = LateralDriftItem(table, targetDist))
                        item(content = DriftBreakdownItem(table, targetDist))
                    }
                    else -> {
                        item(content = TrajectoryProfileItem(table, targetDist))
                        item(content = LateralDriftItem(table, targetDist))
                        item(content = VelocityEnergyItem(table, targetDist, cart))
                        item(content = TargetStatCardItem(table, targetDist, cart))
                    }
                }
            }
        }
    }
}

/**
 * Maps each camera preset to an eye position. Every caller in this file pairs it with the origin
 * as the look-at point.
 */
private fun presetPosition(p: CameraPreset) = when (p) {
    CameraPreset.TROIS_QUARTS -> V3(-9f, 5f, 9f)
    CameraPreset.TIREUR -> V3(-10f, 0.8f, 0.01f)
    CameraPreset.COTE -> V3(0f, 1f, 13f)
    CameraPreset.DESSUS -> V3(0f, 14f, 0.01f)
}

/** Scène 3D orbitale (glisser pour tourner, pincer pour zoomer) ; [build] y ajoute ses primitives. */
@Composable
private fun Scene3DView(mode: TrajectoryViewMode, hud: String, build: Scene3D.() -> Unit) {
    val measurer = rememberTextMeasurer()
    // Remembered without keys, so the orbit position and zoom survive recomposition and are
    // changed only by gestures or preset chips.
    val cam = remember { OrbitCamera(V3(0f, 0f, 0f), presetPosition(CameraPreset.TROIS_QUARTS), 50f) }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            CameraPreset.entries.forEach { p ->
                BalChip(p.label, Ios.orange, icon = p.icon) { cam.place(V3(0f, 0f, 0f), presetPosition(p)) }
            }
        }
        Box {
            Canvas(
                Modifier.fillMaxWidth().height(360.dp).clip(RoundedCornerShape(14.dp)).background(Color(0xFF0B1220))
                    .pointerInput(cam) { detectTransformGestures { _, pan, zoom, _ -> cam.applyGesture(pan, zoom) } }
            ) {
                // The scene and projector are rebuilt on every draw from the current canvas size,
                // so the projection always matches the canvas.
                val scene = Scene3D(Projector(cam, size.width, size.height), measurer)
                scene.density = density * fontScale
                // Ground grid: 7 lines along z at x = -6, -4, …, 6 (z from -3 to 3) and 7 lines
                // along x at z = -3…3. They are added before `build`, so they come first among the
                // primitives.
                for (i in -6..6 step 2) scene.line(V3(i.toFloat(), 0f, -3f), V3(i.toFloat(), 0f, 3f), Color.White.copy(alpha = 0.08f), 0.01f)
                for (k in -3..3) scene.line(V3(-6f, 0f, k.toFloat()), V3(6f, 0f, k.toFloat()), Color.White.copy(alpha = 0.08f), 0.01f)
                scene.build()
                scene.render(this)
            }
            Text("${mode.label()} · $hud", style = IosFont.caption2.color(Color.White), modifier = Modifier.padding(10.dp))
        }
    }
}

@Composable
private fun TrajectoryScene(table: List<BallisticPoint>, targetDist: Double) {
    // closest returns null when no row can be matched; the scene is then not shown at all. Only
    // rows up to the matched row are drawn.
    val at = closest(table, targetDist) ?: return
    val pts = table.filter { it.distance <= at.distance }
    // Squeezes the distance to the matched row into 12 scene units, from -6 to +6. At 600 m this
    // gives 0.02 units per metre.
    val sx = (12.0 / at.distance).toFloat()
    // This helper scale has unit y and z factors and serves only to measure the arc height, which
    // sets the vertical factor below.
    val flat = SceneScale(sx, 1f, 1f, -6f, at.distance, at.drop)
    // The y factor makes the highest arc point 2.5 units tall, with a floor of 0.01 that keeps a
    // flat arc from exploding. The z factor makes the largest |total lateral| 2 units, with a
    // floor of 1 cm; for example, 40 cm of drift gives 0.05 per cm.
    val scale = SceneScale(
        sx, (2.5 / pts.maxOf { flat.arcHeight(it).toDouble() }.coerceAtLeast(0.01)).toFloat(),
        (2.0 / pts.maxOf { abs(it.totalLateralCm) }.coerceAtLeast(1.0)).toFloat(), -6f, at.distance, at.drop
    )
    Scene3DView(TrajectoryViewMode.SCENE3D, f("chute %.0f cm · dérive %+.0f cm", at.drop, at.totalLateralCm)) {
        line(V3(-6f, 0f, 0f), V3(6f, 0f, 0f), Color.White.copy(alpha = 0.35f), 0.015f)
        // Each consecutive pair of rows draws a dark ground shadow and then the orange arc segment
        // above it.
        pts.zipWithNext { a, b ->
            line(scale.ground(a), scale.ground(b), Color.Black.copy(alpha = 0.35f), 0.03f)
            line(scale.toScene(a), scale.toScene(b), Ios.orange, 0.04f)
        }
        // The target disc and ring sit at x = 6, where the matched row's distance lands after
        // scaling.
        disc(V3(6f, 0f, 0f), 0.7f, Ios.red.copy(alpha = 0.45f), depthBias = 0.1f)
        ring(V3(6f, 0f, 0f), 0.7f, Ios.red, 0.02f)
        sphere(scale.toScene(at), 0.12f, Ios.green, glow = Ios.green.copy(alpha = 0.4f))
        label(f("%.0f m", at.distance), V3(6f, 1f, 0f), Color.White, 0.5f)
    }
}

@Composable
private fun LiveTrajectoryScene(vm: MainViewModel, targetDist: Double) {
    val status by vm.status.collectAsState()
    val zero by ElrStore.zeroPitchDeg.collectAsState()
    val atmo by ElrStore.lastAtmo.collectAsState()
    val drift by ElrStore.driftParams.collectAsState()
    val cartouche by vm.cartoucheSelectionnee.collectAsState()
    val carabine by vm.carabineSelectionnee.collectAsState()
    // The setup is recomputed only when the cartridge, rifle, atmosphere or drift parameters
    // change. A null cartridge gives a null setup, and `?: return` then skips the scene.
    val setup = remember(cartouche, carabine, atmo, drift) {
        cartouche?.let { BallisticEngineExt.liveSetup(it, atmo, drift, carabine, it.zeroRange) }
    } ?: return
    // The trajectory is computed 15% past the target so the arc continues beyond it; at 1000 m,
    // `visible` is 1150 m.
    val visible = targetDist * 1.15
    // Aim as in estimateDistanceFromPitch: a pitch below the zero pitch aims higher.
    val aim = zero - status.pitch
    // Example: zero pitch 2.0° and device pitch 1.5° give aim +0.5°. The shot is recomputed when
    // the aim or roll changes.
    val shot = remember(setup, aim, status.roll, targetDist) { BallisticEngineExt.liveTrajectory(setup, aim, status.roll, targetDist, visible) }
    // The reference shot uses zero aim and zero cant and depends only on the setup and target.
    // Scaling from it keeps the framing still while the device moves.
    val reference = remember(setup, targetDist) { BallisticEngineExt.liveTrajectory(setup, 0.0, 0.0, targetDist, visible) }
    val scale = LiveScale(reference, visible)
    // atTarget can be null, in which case the HUD drops the impact part and no green sphere is
    // drawn. Its y and z are multiplied by 100 to give cm.
    val hit = shot.atTarget
    Scene3DView(
        TrajectoryViewMode.LIVE3D,
        f("visée %+.2f° · cant %.1f°", aim, status.roll) +
            (hit?.let { f(" · cible %+.0f cm / %+.0f cm", it.y * 100, it.z * 100) } ?: "")
    ) {
        // The target's x in scene units, from the same sx factor as the trajectory samples.
        val tx = (targetDist * scale.sx).toFloat() - 6f
        line(V3(-6f, 0f, 0f), V3(tx, 0f, 0f), Color.White.copy(alpha = 0.35f), 0.015f)
        shot.samples.zipWithNext { a, b -> line(scale.point(a), scale.point(b), Ios.orange, 0.04f) }
        disc(V3(tx, 0f, 0f), 0.6f, Ios.red.copy(alpha = 0.45f), depthBias = 0.1f)
        hit?.let { sphere(scale.point(it), 0.12f, Ios.green, glow = Ios.green.copy(alpha = 0.4f)) }
        // The apex gets a small yellow sphere and a label 0.3 units above it, showing its height
        // with two decimals.
        shot.apex?.let { sphere(scale.point(it), 0.07f, Ios.yellow); label(f("%.2f m", it.y), scale.point(it) + V3(0f, 0.3f, 0f), Ios.yellow, 0.4f) }
        label(f("%.0f m", targetDist), V3(tx, 0.9f, 0f), Color.White, 0.5f)
    }
}
