/*
 * Decodes a GIF through a native library into a list of frames: it loads the file to get a handle,
 * reads the width, height and frame count, then calls updateFrame once per frame, pairing each new
 * bitmap with the int that call returns. A -1 from any of these queries yields an empty list.
 */
package com.prisario.mediasdk.module.gifloader;

import android.graphics.Bitmap;

import gif.Frame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GifLoader {

    static {
        System.loadLibrary("gifloader");
    }

    public native long nativeLoadGif(String path);

    public native int getWidth(long gifPointer);

    public native int getHeight(long gifPointer);

    public native int getGifCount(long gifPointer);

    public native int updateFrame(long gifPointer, Bitmap bitmap);


    /**
     * Handle from nativeLoadGif, replaced on each loadFrames call.
     */
    private long gifPointer;

    public List<Frame> loadFrames(String path) {
        gifPointer = nativeLoadGif(path);
        if (gifPointer == -1) {
            return Collections.emptyList();
        }
        int width = getWidth(gifPointer);
        if (width == -1) {
            return Collections.emptyList();
        }
        int height = getHeight(gifPointer);
        if (height == -1) {
            return Collections.emptyList();
        }
        int count = getGifCount(gifPointer);
        if (count == -1) {
            return Collections.emptyList();
        }

        List<Frame> list = new ArrayList<>();
        int ts = 0;
        for (int i = 0; i < count; i++) {
            // A fresh bitmap for each frame, so list entries never share pixels.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ts = updateFrame(gifPointer, bitmap);
            list.add(new Frame(ts, bitmap));
        }
        return list;
    }
}
