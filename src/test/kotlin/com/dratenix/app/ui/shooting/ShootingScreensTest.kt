/*
 * Tests two screens on a tall 400×2000 dp display with a box and view model from connected().
 * ShootingScreen selects a rifle and a cartridge through the view model and shows the box's shot.
 * ControlScreen writes NAV and BTN commands, and shows the screen name and edit state the box
 * reports back.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratenix.app.connected
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ShootingScreensTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun tir_picks_rifle_and_cartridge_and_shows_the_box_shot() {
        val (box, vm) = connected()
        rule.setContent { ShootingScreen(vm) }

        // Tapping the current rifle's name opens its list.
        rule.onNodeWithText("Ma .308 Win").performClick()
        rule.onNodeWithText("Ma .22 LR").performClick()
        rule.onNodeWithText("Sélectionner une cartouche").performClick()
        rule.onNodeWithText("Lapua Scenar .308 175gr").performClick()
        assertEquals("Ma .22 LR", vm.carabineSelectionnee.value?.nom)
        assertEquals("Lapua Scenar .308 175gr", vm.cartoucheSelectionnee.value?.nomComplet)
        rule.onNodeWithText("Lapua Scenar .308 175gr").assertExists()

        box.fire(9.5)
        box.settle()
        rule.onNodeWithText("9.50 g").assertExists()
        // The box sends index 0 for its first shot, and the screen shows "#1".
        rule.onNodeWithText("#1").assertExists()
    }

    @Test
    fun controle_sends_nav_and_button_commands_and_shows_the_box_state() {
        val (box, vm) = connected()
        rule.setContent { ControlScreen(vm) }

        rule.onNodeWithText("Tir").performClick()
        box.settle()
        rule.onNodeWithText("Valider").performClick()
        box.settle()
        // The filter leaves out STATUS and other writes, keeping only the two control commands in
        // the order they were tapped.
        assertEquals(listOf("NAV:TIR", "BTN:VALIDER"), box.commands.filter { it.startsWith("NAV") || it.startsWith("BTN") })
        rule.onNodeWithText("TIR").assertExists()
        // NAV:TIR sets the box's screen to "TIR", and BTN:VALIDER toggles edit mode from 0 to 1,
        // shown as "EDIT".
        rule.onNodeWithText("EDIT").assertExists()
    }
}
