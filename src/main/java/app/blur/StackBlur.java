/*
 * Blurs a bitmap in software with a stack blur, averaging each pixel with its neighbours within
 * radius under weights that rise linearly toward the centre. A horizontal pass fills resultR,
 * resultG and resultB, and a vertical pass then blurs those into pix, keeping each pixel's alpha.
 * Both passes share the ring buffer, the running sums, the dv table and dvcache, so the vertical
 * pass must run after the horizontal one.
 */
package app.blur;

import android.graphics.Bitmap;

/**
 *  模糊算法
 */
public abstract class StackBlur {

    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        if (original == null) return null;
        // With canReuseInBitmap the original is blurred in place and must be mutable, since
        // setPixels writes into it; otherwise a mutable copy is blurred.
        Bitmap bitmap = canReuseInBitmap ? original : original.copy(original.getConfig(), true);
        // A radius below 1 returns null, not the bitmap.
        if (radius < 1) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int wh = w * h;
        int[] pix = new int[wh];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int div = radius + radius + 1;

        int[] resultR = new int[wh];
        int[] resultG = new int[wh];
        int[] resultB = new int[wh];
        int[] dvcache = new int[Math.max(w, h)];

        // divsum equals (radius + 1) squared, the total of the triangular weights; radius 1 gives
        // weights 1, 2, 1 summing to 4.
        int divsum = ((div + 1) >> 1) * ((div + 1) >> 1);
        // dv turns a weighted channel sum into its average by lookup; the largest sum is 255 *
        // divsum, so 256 * divsum entries cover it. With radius 1, pixels 10, 20, 30 sum to 10 +
        // 40 + 30 = 80 and dv[80] is 20.
        int[] dv = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }

        // Ring buffer of the RGB values of the div pixels in the window; stackpointer marks its
        // centre.
        int[][] stack = new int[div][3];

        int r1 = radius + 1;
        int rsum, gsum, bsum;
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;
        int stackpointer, stackstart, rbs;

        int offset = 0;
        int rowStart = 0;
        int[] stackIn;
        int pointer;

        // 水平方向
        for (int y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;

            for (int i = -radius; i <= radius; i++) {
                // Offsets are clamped to the row, so edge pixels repeat when the window reaches
                // past either end.
                pointer = pix[offset + Math.min(wm, Math.max(i, 0))];
                stackIn = stack[i + radius];
                stackIn[0] = (pointer & 0xff0000) >> 16;
                stackIn[1] = (pointer & 0xff00) >> 8;
                stackIn[2] = (pointer & 0xff);
                rbs = r1 - Math.abs(i);
                rsum += stackIn[0] * rbs;
                gsum += stackIn[1] * rbs;
                bsum += stackIn[2] * rbs;
                // outsum holds the centre and left entries, whose weights drop by one per step;
                // insum holds the right entries, whose weights rise by one.
                if (i > 0) {
                    rinsum += stackIn[0];
                    ginsum += stackIn[1];
                    binsum += stackIn[2];
                } else {
                    routsum += stackIn[0];
                    goutsum += stackIn[1];
                    boutsum += stackIn[2];
                }
            }
            stackpointer = radius;

            for (int x = 0; x < w; x++) {
                resultR[offset] = dv[rsum];
                resultG[offset] = dv[gsum];
                resultB[offset] = dv[bsum];

                // Sliding one pixel: lower every left weight, drop the leaving entry, load the
                // entering pixel into its slot, raise every right weight, then move the centre and
                // shift the new centre entry from insum to outsum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackstart = stackpointer - radius + div;
                stackIn = stack[stackstart % div];

                routsum -= stackIn[0];
                goutsum -= stackIn[1];
                boutsum -= stackIn[2];

                // Entering-pixel columns, clamped to the last column, are computed on the first
                // row and reused by every later row.
                if (y == 0) {
                    dvcache[x] = Math.min(x + radius + 1, wm);
                }
                pointer = pix[rowStart + dvcache[x]];

                stackIn[0] = (pointer & 0xff0000) >> 16;
                stackIn[1] = (pointer & 0xff00) >> 8;
                stackIn[2] = (pointer & 0xff);

                rinsum += stackIn[0];
                ginsum += stackIn[1];
                binsum += stackIn[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % div;
                stackIn = stack[stackpointer];

                routsum += stackIn[0];
                goutsum += stackIn[1];
                boutsum += stackIn[2];

                rinsum -= stackIn[0];
                ginsum -= stackIn[1];
                binsum -= stackIn[2];

                offset++;
            }
            rowStart += w;
        }

        // 垂直方向
        for (int x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // yp walks row offsets starting radius rows above the top; negative offsets are
            // clamped to row 0.
            int yp = -radius * w;

            for (int i = -radius; i <= radius; i++) {
                offset = Math.max(0, yp) + x;
                stackIn = stack[i + radius];

                stackIn[0] = resultR[offset];
                stackIn[1] = resultG[offset];
                stackIn[2] = resultB[offset];

                rbs = r1 - Math.abs(i);
                rsum += resultR[offset] * rbs;
                gsum += resultG[offset] * rbs;
                bsum += resultB[offset] * rbs;

                if (i > 0) {
                    rinsum += stackIn[0];
                    ginsum += stackIn[1];
                    binsum += stackIn[2];
                } else {
                    routsum += stackIn[0];
                    goutsum += stackIn[1];
                    boutsum += stackIn[2];
                }

                // yp stops advancing at row hm, so the window repeats the last row when it reaches
                // past the bottom.
                if (i < hm) {
                    yp += w;
                }
            }

            stackpointer = radius;
            offset = x;
            for (int y = 0; y < h; y++) {
                // 保留原有的 alpha 通道
                pix[offset] = (pix[offset] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackstart = stackpointer - radius + div;
                stackIn = stack[stackstart % div];

                routsum -= stackIn[0];
                goutsum -= stackIn[1];
                boutsum -= stackIn[2];

                if (x == 0) {
                    // Row offsets of the entering pixels, computed on the first column; this
                    // overwrites the horizontal pass's column cache.
                    dvcache[y] = Math.min(y + r1, hm) * w;
                }
                pointer = dvcache[y] + x;
                stackIn[0] = resultR[pointer];
                stackIn[1] = resultG[pointer];
                stackIn[2] = resultB[pointer];

                rinsum += stackIn[0];
                ginsum += stackIn[1];
                binsum += stackIn[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % div;
                stackIn = stack[stackpointer];

                routsum += stackIn[0];
                goutsum += stackIn[1];
                boutsum += stackIn[2];

                rinsum -= stackIn[0];
                ginsum -= stackIn[1];
                binsum -= stackIn[2];

                offset += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

}
