/*
 * Drives the BLE path through MainViewModel against a SensorBox. The tests cover connecting and
 * reading the status, shots, commands and their echo in the status, the order of writes, client
 * closing, offline mode, scan errors and timeouts, and Wi-Fi and OTA replies. box.settle() lets
 * the box handle what was written and answer. idle() advances the main looper's virtual clock so
 * that the manager's timers fire. box.commands records each command the box received, in order,
 * and most tests check what was sent through it.
 */
package com.dratenix.app.ble

import android.bluetooth.BluetoothManager
import android.os.Looper
import com.dratenix.app.app
import com.dratenix.app.connected
import com.dratenix.app.freshDataStore
import com.dratenix.app.viewmodels.MainViewModel
import com.dratenix.stubs.SensorBox
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BLEManagerTest {

    /**
     * The scan error test calls startScan before this helper and gets Bluetooth désactivé.
     */
    private fun bluetoothOn() = shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)

    @Test
    fun a_scan_connects_and_reads_the_status() {
        val (box, vm) = connected(SensorBox(name = "DrateNix-07").apply { mun = 7; canon = 33.5; fw = "7.3.2" })
        assertTrue(vm.isConnected.value)
        assertEquals("DrateNix-07", vm.peripheralName.value)
        // Connecting sends STATUS and nothing else; the status fields then mirror the box's
        // settings.
        assertEquals(listOf("STATUS"), box.commands)
        assertEquals(7, vm.status.value.mun)
        assertEquals(33.5, vm.status.value.canon, 0.0)
        assertEquals("7.3.2", vm.status.value.fw)
    }

    @Test
    fun a_fired_shot_reaches_the_session_analytics_and_the_rifle() {
        val (box, vm) = connected()
        val rifle = vm.carabineSelectionnee.value!!
        // The tilt is set before firing, so the shot and its analytics point carry pitch 1.5 and
        // are tied to the selected rifle.
        box.tilt(pitch = 1.5, roll = -0.5)
        box.fire(11.0)
        box.settle()
        assertEquals(listOf(11.0), vm.sessionShots.value.map { it.recul })
        assertEquals(9, vm.lastShot.value!!.mun)
        assertEquals(1.5, vm.analyticsDataPoints.value.single().pitch, 0.0)
        assertEquals(rifle.id, vm.analyticsDataPoints.value.single().carabineID)
        assertEquals(rifle.totalShots + 1, vm.carabineSelectionnee.value!!.totalShots)
        assertEquals(1, vm.status.value.shots)
    }

    @Test
    fun magazine_size_and_counter_reset_come_back_in_the_status() {
        val (box, vm) = connected()
        vm.setChargeur(8)
        box.settle()
        box.fire(); box.fire()
        box.settle()
        // Two shots after an 8-round magazine leave 6 rounds; RESET then brings the rounds back to
        // 8 and the shot count to 0.
        assertEquals(6, vm.status.value.mun)
        assertEquals(2, vm.status.value.shots)
        vm.resetCompteur()
        box.settle()
        assertEquals(listOf("STATUS", "CHARGEUR:8", "RESET"), box.commands)
        assertEquals(8, vm.status.value.chargeur)
        assertEquals(8, vm.status.value.mun)
        assertEquals(0, vm.status.value.shots)
    }

    @Test
    fun the_threshold_is_sent_with_a_decimal_point_on_a_french_phone() {
        val (box, vm) = connected()
        val locale = java.util.Locale.getDefault()
        // The French locale uses a comma as its decimal separator, but the command is expected
        // with a point. The old locale is restored in finally so that later tests are not
        // affected.
        java.util.Locale.setDefault(java.util.Locale.FRANCE)
        try { vm.setSeuil(6.5) } finally { java.util.Locale.setDefault(locale) }
        box.settle()
        assertEquals("SEUIL:6.5", box.commands.last())
        assertEquals(6.5, vm.status.value.seuilTir, 0.0)
    }

    @Test
    fun a_write_that_the_box_acknowledges_slowly_holds_the_next_one_back() {
        val (box, vm) = connected()
        vm.setChargeur(8)
        box.settle()
        // From here on, the box waits 1000 ms before it acknowledges each write.
        box.ackDelayMs = 1000
        idle(1)
        vm.setSeuil(6.5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The first write's timeout has passed while SEUIL still waits for its acknowledgement.
        vm.resetCompteur()
        idle(3)
        // The expected list shows that RESET reaches the box only after SEUIL, with no command
        // lost or reordered.
        assertEquals(listOf("STATUS", "CHARGEUR:8", "SEUIL:6.5", "RESET"), box.commands)
    }

    @Test
    fun every_connection_closes_its_client_once_it_ends() {
        val (box, vm) = connected()
        vm.bleManager.disconnect()
        box.settle()
        vm.startScan()
        box.settle()
        assertTrue(vm.isConnected.value)
        vm.bleManager.disconnect()
        box.settle()
        // Two connections give two clients, and each client is closed after its disconnect.
        assertEquals(listOf(true, true), box.clients.map { shadowOf(it).isClosed })
    }

    @Test
    fun offline_mode_disconnects_and_no_scan_connects_while_it_is_on() {
        freshDataStore()
        val vm = MainViewModel(app)
        bluetoothOn()
        vm.startScan()
        assertTrue(vm.isScanning.value)
        // Turned on while a scan runs: a box that starts advertising afterwards is not connected.
        vm.setOfflineMode(true)
        // The box starts advertising only after offline mode is on, so the running scan must
        // ignore it.
        val box = SensorBox().advertise()
        box.settle()
        assertFalse(box.isLinked)

        vm.setOfflineMode(false)
        vm.startScan()
        box.settle()
        assertTrue(vm.isConnected.value)
        // Turning offline mode on while connected drops the link, and a scan started while it is
        // on links nothing.
        vm.setOfflineMode(true)
        box.settle()
        assertFalse(vm.isConnected.value)
        assertFalse(box.isLinked)
        vm.startScan()
        box.settle()
        assertFalse(box.isLinked)
    }

    @Test
    fun scan_errors_reach_the_connection_error_the_alert_reads() {
        freshDataStore()
        val vm = MainViewModel(app)
        val error = vm.bleManager.connectionError
        // Bluetooth is still off at this point, so the scan fails at once with that message.
        vm.startScan()
        assertEquals("Bluetooth désactivé", error.value)
        bluetoothOn()
        vm.startScan()
        assertNull(error.value)
        // Timeline in virtual seconds: the first scan starts at 0 and is stopped at 10, when a
        // second scan starts. At 35 the second scan still runs, so nothing left over from the
        // first one ended it. At 40, 30 s after it started, it has timed out.
        idle(10)
        vm.bleManager.stopScan()
        vm.startScan()
        // The first scan's timeout does not end the second scan early.
        idle(25)
        assertTrue(vm.isScanning.value)
        idle(5)
        assertEquals("Aucun périphérique trouvé", error.value)
        assertFalse(vm.isScanning.value)
        // A new box advertises; the next scan connects within a second and clears the error.
        SensorBox().advertise()
        vm.startScan()
        idle(1)
        assertNull(error.value)
        assertTrue(vm.isConnected.value)
    }

    @Test
    fun wifi_replies_set_and_clear_the_link_and_the_ota_address() {
        val (box, vm) = connected()
        val ble = vm.bleManager
        // The first Wi-Fi password fails: the box answers the OTA info request with an error and
        // the link stays down.
        vm.connectWiFi("Stand", "court")
        ble.requestOTAInfo()
        box.settle()
        assertFalse(ble.wifiConnected.value)
        assertEquals("OTA:ERROR:WiFi non connecté", ble.lastMessage.value)
        vm.connectWiFi("Stand", "tir-2026!")
        ble.requestOTAInfo()
        box.settle()
        assertTrue(ble.wifiConnected.value)
        assertEquals("192.168.1.50", ble.wifiIP.value)
        assertEquals("http://192.168.1.50", ble.otaAddress.value)
        vm.disconnectWiFi()
        box.settle()
        assertEquals(listOf(false, "", ""), listOf(ble.wifiConnected.value, ble.wifiIP.value, ble.otaAddress.value))
        // The SSID and password follow WIFI:CONNECT:, joined by a pipe.
        assertEquals("WIFI:CONNECT:Stand|tir-2026!", box.commands[3])
    }

    @Test
    fun ota_replies_drive_the_update_state() {
        val (box, vm) = connected(SensorBox().apply { wifi = 1; ip = "192.168.1.50" })
        val ble = vm.bleManager
        vm.checkForUpdates()
        // The in-progress flag is set as soon as the check is sent, before the box answers.
        assertTrue(ble.isOTAInProgress.value)
        box.settle()
        assertFalse(ble.isOTAInProgress.value)
        assertEquals("Version 7.4 disponible", ble.otaMessage.value)
        vm.downloadAndInstall()
        box.settle()
        assertEquals(listOf("DOWNLOADING", 50, true), listOf(ble.otaState.value, ble.otaProgress.value, ble.isOTAInProgress.value))
        vm.cancelOTA()
        idle(2)
        // Cancelling returns the state to IDLE and leaves the firmware version as it was.
        assertEquals(listOf("IDLE", false, "7.3"), listOf(ble.otaState.value, ble.isOTAInProgress.value, vm.status.value.fw))
        vm.downloadAndInstall()
        idle(1)
        // The second download reaches SUCCESS within one second of virtual time, and the status
        // then reports the new version.
        assertEquals(listOf("SUCCESS", 100, false), listOf(ble.otaState.value, ble.otaProgress.value, ble.isOTAInProgress.value))
        assertEquals("7.4", vm.status.value.fw)
        vm.downloadAndInstall()
        box.settle()
        // Once the firmware is up to date, a further download ends in ERROR.
        assertEquals(listOf("ERROR", "Firmware à jour"), listOf(ble.otaState.value, ble.otaMessage.value))
    }

    /**
     * Advances the main looper by whole seconds of virtual time and fires any timers that are due
     * by then.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
