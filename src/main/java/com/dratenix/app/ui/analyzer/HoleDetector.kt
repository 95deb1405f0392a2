/*
 * Finds roughly round blobs in a photo and returns them as holes, with positions normalized by the
 * working image width. run shrinks the bitmap, converts it to gray, sharpens it with an unsharp
 * mask and splits it with an Otsu threshold into a dark mask and its inverse. Each mask is opened
 * to drop specks, then flood-filled into blobs that must pass size, aspect and circularity checks.
 * The two blob lists are merged according to which tone dominates, near-duplicates are dropped,
 * and only blobs with circularity above 0.5 are returned.
 */
package com.dratenix.app.ui.analyzer

import android.graphics.Bitmap
import kotlin.math.PI
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object HoleDetector {

    fun run(src: Bitmap): List<DetectedHole> {
        // 1. Downsample to manageable size
        val maxSize = 1024
        // Scale never exceeds 1, so only larger images shrink: 4000x3000 gives 0.256 and a
        // 1024x768 working image.
        val scale = min(1.0, maxSize.toDouble() / max(src.width, src.height))
        val w = (src.width * scale).roundToInt().coerceAtLeast(1)
        val h = (src.height * scale).roundToInt().coerceAtLeast(1)
        // The source bitmap is reused as is when no resize is needed.
        val small = if (w != src.width || h != src.height) {
            Bitmap.createScaledBitmap(src, w, h, true)
        } else {
            src
        }

        // 2. Grayscale
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val gray = FloatArray(w * h)
        for (i in pixels.indices) {
            // Alpha is ignored, and the luma weights keep the gray value within 0..255.
            val r = (pixels[i] shr 16) and 0xFF
            val g = (pixels[i] shr 8) and 0xFF
            val b = pixels[i] and 0xFF
            gray[i] = (0.299f * r + 0.587f * g + 0.114f * b)
        }

        // 3. Simple Box Blur
        val blurred = boxBlur(gray, w, h, 2)

        // 4. Unsharp masking
        val sharpened = IntArray(w * h)
        val amount = 0.8f
        for (i in gray.indices) {
            // Pushes each pixel away from its local mean: gray 100 over a blur of 90 becomes 108.
            // The result is clamped to 0..255 so otsu can index its histogram with it.
            val v = gray[i] + amount * (gray[i] - blurred[i])
            sharpened[i] = v.roundToInt().coerceIn(0, 255)
        }

        // 5. Otsu threshold
        val threshold = otsu(sharpened)
        // This is the fraction of pixels above the threshold. Over half bright means the
        // background is taken as light and the holes as dark.
        val brightCount = sharpened.count { it > threshold }.toDouble() / sharpened.size
        val darkOnLight = brightCount > 0.5

        // 6. Binary mask
        val mask = BooleanArray(w * h)
        for (i in sharpened.indices) {
            // Otsu's threshold is the top of the dark class, so pixels equal to it are dark.
            mask[i] = sharpened[i] <= threshold
        }

        // 7. Morphological open
        val mopened = morphOpen(mask, w, h, 1)

        // 8. Extract blobs
        var blobs = extractBlobs(mopened, w, h)

        // 9. Check inverse
        val inv = BooleanArray(w * h)
        for (i in sharpened.indices) {
            inv[i] = sharpened[i] > threshold
        }
        val mopenedInv = morphOpen(inv, w, h, 1)
        val blobsInv = extractBlobs(mopenedInv, w, h)

        // On a light background the dark blobs are kept, and the bright ones are added only when
        // they outnumber them. Otherwise the bright blobs replace the dark ones on a tie or a win,
        // or come first. Order matters because deduplication keeps the earlier of two close blobs.
        if (darkOnLight) {
            if (blobs.size < blobsInv.size) {
                blobs = blobs + blobsInv
            }
        } else {
            if (blobsInv.size >= blobs.size) {
                blobs = blobsInv
            } else {
                blobs = blobsInv + blobs
            }
        }

        // Deduplicate
        val deduped = ArrayList<DetectedHole>()
        for (d in blobs) {
            var dup = false
            for (o in deduped) {
                // If distance in normalized coordinates < 0.06, consider it duplicate
                val dx = o.x - d.x
                val dy = o.y - d.y
                // Coordinates are divided by width, so in a 1024 px wide image, blobs whose
                // centres lie closer than about 61 px are merged.
                if (hypot(dx, dy.toDouble()) < 0.06) {
                    dup = true
                    break
                }
            }
            if (!dup) deduped.add(d)
        }

        // Every blob already has circularity above 0.40; this keeps only those above 0.5.
        return deduped.filter { it.confidence > 0.5f }
    }

    /**
     * A separable mean filter with a window of 2r+1, run first along rows and then along columns,
     * each pass using a running sum. Indices past an edge are clamped, so border pixels repeat.
     */
    private fun boxBlur(src: FloatArray, w: Int, h: Int, r: Int): FloatArray {
        val tmp = FloatArray(w * h)
        val dst = FloatArray(w * h)
        // Horizontal
        for (y in 0 until h) {
            var sum = 0f
            // Primes the sum for x = 0 with the clamped window from -r to r.
            for (kx in -r..r) {
                val x = kx.coerceIn(0, w - 1)
                sum += src[y * w + x]
            }
            for (x in 0 until w) {
                tmp[y * w + x] = sum / (2 * r + 1)
                // Slides the window one step by adding the pixel entering on the right and
                // removing the one leaving on the left.
                val addX = (x + r + 1).coerceIn(0, w - 1)
                val subX = (x - r).coerceIn(0, w - 1)
                sum += src[y * w + addX] - src[y * w + subX]
            }
        }
        // Vertical
        for (x in 0 until w) {
            var sum = 0f
            for (ky in -r..r) {
                val y = ky.coerceIn(0, h - 1)
                sum += tmp[y * w + x]
            }
            for (y in 0 until h) {
                dst[y * w + x] = sum / (2 * r + 1)
                val addY = (y + r + 1).coerceIn(0, h - 1)
                val subY = (y - r).coerceIn(0, h - 1)
                sum += tmp[addY * w + x] - tmp[subY * w + x]
            }
        }
        return dst
    }

    /**
     * Picks the gray level that maximizes between-class variance; the returned t is the highest
     * level of the lower class. Input values must lie in 0..255. If no split gives positive
     * variance, as in a single-valued image, it returns 128.
     */
    private fun otsu(gray: IntArray): Int {
        val hist = IntArray(256)
        for (g in gray) hist[g]++
        val total = gray.size
        var sum = 0.0
        for (t in 0..255) {
            sum += t * hist[t]
        }
        var sumB = 0.0
        var wB = 0.0
        var varMax = 0.0
        var threshold = 128

        for (t in 0..255) {
            wB += hist[t]
            // Skips levels until the lower class holds pixels, and stops once the upper class
            // would be empty.
            if (wB == 0.0) continue
            val wF = total - wB
            if (wF <= 0) break
            sumB += t * hist[t]
            val mB = sumB / wB
            val mF = (sum - sumB) / wF
            val vBetween = wB * wF * (mB - mF) * (mB - mF)
            if (vBetween > varMax) {
                varMax = vBetween
                threshold = t
            }
        }
        return threshold
    }

    /**
     * Erosion followed by dilation with a square of side 2r+1 removes specks smaller than the
     * square while keeping larger shapes.
     */
    private fun morphOpen(b: BooleanArray, w: Int, h: Int, r: Int): BooleanArray {
        val er = morph(b, w, h, r, true)
        return morph(er, w, h, r, false)
    }

    private fun morph(b: BooleanArray, w: Int, h: Int, r: Int, erode: Boolean): BooleanArray {
        val out = BooleanArray(w * h)
        // A band r pixels wide along the border is never visited, so it stays false in the output.
        for (y in r until h - r) {
            for (x in r until w - r) {
                // Erosion starts true and turns false on any false neighbor; dilation starts false
                // and turns true on any true one. The break leaves only the kx loop, but later
                // rows never reset the decided value.
                var match = erode
                for (ky in -r..r) {
                    for (kx in -r..r) {
                        val v = b[(y + ky) * w + (x + kx)]
                        if (erode && !v) {
                            match = false
                            break
                        }
                        if (!erode && v) {
                            match = true
                            break
                        }
                    }
                }
                out[y * w + x] = match
            }
        }
        return out
    }

    /**
     * Labels 4-connected true regions by depth-first flood fill and turns those that pass the
     * filters into holes.
     */
    private fun extractBlobs(img: BooleanArray, w: Int, h: Int): List<DetectedHole> {
        val size = w * h
        val visited = BooleanArray(size)
        val result = ArrayList<DetectedHole>()
        // Each pixel is pushed at most once because it is marked visited before the push, so a
        // stack of w*h entries is enough.
        val stack = IntArray(size)

        for (y in 0 until h) {
            for (x in 0 until w) {
                val idx = y * w + x
                if (!img[idx] || visited[idx]) continue

                // Flood fill
                var sp = 0
                stack[sp++] = idx
                visited[idx] = true
                var area = 0
                var minX = x
                var maxX = x
                var minY = y
                var maxY = y
                var perim = 0

                while (sp > 0) {
                    val c = stack[--sp]
                    val cx = c % w
                    val cy = c / w
                    area++
                    if (cx < minX) minX = cx
                    if (cx > maxX) maxX = cx
                    if (cy < minY) minY = cy
                    if (cy > maxY) maxY = cy

                    var edge = false
                    val offsets = arrayOf(-1 to 0, 1 to 0, 0 to -1, 0 to 1)
                    for ((dx, dy) in offsets) {
                        // A pixel counts as edge when any clamped neighbor is false. At the image
                        // border the clamp points back to the pixel itself, so the border alone
                        // does not make a pixel an edge.
                        val k = (cx + dx).coerceIn(0, w - 1) + (cy + dy).coerceIn(0, h - 1) * w
                        if (!img[k]) edge = true
                        
                        val nx = cx + dx
                        val ny = cy + dy
                        if (nx in 0 until w && ny in 0 until h) {
                            val nidx = ny * w + nx
                            if (img[nidx] && !visited[nidx]) {
                                visited[nidx] = true
                                stack[sp++] = nidx
                            }
                        }
                    }
                    // The perimeter is the count of boundary pixels, not an outline length.
                    if (edge) perim++
                }

                // Keeps blobs of 150 to 25000 pixels.
                if (area < 150 || area > 25000) continue
                val bw = maxX - minX + 1
                val bh = maxY - minY + 1
                // This is the ratio of the longer box side to the shorter; 1.8 or more is rejected
                // as elongated.
                val ar = max(bw, bh).toDouble() / max(1, min(bw, bh))
                if (ar >= 1.8) continue

                val per = max(1, perim).toDouble()
                // Circularity is 4πA/P². A solid 20x20 square has area 400 and 76 boundary pixels,
                // which gives about 0.87.
                val circ = (4 * PI * area) / (per * per)
                if (circ <= 0.40) continue

                // Center of the bounding box
                val cxReal = (minX + bw / 2).toDouble()
                val cyReal = (minY + bh / 2).toDouble()
                // The diameter is the box diagonal, so radiusNorm is half of it over the width; a
                // 20x20 box gives about 14.1 px.
                val diam = hypot(bw.toDouble(), bh.toDouble())
                val conf = circ.toFloat()
                
                result.add(
                    DetectedHole(
                        x = cxReal / w,
                        y = cyReal / w,
                        confidence = conf,
                        radiusNorm = diam / 2.0 / w
                    )
                )
            }
        }
        return result
    }
}
