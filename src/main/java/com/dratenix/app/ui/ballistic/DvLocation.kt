/*
 * Publishes the device location as Compose state. request() shows the newest cached fix from
 * enabled providers at once, then registers for one live fix from GPS, or else from network. The
 * listener stores that fix and unregisters itself. isUpdating stays true only while that fix is
 * awaited.
 */
package com.dratenix.app.ui.ballistic

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat

internal class DvLocation(private val context: Context) {
    var location by mutableStateOf<Location?>(null)
    var isUpdating by mutableStateOf(false)
    var denied by mutableStateOf(false)

    private val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listener = object : LocationListener {
        // The first fix ends the request: it is stored and the listener removes itself.
        override fun onLocationChanged(l: Location) { location = l; isUpdating = false; lm.removeUpdates(this) }
        override fun onProviderEnabled(p: String) {}
        override fun onProviderDisabled(p: String) {}
        @Deprecated("") override fun onStatusChanged(p: String?, s: Int, e: Bundle?) {}
    }

    val granted: Boolean
        get() = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /** Publie d'abord la dernière position connue puis demande une mise à jour. */
    @SuppressLint("MissingPermission")
    fun request() {
        if (!granted) return
        denied = false
        isUpdating = true
        val providers = lm.getProviders(true)
        // Providers that throw or return null are dropped, and the latest timestamp wins, so a fix
        // at time 250 beats one at time 100.
        providers.mapNotNull { provider -> runCatching { lm.getLastKnownLocation(provider) }.getOrNull() }
            .maxByOrNull { it.time }?.let { location = it }
        val provider = when {
            LocationManager.GPS_PROVIDER in providers -> LocationManager.GPS_PROVIDER
            LocationManager.NETWORK_PROVIDER in providers -> LocationManager.NETWORK_PROVIDER
            else -> null
        }
        // With no provider or a failed registration, the busy flag drops at once; zero interval
        // and distance ask for the next fix.
        if (provider == null) isUpdating = false
        else runCatching { lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper()) }
            .onFailure { isUpdating = false }
    }

    /**
     * Removal errors are ignored, and the flag clears either way.
     */
    fun stop() { runCatching { lm.removeUpdates(listener) }; isUpdating = false }
}
