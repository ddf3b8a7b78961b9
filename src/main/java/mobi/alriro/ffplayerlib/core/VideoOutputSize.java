/*
 * Output size presets, each pairing a target width in pixels with a bit rate and a deprecated
 * quality number. For example, DPI_720 gives width 720 with a bit rate of 5,000,000.
 */
package mobi.alriro.ffplayerlib.core;

import java.io.Serializable;

public enum VideoOutputSize implements Serializable {
    DPI_320(320, 600 * 1000, 16),
    DPI_480(480, 800 * 1000, 14),
    DPI_560(560, 1000 * 1000, 14),
    DPI_640(640, 2000 * 1000, 10),
    DPI_720(720, 5000 * 1000, 10),
    DPI_960(960, 5000 * 1000, 10),
    DPI_1080(1080, 15 * 1000 * 1000, 6),
    DPI_1440(1440, 25 * 1000 * 1000, 6),
    DPI_2160(2160, 35 * 1000 * 1000, 6),
    ;
    public int width;
    public int bitRate;
    @Deprecated
    public int quality;

    VideoOutputSize(int w, int bit, int quality) {
        width = w;
        bitRate = bit;
        this.quality = quality;
    }
}
