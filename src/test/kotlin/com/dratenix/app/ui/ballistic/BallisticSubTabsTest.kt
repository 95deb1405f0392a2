/*
 * Exercises the ballistic screen's sub-tabs on top of the setup in BallisticScreenTestBase. The
 * tests cover the manual distance entry, the live distance from a tilted sensor box with zero
 * calibration, the wind slider and GPS latitude of the drift tab, and every view of the chart tab.
 * Expected values come from ElrStore's current table and distance estimate rather than fixed
 * numbers, so the assertions follow the ballistic model. The chart test also draws the window with
 * native graphics and saves it as a PNG.
 */
package com.dratenix.app.ui.ballistic

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.dratenix.app.app
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.ballistic.clicksTenthMrad
import com.dratenix.app.models.DriftParameters
import com.dratenix.app.ui.dashboard.f
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BallisticSubTabsTest : BallisticScreenTestBase() {

    @Test
    fun manuel_gives_the_correction_of_the_nearest_row_to_the_typed_distance() {
        rule.onNodeWithText("Manuel").performClick()
        // The distance goes into the only editable field on the manual tab.
        rule.onNode(hasSetTextAction()).performTextInput("455")
        rule.onNodeWithText("OK").performClick()
        // The expected click count is taken from the 460 m row, so the typed 455 m must resolve to
        // that row.
        rule.onNodeWithText("${row(460.0).clicksTenthMrad} clics · 1/10 mrad").assertExists()
        rule.onNodeWithText("Changement dist. réticule → solution recalculée").assertExists()
    }

    @Test
    fun tld_live_shows_the_distance_from_the_box_pitch_and_calibrates_the_zero() {
        tiltedBox(-0.25, 0.0)
        rule.onNodeWithText("TLD Live").performClick()
        // The expected distance text is built from the store's own estimate for the same pitch.
        rule.onNodeWithText(f("%.0f m", ElrStore.estimateDistanceLive(-0.25)!!.first)).assertExists()
        rule.onNodeWithText("Calibrer le zéro").performClick()
        // Calibrating records the current pitch as the zero, after which the correction reads 0.00
        // MOA.
        assertEquals(-0.25, ElrStore.zeroPitchDeg.value, 0.0)
        rule.onNodeWithText("0.00 MOA").assertExists()
    }

    @Test
    fun derive_wind_slider_moves_the_drift_and_the_gps_fix_sets_the_latitude() {
        rule.onNodeWithText("Dérive").performClick()
        val before = row(500.0).windDriftCm
        rule.onAllNodesWithText(DriftLabelFormatter(before)).onFirst().assertExists()
        // The first node with a progress action is the wind slider; it is set to 8.2 directly
        // instead of being dragged.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(8.2f) }
        // The drift at 500 m must rise by more than 10 cm once the table is recomputed with the
        // new wind.
        rule.waitUntil(20_000) { row(500.0).windDriftCm - before > 10.0 }
        // The 8.2 set on the slider is stored as 8.0.
        assertEquals(8.0, ElrStore.driftParams.value.windSpeedMS, 0.0)
        rule.onAllNodesWithText(DriftLabelFormatter(row(500.0).windDriftCm)).onFirst().assertExists()

        // The location permission, an enabled GPS provider and a fresh last known fix with a
        // southern latitude let the GPS button fill in the latitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)!!
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -33.8688; longitude = 151.2093; time = System.currentTimeMillis()
        })
        rule.onNodeWithText("GPS").performScrollTo().performClick()
        rule.waitUntil(5_000) { ElrStore.driftParams.value.latitude == -33.8688 }
        rule.onNodeWithText("-33.8688").assertExists()
        // A negative latitude sets the southern hemisphere.
        assertEquals(DriftParameters.Hemisphere.SOUTH, ElrStore.driftParams.value.hemisphere)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun graphique_draws_each_view() {
        rule.onNodeWithText("Graphique").performClick()
        rule.onNodeWithText("Trajectoire").assertExists()
        // "Dérive" appears both as a sub-tab and as a chart view; the last matching node is the
        // one that opens the lateral drift chart.
        rule.onAllNodesWithText("Dérive").onLast().performClick()
        rule.onNodeWithText("Dérive latérale").assertExists()
        rule.onNodeWithText("Récap").performClick()
        // The recap is a scrollable list, and item 2 is scrolled to before its velocity title is
        // looked up.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(2)
        rule.onNodeWithText("Vitesse — Federal Gold Medal .308 Win 168gr").assertExists()
        rule.onNodeWithText("3D Direct").performClick()
        rule.onNodeWithText("3D Direct · visée", substring = true).assertExists()
        rule.onNodeWithText("3D").performClick()
        rule.onNodeWithText("3D · chute", substring = true).assertExists()
        rule.waitForIdle()

        // The activity's decor view is drawn into a bitmap, which holds real pixels because this
        // test runs in native graphics mode.
        val root = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Every fourth pixel down the middle column is compared with that exact opaque ARGB value;
        // more than 20 matches are taken as the 3D scene having been painted.
        val scene = (0 until bitmap.height step 4).count { y -> bitmap.getPixel(bitmap.width / 2, y) == 0xFF0B1220.toInt() }
        assertTrue(scene > 20)
        // The path is relative to the working directory of the test run.
        File("target/screens").mkdirs()
        File("target/screens/ballistic-graphique-3d.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
