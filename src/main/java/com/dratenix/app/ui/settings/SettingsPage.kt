/*
 * Names the six settings pages as enum values, MAIN first with ordinal zero.
 */
package com.dratenix.app.ui.settings

enum class SettingsPage { MAIN, RIFLES, CARTOUCHES, WIFI, OTA, GLOBAL_STATS }
