/*
 * Seeds one old shot in the analytics file and records two fresh shots through the view model. It
 * then reads the recoil and barrel-temperature figures the screen shows, first for the default
 * range and then for all shots. A second test checks the empty state when nothing is recorded.
 */
package com.dratenix.app.ui.analytics

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratenix.app.app
import com.dratenix.app.dataFile
import com.dratenix.app.freshDataStore
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.viewmodels.MainViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class AnalyticsScreenTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun recorded_shots_give_the_statistics_of_the_chosen_range() {
        // One shot of 20 g ten days ago, then two shots now through the view model.
        val old = System.currentTimeMillis() - 10 * 86_400_000L
        // Ten days back, so outside the default range: recoil 20.0 g and barrel 50 °C.
        dataFile("AnalyticsData").writeText(
            """[{"timestamp":$old,"roll":0,"pitch":0,"recoil":20.0,"canonTemp":50,"ambientTemp":20,"pressure":1013,"humidity":50,"shotIndex":1}]"""
        )
        freshDataStore()
        val vm = MainViewModel(app)
        vm.handleShot(ShotNotif(recul = 9.0, canon = 30.0, idx = 0), CarabineStatus())
        vm.handleShot(ShotNotif(recul = 11.0, canon = 40.0, idx = 1), CarabineStatus())
        rule.setContent { AnalyticsScreen(vm) }

        // The default range (Semaine) holds the two recent shots only.
        rule.onNodeWithText("9.00 / 11.00 g").assertExists()
        // The mean and the maximum of the two recent barrel readings, 30 and 40 °C.
        rule.onNodeWithText("35.0 / 40.0 °C").assertExists()
        rule.onNodeWithText("Température").performClick()
        // The temperature chart tab shows its own barrel axis label.
        rule.onNodeWithText("Canon (°C)").assertExists()
        rule.onNodeWithText("Tout").performClick()
        // With the old shot included, the mean recoil is (20 + 9 + 11) / 3 = 13.33 g and the
        // recoil pair widens to 9 and 20 g. The barrel mean becomes (50 + 30 + 40) / 3 = 40.0 with
        // a maximum of 50.0.
        rule.onNodeWithText("13.33 g").assertExists()
        rule.onNodeWithText("9.00 / 20.00 g").assertExists()
        rule.onNodeWithText("40.0 / 50.0 °C").assertExists()
    }

    @Test
    fun no_shots_show_the_empty_state() {
        freshDataStore()
        rule.setContent { AnalyticsScreen(MainViewModel(app)) }
        rule.onNodeWithText("Aucun tir enregistré").assertExists()
    }
}
