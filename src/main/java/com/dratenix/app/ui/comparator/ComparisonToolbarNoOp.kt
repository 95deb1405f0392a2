package com.dratenix.app.ui.comparator

// Toolbar action that intentionally does nothing.
internal object ComparisonToolbarNoOp : () -> Unit {
    /**
     * Calling this has no effect, so it can be invoked any number of times.
     */
    override fun invoke() {
    }
}
