package com.dratenix.app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import androidx.core.os.HandlerCompat

import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.models.ShotRecord

import java.util.Locale
import java.util.UUID

import kotlin.collections.ArrayDeque
import kotlin.text.Charsets

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONObject

/**
 * BLE Manager — scan, connexion GATT et échange avec la carabine.
 *
 * Commandes envoyées :
 *   BTN  : VALIDER | HAUT | BAS | RETOUR
 *   NAV  : ACCUEIL | MENU | TIR | RECUL | CALIBRAGE | REGLAGES
 *   CALIBRER / RESET / RESETSTATS / WAKE / SLEEP / STATUS
 *   CHARGEUR:<n> / SEUIL:<f> / MODE:REEL / MODE:SIMU
 * et JSON reçu sur CHAR_STATUS / CHAR_SHOT / CHAR_OTA_STATUS.
 */
class BLEManager(private val context: Context) {

    /**
     * This is called on the main thread with the status last received before the shot, not a fresh
     * one.
     */
    var onShotReceived: ((ShotNotif, CarabineStatus) -> Unit)? = null

    companion object {
        val SERVICE_UUID   = UUID.fromString("4fafc201-1fb5-459e-8fcc-c5c9c331914b")
        val CHAR_RX        = UUID.fromString("beb5483e-36e1-4688-b7f5-ea07361b26a8") // App → carabine (écriture des commandes)
        val CHAR_TX        = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E") // messages texte (notify)
        val CHAR_STATUS    = UUID.fromString("6E400004-B5A3-F393-E0A9-E50E24DCCA9E") // JSON statut (notify)
        val CHAR_SHOT      = UUID.fromString("6E400005-B5A3-F393-E0A9-E50E24DCCA9E") // JSON tir (notify)
        val CHAR_HISTORY   = UUID.fromString("6E400006-B5A3-F393-E0A9-E50E24DCCA9E") // historique (notify)
        val CHAR_OTA_CMD   = UUID.fromString("6E400007-B5A3-F393-E0A9-E50E24DCCA9E") // réponses OTA (notify)
        val CHAR_WIFI_CMD  = UUID.fromString("6E400008-B5A3-F393-E0A9-E50E24DCCA9E") // commandes WiFi (écriture + notify)
        val CHAR_OTA_STATUS= UUID.fromString("6E400009-B5A3-F393-E0A9-E50E24DCCA9E") // statut OTA en JSON (notify)
        val CCCD_UUID      = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    // Caractéristiques d'écriture : commandes générales (CHAR_RX) et
    // commandes WiFi (CHAR_WIFI_CMD)
    private var charRX: BluetoothGattCharacteristic? = null
    private var charWiFiCmd: BluetoothGattCharacteristic? = null
    /**
     * This is null on devices without Bluetooth. startScan then reports that Bluetooth is
     * disabled.
     */
    private val bluetoothAdapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    private var scanner: BluetoothLeScanner? = null
    private var gatt: BluetoothGatt? = null

    // Vrai tant qu'une opération GATT est en cours ; les suivantes attendent
    // dans gattQueue
    private var gattBusy = false

    private val _isScanning  = MutableStateFlow(false)
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()
    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()
    private val _peripheralName = MutableStateFlow("")
    val peripheralName: StateFlow<String> = _peripheralName.asStateFlow()
    private val _status = MutableStateFlow(CarabineStatus())
    val status: StateFlow<CarabineStatus> = _status.asStateFlow()
    private val _lastMessage = MutableStateFlow("")
    val lastMessage: StateFlow<String> = _lastMessage.asStateFlow()
    // Flux de tous les messages texte reçus — contrairement à lastMessage,
    // deux messages identiques successifs sont tous deux émis
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 32)
    val messages: SharedFlow<String> = _messages.asSharedFlow()
    private val _lastShot  = MutableStateFlow<ShotNotif?>(null)
    val lastShot: StateFlow<ShotNotif?> = _lastShot.asStateFlow()
    private val _connectionError = MutableStateFlow<String?>(null)
    val connectionError: StateFlow<String?> = _connectionError.asStateFlow()
    private val _wifiConnected = MutableStateFlow(false)
    val wifiConnected: StateFlow<Boolean> = _wifiConnected.asStateFlow()
    private val _wifiSSID      = MutableStateFlow("")
    val wifiSSID: StateFlow<String>     = _wifiSSID.asStateFlow()
    private val _wifiIP        = MutableStateFlow("")
    val wifiIP: StateFlow<String>       = _wifiIP.asStateFlow()
    private val _otaAddress    = MutableStateFlow("")
    val otaAddress: StateFlow<String>   = _otaAddress.asStateFlow()
    private val _otaState      = MutableStateFlow("IDLE")
    val otaState: StateFlow<String>     = _otaState.asStateFlow()
    private val _otaMessage    = MutableStateFlow("")
    val otaMessage: StateFlow<String>   = _otaMessage.asStateFlow()
    private val _otaProgress   = MutableStateFlow(0)
    val otaProgress: StateFlow<Int>     = _otaProgress.asStateFlow()
    private val _isOTAInProgress = MutableStateFlow(false)
    val isOTAInProgress: StateFlow<Boolean> = _isOTAInProgress.asStateFlow()
    private val _shotHistory = MutableStateFlow<List<ShotRecord>>(emptyList())
    val shotHistory: StateFlow<List<ShotRecord>> = _shotHistory.asStateFlow()

    var isOfflineMode = false

    // ── Scan & connexion ───────────────────────────────────────────────────
    @SuppressLint("MissingPermission")
    fun startScan() {
        // Offline mode returns before the adapter check, so connectionError is left as it was.
        if (isOfflineMode) return   // Mode hors-ligne : ne jamais scanner
        val adapter = bluetoothAdapter
        if (adapter == null || !adapter.isEnabled) {
            _connectionError.value = "Bluetooth désactivé"
            return
        }
        scanner = adapter.bluetoothLeScanner
        val filter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(SERVICE_UUID))
            .build()
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        _isScanning.value = true
        _connectionError.value = null
        try {
            scanner?.startScan(listOf(filter), settings, scanCallback)
        } catch (e: SecurityException) {
            _isScanning.value = false
        }
        // Each call replaces the previous scan's 30 s timeout, so an earlier scan's timeout does not
        // end this one early. It fires only while a scan is still running and nothing is connected.
        mainHandler.removeCallbacks(scanTimeout)
        mainHandler.postDelayed(scanTimeout, 30_000)
    }

    private val scanTimeout = Runnable {
        if (_isScanning.value && !_isConnected.value) {
            stopScan()
            _connectionError.value = "Aucun périphérique trouvé"
        }
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        try { scanner?.stopScan(scanCallback) } catch (_: Exception) {}
        _isScanning.value = false
    }

    @SuppressLint("MissingPermission")
    fun disconnect() {
        try { gatt?.disconnect() } catch (_: Exception) {}
        _isConnected.value = false
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // The first matching device ends the scan, and a direct connection is made with
            // autoConnect off. The client is kept at once, so disconnect() reaches it even before
            // its services are discovered.
            stopScan()
            gatt = result.device.connectGatt(context, false, gattCallback)
        }
        override fun onScanFailed(errorCode: Int) {
            _isScanning.value = false
            _connectionError.value = "Scan BLE échoué (code $errorCode)"
        }
    }

    @SuppressLint("MissingPermission")
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            mainHandler.post {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        _isConnected.value = true
                        // The device name can be null or need a permission. Both cases fall back
                        // to the fixed name.
                        _peripheralName.value = try { g.device.name ?: "DrateNix" } catch (_: SecurityException) { "DrateNix" }
                        try { g.discoverServices() } catch (_: SecurityException) {}
                    }
                    // The client is closed, so its slot in the Bluetooth stack is freed, and the
                    // next connection opens a new one. The gatt reference is kept after
                    // disconnection. write() checks _isConnected, so no new operation is queued
                    // until the next connection.
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        try { g.close() } catch (_: SecurityException) {}
                        _isConnected.value = false
                        charRX = null
                        charWiFiCmd = null
                        // Pending writes and subscriptions from the old connection are discarded,
                        // and gattBusy is cleared so the next connection starts with an empty
                        // queue.
                        gattQueue.clear()
                        gattBusy = false
                        _wifiConnected.value = false
                        _wifiIP.value = ""
                        _otaAddress.value = ""
                    }
                }
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            // Conserve la connexion GATT pour les opérations suivantes
            // (écriture de descripteur, write)
            gatt = g
            val svc = g.getService(SERVICE_UUID) ?: return
            charRX = svc.getCharacteristic(CHAR_RX)
            charWiFiCmd = svc.getCharacteristic(CHAR_WIFI_CMD)
            // Queue work is posted to the main thread, the same thread that runs operationDone and
            // the timeout, so gattQueue and gattBusy are not changed from GATT callback threads.
            mainHandler.post {
                // Abonnements mis en file d'attente (un à la fois) plutôt
                // qu'envoyés tous d'un coup — voir enqueue()/runNext()
                listOf(CHAR_TX, CHAR_STATUS, CHAR_SHOT, CHAR_HISTORY,
                       CHAR_OTA_CMD, CHAR_WIFI_CMD, CHAR_OTA_STATUS).forEach { uuid ->
                    val c = svc.getCharacteristic(uuid) ?: return@forEach
                    enqueue { gatt ->
                        try {
                            // This only enables delivery on the phone. The peripheral sends
                            // notifications only after the CCCD write below.
                            gatt.setCharacteristicNotification(c, true)
                            val cccd = c.getDescriptor(CCCD_UUID)
                            if (cccd != null) {
                                cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                // A false return means Android started nothing and no
                                // onDescriptorWrite will come, so the queue must be released here
                                // or it stays blocked.
                                if (!gatt.writeDescriptor(cccd)) operationDone()
                                // sinon, onDescriptorWrite libère la prochaine opération
                            } else {
                                // With no CCCD there is nothing to write and no callback to wait
                                // for, so the next operation is started at once.
                                operationDone()
                            }
                        } catch (_: SecurityException) {
                            operationDone()
                        }
                    }
                }
                // This is queued after all the subscriptions in the same block, so the STATUS
                // reply is written only once notifications on CHAR_STATUS have been requested.
                send("STATUS")
            }
        }

        // Appelé quand l'écriture d'un descripteur (abonnement à notifications)
        // est terminée — libère l'opération suivante dans la file d'attente
        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            mainHandler.post { operationDone() }
        }

        // Idem pour les écritures classiques de caractéristique (send/write)
        override fun onCharacteristicWrite(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
            mainHandler.post { operationDone() }
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, ch: BluetoothGattCharacteristic) {
            // The bytes are turned into text here, before the post, so the posted block does not
            // read ch.value later.
            val data = ch.value ?: return
            val text = String(data, Charsets.UTF_8)
            mainHandler.post {
                when (ch.uuid) {
                    CHAR_STATUS    -> parseStatus(text)
                    // tryEmit never suspends. When the 32-slot buffer is full it drops the message
                    // from messages, but lastMessage is still updated and handleMessage still
                    // runs.
                    CHAR_TX, CHAR_WIFI_CMD -> { _lastMessage.value = text; _messages.tryEmit(text); handleMessage(text) }
                    CHAR_SHOT      -> parseShot(text)
                    CHAR_OTA_CMD   -> { _lastMessage.value = text; _messages.tryEmit(text); handleMessage(text) }
                    CHAR_OTA_STATUS-> parseOTA(text)
                }
            }
        }
    }

    // ── File d'opérations GATT ─────────────────────────────────────────────
    // Android n'accepte qu'une opération GATT à la fois par connexion — une
    // deuxième demande alors qu'une est encore en cours est rejetée (méthode
    // qui renvoie false), sans déclencher le callback correspondant
    private val gattQueue = ArrayDeque<(BluetoothGatt) -> Unit>()

    // Handler lié au thread principal
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun enqueue(op: (BluetoothGatt) -> Unit) {
        gattQueue.addLast(op)
        if (!gattBusy) runNext()
    }

    private fun runNext() {
        // With no gatt, every queued operation is dropped, not kept for later. gatt is set when the
        // connection starts, and write() refuses to enqueue before the services are discovered.
        val g = gatt ?: run { gattQueue.clear(); gattBusy = false; return }
        // File vide : plus rien à exécuter
        val op = gattQueue.removeFirstOrNull() ?: run { gattBusy = false; return }
        gattBusy = true
        op(g)
        // The queue length is recorded right after op runs. The timeout below releases the queue
        // only if it is still busy and that length has not changed.
        val size = gattQueue.size
        // Garde-fou : si rien ne revient dans un délai raisonnable (callback
        // manqué côté Android), on débloque quand même pour ne pas figer la
        // file indéfiniment. The previous operation's timeout is removed first, so it can't
        // release this one.
        mainHandler.removeCallbacksAndMessages(gattQueue)
        HandlerCompat.postDelayed(mainHandler, {
            // If a late callback arrives after this forced release, it calls operationDone again
            // and starts the next operation early.
            if (gattBusy && gattQueue.size == size) operationDone()
        }, gattQueue, 1500)
    }

    private fun operationDone() {
        gattBusy = false
        runNext()
    }

    // ── Messages reçus : JSON sur STATUS/SHOT/OTA_STATUS, texte sur TX/WIFI_CMD/OTA_CMD ──
    private fun parseStatus(json: String) {
        try {
            val o = JSONObject(json)
            // Any key that is missing gets its default. Unparsable JSON is ignored, so the
            // previous status stays in place.
            _status.value = CarabineStatus(
                mun        = o.optInt("mun", 0),
                max        = o.optInt("max", 10),
                roll       = o.optDouble("roll", 0.0),
                pitch      = o.optDouble("pitch", 0.0),
                temp       = o.optDouble("temp", 20.0),
                tempDHT    = o.optDouble("tempDHT", 20.0),
                hum        = o.optDouble("hum", 50.0),
                pres       = o.optDouble("pres", 1013.0),
                canon      = o.optDouble("canon", 20.0),
                accel      = o.optDouble("accel", 0.0),
                recul      = o.optDouble("recul", 0.0),
                reculMax   = o.optDouble("reculMax", 0.0),
                reculMoy   = o.optDouble("reculMoy", 0.0),
                shots      = o.optInt("shots", 0),
                cal        = o.optInt("cal", 0),
                mpu        = o.optInt("mpu", 0),
                bmp        = o.optInt("bmp", 0),
                mlx        = o.optInt("mlx", 0),
                dht        = o.optInt("dht", 0),
                sleep      = o.optInt("sleep", 0),
                screen     = o.optString("screen", "ACCUEIL"),
                editMode   = o.optInt("editMode", 0),
                seuilTir   = o.optDouble("seuilTir", 8.0),
                chargeur   = o.optInt("chargeur", 10),
                modeSim    = o.optInt("modeSim", 0),
                battery    = o.optDouble("battery", 100.0),
                voltage    = o.optDouble("voltage", 4.2),
                wifi       = o.optInt("wifi", 0),
                fw         = o.optString("fw", "7.3"),
            )
            // Only wifi == 1 counts as connected. The OTA address is cleared only for 0, so any
            // other value leaves it as it was.
            _wifiConnected.value = o.optInt("wifi", 0) == 1
            if (o.optInt("wifi", 0) == 0) _otaAddress.value = ""
        } catch (_: Exception) {}
    }

    private fun parseShot(json: String) {
        try {
            val o = JSONObject(json)
            val shot = ShotNotif(
                t     = o.optLong("t", 0),
                recul = o.optDouble("recul", 0.0),
                roll  = o.optDouble("roll", 0.0),
                pitch = o.optDouble("pitch", 0.0),
                canon = o.optDouble("canon", 0.0),
                mun   = o.optInt("mun", 0),
                idx   = o.optInt("idx", 0)
            )
            _lastShot.value = shot
            onShotReceived?.invoke(shot, _status.value)
        } catch (_: Exception) {}
    }

    private fun parseOTA(json: String) {
        try {
            val o = JSONObject(json)
            _otaState.value    = o.optString("state", "IDLE")
            _otaMessage.value  = o.optString("message", "")
            _otaProgress.value = o.optInt("progress", 0)
            // Only these four states count as in progress. SUCCESS, ERROR and IDLE, or an unknown
            // state, set it to false.
            _isOTAInProgress.value = _otaState.value in listOf("DOWNLOADING","CHECKING","VERIFYING","WRITING")
        } catch (_: Exception) {}
    }

    private fun handleMessage(msg: String) {
        when {
            msg.startsWith("WIFI:CONNECTED:") -> {
                _wifiConnected.value = true
                // Example: "WIFI:CONNECTED:<ip> " gives "<ip>", with surrounding whitespace
                // removed.
                _wifiIP.value = msg.removePrefix("WIFI:CONNECTED:").trim()
            }
            msg.startsWith("WIFI:DISCONNECTED") || msg.startsWith("WIFI:ERROR") -> {
                _wifiConnected.value = false; _wifiIP.value = ""; _otaAddress.value = ""
            }
            msg.startsWith("OTA:READY:") -> {
                _otaAddress.value = msg.removePrefix("OTA:READY:").trim()
                _otaState.value = "IDLE"; _otaMessage.value = ""; _isOTAInProgress.value = false
            }
            msg.startsWith("OTA:START") -> {
                _otaState.value = "DOWNLOADING"; _otaMessage.value = "Réception..."
                _otaProgress.value = 0; _isOTAInProgress.value = true
            }
            msg.startsWith("OTA:SUCCESS") -> {
                _otaState.value = "SUCCESS"; _otaMessage.value = "Mise à jour réussie, le capteur redémarre"
                _otaProgress.value = 100; _isOTAInProgress.value = false
            }
            msg.startsWith("OTA:ERROR") -> {
                // Without a colon after ERROR nothing is removed. "OTA:ERROR" shows as the message
                // "OTA:ERROR".
                _otaState.value = "ERROR"; _otaMessage.value = msg.removePrefix("OTA:ERROR:"); _isOTAInProgress.value = false
            }
        }
    }

    // ── Envoi de commandes ─────────────────────────────────────────────────
    // Toutes les écritures passent par la file d'attente GATT (limitée à une
    // opération à la fois par Android)
    @SuppressLint("MissingPermission")
    private fun write(characteristic: BluetoothGattCharacteristic?, command: String) {
        val c = characteristic ?: return
        // When there is no connection or no characteristic, the command is dropped without any
        // error.
        if (gatt == null || !_isConnected.value) return
        enqueue { g ->
            try {
                // The default write type asks for a response, so onCharacteristicWrite is called
                // and releases the queue. A write without response would have to rely on the 1500
                // ms timeout.
                c.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                c.value = command.toByteArray(Charsets.UTF_8)
                if (!g.writeCharacteristic(c)) operationDone()
                // Sinon, onCharacteristicWrite() libère la prochaine opération
            } catch (_: SecurityException) { operationDone() }
        }
    }

    /**
     * The command is sent as UTF-8 text with no terminator.
     */
    fun send(command: String)           // Commandes génériques → CHAR_RX
        = write(charRX, command)

    // Commandes WiFi → CHAR_WIFI_CMD ; retombe sur CHAR_RX si cette
    // caractéristique n'a pas été découverte
    private fun sendWiFi(command: String)
        = write(charWiFiCmd ?: charRX, command)

    // Commandes boutons
    fun btnValider() = send("BTN:VALIDER")
    fun btnHaut()    = send("BTN:HAUT")
    fun btnBas()     = send("BTN:BAS")
    fun btnRetour()  = send("BTN:RETOUR")

    // Commandes navigation
    fun navAccueil()    = send("NAV:ACCUEIL")
    fun navMenu()       = send("NAV:MENU")
    fun navTir()        = send("NAV:TIR")
    fun navRecul()      = send("NAV:RECUL")
    fun navCalibrage()  = send("NAV:CALIBRAGE")
    fun navReglages()   = send("NAV:REGLAGES")

    // Commandes actions
    fun calibrer()      = send("CALIBRER")
    fun resetCompteur() = send("RESET")
    fun resetStats()    = send("RESETSTATS")
    fun wake()          = send("WAKE")
    fun sleep()         = send("SLEEP")
    fun requestStatus() = send("STATUS")

    // Configuration
    fun setChargeur(v: Int)       = send("CHARGEUR:$v")
    /**
     * Rounded to one decimal, so 7.96 is sent as "SEUIL:8.0", with a point whatever the phone's
     * locale.
     */
    fun setSeuil(v: Double)       = send("SEUIL:%.1f".format(Locale.ROOT, v))
    fun setModeSimu(simu: Boolean) = send(if (simu) "MODE:SIMU" else "MODE:REEL")

    // Commandes WiFi — envoyées via sendWiFi
    fun connectWiFi(ssid: String, password: String) {
        _wifiSSID.value = ssid
        // The SSID and password are joined with "|" in one text command.
        sendWiFi("WIFI:CONNECT:$ssid|$password")
    }
    fun disconnectWiFi() = sendWiFi("WIFI:DISCONNECT")
    fun getWiFiStatus()  = sendWiFi("WIFI:STATUS")

    // Commandes OTA
    fun requestOTAInfo()    = send("OTA:INFO")
    /**
     * The flag is set before any reply arrives. The next OTA status or message then overrides it.
     */
    fun checkForUpdates()   { send("OTA:CHECK"); _isOTAInProgress.value = _isConnected.value }
    fun downloadAndInstall() = send("OTA:DOWNLOAD")
    /**
     * The flag is cleared locally even if the cancel command is dropped because there is no
     * connection.
     */
    fun cancelOTA()         { send("OTA:CANCEL"); _isOTAInProgress.value = false }

}
