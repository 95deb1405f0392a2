/*
 * Drives RifleManagerScreen with a MainViewModel over a reset store. Each change is checked in the
 * view model's list, then through stored(), which waitFor polls until the reloaded store agrees.
 * Text fields are addressed by their position among nodes with a set-text action, so the field
 * order of the form is part of what the tests depend on. The first test adds, searches, edits,
 * selects and deletes a rifle. The second checks the twist and stability readout for a selected
 * cartridge.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.dratenix.app.app
import com.dratenix.app.freshDataStore
import com.dratenix.app.viewmodels.MainViewModel
import com.dratenix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RifleManagerScreenTest {
    @get:Rule val rule = createComposeRule()

    private fun field(i: Int) = rule.onAllNodes(hasSetTextAction())[i]

    /**
     * Names of the rifles held by a newly created store, used to check what was persisted rather
     * than what the view model holds.
     */
    private fun stored() = freshDataStore().carabines.value.map { it.nom }

    @Test
    fun rifle_added_edited_selected_and_deleted() {
        freshDataStore()
        val vm = MainViewModel(app)
        rule.setContent { RifleManagerScreen(vm) }

        rule.onAllNodes(hasClickAction()).onFirst().performClick() // toolbar "+"
        val save = rule.onNodeWithText("Enregistrer")
        // Saving stays disabled while the required fields are empty.
        save.assertIsNotEnabled()
        // Fields: search bar, name, model, serial, barrel length, twist, barrel life, notes.
        field(1).performTextInput("Tikka 308")
        field(2).performTextInput("T3x")
        // The first "Choisir..." picker on the form is the manufacturer, which the assertion on
        // fabricant confirms.
        rule.onAllNodesWithText("Choisir...")[0].performClick()
        rule.onNodeWithText("Remington").performClick()
        save.assertIsNotEnabled() // barrel length still empty
        // A comma decimal is accepted and stored as 24.5.
        field(4).performTextInput("24,5")
        save.assertIsEnabled().performClick()

        // The lower-case query still finds the rifle, so the search ignores case and hides the
        // non-matching seeded rifle.
        field(0).performTextInput("tikka") // search
        rule.onNodeWithText("Ma .308 Win").assertDoesNotExist()
        rule.onNodeWithText("Tikka 308").assertExists()
        val added = vm.carabines.value.single { it.nom == "Tikka 308" }
        assertEquals(24.5, added.longueurCanon, 0.0)
        assertEquals("Remington", added.fabricant)
        waitFor { "Tikka 308" in stored() }

        // Long press opens the card menu: edit.
        rule.onNodeWithText("Tikka 308").performTouchInput { longClick() }
        rule.onNodeWithText("Modifier").performClick()
        rule.onNodeWithText("Modifier la carabine").assertExists()
        field(1).performTextReplacement("Tikka Varmint")
        rule.onNodeWithText("Enregistrer").performClick()
        rule.onNodeWithText("Tikka Varmint").assertExists()
        // The edit keeps the same id, so it replaced the entry instead of adding a second one.
        assertEquals(added.id, vm.carabines.value.single { it.nom == "Tikka Varmint" }.id)
        waitFor { "Tikka Varmint" in stored() && "Tikka 308" !in stored() }

        // A tap selects it.
        rule.onNodeWithText("Tikka Varmint").performClick()
        rule.onNodeWithText("Active").assertExists()
        assertEquals(added.id, vm.carabineSelectionnee.value?.id)

        // Delete only after the confirmation.
        rule.onNodeWithText("Tikka Varmint").performTouchInput { longClick() }
        // This first "Supprimer" is the menu item. It only opens the confirmation, which the
        // unchanged count then proves.
        rule.onNodeWithText("Supprimer").performClick()
        rule.onNodeWithText("Supprimer cette carabine ?").assertExists()
        assertEquals(1, vm.carabines.value.count { it.id == added.id })
        // This second "Supprimer" is the dialog's confirm button.
        rule.onNodeWithText("Supprimer").performClick()
        rule.onNodeWithText("Tikka Varmint").assertDoesNotExist()
        // Deleting the selected rifle also clears the selection.
        assertNull(vm.carabineSelectionnee.value)
        waitFor { "Tikka Varmint" !in stored() }
    }

    @Test
    fun twist_stability_readout_for_the_selected_cartridge() {
        freshDataStore()
        val vm = MainViewModel(app)
        vm.selectCartouche(vm.cartouches.value.first()) // .308 Win 168 gr, 7.82 mm
        rule.setContent { RifleManagerScreen(vm) }
        rule.onAllNodes(hasClickAction()).onFirst().performClick()

        // Field 5 is the twist, in inches per turn: 10 × 2.54 gives the 25.4 cm shown.
        field(5).performTextInput("10")
        rule.onNodeWithText("1 tour / 25.4 cm").assertExists()
        // The expected values fall off with the square of the twist: 3.53 × (10/18)² ≈ 1.09 and
        // 3.53 × (10/24)² ≈ 0.61, each with its own label.
        rule.onNodeWithText("Stabilité: 3.53 (Stable)").assertExists()
        field(5).performTextReplacement("18")
        rule.onNodeWithText("Stabilité: 1.09 (Limite)").assertExists()
        field(5).performTextReplacement("24")
        rule.onNodeWithText("Stabilité: 0.61 (Instable)").assertExists()
    }
}
