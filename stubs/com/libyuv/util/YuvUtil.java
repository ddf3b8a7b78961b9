// Stand-in for the JNI wrapper over libyuv (com.libyuv.util): the same conversions in Java.
// I420 is BT.601 limited range; RGB565 is two little-endian bytes a pixel, as Bitmap's buffers
// hold it.
package com.libyuv.util;

public class YuvUtil {

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    /** Packed I420 (w x h, then two w/2 x h/2 planes) to RGB565. */
    public static void I420Torgb565(byte[] i420, byte[] rgb565, int width, int height) {
        int cw = (width + 1) / 2;
        int uStart = width * height;
        int vStart = uStart + cw * ((height + 1) / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * cw + x / 2;
                int yy = ((i420[y * width + x] & 0xFF) - 16) * 298;
                int u = (i420[uStart + c] & 0xFF) - 128;
                int v = (i420[vStart + c] & 0xFF) - 128;
                int r = clamp((yy + 409 * v + 128) >> 8);
                int g = clamp((yy - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((yy + 516 * u + 128) >> 8);
                int pixel = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
                int at = (y * width + x) * 2;
                rgb565[at] = (byte) pixel;
                rgb565[at + 1] = (byte) (pixel >> 8);
            }
        }
    }

    /** RGB565 rows of rowBytes bytes to packed I420; chroma is the mean of each 2 x 2 block. */
    public static void rgb565ToI420(byte[] rgb565, byte[] i420, int rowBytes, int width, int height) {
        int cw = (width + 1) / 2;
        int uStart = width * height;
        int vStart = uStart + cw * ((height + 1) / 2);
        for (int cy = 0; cy < (height + 1) / 2; cy++) {
            for (int cx = 0; cx < cw; cx++) {
                int su = 0, sv = 0, n = 0;
                for (int y = cy * 2; y < Math.min(cy * 2 + 2, height); y++) {
                    for (int x = cx * 2; x < Math.min(cx * 2 + 2, width); x++) {
                        int at = y * rowBytes + x * 2;
                        int pixel = (rgb565[at] & 0xFF) | (rgb565[at + 1] & 0xFF) << 8;
                        int r = (pixel >> 11 & 0x1F) * 255 / 31;
                        int g = (pixel >> 5 & 0x3F) * 255 / 63;
                        int b = (pixel & 0x1F) * 255 / 31;
                        i420[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                        su += ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                        sv += ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                        n++;
                    }
                }
                i420[uStart + cy * cw + cx] = (byte) (su / n);
                i420[vStart + cy * cw + cx] = (byte) (sv / n);
            }
        }
    }

    /**
     * Scales I420 planes (Y rows of lineSize bytes, chroma rows of lineSize / 2, all of the line
     * size's width) to a packed dstWidth x dstHeight I420; mode 0 samples the nearest pixel, other
     * modes average the source box.
     */
    public static void compressI420(byte[] y, byte[] u, byte[] v, int lineSize, int height, byte[] dst,
                                    int dstWidth, int dstHeight, int mode) {
        scale(y, lineSize, lineSize, height, dst, 0, dstWidth, dstHeight, mode);
        int cdw = (dstWidth + 1) / 2, cdh = (dstHeight + 1) / 2;
        int uStart = dstWidth * dstHeight;
        scale(u, lineSize / 2, lineSize / 2, (height + 1) / 2, dst, uStart, cdw, cdh, mode);
        scale(v, lineSize / 2, lineSize / 2, (height + 1) / 2, dst, uStart + cdw * cdh, cdw, cdh, mode);
    }

    private static void scale(byte[] src, int stride, int width, int height, byte[] dst, int offset,
                              int dw, int dh, int mode) {
        for (int dy = 0; dy < dh; dy++) {
            int y0 = dy * height / dh, y1 = Math.max(y0 + 1, (dy + 1) * height / dh);
            for (int dx = 0; dx < dw; dx++) {
                int x0 = dx * width / dw, x1 = Math.max(x0 + 1, (dx + 1) * width / dw);
                int value;
                if (mode == 0) {
                    value = src[y0 * stride + x0] & 0xFF;
                } else {
                    int sum = 0;
                    for (int yy = y0; yy < y1; yy++) {
                        for (int xx = x0; xx < x1; xx++) {
                            sum += src[yy * stride + xx] & 0xFF;
                        }
                    }
                    value = sum / ((y1 - y0) * (x1 - x0));
                }
                dst[offset + dy * dw + dx] = (byte) value;
            }
        }
    }
}
