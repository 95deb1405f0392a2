/*
 * Feeds one shot straight into handleShot so the stats have something to count. GlobalStatsScreen
 * then changes the barrel-life estimate, records a cleaning and resets the stats. Each change is
 * checked through a newly created store. The reset clears the shot and cleaning totals but keeps
 * the estimate at 8000.
 */
package com.dratenix.app.ui.sport

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.dratenix.app.app
import com.dratenix.app.freshDataStore
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.viewmodels.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalStatsScreenTest {
    @get:Rule val rule = createComposeRule()

    private fun tap(text: String) {
        // Expects exactly one scrollable node and scrolls it until the text is composed before
        // tapping.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun life_estimate_cleaning_and_reset_change_the_stored_stats() {
        freshDataStore()
        val vm = MainViewModel(app)
        vm.handleShot(ShotNotif(recul = 9.0), CarabineStatus())
        rule.setContent { GlobalStatsScreen(vm) }

        tap("Modifier l'estimation")
        // "5000" is the current estimate shown in the edit field, and it is replaced with 8000.
        rule.onNodeWithText("5000").performTextReplacement("8000")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("8000 tirs").assertExists()
        assertEquals(8000, freshDataStore().estimatedBarrelLife.value)

        tap("Enregistrer un nettoyage")
        assertEquals(1, vm.totalCleaningCount.value)

        tap("Réinitialiser toutes les stats")
        // hasText matches the whole text by default, so this finds the confirm button and not the
        // "Réinitialiser toutes les stats" row.
        rule.onNode(hasText("Réinitialiser") and hasClickAction()).performClick()
        val stored = freshDataStore()
        assertEquals(0, stored.totalShotsAllTime.value)
        assertEquals(0, stored.totalCleaningCount.value)
        assertEquals(8000, stored.estimatedBarrelLife.value)
    }
}
