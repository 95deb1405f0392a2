/*
 * Tests two components of the iOS-style kit on their own. The navigation view's back button gets
 * its label and callback from LocalIosBack, and each alert button runs its own action before the
 * dismiss callback. Results are kept in plain test variables captured by the lambdas, while shown
 * is snapshot state, so changing it recomposes the alert.
 */
package com.dratenix.app.ui.ios

import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IosKitTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun navigation_view_back_button_calls_onBack() {
        var backs = 0
        rule.setContent {
            // The back label and handler are supplied through the composition local, not as
            // parameters of IosNavigationView, so clicking the "Réglages" text must reach this
            // lambda.
            CompositionLocalProvider(LocalIosBack provides IosBack("Réglages") { backs++ }) {
                IosNavigationView("Statut") {
                    item { Text("Contenu") }
                }
            }
        }
        rule.onNodeWithText("Contenu").assertExists()
        rule.onNodeWithText("Réglages").performClick()
        assertEquals(1, backs)
    }

    @Test
    fun alert_buttons_run_their_action_then_dismiss() {
        val log = mutableListOf<String>()
        // Snapshot state, so setting it from the dismiss lambda or the test removes or restores
        // the alert on the next recomposition.
        var shown by mutableStateOf(true)
        rule.setContent {
            if (shown) IosAlert(
                "Supprimer ?",
                "Cette action est irréversible.",
                listOf(
                    IosAlertButton("Annuler", cancel = true) { log += "annuler" },
                    IosAlertButton("Supprimer", destructive = true) { log += "supprimer" },
                ),
                { log += "dismiss"; shown = false },
            )
        }
        rule.onNodeWithText("Supprimer").performClick()
        // The dismiss lambda set shown to false, so the alert's title must be gone.
        rule.onAllNodesWithText("Supprimer ?").assertCountEquals(0)
        shown = true
        rule.onNodeWithText("Annuler").performClick()
        // Each click logs the button's action first and then the dismiss, and the cancel button
        // does the same.
        assertEquals(listOf("supprimer", "dismiss", "annuler", "dismiss"), log)
    }
}
