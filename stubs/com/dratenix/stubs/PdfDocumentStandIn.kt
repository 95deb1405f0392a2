package com.dratenix.stubs

import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.OutputStream

/**
 * Stand-in for the native PDF engine behind android.graphics.pdf.PdfDocument, which Robolectric
 * does not have: each page draws on a plain Robolectric canvas, and a minimal PDF naming the page
 * count is written.
 */
@Implements(PdfDocument::class)
class PdfDocumentStandIn {
    private var pages = 0

    @Implementation protected fun nativeCreateDocument(): Long = 1L
    @Implementation protected fun nativeFinishPage(doc: Long) { pages++ }
    @Implementation protected fun nativeWriteTo(doc: Long, out: OutputStream, chunk: ByteArray) =
        out.write("%PDF-1.4\n% pages: $pages\n%%EOF\n".toByteArray())
    @Implementation protected fun nativeClose(doc: Long) {}

    companion object {
        @JvmStatic @Implementation
        fun nativeStartPage(doc: Long, w: Int, h: Int, l: Int, t: Int, r: Int, b: Int): Long =
            ReflectionHelpers.callStaticMethod(Canvas::class.java, "nInitRaster", ClassParameter.from(Long::class.javaPrimitiveType, 0L))
    }
}
