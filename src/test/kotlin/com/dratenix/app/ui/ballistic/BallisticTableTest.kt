/*
 * BallisticScreenTestBase prepares every ballistic screen test. It builds a fresh data store,
 * resets ElrStore's mode, drift and zero pitch, selects a preset cartridge and the first rifle,
 * and waits until a table is computed. Its helpers look rows up in ElrStore's table and read the
 * cells the screen shows for a row by their vertical position. BallisticTableTest uses them to
 * check the table cells, the click units, the wind drift, the live distance banner, recomputation
 * after a cartridge edit, the ELR settings and the PDF export.
 */
package com.dratenix.app.ui.ballistic

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextReplacement
import com.dratenix.app.app
import com.dratenix.app.connected
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.ballistic.clicksQuarterMoa
import com.dratenix.app.ballistic.clicksTenthMrad
import com.dratenix.app.freshDataStore
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.models.DriftParameters
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.viewmodels.MainViewModel
import com.dratenix.stubs.SensorBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.math.abs

/** BallisticScreen with a preset cartridge and rifle selected (shared by the sub-tab tests). */
abstract class BallisticScreenTestBase {
    /**
     * An activity rule rather than a bare compose rule, because tests use rule.activity to draw
     * the window and to read started activities.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    lateinit var vm: MainViewModel

    @Before
    fun openScreen() {
        freshDataStore()
        // These three resets give every test the same ELR mode, drift and zero pitch, whatever an
        // earlier test set.
        ElrStore.setElrMode(false)
        ElrStore.setDrift(DriftParameters())
        ElrStore.calibrateZeroPitch(0.0)
        vm = MainViewModel(app)
        // first throws if no cartridge name begins with that prefix.
        vm.selectCartouche(vm.cartouches.value.first { it.nomComplet.startsWith("Federal Gold Medal") })
        vm.selectCarabine(vm.carabines.value.first())
        rule.setContent { BallisticScreen(vm) }
        // Tests read ElrStore.currentTable right away, so setup blocks until a table exists.
        waitForTable()
    }

    /** The stand-in box, connected and held at [pitch] and [roll]. */
    fun tiltedBox(pitch: Double, roll: Double): SensorBox {
        val box = connected(vm = vm).first
        box.tilt(pitch, roll)
        box.settle()
        // Lets the screen take up the new attitude before the caller asserts.
        rule.waitForIdle()
        return box
    }

    fun waitForTable() {
        rule.waitForIdle()
        // Waits up to 20 s for a finished, non-empty table; an empty result with no computation
        // running still times out.
        rule.waitUntil(20_000) { !ElrStore.isComputing.value && ElrStore.currentTable.value.isNotEmpty() }
    }

    /**
     * Matches the distance exactly; a distance with no row throws NoSuchElementException.
     */
    fun row(d: Double): BallisticPoint = ElrStore.currentTable.value.first { it.distance == d }

    /** The texts of the table row shown for distance [d], left to right. */
    fun rowTexts(d: Double): List<String> {
        // The table only builds nodes for rows on screen, so the row is scrolled to by its key
        // before its nodes are read.
        rule.onNode(hasScrollToKeyAction()).performScrollToKey(row(d).id)
        // The distance label, "300m" for 300.0, fixes the vertical centre of the row.
        val y = rule.onNodeWithText("${d.toInt()}m").fetchSemanticsNode().boundsInRoot.center.y
        // An empty substring matches every node with text; nodes centred within 2 px of that line
        // are the row's cells, ordered left to right, with each cell's text pieces joined.
        return rule.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .filter { abs(it.boundsInRoot.center.y - y) < 2f }
            .sortedBy { it.boundsInRoot.left }
            .map { it.config[SemanticsProperties.Text].joinToString() }
    }
}

@RunWith(RobolectricTestRunner::class)
class BallisticTableTest : BallisticScreenTestBase() {

    @Test
    fun rows_show_the_computed_table_and_the_click_unit_changes_the_clicks_column() {
        val p = row(300.0)
        // The first five cells are distance, drop, drop in MOA, drop in mrad and clicks in the
        // default tenth-mrad unit.
        assertEquals(
            listOf("300m", f("%.1f", p.drop), f("%.2f", p.dropMOA), f("%.3f", p.dropMrad), "${p.clicksTenthMrad}"),
            rowTexts(300.0).take(5)
        )
        assertTrue(p.drop > 10.0)
        // Tapping the current unit opens the choice; picking quarter MOA relabels the column and
        // refills cell 4.
        rule.onNodeWithText("1/10 mrad").performClick()
        rule.onNodeWithText("1/4 MOA").performClick()
        rule.onNodeWithText("¼ MOA").assertExists()
        assertEquals("${p.clicksQuarterMoa}", rowTexts(300.0)[4])
        // The two units must give different counts, or the cell check above would not prove the
        // switch.
        assertNotEquals(p.clicksTenthMrad, p.clicksQuarterMoa)
    }

    @Test
    fun a_wind_speed_recomputes_the_wind_drift_column() {
        // Cell 6 is the wind drift of the 500 m row before any wind is set.
        val before = rowTexts(500.0)[6]
        rule.onNodeWithText("Vent 0.0 m/s").performClick()
        // The comma decimal is accepted and shown back as 6.5.
        rule.onNode(hasSetTextAction()).performTextReplacement("6,5")
        rule.onNodeWithText("OK").performClick()
        // Waits for the new drift first and then for computation to end before reading the cell.
        rule.waitUntil(20_000) { abs(row(500.0).windDriftCm) > 1.0 }
        waitForTable()
        rule.onNodeWithText("Vent 6.5 m/s").assertExists()
        // The cell shows the drift without its sign.
        assertEquals(f("%.1f", abs(row(500.0).windDriftCm)), rowTexts(500.0)[6])
        assertNotEquals(before, rowTexts(500.0)[6])
    }

    @Test
    fun the_box_pitch_gives_the_live_distance_banner_with_the_cant_warning() {
        // A pitch of -0.25° reads as 0.25 × 60 = 15.00 MOA against the zero of 0 set in setup, and
        // a roll of 3° brings up the cant warning.
        tiltedBox(-0.25, 3.0)
        val est = ElrStore.estimateDistanceLive(-0.25)!!
        assertTrue(est.first in 400.0..550.0)
        rule.onNodeWithText(f("%.0f m", est.first)).assertExists()
        rule.onNodeWithText("15.00 MOA").assertExists()
        rule.onNodeWithText("ROULIS ⚠️").assertExists()
    }

    @Test
    fun an_edited_bullet_weight_recomputes_the_table() {
        // A table computed with the box's atmosphere, so only the cartridge can differ.
        ElrStore.recomputeTable(vm.cartoucheSelectionnee.value!!, vm.carabineSelectionnee.value, force = true)
        waitForTable()
        // The energy at 300 m before the edit.
        val energy = row(300.0).energyJ
        vm.updateCartouche(vm.cartoucheSelectionnee.value!!.copy(poidsGrains = 190.0))
        rule.waitForIdle()
        // A heavier bullet must raise the 300 m energy by more than 5 %.
        rule.waitUntil(20_000) { row(300.0).energyJ > energy * 1.05 }
    }

    @Test
    fun elr_mode_latitude_and_direction_recompute_the_table() {
        // The only toggle is the ELR switch; with it on, the table runs to 3000 m.
        rule.onNode(isToggleable()).performClick()
        waitForTable()
        assertEquals(3000.0, ElrStore.currentTable.value.last().distance, 0.0)
        rule.onNodeWithText("Max 3000m").performClick()
        rule.onNodeWithText("2000m").performClick()
        // The latitude is typed with a comma and committed with the keyboard action.
        rule.onNode(hasSetTextAction()).performTextReplacement("48,5")
        rule.onNode(hasSetTextAction()).performImeAction()
        // N then E give a shooting azimuth of 90°.
        rule.onNodeWithText("N").performClick()
        rule.onNodeWithText("E").performClick()
        waitForTable()
        assertEquals(2000.0, ElrStore.currentTable.value.last().distance, 0.0)
        assertEquals(48.5, ElrStore.driftParams.value.latitude, 0.0)
        assertEquals(90.0, ElrStore.driftParams.value.shootingAzimuthDeg, 0.0)
    }

    @Test
    fun the_pdf_is_written_and_shared_through_a_chooser() {
        rule.onNodeWithText("PDF").performClick()
        var chooser: Intent? = null
        // nextStartedActivity hands each intent out once, so the loop keeps the one it sees.
        rule.waitUntil(20_000) { chooser = shadowOf(rule.activity).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the send intent that carries the PDF.
        @Suppress("DEPRECATION") val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is shared through the app's FileProvider as a content Uri rather than a file
        // path.
        assertEquals("content", uri.scheme)
        assertEquals("com.dratenix.app.fileprovider", uri.authority)
        val pdf = File(app.cacheDir, "pdf/table_balistique.pdf")
        // 71 rows to 1000 m, 48 to a page.
        assertTrue(pdf.readText().startsWith("%PDF-1.4\n% pages: 2"))
    }
}
