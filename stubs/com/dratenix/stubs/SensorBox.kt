/*
 * Stand-in for the sensor box (the rifle-mounted BLE peripheral), used under Robolectric. It plays
 * the peripheral through Robolectric's Bluetooth shadows, so BLEManager's own code runs: scan,
 * connectGatt, discoverServices, one subscription at a time, STATUS. It keeps a small state,
 * answers the commands written to it from that state and notifies status, shots, Wi-Fi and OTA
 * replies in the formats BLEManager parses.
 *
 * Usage:
 *   val box = SensorBox().advertise()
 *   val vm = MainViewModel(app); vm.startScan(); box.settle()   // vm.isConnected.value is true
 *   box.fire(9.5); box.settle()                                 // the shot reaches vm.handleShot
 *   box.commands                                                // what the app wrote, in order
 */
package com.dratenix.stubs

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.dratenix.app.ble.BLEManager.Companion.CCCD_UUID
import com.dratenix.app.ble.BLEManager.Companion.CHAR_HISTORY
import com.dratenix.app.ble.BLEManager.Companion.CHAR_OTA_CMD
import com.dratenix.app.ble.BLEManager.Companion.CHAR_OTA_STATUS
import com.dratenix.app.ble.BLEManager.Companion.CHAR_RX
import com.dratenix.app.ble.BLEManager.Companion.CHAR_SHOT
import com.dratenix.app.ble.BLEManager.Companion.CHAR_STATUS
import com.dratenix.app.ble.BLEManager.Companion.CHAR_TX
import com.dratenix.app.ble.BLEManager.Companion.CHAR_WIFI_CMD
import com.dratenix.app.ble.BLEManager.Companion.SERVICE_UUID
import java.nio.ByteBuffer
import java.util.UUID
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SensorBox(val name: String = "DrateNix", val address: String = "24:6F:28:1A:2B:3C") {
    var mun = 10; var max = 10; var chargeur = 10; var shots = 0
    var recul = 0.0; var reculMax = 0.0; var reculMoy = 0.0; var seuilTir = 8.0
    var modeSim = 0; var cal = 0; var sleep = 0; var editMode = 0; var screen = "ACCUEIL"
    var pitch = 0.0; var roll = 0.0; var canon = 21.0; var temp = 19.5; var hum = 55.0; var pres = 1012.0
    var battery = 87.0; var voltage = 3.9
    var wifi = 0; var ip = ""; var fw = "7.3"; var latestFw = "7.4"

    /** Every command the app wrote (RX and WIFI_CMD), in order. */
    val commands = mutableListOf<String>()
    val isLinked get() = gatt != null
    /** Every GATT client the phone opened to the box, in order. */
    val clients = mutableListOf<BluetoothGatt>()
    /** How long the box takes to acknowledge a write; until then the phone's stack refuses another one. */
    var ackDelayMs = 0L

    private var reculCount = 0
    private var gatt: BluetoothGatt? = null
    private lateinit var phone: BluetoothGattCallback
    private val subscribed = mutableSetOf<UUID>()
    private val main = Handler(Looper.getMainLooper())
    private val service = BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(BluetoothGattCharacteristic(CHAR_RX, PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        for (uuid in listOf(CHAR_TX, CHAR_STATUS, CHAR_SHOT, CHAR_HISTORY, CHAR_OTA_CMD, CHAR_WIFI_CMD, CHAR_OTA_STATUS)) {
            val props = if (uuid == CHAR_WIFI_CMD) PROPERTY_NOTIFY or PROPERTY_WRITE else PROPERTY_NOTIFY
            addCharacteristic(BluetoothGattCharacteristic(uuid, props, BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
                addDescriptor(BluetoothGattDescriptor(CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
            })
        }
    }

    /** Switches the phone's Bluetooth on and advertises the service, to later scans and to a scan already running. */
    fun advertise(): SensorBox {
        val context = RuntimeEnvironment.getApplication()
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { link(it) }
        val uuid = ByteBuffer.allocate(16).putLong(SERVICE_UUID.mostSignificantBits).putLong(SERVICE_UUID.leastSignificantBits).array().reversedArray()
        val record = byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid + byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray()
        val result = ScanResult(device, ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.activeScans.filter { p -> p.scanFilters().isEmpty() || p.scanFilters().any { it.matches(result) } }
            .forEach { it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        return this
    }

    /** Runs what is due on the main looper: the app's queued GATT work and the box's replies. */
    fun settle() = shadowOf(Looper.getMainLooper()).idle()

    /** A recoil at or above seuilTir is a shot; a sleeping box detects nothing. */
    fun fire(g: Double = 9.5): Boolean {
        if (sleep == 1 || g < seuilTir) return false
        shots++; mun = maxOf(0, mun - 1); recul = g; reculMax = maxOf(reculMax, g)
        reculCount++; reculMoy += (g - reculMoy) / reculCount; canon += 0.8
        notify(CHAR_SHOT, JSONObject().put("t", System.currentTimeMillis()).put("recul", g).put("roll", roll)
            .put("pitch", pitch).put("canon", canon).put("mun", mun).put("idx", shots - 1).toString())
        notify(CHAR_STATUS, statusJson())
        return true
    }

    fun tilt(pitch: Double, roll: Double) { this.pitch = pitch; this.roll = roll; notify(CHAR_STATUS, statusJson()) }

    /** A free text line on TX, as the box's screen messages. */
    fun say(text: String) = notify(CHAR_TX, text)

    fun statusJson(): String = JSONObject(mapOf(
        "mun" to mun, "max" to max, "roll" to roll, "pitch" to pitch, "temp" to temp, "tempDHT" to temp,
        "hum" to hum, "pres" to pres, "canon" to canon, "accel" to 0.0, "recul" to recul, "reculMax" to reculMax,
        "reculMoy" to reculMoy, "shots" to shots, "cal" to cal, "mpu" to 1, "bmp" to 1, "mlx" to 1, "dht" to 1,
        "sleep" to sleep, "screen" to screen, "editMode" to editMode, "seuilTir" to seuilTir, "chargeur" to chargeur,
        "modeSim" to modeSim, "battery" to battery, "voltage" to voltage, "wifi" to wifi, "fw" to fw,
    )).toString()

    private fun link(g: BluetoothGatt) {
        val shadow = shadowOf(g)
        phone = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) { gatt = null; subscribed.clear() }
                phone.onConnectionStateChange(g, status, newState)
            }
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = phone.onServicesDiscovered(g, status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                if (d.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) subscribed += d.characteristic.uuid
                phone.onDescriptorWrite(g, d, status)
            }
            override fun onCharacteristicWrite(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
                val command = String(ch.value, Charsets.UTF_8)
                if (ackDelayMs == 0L) phone.onCharacteristicWrite(g, ch, status) else {
                    shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY)
                    main.postDelayed({ shadow.setWriteCharacteristicResult(0); phone.onCharacteristicWrite(g, ch, status) }, ackDelayMs)
                }
                main.post { receive(command) }
            }
        })
        shadow.addDiscoverableService(service)
        gatt = g
        clients += g
        main.post { shadow.notifyConnection(address) }
    }

    private fun notify(uuid: UUID, text: String) {
        val g = gatt ?: return
        if (uuid !in subscribed) return
        val ch = service.getCharacteristic(uuid)
        val bytes = text.toByteArray(Charsets.UTF_8)
        ch.value = bytes
        phone.onCharacteristicChanged(g, ch, bytes)
    }

    private fun receive(command: String) {
        commands += command
        val verb = command.substringBefore(':')
        val arg = command.substringAfter(':', "")
        when {
            command == "STATUS" -> {}
            command == "RESET" -> { shots = 0; mun = chargeur }
            command == "RESETSTATS" -> { recul = 0.0; reculMax = 0.0; reculMoy = 0.0; reculCount = 0 }
            command == "CALIBRER" -> { cal = 1; pitch = 0.0; roll = 0.0 }
            command == "WAKE" -> sleep = 0
            command == "SLEEP" -> sleep = 1
            verb == "CHARGEUR" -> arg.toIntOrNull()?.let { chargeur = it; max = it; mun = it }
            verb == "SEUIL" -> arg.toDoubleOrNull()?.let { seuilTir = it }
            command == "MODE:SIMU" -> modeSim = 1
            command == "MODE:REEL" -> modeSim = 0
            verb == "NAV" -> { screen = arg; editMode = 0 }
            command == "BTN:VALIDER" -> editMode = 1 - editMode
            command == "BTN:RETOUR" -> if (editMode == 1) editMode = 0 else screen = "MENU"
            command == "BTN:HAUT" || command == "BTN:BAS" -> {}
            verb == "WIFI" -> return wifiCommand(arg)
            verb == "OTA" -> return otaCommand(arg)
            else -> return notify(CHAR_TX, "ERREUR:commande inconnue $command")
        }
        notify(CHAR_STATUS, statusJson())
    }

    private fun wifiCommand(arg: String) {
        when {
            arg.startsWith("CONNECT:") -> {
                val ssid = arg.removePrefix("CONNECT:").substringBefore('|')
                val password = arg.substringAfter('|', "")
                // WPA2 passphrases are 8 to 63 characters; anything else is refused by the access point.
                if (ssid.isEmpty() || password.length !in 8..63) {
                    wifi = 0; ip = ""; notify(CHAR_WIFI_CMD, "WIFI:ERROR:connexion à $ssid refusée")
                } else {
                    wifi = 1; ip = "192.168.1.50"; notify(CHAR_WIFI_CMD, "WIFI:CONNECTED:$ip")
                }
            }
            arg == "DISCONNECT" -> { wifi = 0; ip = ""; notify(CHAR_WIFI_CMD, "WIFI:DISCONNECTED") }
            arg == "STATUS" -> return notify(CHAR_WIFI_CMD, if (wifi == 1) "WIFI:CONNECTED:$ip" else "WIFI:DISCONNECTED")
        }
        notify(CHAR_STATUS, statusJson())
    }

    private val otaDone = Runnable {
        fw = latestFw
        notify(CHAR_OTA_CMD, "OTA:SUCCESS")
        notify(CHAR_STATUS, statusJson())
    }

    private fun otaStatus(state: String, message: String, progress: Int) =
        notify(CHAR_OTA_STATUS, JSONObject().put("state", state).put("message", message).put("progress", progress).toString())

    /** A download takes one second of the main looper's clock; OTA:CANCEL within it stops it. */
    private fun otaCommand(arg: String) {
        when {
            arg == "CANCEL" -> { main.removeCallbacks(otaDone); otaStatus("IDLE", "Annulé", 0) }
            wifi != 1 -> notify(CHAR_OTA_CMD, "OTA:ERROR:WiFi non connecté")
            arg == "INFO" -> notify(CHAR_OTA_CMD, "OTA:READY:http://$ip")
            arg == "CHECK" -> otaStatus("IDLE", if (latestFw != fw) "Version $latestFw disponible" else "Firmware à jour", 0)
            arg == "DOWNLOAD" && latestFw == fw -> notify(CHAR_OTA_CMD, "OTA:ERROR:Firmware à jour")
            arg == "DOWNLOAD" -> {
                notify(CHAR_OTA_CMD, "OTA:START")
                otaStatus("DOWNLOADING", "Téléchargement $latestFw", 50)
                main.postDelayed(otaDone, 1000)
            }
        }
    }
}
