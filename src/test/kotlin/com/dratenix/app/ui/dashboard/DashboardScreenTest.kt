/*
 * Checks DashboardScreen against a SensorBox linked through the connected() helper. Taps go
 * through the view model to the box, and the box's notifications come back into the composed
 * cards. Each box event is followed by box.settle() so queued main-looper work runs before
 * assertions. Selections, counters and the ballistic estimate are read straight from the view
 * model. Helpers scroll the screen's lazy list to a clickable node before tapping, since items off
 * screen are not composed and cannot be found.
 */
package com.dratenix.app.ui.dashboard

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.dratenix.app.connected
import com.dratenix.app.ballistic.BallisticEngine
import com.dratenix.app.ballistic.BallisticStore
import com.dratenix.app.freshDataStore
import com.dratenix.app.viewmodels.MainViewModel
import com.dratenix.stubs.SensorBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    private val box = SensorBox()
    private lateinit var vm: MainViewModel

    private fun showConnected() {
        // connected(box) returns a pair whose second element is the view model; vm is lateinit and
        // must be set here before setContent reads it.
        vm = connected(box).second
        rule.setContent { DashboardScreen(vm) }
    }

    /**
     * onNode fails unless exactly one node carries a scroll-to-index action. performScrollToNode
     * then scrolls that list until a node matching m is composed.
     */
    private fun scrollTo(m: SemanticsMatcher) = rule.onNode(hasScrollToIndexAction()).performScrollToNode(m)

    /**
     * Requiring a click action as well skips plain labels that carry the same text.
     */
    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    private fun scrollAndTap(text: String) {
        scrollTo(hasText(text) and hasClickAction())
        tap(text)
    }

    @Test
    fun live_status_cards_follow_the_box_and_the_metric_filter() {
        showConnected()
        rule.onNodeWithText("\uD83D\uDFE2 DrateNix").assertExists()
        // 9.5 g is at or above the box's default threshold of 8.0, so it counts as a shot and the
        // round count drops from 10 to 9, the "9" checked next.
        box.fire(9.5)
        box.say("Canon prêt")
        box.settle()
        rule.onNodeWithText("9").assertExists()
        scrollTo(hasText("MAX"))
        // Both the last recoil and the maximum are 9.5 after one shot, so more than one node reads
        // "9.50 g" and onFirst picks one.
        rule.onAllNodesWithText("9.50 g").onFirst().assertExists()
        scrollTo(hasText("Canon prêt"))

        // The "Environnement" filter hides the munition cards, so both "Munitions" and the "MAX"
        // recoil value must be gone while "Humidité" is still reachable.
        scrollAndTap("Environnement")
        rule.onNodeWithText("Munitions").assertDoesNotExist()
        scrollTo(hasText("Humidité"))
        rule.onNodeWithText("MAX").assertDoesNotExist()
    }

    @Test
    fun reset_compteur_sends_reset_and_the_count_comes_back() {
        showConnected()
        box.fire(9.5)
        box.settle()
        // The box answers RESET by setting the round count back to its magazine size of 10 and
        // notifying the new status. The second settle delivers that reply, so the count returns
        // from 9 to 10.
        tap("Reset compteur")
        box.settle()
        assertEquals("RESET", box.commands.last())
        assertEquals(10, vm.status.value.mun)
    }

    @Test
    fun rifle_sheet_selects_and_clears_and_the_chip_logs_a_cleaning() {
        showConnected()
        // Taken with a rifle selected, the cleaning counts both on that rifle and in the overall
        // total.
        scrollAndTap("Nettoyer")
        assertEquals(1, vm.carabineSelectionnee.value!!.totalCleaningCount)
        assertEquals(1, vm.totalCleaningCount.value)

        // Tapping the current rifle's name opens the sheet, where another rifle is picked.
        tap("Ma .308 Win")
        tap("Ma .22 LR")
        assertEquals("Ma .22 LR", vm.carabineSelectionnee.value?.nom)

        tap("Ma .22 LR")
        tap("Aucune carabine")
        assertNull(vm.carabineSelectionnee.value)
        rule.onNodeWithText("Aucune carabine sélectionnée").assertExists()
        // Reads the selection through a second freshDataStore() call, checking the stored value
        // rather than only the view model's.
        assertNull(freshDataStore().carabineSelectionnee.value)
    }

    @Test
    fun cartridge_sheet_selects_and_clears() {
        showConnected()
        val first = vm.cartouches.value.first()
        scrollAndTap("Choisir")
        tap(first.nomComplet)
        assertEquals(first.id, vm.cartoucheSelectionnee.value?.id)
        // "coût session" is expected once a cartridge is selected.
        rule.onNodeWithText("coût session").assertExists()

        tap(first.nomComplet)
        tap("Aucune cartouche")
        assertNull(vm.cartoucheSelectionnee.value)
        rule.onNodeWithText("Aucune cartouche sélectionnée").assertExists()
    }

    @Test
    fun pitch_gives_the_distance_estimate_in_the_tile_and_sport_mode_and_the_tile_opens_the_ballistic_view() {
        showConnected()
        vm.selectCartouche(vm.cartouches.value.first())
        // Tilting notifies a status with pitch -1.0. The ballistic table is then computed by the
        // shared BallisticStore, which the test polls for up to 10 s until the table is filled and
        // no computation is running.
        box.tilt(pitch = -1.0, roll = 0.0)
        box.settle()
        val store = BallisticStore.shared
        rule.waitUntil(10_000) { store.currentTable.value.isNotEmpty() && !store.isComputing.value }
        // Gets the expected distance from the engine with the same pitch, zero pitch and table.
        // The !! fails the test if the engine gives no estimate; first is the distance in the
        // returned pair.
        val d = BallisticEngine.estimateDistanceFromPitch(-1.0, store.zeroPitchDeg.value, store.currentTable.value)!!.first
        val shown = f("~%.0fm", d)

        scrollTo(hasText(shown))
        // hasText with an empty substring matches every node that has any text, so its negation
        // keeps only clickable nodes without text. The last of these is taken as the estimate
        // tile, which opens the ballistic view.
        rule.onAllNodes(hasClickAction() and !hasText("", substring = true)).onLast().performClick()
        rule.onNodeWithText("Balistique ELR").assertExists()
        rule.onNodeWithText("Dashboard").performClick()
        rule.onNodeWithText("Balistique ELR").assertDoesNotExist()

        // In SPORT mode, the same estimate string appears next to the "TLD" label.
        tap("SPORT")
        rule.onNodeWithText("TLD").assertExists()
        rule.onNodeWithText(shown).assertExists()
    }
}
