/*
 * Supplies a fresh target-distance state that starts at 500.0.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.mutableDoubleStateOf

/**
 * Every call returns a new state object.
 */
private val TargetDistanceStateInit: () -> MutableDoubleState = { mutableDoubleStateOf(500.0) }
