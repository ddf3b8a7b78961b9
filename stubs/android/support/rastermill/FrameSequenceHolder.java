// Stand-in for the animated-image holder over rastermill's native FrameSequence
// (android.support.rastermill): reads an animated WebP (its RIFF frames, each decoded by
// BitmapFactory and composed on the canvas), a GIF (Glide's gifdecoder) or a still image from a
// file or the assets, and hands out its composed frames.
package android.support.rastermill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class FrameSequenceHolder {
    private final Context context;
    private final String path;
    private final List<Bitmap> frames = new ArrayList<>();
    private int width;
    private int height;
    private double waitTime;

    public FrameSequenceHolder(Context context, String path) {
        this(context, path, null);
    }

    /** The third value (an extension or a location type) needs no handling: the path is tried as a file, then as an asset. */
    public FrameSequenceHolder(Context context, String path, String type) {
        this.context = context;
        this.path = path;
    }

    /** Decodes every frame; false if the image can't be read. */
    public synchronized boolean createFrameSequence() {
        release();
        try {
            byte[] data = read();
            if (data.length > 12 && new String(data, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(data, 8, 4, "US-ASCII").equals("WEBP")) {
                readWebp(data);
            } else if (data.length > 6 && new String(data, 0, 3, "US-ASCII").equals("GIF")) {
                readGif(data);
            }
            if (frames.isEmpty()) {
                Bitmap still = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (still != null) {
                    width = still.getWidth();
                    height = still.getHeight();
                    frames.add(still);
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
        return !frames.isEmpty();
    }

    private byte[] read() throws IOException {
        InputStream in = path != null && new File(path).isFile() ? new FileInputStream(path) : context.getAssets().open(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static int u24(ByteBuffer b, int at) {
        return (b.get(at) & 0xFF) | (b.get(at + 1) & 0xFF) << 8 | (b.get(at + 2) & 0xFF) << 16;
    }

    private void readWebp(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        Bitmap canvasBitmap = null;
        Canvas canvas = null;
        Paint paint = new Paint();
        long totalDelay = 0;
        for (int at = 12; at + 8 <= data.length; ) {
            String id = new String(data, at, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int size = b.getInt(at + 4);
            int body = at + 8;
            if (id.equals("VP8X")) {
                width = u24(b, body + 4) + 1;
                height = u24(b, body + 7) + 1;
            } else if (id.equals("ANMF") && width > 0) {
                if (canvasBitmap == null) {
                    canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(canvasBitmap);
                }
                int x = u24(b, body) * 2;
                int y = u24(b, body + 3) * 2;
                int fw = u24(b, body + 6) + 1;
                int fh = u24(b, body + 9) + 1;
                int delay = u24(b, body + 12);
                int flags = data[body + 15];
                Bitmap frame = decodeFrame(data, body + 16, size - 16, fw, fh);
                if (frame != null) {
                    paint.setXfermode((flags & 2) != 0 ? new PorterDuffXfermode(PorterDuff.Mode.SRC) : null);
                    canvas.drawBitmap(frame, x, y, paint);
                    frame.recycle();
                }
                frames.add(canvasBitmap.copy(Bitmap.Config.ARGB_8888, true));
                totalDelay += delay;
                if ((flags & 1) != 0) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawRect(x, y, x + fw, y + fh, paint);
                }
            }
            at = body + size + (size & 1);
        }
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            waitTime = frames.isEmpty() ? 0 : totalDelay / (double) frames.size();
        }
    }

    /** One ANMF frame's chunks (ALPH and VP8, or VP8L) made a WebP file of their own. */
    private static Bitmap decodeFrame(byte[] data, int start, int length, int fw, int fh) {
        boolean alpha = new String(data, start, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("ALPH");
        int header = alpha ? 18 : 0;
        ByteBuffer out = ByteBuffer.allocate(12 + header + length).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes()).putInt(4 + header + length).put("WEBP".getBytes());
        if (alpha) {
            out.put("VP8X".getBytes()).putInt(10).put((byte) 0x10).put(new byte[3]);
            out.put((byte) (fw - 1)).put((byte) ((fw - 1) >> 8)).put((byte) ((fw - 1) >> 16));
            out.put((byte) (fh - 1)).put((byte) ((fh - 1) >> 8)).put((byte) ((fh - 1) >> 16));
        }
        out.put(data, start, length);
        return BitmapFactory.decodeByteArray(out.array(), 0, out.position());
    }

    private void readGif(byte[] data) {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int w, int h, Bitmap.Config config) {
                return Bitmap.createBitmap(w, h, config);
            }

            @Override
            public void release(Bitmap bitmap) {
                bitmap.recycle();
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        if (decoder.read(data) != GifDecoder.STATUS_OK) {
            return;
        }
        width = decoder.getWidth();
        height = decoder.getHeight();
        long totalDelay = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame != null) {
                frames.add(frame);
                totalDelay += decoder.getDelay(i);
            }
        }
        waitTime = frames.isEmpty() ? 0 : totalDelay / (double) frames.size();
    }

    /** Copies frame index (wrapped) into bitmap. */
    public void getFrame(Bitmap bitmap, int index) {
        getFrame(bitmap, index, index - 1);
    }

    /** Every frame is already composed, so the previous frame given is not needed. */
    public synchronized void getFrame(Bitmap bitmap, int index, int previousIndex) {
        if (frames.isEmpty() || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap frame = frames.get(Math.floorMod(index, frames.size()));
        int w = Math.min(frame.getWidth(), bitmap.getWidth());
        int h = Math.min(frame.getHeight(), bitmap.getHeight());
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public synchronized int getFrameCount() {
        return frames.size();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The mean frame delay in ms, 0 when the image gives none. */
    public double getWaitGifFrameTime() {
        return waitTime;
    }

    public synchronized void release() {
        for (Bitmap frame : frames) {
            frame.recycle();
        }
        frames.clear();
    }
}
