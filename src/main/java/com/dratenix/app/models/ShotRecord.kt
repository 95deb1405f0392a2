/*
 * Serializable shot record with short field names; `id` exposes `i`, and `timeString` renders the
 * millisecond time `t` as minutes and seconds.
 */
package com.dratenix.app.models

import kotlinx.serialization.Serializable

// ══════════════════════════════════════════════
// MODÈLE — enregistrement de tir
// ══════════════════════════════════════════════

@Serializable
data class ShotRecord(
    val i:  Int    = 0,
    val t:  Long   = 0L,     // temps en ms
    val r:  Double = 0.0,
    val ro: Double = 0.0,
    val pi: Double = 0.0,
    val tc: Double = 0.0,
    val m:  Int    = 0
) {
    val id: Int get() = i

    // Temps au format mm:ss
    val timeString: String get() {
        // Integer division drops the milliseconds, so t = 125400 gives s = 125, shown as "02:05".
        val s = t / 1000
        // Minutes never wrap into hours, so 3700 s shows as "61:40".
        return "%02d:%02d".format(s / 60, s % 60)
    }
}
