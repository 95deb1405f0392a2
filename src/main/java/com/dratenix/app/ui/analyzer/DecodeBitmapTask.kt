package com.dratenix.app.ui.analyzer

import android.content.Context
import android.net.Uri

/** Decodes the picked image into a bitmap. */
internal class DecodeBitmapTask(
    private val context: Context,
    private val uri: Uri
) {
    /**
     * Returns decodeUri's result; callable only from a coroutine.
     */
    suspend fun run() = decodeUri(context, uri)
}
