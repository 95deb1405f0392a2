package com.dratenix.app.models

/**
 * ShotNotif — notification de tir.
 */
data class ShotNotif(
    val t:         Long   = 0,
    val recul:     Double = 0.0,
    val roll:      Double = 0.0,
    val pitch:     Double = 0.0,
    val canon:     Double = 0.0,
    val mun:       Int    = 0,
    val idx:       Int    = 0
)
