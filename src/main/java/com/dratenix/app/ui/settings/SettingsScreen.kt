package com.dratenix.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.dratenix.app.ui.cartouches.CartouchesScreen
import com.dratenix.app.ui.ios.IosBack
import com.dratenix.app.ui.ios.LocalIosBack
import com.dratenix.app.ui.rifles.RifleManagerScreen
import com.dratenix.app.viewmodels.MainViewModel

fun Context.openUrl(url: String) {
    // Any failure to start the activity, such as no app handling the URL, is dropped silently.
    // NEW_TASK lets this run from a non-Activity context.
    runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/**
 * Falls back to "1.0.0" when versionName is null or the lookup throws.
 */
fun Context.appVersion(): String =
    runCatching { packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull() ?: "1.0.0"

/**
 * Settings tab: shows the main list (MAIN) or the selected sub-page.
 *
 * Sub-pages are shown under a LocalIosBack of IosBack("Réglages") whose action returns to MAIN.
 */
@Composable
fun SettingsScreen(vm: MainViewModel) {
    // Saveable, so the open sub-page survives configuration changes and state restoration.
    var page by rememberSaveableSettingsPage()

    if (page == SettingsPage.MAIN) {
        SettingsMain(vm) { page = it }
    } else {
        // System back returns to the main list
        BackHandler { page = SettingsPage.MAIN }
        CompositionLocalProvider(LocalIosBack provides IosBack("Réglages") { page = SettingsPage.MAIN }) {
            when (page) {
                SettingsPage.RIFLES -> RifleManagerScreen(vm)
                SettingsPage.CARTOUCHES -> CartouchesScreen(vm)
                SettingsPage.GLOBAL_STATS -> GlobalStatsPage(vm)
                // This page can also return to the main list itself through the callback.
                SettingsPage.WIFI -> WiFiSettingsPage(vm) { page = SettingsPage.MAIN }
                SettingsPage.OTA -> OTAServerUpdatePage(vm)
                // Never reached, because MAIN is handled by the outer branch.
                SettingsPage.MAIN -> Unit
                else -> Unit
            }
        }
    }
}

@Composable
private fun rememberSaveableSettingsPage(): MutableState<SettingsPage> =
    rememberSaveable { mutableStateOf(SettingsPage.MAIN) }
