package com.dratenix.app.ui.ballistic

/** Valeur d'un clic de tourelle. */
private enum class ClickUnit(val label: String) {
    /**
     * Labels are display text only; the click size itself is not stored here.
     */
    HALF_MOA("1/2 MOA"),
    QUARTER_MOA("1/4 MOA"),
    EIGHTH_MOA("1/8 MOA"),
    TENTH_MRAD("1/10 mrad"),
}
