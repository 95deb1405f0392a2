/*
 * Exercises SettingsScreen with a named SensorBox. show resets the store and the shared
 * preferences, advertises the box, builds a fresh view model, composes the screen and, unless told
 * otherwise, taps "Rechercher" to connect. tap and settle pair every click with box.settle() and
 * waitForIdle, so the box's replies are delivered and recomposed before the next check. The tests
 * cover the box panel, box settings with the exact commands written in order, the Wi-Fi and
 * firmware pages, the data section, and the about and help entries.
 */
package com.dratenix.app.ui.settings

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.dratenix.app.app
import com.dratenix.app.freshDataStore
import com.dratenix.app.viewmodels.MainViewModel
import com.dratenix.stubs.SensorBox
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

// A tall screen, so the whole settings list is composed at once.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class SettingsScreenTest {
    @get:Rule val rule = createComposeRule()

    private val box = SensorBox(name = "DrateNix-07")
    private lateinit var vm: MainViewModel

    private fun show(connect: Boolean = true) {
        freshDataStore()
        // Mode 0 is MODE_PRIVATE. commit() clears synchronously, so an offlineMode flag written by
        // an earlier test cannot leak into this one.
        app.getSharedPreferences("dratenix_prefs", 0).edit().clear().commit()
        // Advertising before the view model exists puts the scan result in place for the scan
        // started by "Rechercher".
        box.advertise()
        vm = MainViewModel(app)
        rule.setContent { SettingsScreen(vm) }
        if (connect) tap("Rechercher")
    }

    private fun tap(text: String) {
        rule.onNodeWithText(text).performClick()
        settle()
    }

    private fun settle() {
        // The box posts its replies to the main looper, so they run first; waitForIdle then lets
        // Compose pick up the new state.
        box.settle()
        rule.waitForIdle()
    }

    @Test
    fun box_panel_scans_shows_the_box_and_offline_mode_disconnects() {
        show(connect = false)
        rule.onNodeWithText("Non connecté").assertExists()
        tap("Rechercher")
        rule.onNodeWithText("DrateNix-07").assertExists()
        // The firmware version comes from the box's status.
        rule.onNodeWithText("FW 7.3").assertExists()
        tap("Déconnecter")
        assertFalse(vm.isConnected.value)
        tap("Rechercher")
        assertTrue(vm.isConnected.value)

        // The first toggle is offline mode. Turning it on disconnects and writes "offlineMode" to
        // the same preferences file, checked below.
        rule.onAllNodes(isToggleable())[0].performClick()
        settle()
        assertTrue(vm.offlineMode.value)
        assertFalse(vm.isConnected.value)
        assertTrue(app.getSharedPreferences("dratenix_prefs", 0).getBoolean("offlineMode", false))
        rule.onNodeWithText("Les fonctionnalités capteur ne seront pas disponibles sans le boîtier.").assertExists()
    }

    @Test
    fun box_settings_and_actions_reach_the_box_and_come_back_in_the_status() {
        show()
        // The magazine slider snaps to whole rounds, the threshold slider to half grams.
        rule.onAllNodes(hasSetProgress())[0].performSemanticsAction(SemanticsActions.SetProgress) { it(7.6f) }
        // Progress 7.6 is nearest to 8 rounds, so the first "Appliquer", the magazine one, sends
        // CHARGEUR:8.
        rule.onAllNodesWithText("Appliquer")[0].performClick()
        settle()
        rule.onNodeWithText("Chargeur réglé à 8 coups").assertExists()
        tap("OK")
        // 6.3 is nearer to 6.5 than to 6.0, so the second slider, the threshold, sends SEUIL:6.5.
        rule.onAllNodes(hasSetProgress())[1].performSemanticsAction(SemanticsActions.SetProgress) { it(6.3f) }
        rule.onAllNodesWithText("Appliquer")[1].performClick()
        settle()
        tap("OK")
        // The second toggle is simulation mode. Switching it on sends MODE:SIMU, and the box
        // reports modeSim in its next status.
        val sim = rule.onAllNodes(isToggleable())[1]
        sim.performClick()
        settle()
        assertEquals(8, vm.status.value.chargeur)
        assertEquals(6.5, vm.status.value.seuilTir, 0.0)
        assertTrue(vm.status.value.isSimMode)
        sim.assertIsOn()
        rule.onNodeWithText("8 coups").assertExists()
        rule.onNodeWithText("6.5 g").assertExists()

        tap("Calibrer IMU")
        tap("Reset compteur")
        tap("Reset statistiques")
        // STATUS is written when connecting. After that, each setting and each action writes
        // exactly one command, in the order tapped.
        assertEquals(
            listOf("STATUS", "CHARGEUR:8", "SEUIL:6.5", "MODE:SIMU", "CALIBRER", "RESET", "RESETSTATS"),
            box.commands,
        )
        // The box answers CALIBRER by setting its calibration flag, which comes back through the
        // status.
        assertTrue(vm.status.value.isCalibrated)
    }

    @Test
    fun wifi_page_connects_the_box_and_firmware_page_updates_it() {
        show()
        tap("Configuration WiFi")
        // Field 0 is the network name and field 1 the password.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Stand")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("court")
        tap("Se connecter")
        // The password "court" has 5 characters, below the 8 the box accepts, so the box refuses
        // and the screen shows the error.
        rule.onNodeWithText("connexion à Stand refusée").assertExists()
        // performTextInput appends, so the password becomes "court-et-long", 13 characters, which
        // the box accepts.
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("-et-long")
        tap("Se connecter")
        // After connecting, the network name also appears as plain text outside the input fields.
        rule.onNode(hasText("Stand") and !hasSetTextAction()).assertExists()
        rule.onNodeWithText("192.168.1.50").assertExists()
        // The box receives the network name and the password joined by a vertical bar in a single
        // WIFI:CONNECT command.
        assertEquals("WIFI:CONNECT:Stand|court-et-long", box.commands.last { it.startsWith("WIFI:CONNECT") })

        tap("Réglages")
        tap("Mise à jour firmware")
        // The page shows the address from the box's OTA:READY reply, which it sends only while
        // Wi-Fi is connected.
        rule.onNodeWithText("http://192.168.1.50").assertExists()
        tap("Rechercher une mise à jour")
        rule.onNodeWithText("Version 7.4 disponible").assertExists()
        tap("Télécharger et installer")
        // "50 %" is the progress the box reports when the download starts.
        rule.onNodeWithText("50 %").assertExists()
        // The box finishes the update one second later on the main looper's clock. idleFor runs
        // that delayed task, which switches the box to the new version and notifies success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settle()
        rule.onNodeWithText("7.4").assertExists()
        rule.onNodeWithText("Mise à jour réussie, le capteur redémarre").assertExists()
    }

    @Test
    fun data_section_counts_opens_the_managers_and_erases_analytics() {
        show()
        val rifles = vm.carabines.value.size
        rule.onNodeWithText("$rifles carabines").assertExists()
        rule.onNodeWithText("${vm.cartouches.value.size} calibres").assertExists()
        // The default 9.5 g is above the box's threshold, so exactly one shot is recorded as an
        // analytics data point.
        box.fire()
        settle()
        assertEquals(1, vm.analyticsDataPoints.value.size)
        rule.onNodeWithText("1 tirs").assertExists()
        tap("Effacer les données")
        // Polls until the analytics list is empty, instead of expecting the erase to finish within
        // the tap.
        waitForStore { vm.analyticsDataPoints.value.isEmpty() }

        tap("Statistiques globales")
        rule.onNodeWithText("Stats Globales").assertExists()
        // "Réglages" is the back label that returns to the settings list before the next manager
        // is opened.
        tap("Réglages")
        tap("Gérer les carabines")
        rule.onNodeWithText("Râtelier").assertExists()
        tap("Réglages")
        tap("Gérer les cartouches")
        rule.onNodeWithText("Cartouches").assertExists()
    }

    @Test
    fun about_links_open_their_page_and_help_opens_the_guide_and_licence() {
        show(connect = false)
        tap("Boutique")
        // Robolectric records each activity the app starts, and nextStartedActivity returns the
        // next recorded one, so each link is checked right after its tap.
        val shop = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertEquals("https://vendor.example/shop", shop.dataString)
        tap("Nous contacter")
        assertEquals("mailto:contact@vendor.example", shadowOf(app).nextStartedActivity.dataString)

        tap("Licence & Mentions légales")
        rule.onNodeWithText("© 2026 Example Labs - DrateNix. Tous droits réservés.").assertExists()
        tap("OK")
        // After "OK", the licence text must be gone.
        rule.onAllNodesWithText("© 2026 Example Labs - DrateNix. Tous droits réservés.").assertCountEquals(0)
        tap("Guide de l'application")
        // The guide opens on its first page of 7.
        rule.onNodeWithText("1 / 7").assertExists()
    }

    /**
     * Matches nodes that expose a SetProgress action, which here are the sliders, indexed in
     * screen order.
     */
    private fun hasSetProgress() = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)

    private fun waitForStore(cond: () -> Boolean) = com.dratenix.app.waitFor(cond = cond)
}
