/*
 * Defines an enum with exactly two size choices: HUGE, then LARGE.
 */
package com.dratenix.app.ui.sport

enum class SportMetricSize {
    HUGE,
    LARGE
}
