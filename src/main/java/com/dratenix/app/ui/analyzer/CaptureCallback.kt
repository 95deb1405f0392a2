/*
 * Turns one CameraX capture into an upright Bitmap and delivers it to onCaptured on the main
 * thread; on error it only clears the capturing flag, also on the main thread.
 */
package com.dratenix.app.ui.analyzer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

internal class CaptureCallback(private val context: Context, private val onCaptured: (Bitmap) -> Unit, private val capturing: MutableState<Boolean>) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        // Lit la rotation puis redresse l'image si besoin.
        val rotation = image.imageInfo.rotationDegrees
        var bitmap: Bitmap = image.toBitmap()
        // The proxy is closed right after conversion so CameraX can free the image buffer.
        image.close()
        if (rotation != 0) {
            val m = Matrix().apply { postRotate(rotation.toFloat()) }
            // A 90-degree rotation turns a 4000×3000 frame into 3000×4000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        }
        ContextCompat.getMainExecutor(context).execute { onCaptured(bitmap) }
    }

    override fun onError(exception: ImageCaptureException) {
        ContextCompat.getMainExecutor(context).execute { capturing.value = false }
    }
}
