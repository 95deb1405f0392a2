package com.dratenix.app.models

/**
 * Représente l'état complet de la carabine SMT7.
 */
data class CarabineStatus(

    // ── Balistique ───────────────────────────────────────────
    /** Munitions restantes dans le chargeur */
    val mun: Int = 0,
    /** Capacité maximale du chargeur */
    val max: Int = 10,
    /** Angle de roulis canon en degrés */
    val roll: Double = 0.0,
    /** Angle de tangage canon en degrés */
    val pitch: Double = 0.0,
    /** Température ambiante en °C */
    val temp: Double = 20.0,
    /** Température ambiante DHT en °C */
    val tempDHT: Double = 20.0,
    /** Humidité relative en % */
    val hum: Double = 50.0,
    /** Pression atmosphérique en hPa */
    val pres: Double = 1013.0,

    // ── Température canon ────────────────────────────────────
    /** Température canon en °C */
    val canon: Double = 20.0,

    // ── Cinématique ──────────────────────────────────────────
    /** Accélération brute */
    val accel: Double = 0.0,
    /** Intensité du recul */
    val recul: Double = 0.0,
    /** Recul maximum mesuré sur la session */
    val reculMax: Double = 0.0,
    /** Recul moyen sur la session */
    val reculMoy: Double = 0.0,

    // ── Système ───────────────────────────────────────────────
    /** Nombre de coups tirés dans la session */
    val shots: Int = 0,
    /** 1 = IMU calibré, 0 = non calibré */
    val cal: Int = 0,
    /** 1 = MPU OK, 0 = erreur */
    val mpu: Int = 0,
    /** 1 = BMP OK, 0 = erreur */
    val bmp: Int = 0,
    /** 1 = MLX OK, 0 = erreur */
    val mlx: Int = 0,
    /** 1 = DHT OK, 0 = erreur */
    val dht: Int = 0,
    /** 1 = en veille, 0 = actif */
    val sleep: Int = 0,
    /** Écran affiché */
    val screen: String = "ACCUEIL",

    // ── Données SIM ──────────────────────────────────────────
    /** 1 = mode EDIT actif, 0 = NAV */
    val editMode: Int = 0,
    /** Seuil de déclenchement tir */
    val seuilTir: Double = 8.0,
    /** Taille chargeur configurée */
    val chargeur: Int = 10,
    /** 1 = mode simulateur actif */
    val modeSim: Int = 0,
    /** Niveau batterie en % */
    val battery: Double = 100.0,
    /** Tension batterie en Volts */
    val voltage: Double = 4.2,
    /** 1 = Wi-Fi connecté */
    val wifi: Int = 0,
    /** Version firmware (ex: "7.3") */
    val fw: String = "7.3",
    /** État de la mise à jour OTA (ex: "IDLE") */
    val ota: String = "IDLE"
) {

    // ── Valeurs calculées ─────────────────────────────────────

    /** Pourcentage de remplissage du chargeur. */
    val munPct: Double
        get() = if (chargeur > 0) mun.toDouble() / chargeur else 0.0

    /** IMU calibré (cal==1) */
    val isCalibrated: Boolean get() = cal == 1

    /** En veille (sleep==1) */
    val isAsleep: Boolean get() = sleep == 1

    /** Mode SIM actif (modeSim==1) */
    val isSimMode: Boolean get() = modeSim == 1

    /** Batterie faible < 20% */
    val batteryLow: Boolean get() = battery < 20.0

    /** Canon surchauffé > 60 °C */
    val canonHot: Boolean get() = canon > 60.0

    /** Wi-Fi connecté (wifi==1) */
    val wifiConnected: Boolean get() = wifi == 1
}
