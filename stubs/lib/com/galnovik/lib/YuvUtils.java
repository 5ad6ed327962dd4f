/*
 * Stand-in for YuvUtils of the Wi-Fi otoscope's SDK (com.galnovik.lib), a libyuv-based native
 * library that is not available. It does the same conversions in plain Java:
 * - allocateMemo prepares the pixel buffer for a frame size;
 * - rgbToYuvBylibyuv converts a bitmap to YUV 4:2:0 planar (I420: Y plane, then U, then V) with
 *   the BT.601 limited-range coefficients libyuv uses;
 * - I420ToNV21 interleaves the chroma planes after the Y plane, V before U (NV21), or U before V
 *   (NV12) when isNV21 is false.
 * Only the members the app calls are here.
 */
package com.galnovik.lib;

import android.graphics.Bitmap;

public class YuvUtils {

    private static int[] argbBuffer;

    /**
     * Sizes in bytes: the YUV frame, the ARGB frame and the converted frame. The ARGB size gives
     * the pixel buffer used by rgbToYuvBylibyuv.
     */
    public static synchronized void allocateMemo(int yuvSize, int argbSize, int dstSize) {
        argbBuffer = new int[argbSize / 4];
    }

    /**
     * Writes the bitmap as I420 into yuv, which holds width * height * 3 / 2 bytes.
     */
    public static synchronized void rgbToYuvBylibyuv(Bitmap bitmap, byte[] yuv) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int frameSize = width * height;
        int[] argb = argbBuffer != null && argbBuffer.length >= frameSize ? argbBuffer : new int[frameSize];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int uStart = frameSize;
        int vStart = frameSize + chromaWidth * chromaHeight;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                yuv[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One chroma sample for each 2x2 block, taken from its top-left pixel.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int chroma = (y / 2) * chromaWidth + x / 2;
                    if (vStart + chroma < yuv.length) {
                        yuv[uStart + chroma] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        yuv[vStart + chroma] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
        }
    }

    /**
     * Copies the Y plane of i420 and interleaves its U and V planes after it: V first for NV21, U
     * first (NV12) when isNV21 is false.
     */
    public static void I420ToNV21(byte[] i420, byte[] nv21, int width, int height, boolean isNV21) {
        int frameSize = width * height;
        int chromaSize = ((width + 1) / 2) * ((height + 1) / 2);
        System.arraycopy(i420, 0, nv21, 0, frameSize);
        int uStart = frameSize;
        int vStart = frameSize + chromaSize;
        for (int i = 0; i < chromaSize && frameSize + 2 * i + 1 < nv21.length; i++) {
            byte u = i420[uStart + i];
            byte v = i420[vStart + i];
            nv21[frameSize + 2 * i] = isNV21 ? v : u;
            nv21[frameSize + 2 * i + 1] = isNV21 ? u : v;
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
