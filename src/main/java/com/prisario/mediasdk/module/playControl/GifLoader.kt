/*
 * Reads GIF bytes from a raw resource or a file path and decodes them with Glide's
 * StandardGifDecoder into a GifFrames. Both loaders end in decode, which takes bitmaps from the
 * app's Glide bitmap and array pools and then walks the decoder one frame at a time, keeping each
 * frame's delay and bitmap. A missing file gives an empty GifFrames of size 0x0 instead of an
 * exception.
 */
package com.prisario.mediasdk.module.playControl

import android.content.Context
import androidx.annotation.RawRes
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import gif.Frame
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.ByteBuffer

class GifLoader {
    companion object Factory {
        fun loadFromRawRes(context: Context, @RawRes rawRes: Int): GifFrames {
            val inputStream = context.resources.openRawResource(rawRes)
            // Reads the whole resource into memory before decoding.
            val data = inputStream.readBytes()
            return decode(context, data)
        }

        fun loadFromPath(context: Context, path: String): GifFrames {
            var fileInputStream: FileInputStream? = null
            var data: ByteArray
            try {
                fileInputStream = FileInputStream(path)
                data = fileInputStream.readBytes()
                fileInputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()

                try {
                    fileInputStream?.close()
                } catch (e: Exception) {
                }
                // The empty result has no frames and zero size, so callers get an empty bitmap
                // list rather than an error.
                return GifFrames(emptyList(), 0, 0)
            }
            return decode(context, data)
        }

        fun decode(context: Context, byteArray: ByteArray): GifFrames {
            ByteBuffer.wrap(byteArray)
            val glide = Glide.get(context)
            val bitmapProvider = GifBitmapProvider(glide.bitmapPool, glide.arrayPool)
            val gifDecoder = StandardGifDecoder(bitmapProvider)
            // Parses the header and frame table; frameCount, width and height are read from the
            // decoder after this.
            gifDecoder.read(byteArray)

            val frames = ArrayList<Frame>()
            val frameCount = gifDecoder.frameCount
            // With no frames there is nothing to advance through, so the result keeps whatever
            // size the decoder reported.
            if (frameCount == 0) {
                return GifFrames(frames, gifDecoder.width, gifDecoder.height)
            }
            // After read the decoder sits before the first frame, so this advance moves it onto
            // frame 0 before the first delay and bitmap are read.
            gifDecoder.advance()
            // Each pass reads the current frame and then advances. For frameCount 3 this collects
            // frames 0, 1 and 2 in order.
            repeat(frameCount) {
                val delay = gifDecoder.nextDelay
                val nextFrame = gifDecoder.nextFrame

                frames.add(Frame(delay, nextFrame))
                gifDecoder.advance()
            }
            return GifFrames(frames, gifDecoder.width, gifDecoder.height)
        }


    }

}
