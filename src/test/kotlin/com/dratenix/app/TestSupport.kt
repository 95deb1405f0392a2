package com.dratenix.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dratenix.app.data.DataStore
import com.dratenix.app.viewmodels.MainViewModel
import com.dratenix.stubs.SensorBox
import java.io.File

val app: Application get() = ApplicationProvider.getApplicationContext()

/** A DataStore read again from the files and preferences the previous one wrote (a new process). */
fun freshDataStore(): DataStore {
    DataStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return DataStore.getInstance(app)
}

/** Waits for the store's fire-and-forget writes. */
fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Scans with [vm] (by default a new one on a fresh store) and connects it to [box], the stand-in advertising. */
fun connected(box: SensorBox = SensorBox(), vm: MainViewModel = run { freshDataStore(); MainViewModel(app) }): Pair<SensorBox, MainViewModel> {
    box.advertise()
    vm.startScan()
    box.settle()
    return box to vm
}

fun dataFile(name: String) = File(app.filesDir, "$name.json")
