/*
 * Takes one cartridge through the cartridge screen: it is added through the form, found by search,
 * renamed from the long-press menu, selected by a tap and deleted after confirmation. Each step is
 * checked in the view model and then, with waitFor, in a freshly built store, so the change is
 * shown to reach storage. The chosen data source is checked in shared preferences, keyed by the
 * cartridge id.
 */
package com.dratenix.app.ui.cartouches

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
class CartouchesScreenTest {
    @get:Rule val rule = createComposeRule()

    /**
     * The i-th editable field in semantics order; the indices match the field list below.
     */
    private fun field(i: Int) = rule.onAllNodes(hasSetTextAction())[i]

    /**
     * The names as a newly built store reads them back.
     */
    private fun stored() = freshDataStore().cartouches.value.map { it.nomComplet }

    @Test
    fun cartridge_added_edited_selected_and_deleted() {
        freshDataStore()
        val vm = MainViewModel(app)
        rule.setContent { CartouchesScreen(vm) }

        rule.onAllNodes(hasClickAction()).onFirst().performClick() // toolbar "+"
        val save = rule.onNodeWithText("Enregistrer")
        // Save stays disabled until the required fields are filled.
        save.assertIsNotEnabled()
        // Fields: search, calibre, brand, name, weight, diameter, length, G1, G7, V0, sight, zero, price, notes.
        field(1).performTextInput("creed")
        // Tapping the suggestion sets the calibre to its full name.
        rule.onNodeWithText("6.5 Creedmoor").performClick() // suggestion
        field(2).performTextInput("Norma")
        field(3).performTextInput("Norma Golden Target 130")
        field(4).performTextInput("130")
        // The price is typed with a decimal comma and stored as 1.9.
        field(12).performTextInput("1,9")
        save.assertIsEnabled()
        rule.onNode(isToggleable()).performScrollTo().performClick() // ballistic data: G1 and V0 now required
        save.assertIsNotEnabled()
        // Opens the source menu, which shows "Standard", to pick the manufacturer data.
        rule.onNodeWithText("Standard").performScrollTo().performClick()
        rule.onNodeWithText("Données fabricant").performClick()
        // The G1 coefficient and the muzzle velocity, the two fields the ballistic switch made
        // required.
        field(7).performTextInput("0,55")
        field(9).performTextInput("820")
        save.assertIsEnabled().performClick()

        field(0).performTextInput("norma") // search
        rule.onNodeWithText("Norma Golden Target 130").assertExists()
        val added = vm.cartouches.value.single { it.nomComplet == "Norma Golden Target 130" }
        assertEquals("6.5 Creedmoor", added.calibre)
        assertEquals(1.9, added.prixUnitaire, 0.0)
        assertEquals(0.55, added.ballisticCoefficientG1!!, 0.0)
        assertEquals(
            "Données fabricant",
            app.getSharedPreferences("cartoucheDataSource", Context.MODE_PRIVATE).getString(added.id.toString(), null),
        )
        waitFor { "Norma Golden Target 130" in stored() }

        // Long press opens the context menu: edit.
        rule.onNodeWithText("Norma Golden Target 130").performTouchInput { longClick() }
        rule.onNodeWithText("Modifier").performClick()
        rule.onNodeWithText("Modifier la cartouche").assertExists()
        // Renaming keeps the id, so the edit replaces the entry instead of adding a new one.
        field(3).performTextReplacement("Norma Diamond Line 130")
        rule.onNodeWithText("Enregistrer").performClick()
        rule.onNodeWithText("Norma Diamond Line 130").assertExists()
        assertEquals(added.id, vm.cartouches.value.single { it.nomComplet == "Norma Diamond Line 130" }.id)
        waitFor { "Norma Diamond Line 130" in stored() && "Norma Golden Target 130" !in stored() }

        // A tap selects it.
        rule.onNodeWithText("Norma Diamond Line 130").performClick()
        // The label shown on the selected card.
        rule.onNodeWithText("Active").assertExists()
        assertEquals(added.id, vm.cartoucheSelectionnee.value?.id)

        // Delete only after the confirmation.
        rule.onNodeWithText("Norma Diamond Line 130").performTouchInput { longClick() }
        rule.onNodeWithText("Supprimer").performClick()
        rule.onNodeWithText("Supprimer cette cartouche ?").assertExists()
        // The cartridge is still there while the dialog is open.
        assertEquals(1, vm.cartouches.value.count { it.id == added.id })
        // Only one node now reads exactly "Supprimer": the dialog's confirm button.
        rule.onNodeWithText("Supprimer").performClick()
        rule.onNodeWithText("Norma Diamond Line 130").assertDoesNotExist()
        // Deleting the selected cartridge also clears the selection.
        assertNull(vm.cartoucheSelectionnee.value)
        waitFor { "Norma Diamond Line 130" !in stored() }
    }
}
