/*
 * Immutable three-component Float vector, compared by value as a data class.
 */
package com.dratenix.app.ui.comparator

internal data class V3(val x: Float, val y: Float, val z: Float)
